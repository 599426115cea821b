/*
 * Looks a setting up by key, rereading the bundled defaults and then the local file on every call.
 * Nothing is cached, so an edit to the local file shows on the next lookup. setParameter rewrites
 * only the local file.
 */
package BralaTor.config;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Client settings. The defaults come from the resource BralaTor/config/EPPparams.properties; a file
 * EPPparams.properties in the working directory, if present, overrides them and receives every
 * setParameter. An unset key reads as "".
 */
public class EPPparams {
    private static final String LOCAL_FILE = "EPPparams.properties";

    public static String getParameter(String key) {
        Properties params = new Properties();
        try {
            InputStream defaults = EPPparams.class.getResourceAsStream("/BralaTor/config/EPPparams.properties");
            if (defaults != null) {
                params.load(defaults);
                defaults.close();
            }
            // putAll runs after the defaults are loaded, so a key present in both takes the local
            // value.
            params.putAll(loadLocal());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return params.getProperty(key, "");
    }

    public static void setParameter(String key, String value) {
        try {
            // The existing local keys are loaded first so the rewrite keeps them; the defaults are
            // never copied into the file.
            Properties local = loadLocal();
            local.setProperty(key, value);
            FileOutputStream out = new FileOutputStream(LOCAL_FILE);
            local.store(out, null);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Properties loadLocal() throws IOException {
        Properties local = new Properties();
        try {
            // Only a missing file is absorbed, as an empty set; any other read error reaches the
            // caller, and in getParameter that leaves just the defaults.
            FileInputStream in = new FileInputStream(LOCAL_FILE);
            local.load(in);
            in.close();
        } catch (java.io.FileNotFoundException e) {
            // no local overrides
        }
        return local;
    }
}
