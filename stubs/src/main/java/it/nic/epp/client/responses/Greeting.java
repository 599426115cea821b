/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses;

import java.util.Calendar;

import org.apache.xmlbeans.XmlException;

/**
 * The server greeting, the answer to a hello.
 */
public class Greeting extends ResponseElement {
    private final String xml;

    protected Greeting(String xml) throws XmlException {
        super(parse(xml, "greeting"));
        this.xml = xml;
    }

    /** The server's date and time (svDate), or null when the greeting has none. */
    public Calendar getSvDate() {
        return date(text(element, "svDate"));
    }

    /** The greeting as the server sent it. */
    @Override
    public String toString() {
        return xml;
    }
}
