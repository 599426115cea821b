/*
 * Shows the messages in messagesDao as table rows and opens a MessageDetail for a double-clicked
 * row. Rows and the messages field are refilled together in the dao's order, so a row index is
 * also an index into messages. The EPP status is only stored here and handed to each detail window
 * as it opens.
 */
package BralaTor.messages;

import BralaTor.main;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * List of the registry messages stored locally; a double click on a row opens its detail.
 */
public class MessageManagement extends JFrame {
    private main mainFrame;
    private List<Message> messages;
    private boolean EPPstatus;

    /** Creates new form MessageManagement */
    public MessageManagement(main mainFrame) {
        this.mainFrame = mainFrame;
        initComponents();
        updateTableContent();
    }

    private void initComponents() {
        tableModel = new NotEditableTableModel();
        tableModel.setColumnIdentifiers(new String[] {"Id", "Data", "Messaggio", "Letto", "Ack"});
        messageTable = new JTable(tableModel);
        messageTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Single clicks only select; a double click with no selected row passes -1, which
                // openMessage ignores.
                if (evt.getClickCount() == 2)
                    openMessage(messageTable.getSelectedRow());
            }
        });

        setTitle("Gestione MESSAGGI");
        getContentPane().add(new JScrollPane(messageTable));
        setSize(700, 400);
    }

    /**
     * Reloads the list from the local database.
     */
    public void updateTableContent() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        messages = mainFrame.messagesDao.getMessages();
        // Emptying the rows first keeps them in step with messages; otherwise each reload would
        // append duplicates.
        tableModel.setRowCount(0);
        for (Message message : messages)
            tableModel.addRow(new Object[] {message.getMsgId(), dateFormatter.format(message.getDateTime()), message.getTitle(), message.getRead() ? "si" : "no", message.getAck() ? "si" : "no"});
    }

    /**
     * Opens the detail of the message in the given row, with the session's EPP enablement.
     */
    void openMessage(int row) {
        if (row >= 0) {
            MessageDetail messageDetail = new MessageDetail(mainFrame, this, messages.get(row));
            messageDetail.setEPPEnablement(EPPstatus);
            messageDetail.setVisible(true);
        }
    }

    /**
     * Only detail windows opened afterwards get the new status; an open one keeps the value it was
     * given.
     */
    public void setEPPEnablement(boolean EPPstatus) {
        this.EPPstatus = EPPstatus;
    }

    private NotEditableTableModel tableModel;
    private JTable messageTable;
}
