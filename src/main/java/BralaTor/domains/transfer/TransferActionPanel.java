/*
 * A single-row strip with two buttons, "Request Transfer" and "Cancel", that forwards each
 * button's ActionEvent unchanged to every ActionListener registered on the panel. Listeners tell
 * the buttons apart by the action command, SAVE_ADDRESS or CANCEL_ADDRESS, which is what
 * TransferManagement.actionPerformed compares against.
 */
package BralaTor.domains.transfer;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.event.EventListenerList;

public class TransferActionPanel extends javax.swing.JPanel 
{
    /**
     * Holds listeners added through addActionListener; it is assigned in the constructor, after
     * initComponents.
     */
    EventListenerList listeners;
    private JButton btnCancelAddress;
    private JButton btnSaveAddress;

    public TransferActionPanel()
    {
        initComponents();
        listeners = new EventListenerList();
    } // end of TransferActionPanel

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        btnSaveAddress = new JButton();
        btnCancelAddress = new JButton();

        // One row with as many columns as components, so the two buttons share the width equally.
        setLayout(new GridLayout(1, 0));

        btnSaveAddress.setText("Request Transfer");
        // Listeners branch on this command string, so renaming it changes which handler runs in
        // TransferManagement.
        btnSaveAddress.setActionCommand("SAVE_ADDRESS");
        btnSaveAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveAddressActionPerformed(evt);
            }
        });
        add(btnSaveAddress);

        btnCancelAddress.setText("Cancel");
        // Must match the CANCEL_ADDRESS check in the listener, or Cancel stops closing the window.
        btnCancelAddress.setActionCommand("CANCEL_ADDRESS");
        btnCancelAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelAddressActionPerformed(evt);
            }
        });
        add(btnCancelAddress);
    }

    private void cancelAddressActionPerformed(ActionEvent evt)
    {
        fireActionEvent(evt);
    } // cancelAddressActionPerformed

    private void saveAddressActionPerformed(ActionEvent evt)
    {
        fireActionEvent(evt);
    } // saveAddressActionPerformed

    // Fire event to all the registered Listeners
    private void fireActionEvent(ActionEvent evt)
    {
        ActionListener [] listenerList = listeners.getListeners(ActionListener.class);
        // Walks the array from last to first, so the most recently added listener is notified
        // first.
        for ( int i = listenerList.length - 1; i >= 0; i-- )
        {
            listenerList[i].actionPerformed(evt);
        }
    } // end of fireActionEvent()

    // Methods which register the listeners with the class.
    public void addActionListener(ActionListener listener)
    {
        // A listener added twice is stored twice and is then called twice per click.
        listeners.add(ActionListener.class, listener);
    } // end of addActionListener
    
    public void removeActionListener(ActionListener listener)
    {
        if (listeners != null)
        {
            listeners.remove(ActionListener.class,listener);
        }
    }
} // end of class TransferActionPanel
