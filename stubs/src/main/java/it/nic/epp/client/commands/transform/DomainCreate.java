/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.transform;

import it.nic.epp.client.commands.AbstractCommand;
import it.nic.epp.client.commands.converters.AbstractHostsConverter;
import it.nic.epp.client.commands.converters.AbstractHostsConverter.Host;
import it.nic.epp.client.commands.converters.AbstractHostsConverter.HostIpType;

import java.util.ArrayList;
import java.util.List;

/**
 * EPP domain create (RFC 5731) with name servers as host attributes.
 */
public class DomainCreate extends AbstractCommand {
    private final String name;
    private String registrant, authInfo;
    private final List<Host> hosts = new ArrayList<>();
    private final StringBuilder admins = new StringBuilder();
    private final StringBuilder techs = new StringBuilder();

    public DomainCreate(String name) {
        this.name = name;
    }

    public void setRegistrant(String registrant) {
        this.registrant = registrant;
    }

    public void addAdmin(String id) {
        admins.append(domainContact("admin", id));
    }

    public void addTech(String id) {
        techs.append(domainContact("tech", id));
    }

    public void addHostAttrName(String hostName) {
        hosts.add(new Host(hostName));
    }

    /** Adds an address to the host at hostIndex, counted in the order the names were added. */
    public void addHostAttrAddr(int hostIndex, String address, HostIpType type) {
        hosts.get(hostIndex).addIp(address, type);
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    @Override
    protected String body() {
        return "<create>" + open("domain:create", DOMAIN_NS) + el("domain:name", name) + AbstractHostsConverter.toXml(hosts)
                + el("domain:registrant", registrant) + admins + techs
                + authInfo("domain", authInfo)
                + "</domain:create></create>";
    }
}
