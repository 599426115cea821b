/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses.resData;

import it.nic.epp.client.responses.ResponseElement;

import org.w3c.dom.Element;

/**
 * The contact:chkData of a contact check reply: one entry (contact:cd) per id checked.
 */
public class ContactCheckResponseResData extends ResponseElement {

    public ContactCheckResponseResData(Element chkData) {
        super(chkData);
    }

    public int getChkSize() {
        return children(element, "cd").size();
    }

    public String getChkId(int index) {
        return text(children(element, "cd").get(index), "id");
    }

    /** True when the id is available (avail="1" or "true"). */
    public boolean getChkAvail(int index) {
        String avail = child(children(element, "cd").get(index), "id").getAttribute("avail");
        return avail.equals("1") || avail.equals("true");
    }

    /** The reason why the id is not available, or null. */
    public String getChkReasonText(int index) {
        return text(children(element, "cd").get(index), "reason");
    }
}
