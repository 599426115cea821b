/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses.resData;

import it.nic.epp.client.responses.ResponseElement;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The contact:infData of a contact info reply. Each getter returns null when the reply lacks the
 * value; the postal values come from the first postalInfo.
 */
public class ContactInfoResponseResData extends ResponseElement {

    public ContactInfoResponseResData(Element infData) {
        super(infData);
    }

    public String getId() {
        return text(element, "id");
    }

    public String getName() {
        return text(child(element, "postalInfo"), "name");
    }

    public String getOrg() {
        return text(child(element, "postalInfo"), "org");
    }

    public String getStreet(int index) {
        List<Element> streets = children(addr(), "street");
        return index < streets.size() ? streets.get(index).getTextContent().trim() : null;
    }

    public String getCity() {
        return text(addr(), "city");
    }

    public String getSp() {
        return text(addr(), "sp");
    }

    public String getPc() {
        return text(addr(), "pc");
    }

    public String getCc() {
        return text(addr(), "cc");
    }

    public String getVoice() {
        return text(element, "voice");
    }

    public String getFax() {
        return text(element, "fax");
    }

    public String getEmail() {
        return text(element, "email");
    }

    private Element addr() {
        return child(child(element, "postalInfo"), "addr");
    }
}
