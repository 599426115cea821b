package BralaTor.contacts;

import BralaTor.db.contactsDao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog that lets the user pick one contact of the local database for a domain role. Role 1
 * (registrant) lists only the contacts stored as registrants; 2 (admin) and 3 (tech) list them
 * all. setVisible(true) blocks until the dialog closes, after which getValidatedText returns the
 * chosen contact ID, or null when the dialog was cancelled or closed.
 */
@SuppressWarnings("serial")
public class ContactSelection extends JDialog {
    /**
     * Indexed by role, so role must be 0 to 3. Role 0 gives an empty role name and lists every
     * contact, like 2 and 3.
     */
    private static final String[] ROLES = {"", "registrant", "admin", "tech"};

    public ContactSelection(JFrame owner, JPanel caller, String domainName, int role) {
        // The true flag makes the dialog modal.
        super(owner, "Select the " + ROLES[role] + " contact for " + domainName, true);
        initComponents();

        // the contacts are read through a connection of this dialog's own
        contactsDao db = new contactsDao();
        db.connect();
        for (ListEntry entry : db.getListEntries()) {
            // With role 1, each entry costs a second query to read its registrant flag.
            if (role != 1 || db.getAddress(entry.getContactId()).getIsRegistrant())
                listModel.addElement(entry);
        }
        // The connection is closed before the dialog is shown; the list model keeps the entries it
        // has copied.
        db.disconnect();

        // Called after pack so the final size is known when the dialog is centred on the caller.
        setLocationRelativeTo(caller);
    }

    private void initComponents() {
        listModel = new DefaultListModel<ListEntry>();
        contactList = new JList<ListEntry>(listModel);
        // With single selection, getSelectedValue is the one chosen contact.
        contactList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        btnOk = new JButton("OK");
        btnCancel = new JButton("Cancel");

        // Closing the window is the same as Cancel: validatedText stays null.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // OK with nothing selected does nothing and leaves the dialog open.
                if (contactList.getSelectedValue() != null) {
                    validatedText = contactList.getSelectedValue().getContactId();
                    dispose();
                }
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(btnOk);
        buttonPanel.add(btnCancel);
        getContentPane().add(new JScrollPane(contactList), BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Returns the ID of the chosen contact, or null when the dialog was cancelled or closed.
     */
    public String getValidatedText() {
        return validatedText;
    }

    private DefaultListModel<ListEntry> listModel;
    private JList<ListEntry> contactList;
    private JButton btnOk;
    private JButton btnCancel;

    private String validatedText;
}
