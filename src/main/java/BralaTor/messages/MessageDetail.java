/*
 * Shows one stored registry poll message in its own window and lets the user carry out the local
 * or registry action it calls for. The constructor fills the read-only fields, re-parses the
 * stored XML into a CommandResponse, and keeps its polling resData and extension in fields.
 * switchAck then uses them to set up the ack button and to enable one of three action tabs:
 * generic, transfer or other. The transfer and other handlers import a domain, send a transfer
 * approve or reject through EPPuplink, or delete or resync a local domain record. After a
 * successful action they mark the message actioned in the messages DAO and, if it is not yet
 * acked, call ackMessage, which sends a Poll ack, stores the ack flag and runs switchAck again.
 */
package BralaTor.messages;

import BralaTor.config.EPPparams;
import BralaTor.db.messagesDao;
import BralaTor.importer.ImportDomain;
import BralaTor.logger;
import BralaTor.main;
import BralaTor.uplink.EPPuplink;

import it.nic.epp.client.commands.query.Poll;
import it.nic.epp.client.commands.transform.DomainTransfer;
import it.nic.epp.client.exceptions.EppSchemaException;
import it.nic.epp.client.responses.CommandResponse;
import it.nic.epp.client.responses.HttpBaseResponse;
import it.nic.epp.client.responses.ext.PollingResponseExt;
import it.nic.epp.client.responses.resData.PollingResponseResData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.xmlbeans.XmlException;

/**
 * Each window is bound to a single Message for its whole life. The handlers read the parsed poll
 * data kept in the fields below, so the constructor must finish before any button is used.
 */
public class MessageDetail extends JFrame
{
    //private fields
    private EPPuplink EPPuplink;
    /**
     * Built in the constructor with the tag "MESSAGE", and used to log each outgoing transfer or
     * ack command and each transfer reply.
     */
    private logger logger;
    /**
     * The record on screen. This window changes its read, actioned and ack flags, and each change
     * is written back with db.editRecord.
     */
    private Message message;
    /**
     * The messages DAO taken from the main frame, so this window and the message list write to the
     * same store.
     */
    private messagesDao db;
    /**
     * The list window that opened this one; its table is refreshed after the read and ack flags
     * change, so the list shows the new state.
     */
    private MessageManagement parentFrame;
    /**
     * Source of the uplink and both DAOs. ImportDomain also receives it, and the domains DAO used
     * for local deletes comes from it.
     */
    private main mainFrame;

    CommandResponse response = null; //parsed poll message, then the last command response
    /**
     * Poll resData cast from response. switchAck treats null as "no transfer data" and then falls
     * back to matching the msgQ text.
     */
    PollingResponseResData resData;
    /**
     * Poll extension cast from response; it supplies the domain name for deleted-domain and
     * autoRenewPeriod messages.
     */
    PollingResponseExt extData;

    /** Creates new form MessageDetail */
    public MessageDetail(main mainFrame, MessageManagement parentFrame, Message messageIn)
    {
        // Must run first, because the setText calls below write into the components it creates.
        initComponents();
        // The uplink and messages DAO are shared with the main frame, not opened per window.
        this.mainFrame=mainFrame;
        this.EPPuplink=mainFrame.EPPuplink;
        this.parentFrame=parentFrame;
        this.db=mainFrame.messagesDao;
        this.logger = new logger("MESSAGE");
        // Day/month/year with a 24-hour clock and seconds, used only for the date/time field.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        message = messageIn;
        msgIdTxt.setText(message.getMsgId());
        datetimeTxt.setText(dateFormatter.format(message.getDateTime()));
        messageTxt.setText(message.getTitle());
        rawMessageTxt.setText(message.getXml());

        try {
            // The structured poll data is not kept in the record itself, so it is rebuilt each
            // time from the stored XML that is also shown raw above.
            response  = new CommandResponse(message.getXml());
        } catch (XmlException ex) {
            ex.printStackTrace();
        }

        // The casts rely on the stored XML being a poll reply, whose resData and extension are of
        // the polling types; casting a null resData is allowed and gives null.
        resData  = (PollingResponseResData) response.getResponseResData();
        extData = (PollingResponseExt) response.getResponseExtension();
        // Runs only after resData and extData are set, because it decides the enabled tab and
        // button texts from them.
        switchAck();
        // Only the first opening writes to the DAO; reopening a message that is already read
        // changes nothing.
        if(!message.getRead())
        { // update a messaggio aperto
            message.setRead(true);
            db.editRecord(message);
            // Refreshes the list so the message no longer appears unread there.
            parentFrame.updateTableContent();
        }
    }

