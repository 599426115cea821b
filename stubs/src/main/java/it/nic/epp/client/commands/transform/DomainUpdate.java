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
 * EPP domain update (RFC 5731): name servers, contacts and statuses to add and to remove,
 * registrant and authInfo to change, and the RGP restore request (RFC 3915).
 */
public class DomainUpdate extends AbstractCommand {

    /** The statuses a client may set on its domains. */
    public enum DomainUpdateStatusType {
        CLIENT_DELETE_PROHIBITED("clientDeleteProhibited"),
        CLIENT_TRANSFER_PROHIBITED("clientTransferProhibited"),
        CLIENT_UPDATE_PROHIBITED("clientUpdateProhibited");

        private final String s;

        DomainUpdateStatusType(String s) {
            this.s = s;
        }
    }

    /** The content of {@code <domain:add>} or {@code <domain:rem>}, kept in schema order. */
    private static class Changes {
        final List<Host> hosts = new ArrayList<>();
        final StringBuilder contacts = new StringBuilder();
        final StringBuilder statuses = new StringBuilder();

        String toXml(String name) {
            return wrap(name, AbstractHostsConverter.toXml(hosts) + contacts + statuses);
        }
    }

    private final String name;
    private final Changes add = new Changes();
    private final Changes rem = new Changes();
    private String registrant, authInfo;
    private boolean restore;

    public DomainUpdate(String name) {
        this.name = name;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public void setRegistrant(String registrant) {
        this.registrant = registrant;
    }

    public void addAdminToAdd(String id) {
        add.contacts.append(domainContact("admin", id));
    }

    public void addAdminToRem(String id) {
        rem.contacts.append(domainContact("admin", id));
    }

    public void addTechToAdd(String id) {
        add.contacts.append(domainContact("tech", id));
    }

    public void addTechToRem(String id) {
        rem.contacts.append(domainContact("tech", id));
    }

    public void addStatusToAdd(DomainUpdateStatusType status) {
        add.statuses.append("<domain:status s=\"").append(status.s).append("\"/>");
    }

    public void addStatusToRem(DomainUpdateStatusType status) {
        rem.statuses.append("<domain:status s=\"").append(status.s).append("\"/>");
    }

    public void addHostAttrNameToAdd(String hostName) {
        add.hosts.add(new Host(hostName));
    }

    /** Adds an address to the host at hostIndex among the hosts to add. */
    public void addHostAttrAddrToAdd(int hostIndex, String address, HostIpType type) {
        add.hosts.get(hostIndex).addIp(address, type);
    }

    /** Removes a name server; it is named without addresses. */
    public void addHostAttrNameToRem(String hostName) {
        rem.hosts.add(new Host(hostName));
    }

    /** Asks the registry to restore the domain from its redemption period. */
    public void setRgpRestoreRequest() {
        restore = true;
    }

    @Override
    protected String body() {
        String addXml = add.toXml("domain:add");
        String remXml = rem.toXml("domain:rem");
        String chgXml = wrap("domain:chg", el("domain:registrant", registrant)
                + authInfo("domain", authInfo));
        if (restore && (addXml + remXml + chgXml).length() == 0) {
            chgXml = "<domain:chg/>";
        }
        return "<update>" + open("domain:update", DOMAIN_NS) + el("domain:name", name) + addXml + remXml + chgXml
                + "</domain:update></update>";
    }

    @Override
    protected String extension() {
        return restore ? open("rgp:update", RGP_NS) + "<rgp:restore op=\"request\"/></rgp:update>" : "";
    }
}
