/*
 * Maps Address objects to CONTACTS rows and back over the connection inherited from dao, so
 * connect must be called before any method here and disconnect after. INSERT and UPDATE both build
 * their SQL from the same column list and share one binding method, so the values always sit at
 * positions 1 to 17 and the contact id at position 18. A failed read returns an empty list or
 * null, and a failed write returns as if it had worked. Every public method synchronizes on the
 * instance, so calls on one instance do not overlap on its connection.
 */
package BralaTor.db;

import BralaTor.contacts.Address;
import BralaTor.contacts.ListEntry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contacts of the local database (table CONTACTS). The status arrays are kept as their
 * numbers separated by commas.
 */
public class contactsDao extends dao {
    /** Every column but the key, in the order write fills parameters 1..17. */
    private static final String COLUMNS = "CONTACTNAME, ORG, STREET, CITY, STATEORPROVINCE, POSTALCODE, "
            + "COUNTRYCODE, VOICE, FAX, EMAIL, CONSENTFORPUBLISHING, ISREGISTRANT, NATIONALITYCODE, "
            + "ENTITYTYPE, REGCODE, OLDSTATUS, NEWSTATUS";

    public contactsDao() {
        super("CREATE TABLE CONTACTS (CONTACTID VARCHAR(64) NOT NULL PRIMARY KEY, CONTACTNAME VARCHAR(1024), "
                + "ORG VARCHAR(1024), STREET VARCHAR(1024), CITY VARCHAR(1024), STATEORPROVINCE VARCHAR(1024), "
                + "POSTALCODE VARCHAR(64), COUNTRYCODE VARCHAR(16), VOICE VARCHAR(64), FAX VARCHAR(64), "
                + "EMAIL VARCHAR(1024), CONSENTFORPUBLISHING BOOLEAN, ISREGISTRANT BOOLEAN, NATIONALITYCODE VARCHAR(16), "
                + "ENTITYTYPE INTEGER, REGCODE VARCHAR(255), OLDSTATUS VARCHAR(255), NEWSTATUS VARCHAR(255))");
    }

