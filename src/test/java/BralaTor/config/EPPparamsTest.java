/*
 * Checks how EPPparams settles a value: the shipped defaults apply when the working directory has
 * no EPPparams.properties, and a value set there replaces only its own key.
 */
package BralaTor.config;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class EPPparamsTest {

    /** A value in the working directory's EPPparams.properties wins over the shipped default. */
    @Test
    public void workingDirectoryOverridesDefaults() {
        // The file is deleted before and after, so the test starts from the defaults alone and
        // leaves nothing behind for later tests.
        new File("EPPparams.properties").delete();
        assertEquals("UTF-8", EPPparams.getParameter("EppClient.defaultEncoding"));
        assertEquals("", EPPparams.getParameter("EppClient.defaultUser"));

        EPPparams.setParameter("EppClient.defaultEncoding", "ISO-8859-1");
        assertEquals("ISO-8859-1", EPPparams.getParameter("EppClient.defaultEncoding"));
        // A key that was never set keeps its default after another key is changed.
        assertEquals("http://127.0.0.1:7070/", EPPparams.getParameter("EppClient.serverURI"));
        new File("EPPparams.properties").delete();
    }
}
