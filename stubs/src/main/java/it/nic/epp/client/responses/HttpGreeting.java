/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses;

import org.apache.xmlbeans.XmlException;

/**
 * A greeting received over HTTP, with the HTTP status of the reply.
 */
public class HttpGreeting extends Greeting {
    private final int httpStatusCode;

    public HttpGreeting(int httpStatusCode, String xml) throws XmlException {
        super(xml);
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
