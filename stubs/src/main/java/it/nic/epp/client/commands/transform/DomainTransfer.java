/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.transform;

import it.nic.epp.client.commands.AbstractCommand;
import it.nic.epp.client.exceptions.EppSchemaException;

/**
 * EPP domain transfer (request, query, approve, reject or cancel), with the registry's trade
 * extension for a transfer that also changes the registrant.
 */
public class DomainTransfer extends AbstractCommand {
    private String name, authInfo;
    /** The transfer operation; a query until one of the setTransfer methods is called. */
    private String op = "query";
    private String newRegistrant, newAuthInfo;

    public DomainTransfer() {
    }

    public DomainTransfer(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public void setTransferRequest() {
        op = "request";
    }

    public void setTransferQuery() {
        op = "query";
    }

    public void setTransferApprove() {
        op = "approve";
    }

    public void setTransferReject() {
        op = "reject";
    }

    public void setTransferCancel() {
        op = "cancel";
    }

    /** Makes the transfer a trade to newRegistrant, with the domain's new authInfo. */
    public void setExtTransferTrade(String newRegistrant, String newAuthInfo) throws EppSchemaException {
        if (newRegistrant == null || newRegistrant.length() == 0) {
            throw new EppSchemaException("transfer trade needs the new registrant");
        }
        this.newRegistrant = newRegistrant;
        this.newAuthInfo = newAuthInfo;
    }

    @Override
    protected String body() {
        return "<transfer op=\"" + op + "\">" + open("domain:transfer", DOMAIN_NS) + el("domain:name", name)
                + authInfo("domain", authInfo)
                + "</domain:transfer></transfer>";
    }

    @Override
    protected String extension() {
        if (newRegistrant == null) {
            return "";
        }
        return open("extdom:trade", EXTDOM_NS) + "<extdom:transferTrade>" + el("extdom:newRegistrant", newRegistrant)
                + (newAuthInfo == null ? "" : "<extdom:newAuthInfo>" + el("extdom:pw", newAuthInfo) + "</extdom:newAuthInfo>")
                + "</extdom:transferTrade></extdom:trade>";
    }
}
