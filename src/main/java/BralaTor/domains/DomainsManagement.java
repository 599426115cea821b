/*
 * Shows locally stored domains in a list, the chosen domain in a detail panel, and a bar of action
 * buttons that drive EPP commands for it. Action commands go through actionPerformed to one
 * handler each. Each handler sends commands through the uplink taken from the main frame, logs the
 * exchange, and writes results back to the local store through the DAO. Saving either creates a
 * new domain or works out an update by comparing the panel against a fresh Registry info answer.
 * Certain Registry error results are passed to parseDomainResult, which can drop the matching
 * local record and move the list selection.
 */
package BralaTor.domains;

import BralaTor.db.domainsDao;
import BralaTor.domains.transfer.TransferManagement;
import BralaTor.importer.ImportDomain;
import BralaTor.logger;
import BralaTor.main;
import BralaTor.uplink.EPPuplink;

import it.nic.epp.client.commands.converters.AbstractHostsConverter;
import it.nic.epp.client.commands.query.DomainCheck;
import it.nic.epp.client.commands.query.DomainInfo;
import it.nic.epp.client.commands.transform.DomainCreate;
import it.nic.epp.client.commands.transform.DomainDelete;
import it.nic.epp.client.commands.transform.DomainUpdate;
import it.nic.epp.client.exceptions.EppSchemaException;
import it.nic.epp.client.responses.HttpBaseResponse;
import it.nic.epp.client.responses.resData.DomainCheckResponseResData;
import it.nic.epp.client.responses.resData.DomainCreateResponseResData;
import it.nic.epp.client.responses.resData.DomainInfoResponseResData;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.xmlbeans.XmlException;

/**
 * The same frame listens to the action panel's buttons and to selection changes in the domain
 * list. The three panels and the shared uplink and DAO are the state every handler works on.
 */
public class DomainsManagement extends JFrame implements ActionListener, ListSelectionListener {
    
    /** Creates new form DomainsManagement */
    public DomainsManagement(main mainFrame){
        
        // The panels only exist after initComponents, so it must run before any listener is
        // attached to them.
        initComponents();
        // The adapter's windowClosing does nothing, so closing follows the frame's default close
        // operation, which this class never sets.
        this.windowAdapter = new WindowCloser();
        this.addWindowListener(this.windowAdapter);
        this.addressActionPanel.addActionListener(this);
        // The detail panel starts read-only; only newAddress and editAddress unlock it.
        this.domainPanel.setEditable(false);
        this.addressListPanel.addListSelectionListener(this);
        // The main frame is kept because syncDomainInfo and restoreDomain pass it on to
        // ImportDomain.
        this.mainFrame = mainFrame;
        this.EPPuplink = mainFrame.EPPuplink;
        // The DAO must be set before refreshDomainList on the next line, which reads every list
        // entry through it.
        this.db = mainFrame.domainsDao;
        this.refreshDomainList();
        
        // The logger is created last; every handler that logs runs only from a user action, after
        // construction has finished.
        this.logger= new logger("DOMAIN");
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // These three fields are the panels that the constructor wires up and that every handler
        // reads or changes.
        addressActionPanel = new DomainActionPanel();
        domainPanel = new DomainPanel();
        addressListPanel = new DomainListPanel();
        
        // The window title is Italian for "Domain management".
        setTitle("Gestione DOMINI");
        addressActionPanel.setMinimumSize(new Dimension(50, 23));
        domainPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        // Horizontally, the list has a fixed width of 247 on the left. A right column holds the
        // action panel, indented 57, and the detail panel, indented 34, and both stretch with the
        // window.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(addressListPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 247, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(57, 57, 57)
                        .addComponent(addressActionPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 608, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(34, 34, 34)
                        .addComponent(domainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the detail panel sits at its preferred height above a gap that can grow from
        // 162. The action panel sits below that gap, and the list fills the full height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(domainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 162, Short.MAX_VALUE)
                        .addComponent(addressActionPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(addressListPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE))
                .addContainerGap())
        );
        // pack sizes the frame to the preferred sizes fixed by the layout above.
        pack();
    }// </editor-fold>//GEN-END:initComponents
   
    
    /**
     * Mostra o nasconde il pannello delle azioni EPP.
     *
     * @param EPPstatus Contiene lo stato di abilitazione Epp: false=disabilitata, true=abilitata.
     **/
    public void setEPPEnablement(boolean EPPstatus) {
        // Hiding the action panel removes the buttons whose commands reach actionPerformed. List
        // browsing keeps working, because selection is handled separately by valueChanged.
        this.addressActionPanel.setVisible(EPPstatus);
    }
    
    
    
    /**
     * Permette di aggiornare la lista dei Domini.
     **/
    private void refreshDomainList() {
        // Existing entries are removed first so that reloading does not duplicate them. No
        // selection is restored after the reload.
        this.addressListPanel.deleteAllEntries();
        // The DAO returns one entry per stored domain, and the list shows them in the order they
        // come back.
        final List<ListEntry> entries = this.db.getListEntries();
        this.addressListPanel.addListEntries(entries);
    }
    
    
    
    /**
     * Annulla le modifiche e ricarica il Dominio selezionato.
     **/
    private void cancelAddress() {
        // Any unsaved edits in the panel are dropped, and the panel is locked before the stored
        // record is loaded again.
        domainPanel.clear();
        domainPanel.setEditable(false);
        
        // With nothing selected, the panel is left cleared and empty.
        final ListEntry entry = this.addressListPanel.getSelectedListEntry();
        if(entry != null) {
            final String domainName = entry.getDomainName();
            // The record is read from the local store by name. The Registry is not asked, so the
            // panel shows the last saved local state.
            final Domain address = this.db.getDomain(domainName);
            this.domainPanel.setAddress(address);
        }
    }
    
