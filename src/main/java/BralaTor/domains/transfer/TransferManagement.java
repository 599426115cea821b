/*
 * A transfer window that holds a single-transfer form and a bulk panel in tabs above the action
 * strip, and listens to that strip itself. On SAVE_ADDRESS, requestTransfer reads the selected
 * tab, builds EPP DomainTransfer commands, sends them through the uplink passed to the
 * constructor, logs client and server XML, and reports each outcome in a dialog. On CANCEL_ADDRESS
 * the window is disposed. The single tab disposes the window unless a failure reply or a caught
 * XML, I/O or schema exception clears canClose. The bulk tab sends one command per line and never
 * closes the window.
 */
package BralaTor.domains.transfer;

import BralaTor.logger;
import BralaTor.uplink.EPPuplink;

import it.nic.epp.client.exceptions.EppSchemaException;
import it.nic.epp.client.responses.HttpBaseResponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

import org.apache.xmlbeans.XmlException;

/**
 * This class implements a bridge class which handles 
 * communication between the Registry server and the
 * domain transfer panels.
 */
public class TransferManagement extends JFrame implements ActionListener {

    private BulkTransferPanel bulkTransferPanel;
    private TransferPanel domainTransferPanel;
    private TransferActionPanel transferActionPanel;
    private JTabbedPane transferTab;
    /**
     * Created at the end of the constructor with the "DOMAIN" category; requestTransfer writes
     * both the outgoing command and the reply to it.
     */
    private logger logger;
    /**
     * Field and type share a name; inside this class, EPPuplink.sendCommand resolves to this
     * field, not a static call.
     */
    private EPPuplink EPPuplink;

