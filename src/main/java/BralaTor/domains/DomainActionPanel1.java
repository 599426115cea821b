/*
 * Lays out seven plain buttons in one row and relays each click to registered ActionListeners.
 * Each button's listener calls a private handler, which forwards the untouched ActionEvent to
 * fireActionEvent. Receivers therefore identify the action by its command string, such as
 * "SYNC_DOMAIN". Unlike DomainActionPanel, this panel sets no fonts or margins and labels the
 * transfer button "Transfer/Trade". Its buttons run New, Transfer/Trade, Delete, Edit, Save,
 * Cancel, Sync. The listener registry exists only after the constructor's initComponents call.
 */
package BralaTor.domains;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.event.EventListenerList;

public class DomainActionPanel1 extends javax.swing.JPanel {

	/** Creates new form DomainActionPanel1 */
	public DomainActionPanel1() {
		initComponents();

		// Created after the buttons. initComponents fires no events, so fireActionEvent never sees
		// a null list.
		listeners = new EventListenerList();
	}

	// <editor-fold defaultstate="collapsed"
	// desc=" Generated Code
	// ">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Buttons are created before any is configured; their display order is set by the add
		// calls that follow.
		btnNewAddress = new JButton();
		btnTransferAddress = new JButton();
		btnDeleteAddress = new JButton();
		btnEditAddress = new JButton();
		btnSaveAddress = new JButton();
		btnCancelAddress = new JButton();
		btnSyncInfo = new JButton();

		// One row with as many equal-width columns as buttons, in the order they are added.
		setLayout(new java.awt.GridLayout(1, 0));

		btnNewAddress.setText("New");
		// Listeners see only this command string, so it must match what the receiver compares
		// against. For example, DomainFrame matches "NEW_ADDRESS" case-insensitively.
		btnNewAddress.setActionCommand("NEW_ADDRESS");
		btnNewAddress.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				newAddressActionPerformed(evt);
			}
		});
		add(btnNewAddress);

		btnTransferAddress.setText("Transfer/Trade");
		btnTransferAddress.setActionCommand("TRANSFER_ADDRESS");
		btnTransferAddress
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						transferAddressActionPerformed(evt);
					}
				});
		add(btnTransferAddress);

		btnDeleteAddress.setText("Delete");
		btnDeleteAddress.setActionCommand("DELETE_ADDRESS");
		btnDeleteAddress.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				deleteAddressActionPerformed(evt);
			}
		});
		add(btnDeleteAddress);

		btnEditAddress.setText("Edit");
		btnEditAddress.setActionCommand("EDIT_ADDRESS");
		btnEditAddress.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				editAddressActionPerformed(evt);
			}
		});
		add(btnEditAddress);

		btnSaveAddress.setText("Save");
		btnSaveAddress.setActionCommand("SAVE_ADDRESS");
		btnSaveAddress.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveAddressActionPerformed(evt);
			}
		});
		add(btnSaveAddress);

		btnCancelAddress.setText("Cancel");
		btnCancelAddress.setActionCommand("CANCEL_ADDRESS");
		btnCancelAddress
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						cancelAddressActionPerformed(evt);
					}
				});
		add(btnCancelAddress);
		
		// The Sync button's command is "SYNC_DOMAIN" rather than an address command, though it
		// travels the same forwarding path.
		btnSyncInfo.setText("Sync");
		btnSyncInfo.setActionCommand("SYNC_DOMAIN");
		btnSyncInfo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSyncDomainActionPerformed(evt);
			}
		});
		add(btnSyncInfo);

	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Each handler forwards the event unchanged and adds no behaviour of its own.
	 */
	private void cancelAddressActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelAddressActionPerformed
		fireActionEvent(evt);
	}// GEN-LAST:event_cancelAddressActionPerformed

	private void saveAddressActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_saveAddressActionPerformed
		fireActionEvent(evt);
	}// GEN-LAST:event_saveAddressActionPerformed

	private void editAddressActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_editAddressActionPerformed
		fireActionEvent(evt);
	}// GEN-LAST:event_editAddressActionPerformed

	private void deleteAddressActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_deleteAddressActionPerformed
		fireActionEvent(evt);
	}// GEN-LAST:event_deleteAddressActionPerformed

	private void newAddressActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_newAddressActionPerformed
		fireActionEvent(evt);
	}// GEN-LAST:event_newAddressActionPerformed

	private void transferAddressActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_transferAddressActionPerformed
		fireActionEvent(evt);
	}// GEN-LAST:event_transferAddressActionPerformed
	
	private void btnSyncDomainActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnSyncDomainActionPerformed
		fireActionEvent(evt);
	}// GEN-LAST:event_btnSyncDomainActionPerformed

	/**
	 * Calls listeners newest-first over the array fetched at entry, so a listener removed during
	 * dispatch is still called for this event.
	 */
	private void fireActionEvent(java.awt.event.ActionEvent evt) {
		ActionListener[] listenerList = listeners
				.getListeners(ActionListener.class);
		for (int i = listenerList.length - 1; i >= 0; i--) {
			listenerList[i].actionPerformed(evt);
		}
	}

	/**
	 * Duplicates are kept, so adding one listener twice doubles its calls.
	 */
	public void addActionListener(ActionListener listener) {
		listeners.add(ActionListener.class, listener);
	}

	/**
	 * Removing a listener that was never added leaves the list unchanged.
	 */
	public void removeActionListener(ActionListener listener) {
		if (listeners != null) {
			listeners.remove(ActionListener.class, listener);
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton btnCancelAddress;
	private javax.swing.JButton btnDeleteAddress;
	private javax.swing.JButton btnEditAddress;
	private javax.swing.JButton btnNewAddress;
	private javax.swing.JButton btnSaveAddress;
	private javax.swing.JButton btnSyncInfo;
	private javax.swing.JButton btnTransferAddress;
	/**
	 * Package-private and shared by the three listener methods; it holds ActionListener entries
	 * only.
	 */
	EventListenerList listeners;
	// End of variables declaration//GEN-END:variables

}
