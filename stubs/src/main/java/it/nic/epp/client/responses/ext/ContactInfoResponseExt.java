/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.responses.ext;

import it.nic.epp.client.responses.ResponseElement;

import org.w3c.dom.Element;

/**
 * The registry's extcon:infData in a contact info reply.
 */
public class ContactInfoResponseExt extends ResponseElement {

    public ContactInfoResponseExt(Element infData) {
        super(infData);
    }

    /** True when the contact has registrant data (an extcon:registrant element). */
    public boolean isRegistrant() {
        return child(element, "registrant") != null;
    }

    /** The consent for publishing, or null when the reply has none. */
    public Boolean getConsentForPublishing() {
        String consent = text(element, "consentForPublishing");
        return consent == null ? null : consent.equals("true") || consent.equals("1");
    }

    /** The registrant's entity type, 0 when the reply has none. */
    public int getEntityType() {
        String entityType = text(child(element, "registrant"), "entityType");
        return entityType == null || entityType.length() == 0 ? 0 : Integer.parseInt(entityType);
    }

    /** The registrant's nationality code, or null. */
    public String getNationalityCode() {
        return text(child(element, "registrant"), "nationalityCode");
    }

    /** The registrant's code (fiscal code or VAT number), or null. */
    public String getRegCode() {
        return text(child(element, "registrant"), "regCode");
    }
}
