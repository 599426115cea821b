/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses.resData;

import it.nic.epp.client.responses.ResponseElement;

import org.w3c.dom.Element;

/**
 * The domain:chkData of a domain check reply: one entry (domain:cd) per name checked.
 */
public class DomainCheckResponseResData extends ResponseElement {

    public DomainCheckResponseResData(Element chkData) {
        super(chkData);
    }

    public int getChkSize() {
        return children(element, "cd").size();
    }

    public String getChkName(int index) {
        return text(children(element, "cd").get(index), "name");
    }

    /** True when the name is available (avail="1" or "true"). */
    public boolean getChkAvail(int index) {
        String avail = child(children(element, "cd").get(index), "name").getAttribute("avail");
        return avail.equals("1") || avail.equals("true");
    }

    /** The reason why the name is not available, or null. */
    public String getChkReasonText(int index) {
        return text(children(element, "cd").get(index), "reason");
    }
}
