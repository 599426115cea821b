/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.query;

import it.nic.epp.client.commands.AbstractCommand;

/**
 * EPP contact check of one or more ids.
 */
public class ContactCheck extends AbstractCommand {
    private final StringBuilder ids = new StringBuilder();

    public void addId(String id) {
        ids.append(el("contact:id", id));
    }

    @Override
    protected String body() {
        return "<check>" + open("contact:check", CONTACT_NS) + ids + "</contact:check></check>";
    }
}
