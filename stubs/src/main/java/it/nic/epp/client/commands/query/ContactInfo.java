/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.query;

import it.nic.epp.client.commands.AbstractCommand;

/**
 * EPP contact info.
 */
public class ContactInfo extends AbstractCommand {
    private String id;

    public ContactInfo() {
    }

    public ContactInfo(String id) {
        this.id = id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected String body() {
        return "<info>" + open("contact:info", CONTACT_NS) + el("contact:id", id) + "</contact:info></info>";
    }
}