    /**
     * Permette di creare un nuovo Dominio.
     **/
    private void newAddress() {
        // Clearing first makes sure no field of a previously shown domain is carried into the new
        // one.
        this.domainPanel.clear();
        // Op type 1 marks the panel's domain as new. saveAddress reads it back through getOpType
        // to choose the create path over the update path.
        this.domainPanel.setOpType(1);
        this.domainPanel.setEditable(true);
    }
    
    /**
     * Permette di operare un trasferimento di un dominio proveniente da un altro Registrar.
     **/
    private void transferAddress(){
        // The transfer window gets the same uplink as this frame. This frame's list is not
        // refreshed here; setVisible reloads it the next time the frame is shown.
        final TransferManagement domainTransferFrame = new TransferManagement(EPPuplink);
        domainTransferFrame.setVisible(true);
    }
    
    /**
     * Permette di cancellare un Dominio.
     **/
    private void deleteDomain() {
        // The name comes from the detail panel, not from the list selection, so the domain
        // currently shown is the one deleted.
        final String domainName = this.domainPanel.getDomainName();
        
        // With no custom options or initial value, the dialog shows the standard Yes and No
        // buttons.
        final int choice = JOptionPane.showOptionDialog(this,
                "Do you REALLY want to delete the domain " + domainName + "?",
                "Confirm domain Delete",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                null,
                null);
        
        // No or closing the dialog sends nothing.
        if(choice == JOptionPane.YES_OPTION) {
            // An empty name sends no command; the panel is only cleared.
            if(!domainName.equals("")) {
                try {
                    // The request and the response are both written to the DOMAIN log before the
                    // result is looked at.
                    final DomainDelete domainDelete = new DomainDelete(domainName);
                    logger.logmessage("CLIENT: "+domainDelete.toString());
                    final HttpBaseResponse response = this.EPPuplink.sendCommand(domainDelete);
                    logger.logmessage("SERVER: "+response.toString()+"\n");
                    // A successful delete does not remove the list entry; the domain stays listed
                    // with its updated status.
                    if(response.isSuccessfully()) {
                        // On success the local record is kept, not deleted. Status 99 is appended
                        // to its new status vector, shown in the panel, and the record is saved.
                        Domain domain = this.domainPanel.getAddress();
                        // The status vector returned by the domain is changed in place.
                        Vector newStatus = domain.getNewStatusV();
                        // The appended value is outside 0 to 2, so saveAddress's status switches
                        // skip it and never send it to the Registry.
                        newStatus.add(99);
                        this.domainPanel.setNewStatus(newStatus);
                        // editRecord writes the whole record, including the status vector with the
                        // extra value.
                        this.db.editRecord(domain);
                        
                    } else {
                        // The raw XML is shown only if the user asks for it. Either way the
                        // response then goes to parseDomainResult.
                        if(JOptionPane.showConfirmDialog(this,
                                "An error occurred while deleting the domain on Registry.\n\n" +
                                "Do you want to see the Registry XML response?",
                                "Registry update failure",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
                            JOptionPane.showMessageDialog(this, response.toString());
                        
                        // For the error pairs it handles, parseDomainResult deletes the local
                        // record named in the response and moves the list selection.
                        this.parseDomainResult(response);
                    }
                } catch(NullPointerException ex) {
                } catch(XmlException ex) {
                    // XML and I/O failures are shown as error dialogs. A NullPointerException is
                    // caught by the empty catch and shows nothing.
                    JOptionPane.showMessageDialog(this, ex.toString(), "Registry update failure", JOptionPane.ERROR_MESSAGE);
                } catch(IOException ex) {
                    JOptionPane.showMessageDialog(this, ex.toString(), "Registry update failure", JOptionPane.ERROR_MESSAGE);
                }
            } else
                this.domainPanel.clear();
        }
        // The panel is locked on every path, including No, a closed dialog, an empty name and
        // every failure.
        this.domainPanel.setEditable(false);
    }
    
    /**
     * Permette di editare un Dominio.
     **/
    private void editAddress() {
        // Editing needs a list selection. A domain not yet saved is edited through newAddress
        // instead, which unlocks the panel itself.
        final int selected = this.addressListPanel.getSelectedIndex();
        if(selected >= 0)
            this.domainPanel.setEditable(true);
    }
    
    
    /**
     * Permette di salvare su DB e sul dominio registrato un Dominio.
     *
     * Tale operazione viene eseguita distinguendo i seguenti casi:
     * <ul>
     * <li>se il dominio non esisteva lo si crea sia sul DB locale (OpenEpp) che sul dominio registrato (Registry).</li>
     * <li>se il dominio esiste gia' si creano delle DomainUpdate (List) considerando la differenza tra quello esistente e Nuovo.</li>
     * </ul>
     */
    private void saveAddress() {
        // If the panel is read-only, nothing is sent or saved, and the old* copy at the end of the
        // method is skipped too.
        if(this.domainPanel.isEditable()) {
            // The Domain object is built from the current panel fields. Every later step reads
            // from it and writes to it.
            final Domain domain = this.domainPanel.getAddress();
            // On the create path this name is replaced by the value saveRecord returns.
            String domainName = domain.getDomainName();
            
            // Op type 1, set by newAddress, sends a full create. Any other value falls to the
            // update path, which compares the panel against the Registry's current data.
            if(domain.getOpType() == 1) {
                
                try {
                    // The create command gets the registrant, every admin and tech contact, the
                    // name servers and the auth info from the panel.
                    DomainCreate domainCreate = new DomainCreate(domain.getDomainName());
                    domainCreate.setRegistrant(domain.getRegistrant());
                    final String[] newAdmin = domain.getAdmin();
                    for(int j=0; j<newAdmin.length; j++){
                        domainCreate.addAdmin(newAdmin[j]);
                    }
                    final String[] newTech = domain.getTech();
                    for(int j=0; j<newTech.length; j++){
                        domainCreate.addTech(newTech[j]);
                    }
                    final String[] newNameServer = domain.getNameServer();
                    for(int j=0; j<newNameServer.length; j++){
                        
                        if (newNameServer[j].contains("@")) {
                            String dNameServer[];
                            dNameServer = newNameServer[j].split("@");
                            
                            try {
                                // Element 0 of the split is always the host name. Every later
                                // element is an address attached to that host.
                                domainCreate.addHostAttrName(dNameServer[0]);
                                for (int i = 1; i < dNameServer.length; i++) {
                                    // The host index j is the entry's position in the array. This
                                    // matches the host's position in the command because every
                                    // entry, bare or not, adds exactly one host name in order. The
                                    // validator's result is passed as the third argument.
                                    domainCreate.addHostAttrAddr(j, dNameServer[i],ipAddressValidator.validateIpAddress(dNameServer[i]));
                                }
                            } catch(Exception e) {
                                // Nothing is sent: the panel stays editable for the address to be mended.
                                JOptionPane.showMessageDialog(this, "The IP Address of " + newNameServer[j] + " is not a valid IPv4 or IPv6 address.", "Invalid IP Address", JOptionPane.INFORMATION_MESSAGE);
                                // Returning here also skips the old* copy at the end of the
                                // method, so the next attempt compares against the same values as
                                // this one.
                                return;
                            }
                        } else { // is a simple NS Name
                            // A bare name adds a host with no address attributes.
                            domainCreate.addHostAttrName(newNameServer[j]);
                        }
                    }
                    domainCreate.setAuthInfo(domain.getAuthInfo());
                    
                    logger.logmessage("CLIENT: "+domainCreate.toString()+"\n");
                    final HttpBaseResponse response = this.EPPuplink.sendCommand(domainCreate);
                    logger.logmessage("SERVER: "+response.toString()+"\n");
                    // Only on success is the domain stored locally and listed. A refused create
                    // leaves the panel editable for another try.
                    if(response.isSuccessfully()) {
                        // The create response carries the expiry date set by the Registry, and
                        // that date is stored with the record.
                        DomainCreateResponseResData domainCreateResData  = (DomainCreateResponseResData) response.getResponseResData();
                        domain.setExpire(domainCreateResData.getExDate().getTime());
                        // saveRecord returns the name under which the record was stored, and the
                        // new list entry uses that name.
                        domainName = this.db.saveRecord(domain);
                        // Resetting the op type to 0 makes any further save of this same object
                        // take the update path.
                        domain.setOpType(0);
                        final ListEntry entry = new ListEntry(domainName);
                        this.addressListPanel.addListEntry(entry);
                        // The new entry is appended, and a selection at index Integer.MAX_VALUE is
                        // requested from the list panel.
                        this.addressListPanel.setSelectedIndex(Integer.MAX_VALUE);
                        this.domainPanel.setEditable(false);
                    } else {
                        // The failure branch only offers the raw XML. It does not call
                        // parseDomainResult, and the panel stays editable.
                        if(JOptionPane.showConfirmDialog(this,
                                "An error occurred while applying changes to the Registry.\n\n" +
                                "Do you want to see the Registry XML response?",
                                "Registry update failure",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
                            JOptionPane.showMessageDialog(this, response.toString());
                    }
                } catch(NullPointerException ex) {
                    // These three catches only print the stack trace. Control then reaches the
                    // old* copy at the end of the method.
                    ex.printStackTrace();
                } catch(XmlException ex) {
                    ex.printStackTrace();
                } catch(IOException ex) {
                    ex.printStackTrace();
                }
                
            } else {
                
                // The update path first fetches the domain from the Registry and builds the change
                // list against that answer. Only the auth info is compared with a locally kept old
                // value.
                try {
                    //invio del comando InfoDomain
                    DomainInfo domainInfo = new DomainInfo();
                    domainInfo.setName(domain.getDomainName());
                    // This first info request is not logged; only its successful response is, on
                    // the next lines.
                    HttpBaseResponse response = EPPuplink.sendCommand(domainInfo);
                    
                    if (response.isSuccessfully()) {
                        
                        // The response is logged with the Italian label for "before". The matching
                        // "after" log follows a successful update.
                        logger.logmessage("DomainInfo PRIMA: "+response.toString()+"\n");
                        DomainInfoResponseResData domainInfoResData;
                        domainInfoResData = (DomainInfoResponseResData) response.getResponseResData();
                        
                        // The update command collects additions and removals. It may be sent
                        // twice: once when the registrant changes, and once for everything else.
                        DomainUpdate domainUpdate = new DomainUpdate(domain.getDomainName());
                        
                        // An admin is added when the Registry does not list it. For example,
                        // Registry admins {A, B} and panel admins {B, C} add C here and remove A
                        // in the next loop.
                        final String[] newAdmin = domain.getAdmin();
                        for(int j=0; j<newAdmin.length; j++){
                            boolean isAdminToAdd = true;
                            // With no admins at the Registry, every panel admin is added.
                            if (domainInfoResData.getAdminsSize() > 0) {
                                for (String oldAdmin : domainInfoResData.getAdmins()) {
                                    if (oldAdmin.equals(newAdmin[j])) {
                                        isAdminToAdd = false;
                                    }
                                }
                            }
                            if (isAdminToAdd) {
                                domainUpdate.addAdminToAdd(newAdmin[j]);
                            }
                            
                        }
                        // Each Registry admin is removed unless the panel still lists it.
                        if (domainInfoResData.getAdminsSize() > 0) {
                            for (String oldAdmin : domainInfoResData.getAdmins()) {
                                boolean isAdminToRem = true;
                                if (newAdmin != null) {
                                    for (int k=0; k<newAdmin.length; k++) {
                                        if (newAdmin[k].equals(oldAdmin)) {
                                            isAdminToRem = false;
                                        }
                                    }
                                }
                                if (isAdminToRem) {
                                    domainUpdate.addAdminToRem(oldAdmin);
                                }
                            }
                        }
                        
                        // Auth info is compared with the locally kept old value, not with the info
                        // response. It is set only when it differs.
                        if (!domain.getOldAuthInfo().equals(domain.getAuthInfo())){
                            domainUpdate.setAuthInfo(domain.getAuthInfo());
                        }
                        
                        // A changed registrant is sent at once, together with the admin changes
                        // and auth info gathered so far. A new empty update then collects the
                        // remaining changes.
                        if (!domainInfoResData.getRegistrant().equals(domain.getRegistrant())) {
                            domainUpdate.setRegistrant(domain.getRegistrant());
                            logger.logmessage("CLIENT: "+domainUpdate.toString()+"\n");
                            // response now holds the registrant update result. If the registrant
                            // did not change, it still holds the successful info response, so the
                            // check below passes.
                            response = this.EPPuplink.sendCommand(domainUpdate);
                            logger.logmessage("SERVER: "+response.toString()+"\n");
                            // Starting again from an empty command keeps the changes just sent
                            // from being repeated in the second update.
                            domainUpdate = new DomainUpdate(domain.getDomainName());
                            
                        }
                        
                        // The status, tech and name-server changes are built and sent only if the
                        // registrant step, when there was one, succeeded.
                        if (response.isSuccessfully()) {
                            
                            // Each Registry status is mapped to 0, 1 or 2, or to -1 for any other
                            // status. A mapped status is removed when the panel's vector lacks it.
                            // A status mapped to -1 matches no case and is never removed.
                            for (String oldStatus : domainInfoResData.getStatuses()) {
                                int status = -1;
                                if (oldStatus.equals("clientDeleteProhibited")) {
                                    status = 0;
                                } else if (oldStatus.equals("clientTransferProhibited")) {
                                    status = 1;
                                } else if (oldStatus.equals("clientUpdateProhibited")) {
                                    status = 2;
                                }
                                
                                boolean removeOldStatus = true;
                                // For example, if the Registry lists clientTransferProhibited (1)
                                // and the vector holds only 0, then 1 is removed here, and the
                                // next loop adds 0 if the Registry lacks it.
                                for (int i=0; i<domain.getNewStatusV().size(); i++) {
                                    // Only Integer elements of the vector take part in this
                                    // comparison.
                                    if (domain.getNewStatusV().get(i) instanceof Integer) {
                                        // The Integer is unboxed, so the comparison is by value
                                        // and not by object identity.
                                        if (status == (Integer)domain.getNewStatusV().get(i)) {
                                            removeOldStatus = false;
                                        }
                                    }
                                }
                                if (removeOldStatus) {
                                    switch(status) {
                                        case 0:
                                            domainUpdate.addStatusToRem(DomainUpdate.DomainUpdateStatusType.CLIENT_DELETE_PROHIBITED);
                                            break;
                                        case 1:
                                            domainUpdate.addStatusToRem(DomainUpdate.DomainUpdateStatusType.CLIENT_TRANSFER_PROHIBITED);
                                            break;
                                        case 2:
                                            domainUpdate.addStatusToRem(DomainUpdate.DomainUpdateStatusType.CLIENT_UPDATE_PROHIBITED);
                                            break;
                                    }
                                }
                            }
                            
                            // Each vector value that no Registry status maps to is added. Values
                            // outside 0 to 2, such as the one appended by deleteDomain, match no
                            // case and are not sent.
                            for (int i=0; i<domain.getNewStatusV().size(); i++){
                                // One line is printed to standard output for each element of the
                                // status vector.
                                System.out.println("ok");
                                boolean addNewStatus = true;
                                for (String oldStatus : domainInfoResData.getStatuses()) {
                                    int status = -1;
                                    if (oldStatus.equals("clientDeleteProhibited")) {
                                        status = 0;
                                    } else if (oldStatus.equals("clientTransferProhibited")) {
                                        status = 1;
                                    } else if (oldStatus.equals("clientUpdateProhibited")) {
                                        status = 2;
                                    }
                                    // Here each element is cast to Integer directly, without the
                                    // instanceof test used in the removal loop.
                                    if (status == (Integer)domain.getNewStatusV().get(i)) {
                                        addNewStatus = false;
                                    }
                                }
                                if (addNewStatus) {
                                    switch((Integer)domain.getNewStatusV().get(i)){
                                        case 0:
                                            domainUpdate.addStatusToAdd(DomainUpdate.DomainUpdateStatusType.CLIENT_DELETE_PROHIBITED);
                                            break;
                                        case 1:
                                            domainUpdate.addStatusToAdd(DomainUpdate.DomainUpdateStatusType.CLIENT_TRANSFER_PROHIBITED);
                                            break;
                                        case 2:
                                            domainUpdate.addStatusToAdd(DomainUpdate.DomainUpdateStatusType.CLIENT_UPDATE_PROHIBITED);
                                            break;
                                    }
                                }
                            }
                            
                            // Tech contacts are compared the same way as admins: added when the
                            // Registry lacks them, removed when the panel no longer lists them.
                            final String[] newTech = domain.getTech();
                            for(int j=0; j<newTech.length; j++){
                                boolean isTechToAdd = true;
                                if (domainInfoResData.getTechsSize() > 0) {
                                    for (String oldTech : domainInfoResData.getTechs()) {
                                        if (oldTech.equals(newTech[j])) {
                                            isTechToAdd = false;
                                        }
                                    }
                                }
                                if (isTechToAdd) {
                                    domainUpdate.addTechToAdd(newTech[j]);
                                }
                            }
                            
                            // With no techs at the Registry, nothing is removed, and every panel
                            // tech has already been added above.
                            if (domainInfoResData.getTechsSize() > 0) {
                                for (String oldTech : domainInfoResData.getTechs()) {
                                    boolean isTechToRem = true;
                                    if (newTech != null) {
                                        for (int k=0; k<newTech.length; k++) {
                                            if (newTech[k].equals(oldTech)) {
                                                isTechToRem = false;
                                            }
                                        }
                                    }
                                    if (isTechToRem) {
                                        domainUpdate.addTechToRem(oldTech);
                                    }
                                }
                            }
                            
                            
                            // A panel entry matches a Registry host when the names are equal. For
                            // an entry with addresses, the address sets must also match both ways;
                            // a bare entry matches the name alone, whatever addresses the host
                            // has.
                            final String[] newNameServer = domain.getNameServer();
                            domain.getOldNameServer();
                            int countNameServerToAdd = 0;
                            for(int j=0; j<newNameServer.length; j++){
                                boolean isNameServerToAdd = true;
                                if (domainInfoResData.getNsSize() > 0) {
                                    for (AbstractHostsConverter.Host oldHost : domainInfoResData.getNs()){
                                        if (newNameServer[j].contains("@")) { // NS has IP
                                            String dNameServer[];
                                            dNameServer = newNameServer[j].split("@");
                                            if (dNameServer[0].equals(oldHost.name)) { // same NS name
                                                Boolean hostMatch = true;
                                                
                                                // Every address in the panel entry must appear among
                                                // the host's addresses.
                                                for (int i = 1; i < dNameServer.length; i++) { // for each IP of NS with IPs (dns[i] = ip)
                                                    Boolean ipFound = false;
                                                    
                                                    for (int k=0; k<oldHost.getIpSize(); k++) { // for each IP of oldHost
                                                        if (dNameServer[i].equals(oldHost.getIp(k).address)) {
                                                            ipFound = true;
                                                        }
                                                    }
                                                    if (!ipFound) {
                                                        // newNameServer[j] != oldHost
                                                        hostMatch = false;
                                                    }
                                                }
                                                for (int i = 0; i < oldHost.getIpSize(); i++) { // for each IP of oldHost
                                                    Boolean ipFound = false;
                                                    
                                                    for (int k = 1; k < dNameServer.length; k++) { // for each IP of NS with IPs (dns[k] = ip)
                                                        if (oldHost.getIp(i).address.equals(dNameServer[k])) {
                                                            ipFound = true;
                                                        }
                                                    }
                                                    if (!ipFound) {
                                                        // newNameServer[j] != oldHost
                                                        hostMatch = false;
                                                    }
                                                }
                                                if (hostMatch) {
                                                    isNameServerToAdd = false;
                                                }
                                            }
                                        } else { // is a simple NS Name
                                            // newNameServer[j] is the same of oldHost.name
                                            if (newNameServer[j].equals(oldHost.name)) {
                                                isNameServerToAdd = false;
                                                
                                            }
                                        } // end if NS has IP else
                                        
                                    } // end for each oldHost
                                    
                                    
                                }// end if getNsSize
                                
                                // Only unmatched entries are added, and with the same name@address
                                // split and validation as the create path.
                                if (isNameServerToAdd) {
                                    countNameServerToAdd++;
                                    if (newNameServer[j].contains("@")) {
                                        String dNameServer[];
                                        dNameServer = newNameServer[j].split("@");
                                        try {
                                            domainUpdate.addHostAttrNameToAdd(dNameServer[0]);
                                            for (int i=1; i<dNameServer.length; i++){
                                                domainUpdate.addHostAttrAddrToAdd(countNameServerToAdd-1, dNameServer[i],ipAddressValidator.validateIpAddress(dNameServer[i]));
                                            }
                                        } catch(Exception e) {
                                            // A bad address ends the save before the second update
                                            // is sent. A registrant change already sent above
                                            // stays at the Registry. The panel stays editable, and
                                            // the old* copy is skipped.
                                            JOptionPane.showMessageDialog(this, "The IP Address of " + newNameServer[j] + " is not a valid IPv4 or IPv6 address.", "Invalid IP Address", JOptionPane.INFORMATION_MESSAGE);
                                            return;
                                        }
                                    } else {
                                        domainUpdate.addHostAttrNameToAdd(newNameServer[j]);
                                    }
                                }
                            }
                            
                            // Each Registry host is removed unless some panel entry matches it by
                            // the same rules. Only the host name is sent for removal.
                            if (domainInfoResData.getNsSize() > 0) {
                                for (AbstractHostsConverter.Host oldHost : domainInfoResData.getNs()){
                                    boolean isNameServerToRem = true;
                                    
                                    if (newNameServer != null) {
                                        for (int k=0; k<newNameServer.length; k++) {
                                            if (newNameServer[k].contains("@")) {
                                                String dNameServer[];
                                                dNameServer = newNameServer[k].split("@");
                                                if (dNameServer[0].equals(oldHost.name)) {
                                                    Boolean hostMatch = true;
                                                    
                                                    for (int i = 1; i < dNameServer.length; i++) { // for each IP of NS with IPs (dns[i] = ip)
                                                        Boolean ipFound = false;
                                                        
                                                        for (int j = 0; j < oldHost.getIpSize(); j++) { // for each IP of oldHost
                                                            if (dNameServer[i].equals(oldHost.getIp(j).address)) {
                                                                ipFound = true;
                                                            }
                                                        }
                                                        if (!ipFound) {
                                                            // newNameServer[k] != oldHost
                                                            hostMatch = false;
                                                        }
                                                    }
                                                    for (int i = 0; i < oldHost.getIpSize(); i++) { // for each IP of oldHost
                                                        Boolean ipFound = false;
                                                        
                                                        for (int j = 1; j < dNameServer.length; j++) { // for each IP of NS with IPs (dns[j] = ip)
                                                            if (oldHost.getIp(i).address.equals(dNameServer[j])) {
                                                                ipFound = true;
                                                            }
                                                        }
                                                        if (!ipFound) {
                                                            // newNameServer[k] != oldHost
                                                            hostMatch = false;
                                                        }
                                                    }
                                                    if (hostMatch) {
                                                        isNameServerToRem = false;
                                                    }
                                                }
                                            } else { // is a simple NS Name
                                                // newNameServer[k] is the same of oldHost.name
                                                if (newNameServer[k].equals(oldHost.getName())) {
                                                    isNameServerToRem = false;
                                                    
                                                }
                                            } // end if NS has IP else
                                            
                                        } // end for each newNameServer
                                    }
                                    
                                    if (isNameServerToRem) {
                                        domainUpdate.addHostAttrNameToRem(oldHost.getName());
                                        
                                    }
                                }
                            }
                            
                            // The second update is sent even when no changes were collected.
                            logger.logmessage("CLIENT: "+domainUpdate.toString()+"\n");
                            response = this.EPPuplink.sendCommand(domainUpdate);
                            logger.logmessage("SERVER: "+response.toString()+"\n");
                            
                            // Any failure opens the error branch, except one whose result code is
                            // 2003 together with reason code 9019; that pair takes the success
                            // branch.
                            if (!response.isSuccessfully() && (response.getResultCode() != 2003 || response.getReasonCode() != 9019)) {
                                
                                if(JOptionPane.showConfirmDialog(this,
                                        "An error occurred while applying changes to the Registry.\n\n" +
                                        "Do you want to see the Registry XML response?",
                                        "Registry update failure",
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
                                    JOptionPane.showMessageDialog(this, response.toString());
                                //REPENTINO DAL DATABASE E RIRÌPRISTINO
                                
                                Domain address = this.db.getDomain(domain.getDomainName());
                                // The stored record is loaded back into the panel, dropping the
                                // edits. Nothing is written to the local store on this branch.
                                this.domainPanel.setAddress(address);
                            } else {
                                //Ricontrollo il domainInfo
                                
                                response = this.EPPuplink.sendCommand(domainInfo);
                                // The same info command is sent again, so the stored expiry
                                // reflects the Registry after the update. The response is logged
                                // with the Italian label for "after".
                                logger.logmessage("DomainInfo DOPO: "+response.toString()+"\n");
                                
                                domainInfoResData = (DomainInfoResponseResData) response.getResponseResData();
                                
                                // The fresh expiry date is set on the panel's domain, and the
                                // whole domain is then stored over the local record.
                                domain.setExpire(domainInfoResData.getExDate().getTime());
                                this.db.editRecord(domain);
                                
                            }
                        } else {
                            //REPENTINO DEL DATABASE
                            if(JOptionPane.showConfirmDialog(this,
                                    "An error occurred while applying changes to the Registry.\n\n" +
                                    "Do you want to see the Registry XML response?",
                                    "Registry update failure",
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
                                JOptionPane.showMessageDialog(this, response.toString());
                            
                            
                            Domain address = this.db.getDomain(domain.getDomainName());
                            // The registrant update failed, so no other change was sent, and the
                            // panel goes back to the stored record.
                            this.domainPanel.setAddress(address);
                        }
                    } else {
                        
                        // Without a successful info response no change list can be built, so
                        // nothing is sent. The panel is restored from the local store.
                        if(JOptionPane.showConfirmDialog(this,
                                "An error occurred while making an InfoDomain to build change-list.\n\n" +
                                "Do you want to see the Registry XML response?",
                                "Registry Domain Info failure",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
                            JOptionPane.showMessageDialog(this, response.toString());
                        //REPENTINO DAL DATABASE E RIRÌPRISTINO
                        
                        Domain address = this.db.getDomain(domain.getDomainName());
                        this.domainPanel.setAddress(address);
                    }
                    
                    
                } catch (EppSchemaException ex) {
                    // Schema and null-pointer failures are only printed. Execution then continues
                    // to the list entry update and the old* copy below.
                    ex.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (XmlException ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(this, ex.toString(), "Registry update failure", JOptionPane.ERROR_MESSAGE);
                    // XML and I/O failures show a dialog and return, skipping both the list update
                    // and the old* copy.
                    return;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(this, ex.toString(), "Registry update failure", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                // On the update path the entry to rename is the selected one; editAddress only
                // unlocks the panel when an entry is selected.
                final ListEntry entry =  this.addressListPanel.getSelectedListEntry();
                
                entry.setDomainName(domain.getDomainName());
                // Repainting is needed because changing the entry's name does not notify the list
                // by itself.
                this.addressListPanel.repaint();
                this.domainPanel.setEditable(false);
            }
            // The old* values are overwritten with the current ones after every save attempt that
            // got an answer, in both paths and whether or not the Registry accepted. A save that
            // could not reach the Registry returns above and keeps the panel editable. The next
            // authinfo comparison uses these values.
            domain.setOldAdmin(domain.getAdmin());
            domain.setOldTech(domain.getTech());
            domain.setOldNameServer(domain.getNameServer());
            domain.setOldStatus(domain.getNewStatusV());
            domain.setOldAuthInfo(domain.getAuthInfo());
        }
    }
    
    /**
     * Permette di visualizzare le informazioni relative ad un Dominio presente sul registro.
     *
     * Viene usato il comando info EPP.
     */
    private void infoDomain(){
        // As in deleteDomain, the domain asked about is the one shown in the panel.
        final String domainName = this.domainPanel.getDomainName();
        
        // An empty name sends nothing and shows nothing.
        if(!domainName.equals("")) {
            try {
                final DomainInfo domainInfo = new DomainInfo(domainName);
                logger.logmessage("CLIENT: "+domainInfo.toString());
                final HttpBaseResponse response = this.EPPuplink.sendCommand(domainInfo);
                logger.logmessage("SERVER: "+response.toString()+"\n");
                if(response.isSuccessfully()) {
                    // On success the raw XML response is shown in its own window; no local data is
                    // changed.
                    final DomainRawInfo domainRawInfo = new DomainRawInfo(domainName, response.toString());
                    domainRawInfo.setVisible(true);
                } else {
                    if(JOptionPane.showConfirmDialog(this,
                            "An error occurred while asking for Info Domain on Registry.\n\n" +
                            "Do you want to see the Registry XML response?",
                            "Registry update failure",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
                        JOptionPane.showMessageDialog(this, response.toString());
                    
                    // Error results go through parseDomainResult as in deleteDomain, so an info
                    // request can remove a local record.
                    this.parseDomainResult(response);
                }
            } catch(NullPointerException ex) {
            } catch(XmlException ex) {
            } catch(IOException ex) {
            }
        }
    }
    
    /**
     * Each button's command string selects one handler. The comparison ignores case, and an
     * unknown command does nothing.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        final String actionCommand = e.getActionCommand();
        
        if(actionCommand.equalsIgnoreCase("CANCEL_ADDRESS"))
            this.cancelAddress();
        else if(actionCommand.equalsIgnoreCase("NEW_ADDRESS"))
            this.newAddress();
        else if(actionCommand.equalsIgnoreCase("TRANSFER_ADDRESS"))
            this.transferAddress();
        else if(actionCommand.equalsIgnoreCase("DELETE_ADDRESS"))
            this.deleteDomain();
        else if(actionCommand.equalsIgnoreCase("EDIT_ADDRESS"))
            this.editAddress();
        else if(actionCommand.equalsIgnoreCase("SAVE_ADDRESS"))
            this.saveAddress();
        else if(actionCommand.equalsIgnoreCase("CHECK_DOMAIN"))
            this.checkDomain();
        else if(actionCommand.equalsIgnoreCase("RESTORE_DOMAIN"))
            this.restoreDomain();
        else if(actionCommand.equalsIgnoreCase("SYNC_DOMAIN"))
            this.syncDomainInfo();
        else if(actionCommand.equalsIgnoreCase("INFO_DOMAIN"))
            this.infoDomain();
    }
    
    @Override
    public void valueChanged(final ListSelectionEvent e) {
        // This runs for every selection event, including intermediate ones, before the adjusting
        // check below. Changing the selection therefore always drops unsaved panel edits.
        this.cancelAddress();
        
        // While the selection is still changing, only the reset above is done; the record is
        // loaded once the selection settles.
        if(e.getValueIsAdjusting())
            return;
        
        final JList entryList = (JList)e.getSource();
        this.selectedEntry = entryList.getSelectedIndex();
        // An empty selection gives null, and the panel is then cleared.
        final ListEntry entry = (ListEntry)entryList.getSelectedValue();
        if(entry != null) {
            final String domainName = entry.getDomainName();
            final Domain address = this.db.getDomain(domainName);
            this.domainPanel.setAddress(address);
        } else
            this.domainPanel.clear();
    }
    
    /**
     * Permette di sincronizzare le informazioni relative ad un dominio di cui si conoscono i dati
     */
    public void syncDomainInfo() {
        // The prompt is filled in with the name shown in the panel. A cancelled dialog returns
        // null and skips the sync.
        final String domainName = (String)JOptionPane.showInputDialog(this,
                "Please digit the domain name you want to sync",
                "Domain Sync",
                JOptionPane.INFORMATION_MESSAGE,
                null,
                null,
                this.domainPanel.getDomainName());
        
        if(domainName != null) {
            // ImportDomain fetches the named domain from the Registry into the local store. The
            // whole list is rebuilt only when execute reports success.
            ImportDomain syncDomain = new ImportDomain(mainFrame, true);
            if(syncDomain.execute(domainName)) {
                this.addressListPanel.deleteAllEntries();
                final List<ListEntry> entries = this.db.getListEntries();
                this.addressListPanel.addListEntries(entries);
            } else {
                // Only two result and reason pairs produce a message, shown in Italian: the domain
                // belongs to another registrar, or it does not exist. Any other failure shows
                // nothing.
                switch(syncDomain.getResultCode()) {
                    case 2202:
                        switch(syncDomain.getReasonCode()) {
                            case 9001:
                                JOptionPane.showMessageDialog(this, "Il dominio " + domainName + " appartiene ad un altro Registrar!", "Dominio di altro Registrar", JOptionPane.WARNING_MESSAGE);
                                break;
                        }
                        break;
                    case 2303:
                        switch(syncDomain.getReasonCode()) {
                            case 9036:
                                JOptionPane.showMessageDialog(this, "Il dominio " + domainName + " non esiste!", "Dominio inesistente", JOptionPane.WARNING_MESSAGE);
                                break;
                        }
                        break;
                }
            }
            // Clearing the reference only drops this method's hold on the importer.
            syncDomain = null;
        }
    }
    
    /**
     * Permette di controllare se il dominio si trova sul registro oppure no
     **/
    private void checkDomain() {
        // Several names can be checked in one request by separating them with ';'; for example,
        // "a.com;b.com" becomes two names.
        final String domains = (String)JOptionPane.showInputDialog(this,
                "Please digit the domain(s) you want to Check for Availability",
                "Domain Availability Check",
                JOptionPane.INFORMATION_MESSAGE,
                null,
                null,
                "");
        // A cancelled dialog gives null, the split then throws NullPointerException, and the empty
        // catch drops it, so nothing is sent.
        try {
            final DomainCheck domainCheck = new DomainCheck();
            
            // An empty input splits into a single empty name, which is still added to the check.
            for(String domainName : domains.split(";"))
                domainCheck.addName(domainName);
            
            // Only the response is logged; the check request itself is not.
            HttpBaseResponse response = EPPuplink.sendCommand(domainCheck);
            logger.logmessage("SERVER: "+response.toString()+"\n");
            if(response.isSuccessfully()) {
                String msgAvailabilityResult = "";
                final DomainCheckResponseResData resData = (DomainCheckResponseResData)response.getResponseResData();
                // Each name gets one line, such as "a.com : Available" or "b.com : NOT Available
                // (reason)". The reason is added only when the Registry supplied one.
                for(int i = 0; i < resData.getChkSize(); i++) {
                    msgAvailabilityResult += "" + resData.getChkName(i) + " : ";
                    if(resData.getChkAvail(i))
                        msgAvailabilityResult += "Available";
                    else {
                        msgAvailabilityResult += "NOT Available";
                        if(resData.getChkReasonText(i) != null)
                            msgAvailabilityResult += " (" + resData.getChkReasonText(i) + ")";
                    }
                    msgAvailabilityResult += "\n";
                }
                JOptionPane.showMessageDialog(this, msgAvailabilityResult, "Contact Check Result", JOptionPane.INFORMATION_MESSAGE);
            } else {
                if(JOptionPane.showConfirmDialog(this,
                        "An error occurred while checking contact availability on the Registry.\n\n" +
                        "Do you want to see the Registry XML response?",
                        "Registry contact check failure",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
                    JOptionPane.showMessageDialog(this, response.toString());
            }
        } catch(NullPointerException ex) {
        } catch(XmlException ex) {
        } catch(IOException ex) {
        }
    }
    
    /**
     * Permette di ripristinare un dominio tramite RGP.
     */
    public void restoreDomain() {
        // A cancelled dialog returns null, and the method then sends nothing.
        final String domainName = (String)JOptionPane.showInputDialog(this,
                "Please digit the domain name you want to restore",
                "Domain Restore from RGP",
                JOptionPane.INFORMATION_MESSAGE,
                null,
                null,
                this.domainPanel.getDomainName());
        if(domainName == null)
            return;
        
        final DomainUpdate domainUpdate = new DomainUpdate(domainName);
        // The restore is sent as a domain update carrying an RGP restore request.
        domainUpdate.setRgpRestoreRequest();
        try {
            logger.logmessage("CLIENT: "+domainUpdate.toString()+"\n");
            final HttpBaseResponse response = this.EPPuplink.sendCommand(domainUpdate);
            logger.logmessage("SERVER: "+response.toString()+"\n");
            if(response.isSuccessfully()) {
                // After a successful restore, the domain is imported again to bring the local
                // record and the list up to date. If that import fails, no message is shown.
                final ImportDomain syncDomain = new ImportDomain(mainFrame, true);
                if(syncDomain.execute(domainName)) {
                    this.addressListPanel.deleteAllEntries();
                    final List<ListEntry> entries = this.db.getListEntries();
                    this.addressListPanel.addListEntries(entries);
                    JOptionPane.showMessageDialog(this, "The domain name \"" + domainName + "\" has been successfully Restored.", "Domain Restore from RGP Result", JOptionPane.INFORMATION_MESSAGE);
                }
            } else
                JOptionPane.showMessageDialog(this, "The domain name \"" + domainName + "\" has not been successfully Restored.\n\n" + response.getReasonMsgText(), "Domain Restore from RGP Result", JOptionPane.ERROR_MESSAGE);
        } catch(NullPointerException ex) {
        } catch(XmlException ex) {
        } catch(IOException ex) {
        }
        
    }
    
    /**
     * Gestisce gli errori del Registry rimuovendo dal database locale i domini
     * non piu' di propria tutela o inesistenti.
     */
    private void parseDomainResult(HttpBaseResponse response) {
        // Only two result and reason pairs lead to action: 2202 with 9085, and 2303 with 9036. Any
        // other pair leaves local data untouched.
        try {
            switch(response.getResultCode()) {
                case 2202:
                    switch(response.getReasonCode()) {
                        case 9085: //dominio non di mia tutela
                            // The record deleted is the one named by the response's first error
                            // value. The list entry removed is the selected one.
                            db.deleteRecord(response.getErrValueTagValue(0));
                            // The returned index is selected again. If an entry is found there,
                            // its stored record is shown; otherwise the panel is cleared.
                            final int selectedIndex = addressListPanel.deleteSelectedEntry();
                            if(selectedIndex >= 0) {
                                addressListPanel.setSelectedIndex(selectedIndex);
                                final ListEntry entry = addressListPanel.getSelectedListEntry();
                                if(entry != null) {
                                    final Domain address = db.getDomain(entry.getDomainName());
                                    domainPanel.setAddress(address);
                                } else
                                    domainPanel.clear();
                            }
                            
                            break;
                        default:
                            break;
                    }
                    break;
                case 2303:
                    switch(response.getReasonCode()) {
                        
                        case 9036:
                            // This branch follows the same steps as the 2202 case: delete the
                            // named record, remove the selected entry, then select and show
                            // whatever now sits at that index.
                            db.deleteRecord(response.getErrValueTagValue(0));
                            final int selectedIndex = addressListPanel.deleteSelectedEntry();
                            if(selectedIndex >= 0) {
                                addressListPanel.setSelectedIndex(selectedIndex);
                                final ListEntry entry = addressListPanel.getSelectedListEntry();
                                if(entry != null) {
                                    final Domain address = db.getDomain(entry.getDomainName());
                                    domainPanel.setAddress(address);
                                } else
                                    domainPanel.clear();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        } catch(Exception ex) {
            // Any exception while handling the result is only printed, so the calling handler
            // carries on normally.
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Permette di rendere visibile l' object.
     **/
    @Override
    public void setVisible(final boolean visible) {
        // Each time the frame is shown, the panel is reset and the list reloaded. This picks up
        // records changed by other windows such as the transfer or import windows.
        super.setVisible(visible);
        if(visible) {
            this.cancelAddress();
            this.refreshDomainList();
        }
    }
    
    /**
     * The last settled list index written by valueChanged; it is -1 before any selection.
     */
    private int selectedEntry = -1;
    /**
     * The domain DAO shared with the main frame; every local read and write in this class goes
     * through it.
     */
    private domainsDao db;
    private WindowAdapter windowAdapter;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private DomainActionPanel addressActionPanel;
    private DomainListPanel addressListPanel;
    private DomainPanel domainPanel;
    // End of variables declaration//GEN-END:variables
    
    private logger logger;
    private main mainFrame; //riferimento al frame principale, passato a ImportDomain
    /**
     * The EPP connection shared with the main frame and passed on to the transfer window. Every
     * command in this class is sent through it.
     */
    private EPPuplink EPPuplink;
    
    /**
     * The empty windowClosing adds no behaviour of its own; closing is left to the frame's default
     * close operation.
     */
    class WindowCloser extends WindowAdapter {
        public WindowCloser() { }
        
        @Override
        public void windowClosing(final WindowEvent e) {
        }
    }
    
}
