/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.session;

import it.nic.epp.client.commands.AbstractCommand;

/**
 * EPP logout.
 */
public class Logout extends AbstractCommand {

    @Override
    protected String body() {
        return "<logout/>";
    }
}
