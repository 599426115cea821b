/*
 * Drives DomainFrame through actionPerformed with its command strings and checks the outcome in
 * the database. Each read uses a fresh domainsDao, and building a new frame reloads its list. The
 * database is cleared before each test, and store seeds domains whose authInfo is "auth-" plus the
 * name, so an untouched record can be told from an edited one. open must run before act, select or
 * listOf, because it sets frame and panel; tearDown disposes the last frame opened.
 */
package BralaTor.domains;

import static BralaTor.Harness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BralaTor.Harness;
import BralaTor.db.domainsDao;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** DomainFrame's jobs, checked in the database through a new dao and a new frame (a restart). */
public class DomainFrameTest {
    /**
     * Reassigned by every open, so a test that reopens must dispose the earlier frame itself.
     */
    private DomainFrame frame;
    private DomainPanel panel;

    @Before
    public void setUp() throws Exception {
        Harness.clearDatabase();
    }

    @After
    public void tearDown() {
        frame.dispose();
    }

    private void open() throws Exception {
        frame = new DomainFrame();
        panel = (DomainPanel) field(frame, "domainPanel");
    }

    private void act(String command) {
        // Sends the command as a button press would, with the frame as the event source.
        frame.actionPerformed(new ActionEvent(frame, 0, command));
    }

    private void select(int index) throws Exception {
        ((DomainListPanel) field(frame, "domainListPanel")).setSelectedIndex(index);
    }

    private static String listOf(DomainFrame frame) throws Exception {
        // The JList inside the list panel, reached through two private fields in turn.
        JList list = (JList) field(field(frame, "domainListPanel"), "entryList");
        ListModel model = list.getModel();
        // Each name is followed by ';', so two entries give "a.it;b.it;" and an empty list gives
        // "".
        String names = "";
        for (int i = 0; i < model.getSize(); i++)
            names += model.getElementAt(i) + ";";
        return names;
    }

    /**
     * Each read opens and closes its own dao, so it sees only what the frame wrote to the
     * database.
     */
    private static Domain stored(String name) {
        domainsDao dao = new domainsDao();
        dao.connect();
        Domain domain = dao.getDomain(name);
        dao.disconnect();
        return domain;
    }

    private static void store(String... names) {
        domainsDao dao = new domainsDao();
        dao.connect();
        for (String name : names) {
            Domain domain = new Domain();
            domain.setDomainName(name);
            // A per-name authInfo lets later asserts show which record an action touched.
            domain.setAuthInfo("auth-" + name);
            dao.saveRecord(domain);
        }
        dao.disconnect();
    }

    /**
     * New lets the name be typed and starts with no status; Save inserts it, and Edit and Save then
     * update that entry.
     */
    @Test
    public void newSavesDomain() throws Exception {
        store("a.it");
        open();
        // A stored entry is selected first, so New starts from a filled panel.
        select(0);
        act("NEW_ADDRESS");
        // New makes the name field editable, since the name is the key of the new record.
        assertTrue(((JTextField) field(panel, "txtDomainName")).isEditable());
        panel.setDomainName("nuovo.it");
        panel.setRegistrant("REG1");
        panel.setAdmin(new String[] {"ADM1"});
        panel.setTech(new String[] {"TEC1", "TEC2"});
        panel.setNameServer(new String[] {"ns1.nuovo.it@192.0.2.1@2001:db8::1", "ns2.example.com"});
        panel.setAuthInfo("secret-1");
        panel.setNewStatus(new Vector<Integer>(Arrays.asList(0, 2)));
        act("SAVE_ADDRESS");
        // After Save the panel is back at opType 0.
        assertEquals(0, panel.getOpType());

        // Edit and Save on the entry just saved must update nuovo.it rather than insert it again:
        // the list stays at two names and a.it keeps its authInfo.
        act("EDIT_ADDRESS");
        panel.setAuthInfo("secret-2");
        act("SAVE_ADDRESS");
        assertEquals("a.it;nuovo.it;", listOf(frame));

        Domain domain = stored("nuovo.it");
        assertEquals("REG1", domain.getRegistrant());
        assertEquals("[ADM1]", Arrays.toString(domain.getAdmin()));
        assertEquals("[TEC1, TEC2]", Arrays.toString(domain.getTech()));
        assertEquals("[ns1.nuovo.it@192.0.2.1@2001:db8::1, ns2.example.com]", Arrays.toString(domain.getNameServer()));
        assertEquals("secret-2", domain.getAuthInfo());
        assertEquals("[0, 2]", domain.getNewStatusV().toString());
        assertEquals("auth-a.it", stored("a.it").getAuthInfo());

        // A new domain given only a name is stored with an empty status list, so New does not
        // carry over the statuses set above.
        act("NEW_ADDRESS");
        panel.setDomainName("altro.it");
        act("SAVE_ADDRESS");
        assertEquals("[]", stored("altro.it").getNewStatusV().toString());
        frame.dispose();
        // Reopening rebuilds the list from the database, in name order.
        open();
        assertEquals("a.it;altro.it;nuovo.it;", listOf(frame));
    }

