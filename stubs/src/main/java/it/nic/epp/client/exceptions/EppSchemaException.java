/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.exceptions;

/**
 * Thrown when a command is given a value that the EPP schema does not allow (here: a required
 * value that is null or empty).
 */
public class EppSchemaException extends Exception {

    public EppSchemaException(String message) {
        super(message);
    }
}
