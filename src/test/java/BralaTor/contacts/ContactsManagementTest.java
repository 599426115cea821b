/*
 * Drives the contacts frame the way a user would: its buttons are pressed by action command and
 * its private panel, list and text fields are reached by reflection through Harness.field. The
 * frame works against a registry started in-process by Harness, logged in as REGA. Each test
 * checks the result in three places: the registry's reply to a ContactInfo sent over the client's
 * own session, the contact stored in contactsDao, and the state of the panel and list. A test that
 * expects a modal dialog must queue its answers with Harness.answer before pressing the button,
 * because the press blocks until the dialog closes.
 */
package BralaTor.contacts;

import static BralaTor.Harness.answer;
import static BralaTor.Harness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BralaTor.Harness;
import BralaTor.main;

import it.nic.epp.client.commands.query.ContactInfo;
import it.nic.epp.client.commands.transform.ContactCreate;
import it.nic.epp.client.commands.transform.ContactDelete;
import it.nic.epp.client.responses.HttpBaseResponse;
import it.nic.epp.client.responses.ext.ContactInfoResponseExt;
import it.nic.epp.client.responses.resData.ContactInfoResponseResData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import registry.RegistryStandIn;

/** The jobs of "Gestione CONTATTI", opened from the client's "Contatti", against the stand-in. */
public class ContactsManagementTest {
    private RegistryStandIn registry;
    private main client;
    private ContactsManagement frame;
    private AddressPanel panel;
    private AddressListPanel list;

    /**
     * The registry must be running first, since startClient logs in and polls at the serverURI
     * that startRegistry sets. The database is cleared before the client is built, so the frame
     * starts with an empty contact list.
     */
    @Before
    public void setUp() throws Exception {
        registry = Harness.startRegistry();
        Harness.clearDatabase();
        client = Harness.startClient();
        // The frame can be read from main only after this action has opened it.
        client.actionPerformed(new ActionEvent(client, 0, "CONTACTS"));
        frame = (ContactsManagement) field(client, "contactsManagement");
        panel = (AddressPanel) field(frame, "addressPanel");
        list = (AddressListPanel) field(frame, "addressListPanel");
    }

    @After
    public void tearDown() {
        // Logout stops the poll timer and closes the session while the registry can still answer.
        // Disposing every window drops hidden frames and stray dialogs, so none of them reach the
        // next test.
        client.EPPuplink.logout();
        for (Window window : Window.getWindows())
            window.dispose();
        registry.stop();
    }

    /** Presses the frame's button that fires the command. */
    private void run(String command) throws Exception {
        // Buttons are matched by action command, not by label. doClick(0) runs the handler on this
        // thread with no press delay, so run returns only after the job finishes or its dialog is
        // answered. A command that no button has does nothing.
        for (Component button : ((Container) field(frame, "addressActionPanel")).getComponents())
            if (command.equals(((JButton) button).getActionCommand()))
                ((JButton) button).doClick(0);
    }

    /**
     * Every contact gets the same Firenze address, so a city of "Pisa" later shows that an edit
     * was saved.
     */
    private void fill(String name) {
        panel.setContactName(name);
        panel.setStreet("Via Roma 1");
        panel.setCity("Firenze");
        panel.setPostalCode("50100");
        panel.setStateOrProvince("FI");
        panel.setCountryCode("IT");
        panel.setVoice("+39.0551234567");
        panel.setEmail("info@example.it");
    }

    /** New + Save with a typed id; the registrant extension when entityType > 0. */
    private void create(String id, String name, String org, int entityType) throws Exception {
        run("NEW_ADDRESS");
        // The automatic ID is switched off first, so the typed id is the one sent.
        panel.setAutoContactId(false);
        panel.setContactId(id);
        fill(name);
        panel.setOrg(org);
        // An entityType of 0 makes a plain contact. Any positive value makes a registrant with
        // nationality IT and a fixed registrant code.
        if (entityType > 0) {
            panel.setIsRegistrant(true);
            panel.setNationalityCode("IT");
            panel.setEntityType(entityType);
            panel.setRegCode("RSSMRA80A01D612X");
        }
        run("SAVE_ADDRESS");
    }

