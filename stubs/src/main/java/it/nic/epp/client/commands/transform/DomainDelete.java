/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.transform;

import it.nic.epp.client.commands.AbstractCommand;

/**
 * EPP domain delete.
 */
public class DomainDelete extends AbstractCommand {
    private final String name;

    public DomainDelete(String name) {
        this.name = name;
    }

    @Override
    protected String body() {
        return "<delete>" + open("domain:delete", DOMAIN_NS) + el("domain:name", name) + "</domain:delete></delete>";
    }
}
