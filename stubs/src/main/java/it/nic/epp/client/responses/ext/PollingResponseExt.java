/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses.ext;

import it.nic.epp.client.responses.ResponseElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The extension of a queue message without resData: extdom:simpleMsgData (e.g. "Domain has been
 * deleted") or extdom:chgStatusMsgData (e.g. "autoRenewPeriod is expired").
 */
public class PollingResponseExt extends ResponseElement {

    public PollingResponseExt(Element extension) {
        super(extension);
    }

    /** The domain names in the simpleMsgData elements. */
    public String[] getSimpleMsgDomains() {
        List<String> names = new ArrayList<>();
        for (Element simpleMsgData : children(element, "simpleMsgData")) {
            for (Element name : children(simpleMsgData, "name")) {
                names.add(name.getTextContent().trim());
            }
        }
        return names.toArray(new String[0]);
    }

    /** The domain name in chgStatusMsgData, or null when there is none. */
    public String getChgStatusMsgName() {
        return text(child(element, "chgStatusMsgData"), "name");
    }
}