    private HttpBaseResponse info(String id) throws Exception {
        // This goes through EPPuplink.sendCommand, which is synchronized with polling, so it
        // shares the client's REGA session.
        return client.EPPuplink.sendCommand(new ContactInfo(id));
    }

    private ContactInfoResponseResData infData(String id) throws Exception {
        return (ContactInfoResponseResData) info(id).getResponseResData();
    }

    private ContactInfoResponseExt infExt(String id) throws Exception {
        return (ContactInfoResponseExt) info(id).getResponseExtension();
    }

    @Test
    public void newSavesWithAutomaticId() throws Exception {
        run("NEW_ADDRESS");
        fill("Mario Rossi");
        run("SAVE_ADDRESS");

        String id = panel.getContactId();
        // An automatic id has three capital letters and four digits, for example ABC1234. The id
        // is passed as the failure message.
        assertTrue(id, id.matches("[A-Z]{3}[0-9]{4}"));
        assertEquals("Mario Rossi", infData(id).getName());
        assertFalse(infExt(id).isRegistrant());
        assertEquals("Firenze", client.contactsDao.getAddress(id).getCity());
        assertEquals(id, list.getSelectedListEntry().getContactId());
        // After a save, the panel goes back to read-only.
        assertFalse(panel.isEditable());
    }

    @Test
    public void newSavesTypedIdAsRegistrant() throws Exception {
        create("REG1", "Mario Rossi", "", 1);

        ContactInfoResponseExt ext = infExt("REG1");
        assertTrue(ext.isRegistrant());
        assertEquals("IT", ext.getNationalityCode());
        assertEquals(1, ext.getEntityType());
        assertEquals("RSSMRA80A01D612X", ext.getRegCode());
        Address stored = client.contactsDao.getAddress("REG1");
        assertTrue(stored.getIsRegistrant());
        assertEquals("RSSMRA80A01D612X", stored.getRegCode());
    }

    @Test
    public void cloneSavesCopyUnderTypedId() throws Exception {
        // The clone keeps every field and only its id is changed, so both ids hold the same name
        // and the original is untouched.
        create("ORIG1", "Mario Rossi", "", 0);
        run("CLONE_ADDRESS");
        panel.setContactId("COPY1");
        run("SAVE_ADDRESS");

        assertEquals("Mario Rossi", infData("COPY1").getName());
        assertEquals("Mario Rossi", infData("ORIG1").getName());
        assertEquals("Firenze", client.contactsDao.getAddress("COPY1").getCity());
        assertEquals("COPY1", list.getSelectedListEntry().getContactId());
    }

    @Test
    public void editSavesChanges() throws Exception {
        create("EDIT1", "Mario Rossi", "", 0);
        run("EDIT_ADDRESS");
        panel.setCity("Pisa");
        panel.setContactName("Maria Rossi");
        run("SAVE_ADDRESS");

        assertEquals("Pisa", infData("EDIT1").getCity());
        assertEquals("Maria Rossi", infData("EDIT1").getName());
        assertEquals("Pisa", client.contactsDao.getAddress("EDIT1").getCity());
        // A list entry reads as the name followed by the id in brackets.
        assertEquals("Maria Rossi (EDIT1)", list.getSelectedListEntry().toString());
        assertFalse(panel.isEditable());
    }

