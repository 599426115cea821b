/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses;

import java.io.StringReader;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xmlbeans.XmlException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A part of a server reply, read with the JDK DOM. Elements are found by local name, whatever
 * their namespace prefix. The helpers accept a null parent and then find nothing.
 */
public abstract class ResponseElement {
    protected final Element element;

    protected ResponseElement(Element element) {
        this.element = element;
    }

    /** Parses a reply and returns the child of its {@code <epp>} root with the given local name. */
    static Element parse(String xml, String name) throws XmlException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new XmlException("The reply is not well-formed XML: " + e.getMessage(), e);
        }
        Element child = "epp".equals(root.getLocalName()) ? child(root, name) : null;
        if (child == null) {
            throw new XmlException("The reply is not an EPP " + name);
        }
        return child;
    }

    /** The first child element of parent with the given local name, or null. */
    protected static Element child(Element parent, String name) {
        List<Element> children = children(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    /** The child elements of parent with the given local name ("*" for all), in document order. */
    protected static List<Element> children(Element parent, String name) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name.equals("*") || name.equals(node.getLocalName()))) {
                children.add((Element) node);
            }
        }
        return children;
    }

    /** The trimmed text of the first child of parent with the given local name, or null. */
    protected static String text(Element parent, String name) {
        Element child = child(parent, name);
        return child == null ? null : child.getTextContent().trim();
    }

    /** An ISO 8601 date and time (e.g. 2026-12-12T13:30:00.000Z) as a Calendar; null for null. */
    protected static Calendar date(String text) {
        return text == null ? null : GregorianCalendar.from(OffsetDateTime.parse(text).toZonedDateTime());
    }
}