    /**
     * Creates the transfer window using the given Registry uplink.
     */
    public TransferManagement(EPPuplink EPPuplink) {
        initComponents();
        this.EPPuplink = EPPuplink;
        // From here on, both buttons' events reach actionPerformed in this frame.
        this.transferActionPanel.addActionListener(this);
        // Unlocks the single-transfer fields and applies the trade/cancel visibility rules for the
        // first time.
        this.domainTransferPanel.setEditable(true);

        logger = new logger("DOMAIN");
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        transferActionPanel = new TransferActionPanel();
        transferTab = new JTabbedPane();
        domainTransferPanel = new TransferPanel();
        bulkTransferPanel = new BulkTransferPanel();

        // Tab order matters: requestTransfer treats index 0 as the single form and every other
        // index as bulk, so reordering tabs swaps the branches.
        transferTab.addTab("Single transfer/transferTrade", domainTransferPanel);
        transferTab.addTab("Bulk transfer", bulkTransferPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The action strip is pushed to the right edge, and the tab pane is fixed at 457 px wide
        // on the left.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(transferActionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(transferTab, GroupLayout.PREFERRED_SIZE, 457, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The tab pane is fixed at 288 px tall; a stretchable gap of at least 46 px keeps the
        // action strip at the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(transferTab, GroupLayout.PREFERRED_SIZE, 288, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 46, Short.MAX_VALUE)
                .addComponent(transferActionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the frame to the preferred sizes set up by the layout.
        pack();
    }

    /**
     * Sends the transfer request(s) of the selected tab to the Registry server
     */
    private void requestTransfer() {
        // Turns false when the Registry answers with a failure or cannot be reached; in that case
        // the window stays open.
        boolean canClose = true;
        if (this.transferTab.getSelectedIndex() == 0) {
            // Calling getDomainTransfer first copies the current field values into the panel's
            // DomainTransfer, so the reads below see what is on screen.
            DomainTransfer domain = this.domainTransferPanel.getDomainTransfer();
            HttpBaseResponse response;
            try {
                // Fully qualified because the EPP library command class has the same simple name
                // as this package's DomainTransfer.
                it.nic.epp.client.commands.transform.DomainTransfer domainTransfer = new it.nic.epp.client.commands.transform.DomainTransfer();
                domainTransfer.setName(domain.getDomainName());
                domainTransfer.setAuthInfo(domain.getAuthInfo());
                // Cancel wins over trade. For example, with isCancel and isTrade both true, only
                // setTransferCancel is applied, and registrant and newAuthInfo are not sent.
                if (domain.getIsCancel()) {
                    domainTransfer.setTransferCancel();
                } else {
                    domainTransfer.setTransferRequest();
                    if (domain.getIsTrade()) {
                        domainTransfer.setExtTransferTrade(domain.getRegistrant(), domain.getNewAuthInfo());
                    }
                }
                // Logged before sending, so the command is recorded even when sendCommand throws.
                logger.logmessage("CLIENT: " + domainTransfer.toString() + "\n");

                response = EPPuplink.sendCommand(domainTransfer);
                // On success a confirmation is shown and canClose stays true, so the window closes
                // below.
                if (response.isSuccessfully()) {
                    if (domain.getIsCancel()) {
                        JOptionPane.showMessageDialog(this, "The transfer has been successfully cancelled at the Registry.", "Registry transfer cancellation", JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(this, "The transfer has been successfully requested and is Pending.\n\nYou will receive a message after ACK/NACK", "Registry transfer confirmation", JOptionPane.INFORMATION_MESSAGE);
                    }
                } else {
                    // The raw reply is shown only if the user answers Yes.
                    if (JOptionPane.showConfirmDialog(this, "An error occurred while requesting transfer at the Registry.\n\nDo you want to see the Registry XML response?", "Registry transfer failure", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                        JOptionPane.showMessageDialog(this, response.toString());
                    }
                    canClose = false;
                }
                // Reached only when sendCommand returned; after an exception, no server line is
                // logged.
                logger.logmessage("SERVER: " + response.toString() + "\n");
            } catch (NullPointerException ex) {
            } catch (XmlException ex) {
                // Each caught exception is shown as text, and the window stays open so the user
                // can retry.
                JOptionPane.showMessageDialog(this, ex.toString(), "Registry transfer failure", JOptionPane.ERROR_MESSAGE);
                canClose = false;
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, ex.toString(), "Registry transfer failure", JOptionPane.ERROR_MESSAGE);
                canClose = false;
            } catch (EppSchemaException ex) {
                JOptionPane.showMessageDialog(this, ex.toString(), "Registry transfer failure", JOptionPane.ERROR_MESSAGE);
                canClose = false;
            }
            if (canClose) {
                dispose();
            }
        } else {
            String bulkRequest = bulkTransferPanel.getBulkRequest();
            // Accepts both LF and CRLF line endings. split drops trailing empty strings, so extra
            // newlines at the end add nothing, while blank lines in between produce empty entries
            // that are skipped below. An empty area gives one empty entry.
            String[] bulkRequestLines = bulkRequest.split("\\r?\\n");
            for (String bulkRequestLine : bulkRequestLines) {
                // Each line is name:authInfo. For example, "example.it:abc" gives name
                // "example.it" and authInfo "abc". Text after a second ':' is dropped. A line
                // without ':' or without authInfo is reported and not sent; a blank line is skipped.
                String[] bulkRequestEntries = bulkRequestLine.split(":");
                if (bulkRequestEntries.length < 2) {
                    if (bulkRequestLine.trim().length() > 0) {
                        JOptionPane.showMessageDialog(this, "\"" + bulkRequestLine + "\" is not domain:authinfo.", "Registry transfer failure", JOptionPane.ERROR_MESSAGE);
                    }
                    continue;
                }
                HttpBaseResponse response;
                try {
                    it.nic.epp.client.commands.transform.DomainTransfer domainTransfer = new it.nic.epp.client.commands.transform.DomainTransfer();
                    // Parts are not trimmed, so " example.it : abc" sends the name " example.it "
                    // with its spaces.
                    domainTransfer.setName(bulkRequestEntries[0]);
                    domainTransfer.setAuthInfo(bulkRequestEntries[1]);
                    // Bulk lines always make a plain transfer request, with no cancel or trade
                    // options.
                    domainTransfer.setTransferRequest();
                    logger.logmessage("CLIENT: " + domainTransfer.toString() + "\n");

                    response = EPPuplink.sendCommand(domainTransfer);
                    if (response.isSuccessfully()) {
                        // One modal dialog per line, so ten lines can mean ten confirmations in a
                        // row.
                        JOptionPane.showMessageDialog(this, "The transfer has been successfully requested for " + bulkRequestEntries[0] + " and is Pending." + "\n\nYou will receive a message after ACK/NACK", "Registry transfer confirmation", JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        if (JOptionPane.showConfirmDialog(this, "An error occurred while requesting transfer at the Registry.\n\nDo you want to see the Registry XML response?", "Registry transfer failure", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                            JOptionPane.showMessageDialog(this, response.toString());
                        }
                    }
                    logger.logmessage("SERVER: " + response.toString() + "\n");
                } catch (NullPointerException ex) {
                } catch (XmlException ex) {
                    // A failure on one line is reported with its domain name, and the loop goes on
                    // with the next line.
                    JOptionPane.showMessageDialog(this, bulkRequestEntries[0] + ": " + ex, "Registry transfer failure", JOptionPane.ERROR_MESSAGE);
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(this, bulkRequestEntries[0] + ": " + ex, "Registry transfer failure", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Cancels single object transfer request (closes dialog window)
     */
    private void cancelTransfer() {
        dispose();
    } // end cancelTransfer()

    // Handle the GUI events
    public void actionPerformed(ActionEvent e) {
        // The command string picks the branch; commands other than the two checked below are
        // printed and otherwise ignored.
        String actionCommand = e.getActionCommand();
        System.out.println("ActionEvent: " + actionCommand);

        // Compared ignoring case, so "cancel_address" would match too.
        if (actionCommand.equalsIgnoreCase("CANCEL_ADDRESS")) {
            cancelTransfer();
        } else if (actionCommand.equalsIgnoreCase("SAVE_ADDRESS")) {
            requestTransfer();
        }
    } // end actionPerformed()
} // end of class TransferManagement
