package BralaTor.domains;

/**
 * One line of the domain list: the JList shows the domain name.
 */
public class ListEntry {

    private String domainName;

    public ListEntry(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    @Override
    public String toString() {
        // A null name shows as an empty row, because the JList displays whatever this returns.
        return domainName == null ? "" : domainName;
    }
}