    /** Unchanged registrants: name only when the entity type is not 1, org never (AddressPanel locks both alike). */
    @Test
    public void updateOfStoredRegistrantKeepsLockedNameAndOrg() throws Exception {
        // With entity type 2 the name stays editable and the org is locked. The org typed
        // afterwards is therefore not sent, and "Acme" remains.
        create("COMP1", "Acme Srl", "Acme", 2);
        run("EDIT_ADDRESS");
        assertTrue(((JTextField) field(panel, "txtName")).isEditable());
        assertFalse(((JTextField) field(panel, "txtOrg")).isEditable());
        panel.setContactName("Acme Italia Srl");
        panel.setOrg("Other");
        panel.setCity("Pisa");
        run("SAVE_ADDRESS");
        assertEquals("Acme Italia Srl", infData("COMP1").getName());
        assertEquals("Acme", infData("COMP1").getOrg());
        assertEquals("Pisa", infData("COMP1").getCity());

        // With entity type 1 the name is locked as well, so the registry keeps "Mario Rossi".
        create("PERS1", "Mario Rossi", "", 1);
        run("EDIT_ADDRESS");
        assertFalse(((JTextField) field(panel, "txtName")).isEditable());
        panel.setContactName("Someone Else");
        panel.setCity("Pisa");
        run("SAVE_ADDRESS");
        assertEquals("Mario Rossi", infData("PERS1").getName());
        assertEquals("Pisa", infData("PERS1").getCity());
    }

    /** Ticking isRegistrant on a stored contact sends the extension with name and org in one update. */
    @Test
    public void contactTurnedRegistrantSendsExtension() throws Exception {
        create("TURN1", "Acme Srl", "", 0);
        run("EDIT_ADDRESS");
        ((JCheckBox) field(panel, "txtIsRegistrant")).doClick();
        panel.setNationalityCode("IT");
        panel.setEntityType(2);
        panel.setRegCode("01234567890");
        panel.setOrg("Acme");
        run("SAVE_ADDRESS");

        ContactInfoResponseExt ext = infExt("TURN1");
        assertTrue(ext.isRegistrant());
        assertEquals(2, ext.getEntityType());
        assertEquals("01234567890", ext.getRegCode());
        assertEquals("Acme", infData("TURN1").getOrg());
        assertTrue(client.contactsDao.getAddress("TURN1").getIsRegistrant());
        assertFalse(panel.isEditable());
    }

    /** With the registry down, Save of a new contact with an automatic ID says so, returns and stores nothing. */
    @Test(timeout = 60000)
    public void newWithAutomaticIdWhenRegistryIsDownSaysSo() throws Exception {
        // The registry is stopped after the form is filled and before Save, so only the save's
        // commands fail.
        run("NEW_ADDRESS");
        fill("Mario Rossi");
        registry.stop();
        Future<List<String>> shown = answer("OK");
        run("SAVE_ADDRESS");

        // The dialog's message carries the exception. Nothing is stored, and the panel stays
        // editable for another try.
        assertTrue(shown.get().get(0), shown.get().get(0).contains("Exception"));
        assertTrue(client.contactsDao.getListEntries().isEmpty());
        assertTrue(panel.isEditable());
    }

    /** With the registry down, Save of an edited contact says so and keeps the stored one. */
    @Test(timeout = 60000)
    public void editWhenRegistryIsDownSaysSo() throws Exception {
        create("DOWN1", "Mario Rossi", "", 0);
        run("EDIT_ADDRESS");
        panel.setCity("Pisa");
        registry.stop();
        Future<List<String>> shown = answer("OK");
        run("SAVE_ADDRESS");

        assertTrue(shown.get().get(0), shown.get().get(0).contains("Exception"));
        // The stored copy still holds the city from before the edit.
        assertEquals("Firenze", client.contactsDao.getAddress("DOWN1").getCity());
        assertTrue(panel.isEditable());
    }

    @Test
    public void deleteRemovesAtRegistryAndLocally() throws Exception {
        create("DEL1", "Mario Rossi", "", 0);
        create("DEL2", "Luigi Verdi", "", 0);
        // The job deletes the selected contact, which is DEL2, the last one created. EPP result
        // 2303 means the object does not exist. The selection then moves to DEL1.
        run("DELETE_ADDRESS");

        assertEquals(2303, info("DEL2").getResultCode());
        assertNull(client.contactsDao.getAddress("DEL2"));
        assertEquals("DEL1", list.getSelectedListEntry().getContactId());
        assertEquals("DEL1", panel.getContactId());
    }

