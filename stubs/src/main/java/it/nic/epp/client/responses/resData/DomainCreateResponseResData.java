/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses.resData;

import it.nic.epp.client.responses.ResponseElement;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * The domain:creData of a domain create reply.
 */
public class DomainCreateResponseResData extends ResponseElement {

    public DomainCreateResponseResData(Element creData) {
        super(creData);
    }

    /** The expiry date, or null when the reply has none. */
    public Calendar getExDate() {
        return date(text(element, "exDate"));
    }
}
