package BralaTor.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BralaTor.Harness;
import BralaTor.config.EPPparams;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.List;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import registry.RegistryStandIn;

/**
 * The accreditation runs behind the licence check, as the test window starts them once the check
 * passes: a run built with the window and the stand-in's address, the two registrar accounts,
 * start() and startFromTest. The window's fields show how far the run got. The window's own start
 * button is checked where the licence check refuses.
 */
public class AccreditationTest {
    private RegistryStandIn registry;
    private String address;
    private test window;

    @Before
    public void setUp() throws Exception {
        registry = Harness.startRegistry();
        address = "http://127.0.0.1:" + registry.getPort() + "/";
        // The window is built on the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> window = new test());
    }

    @After
    public void tearDown() {
        registry.stop();
        window.dispose();
    }

    /** Version 1.0 passes its 41 steps and ends with the completion warning. */
    @Test
    public void version1RunsToTheEnd() throws Exception {
        test_it run = new test1_0(window, address);
        run.updateParameters(Harness.A, Harness.A_PW, Harness.B, Harness.B_PW);
        // start() must come before startFromTest, as the window runs them.
        run.start();
        run.startFromTest(0);
        waitForEnd(run, 400);
        // The phase field shows the last step passed.
        assertEquals("41", phase());
        assertTrue(log().endsWith("ACCREDITAMENTO REGISTRO.IT SUPERATO CON SUCCESSO!"));
        assertFalse(log().contains("NON SUPERATO"));
        assertEquals("PROCEDURA DI ACCREDITAMENTO COMPLETATA CON SUCCESSO!", ((JLabel) Harness.field(window, "runningWarning")).getText());
    }

    /**
     * Version 2.0 with a wrong password for registrar A stops at the login step; with the right
     * one, a restart from the last passed step (as the window's restart button does it) resumes
     * there and runs to the end.
     */
    @Test
    public void version2StopsAtAWrongPasswordAndResumes() throws Exception {
        test_it run = new test2_0(window, address);
        run.updateParameters(Harness.A, "wrong", Harness.B, Harness.B_PW);
        run.start();
        run.startFromTest(0);
        waitForEnd(run, 60);
        // Only step 1 passed; step 2, A's login, failed.
        assertEquals("1", phase());
        assertTrue(log().endsWith("TEST  2 ( 2.1) - AUTENTICAZIONE A: NON SUPERATO!\n"));
        assertEquals("Riavvia Test", ((JButton) Harness.field(window, "jButton1")).getText());

        run.updateParameters(Harness.A, Harness.A_PW, Harness.B, Harness.B_PW);
        // The run resumes at the phase shown, as the restart button does.
        run.startFromTest(Integer.parseInt(phase()));
        waitForEnd(run, 120);
        assertEquals("42", phase());
        // One HANDSHAKE shows the resume did not repeat the earlier steps.
        assertEquals(1, count("HANDSHAKE"));
        assertEquals(1, count("NON SUPERATO"));
        assertTrue(log().endsWith("ACCREDITAMENTO REGISTRO.IT SUPERATO CON SUCCESSO!"));
    }

