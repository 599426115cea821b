package BralaTor.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * What the daos share: each has its own connection to the local database (embedded Derby,
 * database BralaTorDB in the working directory) and creates its table when it is missing. SQL
 * errors are printed, not thrown.
 */
abstract class dao {
    /**
     * create=true makes Derby create the database on the first connect. The relative name places
     * it in the working directory.
     */
    private static final String DB_URL = "jdbc:derby:BralaTorDB;create=true";

    private String createTable;
    protected Connection conn;

    dao(String createTable) {
        this.createTable = createTable;
    }

    /** Opens the database, creating it and the table when missing. */
    public synchronized void connect() {
        try {
            // Must be called before any query, because conn is null until then.
            conn = DriverManager.getConnection(DB_URL);
            Statement st = conn.createStatement();
            try {
                // The CREATE TABLE runs on every connect. Any error other than X0Y32 is rethrown
                // to the outer catch and printed.
                st.executeUpdate(createTable);
            } catch (SQLException e) {
                // X0Y32: the table is already there
                if (!"X0Y32".equals(e.getSQLState()))
                    throw e;
            }
            st.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Closes this dao's connection; the Derby engine stays up for the other daos. */
    public synchronized void disconnect() {
        try {
            // Call only after connect; conn is not set before that.
            conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns SQL NULL into "" so that String fields are never null.
     */
    static String notNull(String value) {
        return value == null ? "" : value;
    }
}
