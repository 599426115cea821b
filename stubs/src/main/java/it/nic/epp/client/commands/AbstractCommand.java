/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands;

/**
 * Builds the EPP document around a command: subclasses give the content of {@code <command>} and,
 * optionally, of {@code <extension>}.
 */
public abstract class AbstractCommand implements Command {

    protected static final String CONTACT_NS = "urn:ietf:params:xml:ns:contact-1.0";
    protected static final String DOMAIN_NS = "urn:ietf:params:xml:ns:domain-1.0";
    protected static final String RGP_NS = "urn:ietf:params:xml:ns:rgp-1.0";
    protected static final String EXTEPP_NS = "http://www.nic.it/ITNIC-EPP/extepp-1.0";
    protected static final String EXTCON_NS = "http://www.nic.it/ITNIC-EPP/extcon-1.0";
    protected static final String EXTDOM_NS = "http://www.nic.it/ITNIC-EPP/extdom-1.0";

    /** The elements inside {@code <command>}, before the extension. */
    protected abstract String body();

    /** The elements inside {@code <extension>}; "" when the command has none. */
    protected String extension() {
        return "";
    }

    @Override
    public String toString() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
        xml.append("<epp xmlns=\"urn:ietf:params:xml:ns:epp-1.0\"><command>").append(body());
        String extension = extension();
        if (extension.length() > 0) {
            xml.append("<extension>").append(extension).append("</extension>");
        }
        return xml.append("</command></epp>").toString();
    }

    /** Opening tag of a prefixed element that declares its own namespace, e.g. open("domain:info", DOMAIN_NS). */
    protected static String open(String qName, String namespace) {
        return "<" + qName + " xmlns:" + qName.substring(0, qName.indexOf(':')) + "=\"" + namespace + "\">";
    }

    /** {@code <name>text</name>} with the text escaped; "" when the text is null. */
    protected static String el(String name, String text) {
        return text == null ? "" : "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    /** A domain contact of the given type ("admin" or "tech"). */
    protected static String domainContact(String type, String id) {
        return "<domain:contact type=\"" + type + "\">" + escape(id) + "</domain:contact>";
    }

    /** {@code <prefix:authInfo><prefix:pw>pw</prefix:pw></prefix:authInfo>}; "" when pw is null. */
    protected static String authInfo(String prefix, String pw) {
        return pw == null ? "" : "<" + prefix + ":authInfo>" + el(prefix + ":pw", pw) + "</" + prefix + ":authInfo>";
    }

    /** {@code <name>content</name>} around content that is already XML; "" when it is empty. */
    protected static String wrap(String name, CharSequence content) {
        return content.length() == 0 ? "" : "<" + name + ">" + content + "</" + name + ">";
    }

    /** Escapes text for element content and attribute values. */
    protected static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