    /**
     * The support window shows a client's session cookie and gives it to another client (by the
     * run's numbers, 1 and 3 in version 2.0), and restarts the run from the step typed: B's login,
     * sent again in A's session that B's client now shares, is refused.
     */
    @Test
    public void supportWindowSetsCookiesAndRestarts() throws Exception {
        test_it run = new test2_0(window, address);
        run.updateParameters(Harness.A, Harness.A_PW, Harness.B, "wrong");
        run.start();
        run.startFromTest(0);
        waitForEnd(run, 60);
        // A's login passed; B's login, with the wrong password, failed.
        assertEquals("2", phase());

        testSupport support = new testSupport(run);
        JComboBox<?> client = (JComboBox<?>) Harness.field(support, "clientId");
        JTextField cookie = (JTextField) Harness.field(support, "txtCookie");
        click(support, "btnGetCookie");
        assertEquals(run.getCookie(1), cookie.getText());
        // The second entry is client 3, so the set below copies client 1's cookie shown in the
        // field onto it.
        client.setSelectedIndex(1);
        click(support, "btnSetCookie");
        assertEquals(run.getCookie(1), run.getCookie(3));

        run.updateParameters(Harness.A, Harness.A_PW, Harness.B, Harness.B_PW);
        ((JTextField) Harness.field(support, "txtStep")).setText("3");
        click(support, "btnRestart");
        waitForEnd(run, 60);
        // The phase stays at 2 because step 3 fails again.
        assertEquals("2", phase());
        assertEquals(1, count("TEST  2 ("));
        // One failure comes from the first run and one from the restart, where B's login is sent
        // in A's already logged-in session.
        assertEquals(2, count("TEST  3 ( 2.2) - AUTENTICAZIONE B: NON SUPERATO!"));
        support.dispose();
    }

    /**
     * The window's start button starts no run for a registrar that the licence check does not
     * confirm. The licence server is out of reach (its connection goes to a closed loopback port),
     * and an okFor line with a future date is refused too: the stand-in's greeting has no date.
     */
    @Test
    public void windowRefusesAnUnconfirmedRegistrar() throws Exception {
        ProxySelector proxies = ProxySelector.getDefault();
        // Every connection goes to closed port 1 on loopback, so the licence server cannot be
        // reached.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), 1)));
        try {
            JComboBox<Object> server = (JComboBox<Object>) Harness.field(window, "serverName");
            server.addItem(address);
            server.setSelectedItem(address);
            ((JTextField) Harness.field(window, "useridREGA")).setText(Harness.A);
            ((JTextField) Harness.field(window, "passwordREGA")).setText(Harness.A_PW);
            startRefused();
            EPPparams.setParameter("okFor", Harness.A + "#2099-01-01 00:00:00");
            startRefused();
            // The refused check rewrites okFor to the registrar with 0.
            assertEquals(Harness.A + "#0", EPPparams.getParameter("okFor"));
        } finally {
            ProxySelector.setDefault(proxies);
        }
    }

    private void startRefused() throws Exception {
        // The answerer starts before the click so the modal refusal dialog does not block
        // invokeAndWait.
        Future<List<String>> dialog = Harness.answer("OK");
        final JButton start = (JButton) Harness.field(window, "jButton1");
        SwingUtilities.invokeAndWait(() -> start.doClick());
        assertTrue(dialog.get().get(0).startsWith("Il TAG Registrar \"" + Harness.A + "\" non"));
        assertEquals("", phase());
        assertEquals("", log());
        assertEquals("Avvia Test", start.getText());
        assertTrue(start.isEnabled());
        // No run is created for a refused registrar.
        assertNull(Harness.field(window, "test_it"));
    }

    private void click(testSupport support, String button) throws Exception {
        final JButton b = (JButton) Harness.field(support, button);
        SwingUtilities.invokeAndWait(() -> b.doClick());
    }

    /** Waits until the run has passed its last step or has suspended itself after a failure. */
    private void waitForEnd(test_it run, int seconds) throws Exception {
        JButton button = (JButton) Harness.field(window, "jButton1");
        // Checks every 100 ms, e.g. 60 seconds gives 600 checks.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            // A failed run stays alive but is suspended, with the start button enabled again.
            if (!run.isAlive() || (button.isEnabled() && (Boolean) Harness.field(run, "suspendTest")))
                return;
        }
        throw new AssertionError("the run did not end: " + log());
    }

    private String phase() throws Exception {
        return ((JTextField) Harness.field(window, "currentPhase")).getText();
    }

    private String log() throws Exception {
        return ((JTextArea) Harness.field(window, "txtLog")).getText();
    }

    private int count(String text) throws Exception {
        // The text is quoted so characters like "(" match literally, and limit -1 keeps trailing
        // empty strings so a match at the very end is counted.
        return log().split(Pattern.quote(text), -1).length - 1;
    }
}
