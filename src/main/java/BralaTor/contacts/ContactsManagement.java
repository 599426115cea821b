/*
 * Runs a Swing window that lists contacts from the local contacts DAO, shows the selected one in
 * an address panel, and turns the action panel's commands into EPP commands sent through the
 * uplink taken from the main window. Button commands arrive in actionPerformed and list selections
 * in valueChanged, and both reload the shown contact through db.getAddress. For create, update and
 * delete, the local database is written only after the registry reports success. The one exception
 * is parseContactResult, which removes a local record after a failed delete or info if the
 * registry reports a particular not-found result. Each registry exchange is written to the CONTACT
 * logger as CLIENT and SERVER lines, and a failed response can be viewed as raw XML when the user
 * confirms.
 */
package BralaTor.contacts;

import BralaTor.db.contactsDao;
import BralaTor.importer.ImportContact;
import BralaTor.logger;
import BralaTor.main;
import BralaTor.uplink.EPPuplink;

import it.nic.epp.client.commands.query.ContactCheck;
import it.nic.epp.client.commands.query.ContactInfo;
import it.nic.epp.client.commands.transform.ContactCreate;
import it.nic.epp.client.commands.transform.ContactDelete;
import it.nic.epp.client.commands.transform.ContactUpdate;
import it.nic.epp.client.responses.HttpBaseResponse;
import it.nic.epp.client.responses.ext.ContactInfoResponseExt;
import it.nic.epp.client.responses.resData.ContactCheckResponseResData;
import it.nic.epp.client.responses.resData.ContactInfoResponseResData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.xmlbeans.XmlException;

/**
 * Acts as its own ActionListener for the action panel and its own ListSelectionListener for the
 * list panel, so every user event reaches either actionPerformed or valueChanged below.
 */
