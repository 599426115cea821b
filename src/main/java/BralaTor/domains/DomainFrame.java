package BralaTor.domains;

import BralaTor.db.domainsDao;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main window; it handles button commands from the action panel and selection changes from the
 * domain list.
 */
public class DomainFrame extends javax.swing.JFrame implements
		ActionListener, ListSelectionListener {
	/** Creates new form DomainFrame */

	public DomainFrame() {
		initComponents();
		loadFrameIcon();

		// Setup window close
		windowAdapter = new WindowCloser();

		// Window close connected
		addWindowListener(windowAdapter);

		// create db connection
		db = new domainsDao();

		// Open db connection
		db.connect();

		// Let address action panel know about actions
		addressActionPanel.addActionListener(this);

		// make adddress panel not editable by default
		domainPanel.setEditable(false);

		// populate name list
		List<ListEntry> entries = db.getListEntries();
		// Needs the connection opened above; the selection listener is registered only after the
		// entries are loaded.
		domainListPanel.addListEntries(entries);

		// add list selection listener
		domainListPanel.addListSelectionListener(this);
	}

	private void loadFrameIcon() {
		URL imgUrl = null;
		ImageIcon imgIcon = null;

		// The path is resolved relative to this class's package; if the resource is not found the
		// URL is null and ImageIcon construction throws, so the frame is not created.
		imgUrl = DomainFrame.class.getResource("../resources/addressbook32.gif");
		imgIcon = new ImageIcon(imgUrl);

		Image img = imgIcon.getImage();
		setIconImage(img);
	}

	// <editor-fold defaultstate="collapsed"
	// desc=" Generated Code
	// ">//GEN-BEGIN:initComponents
	private void initComponents() {

		addressActionPanel = new DomainActionPanel();
		domainPanel = new DomainPanel();
		domainListPanel = new DomainListPanel();

		// JFrame runs window listeners before the default close operation, so WindowCloser
		// disconnects before the exit.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("Address Book Demo");
		getContentPane().add(addressActionPanel, BorderLayout.SOUTH);

		getContentPane().add(domainPanel, BorderLayout.CENTER);

		getContentPane().add(domainListPanel, BorderLayout.WEST);

		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Drops unsaved edits and reloads the selected record from the database; with no selection the
	 * panel stays empty.
	 */
	private void cancelAddress() {
		domainPanel.clear();
		domainPanel.setEditable(false);

		// find which address is selected if any
		ListEntry entry = domainListPanel.getSelectedListEntry();
		if (entry != null) {
			// found a selection, let's load it
			String domainName = entry.getDomainName();
			Domain address = db.getDomain(domainName);

			domainPanel.setAddress(address);
		}
	}

	private void newAddress() {
		domainPanel.clear();
		domainPanel.setOpType(1);
		domainPanel.setEditable(true);
	}

	private void deleteAddress() {
		String domainName = domainPanel.getDomainName();

		// An empty name or opType 1 means the record was never saved, so there is nothing to
		// delete in the database.
		if (!domainName.equals("") && domainPanel.getOpType() != 1) {
			// delete from db
			db.deleteRecord(domainName);
			// delete from list
			int selectedIndex = domainListPanel.deleteSelectedEntry();
			// check if any items left in list
			if (selectedIndex >= 0) {
				// some elements left, let's show the remaining ones
				// reset the selection
				selectedIndex = domainListPanel.setSelectedIndex(selectedIndex);

				ListEntry entry = domainListPanel.getSelectedListEntry();

				if (entry != null) {
					domainName = entry.getDomainName();
					Domain address = db.getDomain(domainName);

					domainPanel.setAddress(address);
				} else {
					domainPanel.clear();
				}
			}
		} else {
			// new contact not added, yet
			domainPanel.clear();
		}

		domainPanel.setEditable(false);
	}

	private void editAddress() {
		// check if anything is selected in list
		int selected = domainListPanel.getSelectedIndex();
		if (selected >= 0) {
			domainPanel.setEditable(true);
		}
	}

	private void saveAddress() {
		if (domainPanel.isEditable()) {
			Domain domain = domainPanel.getAddress();
			String domainName = domain.getDomainName();

			// opType 1 (set by newAddress) marks a new record; the name returned by saveRecord
			// becomes the list entry's key.
			if (domain.getOpType() == 1) {
				// new contact
				domainName = db.saveRecord(domain);
				domain.setDomainName(domainName);
				domain.setOpType(0);

				ListEntry entry = new ListEntry(domainName);
				domainListPanel.addListEntry(entry);
				// select it, so that Edit and Save act on this entry
				domainListPanel.setSelectedIndex(Integer.MAX_VALUE);
			} else {
				db.editRecord(domain);

				ListEntry entry = domainListPanel.getSelectedListEntry();
				entry.setDomainName(domainName);
				domainListPanel.repaint();

			}

			domainPanel.setEditable(false);
		}
	}

	/** ActionListener implementation */
	public void actionPerformed(ActionEvent e) {
		// Get the event's command string.
		String actionCommand = e.getActionCommand();
		// Every command, handled or not, is logged to standard output.
		System.out.println("ActionEvent: " + actionCommand);

		// Commands not listed here fall through with no effect.
		if (actionCommand.equalsIgnoreCase("CANCEL_ADDRESS")) {
			cancelAddress();

		} else if (actionCommand.equalsIgnoreCase("NEW_ADDRESS")) {
			newAddress();

		} else if (actionCommand.equalsIgnoreCase("DELETE_ADDRESS")) {
			deleteAddress();

		} else if (actionCommand.equalsIgnoreCase("EDIT_ADDRESS")) {
			editAddress();

		} else if (actionCommand.equalsIgnoreCase("SAVE_ADDRESS")) {
			saveAddress();
		}
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		DomainFrame app = new DomainFrame();
		app.setVisible(true);

	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private DomainActionPanel addressActionPanel;
	private DomainListPanel domainListPanel;
	private DomainPanel domainPanel;

	// End of variables declaration//GEN-END:variables

	private int selectedEntry = -1;
	/* ListSelectionListener impl */
	public void valueChanged(ListSelectionEvent e) {
		// only do something when the selection is done
		if (e.getValueIsAdjusting()) {
			return;
		}

		// get selected item
		JList entryList = (JList) e.getSource();

		// remember which item is selected
		selectedEntry = entryList.getSelectedIndex();

		// A selection ends any edit and drops an unsaved new record (opType 1).
		domainPanel.clear();
		domainPanel.setEditable(false);

		// Null when the selection has been cleared, which empties the panel.
		ListEntry entry = (ListEntry) entryList.getSelectedValue();
		if (entry != null) {
			// load selected entry from database
			String domainName = entry.getDomainName();
			Domain address = db.getDomain(domainName);

			domainPanel.setAddress(address);
		} else {
			domainPanel.clear();
		}
	}

	private domainsDao db;
	private WindowAdapter windowAdapter;

	class WindowCloser extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			// Runs on window close, before EXIT_ON_CLOSE ends the process.
			db.disconnect();
		}
	}
}
