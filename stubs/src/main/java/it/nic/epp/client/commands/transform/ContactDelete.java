/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.transform;

import it.nic.epp.client.commands.AbstractCommand;

/**
 * EPP contact delete.
 */
public class ContactDelete extends AbstractCommand {
    private String id;

    public ContactDelete() {
    }

    public ContactDelete(String id) {
        this.id = id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected String body() {
        return "<delete>" + open("contact:delete", CONTACT_NS) + el("contact:id", id) + "</contact:delete></delete>";
    }
}
