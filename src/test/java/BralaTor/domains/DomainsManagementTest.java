/*
 * End-to-end tests of the domain management frame taken from a client that Harness starts, run
 * against a registry server that Harness starts on a local port for each test. Actions go through
 * actionPerformed and panel buttons. Dialog replies are queued with answer before each action, and
 * the texts those dialogs showed come back in order. Results are checked at the registry, through
 * separate sessions logged in as registrar A or B, and in the client's local domainsDao and
 * contactsDao. Each test starts with an empty database and three contacts made at the registry and
 * imported: AA100 as a registrant, plus AA101 and AA102.
 */
package BralaTor.domains;

import static BralaTor.Harness.answer;
import static BralaTor.Harness.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BralaTor.Harness;
import BralaTor.config.EPPparams;
import BralaTor.contacts.Address;
import BralaTor.domains.transfer.TransferManagement;
import BralaTor.importer.ImportContact;
import BralaTor.main;

import it.nic.epp.client.commands.Command;
import it.nic.epp.client.commands.query.DomainInfo;
import it.nic.epp.client.commands.session.Login;
import it.nic.epp.client.commands.transform.ContactCreate;
import it.nic.epp.client.commands.transform.DomainDelete;
import it.nic.epp.client.commands.transform.DomainTransfer;
import it.nic.epp.client.httpClient.Client;
import it.nic.epp.client.responses.HttpBaseResponse;
import it.nic.epp.client.responses.resData.DomainInfoResponseResData;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.httpclient.URI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import registry.RegistryStandIn;

/** The jobs of "Gestione DOMINI", run through the frame as main builds it, against the stand-in. */
public class DomainsManagementTest {
    private RegistryStandIn registry;
    private main client;
    private DomainsManagement frame;
    private DomainPanel panel;
    private DomainListPanel list;

    @Before
    public void setUp() throws Exception {
        registry = Harness.startRegistry();
        // Tech and name server defaults are blanked before the client starts, so the techs and
        // name servers asserted are only those the tests add.
        EPPparams.setParameter("EppClient.defaultTech", "");
        EPPparams.setParameter("EppClient.defaultNS", "");
        // Cleared before the client starts, so its domain list opens empty.
        Harness.clearDatabase();
        client = Harness.startClient();
        frame = (DomainsManagement) field(client, "domainsManagement");
        panel = (DomainPanel) field(frame, "domainPanel");
        list = (DomainListPanel) field(frame, "addressListPanel");
        // Only AA100 is a registrant, which newDomain relies on when it matches "AA1".
        contact("AA100", true);
        contact("AA101", false);
        contact("AA102", false);
    }

    @After
    public void tearDown() {
        registry.stop();
    }

    private List<String> act(String command, String... answers) throws Exception {
        // Queued before the action so each dialog it opens is answered in order; get waits for
        // them and returns the texts shown, index i for the i-th dialog.
        Future<List<String>> shown = answer(answers);
        frame.actionPerformed(new ActionEvent(frame, 0, command));
        return shown.get();
    }

    private List<String> click(String button, String... answers) throws Exception {
        // Like act, but presses a private button of the panel such as setRegistrant, addAdmin or
        // addTech.
        Future<List<String>> shown = answer(answers);
        ((JButton) field(panel, button)).doClick();
        return shown.get();
    }

    private void contact(String id, boolean registrant) throws Exception {
        contact(client, id, registrant);
    }

    /** A contact created at the registry by the client's registrar and imported into the local database. */
    private void contact(main client, String id, boolean registrant) throws Exception {
        // Created through the client's own uplink, so the contact belongs to the client's
        // registrar.
        ContactCreate create = new ContactCreate(id, "Name " + id, "Via Roma 1", "PI", "56100", "Pisa", "IT", "+39.050123456", "x@example.it", true);
        if (registrant)
            create.setExtRegistrant("IT", 1, "RSSMRA80A01G702X");
        assertTrue(client.EPPuplink.sendCommand(create).isSuccessfully());
        // Importing puts it in the local contacts, which the contact choices in the panel list.
        assertTrue(new ImportContact(client, id).execute());
    }

    /** Sends a command in a session of its own, as registrar A or B. */
    private HttpBaseResponse registry(String user, Command command) throws Exception {
        Client session = new Client(new URI("http://127.0.0.1:" + registry.getPort() + "/", false));
        // The login is asserted, so a failed login shows up here rather than as an odd result of
        // the command.
        assertTrue(session.sendCommand(new Login(user, user.equals(Harness.A) ? Harness.A_PW : Harness.B_PW)).isSuccessfully());
        return session.sendCommand(command);
    }

