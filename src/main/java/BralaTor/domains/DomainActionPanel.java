/*
 * Shows a single row of ten small buttons and passes every click on to whoever registers through
 * addActionListener. Each button carries a fixed action command string. Its anonymous listener
 * calls a private handler, and every handler passes the original ActionEvent to fireActionEvent.
 * Listeners therefore receive the button's own event, whose source is the button and not this
 * panel. They must tell actions apart by getActionCommand, for example "SAVE_ADDRESS". The
 * listener registry is created in the constructor after the buttons are built.
 */
package BralaTor.domains;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

public class DomainActionPanel extends JPanel {

	/**
	 * The listener list is created after initComponents. A click dispatched before that line would
	 * reach a null list, but initComponents fires no events.
	 */
	public DomainActionPanel() {
		initComponents();

		listeners = new EventListenerList();
	}

	private void initComponents() {

		// All ten buttons are created first, then configured and added one by one below.
		btnNewAddress = new JButton();
		btnTransferAddress = new JButton();
		btnCheckDomain = new JButton();
		btnEditAddress = new JButton();
		btnDeleteAddress = new JButton();
		btnCancelAddress = new JButton();
		btnSaveAddress = new JButton();
		btnSyncInfo = new JButton();
		btnRestoreDomain = new JButton();
		btnInfo = new JButton();

		// A GridLayout with one row and zero columns lets the column count follow the number of
		// buttons added, giving each the same width. Buttons appear left to right in the order of
		// the add calls below.
		setLayout(new GridLayout(1, 0));

		btnNewAddress.setFont(new Font("Tahoma", Font.PLAIN, 10));
		btnNewAddress.setText("New");
		// The action command is all that listeners use to identify this button. Changing any of
		// these strings changes what receivers must match on.
		btnNewAddress.setActionCommand("NEW_ADDRESS");
		btnNewAddress.setMargin(new Insets(2, 2, 2, 2));
		// Each anonymous listener only forwards to a named private handler, and the same pattern
		// repeats for every button below.
		btnNewAddress.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
						newAddressActionPerformed(evt);
			}
		});
		add(btnNewAddress);

		btnTransferAddress.setFont(new Font("Tahoma", Font.PLAIN, 10));// NOI18N
		btnTransferAddress.setText("Transfer\nTrade");
		btnTransferAddress.setActionCommand("TRANSFER_ADDRESS");
		btnTransferAddress.setMargin(new Insets(2, 2, 2, 2));
		btnTransferAddress.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
						transferAddressActionPerformed(evt);
			}
		});
		add(btnTransferAddress);

		btnCheckDomain.setFont(new Font("Tahoma", Font.PLAIN, 10));// NOI18N
		btnCheckDomain.setText("Check");
		btnCheckDomain.setActionCommand("CHECK_DOMAIN");
		btnCheckDomain.setMargin(new Insets(2, 2, 2, 2));
		btnCheckDomain.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCheckDomainActionPerformed(evt);
			}
		});
		add(btnCheckDomain);
		
		btnEditAddress.setFont(new Font("Tahoma", Font.PLAIN, 10));// NOI18N
		btnEditAddress.setText("Edit");
		btnEditAddress.setActionCommand("EDIT_ADDRESS");
		btnEditAddress.setMargin(new Insets(2, 2, 2, 2));
		btnEditAddress.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
						editAddressActionPerformed(evt);

			}

		});
		add(btnEditAddress);

		btnDeleteAddress.setFont(new Font("Tahoma", Font.PLAIN, 10));// NOI18N
		btnDeleteAddress.setText("Delete");
		btnDeleteAddress.setActionCommand("DELETE_ADDRESS");
		btnDeleteAddress.setMargin(new Insets(2, 2, 2, 2));
		btnDeleteAddress.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
						deleteAddressActionPerformed(evt);
			}
		});
		add(btnDeleteAddress);

		btnCancelAddress.setFont(new Font("Tahoma", Font.PLAIN, 10));// NOI18N
		btnCancelAddress.setText("Cancel");
		btnCancelAddress.setActionCommand("CANCEL_ADDRESS");
		btnCancelAddress.setMargin(new Insets(2, 2, 2, 2));
		btnCancelAddress.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
						cancelAddressActionPerformed(evt);
			}
		});
		add(btnCancelAddress);

		btnSaveAddress.setFont(new Font("Tahoma", Font.PLAIN, 10));// NOI18N
		btnSaveAddress.setText("Save");
		btnSaveAddress.setActionCommand("SAVE_ADDRESS");
		btnSaveAddress.setMargin(new Insets(2, 2, 2, 2));
		btnSaveAddress.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
						saveAddressActionPerformed(evt);

			}
		});
		add(btnSaveAddress);
		
		btnSyncInfo.setFont(new Font("Tahoma", Font.PLAIN, 10));// NOI18N
		btnSyncInfo.setText("Sync");
		btnSyncInfo.setActionCommand("SYNC_DOMAIN");
		btnSyncInfo.setMargin(new Insets(2, 2, 2, 2));
		btnSyncInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
						btnSyncDomainActionPerformed(evt);

			}

		});
		add(btnSyncInfo);
		
		btnRestoreDomain.setFont(new Font("Tahoma", Font.PLAIN, 10));// NOI18N
		btnRestoreDomain.setText("Restore");
		btnRestoreDomain.setActionCommand("RESTORE_DOMAIN");
		btnRestoreDomain.setMargin(new Insets(2, 2, 2, 2));
		btnRestoreDomain.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
						btnRestoreDomainActionPerformed(evt);

			}

		});
		add(btnRestoreDomain);
		
		btnInfo.setFont(new Font("Tahoma", Font.PLAIN, 10));// NOI18N
		btnInfo.setText("Info");
		btnInfo.setActionCommand("INFO_DOMAIN");
		btnInfo.setMargin(new Insets(2, 2, 2, 2));
		btnInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
						btnInfoActionPerformed(evt);

			}

		});
		add(btnInfo);
		

	}

	/**
	 * Each handler below only forwards the unchanged event, so all ten buttons reach listeners by
	 * the same path.
	 */
	private void cancelAddressActionPerformed(ActionEvent evt) {
		fireActionEvent(evt);
	}

	private void saveAddressActionPerformed(ActionEvent evt) {
		fireActionEvent(evt);
	}

	private void editAddressActionPerformed(ActionEvent evt) {
		fireActionEvent(evt);
	}

	private void deleteAddressActionPerformed(ActionEvent evt) {
		fireActionEvent(evt);
	}

	private void newAddressActionPerformed(ActionEvent evt) {
		fireActionEvent(evt);
	}

	private void transferAddressActionPerformed(ActionEvent evt) {
		fireActionEvent(evt);
	}
	
	private void btnCheckDomainActionPerformed(ActionEvent evt) {
		fireActionEvent(evt);
	}
	
	private void btnSyncDomainActionPerformed(ActionEvent evt) {
		fireActionEvent(evt);
	}
	
	private void btnRestoreDomainActionPerformed(ActionEvent evt) {
		fireActionEvent(evt);
	}
	
	private void btnInfoActionPerformed(ActionEvent evt) {
		fireActionEvent(evt);
	}

	/**
	 * Takes the current listener array and calls each listener from the last registered to the
	 * first. With listeners A then B added, B sees the event before A. With none registered, the
	 * loop body never runs.
	 */
	private void fireActionEvent(ActionEvent evt) {
		ActionListener[] listenerList = listeners
				.getListeners(ActionListener.class);
		for (int i = listenerList.length - 1; i >= 0; i--) {
			listenerList[i].actionPerformed(evt);
		}
	}

	/**
	 * There is no duplicate check, so a listener added twice is called twice per click.
	 */
	public void addActionListener(ActionListener listener) {
		listeners.add(ActionListener.class, listener);
	}

	/**
	 * EventListenerList.remove drops one matching registration, and a listener that was never
	 * added leaves the list unchanged.
	 */
	public void removeActionListener(ActionListener listener) {
		if (listeners != null) {
			listeners.remove(ActionListener.class, listener);
		}
	}

	private JButton btnCancelAddress;
	private JButton btnCheckDomain;
	private JButton btnDeleteAddress;
	private JButton btnEditAddress;
	private JButton btnNewAddress;
	private JButton btnSaveAddress;
	private JButton btnSyncInfo;
	private JButton btnInfo;
	private JButton btnTransferAddress;
	private JButton btnRestoreDomain;
	/**
	 * Package-private registry shared by the add, remove and fire methods; here it holds only
	 * ActionListener entries.
	 */
	EventListenerList listeners;

}
