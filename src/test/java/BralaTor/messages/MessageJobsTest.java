package BralaTor.messages;

import static BralaTor.Harness.*;
import static org.junit.Assert.*;

import BralaTor.config.EPPparams;
import BralaTor.importer.ImportDomain;
import BralaTor.main;

import it.nic.epp.client.commands.Command;
import it.nic.epp.client.commands.query.DomainInfo;
import it.nic.epp.client.commands.query.Poll;
import it.nic.epp.client.commands.session.Login;
import it.nic.epp.client.commands.transform.ContactCreate;
import it.nic.epp.client.commands.transform.DomainCreate;
import it.nic.epp.client.commands.transform.DomainDelete;
import it.nic.epp.client.commands.transform.DomainTransfer;
import it.nic.epp.client.httpClient.Client;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.Timer;

import org.apache.commons.httpclient.URI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import registry.RegistryStandIn;

/**
 * The registry messages' jobs, from the client's start. A's and B's clients run one after the
 * other; the registry state is set up through second sessions of the library's own Client.
 */
public class MessageJobsTest {
    private RegistryStandIn registry;
    private main client;

    @Before
    public void setUp() throws Exception {
        registry = startRegistry();
        clearDatabase();
    }

    @After
    public void tearDown() {
        // Tests that never start a client leave this null, so no logout is sent.
        if (client != null)
            client.EPPuplink.logout();
        // Every window is disposed, detail windows included, so none is left over for open() to
        // find in the next test.
        for (Window window : Window.getWindows())
            window.dispose();
        registry.stop();
    }

    @Test
    public void messagesArriveInTheListByThemselves() throws Exception {
        transferRequested("uno.it");
        client = startClient();
        // Each pair holds an action command for actionPerformed and the name of the field holding
        // the window that command must show.
        String[][] buttons = {{"DOMAINS", "domainsManagement"}, {"CONTACTS", "contactsManagement"}, {"MESSAGES", "messageManagement"}};
        for (String[] button : buttons) {
            client.actionPerformed(new ActionEvent(client, 0, button[0]));
            assertTrue(((Window) field(client, button[1])).isShowing());
        }
        // A row joins table columns 2, 3 and 4 (see rows()). The two flags read "no" here and turn
        // to "si" in the later tests, once the message is opened and acked.
        assertEquals("[Domain transfer requested no no]", rows().toString());
        assertTrue(client.messagesDao.getMessages().get(0).getXml().contains("<domain:trStatus>pending</domain:trStatus>"));
    }

    @Test
    public void openingAMessageMarksItRead() throws Exception {
        transferRequested("uno.it");
        client = startClient();
        open(0);
        client.EPPuplink.doPoll(); // the same head again: neither stored twice nor reset
        // There is still one row, and its read flag is set by the opening at 80.
        assertEquals("[Domain transfer requested si no]", rows().toString());
        assertTrue(client.messagesDao.getMessages().get(0).getRead());
    }

    @Test
    public void ackAcknowledgesAndTheNextArrives() throws Exception {
        transferRequested("uno.it");
        transferRequested("due.it");
        client = startClient();
        ((JButton) field(open(0), "btnAck")).doClick();
        // After the ack, the first row has both flags set, and due.it's request, now at the head,
        // arrives as a second row.
        assertEquals("[Domain transfer requested si si, Domain transfer requested no no]", rows().toString());
        // A separate session of A polls to show that the registry queue now has due.it at its
        // head.
        assertTrue(headOfQueue(session(A, A_PW)).contains("due.it"));
    }

    @Test
    public void outboundTransferIsApprovedOrRejectedAndAcked() throws Exception {
        transferRequested("uno.it");
        transferRequested("due.it");
        client = startClient();
        // Row 0 (uno.it) is answered "Yes" and row 1 (due.it) "No". The checks at 106 and 107 show
        // that Yes approves the transfer and No rejects it.
        press(open(0), "btnTransfer", "Yes");
        press(open(1), "btnTransfer", "No");
        for (Message message : client.messagesDao.getMessages().subList(0, 2))
            assertTrue(message.getActioned() && message.getAck());
        Client b = session(B, B_PW);
        assertTrue(send(b, new DomainInfo("uno.it")).isSuccessfully());
        // B's transfer command on due.it answers with the clientRejected status left by the
        // refusal.
        assertTrue(send(b, new DomainTransfer("due.it")).toString().contains("clientRejected"));
    }

    @Test
    public void outboundTransferNotSentIsNeitherActionedNorAcked() throws Exception {
        transferRequested("uno.it");
        client = startClient();
        // The registry is stopped after the client has fetched its message, so neither answer
        // reaches it.
        registry.stop();
        // The answers go first to the confirmation dialog and then "OK" to a second dialog.
        // Element 1 is that second dialog's text, which must name an exception.
        assertTrue(press(open(0), "btnTransfer", "Yes", "OK").get(1).contains("Exception"));
        assertTrue(press(open(0), "btnTransfer", "No", "OK").get(1).contains("Exception"));
        Message message = client.messagesDao.getMessages().get(0);
        // Neither failed send set the flags, which is why row 0 could be opened and tried again at
        // 116.
        assertFalse(message.getActioned() || message.getAck());
    }