public class ContactsManagement
        extends JFrame
        implements
        ActionListener,
        ListSelectionListener {

    /**
     * Kept only so syncContactInfo can pass the main window to ImportContact; the uplink and DAO
     * are copied out of it in the constructor.
     */
    private main mainFrame;

    /**
     * Static, so one value is shared by every instance of this window; selectAddress is the only
     * method here that writes it.
     */
    private static String selectedContactId;

    /**
     * Order matters here: initComponents must create the panels before listeners are attached to
     * them, and db must be copied from the main window before refreshContactList reads from it.
     */
    public ContactsManagement(main mainFrame) {
        super();
        initComponents();

        //gestione evento WindowEvent
        windowAdapter = new WindowCloser();
        // WindowCloser's windowClosing is empty, so this listener adds no behaviour when the
        // window is closed.
        this.addWindowListener(windowAdapter);

        addressActionPanel.addActionListener(this);
        // The address panel starts read-only; only newAddress, cloneAddress and editAddress make
        // it editable, and saveAddress ignores the click unless it is.
        addressPanel.setEditable(false);
        addressListPanel.addListSelectionListener(this);
        this.mainFrame = mainFrame;
        this.EPPuplink = mainFrame.EPPuplink;
        this.db = mainFrame.contactsDao;

        // Loads the list while the logger is still unset; refreshContactList only touches the DAO
        // and the list panel, so it does not need the logger.
        refreshContactList();

        // Created last, so no method that logs may be called earlier in the constructor.
        this.logger = new logger("CONTACT");
    }

    /**
     * This is a very simple WindowEvent handler
     */
    class WindowCloser extends WindowAdapter {

        /**
         * Intentionally does nothing; closing the window is left to the frame's default close
         * operation.
         */
        @Override
        public void windowClosing(WindowEvent e) {
        }
    } // End of nested class WindowCloser

    /**
     * Builds the three panels and places them with a GroupLayout: the contact list sits on the
     * left, and a right-hand column holds the address panel above the action panel.
     */
    private void initComponents() {

        addressActionPanel = new AddressActionPanel();
        addressPanel = new AddressPanel();
        addressListPanel = new AddressListPanel();

        setTitle("Gestione CONTATTI");

        // Horizontally the list has a fixed width of 247 and the action panel may stretch.
        // Vertically the list spans the full height with a preferred 478, and a stretchable gap
        // separates the address panel from the action panel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(addressListPanel, GroupLayout.PREFERRED_SIZE, 247, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(34, 34, 34)
                .addComponent(addressPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addGap(57, 57, 57)
                .addComponent(addressActionPanel, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE)
                .addGap(226, 226, 226)))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(addressPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 42, Short.MAX_VALUE)
                .addComponent(addressActionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(addressListPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE))
                .addContainerGap())
                );

        // Sizes the frame to the preferred sizes given in the groups above.
        pack();
    }

    /*
     * PRIVATI
     */
    private void refreshContactList() {
        // The list is emptied before reloading, so calling this again, as setVisible does, never
        // duplicates entries.
        List<ListEntry> entries;

        //cancello tutti i contatti caricati
        addressListPanel.deleteAllEntries();
        //carico tutti i contatti
        entries = db.getListEntries();
        //popolo la lista dei contatti
        addressListPanel.addListEntries(entries);
    }

    /**
     * Hides or shows the action panel as a whole, so with false none of the EPP command buttons
     * can be pressed.
     */
    public void setEPPEnablement(boolean EPPstatus) {
        addressActionPanel.setVisible(EPPstatus);
    }

    /**
     * Discards any edits by clearing and locking the panel, then reloads the selected contact from
     * the local database. When nothing is selected, the panel is left empty.
     */
    private void cancelAddress() {
        Address address;
        // First of all I clear address panel
        addressPanel.clear();
        addressPanel.setEditable(false);

        //after I refresh address panel
        ListEntry entry = addressListPanel.getSelectedListEntry();
        if (entry != null) {
            String contactId = entry.getContactId();
            address = db.getAddress(contactId);
            addressPanel.setAddress(address);
        }
    }

    /**
     * Copies the id currently shown in the address panel into the static field; it does not read
     * the list selection.
     */
    private void selectAddress() {
        //set global var to pass contactId to other panels
        selectedContactId = addressPanel.getContactId();
    }

    /**
     * Clearing before marking the contact as new means saveAddress takes the create branch with
     * empty fields.
     */
    private void newAddress() {
        addressPanel.clear();
        addressPanel.setIsNewContact(true);
        addressPanel.setEditable(true);
    }

    /**
     * Unlike newAddress, the panel is not cleared, so the current values become the template. Auto
     * id is turned off, so saveAddress skips the random-id search and creates the contact under
     * whatever id is in the panel when Save is pressed.
     */
    private void cloneAddress() {
        addressPanel.setIsNewContact(true);
        addressPanel.setAutoContactId(false);
        addressPanel.setEditable(true);
    }

    /**
     * Deletes on the registry first and removes the local record and list entry only on success.
     * On failure the user may view the raw response, and parseContactResult then decides whether
     * the local copy should go anyway.
     */
    private void deleteAddress() {
        String contactId = addressPanel.getContactId();
        // An empty id means the panel holds a contact that was never created, so nothing is sent
        // and the panel is just cleared in the else branch.
        if (!contactId.equals("")) {
            try {
                /*
                 * SEND DELETE - START
                 */
                ContactDelete contactDelete = new ContactDelete();
                contactDelete.setId(contactId);
                // The request is logged before sending, so it is on record even if sendCommand
                // throws.
                logger.logmessage("CLIENT: " + contactDelete.toString() + "\n");
                HttpBaseResponse response = EPPuplink.sendCommand(contactDelete);
                logger.logmessage("SERVER: " + response.toString() + "\n");
                // Only a successful registry result reaches the local delete; any other result
                // leaves the local record in place.
                if (response.isSuccessfully()) {
                    /*
                     * WE CAN DELETE THE RECORD
                     */
                    db.deleteRecord(contactId);
                    // deleteSelectedEntry returns the removed position, or a negative value when
                    // nothing was removed. That same position is then selected again, and whatever
                    // entry is selected afterwards is shown; if none is, the panel is cleared.
                    int selectedIndex = addressListPanel.deleteSelectedEntry();
                    if (selectedIndex >= 0) {
                        selectedIndex = addressListPanel.setSelectedIndex(selectedIndex);
                        ListEntry entry = addressListPanel.getSelectedListEntry();
                        if (entry != null) {
                            contactId = entry.getContactId();
                            Address address = db.getAddress(contactId);
                            addressPanel.setAddress(address);
                        } else {
                            addressPanel.clear();
                        }
                    }
                } else {
                    /*
                     * WE DON'T CAN DELETE THE RECORD
                     * 
                     * Going to parse if I can fix the problem
                     */
                    if (JOptionPane.showConfirmDialog(
                            this,
                            "An error occurred while deleting contact on the Registry.\n\nDo you want to see the Registry XML response?",
                            "Registry delete failure",
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                        // Shows the full registry response text only after the user answers Yes to
                        // the confirm dialog.
                        JOptionPane.showMessageDialog(this, response.toString());
                    }
                    /*
                     * Going to parse if I can fix the problem
                     */
                    parseContactResult(response);
                }
                /*
                 * SEND DELETE - STOP
                 */
            } catch (NullPointerException ex) {
            } catch (XmlException xmlEx) {
                // XML parsing and I/O failures are both reported in an error dialog; the local
                // record is kept in either case.
                JOptionPane.showMessageDialog(this, xmlEx.toString(), "Registry delete failure", JOptionPane.ERROR_MESSAGE);
            } catch (IOException ioEx) {
                JOptionPane.showMessageDialog(this, ioEx.toString(), "Registry delete failure", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            //Address is a new ... so...
            addressPanel.clear();
        }
        // Runs on every path, including failures, so the panel is always read-only after a delete
        // attempt.
        addressPanel.setEditable(false);
    }

    /**
     * Editing is allowed only while the list has a selection, so an empty panel cannot be unlocked
     * as an existing contact.
     */
    private void editAddress() {
        int selected = addressListPanel.getSelectedIndex();
        if (selected >= 0) {
            addressPanel.setEditable(true);
        }
    }

    /**
     * Does nothing unless the panel is editable. A contact marked new is created on the registry
     * and then saved locally; any other contact goes through an info, an optional preliminary
     * update, and then a full update.
     */
    private void saveAddress() {
        if (addressPanel.isEditable()) {
            // Takes a snapshot of the panel's fields; later changes to the panel do not affect
            // this object.
            Address address = addressPanel.getAddress();
            // Overwritten with the id returned by db.saveRecord after a successful create, and
            // that id is the one used for the new list entry.
            String contactId = address.getContactId();
            /*
             * If the contact is a new ... I should insert this new on the record on the Registry too
             */
            if (address.getIsNewContact()) {
                // With auto id on, a random id is drawn and checked until the registry reports one
                // as free; with auto id off, the id already in the panel is used unchecked.
                if (address.getAutoContactId()) {
                    /*
                     * Search an available Rand ID 
                     */
                    while (true) {

                        // The loop draws random IDs until the registry reports one available. A
                        // failed response or a caught exception is shown and ends the save, so no
                        // create is sent.
                        addressPanel.setContactId(address.getRandomContactId());
                        /*
                         * Contact Check   -   START
                         */
                        ContactCheck contactCheck;
                        // A fresh check is built on each pass and carries exactly one id, so index
                        // 0 in the reply refers to that id.
                        contactCheck = new ContactCheck();
                        contactCheck.addId(address.getContactId());
                        HttpBaseResponse response;
                        try {
                            // The availability checks themselves are not logged as CLIENT lines;
                            // only the server replies are logged.
                            response = EPPuplink.sendCommand(contactCheck);
                            logger.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                ContactCheckResponseResData resData = (ContactCheckResponseResData) response.getResponseResData();
                                // Reads the availability of the single id sent; when it is false
                                // the loop repeats with a new random id.
                                Boolean contactAvailable = resData.getChkAvail(0);
                                /*
                                 * Exit only if the contact is available
                                 */
                                if (contactAvailable) {
                                    // Leaves the loop with a free id and goes on to the create
                                    // below.
                                    break;
                                }
                            } else {
                                if (JOptionPane.showConfirmDialog(
                                        this,
                                        "An error occurred while checking contact availability on the Registry.\n\nDo you want to see the Registry XML response?",
                                        "Registry update failure",
                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                                    JOptionPane.showMessageDialog(this, response.toString());
                                }
                                // Abandons the whole save, so the panel stays editable and the
                                // user can press Save again.
                                return;
                            }
                        } catch (NullPointerException ex) {
                            // Unlike the create and delete handlers, this one reports a
                            // NullPointerException to the user before abandoning the save.
                            JOptionPane.showMessageDialog(this, ex.toString(), "Registry update failure", JOptionPane.ERROR_MESSAGE);
                            return;
                        } catch (XmlException xmlEx) {
                            // Each failure here ends the save without creating anything on the
                            // registry.
                            JOptionPane.showMessageDialog(this, xmlEx.toString(), "Registry update failure", JOptionPane.ERROR_MESSAGE);
                            return;
                        } catch (IOException ioEx) {
                            JOptionPane.showMessageDialog(this, ioEx.toString(), "Registry update failure", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        /*
                         * Contact Check   -   STOP
                         */
                    }
                }
                /*
                 * We have found an available ID, I Can create a new contact
                 */
                /*
                 * SEND CREATE  -   START
                 */
                try {
                    // The constructor takes the fields the create always carries; fax and org are
                    // set separately below.
                    ContactCreate contactCreate = new ContactCreate(
                            address.getContactId(),
                            address.getContactName(),
                            address.getStreet(),
                            address.getStateOrProvince(),
                            address.getPostalCode(),
                            address.getCity(),
                            address.getCountryCode(),
                            address.getVoice(),
                            address.getEmail(),
                            address.getConsentForPublishing());
                    contactCreate.setFax(address.getFax());
                    contactCreate.setOrg(address.getOrg());
                    // The registrant extension, made of nationality, entity type and registration
                    // code, is added only for contacts flagged as registrant.
                    if (address.getIsRegistrant() == true) {
                        contactCreate.setExtRegistrant(
                                address.getNationalityCode(),
                                address.getEntityType(),
                                address.getRegCode());
                    }
                    logger.logmessage("CLIENT: " + contactCreate.toString() + "\n");
                    // A successful response here is the only way a new contact reaches the local
                    // database.
                    HttpBaseResponse response = EPPuplink.sendCommand(contactCreate);
                    logger.logmessage("SERVER: " + response.toString() + "\n");
                    if (response.isSuccessfully()) {
                        /*
                         * SAVE RECORD ON THE LOCAL DATABASE
                         */
                        contactId = db.saveRecord(address);
                        address.setContactId(contactId);
                        // Clearing the new flag means a later save of this object goes to the
                        // update branch instead of creating again.
                        address.setIsNewContact(false);
                        /*
                         * END - SAVE RECORD ON THE LOCAL DATABASE
                         */
                        // Here I can set isRegistrantChanged to false
                        address.setIsRegistrantChanged(false);
                        // The entry is built from the saved name and the id returned by the DAO,
                        // then added to the list.
                        ListEntry entry = new ListEntry(address.getContactName(), contactId);
                        addressListPanel.addListEntry(entry);
                        // The entry was just appended, and Integer.MAX_VALUE is passed as the
                        // index to select.
                        addressListPanel.setSelectedIndex(Integer.MAX_VALUE);
                        addressListPanel.repaint();
                        // The panel is locked only on success.
                        addressPanel.setEditable(false);
                    } else {
                        /*
                         * THERE's A PROBLEM ON THE REGISTRY... NOTIFY TO USER
                         */

                        if (JOptionPane.showConfirmDialog(
                                this,
                                "An error occurred while applying changes to the Registry.\n\nDo you want to see the Registry XML response?",
                                "Registry update failure",
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                            // On a registry failure nothing is written locally, and the panel
                            // stays editable so the data can be corrected and saved again.
                            JOptionPane.showMessageDialog(this, response.toString());
                        }

                    }
                } catch (NullPointerException ex) {
                } catch (XmlException xmlEx) {
                    // Both failures are shown in an error dialog, the local database is left
                    // untouched, and the panel stays editable.
                    JOptionPane.showMessageDialog(this, xmlEx.toString(), "Registry update failure", JOptionPane.ERROR_MESSAGE);
                } catch (IOException ioEx) {
                    JOptionPane.showMessageDialog(this, ioEx.toString(), "Registry update failure", JOptionPane.ERROR_MESSAGE);
                }
                /*
                 * SEND CREATE  -   STOP
                 */
            } else {
                /*
                 * This is not a new address
                 */

                try {
                    /*
                     * Here I should call Contact Info for migrated users
                     */
                    ContactInfo contactInfo = new ContactInfo();
                    // Queries the registry's current state of the contact; its extension decides
                    // below whether registrant fields must be sent.
                    contactInfo.setId(address.getContactId());
                    HttpBaseResponse response = EPPuplink.sendCommand(contactInfo);
                    // Logs the registry's view of the contact before any update is attempted.
                    logger.logmessage("ContactInfo PRIMA: " + response.toString() + "\n");

                    // These results are used without first checking that the info command
                    // succeeded. A NullPointerException from the reads below lands in the catch at
                    // the end of this branch, where it is shown and no update is sent.
                    ContactInfoResponseResData contactInfoResData = (ContactInfoResponseResData) response.getResponseResData();
                    ContactInfoResponseExt contactInfoExt = (ContactInfoResponseExt) response.getResponseExtension();

                    // This update may be sent twice in effect: once as a preliminary
                    // registrant-field update, then replaced by a fresh object for the general
                    // update.
                    ContactUpdate contactUpdate = new ContactUpdate(address.getContactId());

                    /*
                     * IF is not a Registrant -> Migrated user? OR it's changed to 
                     * Registrant
                     */

                    Boolean migratedUpdateOK = true;

                    // Sends the registrant extension only when all three hold: the registry says
                    // the contact is not a registrant, the panel marks the registrant flag as
                    // changed, and the contact is now a registrant. The extension then travels
                    // with the general update.
                    if (!contactInfoExt.isRegistrant()
                            && address.isIsRegistrantChanged()
                            && address.getIsRegistrant()) {
                        /*
                         * Not Registrant to Registrant
                         */
                        contactUpdate.setExtRegistrant(
                                address.getNationalityCode(),
                                address.getEntityType(),
                                address.getRegCode());
                    } else if (contactInfoExt.isRegistrant()) {
                        /*
                         * MANAGE MIGRATED USERS - Check if I can make Contact Update of 
                         * Nationality Code, Reg Code and Entity Type
                         */
                        Boolean updateMigrated = false;

                        // Each of the three registrant fields is checked on its own. A field that
                        // is empty, zero or cannot be read is filled from the local data, and any
                        // one such field sends the preliminary update. Example: entity type 0,
                        // nationality present and reg code empty produce an update carrying entity
                        // type and reg code.
                        try {
                            // An entity type of 0 from the registry is treated as missing and
                            // replaced with the local value.
                            if (contactInfoExt.getEntityType() == 0) {
                                /*
                                 * is migrated user
                                 */
                                contactUpdate.setExtEntityType(address.getEntityType());
                                updateMigrated = true;
                            }
                        } catch (Exception e) {
                            /*
                             * is migrated user
                             */
                            contactUpdate.setExtEntityType(address.getEntityType());
                            updateMigrated = true;
                        }

                        try {
                            // An empty nationality code from the registry, or one that throws when
                            // read, is replaced with the local value.
                            if (contactInfoExt.getNationalityCode().length() == 0) {
                                /*
                                 * is migrated user
                                 */
                                contactUpdate.setExtNationalityCode(address.getNationalityCode());
                                updateMigrated = true;
                            }
                        } catch (Exception e) {
                            /*
                             * is migrated user
                             */
                            contactUpdate.setExtNationalityCode(address.getNationalityCode());
                            updateMigrated = true;
                        }

                        try {
                            // The same rule applies to the registration code.
                            if (contactInfoExt.getRegCode().length() == 0) {
                                /*
                                 * is migrated user
                                 */
                                contactUpdate.setExtRegCode(address.getRegCode());
                                updateMigrated = true;
                            }
                        } catch (Exception e) {
                            /*
                             * is migrated user
                             */
                            contactUpdate.setExtRegCode(address.getRegCode());
                            updateMigrated = true;
                        }

                        // The registrant fields are sent as a separate update before the general
                        // one.
                        if (updateMigrated) {
                            /*
                             * Effettua l'update prima
                             */
                            logger.logmessage("CLIENT: " + contactUpdate.toString() + "\n");
                            response = EPPuplink.sendCommand(contactUpdate);
                            logger.logmessage("SERVER: " + response.toString() + "\n");
                            // Success needs no action; the flow continues to the general update.
                            if (response.isSuccessfully()) {
                            } else {
                                // A failure here stops the general update, so contact details are
                                // not changed while the registrant fields remain unsent.
                                migratedUpdateOK = false;
                                /*
                                 * THERE's A PROBLEM ON THE REGISTRY... I NOTIFY TO USER
                                 */
                                if (JOptionPane.showConfirmDialog(
                                        this,
                                        "An error occurred while applying changes to the Registry.\n\nDo you want to see the Registry XML response?",
                                        "Registry (M) update failure",
                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                                    JOptionPane.showMessageDialog(this, response.toString());
                                }
                            }
                            // Replaced on success and failure alike, so the extension fields just
                            // sent are not sent again with the general update.
                            contactUpdate = new ContactUpdate(address.getContactId());
                        }

                    }

                    // The general update always sends fax, voice, email, city, street, state or
                    // province, postal code, country code and publishing consent; only name and
                    // org vary.
                    if (migratedUpdateOK) {
                        contactUpdate.setFax(address.getFax());
                        contactUpdate.setVoice(address.getVoice());
                        contactUpdate.setEmail(address.getEmail());

                        // For an unchanged registrant, the name is sent only when the entity type
                        // is not 1, and org is never sent. Any other contact sends both name and
                        // org. Example: an existing registrant of entity type 1 sends neither.
                        if (address.getIsRegistrant()
                                && !address.isIsRegistrantChanged()) {
                            if (address.getEntityType() != 1) {
                                contactUpdate.setName(address.getContactName());
                            }
                        } else {
                            contactUpdate.setName(address.getContactName());
                            contactUpdate.setOrg(address.getOrg());
                        }
                        contactUpdate.setCity(address.getCity());
                        // Adds the panel's single street value to the update.
                        contactUpdate.addStreet(address.getStreet());
                        contactUpdate.setSp(address.getStateOrProvince());
                        contactUpdate.setPc(address.getPostalCode());
                        contactUpdate.setCc(address.getCountryCode());
                        contactUpdate.setExtConsForPub(address.getConsentForPublishing());
                        logger.logmessage("CLIENT: " + contactUpdate.toString() + "\n");
                        // The local record is edited only if this response succeeds.
                        response = EPPuplink.sendCommand(contactUpdate);
                        logger.logmessage("SERVER: " + response.toString() + "\n");
                        // On success the local record is edited and the registrant-changed flag is
                        // cleared, so the next save does not resend the registrant extension.
                        if (response.isSuccessfully()) {
                            /*
                             * WE SHOULD SAVE CHANGES ON THE LOCAL DATABASE
                             */
                            db.editRecord(address);
                            /*
                             * Here I can set isRegistrantChanged to false
                             */
                            address.setIsRegistrantChanged(false);
                            /*
                             * END SAVE CHANGES ON THE LOCAL DATABASE
                             */

                            ListEntry entry = addressListPanel.getSelectedListEntry();
                            // Renames the currently selected list entry to the saved name; repaint
                            // makes the new label visible.
                            entry.setContactName(address.getContactName());
                            addressListPanel.repaint();
                            // The panel is locked only after a successful update; on failure it
                            // stays editable.
                            addressPanel.setEditable(false);
                        } else {
                            /*
                             * THERE's A PROBLEM ON THE REGISTRY... NOTIFY TO USER
                             */
                            if (JOptionPane.showConfirmDialog(
                                    this,
                                    "An error occurred while applying changes to the Registry.\n\nDo you want to see the Registry XML response?",
                                    "Registry update failure",
                                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                                // No local change is made on failure.
                                JOptionPane.showMessageDialog(this, response.toString());
                            }
                        }
                    }
                } catch (NullPointerException ex) {
                    // This includes NullPointerExceptions from reading the info response; they are
                    // shown, printed, and no update is sent.
                    JOptionPane.showMessageDialog(this, ex.toString(), "Registry update failure", JOptionPane.ERROR_MESSAGE);
                    ex.printStackTrace();
                } catch (XmlException xmlEx) {
                    JOptionPane.showMessageDialog(this, xmlEx.toString(), "Registry update failure", JOptionPane.ERROR_MESSAGE);
                    xmlEx.printStackTrace();
                } catch (IOException ioEx) {
                    // Shown without a title or icon, unlike the other I/O handlers.
                    JOptionPane.showMessageDialog(this, ioEx.toString());
                    ioEx.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks for ids separated by semicolons and checks them all in one command. If the dialog is
     * cancelled, contactIds is null and the split throws a NullPointerException; the empty handler
     * below absorbs it and nothing is sent.
     */
    private void checkContact() {
        String contactIds = (String) JOptionPane.showInputDialog(this,
                "Please digit contact IDs you want to Check for Availability",
                "Contact Availability Check",
                JOptionPane.INFORMATION_MESSAGE,
                null,
                null,
                "");
        try {
            /*
             * Contact Check
             */
            ContactCheck contactCheck = new ContactCheck();
            // Each piece becomes one id in the check. For example, "ab;cd" adds two ids, and the
            // reply lists them in positions 0 and 1.
            for (String contactId : contactIds.split(";")) {
                contactCheck.addId(contactId);
            }
            logger.logmessage("CLIENT: " + contactCheck.toString() + "\n");
            HttpBaseResponse response = EPPuplink.sendCommand(contactCheck);
            logger.logmessage("SERVER: " + response.toString() + "\n");
            if (response.isSuccessfully()) {
                String msgAvailabilityResult = "";
                ContactCheckResponseResData resData = (ContactCheckResponseResData) response.getResponseResData();
                // Builds one line per id, such as "ab : Available" or "cd : NOT Available
                // (reason)", using the number of results the reply reports.
                for (int i = 0; i < resData.getChkSize(); i++) {
                    msgAvailabilityResult += "" + resData.getChkId(i) + " : ";
                    if (resData.getChkAvail(i)) {
                        msgAvailabilityResult += "Available";
                    } else {
                        msgAvailabilityResult += "NOT Available";
                        // The registry's reason text is appended only when it is present.
                        if (resData.getChkReasonText(i) != null) {
                            msgAvailabilityResult += " (" + resData.getChkReasonText(i) + ")";
                        }
                    }
                    msgAvailabilityResult += "\n";
                }
                // All results are shown together in a single information dialog.
                JOptionPane.showMessageDialog(
                        this,
                        msgAvailabilityResult,
                        "Contact Check Result",
                        JOptionPane.INFORMATION_MESSAGE);

            } else {
                /*
                 * WE STILL HAVE A PROBLEM - NOTIFY TO USER
                 */
                if (JOptionPane.showConfirmDialog(
                        this,
                        "An error occurred while checking contact availability on the Registry.\n\nDo you want to see the Registry XML response?",
                        "Registry contact check failure",
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                    // Shows the raw response only if the user answers Yes.
                    JOptionPane.showMessageDialog(this, response.toString());
                }
            }
        } catch (NullPointerException ex) {
        } catch (XmlException xmlEx) {
            JOptionPane.showMessageDialog(this, xmlEx.toString(), "Registry contact check failure", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ioEx) {
            JOptionPane.showMessageDialog(this, ioEx.toString(), "Registry contact check failure", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Needs a non-empty id in the panel; otherwise it does nothing. On success the raw XML
     * response is shown in its own window; on failure the response may be shown and
     * parseContactResult may remove the local copy.
     */
    private void infoContact() {
        String contactId = addressPanel.getContactId();
        if (!contactId.equals("")) {
            try {
                /*
                 * SEND INFO - START
                 */

                ContactInfo contactInfo = new ContactInfo(contactId);
                logger.logmessage("CLIENT: " + contactInfo.toString() + "\n");
                HttpBaseResponse response = EPPuplink.sendCommand(contactInfo);
                logger.logmessage("SERVER: " + response.toString() + "\n");
                if (response.isSuccessfully()) {
                    /*
                     * I show XML response
                     */
                    ContactRawInfo contactRawInfo = new ContactRawInfo(contactId, response.toString());
                    contactRawInfo.setVisible(true);

                } else {
                    /*
                     * THERE's A PROBLEM ON THE REGISTRY... NOTIFY TO USER
                     */
                    if (JOptionPane.showConfirmDialog(
                            this,
                            "An error occurred while asking for Contact Info on the Registry.\n\nDo you want to see the Registry XML response?",
                            "Registry delete failure",
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                        // Shows the raw response only if the user answers Yes.
                        JOptionPane.showMessageDialog(this, response.toString());
                    }

                    /*
                     * Going to parse if I can fix the problem
                     */
                    parseContactResult(response);
                }
            } catch (NullPointerException ex) {
            } catch (XmlException xmlEx) {
                // These dialogs reuse the delete failure title, although the failed command is an
                // info.
                JOptionPane.showMessageDialog(this, xmlEx.toString(), "Registry delete failure", JOptionPane.ERROR_MESSAGE);
            } catch (IOException ioEx) {
                JOptionPane.showMessageDialog(this, ioEx.toString(), "Registry delete failure", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Public, so it can be started from outside this window. The dialog is prefilled with the
     * panel's current id, and a cancelled dialog returns null, which skips the sync.
     */
    public void syncContactInfo() {
        String contactId = (String) JOptionPane.showInputDialog(this,
                "Please digit the contact ID you want to sync",
                "Contact Sync",
                JOptionPane.INFORMATION_MESSAGE,
                null,
                null,
                addressPanel.getContactId());

        if (contactId != null) {

            // ImportContact does the registry-to-local work; this method only reports the outcome
            // and reloads the list.
            ImportContact syncContact = new ImportContact(mainFrame, contactId);

            // Effettuo la sincronizzazione
            if (syncContact.execute()) {
                // Cancello tutti i contatti caricati
                addressListPanel.deleteAllEntries();

                // Carico tutti i contatti dal database locale
                List<ListEntry> entries = db.getListEntries();

                // Popolo la lista dei contatti con i dati freschi
                addressListPanel.addListEntries(entries);
            } else {
                // On failure the existing list is left as it was and a warning is shown.
                JOptionPane.showMessageDialog(
                        this,
                        "Si è verificato un errore durante la sincronizzazione dei dati del contatto " + contactId + "!",
                        "Errore sincronizzazione contatto",
                        JOptionPane.WARNING_MESSAGE);
            }
            syncContact = null;
        }

    }

    /**
     * Reacts only to result code 2303 with reason code 9003, and then removes the contact locally.
     * Every other code, or 2303 with another reason, changes nothing. Any exception is printed and
     * never reaches the caller.
     */
    private void parseContactResult(HttpBaseResponse response) {
        try {
            switch (response.getResultCode()) {
                case 2303:
                    /*
                     * Object not found
                     */
                    if (response.getReasonCode() == 9003) {
                        /*
                         * I should delete the Record on the local database - Remember that here there are no access control... perhaps is NOT mine
                         */
                        db.deleteRecord(response.getErrValueTagValue(0));

                        // Uses the same reselection as deleteAddress: select the same position
                        // again and show that entry, or clear the panel when no entry is selected.
                        int selectedIndex = addressListPanel.deleteSelectedEntry();
                        if (selectedIndex >= 0) {
                            selectedIndex = addressListPanel.setSelectedIndex(selectedIndex);
                            ListEntry entry = addressListPanel.getSelectedListEntry();
                            if (entry != null) {
                                /*
                                 * Another contact is Selected
                                 */
                                Address address = db.getAddress(entry.getContactId());
                                addressPanel.setAddress(address);
                            } else {
                                addressPanel.clear();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ActionListener interface
     */
    public void actionPerformed(ActionEvent e) {
        // Commands are matched without regard to case; an unknown command falls through every
        // branch and is ignored.
        String actionCommand = e.getActionCommand();

        if (actionCommand.equalsIgnoreCase("CANCEL_ADDRESS")) {
            cancelAddress();

        } else if (actionCommand.equalsIgnoreCase("NEW_ADDRESS")) {
            newAddress();

        } else if (actionCommand.equalsIgnoreCase("CLONE_ADDRESS")) {
            cloneAddress();

        } else if (actionCommand.equalsIgnoreCase("DELETE_ADDRESS")) {
            deleteAddress();

        } else if (actionCommand.equalsIgnoreCase("EDIT_ADDRESS")) {
            editAddress();

        } else if (actionCommand.equalsIgnoreCase("SAVE_ADDRESS")) {
            saveAddress();

        } else if (actionCommand.equalsIgnoreCase("SELECT_ADDRESS")) {
            selectAddress();

        } else if (actionCommand.equalsIgnoreCase("CHECK_CONTACT")) {
            checkContact();
        } else if (actionCommand.equalsIgnoreCase("SYNC_CONTACT")) {
            syncContactInfo();
        } else if (actionCommand.equalsIgnoreCase("INFO_CONTACT")) {
            infoContact();
        }
    }

    /**
     * ListSelectionListener interface
     */
    public void valueChanged(ListSelectionEvent e) {
        // Reloads the panel from the local database each time the list selection settles.
        Address address;

        /*
         * Clear all because we can't change the contactId
         */
        cancelAddress();
        // cancelAddress has already run, so even intermediate adjusting events discard unsaved
        // edits; only the final event goes on to load a contact.
        if (e.getValueIsAdjusting()) {
            return;
        }

        JList entryList = (JList) e.getSource();
        // Recorded in the field; the list panel's own selection remains the one the other methods
        // read.
        selectedEntry = entryList.getSelectedIndex();
        // The list holds ListEntry objects, so the selected value carries the contact id used for
        // the lookup.
        ListEntry entry = (ListEntry) entryList.getSelectedValue();
        if (entry != null) {
            String contactId = entry.getContactId();
            address = db.getAddress(contactId);
            addressPanel.setAddress(address);
        } else {
            addressPanel.clear();
        }
    }
    /**
     * Private variables
     */
    private int selectedEntry = -1;
    /**
     * The same DAO object held by the main window, so records written here are visible there and
     * the reverse.
     */
    private contactsDao db;
    private WindowAdapter windowAdapter;
    private AddressActionPanel addressActionPanel;
    private AddressListPanel addressListPanel;
    private AddressPanel addressPanel;

    private logger logger;

    /**
     * The field shares its name with its type, and Java resolves a simple name in an expression to
     * the variable before a type, so every EPPuplink.sendCommand call in this class uses this
     * instance. The logger field works the same way.
     */
    private EPPuplink EPPuplink;

    /**
     * Each time the window is shown, unsaved edits are discarded and the list is rebuilt from the
     * database, so changes made while it was hidden appear. Hiding the window changes nothing.
     */
    @Override
    public void setVisible(boolean b) {

        super.setVisible(b);

        if (b) {
            cancelAddress();
            refreshContactList();
        }
    }
}
