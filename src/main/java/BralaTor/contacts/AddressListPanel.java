package BralaTor.contacts;

import BralaTor.domains.EntryListPanel;

/**
 * Scrollable list of contacts.
 */
@SuppressWarnings("serial")
public class AddressListPanel extends EntryListPanel<ListEntry> {
}