    @Test
    public void approvedInboundTransferIsSavedOnB() throws Exception {
        transferRequested("uno.it");
        // A approves before B's client starts, so B's queue holds the approval notice instead of
        // the request.
        approve(session(A, A_PW), "uno.it");
        useAccount(B, B_PW);
        client = startClient();
        assertEquals("[Domain transfer approved no no]", rows().toString());
        // No answers are given, so this press is expected to open no dialog. It saves the domain
        // with the registrant AA10 that createDomain gave it, then acks.
        press(open(0), "btnTransfer");
        assertEquals("AA10", client.domainsDao.getDomain("uno.it").getRegistrant());
        assertTrue(client.messagesDao.getMessages().get(0).getAck());
    }

    @Test
    public void domainTransferredAwayIsDeletedFromA() throws Exception {
        Client a = session(A, A_PW);
        // The domain is created through a library session and then imported, so the client's local
        // database holds it.
        createDomain(a, "uno.it");
        client = startClient();
        assertTrue(new ImportDomain(client, false).execute("uno.it"));
        request("uno.it");
        // The client has been running since 137. A's own session acks the request notice, so row 0
        // is the approval notice polled at 142.
        send(a, ack(headOfQueueId(a)));
        approve(a, "uno.it");
        client.EPPuplink.doPoll(); // as the interval poll does
        press(open(0), "btnTransfer");
        assertNull(client.domainsDao.getDomain("uno.it"));
        assertEquals("[Domain transfer approved si si]", rows().toString());
    }

    @Test
    public void deletedAndAutoRenewMessagesRunTheirActions() throws Exception {
        registry.stop();
        registry = startRegistry("expiry=2", "autoRenewPeriod=0", "redemptionPeriod=1");
        client = startClient();
        createDomain(client.EPPuplink, "uno.it");
        createDomain(client.EPPuplink, "due.it");
        new ImportDomain(client, false).execute("uno.it");
        new ImportDomain(client, false).execute("due.it");
        // The old expiry is kept to show later that the auto-renew action moved it forward.
        Date expire = client.domainsDao.getDomain("uno.it").getExpire();
        // EPP's 1001 result means the action is pending, so due.it is not removed at once.
        assertEquals(1001, client.EPPuplink.sendCommand(new DomainDelete("due.it")).getResultCode());
        Thread.sleep(2300);
        client.EPPuplink.doPoll();
        // btnOther runs the message's own action. For row 0, the auto-renew notice, it updates the
        // expiry. For row 1, the deleted notice, it removes due.it locally.
        press(open(0), "btnOther");
        assertTrue(client.domainsDao.getDomain("uno.it").getExpire().after(expire));
        press(open(1), "btnOther");
        assertNull(client.domainsDao.getDomain("due.it"));
        // Only the first two rows are compared.
        assertEquals("[autoRenewPeriod is expired si si, Domain has been deleted si si]", rows().subList(0, 2).toString());
    }

    @Test
    public void wrongPasswordLeavesTheSessionDown() throws Exception {
        useAccount(A, "wrong");
        client = startClient();
        assertSessionDown();
    }

    @Test
    public void sessionGoesDownWhenTheRegistryStopsAnswering() throws Exception {
        client = startClient();
        registry.stop();
        // The listener of the poll timer is run directly, so the test need not wait for the
        // interval.
        Timer poll = (Timer) field(client.EPPuplink, "pollTimer");
        poll.getActionListeners()[0].actionPerformed(null); // the interval poll
        assertSessionDown();
    }

    @Test
    public void sessionGoesThroughTheProxyOnlyWhenHostAndPortAreSet() throws Exception {
        // The server URI is saved so the finally block can restore it and clear both proxy
        // parameters, which later tests share.
        String registryURI = EPPparams.getParameter("EppClient.serverURI");
        try {
            // Only the host is set. The check at 190 shows that the session still comes up without
            // a port.
            EPPparams.setParameter("EppClient.proxyHost", "127.0.0.1");
            client = startClient();
            assertTrue(((Timer) field(client.EPPuplink, "pollTimer")).isRunning());
            // The first client is logged out before the field is overwritten, since tearDown logs
            // out only the last one.
            client.EPPuplink.logout();
            EPPparams.setParameter("EppClient.proxyPort", String.valueOf(registry.getPort()));
            EPPparams.setParameter("EppClient.serverURI", "http://127.0.0.1:1/"); // reached only through the proxy
            client = startClient();
            assertTrue(((Timer) field(client.EPPuplink, "pollTimer")).isRunning());
        } finally {
            EPPparams.setParameter("EppClient.proxyHost", "");
            EPPparams.setParameter("EppClient.proxyPort", "");
            EPPparams.setParameter("EppClient.serverURI", registryURI);
        }
    }

