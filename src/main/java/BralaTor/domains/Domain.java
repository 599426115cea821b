package BralaTor.domains;

import java.util.Date;
import java.util.Vector;

/**
 * One domain as the local database and DomainPanel hold it. The old* values are the ones last
 * read or saved, kept so that an edit can be compared against them.
 */
public class Domain {

    /** 1 = a new domain to create, 0 = a domain already stored. */
    private int opType = 0;
    /**
     * Fields start as empty strings and empty arrays, not null, so a new Domain can be iterated
     * and compared at once.
     */
    private String domainName = "";
    private String registrant = "";
    private boolean isRegistrantChanged = false;
    private String[] admin = new String[0];
    private String[] oldAdmin = new String[0];
    private String[] tech = new String[0];
    private String[] oldTech = new String[0];
    /** Entries are "host" or "host@ip[@ip...]". */
    private String[] nameServer = new String[0];
    private String[] oldNameServer = new String[0];
    private String authInfo = "";
    private String oldAuthInfo = "";
    /** Integer entries: 0..2 index clientDelete/Transfer/UpdateProhibited, 99 is pendingDelete. */
    private Vector oldStatus = new Vector();
    /**
     * Same codes as oldStatus.
     */
    private Vector newStatus = new Vector();
    /**
     * Null until set; every other object field has a non-null default.
     */
    private Date expire;

    public Domain() {
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getRegistrant() {
        return registrant;
    }

    public void setRegistrant(String registrant) {
        this.registrant = registrant;
    }

    public void setIsRegistrantChanged(boolean isRegistrantChanged) {
        this.isRegistrantChanged = isRegistrantChanged;
    }

    public String[] getAdmin() {
        return admin;
    }

    public void setAdmin(String[] admin) {
        // Keeps the array it is given, not a copy, so later changes to that array show here.
        this.admin = admin;
    }

    public String[] getOldAdmin() {
        return oldAdmin;
    }

    public void setOldAdmin(String[] oldAdmin) {
        this.oldAdmin = oldAdmin;
    }

    public String[] getTech() {
        return tech;
    }

    public void setTech(String[] tech) {
        this.tech = tech;
    }

    public String[] getOldTech() {
        return oldTech;
    }

    public void setOldTech(String[] oldTech) {
        this.oldTech = oldTech;
    }

    public String[] getNameServer() {
        return nameServer;
    }

    public void setNameServer(String[] nameServer) {
        this.nameServer = nameServer;
    }

    public String[] getOldNameServer() {
        return oldNameServer;
    }

    public void setOldNameServer(String[] oldNameServer) {
        this.oldNameServer = oldNameServer;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getOldAuthInfo() {
        return oldAuthInfo;
    }

    public void setOldAuthInfo(String oldAuthInfo) {
        this.oldAuthInfo = oldAuthInfo;
    }

    /** The getter carries a "V" suffix, the setter does not: callers use these two names. */
    public Vector getOldStatusV() {
        return oldStatus;
    }

    public void setOldStatus(Vector oldStatus) {
        this.oldStatus = oldStatus;
    }

    public Vector getNewStatusV() {
        return newStatus;
    }

    public void setNewStatus(Vector newStatus) {
        // A raw Vector, so nothing checks the element type; ImportDomain passes Integer codes
        // here.
        this.newStatus = newStatus;
    }

    public Date getExpire() {
        return expire;
    }

    public void setExpire(Date expire) {
        this.expire = expire;
    }
}