    /**
     * Builds the widgets and their GroupLayout. From top to bottom: ID and date row, message text,
     * raw XML, ack button, then a tabbed pane whose tab order (Generic 0, Transfer 1, other 2) is
     * the index switchAck passes to setEnabledAt and setSelectedIndex.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        msgIdTxt = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        rawMessageTxt = new JTextArea();
        jLabel4 = new JLabel();
        datetimeTxt = new JTextField();
        btnAck = new JButton();
        actionTab = new JTabbedPane();
        jPanel4 = new JPanel();
        jScrollPane3 = new JScrollPane();
        txtGeneric = new JTextArea();
        jPanel1 = new JPanel();
        btnTransfer = new JButton();
        jScrollPane2 = new JScrollPane();
        txtTransfer = new JTextArea();
        jPanel3 = new JPanel();
        jScrollPane5 = new JScrollPane();
        txtOther = new JTextArea();
        btnOther = new JButton();
        jScrollPane4 = new JScrollPane();
        messageTxt = new JTextArea();

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        setTitle("Dettaglio MESSAGGIO");

        jLabel1.setText("Message ID:");

        msgIdTxt.setEditable(false);
        // Placeholder text only; the constructor overwrites it with the message ID right after
        // this method returns.
        msgIdTxt.setText("jTextField1");

        jLabel2.setText("Message:");

        jLabel3.setText("Raw Message:");

        rawMessageTxt.setColumns(20);
        rawMessageTxt.setEditable(false);
        rawMessageTxt.setRows(5);
        jScrollPane1.setViewportView(rawMessageTxt);

        jLabel4.setText("Date/Time:");

        datetimeTxt.setEditable(false);
        datetimeTxt.setText("jTextField2");

        // The ack button reacts to ActionEvent, while the transfer and other buttons react to
        // mouseReleased. Those two therefore also fire when released after a drag, and they do
        // not respond to keyboard activation; the transfer button's release is skipped while it
        // is disabled.
        btnAck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAckActionPerformed(evt);
            }
        });

        txtGeneric.setColumns(20);
        txtGeneric.setEditable(false);
        txtGeneric.setLineWrap(true);
        txtGeneric.setRows(7);
        // The generic tab's text is fixed here and is never changed later; that tab is only
        // enabled or disabled.
        txtGeneric.setText("This is a generic message, therefore no specific action panel has been enabled.");
        txtGeneric.setWrapStyleWord(true);
        jScrollPane3.setViewportView(txtGeneric);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(67, Short.MAX_VALUE))
        );

        // First tab added, so index 0.
        actionTab.addTab("Generic", jPanel4);

        btnTransfer.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                if (btnTransfer.isEnabled())
                    btnTransferMouseReleased(evt);
            }
        });

        txtTransfer.setColumns(20);
        txtTransfer.setEditable(false);
        txtTransfer.setLineWrap(true);
        txtTransfer.setRows(7);
        txtTransfer.setWrapStyleWord(true);
        jScrollPane2.setViewportView(txtTransfer);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE)
                    .addComponent(btnTransfer, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnTransfer)
                .addContainerGap(51, Short.MAX_VALUE))
        );

        // Second tab added, so index 1; switchAck enables it only for transfer messages.
        actionTab.addTab("Transfer", jPanel1);

        txtOther.setColumns(20);
        txtOther.setEditable(false);
        txtOther.setLineWrap(true);
        txtOther.setRows(7);
        txtOther.setWrapStyleWord(true);
        jScrollPane5.setViewportView(txtOther);

        btnOther.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                btnOtherMouseReleased(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 481, Short.MAX_VALUE)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE)
                    .addComponent(btnOther, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 173, Short.MAX_VALUE)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnOther)
                .addContainerGap(51, Short.MAX_VALUE))
        );

        // Third tab added, so index 2; switchAck enables it only for deleted-domain and
        // autoRenewPeriod messages.
        actionTab.addTab("other...", jPanel3);

        messageTxt.setColumns(20);
        messageTxt.setEditable(false);
        messageTxt.setLineWrap(true);
        messageTxt.setRows(2);
        messageTxt.setWrapStyleWord(true);
        jScrollPane4.setViewportView(messageTxt);

        // The action tabs get a fixed preferred height of 198 in the vertical group, while the raw
        // XML pane (default 180) is the part that grows when the frame is resized.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(actionTab, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(msgIdTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(datetimeTxt, GroupLayout.PREFERRED_SIZE, 188, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap(464, Short.MAX_VALUE)
                        .addComponent(btnAck)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(msgIdTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(datetimeTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnAck)
                .addGap(11, 11, 11)
                .addComponent(actionTab, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the frame to the preferred sizes of the layout; the caller is left to show it.
        pack();
    }

    /**
     * The boolean result is ignored here because ackMessage already reports failures and updates
     * the button itself.
     */
    private void btnAckActionPerformed(ActionEvent evt) {
        ackMessage(message.getMsgId());
    }

