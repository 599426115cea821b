/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.query;

import it.nic.epp.client.commands.AbstractCommand;
import it.nic.epp.client.exceptions.EppSchemaException;

/**
 * EPP domain info.
 */
public class DomainInfo extends AbstractCommand {
    private String name;

    public DomainInfo() {
    }

    public DomainInfo(String name) {
        this.name = name;
    }

    public void setName(String name) throws EppSchemaException {
        if (name == null || name.length() == 0) {
            throw new EppSchemaException("domain info needs a domain name");
        }
        this.name = name;
    }

    @Override
    protected String body() {
        return "<info>" + open("domain:info", DOMAIN_NS) + el("domain:name", name) + "</domain:info></info>";
    }
}
