package BralaTor.contacts;

/**
 * One line of the contact list: the JList shows the contact name and, in brackets, its id.
 */
public class ListEntry {

    private String contactName;
    private String contactId;

    public ListEntry(String contactName, String contactId) {
        this.contactName = contactName;
        this.contactId = contactId;
    }

    public String getContactId() {
        return contactId;
    }

    /**
     * Lets a list relabel an entry in place after a rename; the id cannot change.
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    @Override
    public String toString() {
        // A null part shows as empty, e.g. a null name with id AB1 shows " (AB1)".
        return (contactName == null ? "" : contactName) + " (" + (contactId == null ? "" : contactId) + ")";
    }
}
