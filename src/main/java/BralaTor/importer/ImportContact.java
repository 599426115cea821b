package BralaTor.importer;

import BralaTor.contacts.Address;
import BralaTor.db.contactsDao;
import BralaTor.main;
import BralaTor.uplink.EPPuplink;

import it.nic.epp.client.commands.query.ContactInfo;
import it.nic.epp.client.responses.HttpBaseResponse;
import it.nic.epp.client.responses.ext.ContactInfoResponseExt;
import it.nic.epp.client.responses.resData.ContactInfoResponseResData;

import java.io.IOException;

import org.apache.xmlbeans.XmlException;

public class ImportContact {
    private EPPuplink EPPuplink;
    private contactsDao contactdb;
    private String contactId;
    
    public ImportContact(main mainFrame, String contactId){
        this.EPPuplink = mainFrame.EPPuplink;
        this.contactdb = mainFrame.contactsDao;
        this.contactId = contactId;
    }
    
    public boolean execute(){
        boolean importStatus = false;
        ContactInfo contactInfo = new ContactInfo();
        ContactInfoResponseResData contactInfoResData = null;
        ContactInfoResponseExt contactInfoExt = null;
        
        contactInfo.setId(contactId);
        
        // Query the contact and store it locally
        try {
            HttpBaseResponse response = EPPuplink.sendCommand(contactInfo);
            
            if (response.isSuccessfully()) {
                contactInfoResData = (ContactInfoResponseResData) response.getResponseResData();
                contactInfoExt = (ContactInfoResponseExt) response.getResponseExtension();
                
                Address contact = new Address ();
                
                try{
                contact.setContactName(contactInfoResData.getName());} catch (NullPointerException e) {}
                try{
                contact.setOrg(contactInfoResData.getOrg());} catch (NullPointerException e) {}
                try{
                contact.setStreet(contactInfoResData.getStreet(0));} catch (NullPointerException e){}
                try{
                contact.setCity(contactInfoResData.getCity());} catch (NullPointerException e) {}
                try{
                contact.setStateOrProvince(contactInfoResData.getSp());} catch (NullPointerException e) {}
                try{
                contact.setPostalCode(contactInfoResData.getPc());} catch (NullPointerException e) {}
                try{
                contact.setCountryCode(contactInfoResData.getCc());} catch (NullPointerException e) {}
                try{
                contact.setVoice(contactInfoResData.getVoice());} catch (NullPointerException e) {}
                try{
                contact.setFax(contactInfoResData.getFax());} catch (NullPointerException e) {}
                try{
                contact.setEmail(contactInfoResData.getEmail());} catch (NullPointerException e) {}
                try{
                contact.setConsentForPublishing(contactInfoExt.getConsentForPublishing());} catch (NullPointerException e) {}
                try{
                contact.setIsRegistrant(contactInfoExt.isRegistrant());} catch (NullPointerException e) {}
                try{
                contact.setNationalityCode(contactInfoExt.getNationalityCode());} catch (NullPointerException e) {}
                try{
                contact.setEntityType(contactInfoExt.getEntityType());} catch (NullPointerException e) {}
                try{
                contact.setRegCode(contactInfoExt.getRegCode());} catch (NullPointerException e) {}
                try{                                       
                contact.setContactId(contactInfoResData.getId());} catch (NullPointerException e) {}
                
                // If the contact does not exist yet save a new record, otherwise update it
                if ((contactdb.getAddress(contactId))==null) contactdb.saveRecord(contact); else contactdb.editRecord(contact);
                importStatus = true;
                contact=null;
            }
        } catch (XmlException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return importStatus;
    }
}