    /**
     * Acts according to the state switchAck found. Registrar ID equal to the configured default
     * user means an incoming transfer. A pending status with another registrar means an outbound
     * request to answer. Approved with another registrar means the domain has left. Text is added
     * to whatever switchAck wrote in the transfer tab.
     */
    private void btnTransferMouseReleased(MouseEvent evt) {
        boolean doOp = false;
        // A message already marked actioned needs an explicit YES; NO or closing the dialog leaves
        // doOp false and nothing runs.
        if (message.getActioned())
        {
            int risposta = JOptionPane.showConfirmDialog(this, "The operation has been already executed. Do you want to execute-it again?", "Confirm to re-execute an action", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            doOp = (risposta==JOptionPane.YES_OPTION);
        }
        else
            doOp=true;

        if (doOp)
        {
            // Incoming case: the gaining registrar in the message is this client's configured
            // default user.
            if (resData.getTranferMsgReID().equals(EPPparams.getParameter("EppClient.defaultUser")))
            {
                 // Replaces the tab text with the start of a sentence; the result lines below are
                 // appended to it.
                 txtTransfer.setText("The transfer of the domain name " + resData.getTranferMsgName() + " to Registrar " + EPPparams.getParameter("EppClient.defaultUser")  + " has been ");
                // Only clientApproved triggers an import; any other status in this branch leaves
                // just the opening sentence.
                if (resData.getTranferMsgTrStatus().equals("clientApproved"))
                {
                    // A fresh importer per click, given the main frame so it can reach the
                    // connection and the domains DAO.
                    ImportDomain transferredDomain = new ImportDomain(mainFrame, true);
                    // execute reports success as a boolean; on false the message is neither marked
                    // actioned nor acked.
                    boolean result = transferredDomain.execute(resData.getTranferMsgName());

                    if (result)
                    {
                        txtTransfer.setText(txtTransfer.getText() + "\nThe domain name has been successfully added to the client local database.");
                        message.setActioned(true);
                        // Actioned is stored before the ack is tried. If the ack then fails, the
                        // message still counts as actioned, and the next click asks for
                        // re-execution.
                        db.editRecord(message);
                        // auto fire Ack!
                        if (!message.getAck())
                            if (ackMessage(message.getMsgId()))
                                txtTransfer.setText(txtTransfer.getText() + ", this message has been automatically Acked.");
                            else
                                txtTransfer.setText(txtTransfer.getText() +", an error occurred while Ack'ing the message.");
                    }
                    else
                        txtTransfer.setText(txtTransfer.getText() + "\nAn error occurred while importing the domain name to the client local database.");
                }
            }
            else if (resData.getTranferMsgTrStatus().equals("pending"))
            {
                // The dialog returns YES_OPTION (0), NO_OPTION (1) or CANCEL_OPTION (2), and the
                // switch below matches those values. Closing the dialog returns CLOSED_OPTION
                // (-1), which matches no case and does nothing.
                int risposta = JOptionPane.showConfirmDialog(this,"There is a new request to transfer the domain " + resData.getTranferMsgName() + " to registrar " + resData.getTranferMsgReID() + ".\n\nDo you want to aknowledge the transfer?", "New Outbound transfer request", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                // Built fresh in the chosen case, so YES and NO each send exactly one command,
                // approve or reject, for the same domain name.
                DomainTransfer domainTransfer = null;
		switch(risposta)
                {
		     // YES approves the outbound transfer at the registry.
		     case JOptionPane.YES_OPTION:
		         domainTransfer = new DomainTransfer(resData.getTranferMsgName());
                         domainTransfer.setTransferApprove();

                         // Logs the XML of the outgoing command before it is sent; the reply is
                         // logged after it arrives.
                         logger.logmessage(domainTransfer.toString());
                         try {
                                    // When sendCommand throws, the failure is shown and the
                                    // handler returns, so the response kept from before is never
                                    // read as the reply to this command.
                                    response  = EPPuplink.sendCommand(domainTransfer);
                            } catch (XmlException ex) {
                                    ex.printStackTrace();
                                    JOptionPane.showMessageDialog(this, ex.toString(), "Registry transfer failure", JOptionPane.ERROR_MESSAGE);
                                    return;
                            } catch (IOException ex) {
                                    ex.printStackTrace();
                                    JOptionPane.showMessageDialog(this, ex.toString(), "Registry transfer failure", JOptionPane.ERROR_MESSAGE);
                                    return;
                            }
                        logger.logmessage(response.toString());
                        // Only a successful registry reply marks the message actioned and acks it.
                        // Otherwise both flags stay unchanged, so the request can be answered
                        // again later.
                        if(response.isSuccessfully())
                        {
                            txtTransfer.setText(txtTransfer.getText() + "\n============\nThe transfer has been successfully Acknowledged!");
                            message.setActioned(true);
                            db.editRecord(message);
                            // auto fire Ack!
                            if (!message.getAck())
                                if (ackMessage(message.getMsgId()))
                                    txtTransfer.setText(txtTransfer.getText() + ", this message has been automatically Acked.");
                                else
                                    txtTransfer.setText(txtTransfer.getText() +", an error occurred while Ack'ing the message.");
                        }
                        else
                            txtTransfer.setText(txtTransfer.getText() + "\n============\nAn error occurred while Acknowledging the transfer. This messages has NOT been Acked.");
		         break;
		     // NO rejects the transfer; apart from the command and the texts it follows the same
		     // path as YES.
		     case JOptionPane.NO_OPTION:
		         domainTransfer = new DomainTransfer(resData.getTranferMsgName());
                         domainTransfer.setTransferReject();
                         logger.logmessage(domainTransfer.toString());
                         try {
                                    response  = EPPuplink.sendCommand(domainTransfer);
                            } catch (XmlException ex) {
                                    ex.printStackTrace();
                                    JOptionPane.showMessageDialog(this, ex.toString(), "Registry transfer failure", JOptionPane.ERROR_MESSAGE);
                                    return;
                            } catch (IOException ex) {
                                    ex.printStackTrace();
                                    JOptionPane.showMessageDialog(this, ex.toString(), "Registry transfer failure", JOptionPane.ERROR_MESSAGE);
                                    return;
                            }
                        logger.logmessage(response.toString());

                        // As with approval, a failed rejection leaves the message unacked and not
                        // actioned.
                        if(response.isSuccessfully())
                        {
                            txtTransfer.setText(txtTransfer.getText() + "\n============\nThe transfer has been successfully Rejected!");
                            message.setActioned(true);
                            db.editRecord(message);
                            // auto fire Ack!
                            if (!message.getAck())
                                if (ackMessage(message.getMsgId()))
                                    txtTransfer.setText(txtTransfer.getText() + " This message has been automatically Acked.");
                                else
                                    txtTransfer.setText(txtTransfer.getText() +" An error occurred while Ack'ing the message.");
                        }
                        else
                            txtTransfer.setText(txtTransfer.getText() + "\n============\nAn error occurred while Rejecting the transfer. This messages has NOT been Acked.");
		         break;
		     // CANCEL sends nothing and changes no flags.
		     case JOptionPane.CANCEL_OPTION:
		         JOptionPane.showMessageDialog(this, "Doing nothing!");
		         break;
		}
            }
            else if ((resData.getTranferMsgTrStatus().equals("clientApproved")) || (resData.getTranferMsgTrStatus().equals("serverApproved")) )
            {
                // Reached only when the gaining registrar is not this client, since its own
                // clientApproved case is handled above. The domain has left this account, so its
                // local record, keyed by domain name, is removed.
                mainFrame.domainsDao.deleteRecord(resData.getTranferMsgName());
                txtTransfer.setText(txtTransfer.getText() + "\n============\nThe domain name has been successfully deleted from the client local database.");

                message.setActioned(true);
                db.editRecord(message);
                // auto fire Ack!
                if (!message.getAck())
                    if (ackMessage(message.getMsgId()))
                        txtTransfer.setText(txtTransfer.getText() + " This message has been automatically Acked.");
                    else
                        txtTransfer.setText(txtTransfer.getText() +" An error occurred while Ack'ing the message.");
            }
        }
    }

    /**
     * Same re-execution guard as the transfer button, with the same result for NO or a closed
     * dialog.
     */
    private void btnOtherMouseReleased(MouseEvent evt) {
        boolean doOp = false;
        // The actioned flag is the one stored on the record, so it survives closing and reopening
        // the window.
        if (message.getActioned())
        {
            int risposta = JOptionPane.showConfirmDialog(this, "The operation has been already executed. Do you want to execute-it again?", "Confirm to re-execute an action", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            doOp = (risposta==JOptionPane.YES_OPTION);
        }
        else
            doOp=true;

        if (doOp)
        {
            // The branch is chosen by the message-queue text, compared case-insensitively against
            // the same two phrases switchAck uses to enable this tab.
            if (response.getMsgQText().equalsIgnoreCase("Domain has been deleted"))
            {
                // Only the first domain in the extension's list is deleted locally, and this index
                // needs the list to have at least one entry.
                mainFrame.domainsDao.deleteRecord(extData.getSimpleMsgDomains()[0]);
                txtOther.setText(txtOther.getText() + "\n============\nThe domain name has been successfully deleted from the client local database.");
                message.setActioned(true);
                db.editRecord(message);
                // auto fire Ack!
                if (!message.getAck())
                    if (ackMessage(message.getMsgId()))
                        txtOther.setText(txtOther.getText() + " This message has been automatically Acked.");
                    else
                        txtOther.setText(txtOther.getText() +" An error occurred while Ack'ing the message.");
            }
            else if (response.getMsgQText().equalsIgnoreCase("autoRenewPeriod is expired"))
            {
                // An autoRenewPeriod message resyncs the domain by importing it again under the
                // name taken from the change-status extension.
                ImportDomain syncDomain = new ImportDomain(mainFrame, true);
                boolean result = syncDomain.execute(extData.getChgStatusMsgName());
                // If the import fails, nothing is appended, and the message stays not actioned and
                // unacked.
                if (result)
                {
                    txtOther.setText(txtOther.getText() + "\nThe domain name has been successfully updated on the client local database.");
                    message.setActioned(true);
                    db.editRecord(message);
                    // auto fire Ack!
                    if (!message.getAck())
                        if (ackMessage(message.getMsgId()))
                            txtOther.setText(txtOther.getText() + ", this message has been automatically Acked.");
                        else
                            txtOther.setText(txtOther.getText() +", an error occurred while Ack'ing the message.");
                }
            }
        }
    }

    /**
     * Gives other classes in the package the ID of the message this window shows.
     */
    protected String getMsgId() {
        return message.getMsgId();
    }

    /**
     * Hides, rather than disables, the ack and transfer buttons. The other-tab button stays
     * visible whatever the status.
     */
    public void setEPPEnablement(boolean EPPstatus)
    {
        // Visibility is set separately from the enabled state that switchAck manages, so each can
        // change without the other.
        btnAck.setVisible(EPPstatus);
        btnTransfer.setVisible(EPPstatus);
    }

    /**
     * Runs once from the constructor and again after each successful ack. Each run resets the ack
     * button, the tab states and the transfer or other texts from the parsed message.
     */
    private void switchAck()
    {

        // An acked message gets a disabled button, so it cannot be acked twice from this window.
        if (!message.getAck())
        {
            btnAck.setEnabled(true);
            btnAck.setText("click to ACK");
        }
        else
        {
            btnAck.setEnabled(false);
            btnAck.setText("msg Already ACKED");
        }

        // only the generic tab enabled by default
        actionTab.setEnabledAt(0, true);
        // The transfer and other tabs start disabled, and at most one of the branches below
        // enables one of them.
        actionTab.setEnabledAt(1, false);
        actionTab.setEnabledAt(2, false);

        // A non-null resData that is not a transfer message keeps the generic tab. The msgQ text
        // checks below are only reached when resData is null.
        if (resData!=null)
        {
            // For a transfer, the generic tab is disabled and the transfer tab is selected, so the
            // user lands on the action.
            if (resData.isTransferMsg())
            {
                actionTab.setEnabledAt(0, false);
                actionTab.setEnabledAt(1, true);
                actionTab.setSelectedIndex(1);

                // Same test as in the transfer handler: the gaining registrar is this client. The
                // two places must stay in step, or the button will offer an action the handler
                // does not perform.
                if (resData.getTranferMsgReID().equals(EPPparams.getParameter("EppClient.defaultUser")))
                {
                    txtTransfer.setText("The transfer of the domain name " + resData.getTranferMsgName() + " to Registrar " + EPPparams.getParameter("EppClient.defaultUser")  + " has been ");

                    // A rejection needs no local work, so the button is disabled and shows a
                    // placeholder label.
                    if (resData.getTranferMsgTrStatus().equals("clientRejected"))
                    {
                        txtTransfer.setText(txtTransfer.getText() + "REJECTED by the Losing Registrar.");
                        btnTransfer.setText("---");
                        btnTransfer.setEnabled(false);
                    }
                    else if (resData.getTranferMsgTrStatus().equals("clientApproved"))
                    {
                        txtTransfer.setText(txtTransfer.getText() + "APPROVED by the Losing Registrar, the Domain Name has been added to your account on the Registry. Please click the button below to save it on the client local database.");
                        btnTransfer.setText("Save to local db");
                        btnTransfer.setEnabled(true);
                    }
                    else
                    {
                        // For any other status, the raw status string becomes the button label,
                        // and the button is disabled.
                        btnTransfer.setText(resData.getTranferMsgTrStatus());
                        txtTransfer.setText("There is no specific action to do.");
                        btnTransfer.setEnabled(false);
                    }
                }
                else if (resData.getTranferMsgTrStatus().equals("pending"))
                {
                    // Outbound request: the message names another gaining registrar and its status
                    // is pending, so the button opens the approve/reject/cancel dialog.
                    txtTransfer.setText("There is a new request to transfer the domain name " + resData.getTranferMsgName() + " from Registrar " + EPPparams.getParameter("EppClient.defaultUser")  + " to Registrar " + resData.getTranferMsgReID() + ". Please click the button below to ACK o REJ the Transfer (will also ACK the message).");
                    btnTransfer.setText("Acknowledge/Reject Transfer");
                    btnTransfer.setEnabled(true);
                }
                else if ((resData.getTranferMsgTrStatus().equals("clientApproved")) || (resData.getTranferMsgTrStatus().equals("serverApproved")))
                {
                    // The domain went to another registrar; the button removes it from the local
                    // database.
                    txtTransfer.setText("The domain name " + resData.getTranferMsgName() + " has been successfully transferred to Registrar " + resData.getTranferMsgReID() + ". Please click the button below to delete-it from the client local database.");
                    btnTransfer.setText("Delete from local db");
                    btnTransfer.setEnabled(true);
                }
                else
                {
                    txtTransfer.setText("There is no specific action to do.");
                    btnTransfer.setText("---");
                    btnTransfer.setEnabled(false);
                }
            }
        }
        else if (response.getMsgQText().equalsIgnoreCase("Domain has been deleted"))
        {
            // Deleted-domain message: only the other tab is enabled and selected. The first domain
            // in the extension's list names the record to delete.
            actionTab.setEnabledAt(0, false);
            actionTab.setEnabledAt(1, false);
            actionTab.setEnabledAt(2, true);
            actionTab.setSelectedIndex(2);

            txtOther.setText("The domain name " + extData.getSimpleMsgDomains()[0] + " has been deleted. Please click the button below to delete-it from the client local database.");
            btnOther.setText("Delete from local db");
            btnOther.setEnabled(true);
        }
        else if (response.getMsgQText().equalsIgnoreCase("autoRenewPeriod is expired"))
        {
            // autoRenewPeriod message: the other tab is set up for a resync instead of a delete.
            actionTab.setEnabledAt(0, false);
            actionTab.setEnabledAt(1, false);
            actionTab.setEnabledAt(2, true);
            actionTab.setSelectedIndex(2);

            txtOther.setText("The domain name " + extData.getChgStatusMsgName() + " autoRenewPeriod is expired. Please click the button below to update the expiration date stored in the local database.");
            btnOther.setText("Update expiration date on local db");
            btnOther.setEnabled(true);
        }

    }


    /**
     * Returns true only when the registry reports success for the Poll ack of msgQid. Every
     * failure is shown to the user, and the flags stay unchanged.
     */
    protected boolean ackMessage(String msgQid) {
        boolean ackStatus = false;
        // This local variable shadows the field of the same name, so the field keeps the parsed
        // poll message that switchAck and the other-tab handler still read.
        HttpBaseResponse response = null;
        try {
            Poll pollCmd = new Poll();
            // The ack uses the queue ID passed in; every caller in this class passes the shown
            // message's own ID.
            pollCmd.setAck(msgQid);
            logger.logmessage("ACK: " + pollCmd.toString());
            response = EPPuplink.sendCommand(pollCmd);

            if (response.isSuccessfully()) {
                ackStatus = true;

                // The ack flag is stored before switchAck runs, because switchAck reads it to
                // disable the button.
                message.setAck(true);
                db.editRecord(message);
                parentFrame.updateTableContent();
                // switchAck also rewrites the transfer and other tab texts. Any text a handler
                // appended before the ack is therefore replaced, and the handler's later "Acked"
                // note follows the fresh text.
                switchAck();

                // After a successful ack, the uplink is asked to poll again.
                EPPuplink.doPoll();
            } else {
                // On a failed reply, the raw registry XML is shown only if the user asks for it.
                int risposta = JOptionPane.showConfirmDialog(this, "An error occurred while aknowledging a message.\n\nDo you want to see the Registry XML response?", "Registry adknowledgment failure", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                if (risposta == JOptionPane.YES_OPTION) {
                    JOptionPane.showMessageDialog(this, response.toString());
                }
            }
        } catch (EppSchemaException ex) {
            // Exceptions are shown to the user. A failed ack returns false, and callers then report
            // an ack error.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.toString(), "Registry adknowledgment failure", JOptionPane.ERROR_MESSAGE);
        } catch (XmlException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.toString(), "Registry adknowledgment failure", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.toString(), "Registry adknowledgment failure", JOptionPane.ERROR_MESSAGE);
        }
        // Still false when the reply was unsuccessful or any of the three exceptions was caught.
        return ackStatus;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTabbedPane actionTab;
    /**
     * Enabled only while the message is not acked; switchAck keeps both its label and its enabled
     * state in step with the stored flag.
     */
    private JButton btnAck;
    private JButton btnOther;
    /**
     * Its enabled state, set by switchAck, is checked again in its mouse listener, so a disabled
     * button does nothing on release.
     */
    private JButton btnTransfer;
    private JTextField datetimeTxt;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JTextArea messageTxt;
    private JTextField msgIdTxt;
    private JTextArea rawMessageTxt;
    private JTextArea txtGeneric;
    private JTextArea txtOther;
    private JTextArea txtTransfer;
    // End of variables declaration//GEN-END:variables

}
