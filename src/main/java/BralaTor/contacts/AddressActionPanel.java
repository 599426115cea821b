/*
 * Shows nine small buttons in a single row and turns each click into a notification to the panel's
 * own listeners. Each button handler passes its ActionEvent on unchanged, so a listener tells the
 * buttons apart by the action command, and the event's source is the JButton, not this panel. The
 * panel keeps no state apart from the buttons and the listener list. Listeners registered through
 * addActionListener hear every button.
 */
package BralaTor.contacts;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

@SuppressWarnings("serial")
public class AddressActionPanel extends JPanel {

    public AddressActionPanel() {
        // listeners is created after initComponents, even though the handlers wired there use it;
        // this works because a handler runs only on a later click, never during construction.
        initComponents();

        listeners = new EventListenerList();
    }

    private void initComponents() {

        btnNewAddress = new JButton();
        btnCloneAddress = new JButton();
        btnEditAddress = new JButton();
        btnDeleteAddress = new JButton();
        btnCancelAddress = new JButton();
        btnSaveAddress = new JButton();
        btnCheckContact = new JButton();
        btnSyncContact = new JButton();
        btnInfoContact = new JButton();

        // Zero columns with one row makes GridLayout add a column for each component, so all nine
        // buttons get equal widths and their order on screen is the order of the add calls below.
        setLayout(new GridLayout(1, 0));

        btnNewAddress.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
        btnNewAddress.setText("New");
        // ContactsManagement.actionPerformed matches these command strings case-insensitively,
        // so renaming one breaks its handling there.
        btnNewAddress.setActionCommand("NEW_ADDRESS");
        // The 2-pixel margins keep the padding small, so nine labels fit in a narrow row.
        btnNewAddress.setMargin(new Insets(2, 2, 2, 2));
        // Each anonymous listener forwards to its own private method, which only calls
        // fireActionEvent; the action command set above is what tells the buttons apart.
        btnNewAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newAddressActionPerformed(evt);
            }
        });
        add(btnNewAddress);

        btnCloneAddress.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
        btnCloneAddress.setText("Clone");
        btnCloneAddress.setActionCommand("CLONE_ADDRESS");
        btnCloneAddress.setMargin(new Insets(2, 2, 2, 2));
        btnCloneAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cloneAddressActionPerformed(evt);
            }
        });
        add(btnCloneAddress);

        btnEditAddress.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
        btnEditAddress.setText("Edit");
        btnEditAddress.setActionCommand("EDIT_ADDRESS");
        btnEditAddress.setMargin(new Insets(2, 2, 2, 2));
        btnEditAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editAddressActionPerformed(evt);
            }
        });
        add(btnEditAddress);

        btnDeleteAddress.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
        btnDeleteAddress.setText("Delete");
        btnDeleteAddress.setActionCommand("DELETE_ADDRESS");
        btnDeleteAddress.setMargin(new Insets(2, 2, 2, 2));
        btnDeleteAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteAddressActionPerformed(evt);
            }
        });
        add(btnDeleteAddress);

        btnCancelAddress.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
        btnCancelAddress.setText("Cancel");
        btnCancelAddress.setActionCommand("CANCEL_ADDRESS");
        btnCancelAddress.setMargin(new Insets(2, 2, 2, 2));
        btnCancelAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelAddressActionPerformed(evt);
            }
        });
        add(btnCancelAddress);

        btnSaveAddress.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
        btnSaveAddress.setText("Save");
        btnSaveAddress.setActionCommand("SAVE_ADDRESS");
        btnSaveAddress.setMargin(new Insets(2, 2, 2, 2));
        btnSaveAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveAddressActionPerformed(evt);
            }
        });
        add(btnSaveAddress);

        // Check, Sync and Info follow the same pattern as the address buttons; their commands end
        // in CONTACT rather than ADDRESS.
        btnCheckContact.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
        btnCheckContact.setText("Check");
        btnCheckContact.setActionCommand("CHECK_CONTACT");
        btnCheckContact.setMargin(new Insets(2, 2, 2, 2));
        btnCheckContact.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCheckContactActionPerformed(evt);
            }
        });
        add(btnCheckContact);

        btnSyncContact.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
        btnSyncContact.setText("Sync");
        btnSyncContact.setActionCommand("SYNC_CONTACT");
        btnSyncContact.setMargin(new Insets(2, 2, 2, 2));
        btnSyncContact.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSyncContactActionPerformed(evt);
            }
        });
        add(btnSyncContact);

        btnInfoContact.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
        btnInfoContact.setText("Info");
        btnInfoContact.setActionCommand("INFO_CONTACT");
        btnInfoContact.setMargin(new Insets(2, 2, 2, 2));
        btnInfoContact.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnInfoContactActionPerformed(evt);
            }
        });
        add(btnInfoContact);
    }

    /**
     * Each of these handlers does the same thing, so a new button needs only a command string and
     * a forwarding handler like these.
     */
    private void newAddressActionPerformed(ActionEvent evt) {
        fireActionEvent(evt);
    }

    private void cloneAddressActionPerformed(ActionEvent evt) {
        fireActionEvent(evt);
    }

    private void editAddressActionPerformed(ActionEvent evt) {
        fireActionEvent(evt);
    }

    private void deleteAddressActionPerformed(ActionEvent evt) {
        fireActionEvent(evt);
    }

    private void cancelAddressActionPerformed(ActionEvent evt) {
        fireActionEvent(evt);
    }

    private void saveAddressActionPerformed(ActionEvent evt) {
        fireActionEvent(evt);
    }

    private void btnCheckContactActionPerformed(ActionEvent evt) {
        fireActionEvent(evt);
    }

    private void btnSyncContactActionPerformed(ActionEvent evt) {
        fireActionEvent(evt);
    }

    private void btnInfoContactActionPerformed(ActionEvent evt) {
        fireActionEvent(evt);
    }

    /**
     * getListeners returns an array filled at the time of the call, so a listener added while the
     * loop is running is first notified on the next click.
     */
    private void fireActionEvent(ActionEvent evt) {
        ActionListener[] listenerList = listeners.getListeners(ActionListener.class);
        // Running backwards notifies the most recently added listener first, which is the usual
        // Swing order.
        for (int i = listenerList.length - 1; i >= 0; i--) {
            listenerList[i].actionPerformed(evt);
        }
    }

    /**
     * EventListenerList ignores a null listener and keeps duplicates, so a listener added twice
     * runs twice per click. The panel offers no way to remove a listener.
     */
    public void addActionListener(ActionListener listener) {
        listeners.add(ActionListener.class, listener);
    }

    private JButton btnCancelAddress;
    private JButton btnCheckContact;
    private JButton btnCloneAddress;
    private JButton btnDeleteAddress;
    private JButton btnEditAddress;
    private JButton btnInfoContact;
    private JButton btnNewAddress;
    private JButton btnSaveAddress;
    private JButton btnSyncContact;
    private EventListenerList listeners;

}
