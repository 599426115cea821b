/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses.resData;

import it.nic.epp.client.responses.ResponseElement;

import org.w3c.dom.Element;

/**
 * The domain:trnData of a domain transfer reply.
 */
public class DomainTransferResponseResData extends ResponseElement {

    public DomainTransferResponseResData(Element trnData) {
        super(trnData);
    }

    /** The transfer status, e.g. "pending" or "clientApproved". */
    public String getTrStatus() {
        return text(element, "trStatus");
    }
}
