package BralaTor.domains;

import it.nic.epp.client.commands.converters.AbstractHostsConverter;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Checks a name server's IP address: IPv4 in dotted form or IPv6 in textual form.
 */
class ipAddressValidator {

    static AbstractHostsConverter.HostIpType validateIpAddress(String ip) throws invalidIpAddressException {
        if (ip.matches("((25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])"))
            return AbstractHostsConverter.HostIpType.V_4;
        // Only hex digits, ':' and '.' with at least one ':' reach InetAddress, which then parses an
        // IPv6 literal and never looks the name up.
        if (ip.matches("[0-9A-Fa-f:][0-9A-Fa-f:.]*") && ip.contains(":")) {
            try {
                if (InetAddress.getByName(ip) instanceof Inet6Address)
                    return AbstractHostsConverter.HostIpType.V_6;
            } catch (UnknownHostException e) {
                // not a valid IPv6 literal
            }
        }
        throw new invalidIpAddressException();
    }
}
