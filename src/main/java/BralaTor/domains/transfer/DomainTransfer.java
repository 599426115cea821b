package BralaTor.domains.transfer;

/**
 * What the transfer form asks for: the domain and its authInfo, and for a trade the new
 * registrant and new authInfo. Not the library command of the same simple name.
 */
public class DomainTransfer {

    /**
     * The strings stay null until the form sets them; only the two flags have defaults.
     */
    private String domainName;
    private String authInfo;
    /**
     * Used with registrant, for a trade.
     */
    private String newAuthInfo;
    private String registrant;
    private boolean isTrade = false;
    private boolean isCancel = false;

    public DomainTransfer() {
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getNewAuthInfo() {
        return newAuthInfo;
    }

    public void setNewAuthInfo(String newAuthInfo) {
        this.newAuthInfo = newAuthInfo;
    }

    /** The new registrant of a trade; null until the form sets it. */
    public String getRegistrant() {
        return registrant;
    }

    public void setRegistrant(String registrant) {
        this.registrant = registrant;
    }

    public boolean getIsTrade() {
        return isTrade;
    }

    public void setIsTrade(boolean isTrade) {
        this.isTrade = isTrade;
    }

    public boolean getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }
}
