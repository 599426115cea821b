/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses;

import java.util.List;

import org.apache.xmlbeans.XmlException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The response to a command sent over HTTP, with the result and queue details.
 */
public class HttpBaseResponse extends CommandResponse {

    public HttpBaseResponse(String xml) throws XmlException {
        super(xml);
    }

    public int getResultCode() {
        return resultCode;
    }

    /** The registry's reason code (the first extepp:reasonCode of the result), or 0 when there is none. */
    public int getReasonCode() {
        NodeList codes = result.getElementsByTagNameNS("*", "reasonCode");
        return codes.getLength() == 0 ? 0 : Integer.parseInt(codes.item(0).getTextContent().trim());
    }

    /** The text of the result's extValue/reason, or "" when there is none. */
    public String getReasonMsgText() {
        String text = text(child(result, "extValue"), "reason");
        return text == null ? "" : text;
    }

    /** The text of the index-th {@code <value>} of the result (the object refused), or null. */
    public String getErrValueTagValue(int index) {
        List<Element> values = children(result, "value");
        return index < values.size() ? values.get(index).getTextContent().trim() : null;
    }

    /** The number of queued messages (msgQ count), 0 when the response has no msgQ. */
    public int getMsgQCount() {
        return msgQ == null ? 0 : Integer.parseInt(msgQ.getAttribute("count").trim());
    }

    /** The id of the queue message (msgQ id), or null. */
    public String getMsgQId() {
        return msgQ == null || !msgQ.hasAttribute("id") ? null : msgQ.getAttribute("id");
    }
}