    @Test
    public void editSavesSelectedDomain() throws Exception {
        store("a.it", "b.it");
        open();
        // Index 1 is b.it because the list is in name order.
        select(1);
        act("EDIT_ADDRESS");
        // Edit keeps the name read-only, so an edit cannot change which record it saves to.
        assertFalse(((JTextField) field(panel, "txtDomainName")).isEditable());
        panel.setAuthInfo("changed");
        panel.setNameServer(new String[] {"ns.b.it@192.0.2.9"});
        act("SAVE_ADDRESS");
        assertFalse(panel.isEditable());
        assertEquals("changed", stored("b.it").getAuthInfo());
        assertEquals("[ns.b.it@192.0.2.9]", Arrays.toString(stored("b.it").getNameServer()));
        assertEquals("auth-a.it", stored("a.it").getAuthInfo());
        assertEquals("a.it;b.it;", listOf(frame));
    }

    /** Delete removes the selected domain and shows the next; an unsaved new one is only cleared. */
    @Test
    public void deleteRemovesSelectedDomain() throws Exception {
        store("a.it", "b.it");
        open();
        select(0);
        act("DELETE_ADDRESS");
        assertNull(stored("a.it"));
        // After the delete the panel shows b.it, the next entry.
        assertEquals("b.it", panel.getDomainName());

        // Delete on an unsaved new entry only clears the panel: b.it, typed as its name, stays
        // stored.
        act("NEW_ADDRESS");
        panel.setDomainName("b.it");
        act("DELETE_ADDRESS");
        assertNotNull(stored("b.it"));
        assertEquals("", panel.getDomainName());
        frame.dispose();
        open();
        assertEquals("b.it;", listOf(frame));
    }

    /** Cancel and a new selection drop unsaved edits and an unsaved new domain. */
    @Test
    public void cancelDropsEdits() throws Exception {
        store("a.it", "b.it");
        open();
        select(0);
        act("EDIT_ADDRESS");
        panel.setAuthInfo("unsaved");
        // Cancel reloads the stored values, so the panel shows auth-a.it again and is read-only.
        act("CANCEL_ADDRESS");
        assertEquals("auth-a.it", panel.getAuthInfo());
        assertFalse(panel.isEditable());

        act("NEW_ADDRESS");
        panel.setDomainName("x.it");
        // Choosing another entry while New is open drops x.it without saving it.
        select(1);
        act("EDIT_ADDRESS");
        // Edit then Save of b.it with no changes must leave the list as it was.
        act("SAVE_ADDRESS");
        act("NEW_ADDRESS");
        panel.setDomainName("y.it");
        // Cancel on a new entry drops y.it, so the Save that follows stores nothing.
        act("CANCEL_ADDRESS");
        act("SAVE_ADDRESS");
        assertEquals("a.it;b.it;", listOf(frame));
        assertEquals("auth-a.it", stored("a.it").getAuthInfo());
        assertNull(stored("x.it"));
        assertNull(stored("y.it"));
    }
}