    /** One entry (name and id) per stored contact, in name order. */
    public synchronized List<ListEntry> getListEntries() {
        // If the query fails, the list built so far is returned, which is empty unless some rows
        // had already been read.
        List<ListEntry> entries = new ArrayList<ListEntry>();
        try {
            // Ordering by id after name keeps contacts with the same name in a stable order.
            ResultSet rs = conn.prepareStatement("SELECT CONTACTNAME, CONTACTID FROM CONTACTS ORDER BY CONTACTNAME, CONTACTID").executeQuery();
            while (rs.next())
                entries.add(new ListEntry(rs.getString(1), rs.getString(2)));
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entries;
    }

    /** The stored contact, or null when there is no contact with this id. */
    public synchronized Address getAddress(String contactId) {
        // address stays null both when no row matches and when the query throws.
        Address address = null;
        try {
            PreparedStatement ps = conn.prepareStatement("SELECT " + COLUMNS + " FROM CONTACTS WHERE CONTACTID = ?");
            ps.setString(1, contactId);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                address = new Address();
                // The id comes from the argument, not from the row, which is why COLUMNS does not
                // need to include it.
                address.setContactId(contactId);
                // notNull turns a NULL column into "", so the Address keeps its empty-string text
                // fields.
                address.setContactName(notNull(rs.getString("CONTACTNAME")));
                address.setOrg(notNull(rs.getString("ORG")));
                address.setStreet(notNull(rs.getString("STREET")));
                address.setCity(notNull(rs.getString("CITY")));
                address.setStateOrProvince(notNull(rs.getString("STATEORPROVINCE")));
                address.setPostalCode(notNull(rs.getString("POSTALCODE")));
                address.setCountryCode(notNull(rs.getString("COUNTRYCODE")));
                address.setVoice(notNull(rs.getString("VOICE")));
                address.setFax(notNull(rs.getString("FAX")));
                address.setEmail(notNull(rs.getString("EMAIL")));
                // Under JDBC, getBoolean reads SQL NULL as false, so a row without these flags
                // loads as not consenting and not a registrant.
                address.setConsentForPublishing(rs.getBoolean("CONSENTFORPUBLISHING"));
                address.setIsRegistrant(rs.getBoolean("ISREGISTRANT"));
                address.setNationalityCode(notNull(rs.getString("NATIONALITYCODE")));
                // getInt reads NULL as 0, which Address treats as an entity type that is not set.
                address.setEntityType(rs.getInt("ENTITYTYPE"));
                address.setRegCode(notNull(rs.getString("REGCODE")));
                // toStatus keeps NULL as a null array, unlike the text fields, which become "".
                address.setOldStatus(toStatus(rs.getString("OLDSTATUS")));
                address.setNewStatus(toStatus(rs.getString("NEWSTATUS")));
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return address;
    }

    /** Inserts a new contact and returns its id. */
    public synchronized String saveRecord(Address address) {
        // COLUMNS is followed by CONTACTID so that the id falls on parameter 18, the 18th question
        // mark. A duplicate id is rejected by the primary key, but the error is only printed and
        // the id is still returned.
        write("INSERT INTO CONTACTS (" + COLUMNS + ", CONTACTID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", address);
        return address.getContactId();
    }

    /** Writes the current values of the contact stored under the same id. */
    public synchronized void editRecord(Address address) {
        // "CONTACTNAME = ?, ORG = ?, ... NEWSTATUS = ?": the same columns and order as the INSERT
        write("UPDATE CONTACTS SET " + COLUMNS.replace(",", " = ?,") + " = ? WHERE CONTACTID = ?", address);
    }

    /**
     * An id with no stored row deletes nothing and raises no error; the count from executeUpdate
     * is ignored.
     */
    public synchronized void deleteRecord(String contactId) {
        try {
            PreparedStatement ps = conn.prepareStatement("DELETE FROM CONTACTS WHERE CONTACTID = ?");
            ps.setString(1, contactId);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Parameters 1..17 are the COLUMNS values, 18 the contact id. */
    private void write(String sql, Address address) {
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            // The text values are passed as they are, so the "" defaults of Address are stored as
            // empty strings, not NULL.
            ps.setString(1, address.getContactName());
            ps.setString(2, address.getOrg());
            ps.setString(3, address.getStreet());
            ps.setString(4, address.getCity());
            ps.setString(5, address.getStateOrProvince());
            ps.setString(6, address.getPostalCode());
            ps.setString(7, address.getCountryCode());
            ps.setString(8, address.getVoice());
            ps.setString(9, address.getFax());
            ps.setString(10, address.getEmail());
            // setBoolean takes a primitive, so a null Boolean here throws a NullPointerException
            // outside the SQLException handler.
            ps.setBoolean(11, address.getConsentForPublishing());
            ps.setBoolean(12, address.getIsRegistrant());
            ps.setString(13, address.getNationalityCode());
            // An entity type of 0 is stored as 0, not NULL; both read back as 0.
            ps.setInt(14, address.getEntityType());
            ps.setString(15, address.getRegCode());
            ps.setString(16, fromStatus(address.getOldStatus()));
            ps.setString(17, fromStatus(address.getNewStatus()));
            ps.setString(18, address.getContactId());
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** "0,2" for {0, 2}; a null array stays NULL. */
    private static String fromStatus(int[] status) {
        // Arrays.toString gives "[0, 2]", and the regex removes the brackets and spaces. An empty
        // array gives "[]" and so "", and a minus sign survives, so {-1, 3} becomes "-1,3".
        return status == null ? null : Arrays.toString(status).replaceAll("[\\[\\] ]", "");
    }

    private static int[] toStatus(String value) {
        if (value == null)
            return null;
        // The empty string needs its own branch because "".split(",") yields one empty element,
        // which parseInt would reject.
        String[] codes = value.length() == 0 ? new String[0] : value.split(",");
        int[] status = new int[codes.length];
        for (int i = 0; i < codes.length; i++)
            status[i] = Integer.parseInt(codes[i]);
        return status;
    }
}
