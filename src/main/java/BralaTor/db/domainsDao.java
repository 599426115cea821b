package BralaTor.db;

import BralaTor.domains.Domain;
import BralaTor.domains.ListEntry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The domains of the local database (embedded Derby, database BralaTorDB in the working
 * directory, table DOMAINS). Contact and name server lists are kept one entry a line, the status
 * vector as its numbers separated by commas. SQL errors are printed, not thrown.
 */
public class domainsDao {

    private static final String DB_URL = "jdbc:derby:BralaTorDB;create=true";
    private static final String CREATE_TABLE = "CREATE TABLE DOMAINS ("
            + "DOMAINNAME VARCHAR(255) NOT NULL PRIMARY KEY, "
            + "REGISTRANT VARCHAR(255), "
            + "ADMIN VARCHAR(4000), "
            + "TECH VARCHAR(4000), "
            + "NAMESERVER VARCHAR(8000), "
            + "AUTHINFO VARCHAR(255), "
            + "STATUS VARCHAR(255), "
            + "EXPIRE TIMESTAMP)";

    private Connection conn;

    public domainsDao() {
    }

    /** Opens the database (creating it and the DOMAINS table when missing). */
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

    /** One entry per stored domain, in domain name order; empty when none or on error. */
    public synchronized List<ListEntry> getListEntries() {
        List<ListEntry> entries = new ArrayList<ListEntry>();
        if (!isConnected("getListEntries"))
            return entries;
        try (PreparedStatement ps = conn.prepareStatement("SELECT DOMAINNAME FROM DOMAINS ORDER BY DOMAINNAME");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next())
                entries.add(new ListEntry(rs.getString(1)));
        } catch (SQLException e) {
            printSQLException("getListEntries", e);
        }
        return entries;
    }

    /**
     * The stored domain, with opType 0 and every old* value equal to its current one, so that an
     * edit compares against what was stored; null when there is no such domain.
     */
    public synchronized Domain getDomain(String domainName) {
        if (domainName == null || !isConnected("getDomain"))
            return null;
        try (PreparedStatement ps = conn.prepareStatement("SELECT DOMAINNAME, REGISTRANT, ADMIN, TECH, NAMESERVER, "
                + "AUTHINFO, STATUS, EXPIRE FROM DOMAINS WHERE DOMAINNAME = ?")) {
            ps.setString(1, domainName);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next())
                    return null;
                Domain domain = new Domain();
                domain.setOpType(0);
                domain.setDomainName(rs.getString("DOMAINNAME"));
                domain.setRegistrant(notNull(rs.getString("REGISTRANT")));
                domain.setAdmin(split(rs.getString("ADMIN")));
                domain.setOldAdmin(split(rs.getString("ADMIN")));
                domain.setTech(split(rs.getString("TECH")));
                domain.setOldTech(split(rs.getString("TECH")));
                domain.setNameServer(split(rs.getString("NAMESERVER")));
                domain.setOldNameServer(split(rs.getString("NAMESERVER")));
                domain.setAuthInfo(notNull(rs.getString("AUTHINFO")));
                domain.setOldAuthInfo(notNull(rs.getString("AUTHINFO")));
                domain.setNewStatus(toStatus(rs.getString("STATUS")));
                domain.setOldStatus(toStatus(rs.getString("STATUS")));
                Timestamp expire = rs.getTimestamp("EXPIRE");
                domain.setExpire(expire == null ? null : new Date(expire.getTime()));
                return domain;
            }
        } catch (SQLException e) {
            printSQLException("getDomain", e);
            return null;
        }
    }

    /** Inserts a new domain; returns its name, or null when it could not be stored. */
    public synchronized String saveRecord(Domain domain) {
        if (!isConnected("saveRecord"))
            return null;
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO DOMAINS (REGISTRANT, ADMIN, TECH, NAMESERVER, "
                + "AUTHINFO, STATUS, EXPIRE, DOMAINNAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
            setValues(ps, domain);
            ps.executeUpdate();
            return domain.getDomainName();
        } catch (SQLException e) {
            printSQLException("saveRecord " + domain.getDomainName(), e);
            return null;
        }
    }

    /** Writes the current values of the domain stored under the same name. */
    public synchronized void editRecord(Domain domain) {
        if (!isConnected("editRecord"))
            return;
        try (PreparedStatement ps = conn.prepareStatement("UPDATE DOMAINS SET REGISTRANT = ?, ADMIN = ?, TECH = ?, "
                + "NAMESERVER = ?, AUTHINFO = ?, STATUS = ?, EXPIRE = ? WHERE DOMAINNAME = ?")) {
            setValues(ps, domain);
            if (ps.executeUpdate() == 0)
                System.err.println("domainsDao.editRecord: no stored domain " + domain.getDomainName());
        } catch (SQLException e) {
            printSQLException("editRecord " + domain.getDomainName(), e);
        }
    }

    public synchronized void deleteRecord(String domainName) {
        if (!isConnected("deleteRecord"))
            return;
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM DOMAINS WHERE DOMAINNAME = ?")) {
            ps.setString(1, domainName);
            ps.executeUpdate();
        } catch (SQLException e) {
            printSQLException("deleteRecord " + domainName, e);
        }
    }

    /** Parameters 1..7 are the values, 8 the domain name: the order both INSERT and UPDATE use. */
    private void setValues(PreparedStatement ps, Domain domain) throws SQLException {
        ps.setString(1, domain.getRegistrant());
        ps.setString(2, join(domain.getAdmin()));
        ps.setString(3, join(domain.getTech()));
        ps.setString(4, join(domain.getNameServer()));
        ps.setString(5, domain.getAuthInfo());
        ps.setString(6, fromStatus(domain.getNewStatusV()));
        if (domain.getExpire() == null)
            ps.setNull(7, Types.TIMESTAMP);
        else
            ps.setTimestamp(7, new Timestamp(domain.getExpire().getTime()));
        ps.setString(8, domain.getDomainName());
    }

    /** One entry a line (entries come from single-line fields); null stays null. */
    private static String join(String[] values) {
        if (values == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                sb.append('\n');
            if (values[i] != null)
                sb.append(values[i]);
        }
        return sb.toString();
    }

    private static String[] split(String value) {
        if (value == null || value.length() == 0)
            return new String[0];
        return value.split("\n", -1);
    }

    /** Status codes separated by commas, e.g. "0,2,99". */
    private static String fromStatus(Vector<?> status) {
        if (status == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (Object code : status) {
            if (code == null)
                continue;
            if (sb.length() > 0)
                sb.append(',');
            sb.append(code.toString().trim());
        }
        return sb.toString();
    }

    private static Vector<Integer> toStatus(String value) {
        Vector<Integer> status = new Vector<Integer>();
        if (value == null)
            return status;
        for (String code : value.split(",")) {
            try {
                if (code.trim().length() > 0)
                    status.add(Integer.valueOf(code.trim()));
            } catch (NumberFormatException e) {
                System.err.println("domainsDao: status code ignored: " + code);
            }
        }
        return status;
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    private boolean isConnected(String what) {
        if (conn == null) {
            System.err.println("domainsDao." + what + ": not connected");
            return false;
        }
        return true;
    }

    private static void printSQLException(String what, SQLException e) {
        System.err.println("domainsDao." + what + ":");
        for (SQLException ex = e; ex != null; ex = ex.getNextException())
            System.err.println("  SQLState " + ex.getSQLState() + ": " + ex.getMessage());
        e.printStackTrace();
    }
}
