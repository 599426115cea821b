package BralaTor.db;

import BralaTor.domains.Domain;
import BralaTor.domains.ListEntry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The domains of the local database (table DOMAINS). Contact and name server lists are kept one
 * entry a line, the status vector as its numbers separated by commas.
 */
public class domainsDao extends dao {

    public domainsDao() {
        // ADMIN, TECH and NAMESERVER hold whole lists joined by newlines, which is why they are
        // wider than the single-value columns.
        super("CREATE TABLE DOMAINS (DOMAINNAME VARCHAR(255) NOT NULL PRIMARY KEY, REGISTRANT VARCHAR(255), "
                + "ADMIN VARCHAR(4000), TECH VARCHAR(4000), NAMESERVER VARCHAR(8000), AUTHINFO VARCHAR(255), "
                + "STATUS VARCHAR(255), EXPIRE TIMESTAMP)");
    }

    /** One entry per stored domain, in domain name order. */
    public synchronized List<ListEntry> getListEntries() {
        List<ListEntry> entries = new ArrayList<ListEntry>();
        try {
            // This ListEntry is the domains one, built from the name alone.
            ResultSet rs = conn.prepareStatement("SELECT DOMAINNAME FROM DOMAINS ORDER BY DOMAINNAME").executeQuery();
            while (rs.next())
                entries.add(new ListEntry(rs.getString(1)));
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * The stored domain, with opType 0 and every old* value equal to its current one, so that an
     * edit compares against what was stored; null when there is no such domain.
     */
    public synchronized Domain getDomain(String domainName) {
        Domain domain = null;
        try {
            PreparedStatement ps = conn.prepareStatement("SELECT REGISTRANT, ADMIN, TECH, NAMESERVER, AUTHINFO, STATUS, EXPIRE "
                    + "FROM DOMAINS WHERE DOMAINNAME = ?");
            ps.setString(1, domainName);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                domain = new Domain();
                domain.setDomainName(domainName);
                domain.setRegistrant(notNull(rs.getString("REGISTRANT")));
                // Each split builds a new array, so the current and old lists are separate and
                // editing one leaves the other as read.
                domain.setAdmin(split(rs.getString("ADMIN")));
                domain.setOldAdmin(split(rs.getString("ADMIN")));
                domain.setTech(split(rs.getString("TECH")));
                domain.setOldTech(split(rs.getString("TECH")));
                domain.setNameServer(split(rs.getString("NAMESERVER")));
                domain.setOldNameServer(split(rs.getString("NAMESERVER")));
                domain.setAuthInfo(notNull(rs.getString("AUTHINFO")));
                domain.setOldAuthInfo(notNull(rs.getString("AUTHINFO")));
                // Also two separate Vectors, for the same reason.
                domain.setNewStatus(toStatus(rs.getString("STATUS")));
                domain.setOldStatus(toStatus(rs.getString("STATUS")));
                Timestamp expire = rs.getTimestamp("EXPIRE");
                // Keeps the milliseconds, and a NULL expiry stays null.
                domain.setExpire(expire == null ? null : new Date(expire.getTime()));
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return domain;
    }

    /** Inserts a new domain and returns its name. */
    public synchronized String saveRecord(Domain domain) {
        // DOMAINNAME is listed last so that it is parameter 8, as in the UPDATE.
        write("INSERT INTO DOMAINS (REGISTRANT, ADMIN, TECH, NAMESERVER, AUTHINFO, STATUS, EXPIRE, DOMAINNAME) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", domain);
        return domain.getDomainName();
    }

    /** Writes the current values of the domain stored under the same name. */
    public synchronized void editRecord(Domain domain) {
        write("UPDATE DOMAINS SET REGISTRANT = ?, ADMIN = ?, TECH = ?, NAMESERVER = ?, AUTHINFO = ?, STATUS = ?, "
                + "EXPIRE = ? WHERE DOMAINNAME = ?", domain);
    }

    public synchronized void deleteRecord(String domainName) {
        try {
            PreparedStatement ps = conn.prepareStatement("DELETE FROM DOMAINS WHERE DOMAINNAME = ?");
            ps.setString(1, domainName);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Parameters 1..7 are the values, 8 the domain name: the order both INSERT and UPDATE use. */
    private void write(String sql, Domain domain) {
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, domain.getRegistrant());
            // The admin, tech and name server arrays must not be null. An empty array is stored as
            // "" and reads back as empty. An entry that contains a newline reads back as two
            // entries.
            ps.setString(2, String.join("\n", domain.getAdmin()));
            ps.setString(3, String.join("\n", domain.getTech()));
            ps.setString(4, String.join("\n", domain.getNameServer()));
            ps.setString(5, domain.getAuthInfo());
            String status = "";
            // Builds "1,5" from {1, 5}; an empty vector is stored as "".
            for (Object code : domain.getNewStatusV())
                status += (status.length() > 0 ? "," : "") + code;
            ps.setString(6, status);
            // A null expiry is stored as SQL NULL.
            ps.setTimestamp(7, domain.getExpire() == null ? null : new Timestamp(domain.getExpire().getTime()));
            ps.setString(8, domain.getDomainName());
            // An UPDATE for a name that is not stored changes no row and raises no error.
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static String[] split(String value) {
        // Both NULL and "" give an empty array, because "".split("\n") would give [""].
        return value == null || value.length() == 0 ? new String[0] : value.split("\n");
    }

    private static Vector<Integer> toStatus(String value) {
        Vector<Integer> status = new Vector<Integer>();
        // "1,5" becomes "1\n5" and then [1, 5]. NULL gives an empty Vector, never null. A code
        // that is not a number throws NumberFormatException.
        for (String code : split(value == null ? null : value.replace(',', '\n')))
            status.add(Integer.valueOf(code));
        return status;
    }
}
