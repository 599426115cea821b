/*
 * Keeps registry poll messages in the MESSAGES table. saveRecord inserts all seven columns of a
 * Message, and editRecord rewrites only the three flag columns. getMessage and getMessages read
 * rows back through one private select, which turns each row into a new Message. The public
 * methods are synchronized on the dao, so they do not interleave on its shared connection. SQL
 * errors are printed and swallowed, so a failed write gives the caller no sign, and a failed read
 * returns the rows collected so far, possibly none.
 */
package BralaTor.db;

import BralaTor.messages.Message;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The registry messages of the local database (table MESSAGES).
 */
public class messagesDao extends dao {
    /**
     * Shared column list, so each read method appends only its WHERE or ORDER BY clause; select
     * reads these same columns back by name.
     */
    private static final String SELECT = "SELECT MSGID, MSGDATE, TITLE, MSGXML, MSGREAD, MSGACK, MSGACTIONED FROM MESSAGES";

    public messagesDao() {
        // The table's DDL goes to the superclass; MSGID is the primary key, so saving a second
        // message with an existing id fails in executeUpdate and is only printed.
        super("CREATE TABLE MESSAGES (MSGID VARCHAR(64) NOT NULL PRIMARY KEY, MSGDATE TIMESTAMP, TITLE VARCHAR(4000), "
                + "MSGXML CLOB, MSGREAD BOOLEAN, MSGACK BOOLEAN, MSGACTIONED BOOLEAN)");
    }

    /** Stores a new message and returns its id. */
    public synchronized String saveRecord(Message message) {
        try {
            PreparedStatement ps = conn.prepareStatement("INSERT INTO MESSAGES "
                    + "(MSGID, MSGDATE, TITLE, MSGXML, MSGREAD, MSGACK, MSGACTIONED) VALUES (?, ?, ?, ?, ?, ?, ?)");
            ps.setString(1, message.getMsgId());
            // Requires a non-null date: getTime is called on it, and the resulting
            // NullPointerException is not caught here.
            ps.setTimestamp(2, new Timestamp(message.getDateTime().getTime()));
            ps.setString(3, message.getTitle());
            ps.setString(4, message.getXml());
            ps.setBoolean(5, message.getRead());
            ps.setBoolean(6, message.getAck());
            ps.setBoolean(7, message.getActioned());
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The id comes from the message itself, so it is returned even when the insert failed.
        return message.getMsgId();
    }

    /** Writes the read, ack and actioned flags of the stored message with the same id. */
    public synchronized void editRecord(Message message) {
        try {
            // Title, date and XML are left as stored; an id with no row updates nothing and raises
            // no error.
            PreparedStatement ps = conn.prepareStatement("UPDATE MESSAGES SET MSGREAD = ?, MSGACK = ?, MSGACTIONED = ? WHERE MSGID = ?");
            ps.setBoolean(1, message.getRead());
            ps.setBoolean(2, message.getAck());
            ps.setBoolean(3, message.getActioned());
            ps.setString(4, message.getMsgId());
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The stored message, or null when there is no message with this id. */
    public synchronized Message getMessage(String msgId) {
        List<Message> messages = select(SELECT + " WHERE MSGID = ?", msgId);
        // MSGID is the primary key, so at most one row can match.
        return messages.isEmpty() ? null : messages.get(0);
    }

    /** Every stored message, oldest first. */
    public synchronized List<Message> getMessages() {
        // MSGID breaks ties between messages with the same timestamp, so reloads list them in the
        // same order.
        return select(SELECT + " ORDER BY MSGDATE, MSGID");
    }

    /**
     * Binds each value as a string to the placeholders in order, starting at 1; callers pass as
     * many values as the SQL has question marks.
     */
    private List<Message> select(String sql, String... values) {
        List<Message> messages = new ArrayList<Message>();
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                ps.setString(i + 1, values[i]);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Message message = new Message();
                message.setMsgId(rs.getString("MSGID"));
                message.setDateTime(new Date(rs.getTimestamp("MSGDATE").getTime()));
                message.setTitle(rs.getString("TITLE"));
                message.setXml(rs.getString("MSGXML"));
                message.setRead(rs.getBoolean("MSGREAD"));
                message.setAck(rs.getBoolean("MSGACK"));
                message.setActioned(rs.getBoolean("MSGACTIONED"));
                messages.add(message);
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return messages;
    }
}
