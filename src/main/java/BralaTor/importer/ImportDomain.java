/*
 * Imports one domain from the registry into the local database. execute sends a DomainInfo command
 * through the main frame's EPP uplink and rebuilds a Domain from the reply. It then inserts or
 * updates that Domain in domainsDao and can also import each referenced contact that contactsDao
 * does not hold yet. The uplink and both daos are taken from the main frame at construction, so
 * they must exist before this object is built. The result and reason codes of the last reply stay
 * in fields for the caller to read after execute.
 */
package BralaTor.importer;

import BralaTor.db.contactsDao;
import BralaTor.db.domainsDao;
import BralaTor.domains.Domain;
import BralaTor.main;
import BralaTor.uplink.EPPuplink;

import it.nic.epp.client.commands.converters.AbstractHostsConverter;
import it.nic.epp.client.commands.query.DomainInfo;
import it.nic.epp.client.responses.HttpBaseResponse;
import it.nic.epp.client.responses.resData.DomainInfoResponseResData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.xmlbeans.XmlException;

public class ImportDomain {
    private main mainFrame;
    private EPPuplink EPPuplink;
    private domainsDao domaindb;
    private contactsDao contactdb;
    private boolean importContacts; //importa anche i contatti del dominio assenti dal db locale
    /**
     * Set from each reply that arrives; when sending throws they keep the values of the previous
     * execute, or 0 before any.
     */
    private int resultCode;
    private int reasonCode;
    
    public ImportDomain(main mainFrame, boolean importContacts){
        this.mainFrame = mainFrame;
        this.EPPuplink = mainFrame.EPPuplink;
        this.domaindb = mainFrame.domainsDao;
        this.contactdb = mainFrame.contactsDao;
        this.importContacts = importContacts;
    }
    
    /**
     * Queries the domain and stores it locally. On a refused reply it returns false, and
     * getResultCode and getReasonCode tell why.
     */
    public boolean execute(String domainName){
        boolean importStatus = false;
        
        try {
            // If the send throws, the exception is printed, the codes are not updated and execute
            // returns false.
            HttpBaseResponse response = EPPuplink.sendCommand(new DomainInfo(domainName));
            resultCode = response.getResultCode();
            reasonCode = response.getReasonCode();
            
            if (response.isSuccessfully()) {
                // The cast relies on a successful DomainInfo reply carrying
                // DomainInfoResponseResData.
                DomainInfoResponseResData domainInfoResData = (DomainInfoResponseResData) response.getResponseResData();
                Domain domain = new Domain();
                
                domain.setDomainName(domainName);
                domain.setRegistrant(domainInfoResData.getRegistrant());
                // One list is reused: filled with admins, copied, cleared, then filled with techs;
                // without the clear the tech array would also hold the admins.
                List<String> contacts = new ArrayList<String>();
                for (String admin : domainInfoResData.getAdmins())
                    contacts.add(admin);
                domain.setAdmin(contacts.toArray(new String[0]));
                contacts.clear();
                for (String tech : domainInfoResData.getTechs())
                    contacts.add(tech);
                domain.setTech(contacts.toArray(new String[0]));
                
                // each name server as "host" or "host@ip@ip", as DomainPanel edits them
                List<String> nameServers = new ArrayList<String>();
                for (AbstractHostsConverter.Host host : domainInfoResData.getNs()) {
                    String nameServer = host.getName();
                    for (int i = 0; i < host.getIpSize(); i++)
                        nameServer += "@" + host.getIp(i).address;
                    nameServers.add(nameServer);
                }
                domain.setNameServer(nameServers.toArray(new String[0]));
                domain.setAuthInfo(domainInfoResData.getAuthInfo());
                
                // the client statuses as DomainPanel's codes, 99 for pendingDelete
                Vector status = new Vector();
                // Any other status string is dropped, so a reply with clientUpdateProhibited and
                // pendingDelete yields [2, 99].
                for (String registryStatus : domainInfoResData.getStatuses()) {
                    if (registryStatus.equals("clientDeleteProhibited")) status.add(0);
                    else if (registryStatus.equals("clientTransferProhibited")) status.add(1);
                    else if (registryStatus.equals("clientUpdateProhibited")) status.add(2);
                    else if (registryStatus.equals("pendingDelete")) status.add(99);
                }
                // Only the new values are filled; oldAdmin, oldTech, oldNameServer, oldAuthInfo
                // and oldStatus keep the Domain defaults of empty arrays, an empty string and an
                // empty vector.
                domain.setNewStatus(status);
                domain.setExpire(domainInfoResData.getExDate().getTime());
                
                // If the domain does not exist yet save a new record, otherwise update it
                if (domaindb.getDomain(domainName) == null) domaindb.saveRecord(domain); else domaindb.editRecord(domain);
                
                if (importContacts) {
                    // The registrant comes first, then admins, then techs; an id listed in several
                    // roles appears more than once, and each occurrence is checked against
                    // contactsDao before ImportContact runs.
                    contacts.clear();
                    contacts.add(domain.getRegistrant());
                    for (String contactId : domain.getAdmin()) contacts.add(contactId);
                    for (String contactId : domain.getTech()) contacts.add(contactId);
                    for (String contactId : contacts)
                        if (contactdb.getAddress(contactId) == null) new ImportContact(mainFrame, contactId).execute();
                }
                // Set regardless of how the contact imports went, since their outcome is not read.
                importStatus = true;
            }
        } catch (XmlException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // False both for a refused reply and for a thrown exception; only the fresh codes tell the
        // first case apart.
        return importStatus;
    }
    
    public int getResultCode() {
        return resultCode;
    }
    
    public int getReasonCode() {
        return reasonCode;
    }
}
