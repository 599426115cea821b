/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses.resData;

import it.nic.epp.client.commands.converters.AbstractHostsConverter.Host;
import it.nic.epp.client.commands.converters.AbstractHostsConverter.HostIpType;
import it.nic.epp.client.responses.ResponseElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The domain:infData of a domain info reply.
 */
public class DomainInfoResponseResData extends ResponseElement {

    public DomainInfoResponseResData(Element infData) {
        super(infData);
    }

    /** The index-th status (its s attribute), in the registry's order. */
    public String getStatus(int index) {
        return getStatuses()[index];
    }

    public String[] getStatuses() {
        List<String> statuses = new ArrayList<>();
        for (Element status : children(element, "status")) {
            statuses.add(status.getAttribute("s"));
        }
        return statuses.toArray(new String[0]);
    }

    public int getAdminsSize() {
        return getAdmins().length;
    }

    public String[] getAdmins() {
        return contacts("admin");
    }

    public int getTechsSize() {
        return getTechs().length;
    }

    public String[] getTechs() {
        return contacts("tech");
    }

    public int getNsSize() {
        return getNs().length;
    }

    /** The name servers, given as host attributes (hostName and hostAddr). */
    public Host[] getNs() {
        List<Host> hosts = new ArrayList<>();
        for (Element hostAttr : children(child(element, "ns"), "hostAttr")) {
            Host host = new Host(text(hostAttr, "hostName"));
            for (Element hostAddr : children(hostAttr, "hostAddr")) {
                host.addIp(hostAddr.getTextContent().trim(), hostAddr.getAttribute("ip").equals("v6") ? HostIpType.V_6 : HostIpType.V_4);
            }
            hosts.add(host);
        }
        return hosts.toArray(new Host[0]);
    }

    /** The registrant's contact id, or null. */
    public String getRegistrant() {
        return text(element, "registrant");
    }

    /** The authInfo password, given only to the sponsor or to who gave it; otherwise null. */
    public String getAuthInfo() {
        return text(child(element, "authInfo"), "pw");
    }

    /** The expiry date, or null when the reply has none. */
    public Calendar getExDate() {
        return date(text(element, "exDate"));
    }

    private String[] contacts(String type) {
        List<String> ids = new ArrayList<>();
        for (Element contact : children(element, "contact")) {
            if (contact.getAttribute("type").equals(type)) {
                ids.add(contact.getTextContent().trim());
            }
        }
        return ids.toArray(new String[0]);
    }
}
