package BralaTor.domains;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Scrollable list of entries, shared by DomainListPanel and AddressListPanel. Selection listeners are registered on the inner JList, so the
 * source of every ListSelectionEvent is that JList and listeners may cast it with
 * (JList) e.getSource().
 */
@SuppressWarnings("serial")
public class EntryListPanel<E> extends JPanel {

	public EntryListPanel() {
		initComponents();
	}

	private void initComponents() {

		listModel = new DefaultListModel<E>();
		entryList = new JList<E>(listModel);
		scrollPane = new JScrollPane();

		// One entry at a time: the callers load and edit a single domain or contact.
		entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Entries are shown through their toString().
		scrollPane.setViewportView(entryList);

		// The scroll pane fills the panel, so the list grows with the space the layout gives.
		setLayout(new BorderLayout());
		// This is only the preferred size; the parent's layout may still stretch or shrink the
		// panel.
		setPreferredSize(new Dimension(247, 400));
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Appends the entries in the given order.
	 */
	public void addListEntries(List<E> entries) {
		// Each addElement fires its own interval-added event.
		for (E entry : entries) {
			listModel.addElement(entry);
		}
	}

	/**
	 * Appends one entry at the end of the list.
	 */
	public void addListEntry(E entry) {
		listModel.addElement(entry);
	}

	/**
	 * Empties the list. A current selection is cleared first, so listeners hear a selection event
	 * with no selected value.
	 */
	public void deleteAllEntries() {
		entryList.clearSelection();
		listModel.clear();
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		entryList.addListSelectionListener(listener);
	}

	/**
	 * Returns the selected entry, or null when nothing is selected.
	 */
	public E getSelectedListEntry() {
		return entryList.getSelectedValue();
	}

	/**
	 * Removes the selected entry. Returns the index to select next: the same position, which now
	 * holds the following entry, or the new last entry when the last one was removed. Returns -1
	 * when nothing was selected or no entries remain. The selection itself is left empty; the
	 * caller reselects with setSelectedIndex.
	 */
	public int deleteSelectedEntry() {
		int selectedIndex = entryList.getSelectedIndex();
		if (selectedIndex < 0) {
			return -1;
		}
		// The selection is cleared before removal so that the removal itself leaves nothing
		// selected, and the caller picks the next entry.
		entryList.clearSelection();
		listModel.remove(selectedIndex);

		int size = listModel.getSize();
		if (size == 0) {
			return -1;
		}
		// Removing index 4 of 5 leaves size 4 and returns 3; removing index 1 of 5 returns 1.
		return Math.min(selectedIndex, size - 1);
	}

	/**
	 * Selects the entry at index, clamped to the last entry, so Integer.MAX_VALUE selects the last
	 * one. A negative index or an empty list clears the selection. Returns the index actually
	 * selected, or -1 when nothing is selected.
	 */
	public int setSelectedIndex(int index) {
		int size = listModel.getSize();
		if (index < 0 || size == 0) {
			entryList.clearSelection();
			return -1;
		}
		int newIndex = Math.min(index, size - 1);
		entryList.setSelectedIndex(newIndex);
		// Scrolls the list so that the newly selected entry is in view.
		entryList.ensureIndexIsVisible(newIndex);
		return newIndex;
	}

	/**
	 * Returns the selected index, or -1 when nothing is selected.
	 */
	public int getSelectedIndex() {
		return entryList.getSelectedIndex();
	}

	private DefaultListModel<E> listModel;
	private JList<E> entryList;
	private JScrollPane scrollPane;

}
