/*
 * Checks the name server "+" button of DomainPanel through its private text field, button and
 * list. An entry whose addresses after the name are IPv4 or IPv6 is added. An entry with a bad
 * address opens a dialog and is not added.
 */
package BralaTor.domains;

import static BralaTor.Harness.answer;
import static BralaTor.Harness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

public class DomainPanelTest {

    /** The "+" button adds a name server only when each of its addresses is IPv4 or IPv6. */
    @Test
    public void addButtonChecksNameServerAddresses() throws Exception {
        DomainPanel panel = new DomainPanel();
        JTextField toAdd = (JTextField) field(panel, "txtNameServerToAdd");
        JButton add = (JButton) field(panel, "addNameServer");
        JList nameServers = (JList) field(panel, "txtNameServer");

        toAdd.setText("ns1.example.it@192.0.2.1@2001:db8::1");
        add.doClick();
        toAdd.setText("ns2.example.com");
        add.doClick();
        assertEquals(2, nameServers.getModel().getSize());

        // The reply is queued before the click, so the dialog the click opens is answered and its
        // text captured.
        Future<List<String>> shown = answer("OK");
        toAdd.setText("ns3.example.it@192.0.2.300");
        add.doClick();
        assertTrue(shown.get().get(0).contains("not a valid IPv4 or IPv6 address"));
        assertEquals(2, nameServers.getModel().getSize());
        // The rejected text stays in the field for correction.
        assertEquals("ns3.example.it@192.0.2.300", toAdd.getText());
    }
}
