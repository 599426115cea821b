/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.transform;

import it.nic.epp.client.commands.AbstractCommand;

/**
 * EPP contact create (RFC 5733, postal info of type "loc") with the registry's extcon:create
 * extension.
 */
public class ContactCreate extends AbstractCommand {
    private final String id, name, street, sp, pc, city, cc, voice, email;
    private final boolean consentForPublishing;
    private String org, fax, authInfo;
    private String nationalityCode, regCode;
    private int entityType;
    private boolean registrant;

    public ContactCreate(String id, String name, String street, String sp, String pc, String city, String cc,
            String voice, String email, boolean consentForPublishing) {
        this.id = id;
        this.name = name;
        this.street = street;
        this.sp = sp;
        this.pc = pc;
        this.city = city;
        this.cc = cc;
        this.voice = voice;
        this.email = email;
        this.consentForPublishing = consentForPublishing;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    /** Marks the contact as a registrant, with the data the registry asks for. */
    public void setExtRegistrant(String nationalityCode, int entityType, String regCode) {
        this.nationalityCode = nationalityCode;
        this.entityType = entityType;
        this.regCode = regCode;
        registrant = true;
    }

    @Override
    protected String body() {
        return "<create>" + open("contact:create", CONTACT_NS) + el("contact:id", id)
                + "<contact:postalInfo type=\"loc\">" + el("contact:name", name) + el("contact:org", org)
                + "<contact:addr>" + el("contact:street", street) + el("contact:city", city) + el("contact:sp", sp)
                + el("contact:pc", pc) + el("contact:cc", cc) + "</contact:addr></contact:postalInfo>"
                + el("contact:voice", voice) + el("contact:fax", fax) + el("contact:email", email)
                + authInfo("contact", authInfo)
                + "</contact:create></create>";
    }

    @Override
    protected String extension() {
        return open("extcon:create", EXTCON_NS) + el("extcon:consentForPublishing", String.valueOf(consentForPublishing))
                + (registrant ? "<extcon:registrant>" + el("extcon:nationalityCode", nationalityCode)
                        + el("extcon:entityType", String.valueOf(entityType)) + el("extcon:regCode", regCode)
                        + "</extcon:registrant>" : "")
                + "</extcon:create>";
    }
}
