/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses.resData;

import it.nic.epp.client.responses.ResponseElement;

import org.w3c.dom.Element;

/**
 * The resData of a queue message (a poll reply or a stored one); the project reads transfer
 * messages (domain:trnData) from it.
 */
public class PollingResponseResData extends ResponseElement {

    public PollingResponseResData(Element resData) {
        super(resData);
    }

    /** True when the message is about a domain transfer (it carries trnData). */
    public boolean isTransferMsg() {
        return element.getLocalName().equals("trnData");
    }

    /** The registrar that requested the transfer (reID). */
    public String getTranferMsgReID() {
        return text(element, "reID");
    }

    public String getTranferMsgName() {
        return text(element, "name");
    }

    /** The transfer status, e.g. "pending" or "clientApproved". */
    public String getTranferMsgTrStatus() {
        return text(element, "trStatus");
    }
}
