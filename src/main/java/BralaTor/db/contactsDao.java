package BralaTor.db;

import BralaTor.contacts.Address;
import BralaTor.contacts.ListEntry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of the local database (embedded Derby, database BralaTorDB in the working
 * directory, table CONTACTS). The status arrays are kept as their numbers separated by commas.
 * SQL errors are printed, not thrown.
 */
public class contactsDao {

    private static final String DB_URL = "jdbc:derby:BralaTorDB;create=true";
    private static final String CREATE_TABLE = "CREATE TABLE CONTACTS ("
            + "CONTACTID VARCHAR(64) NOT NULL PRIMARY KEY, "
            + "CONTACTNAME VARCHAR(1024), "
            + "ORG VARCHAR(1024), "
            + "STREET VARCHAR(1024), "
            + "CITY VARCHAR(1024), "
            + "STATEORPROVINCE VARCHAR(1024), "
            + "POSTALCODE VARCHAR(64), "
            + "COUNTRYCODE VARCHAR(16), "
            + "VOICE VARCHAR(64), "
            + "FAX VARCHAR(64), "
            + "EMAIL VARCHAR(1024), "
            + "CONSENTFORPUBLISHING BOOLEAN, "
            + "ISREGISTRANT BOOLEAN, "
            + "NATIONALITYCODE VARCHAR(16), "
            + "ENTITYTYPE INTEGER, "
            + "REGCODE VARCHAR(255), "
            + "OLDSTATUS VARCHAR(255), "
            + "NEWSTATUS VARCHAR(255))";
    /** Every column but the key, in the order setValues fills parameters 1..17. */
    private static final String COLUMNS = "CONTACTNAME, ORG, STREET, CITY, STATEORPROVINCE, POSTALCODE, "
            + "COUNTRYCODE, VOICE, FAX, EMAIL, CONSENTFORPUBLISHING, ISREGISTRANT, NATIONALITYCODE, "
            + "ENTITYTYPE, REGCODE, OLDSTATUS, NEWSTATUS";

    private Connection conn;

    public contactsDao() {
    }

    /** Opens the database (creating it and the CONTACTS table when missing). */
    public synchronized void connect() {
        try {
            if (conn != null && !conn.isClosed())
                return;
            conn = DriverManager.getConnection(DB_URL);
            try (Statement st = conn.createStatement()) {
                st.executeUpdate(CREATE_TABLE);
            } catch (SQLException e) {
                // X0Y32: the table is already there
                if (!"X0Y32".equals(e.getSQLState()))
                    throw e;
            }
        } catch (SQLException e) {
            printSQLException("connect", e);
        }
    }

    /** Closes this dao's connection; the Derby engine stays up for the other daos. */
    public synchronized void disconnect() {
        try {
            if (conn != null)
                conn.close();
        } catch (SQLException e) {
            printSQLException("disconnect", e);
        }
        conn = null;
    }

