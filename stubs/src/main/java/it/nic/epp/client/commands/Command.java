/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands;

/**
 * An EPP command that the client can send. All command classes implement it.
 */
public interface Command {

    /**
     * Returns the complete EPP XML document of the command, as it is sent.
     */
    @Override
    String toString();
}
