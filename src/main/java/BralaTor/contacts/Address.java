/*
 * Holds one contact as plain get/set pairs: every text field starts as "", the flags start false
 * and the two status arrays start null. contactsDao copies these values to and from a CONTACTS
 * row, mapping NULL text columns back to "". getRandomContactId builds candidate ids from one
 * generator shared by all instances and does not touch the object's own fields.
 */
package BralaTor.contacts;

import java.security.SecureRandom;

/**
 * One contact as the local database and AddressPanel hold it. The registrant fields
 * (nationalityCode, entityType, regCode) matter only when isRegistrant is true.
 */
public class Address {

    /**
     * Static, so every id is drawn from the same generator instead of a new one being created per
     * call.
     */
    private static final SecureRandom random = new SecureRandom();

    private String contactId = "";
    private String contactName = "";
    private String org = "";
    private String street = "";
    private String city = "";
    private String stateOrProvince = "";
    private String postalCode = "";
    private String countryCode = "";
    private String voice = "";
    private String fax = "";
    private String email = "";
    /**
     * The Boolean flags must not be set to null: contactsDao.write unboxes them through
     * setBoolean, which would throw a NullPointerException that its SQLException handler does not
     * catch.
     */
    private Boolean consentForPublishing = false;
    private Boolean isRegistrant = false;
    private String nationalityCode = "";
    /** 1..7 as the registry codes it; 0 means not set. */
    private int entityType = 0;
    private String regCode = "";
    /**
     * autoContactId, isNewContact and isRegistrantChanged are not among the columns contactsDao
     * stores, so their values last only as long as this object.
     */
    private Boolean autoContactId = false;
    private Boolean isNewContact = false;
    private boolean isRegistrantChanged = false;
    /**
     * Null means no status is stored, and contactsDao writes it as SQL NULL; an empty array is
     * written as "" and reads back as an empty array, not null.
     */
    private int[] oldStatus;
    private int[] newStatus;

    public Address() {
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateOrProvince() {
        return stateOrProvince;
    }

    public void setStateOrProvince(String stateOrProvince) {
        this.stateOrProvince = stateOrProvince;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getConsentForPublishing() {
        return consentForPublishing;
    }

    public void setConsentForPublishing(Boolean consentForPublishing) {
        this.consentForPublishing = consentForPublishing;
    }

    public Boolean getIsRegistrant() {
        return isRegistrant;
    }

    public void setIsRegistrant(Boolean isRegistrant) {
        this.isRegistrant = isRegistrant;
    }

    public String getNationalityCode() {
        return nationalityCode;
    }

    public void setNationalityCode(String nationalityCode) {
        this.nationalityCode = nationalityCode;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public Boolean getAutoContactId() {
        return autoContactId;
    }

    public void setAutoContactId(Boolean autoContactId) {
        this.autoContactId = autoContactId;
    }

    public Boolean getIsNewContact() {
        return isNewContact;
    }

    public void setIsNewContact(Boolean isNewContact) {
        this.isNewContact = isNewContact;
    }

    /** True once the registrant flag was changed in the current edit. */
    public boolean isIsRegistrantChanged() {
        return isRegistrantChanged;
    }

    public void setIsRegistrantChanged(boolean isRegistrantChanged) {
        this.isRegistrantChanged = isRegistrantChanged;
    }

    /**
     * The array itself is returned, not a copy, so a caller that changes an element changes this
     * contact's status too.
     */
    public int[] getOldStatus() {
        return oldStatus;
    }

    public void setOldStatus(int[] oldStatus) {
        this.oldStatus = oldStatus;
    }

    public int[] getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(int[] newStatus) {
        this.newStatus = newStatus;
    }

    /** A new random contact id, 3 letters and 4 digits (e.g. KQX4821). */
    public String getRandomContactId() {
        // Each pass adds one uppercase letter, 'A' plus 0..25.
        String id = "";
        for (int i = 0; i < 3; i++)
            id += (char) ('A' + random.nextInt(26));
        // %04d pads the number to four digits, so a draw of 7 gives 0007 and the id is always 7
        // characters long; there are 26^3 × 10^4 = 175,760,000 possible ids.
        return id + String.format("%04d", random.nextInt(10000));
    }
}