    /** One entry (name and id) per stored contact, in name order; empty when none or on error. */
    public synchronized List<ListEntry> getListEntries() {
        List<ListEntry> entries = new ArrayList<ListEntry>();
        if (!isConnected("getListEntries"))
            return entries;
        try (PreparedStatement ps = conn.prepareStatement("SELECT CONTACTNAME, CONTACTID FROM CONTACTS ORDER BY CONTACTNAME, CONTACTID");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next())
                entries.add(new ListEntry(rs.getString(1), rs.getString(2)));
        } catch (SQLException e) {
            printSQLException("getListEntries", e);
        }
        return entries;
    }

    /** The stored contact, or null when there is no contact with this id. */
    public synchronized Address getAddress(String contactId) {
        if (contactId == null || !isConnected("getAddress"))
            return null;
        try (PreparedStatement ps = conn.prepareStatement("SELECT CONTACTID, " + COLUMNS + " FROM CONTACTS WHERE CONTACTID = ?")) {
            ps.setString(1, contactId);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next())
                    return null;
                Address address = new Address();
                address.setContactId(rs.getString("CONTACTID"));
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
                // getBoolean gives false for NULL
                address.setConsentForPublishing(rs.getBoolean("CONSENTFORPUBLISHING"));
                address.setIsRegistrant(rs.getBoolean("ISREGISTRANT"));
                address.setNationalityCode(notNull(rs.getString("NATIONALITYCODE")));
                address.setEntityType(rs.getInt("ENTITYTYPE"));
                address.setRegCode(notNull(rs.getString("REGCODE")));
                address.setOldStatus(toStatus(rs.getString("OLDSTATUS")));
                address.setNewStatus(toStatus(rs.getString("NEWSTATUS")));
                address.setAutoContactId(false);
                address.setIsNewContact(false);
                return address;
            }
        } catch (SQLException e) {
            printSQLException("getAddress", e);
            return null;
        }
    }

    /** Inserts a new contact; returns its id, or null when it could not be stored. */
    public synchronized String saveRecord(Address address) {
        if (!isConnected("saveRecord"))
            return null;
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO CONTACTS (" + COLUMNS
                + ", CONTACTID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            setValues(ps, address);
            ps.executeUpdate();
            return address.getContactId();
        } catch (SQLException e) {
            printSQLException("saveRecord " + address.getContactId(), e);
            return null;
        }
    }

    /** Writes the current values of the contact stored under the same id. */
    public synchronized void editRecord(Address address) {
        if (!isConnected("editRecord"))
            return;
        // "CONTACTNAME = ?, ORG = ?, ... NEWSTATUS = ?": the same columns and order as the INSERT
        try (PreparedStatement ps = conn.prepareStatement("UPDATE CONTACTS SET " + COLUMNS.replace(",", " = ?,")
                + " = ? WHERE CONTACTID = ?")) {
            setValues(ps, address);
            if (ps.executeUpdate() == 0)
                System.err.println("contactsDao.editRecord: no stored contact " + address.getContactId());
        } catch (SQLException e) {
            printSQLException("editRecord " + address.getContactId(), e);
        }
    }

    public synchronized void deleteRecord(String contactId) {
        if (!isConnected("deleteRecord"))
            return;
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM CONTACTS WHERE CONTACTID = ?")) {
            ps.setString(1, contactId);
            ps.executeUpdate();
        } catch (SQLException e) {
            printSQLException("deleteRecord " + contactId, e);
        }
    }

    /** Parameters 1..17 are the COLUMNS values, 18 the contact id. */
    private void setValues(PreparedStatement ps, Address address) throws SQLException {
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
        setBoolean(ps, 11, address.getConsentForPublishing());
        setBoolean(ps, 12, address.getIsRegistrant());
        ps.setString(13, address.getNationalityCode());
        ps.setInt(14, address.getEntityType());
        ps.setString(15, address.getRegCode());
        ps.setString(16, fromStatus(address.getOldStatus()));
        ps.setString(17, fromStatus(address.getNewStatus()));
        ps.setString(18, address.getContactId());
    }

    private static void setBoolean(PreparedStatement ps, int index, Boolean value) throws SQLException {
        if (value == null)
            ps.setNull(index, Types.BOOLEAN);
        else
            ps.setBoolean(index, value);
    }

    /** Status codes separated by commas; a null array stays NULL. */
    private static String fromStatus(int[] status) {
        if (status == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < status.length; i++) {
            if (i > 0)
                sb.append(',');
            sb.append(status[i]);
        }
        return sb.toString();
    }

    private static int[] toStatus(String value) {
        if (value == null)
            return null;
        if (value.length() == 0)
            return new int[0];
        String[] codes = value.split(",");
        int[] status = new int[codes.length];
        for (int i = 0; i < codes.length; i++)
            status[i] = Integer.parseInt(codes[i].trim());
        return status;
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    private boolean isConnected(String what) {
        if (conn == null) {
            System.err.println("contactsDao." + what + ": not connected");
            return false;
        }
        return true;
    }

    private static void printSQLException(String what, SQLException e) {
        System.err.println("contactsDao." + what + ":");
        for (SQLException ex = e; ex != null; ex = ex.getNextException())
            System.err.println("  SQLState " + ex.getSQLState() + ": " + ex.getMessage());
        e.printStackTrace();
    }
}
