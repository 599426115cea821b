package BralaTor.contacts;

import BralaTor.db.contactsDao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog that lets the user pick one contact of the local database for a domain role. Role 1
 * (registrant) lists only the contacts stored as registrants; 2 (admin) and 3 (tech) list them
 * all. setVisible(true) blocks until the dialog closes, after which getValidatedText returns the
 * chosen contact ID, or null when the dialog was cancelled or closed.
 */
@SuppressWarnings("serial")
public class ContactSelection extends JDialog {

    /**
     * The contacts are read once, here, through a connection of this dialog's own that is closed
     * again before the constructor returns. The dialog is centred on caller.
     */
    public ContactSelection(JFrame owner, JPanel caller, String domainName, int role) {
        super(owner, true);
        this.role = role;
        validatedText = null;

        initComponents();

        String title = "Select the " + getRoleName() + "contact";
        if (domainName != null && domainName.length() > 0) {
            title += " for " + domainName;
        }
        setTitle(title);

        loadContacts();

        // The callers set their own size afterwards; this is the size they use.
        setSize(400, 600);
        setLocationRelativeTo(caller);
    }

    private void initComponents() {

        lblInfo = new JLabel();
        listModel = new DefaultListModel<ListEntry>();
        contactList = new JList<ListEntry>(listModel);
        jScrollPane1 = new JScrollPane();
        buttonPanel = new JPanel();
        btnOk = new JButton();
        btnCancel = new JButton();

        // Closing the window is the same as Cancel: validatedText stays null.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        lblInfo.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        contactList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // OK is only enabled while a contact is selected.
        contactList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                btnOk.setEnabled(contactList.getSelectedIndex() >= 0);
            }
        });
        // A double click on an entry chooses it, like OK.
        contactList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2 && contactList.getSelectedIndex() >= 0) {
                    okActionPerformed();
                }
            }
        });
        jScrollPane1.setViewportView(contactList);

        btnOk.setText("OK");
        btnOk.setEnabled(false);
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okActionPerformed();
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelActionPerformed();
            }
        });

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(btnOk);
        buttonPanel.add(btnCancel);

        // Enter presses OK (when enabled), Escape presses Cancel.
        getRootPane().setDefaultButton(btnOk);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL_SELECTION");
        getRootPane().getActionMap().put("CANCEL_SELECTION", new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                cancelActionPerformed();
            }
        });

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lblInfo, BorderLayout.NORTH);
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Fills the list from the local database. For role 1 each contact's stored Address is read,
     * and contacts without one, or not marked as registrant, are left out. A database failure is
     * printed and leaves the list with what was read so far.
     */
    private void loadContacts() {
        contactsDao db = new contactsDao();
        try {
            db.connect();
            List<ListEntry> entries = db.getListEntries();
            if (entries != null) {
                for (ListEntry entry : entries) {
                    if (role == 1) {
                        Address address = db.getAddress(entry.getContactId());
                        if (address == null || !Boolean.TRUE.equals(address.getIsRegistrant())) {
                            continue;
                        }
                    }
                    listModel.addElement(entry);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                db.disconnect();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        if (listModel.getSize() == 0) {
            lblInfo.setText("No " + getRoleName() + "contact in the local database.");
        } else if (role == 1) {
            lblInfo.setText("Contacts stored as registrant:");
        } else {
            lblInfo.setText("Contacts:");
        }
    }

    /**
     * Role name with a trailing space, for the title and the info line; empty for an unknown role.
     */
    private String getRoleName() {
        switch (role) {
            case 1:
                return "registrant ";
            case 2:
                return "admin ";
            case 3:
                return "tech ";
            default:
                return "";
        }
    }

    private void okActionPerformed() {
        ListEntry entry = contactList.getSelectedValue();
        if (entry != null) {
            validatedText = entry.getContactId();
            dispose();
        }
    }

    private void cancelActionPerformed() {
        validatedText = null;
        dispose();
    }

    /**
     * Returns the ID of the chosen contact, or null when the dialog was cancelled or closed.
     */
    public String getValidatedText() {
        return validatedText;
    }

    private JLabel lblInfo;
    private DefaultListModel<ListEntry> listModel;
    private JList<ListEntry> contactList;
    private JScrollPane jScrollPane1;
    private JPanel buttonPanel;
    private JButton btnOk;
    private JButton btnCancel;

    private final int role;
    private String validatedText;
}
