package BralaTor;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends each message, with its time, to the log file of its category (for example DOMAIN.log)
 * in the working directory.
 */
public class logger {
    /**
     * SimpleDateFormat is not thread-safe, and this instance is shared by every logger, so calls
     * from several threads need outside synchronization.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String category;

    public logger(String category) {
        this.category = category;
    }

    public void logmessage(String message) {
        try {
            // true appends; the file is opened and closed again for every message.
            FileWriter out = new FileWriter(category + ".log", true);
            out.write(sdf.format(new Date()) + " " + message + "\n");
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
