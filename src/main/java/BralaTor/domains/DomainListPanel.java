package BralaTor.domains;

/**
 * Scrollable list of domain names.
 */
@SuppressWarnings("serial")
public class DomainListPanel extends EntryListPanel<ListEntry> {
}
