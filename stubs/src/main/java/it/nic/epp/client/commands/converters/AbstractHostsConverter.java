/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.converters;

import java.util.ArrayList;
import java.util.List;

/**
 * Name servers as domain host attributes (RFC 5731 hostAttr): the types the commands and the
 * domain info reply share, and their XML form.
 */
public abstract class AbstractHostsConverter {

    /** IP version of a host address, written as ip="v4" or ip="v6". */
    public enum HostIpType { V_4, V_6 }

    /** A name server with its addresses, in the order they were given. */
    public static class Host {
        public String name;
        private final List<HostAddr> ips = new ArrayList<>();

        public Host(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getIpSize() {
            return ips.size();
        }

        public HostAddr getIp(int index) {
            return ips.get(index);
        }

        public void addIp(String address, HostIpType type) {
            ips.add(new HostAddr(address, type));
        }
    }

    /** One address of a host. */
    public static class HostAddr {
        public String address;
        private final HostIpType type;

        private HostAddr(String address, HostIpType type) {
            this.address = address;
            this.type = type;
        }
    }

    /** The hosts as {@code <domain:ns>} with one hostAttr each; "" when there are none. */
    public static String toXml(List<Host> hosts) {
        if (hosts.isEmpty()) {
            return "";
        }
        StringBuilder xml = new StringBuilder("<domain:ns>");
        for (Host host : hosts) {
            xml.append("<domain:hostAttr><domain:hostName>").append(escape(host.name)).append("</domain:hostName>");
            for (HostAddr ip : host.ips) {
                xml.append("<domain:hostAddr ip=\"").append(ip.type == HostIpType.V_6 ? "v6" : "v4").append("\">")
                        .append(escape(ip.address)).append("</domain:hostAddr>");
            }
            xml.append("</domain:hostAttr>");
        }
        return xml.append("</domain:ns>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
