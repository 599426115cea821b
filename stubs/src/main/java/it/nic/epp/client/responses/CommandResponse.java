/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses;

import it.nic.epp.client.responses.ext.ContactInfoResponseExt;
import it.nic.epp.client.responses.ext.DomainInfoResponseExt;
import it.nic.epp.client.responses.ext.PollingResponseExt;
import it.nic.epp.client.responses.resData.ContactCheckResponseResData;
import it.nic.epp.client.responses.resData.ContactInfoResponseResData;
import it.nic.epp.client.responses.resData.DomainCheckResponseResData;
import it.nic.epp.client.responses.resData.DomainCreateResponseResData;
import it.nic.epp.client.responses.resData.DomainInfoResponseResData;
import it.nic.epp.client.responses.resData.DomainTransferResponseResData;
import it.nic.epp.client.responses.resData.PollingResponseResData;

import org.apache.xmlbeans.XmlException;
import org.w3c.dom.Element;

/**
 * An EPP response, parsed from its XML (a reply just received, or one stored earlier).
 */
public class CommandResponse extends ResponseElement {
    private static final String CONTACT_NS = "urn:ietf:params:xml:ns:contact-1.0";
    private static final String DOMAIN_NS = "urn:ietf:params:xml:ns:domain-1.0";

    private final String xml;
    /** The first {@code <result>} of the response. */
    protected final Element result;
    /** The {@code <msgQ>} of the response, or null. */
    protected final Element msgQ;
    protected final int resultCode;

    public CommandResponse(String xml) throws XmlException {
        super(parse(xml, "response"));
        this.xml = xml;
        result = child(element, "result");
        msgQ = child(element, "msgQ");
        try {
            resultCode = Integer.parseInt(result.getAttribute("code").trim());
        } catch (RuntimeException e) {
            throw new XmlException("The response has no valid result code", e);
        }
    }

    /** True for result codes 1000 to 1999. */
    public boolean isSuccessfully() {
        return resultCode >= 1000 && resultCode <= 1999;
    }

    /** The text of the queue message (msgQ/msg), or "" when the response carries none. */
    public String getMsgQText() {
        String text = text(msgQ, "msg");
        return text == null ? "" : text;
    }

    /**
     * The object in {@code <resData>}: a ContactCheck, ContactInfo, DomainCheck, DomainCreate,
     * DomainInfo or DomainTransfer ...ResponseResData, or a PollingResponseResData for a
     * domain:trnData in a reply that carries a queue message. Null when there is no resData or
     * its element is none of these.
     */
    public Object getResponseResData() {
        for (Element data : children(child(element, "resData"), "*")) {
            String ns = data.getNamespaceURI();
            String name = data.getLocalName();
            if (CONTACT_NS.equals(ns) && name.equals("chkData")) {
                return new ContactCheckResponseResData(data);
            } else if (CONTACT_NS.equals(ns) && name.equals("infData")) {
                return new ContactInfoResponseResData(data);
            } else if (DOMAIN_NS.equals(ns) && name.equals("chkData")) {
                return new DomainCheckResponseResData(data);
            } else if (DOMAIN_NS.equals(ns) && name.equals("creData")) {
                return new DomainCreateResponseResData(data);
            } else if (DOMAIN_NS.equals(ns) && name.equals("infData")) {
                return new DomainInfoResponseResData(data);
            } else if (DOMAIN_NS.equals(ns) && name.equals("trnData")) {
                return child(msgQ, "msg") != null ? new PollingResponseResData(data) : new DomainTransferResponseResData(data);
            }
        }
        return null;
    }

    /**
     * The object in {@code <extension>}: ContactInfoResponseExt for extcon:infData,
     * DomainInfoResponseExt for rgp:infData, PollingResponseExt for extdom:simpleMsgData or
     * extdom:chgStatusMsgData. Null when there is no extension or none of these.
     */
    public Object getResponseExtension() {
        Element extension = child(element, "extension");
        for (Element data : children(extension, "*")) {
            String ns = data.getNamespaceURI();
            String name = data.getLocalName();
            if ("http://www.nic.it/ITNIC-EPP/extcon-1.0".equals(ns) && name.equals("infData")) {
                return new ContactInfoResponseExt(data);
            } else if ("urn:ietf:params:xml:ns:rgp-1.0".equals(ns) && name.equals("infData")) {
                return new DomainInfoResponseExt(data);
            } else if ("http://www.nic.it/ITNIC-EPP/extdom-1.0".equals(ns)
                    && (name.equals("simpleMsgData") || name.equals("chgStatusMsgData"))) {
                return new PollingResponseExt(extension);
            }
        }
        return null;
    }

    /** The response as the server sent it. */
    @Override
    public String toString() {
        return xml;
    }
}
