/*
 * Round-trip tests of domainsDao and contactsDao against the test database, which is emptied
 * before each test. Each test saves a record, reads it back through the getters, compares every
 * field, and checks that looking up a key never saved returns null. The contact test also runs
 * edit, the name-ordered list and delete on one open connection. Each of those steps depends on
 * the records the earlier steps left.
 */
package BralaTor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import BralaTor.Harness;
import BralaTor.contacts.Address;
import BralaTor.domains.Domain;

import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class DaosTest {

    @Before
    public void setUp() throws Exception {
        // Emptying first keeps rows from other tests out, so the list contents asserted below are
        // exact.
        Harness.clearDatabase();
    }

    @Test
    public void domainComesBackAsSaved() {
        Domain domain = new Domain();
        domain.setDomainName("tutto.it");
        domain.setRegistrant("REG1");
        domain.setAdmin(new String[] {"ADM1", "ADM2"});
        domain.setTech(new String[] {"TEC1"});
        domain.setNameServer(new String[] {"ns1.tutto.it@192.0.2.1@2001:db8::1", "ns2.example.com"});
        domain.setAuthInfo("pw-1");
        domain.setNewStatus(new Vector<Integer>(Arrays.asList(0, 2, 99)));
        domain.setExpire(new Date(1767225600123L));
        domainsDao dao = new domainsDao();
        dao.connect();
        // saveRecord returns the key it stored under, which for a domain is its name.
        assertEquals("tutto.it", dao.saveRecord(domain));
        dao.disconnect();

        // A second dao with its own connection, so the values read back can only come from the
        // database.
        dao = new domainsDao();
        dao.connect();
        Domain got = dao.getDomain("tutto.it");
        assertEquals("REG1", got.getRegistrant());
        assertEquals("[ADM1, ADM2]", Arrays.toString(got.getAdmin()));
        assertEquals("[TEC1]", Arrays.toString(got.getTech()));
        // Each name server stays one string with its @-separated addresses, in the saved order.
        assertEquals("[ns1.tutto.it@192.0.2.1@2001:db8::1, ns2.example.com]", Arrays.toString(got.getNameServer()));
        assertEquals("pw-1", got.getAuthInfo());
        // Status codes, 99 included, come back in saved order through getNewStatusV.
        assertEquals("[0, 2, 99]", got.getNewStatusV().toString());
        // Date equality compares milliseconds, so the expiry must survive storage to the
        // millisecond.
        assertEquals(new Date(1767225600123L), got.getExpire());
        // A name never saved yields null rather than an empty Domain.
        assertNull(dao.getDomain("altro.it"));
        dao.disconnect();
    }

    /** Every field comes back; an edit is stored, the list is in name order, a delete removes. */
    @Test
    public void contactComesBackAsSaved() {
        Address address = new Address();
        address.setContactId("C1");
        address.setContactName("Mario Rossi");
        address.setOrg("Rossi srl");
        address.setStreet("Via Roma 1");
        address.setCity("Pisa");
        address.setStateOrProvince("PI");
        address.setPostalCode("56100");
        address.setCountryCode("IT");
        address.setVoice("+39.050123");
        address.setFax("+39.050124");
        address.setEmail("m@rossi.it");
        address.setConsentForPublishing(true);
        address.setIsRegistrant(true);
        address.setNationalityCode("IT");
        address.setEntityType(2);
        address.setRegCode("01234567890");
        address.setOldStatus(new int[] {1});
        address.setNewStatus(new int[] {1, 3});
        contactsDao dao = new contactsDao();
        dao.connect();
        assertEquals("C1", dao.saveRecord(address));

        Address got = dao.getAddress("C1");
        // One joined string, so a failure shows every field side by side; boolean, int and array
        // fields are compared through their printed forms.
        assertEquals("C1|Mario Rossi|Rossi srl|Via Roma 1|Pisa|PI|56100|IT|+39.050123|+39.050124|m@rossi.it"
                + "|true|true|IT|2|01234567890|[1]|[1, 3]", got.getContactId() + "|" + got.getContactName()
                + "|" + got.getOrg() + "|" + got.getStreet() + "|" + got.getCity() + "|" + got.getStateOrProvince()
                + "|" + got.getPostalCode() + "|" + got.getCountryCode() + "|" + got.getVoice() + "|" + got.getFax()
                + "|" + got.getEmail() + "|" + got.getConsentForPublishing() + "|" + got.getIsRegistrant()
                + "|" + got.getNationalityCode() + "|" + got.getEntityType() + "|" + got.getRegCode()
                + "|" + Arrays.toString(got.getOldStatus()) + "|" + Arrays.toString(got.getNewStatus()));
        assertNull(dao.getAddress("C2"));

        // The same Address object is reused: editRecord updates C1 by its id, then changing the id
        // makes the next saveRecord insert a second record, C2.
        address.setContactName("Zeno");
        dao.editRecord(address);
        address.setContactId("C2");
        address.setContactName("Anna");
        dao.saveRecord(address);
        // Entries print as name (id) and are ordered by name, so Anna (C2) comes first though
        // saved later.
        assertEquals("[Anna (C2), Zeno (C1)]", dao.getListEntries().toString());
        dao.deleteRecord("C2");
        assertEquals("[Zeno (C1)]", dao.getListEntries().toString());
        dao.disconnect();
    }
}
