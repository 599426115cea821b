/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses.ext;

import it.nic.epp.client.responses.ResponseElement;

import org.w3c.dom.Element;

/**
 * The rgp:infData in a domain info reply (RFC 3915), present while the domain is in an RGP period.
 */
public class DomainInfoResponseExt extends ResponseElement {

    public DomainInfoResponseExt(Element infData) {
        super(infData);
    }

    /** The index-th RGP status (its s attribute), e.g. "redemptionPeriod". */
    public String getRgpStatus(int index) {
        return children(element, "rgpStatus").get(index).getAttribute("s");
    }
}