    /**
     * A session counts as down when both management frames hide their addressActionPanel and the
     * poll timer has stopped.
     */
    private void assertSessionDown() throws Exception {
        for (String frame : new String[] {"domainsManagement", "contactsManagement"})
            assertFalse(((Component) field(field(client, frame), "addressActionPanel")).isVisible());
        assertFalse(((Timer) field(client.EPPuplink, "pollTimer")).isRunning());
    }

    // ---- registry state, set up through a session of the library alone

    private static Client session(String user, String password) throws Exception {
        // This library Client is separate from the client under test but uses the same serverURI.
        // Its login must succeed.
        Client session = new Client(new URI(EPPparams.getParameter("EppClient.serverURI"), false));
        assertTrue(session.sendCommand(new Login(user, password)).isSuccessfully());
        return session;
    }

    private static it.nic.epp.client.responses.HttpBaseResponse send(Object via, Command command) throws Exception {
        // The via argument is either a library Client or the client's EPPuplink. Any other object
        // fails the cast.
        return via instanceof Client ? ((Client) via).sendCommand(command) : ((BralaTor.uplink.EPPuplink) via).sendCommand(command);
    }

    /** A's domain, with A's contact AA10 in every role and authInfo "pw-" + name. */
    private static void createDomain(Object a, String name) throws Exception {
        // The contact create's result is not checked, so when AA10 already exists, as in the test
        // that creates two domains, the domain create still goes ahead.
        send(a, new ContactCreate("AA10", "Anna Rossi", "Via Roma 1", "PI", "56100", "Pisa", "IT", "+39.050111", "a@rossi.it", true));
        DomainCreate domain = new DomainCreate(name);
        domain.setRegistrant("AA10");
        domain.addAdmin("AA10");
        domain.addTech("AA10");
        domain.setAuthInfo("pw-" + name);
        assertEquals(1000, send(a, domain).getResultCode());
    }

    /** A's new domain, whose transfer B requests. */
    private static void transferRequested(String name) throws Exception {
        // Each call logs in a new session of A.
        createDomain(session(A, A_PW), name);
        request(name);
    }

    private static void request(String name) throws Exception {
        DomainTransfer request = new DomainTransfer(name);
        request.setAuthInfo("pw-" + name);
        request.setTransferRequest();
        // B sends the authInfo that createDomain set, "pw-" plus the name. Result 1001 leaves the
        // transfer pending, which queues a notice for A.
        assertEquals(1001, send(session(B, B_PW), request).getResultCode());
    }

    private static void approve(Client a, String name) throws Exception {
        DomainTransfer approve = new DomainTransfer(name);
        approve.setTransferApprove();
        assertEquals(1000, send(a, approve).getResultCode());
    }

    private static String headOfQueue(Client session) throws Exception {
        // A poll without an ack only reads the head and leaves it in place.
        return send(session, new Poll()).toString();
    }

    private static String headOfQueueId(Client session) throws Exception {
        // This id is the one ack() expects.
        return send(session, new Poll()).getMsgQId();
    }

    private static Poll ack(String id) throws Exception {
        Poll ack = new Poll();
        ack.setAck(id);
        return ack;
    }

    // ---- the message list and details

    private List<String> rows() throws Exception {
        // Columns 2, 3 and 4 hold the description and the two flags that the assertions compare.
        NotEditableTableModel model = (NotEditableTableModel) field(field(client, "messageManagement"), "tableModel");
        List<String> rows = new ArrayList<String>();
        for (int row = 0; row < model.getRowCount(); row++)
            rows.add(model.getValueAt(row, 2) + " " + model.getValueAt(row, 3) + " " + model.getValueAt(row, 4));
        return rows;
    }

    /** Opens the row's detail as a double click does, and returns it. */
    private MessageDetail open(int row) throws Exception {
        // Earlier detail windows are disposed so the search below finds the one openMessage has
        // just shown.
        for (Window window : Window.getWindows())
            if (window instanceof MessageDetail)
                window.dispose();
        ((MessageManagement) field(client, "messageManagement")).openMessage(row);
        for (Window window : Window.getWindows())
            if (window instanceof MessageDetail && window.isShowing())
                return (MessageDetail) window;
        throw new AssertionError("no detail for row " + row);
    }

    /** Releases the mouse on one of the detail's buttons, answering the dialogs it opens; gives their messages. */
    private static List<String> press(MessageDetail detail, String button, String... answers) throws Exception {
        // The answering Future is set up before the press because the dialogs open while the press
        // runs. With no answers, no dialog is expected.
        Future<List<String>> shown = answers.length > 0 ? answer(answers) : null;
        JButton pressed = (JButton) field(detail, button);
        // The button gets a mouse-released event (one click, button 1) rather than doClick, so it
        // is the detail's mouse-release handling that runs.
        pressed.dispatchEvent(new MouseEvent(pressed, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        // It returns null when no answers were given.
        return shown != null ? shown.get() : null;
    }
}
