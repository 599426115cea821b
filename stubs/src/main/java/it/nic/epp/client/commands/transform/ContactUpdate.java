/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.transform;

import it.nic.epp.client.commands.AbstractCommand;

/**
 * EPP contact update: only the values that were set are sent, in {@code <contact:chg>}, and the
 * registry's extcon:update extension when one of its values was set.
 */
public class ContactUpdate extends AbstractCommand {
    private final String id;
    private String name, org, city, sp, pc, cc, voice, fax, email;
    private final StringBuilder streets = new StringBuilder();
    private Boolean consentForPublishing;
    private String nationalityCode, regCode;
    private Integer entityType;

    public ContactUpdate(String id) {
        this.id = id;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void addStreet(String street) {
        streets.append(el("contact:street", street));
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    /** Sets the three registrant values at once. */
    public void setExtRegistrant(String nationalityCode, int entityType, String regCode) {
        this.nationalityCode = nationalityCode;
        this.entityType = entityType;
        this.regCode = regCode;
    }

    public void setExtEntityType(int entityType) {
        this.entityType = entityType;
    }

    public void setExtNationalityCode(String nationalityCode) {
        this.nationalityCode = nationalityCode;
    }

    public void setExtRegCode(String regCode) {
        this.regCode = regCode;
    }

    public void setExtConsForPub(boolean consentForPublishing) {
        this.consentForPublishing = consentForPublishing;
    }

    @Override
    protected String body() {
        String addr = wrap("contact:addr", streets + el("contact:city", city) + el("contact:sp", sp)
                + el("contact:pc", pc) + el("contact:cc", cc));
        String postalInfo = el("contact:name", name) + el("contact:org", org) + addr;
        String chg = (postalInfo.length() == 0 ? "" : "<contact:postalInfo type=\"loc\">" + postalInfo + "</contact:postalInfo>")
                + el("contact:voice", voice) + el("contact:fax", fax) + el("contact:email", email);
        return "<update>" + open("contact:update", CONTACT_NS) + el("contact:id", id)
                + (chg.length() == 0 ? "<contact:chg/>" : "<contact:chg>" + chg + "</contact:chg>")
                + "</contact:update></update>";
    }

    @Override
    protected String extension() {
        String registrant = wrap("extcon:registrant", el("extcon:nationalityCode", nationalityCode)
                + el("extcon:entityType", entityType == null ? null : entityType.toString()) + el("extcon:regCode", regCode));
        String update = (consentForPublishing == null ? "" : el("extcon:consentForPublishing", consentForPublishing.toString()))
                + registrant;
        return update.length() == 0 ? "" : open("extcon:update", EXTCON_NS) + update + "</extcon:update>";
    }
}
