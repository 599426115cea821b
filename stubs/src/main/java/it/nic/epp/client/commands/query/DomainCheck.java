/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.query;

import it.nic.epp.client.commands.AbstractCommand;

/**
 * EPP domain check of one or more names.
 */
public class DomainCheck extends AbstractCommand {
    private final StringBuilder names = new StringBuilder();

    public void addName(String name) {
        names.append(el("domain:name", name));
    }

    @Override
    protected String body() {
        return "<check>" + open("domain:check", DOMAIN_NS) + names + "</domain:check></check>";
    }
}