    /** A delete refused with 2303/9003 drops the contact from the local database and list. */
    @Test
    public void deleteOfContactGoneAtRegistryDropsIt() throws Exception {
        create("GONE1", "Mario Rossi", "", 0);
        // The contact is deleted at the registry behind the frame's back, so the frame's own
        // delete is refused. "No" answers the dialog that reports the refusal.
        client.EPPuplink.sendCommand(new ContactDelete("GONE1"));
        Future<List<String>> shown = answer("No");
        run("DELETE_ADDRESS");

        assertTrue(shown.get().get(0).contains("error occurred while deleting"));
        assertNull(client.contactsDao.getAddress("GONE1"));
        // An index of -1 means nothing is left selected.
        assertEquals(-1, list.getSelectedIndex());
    }

    @Test
    public void checkReportsEachId() throws Exception {
        create("USED1", "Mario Rossi", "", 0);
        // The first answer types both ids, separated by a semicolon, into the input dialog. The
        // second answer closes the report, which is why the report is message 1. The report has
        // one line per id, in the order typed.
        Future<List<String>> shown = answer("USED1;FREE1=>OK", "OK");
        run("CHECK_CONTACT");

        assertEquals("USED1 : NOT Available (In use)\nFREE1 : Available\n", shown.get().get(1));
    }

    @Test
    public void infoShowsRegistryReply() throws Exception {
        create("INFO1", "Mario Rossi", "", 0);
        // The raw info window is not modal, so no answer is queued. It is found by scanning the
        // windows that are showing.
        run("INFO_CONTACT");

        ContactRawInfo shown = null;
        for (Window window : Window.getWindows())
            if (window instanceof ContactRawInfo && window.isShowing())
                shown = (ContactRawInfo) window;
        assertNotNull(shown);
        assertEquals("INFO1", ((JTextField) field(shown, "contactIdTxt")).getText());
        String xml = ((JTextArea) field(shown, "contactRawInfoTxt")).getText();
        assertTrue(xml, xml.contains("infData") && xml.contains("Mario Rossi"));
    }

    @Test
    public void syncImportsContactOrSaysItFailed() throws Exception {
        // The contact exists only at the registry, so the sync has to import it into the local
        // database.
        ContactCreate create = new ContactCreate("SYNC1", "Anna Bianchi", "Via Po 2", "TO", "10100", "Torino", "IT",
                "+39.011123456", "anna@example.it", true);
        assertTrue(client.EPPuplink.sendCommand(create).isSuccessfully());
        Future<List<String>> shown = answer("SYNC1=>OK");
        run("SYNC_CONTACT");
        // This waits until the input dialog has been answered before the database is checked.
        shown.get();

        assertEquals("Torino", client.contactsDao.getAddress("SYNC1").getCity());
        // The entry is selected explicitly before it is read.
        list.setSelectedIndex(0);
        assertEquals("SYNC1", list.getSelectedListEntry().getContactId());

        // For an id the registry does not know, the input dialog is followed by an error dialog
        // whose message names the id. Nothing is stored.
        shown = answer("NOPE1=>OK", "OK");
        run("SYNC_CONTACT");
        assertTrue(shown.get().get(1).contains("NOPE1"));
        assertNull(client.contactsDao.getAddress("NOPE1"));
    }

    @Test
    public void cancelDropsEdits() throws Exception {
        create("CAN1", "Mario Rossi", "", 0);
        run("EDIT_ADDRESS");
        panel.setCity("Pisa");
        // Cancel puts the stored values back in the panel and leaves the database as it was.
        run("CANCEL_ADDRESS");

        assertEquals("Firenze", panel.getCity());
        assertFalse(panel.isEditable());
        assertEquals("Firenze", client.contactsDao.getAddress("CAN1").getCity());
    }
}