    private DomainInfoResponseResData registryInfo(String name) throws Exception {
        // Read as A, the registrar whose client creates the domains here.
        return (DomainInfoResponseResData) registry(Harness.A, new DomainInfo(name)).getResponseResData();
    }

    /** New, the contacts chosen in ContactSelection, then Save; the registry gets no statuses on create. */
    private void newDomain(String name, String... nameServers) throws Exception {
        act("NEW_ADDRESS");
        panel.setDomainName(name);
        // the last entry that "AA1" matches is chosen: AA100, the only registrant listed
        click("setRegistrant", "AA1=>OK");
        click("addAdmin", "AA101=>OK");
        click("addTech", "AA102=>OK");
        // Name servers are set directly, each as name@address@address.
        panel.setNameServer(nameServers);
        panel.setAuthInfo("secret-1");
        ((JList) field(panel, "txtStatus")).setSelectedIndices(new int[] {0});
        act("SAVE_ADDRESS");
    }

    private void select(String name) {
        // Walks the indexes while setSelectedIndex returns the index asked for, stopping at the
        // first one it does not.
        for (int i = 0; list.setSelectedIndex(i) == i; i++)
            if (list.getSelectedListEntry().getDomainName().equals(name))
                return;
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void newAndSaveCreatesTheDomain() throws Exception {
        newDomain("example.it", "ns1.example.it@192.0.2.1@2001:db8::1", "ns2.example.com");

        DomainInfoResponseResData info = registryInfo("example.it");
        assertEquals("AA100", info.getRegistrant());
        assertArrayEquals(new String[] {"AA101"}, info.getAdmins());
        assertArrayEquals(new String[] {"AA102"}, info.getTechs());
        // getIp(1) is the second address of ns1, the IPv6 one.
        assertEquals("2001:db8::1", info.getNs()[0].getIp(1).address);
        assertEquals("ns2.example.com", info.getNs()[1].getName());
        assertEquals("secret-1", info.getAuthInfo());

        Domain stored = client.domainsDao.getDomain("example.it");
        assertEquals("AA100", stored.getRegistrant());
        assertEquals("[ns1.example.it@192.0.2.1@2001:db8::1, ns2.example.com]", Arrays.toString(stored.getNameServer()));
        assertEquals("[0]", stored.getNewStatusV().toString());
        // The local expiry equals the registry's expiry date.
        assertEquals(info.getExDate().getTime(), stored.getExpire());
        assertEquals("example.it", list.getSelectedListEntry().getDomainName());
        assertFalse(panel.isEditable());
    }

    @Test
    public void editAndSaveSendsTheChanges() throws Exception {
        newDomain("example.it", "ns1.example.it@192.0.2.1@2001:db8::1", "ns2.example.com", "ns4.example.it@192.0.2.4");
        // An Edit and Save with no changes sends status 0 chosen at creation, which the registry
        // shows as clientDeleteProhibited.
        act("EDIT_ADDRESS");
        act("SAVE_ADDRESS");
        assertEquals("clientDeleteProhibited", registryInfo("example.it").getStatus(0));
        contact("AA103", true);
        contact("AA104", false);
        act("EDIT_ADDRESS");
        // A registrant change is refused while the authInfo is unchanged; OK closes that message.
        assertEquals("The AuthInfo code needs to be changed first.", click("setRegistrant", "OK").get(0));
        ((JTextField) field(panel, "txtAuthInfo")).setText("secret-2");
        click("setRegistrant", "AA103=>OK");
        click("addAdmin", "AA104=>OK");
        // AA101 leaves the admins and is added as a tech, so admins become [AA104] and techs
        // [AA102, AA101], in the order added.
        panel.adminModel.removeElement("AA101");
        click("addTech", "AA101=>OK");
        // ns1 keeps its addresses in another order, ns2 goes, ns4 changes address, ns3 is new
        panel.setNameServer(new String[] {"ns1.example.it@2001:db8::1@192.0.2.1", "ns4.example.it@192.0.2.44", "ns3.example.net"});
        ((JList) field(panel, "txtStatus")).setSelectedIndices(new int[] {1, 2});
        act("SAVE_ADDRESS");

        DomainInfoResponseResData info = registryInfo("example.it");
        assertEquals("AA103", info.getRegistrant());
        assertArrayEquals(new String[] {"AA104"}, info.getAdmins());
        assertArrayEquals(new String[] {"AA102", "AA101"}, info.getTechs());
        assertEquals("[clientTransferProhibited, clientUpdateProhibited]", Arrays.toString(info.getStatuses()));
        assertEquals("secret-2", info.getAuthInfo());
        assertEquals(3, info.getNsSize());
        // Index 1 is ns4, now carrying its changed address.
        assertEquals("192.0.2.44", info.getNs()[1].getIp(0).address);

        Domain stored = client.domainsDao.getDomain("example.it");
        assertEquals("AA103", stored.getRegistrant());
        assertEquals("[AA104]", Arrays.toString(stored.getAdmin()));
        assertEquals("secret-2", stored.getAuthInfo());
        assertEquals("[1, 2]", stored.getNewStatusV().toString());
        assertFalse(panel.isEditable());
    }

    /**
     * The registrant change goes first on an update of its own: refused, nothing else is sent;
     * accepted, it stays when the update of the other changes is refused. Each refusal shows the
     * registry's reply and reloads the stored domain.
     */
    @Test
    public void registrantChangeGoesFirstOnItsOwn() throws Exception {
        newDomain("example.it");
        contact("AA103", true);
        // ZZ998 and ZZ999 exist only in the local database, so the registry refuses any update
        // that names them.
        for (String id : new String[] {"ZZ998", "ZZ999"}) {
            Address unknown = new Address();
            unknown.setContactId(id);
            unknown.setIsRegistrant(true);
            client.contactsDao.saveRecord(unknown);
        }
        act("EDIT_ADDRESS");
        ((JTextField) field(panel, "txtAuthInfo")).setText("secret-2");
        click("setRegistrant", "ZZ999=>OK");
        click("addTech", "AA101=>OK");
        // Yes answers the confirmation and OK the refusal, which names ZZ999; the registry keeps
        // AA100, one tech and secret-1, so the added tech was never sent.
        assertTrue(act("SAVE_ADDRESS", "Yes", "OK").get(1).contains("ZZ999"));
        DomainInfoResponseResData info = registryInfo("example.it");
        assertEquals("AA100", info.getRegistrant());
        assertEquals(1, info.getTechsSize());
        assertEquals("secret-1", info.getAuthInfo());
        // After the refusal the panel is reloaded from the stored domain.
        assertEquals("AA100", ((JTextField) field(panel, "txtRegistrant")).getText());

        act("EDIT_ADDRESS");
        ((JTextField) field(panel, "txtAuthInfo")).setText("secret-3");
        click("setRegistrant", "AA103=>OK");
        click("addTech", "ZZ998=>OK");
        // The registrant change with secret-3 is accepted and stays, while the update adding ZZ998
        // as tech is refused.
        assertTrue(act("SAVE_ADDRESS", "Yes", "OK").get(1).contains("ZZ998"));
        info = registryInfo("example.it");
        assertEquals("AA103", info.getRegistrant());
        assertEquals("secret-3", info.getAuthInfo());
        assertEquals(1, info.getTechsSize());
        // The reload drops the refused tech from the panel as well.
        assertEquals(1, panel.techModel.getSize());
    }

    @Test
    public void cancelDropsTheEdits() throws Exception {
        newDomain("example.it");
        act("EDIT_ADDRESS");
        ((JTextField) field(panel, "txtAuthInfo")).setText("secret-2");
        click("addTech", "AA101=>OK");
        // Cancel in the contact choice adds no admin.
        click("addAdmin", "AA102=>Cancel");
        assertEquals(1, panel.adminModel.getSize());
        act("CANCEL_ADDRESS");

        assertEquals("secret-1", ((JTextField) field(panel, "txtAuthInfo")).getText());
        assertEquals(1, panel.techModel.getSize());
        assertFalse(panel.isEditable());
        // Save after Cancel sends nothing, so the registry keeps secret-1.
        act("SAVE_ADDRESS");
        assertEquals("secret-1", registryInfo("example.it").getAuthInfo());
    }

    /** The deleted domain stays listed and shown as pendingDelete (99), also through a later save. */
    @Test
    public void deleteLeavesTheDomainPendingDelete() throws Exception {
        newDomain("example.it");
        act("EDIT_ADDRESS");
        ((JList) field(panel, "txtStatus")).clearSelection();
        act("SAVE_ADDRESS");
        act("DELETE_ADDRESS", "Yes");

        assertEquals("pendingDelete", registryInfo("example.it").getStatus(0));
        assertEquals("[99]", client.domainsDao.getDomain("example.it").getNewStatusV().toString());
        assertEquals("example.it", list.getSelectedListEntry().getDomainName());
        act("EDIT_ADDRESS");
        act("SAVE_ADDRESS");
        // A later Save keeps 99 in the local status list.
        assertEquals("[99]", client.domainsDao.getDomain("example.it").getNewStatusV().toString());
        assertTrue(((JLabel) field(panel, "lblIsPendingDelete")).isEnabled());
    }

    /** A refused delete shows the registry's XML; a domain no longer ours leaves the list. */
    @Test
    public void refusedDeleteShowsTheReplyAndDropsADomainNoLongerOurs() throws Exception {
        newDomain("example.it");
        act("EDIT_ADDRESS");
        // This Edit and Save sets clientDeleteProhibited on example.it, so its delete below is
        // refused.
        act("SAVE_ADDRESS");
        newDomain("other.it");
        assertEquals("other.it", list.getSelectedListEntry().getDomainName());
        select("example.it");
        // Two confirmations, then OK on the reply, whose XML names the blocking status; both
        // domains stay local.
        List<String> shown = act("DELETE_ADDRESS", "Yes", "Yes", "OK");
        assertTrue(shown.get(2).contains("clientDeleteProhibited is set"));
        assertEquals(2, client.domainsDao.getListEntries().size());

        // B requests other.it with its authInfo and A approves, so other.it passes to B.
        DomainTransfer request = new DomainTransfer("other.it");
        request.setAuthInfo("secret-1");
        request.setTransferRequest();
        assertEquals(1001, registry(Harness.B, request).getResultCode());
        DomainTransfer approve = new DomainTransfer("other.it");
        approve.setTransferApprove();
        assertTrue(registry(Harness.A, approve).isSuccessfully());
        select("other.it");
        // This refusal carries 9085 and removes other.it locally; the selection moves to
        // example.it.
        shown = act("DELETE_ADDRESS", "Yes", "Yes", "OK");
        assertTrue(shown.get(2).contains("9085"));
        assertNull(client.domainsDao.getDomain("other.it"));
        assertEquals("example.it", list.getSelectedListEntry().getDomainName());
        assertEquals("example.it", panel.getDomainName());
    }

    @Test
    public void checkTellsWhichNamesAreFree() throws Exception {
        newDomain("example.it");
        // Names go in one ';'-separated reply, and the second dialog lists one line per name.
        List<String> shown = act("CHECK_DOMAIN", "example.it;free.it=>OK", "OK");
        assertEquals("example.it : NOT Available (Domain exists)\nfree.it : Available\n", shown.get(1));
    }

    @Test
    public void infoShowsTheRegistryReply() throws Exception {
        newDomain("example.it");
        act("INFO_DOMAIN");
        for (Window window : Window.getWindows())
            if (window instanceof DomainRawInfo && window.isShowing()) {
                assertTrue(((JTextArea) field(window, "domainRawInfoTxt")).getText().contains("<domain:registrant>AA100</"));
                // The info window is not closed by the action, so the test disposes it once found.
                window.dispose();
                return;
            }
        throw new AssertionError("no info window");
    }

    /** Save and Info of a domain the registry no longer has show the reply; Info drops it. */
    @Test
    public void refusedSaveAndInfoOfAMissingDomain() throws Exception {
        Domain local = new Domain();
        local.setDomainName("gone.it");
        // Saved only locally, so the registry does not know gone.it.
        client.domainsDao.saveRecord(local);
        frame.setVisible(true);
        select("gone.it");
        act("EDIT_ADDRESS");
        assertTrue(act("SAVE_ADDRESS", "Yes", "OK").get(1).contains("9036"));
        // Info gets the same refusal and removes the local record, leaving nothing selected.
        List<String> shown = act("INFO_DOMAIN", "Yes", "OK");
        assertTrue(shown.get(1).contains("9036"));
        assertNull(client.domainsDao.getDomain("gone.it"));
        assertNull(list.getSelectedListEntry());
        frame.setVisible(false);
    }

    @Test
    public void syncImportsADomainWithItsContacts() throws Exception {
        newDomain("example.it");
        contact("AA105", false);
        act("EDIT_ADDRESS");
        click("addTech", "AA105=>OK");
        act("SAVE_ADDRESS");
        // With the local database emptied, the sync must rebuild the domain and its contacts from
        // the registry.
        Harness.clearDatabase();

        act("SYNC_DOMAIN", "example.it=>OK");
        Domain stored = client.domainsDao.getDomain("example.it");
        assertEquals("[AA102, AA105]", Arrays.toString(stored.getTech()));
        // The registry's clientDeleteProhibited comes back as status 0.
        assertEquals("[0]", stored.getNewStatusV().toString());
        assertEquals("Name AA105", client.contactsDao.getAddress("AA105").getContactName());
        // Imported contacts keep their registrant flag.
        assertTrue(client.contactsDao.getAddress("AA100").getIsRegistrant());
        assertEquals(0, list.setSelectedIndex(0));

        assertTrue(act("SYNC_DOMAIN", "nowhere.it=>OK", "OK").get(1).contains("non esiste"));
        // The account switches to B before B's client starts, and that client is then refused the
        // sync of A's domain.
        Harness.useAccount(Harness.B, Harness.B_PW);
        DomainsManagement framesOfB = (DomainsManagement) field(Harness.startClient(), "domainsManagement");
        Future<List<String>> shown = answer("example.it=>OK", "OK");
        framesOfB.actionPerformed(new ActionEvent(framesOfB, 0, "SYNC_DOMAIN"));
        assertTrue(shown.get().get(1).contains("appartiene ad un altro Registrar"));
    }

    @Test
    public void restoreBringsBackADeletedDomain() throws Exception {
        newDomain("example.it");
        // Deleted directly at the registry, so the local record is left as it was.
        assertTrue(registry(Harness.A, new DomainDelete("example.it")).isSuccessfully());

        List<String> shown = act("RESTORE_DOMAIN", "example.it=>OK", "OK");
        assertTrue(shown.get(1).contains("successfully Restored"));
        assertEquals("ok", registryInfo("example.it").getStatus(0));
        // After the restore the registry status is ok and the local status list is empty.
        assertEquals("[]", client.domainsDao.getDomain("example.it").getNewStatusV().toString());
        // A second restore is refused, the domain being out of redemption.
        assertTrue(act("RESTORE_DOMAIN", "example.it=>OK", "OK").get(1).contains("not in redemptionPeriod"));
    }

    @Test
    public void refusedCreateShowsTheReply() throws Exception {
        newDomain("example.it");
        act("NEW_ADDRESS");
        panel.setDomainName("example.it");
        // Creating the same name again is refused, and the registry's XML is shown.
        assertTrue(act("SAVE_ADDRESS", "Yes", "OK").get(1).contains("<result code=\"2302\">"));
        assertEquals(1, client.domainsDao.getListEntries().size());
        // Nothing is added locally and the panel stays editable for another try.
        assertTrue(panel.isEditable());
    }

    /** B's client, and its transfer window opened from B's "Gestione DOMINI", filled in. */
    private TransferManagement transferWindow(String name, String authInfo) throws Exception {
        // The account is set to B each time, before B's client is started or reused.
        Harness.useAccount(Harness.B, Harness.B_PW);
        // Started once per test: JUnit builds a new test instance for every test, so clientOfB
        // starts null.
        clientOfB = clientOfB != null ? clientOfB : Harness.startClient();
        DomainsManagement framesOfB = (DomainsManagement) field(clientOfB, "domainsManagement");
        framesOfB.actionPerformed(new ActionEvent(framesOfB, 0, "TRANSFER_ADDRESS"));
        TransferManagement opened = null;
        // The last showing TransferManagement in the window list is taken as the one just opened.
        for (Window window : Window.getWindows())
            if (window instanceof TransferManagement && window.isShowing())
                opened = (TransferManagement) window; // the last one opened
        Object form = field(opened, "domainTransferPanel");
        ((JTextField) field(form, "txtDomainName")).setText(name);
        ((JTextField) field(form, "txtAuthInfo")).setText(authInfo);
        return opened;
    }

    private main clientOfB;

    private List<String> request(TransferManagement window, String... answers) throws Exception {
        Future<List<String>> shown = answer(answers);
        window.actionPerformed(new ActionEvent(window, 0, "SAVE_ADDRESS"));
        return shown.get();
    }

    @Test
    public void transferRequestAndCancel() throws Exception {
        newDomain("example.it");
        TransferManagement window = transferWindow("example.it", "wrong");
        // With the wrong authInfo the refusal is shown and the window stays open.
        assertTrue(request(window, "Yes", "OK").get(1).contains("Invalid authInfo"));
        assertTrue(window.isDisplayable());
        ((JTextField) field(field(window, "domainTransferPanel"), "txtAuthInfo")).setText("secret-1");
        // A successful request closes the window and leaves the domain pendingTransfer.
        assertTrue(request(window, "OK").get(0).contains("successfully requested"));
        assertFalse(window.isDisplayable());
        assertEquals("pendingTransfer", registryInfo("example.it").getStatus(0));

        window = transferWindow("example.it", "secret-1");
        ((JCheckBox) field(field(window, "domainTransferPanel"), "txtIsCancel")).doClick();
        assertTrue(request(window, "OK").get(0).contains("successfully cancelled"));
        assertEquals("ok", registryInfo("example.it").getStatus(0));
    }

    @Test
    public void transferTradeGivesTheNewRegistrantAndAuthInfo() throws Exception {
        newDomain("example.it");
        TransferManagement window = transferWindow("example.it", "secret-1");
        // BB100 is made by B's client, so it belongs to B.
        contact(clientOfB, "BB100", true);
        Object form = field(window, "domainTransferPanel");
        ((JCheckBox) field(form, "txtIsTrade")).doClick();
        Future<List<String>> shown = answer("BB100=>OK");
        ((JButton) field(form, "setRegistrant")).doClick();
        shown.get();
        ((JTextField) field(form, "txtNewAuthInfo")).setText("secret-9");
        assertTrue(request(window, "OK").get(0).contains("successfully requested"));

        DomainTransfer approve = new DomainTransfer("example.it");
        approve.setTransferApprove();
        assertTrue(registry(Harness.A, approve).isSuccessfully());
        DomainInfoResponseResData info = (DomainInfoResponseResData) registry(Harness.B, new DomainInfo("example.it")).getResponseResData();
        assertEquals("BB100", info.getRegistrant());
        assertEquals("secret-9", info.getAuthInfo());
    }

    @Test
    public void bulkTransferRequestsEachLine() throws Exception {
        newDomain("one.it");
        newDomain("two.it");
        TransferManagement window = transferWindow("", "");
        ((JTabbedPane) field(window, "transferTab")).setSelectedIndex(1);
        Object bulk = field(window, "bulkTransferPanel");
        String line = ((JLabel) field(bulk, "lblAuthInfo")).getText().replace("authinfo", "secret-1"); // as the tab shows it
        // a blank line is skipped, a line that is not domain:authinfo is reported, and the next lines still go
        ((JTextArea) field(bulk, "bulkRequestField")).setText(line.replace("domain", "one.it") + "\n\nthree.it\n" + line.replace("domain", "two.it") + "\n");
        // Three dialogs are answered: the second reports the bad line and the third the two.it
        // request.
        List<String> shown = request(window, "OK", "OK", "OK");
        assertEquals("\"three.it\" is not domain:authinfo.", shown.get(1));
        assertTrue(shown.get(2).contains("requested for two.it"));
        assertEquals("pendingTransfer", registryInfo("one.it").getStatus(0));
        assertEquals("pendingTransfer", registryInfo("two.it").getStatus(0));
        window.dispose();
    }

    /** A save or transfer that cannot reach the registry says so; the edits and the window stay. */
    @Test
    public void unreachableRegistryIsReported() throws Exception {
        newDomain("example.it");
        TransferManagement window = transferWindow("example.it", "secret-1");
        act("EDIT_ADDRESS");
        ((JTextField) field(panel, "txtAuthInfo")).setText("secret-2");
        // The transfer window was opened while the registry ran; stopping it now makes every later
        // send fail to connect.
        registry.stop();

        assertTrue(act("SAVE_ADDRESS", "OK").get(0).contains("ConnectException"));
        // After the failed save the panel stays editable and keeps its edits.
        assertTrue(panel.isEditable());
        assertEquals("secret-2", ((JTextField) field(panel, "txtAuthInfo")).getText());
        assertTrue(request(window, "OK").get(0).contains("ConnectException"));
        assertTrue(window.isDisplayable());
        ((JTabbedPane) field(window, "transferTab")).setSelectedIndex(1);
        ((JTextArea) field(field(window, "bulkTransferPanel"), "bulkRequestField")).setText("example.it:secret-1");
        // A bulk failure is reported prefixed by the domain of its line.
        assertTrue(request(window, "OK").get(0).startsWith("example.it: java.net.ConnectException"));
        window.dispose();
    }
}
