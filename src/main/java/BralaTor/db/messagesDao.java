package BralaTor.db;

import BralaTor.messages.Message;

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

/**
 * The registry messages of the local database (embedded Derby, database BralaTorDB in the
 * working directory, table MESSAGES). SQL errors are printed, not thrown.
 */
public class messagesDao {

    private static final String DB_URL = "jdbc:derby:BralaTorDB;create=true";
    private static final int TITLE_LENGTH = 4000;
    private static final String CREATE_TABLE = "CREATE TABLE MESSAGES ("
            + "MSGID VARCHAR(64) NOT NULL PRIMARY KEY, "
            + "MSGDATE TIMESTAMP, "
            + "TITLE VARCHAR(" + TITLE_LENGTH + "), "
            + "MSGXML CLOB, "
            + "MSGREAD BOOLEAN NOT NULL, "
            + "MSGACK BOOLEAN NOT NULL, "
            + "MSGACTIONED BOOLEAN NOT NULL)";
    private static final String SELECT = "SELECT MSGID, MSGDATE, TITLE, MSGXML, MSGREAD, MSGACK, MSGACTIONED FROM MESSAGES";

    private Connection conn;

    public messagesDao() {
    }

    /** Opens the database (creating it and the MESSAGES table when missing). */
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

    /**
     * Stores a new message and returns its id. A message already stored under that id (the
     * registry gives the same one again until it is acked) is left as it is, flags included.
     * Returns null when it could not be stored; a title longer than 4000 characters is cut.
     */
    public synchronized String saveRecord(Message message) {
        if (!isConnected("saveRecord"))
            return null;
        try {
            try (PreparedStatement ps = conn.prepareStatement("SELECT 1 FROM MESSAGES WHERE MSGID = ?")) {
                ps.setString(1, message.getMsgId());
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next())
                        return message.getMsgId();
                }
            }
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO MESSAGES "
                    + "(MSGID, MSGDATE, TITLE, MSGXML, MSGREAD, MSGACK, MSGACTIONED) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                ps.setString(1, message.getMsgId());
                if (message.getDateTime() == null)
                    ps.setNull(2, Types.TIMESTAMP);
                else
                    ps.setTimestamp(2, new Timestamp(message.getDateTime().getTime()));
                String title = message.getTitle();
                if (title != null && title.length() > TITLE_LENGTH)
                    title = title.substring(0, TITLE_LENGTH);
                ps.setString(3, title);
                ps.setString(4, message.getXml());
                ps.setBoolean(5, message.getRead());
                ps.setBoolean(6, message.getAck());
                ps.setBoolean(7, message.getActioned());
                ps.executeUpdate();
            }
            return message.getMsgId();
        } catch (SQLException e) {
            printSQLException("saveRecord " + message.getMsgId(), e);
            return null;
        }
    }

    /** Writes the read, ack and actioned flags of the stored message with the same id. */
    public synchronized void editRecord(Message message) {
        if (!isConnected("editRecord"))
            return;
        try (PreparedStatement ps = conn.prepareStatement("UPDATE MESSAGES SET MSGREAD = ?, MSGACK = ?, MSGACTIONED = ? "
                + "WHERE MSGID = ?")) {
            ps.setBoolean(1, message.getRead());
            ps.setBoolean(2, message.getAck());
            ps.setBoolean(3, message.getActioned());
            ps.setString(4, message.getMsgId());
            if (ps.executeUpdate() == 0)
                System.err.println("messagesDao.editRecord: no stored message " + message.getMsgId());
        } catch (SQLException e) {
            printSQLException("editRecord " + message.getMsgId(), e);
        }
    }

    /** The stored message, or null when there is no message with this id. */
    public synchronized Message getMessage(String msgId) {
        if (msgId == null || !isConnected("getMessage"))
            return null;
        try (PreparedStatement ps = conn.prepareStatement(SELECT + " WHERE MSGID = ?")) {
            ps.setString(1, msgId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? toMessage(rs) : null;
            }
        } catch (SQLException e) {
            printSQLException("getMessage " + msgId, e);
            return null;
        }
    }

    /** Every stored message, oldest first; empty when none or on error. */
    public synchronized List<Message> getMessages() {
        List<Message> messages = new ArrayList<Message>();
        if (!isConnected("getMessages"))
            return messages;
        try (PreparedStatement ps = conn.prepareStatement(SELECT + " ORDER BY MSGDATE, MSGID");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next())
                messages.add(toMessage(rs));
        } catch (SQLException e) {
            printSQLException("getMessages", e);
        }
        return messages;
    }

    private static Message toMessage(ResultSet rs) throws SQLException {
        Message message = new Message();
        message.setMsgId(rs.getString("MSGID"));
        Timestamp date = rs.getTimestamp("MSGDATE");
        message.setDateTime(date == null ? null : new Date(date.getTime()));
        message.setTitle(rs.getString("TITLE"));
        message.setXml(rs.getString("MSGXML"));
        message.setRead(rs.getBoolean("MSGREAD"));
        message.setAck(rs.getBoolean("MSGACK"));
        message.setActioned(rs.getBoolean("MSGACTIONED"));
        return message;
    }

    private boolean isConnected(String what) {
        if (conn == null) {
            System.err.println("messagesDao." + what + ": not connected");
            return false;
        }
        return true;
    }

    private static void printSQLException(String what, SQLException e) {
        System.err.println("messagesDao." + what + ":");
        for (SQLException ex = e; ex != null; ex = ex.getNextException())
            System.err.println("  SQLState " + ex.getSQLState() + ": " + ex.getMessage());
        e.printStackTrace();
    }
}
