/*
 * Shows one contact record as a Swing form and keeps a private Address in step with it. Each
 * setter writes the value into the Address and then into its widget; each getter reads the widget
 * and writes the value back into the Address, so the widgets hold the current value. setAddress
 * and getAddress run all of these in bulk. setEditable decides which fields can be edited from
 * four things: the requested mode, the contactId string, the new-contact flag and the stored
 * registrant data. The two checkbox listeners call setEditable again with the last requested mode.
 */
package BralaTor.contacts;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A form panel whose widgets and the address model must be read and written through the accessors
 * below, so the two stay in step.
 */
public class AddressPanel extends JPanel {

    /**
     * Creates new AddressPanel
     */
    public AddressPanel() {
        // Widgets are built first and the model second; neither step calls setEditable, so the
        // widgets keep Swing's default editable state until a caller runs setEditable.
        initComponents();
        address = new Address();
    }

    private void initComponents() {
        lblAddress1 = new JLabel();
        txtStreet = new JTextField();
        lblCity = new JLabel();
        txtCity = new JTextField();
        txtStateOrProvince = new JTextField();
        txtPostalCode = new JTextField();
        lblState = new JLabel();
        lblPostalCode = new JLabel();
        lblName = new JLabel();
        txtName = new JTextField();
        lblOrg = new JLabel();
        txtOrg = new JTextField();
        lblPhone = new JLabel();
        txtVoice = new JTextField();
        lblEmail = new JLabel();
        txtEmail = new JTextField();
        lblCountry = new JLabel();
        txtCountryCode = new JTextField();
        txtRegCode = new JTextField();
        lblRegCode = new JLabel();
        txtNationalityCode = new JTextField();
        lblNationalityCode = new JLabel();
        lblEntityType = new JLabel();
        txtIsRegistrant = new JCheckBox();
        lblFax = new JLabel();
        txtFax = new JTextField();
        lblContactId = new JLabel();
        txtContactId = new JTextField();
        txtAutoContactId = new JCheckBox();
        txtEntityType = new JComboBox<>();
        txtConsentForPublishing = new JCheckBox();

        // Rows used by the layout: 0 contact id, 1 name, 2 org, 3 street, 4 city with postal code
        // in columns 4 and 5, 5 state, 6 country, 8 voice, 9 fax, 10 email, 11 the two checkboxes,
        // 12 nationality, 13 entity type, 14 regCode. Row 7 holds no component, so GridBagLayout
        // gives it no height.
        setLayout(new GridBagLayout());

        lblAddress1.setText("street");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblAddress1, gridBagConstraints);

        txtStreet.setPreferredSize(new Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtStreet, gridBagConstraints);

        lblCity.setText("city");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblCity, gridBagConstraints);

        txtCity.setMinimumSize(new Dimension(150, 20));
        txtCity.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtCity, gridBagConstraints);

        txtStateOrProvince.setMinimumSize(new Dimension(30, 21));
        txtStateOrProvince.setPreferredSize(new Dimension(30, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtStateOrProvince, gridBagConstraints);

        txtPostalCode.setMinimumSize(new Dimension(80, 21));
        txtPostalCode.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtPostalCode, gridBagConstraints);

        lblState.setText("stateOrProvince");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblState, gridBagConstraints);

        lblPostalCode.setText("postalCode");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblPostalCode, gridBagConstraints);

        lblName.setText("name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblName, gridBagConstraints);

        txtName.setMinimumSize(new Dimension(100, 21));
        txtName.setPreferredSize(new Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtName, gridBagConstraints);

        lblOrg.setText("org");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblOrg, gridBagConstraints);

        txtOrg.setMinimumSize(new Dimension(80, 21));
        txtOrg.setPreferredSize(new Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtOrg, gridBagConstraints);

        lblPhone.setText("voice");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblPhone, gridBagConstraints);

        txtVoice.setMinimumSize(new Dimension(100, 20));
        txtVoice.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtVoice, gridBagConstraints);

        lblEmail.setText("email");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblEmail, gridBagConstraints);

        txtEmail.setMinimumSize(new Dimension(80, 20));
        txtEmail.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtEmail, gridBagConstraints);

        lblCountry.setText("countryCode");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblCountry, gridBagConstraints);

        txtCountryCode.setPreferredSize(new Dimension(30, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtCountryCode, gridBagConstraints);

        txtRegCode.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtRegCode, gridBagConstraints);

        lblRegCode.setText("regCode");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblRegCode, gridBagConstraints);

        txtNationalityCode.setPreferredSize(new Dimension(30, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtNationalityCode, gridBagConstraints);

        lblNationalityCode.setText("nationalityCode");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblNationalityCode, gridBagConstraints);

        lblEntityType.setText("entityType");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblEntityType, gridBagConstraints);

        txtIsRegistrant.setText("isRegistrant");
        // Swing fires the action after the checkbox has toggled, so the handler's isSelected()
        // returns the new state.
        txtIsRegistrant.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtIsRegistrantActionPerformed(evt);
            }
        });
        // Sits in the label column, anchored east like the labels, but has no insets, so it gets
        // none of the 5-pixel padding the other cells have.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(txtIsRegistrant, gridBagConstraints);

        lblFax.setFont(new Font("Tahoma", Font.ITALIC, 11)); // NOI18N
        lblFax.setText("fax");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblFax, gridBagConstraints);

        txtFax.setMinimumSize(new Dimension(80, 20));
        txtFax.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtFax, gridBagConstraints);

        lblContactId.setText("contactID");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblContactId, gridBagConstraints);

        txtContactId.setMinimumSize(new Dimension(150, 20));
        txtContactId.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtContactId, gridBagConstraints);

        txtAutoContactId.setText("Assegnazione Automatica");
        txtAutoContactId.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtAutoContactIdActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(txtAutoContactId, gridBagConstraints);

        // Entry i stands for entity-type code i + 1 (seven entries, codes 1 to 7); setEntityType
        // and getEntityType rely on this offset of one.
        txtEntityType.setModel(new DefaultComboBoxModel<>(new String[]{"1:personaFisica", "2:societa|impresaIndividuale", "3:liberoProfessionista|ordineProfessionale", "4:enteNoProfit", "5:entePubblico", "6:altriSoggetti", "7:soggettiStranieri"}));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtEntityType, gridBagConstraints);

        txtConsentForPublishing.setText("consentForPublishing");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 11;
        add(txtConsentForPublishing, gridBagConstraints);
    }

    /**
     * Uses the stored model flag, not the checkbox. address.getIsRegistrant() holds the value from
     * the last load or sync. The change is accepted when the stored contact is not a registrant,
     * when this flag was already changed, or when the contact is new. In that case the change is
     * recorded, and unticking clears nationality, entity type (back to index 0, code 1) and
     * regCode. A stored registrant that has not been changed cannot be unticked.
     */
    private void txtIsRegistrantActionPerformed(ActionEvent evt) {                                                
        if (!address.getIsRegistrant() || address.isIsRegistrantChanged() || getIsNewContact()) {
            // Once set, this flag makes every later toggle take this branch. setEditable also
            // reads it to keep name, org and the registrant fields unlocked.
            address.setIsRegistrantChanged(true);
            if (!txtIsRegistrant.isSelected()) {
                txtNationalityCode.setText("");
                txtEntityType.setSelectedIndex(0);
                txtRegCode.setText("");
            }
            // Editability depends on whether the box is ticked, so it must be worked out again
            // after each accepted toggle, using the mode last given to setEditable.
            setEditable(isEditable);
        } else {
            if (!txtIsRegistrant.isSelected()) {
                JOptionPane.showMessageDialog(this, "Registrant status cannot be reverted once applied to the Registry", "Switch to non-Registrant contact failed", JOptionPane.INFORMATION_MESSAGE);
                // setSelected does not fire an action event, so restoring the tick does not run
                // this handler again.
                txtIsRegistrant.setSelected(true);
            } else {
                setEditable(isEditable);
            }
        }
    }                                               

    /**
     * Ticking or unticking automatic assignment changes whether txtContactId may be typed into, so
     * the editability rules run again with the current mode.
     */
    private void txtAutoContactIdActionPerformed(ActionEvent evt) {                                                 
        setEditable(isEditable);
    }                                                

    // Variables declaration - do not modify                     
    private JLabel lblAddress1;
    private JLabel lblCity;
    private JLabel lblCountry;
    private JLabel lblRegCode;
    private JLabel lblNationalityCode;
    private JLabel lblEntityType;
    private JLabel lblEmail;
    private JLabel lblOrg;
    private JLabel lblName;
    private JLabel lblContactId;
    private JLabel lblPhone;
    private JLabel lblFax;
    private JLabel lblPostalCode;
    private JLabel lblState;
    private JCheckBox txtAutoContactId;
    private JTextField txtCity;
    private JCheckBox txtConsentForPublishing;
    private JTextField txtContactId;
    private JTextField txtCountryCode;
    private JTextField txtEmail;
    /**
     * Its selected index minus the offset of one is the entity-type code held in the model.
     */
    private JComboBox txtEntityType;
    private JTextField txtFax;
    private JCheckBox txtIsRegistrant;
    private JTextField txtName;
    private JTextField txtNationalityCode;
    private JTextField txtOrg;
    private JTextField txtPostalCode;
    private JTextField txtRegCode;
    private JTextField txtStateOrProvince;
    private JTextField txtStreet;
    private JTextField txtVoice;
    // End of variables declaration                   

    String contactId = "";

    /**
     * Model first, then widget. setText on a text field fires no action listener, so loading
     * values never starts the registrant logic.
     */
    void setContactName(String contactName) {
        address.setContactName(contactName);
        this.txtName.setText(contactName);
    }

    /**
     * Each getter has a side effect: it copies the widget's current text into the model. This is
     * how getAddress syncs the model.
     */
    String getContactName() {
        String tmp = txtName.getText();
        address.setContactName(tmp);
        return tmp;
    }

    void setOrg(String org) {
        address.setOrg(org);
        this.txtOrg.setText(org);
    }

    String getOrg() {
        String tmp = txtOrg.getText();
        address.setOrg(tmp);
        return tmp;
    }

    void setStreet(String street) {
        address.setStreet(street);
        this.txtStreet.setText(street);
    }

    String getStreet() {
        String tmp = txtStreet.getText();
        address.setStreet(tmp);
        return tmp;
    }

    void setCity(String city) {
        address.setCity(city);
        this.txtCity.setText(city);
    }

    String getCity() {
        String tmp = txtCity.getText();
        address.setCity(tmp);
        return tmp;
    }

    void setStateOrProvince(String stateOrProvince) {
        address.setStateOrProvince(stateOrProvince);
        this.txtStateOrProvince.setText(stateOrProvince);
    }

    String getStateOrProvince() {
        String tmp = txtStateOrProvince.getText();
        address.setStateOrProvince(tmp);
        return tmp;
    }

    void setPostalCode(String postalCode) {
        address.setPostalCode(postalCode);
        this.txtPostalCode.setText(postalCode);
    }

    String getPostalCode() {
        String tmp = txtPostalCode.getText();
        address.setPostalCode(tmp);
        return tmp;
    }

    void setCountryCode(String countryCode) {
        address.setCountryCode(countryCode);
        this.txtCountryCode.setText(countryCode);
    }

    String getCountryCode() {
        String tmp = txtCountryCode.getText();
        address.setCountryCode(tmp);
        return tmp;
    }

    void setVoice(String voice) {
        address.setVoice(voice);
        this.txtVoice.setText(voice);
    }

    String getVoice() {
        String tmp = txtVoice.getText();
        address.setVoice(tmp);
        return tmp;
    }

    void setFax(String fax) {
        address.setFax(fax);
        this.txtFax.setText(fax);
    }

    String getFax() {
        String tmp = txtFax.getText();
        address.setFax(tmp);
        return tmp;
    }

    void setEmail(String email) {
        address.setEmail(email);
        this.txtEmail.setText(email);
    }

    String getEmail() {
        String tmp = txtEmail.getText();
        address.setEmail(tmp);
        return tmp;
    }

    /**
     * setSelected takes a primitive boolean, so a null value here would throw a
     * NullPointerException when unboxed. The same holds for setIsRegistrant and setAutoContactId.
     */
    void setConsentForPublishing(Boolean consentForPublishing) {
        address.setConsentForPublishing(consentForPublishing);
        this.txtConsentForPublishing.setSelected(consentForPublishing);
    }

    Boolean getConsentForPublishing() {
        Boolean tmp = txtConsentForPublishing.isSelected();
        address.setConsentForPublishing(tmp);
        return tmp;
    }

    /**
     * Updates the stored flag that the registrant handler and setEditable test, as well as the
     * checkbox.
     */
    void setIsRegistrant(Boolean isRegistrant) {
        address.setIsRegistrant(isRegistrant);
        this.txtIsRegistrant.setSelected(isRegistrant);
    }

    Boolean getIsRegistrant() {
        Boolean tmp = txtIsRegistrant.isSelected();
        address.setIsRegistrant(tmp);
        return tmp;
    }

    void setNationalityCode(String nationalityCode) {
        address.setNationalityCode(nationalityCode);
        this.txtNationalityCode.setText(nationalityCode);
    }

    String getNationalityCode() {
        String tmp = txtNationalityCode.getText();
        address.setNationalityCode(tmp);
        return tmp;
    }

    /**
     * The code is stored unchanged, and the widget index is code minus one. For example, 4 selects
     * index 3, "4:enteNoProfit". A code of 0 gives index -1, which clears the selection. JComboBox
     * rejects anything outside -1..6 with IllegalArgumentException, but by then the model already
     * holds the value.
     */
    void setEntityType(int entityType) {
        address.setEntityType(entityType);
        txtEntityType.setSelectedIndex(entityType - 1);
    }

    /**
     * The inverse of setEntityType: index 3 gives 4. With no selection the index is -1, so the
     * result is 0.
     */
    int getEntityType() {
        int tmp = txtEntityType.getSelectedIndex() + 1;
        address.setEntityType(tmp);
        return tmp;
    }

    void setRegCode(String regCode) {
        address.setRegCode(regCode);
        this.txtRegCode.setText(regCode);
    }

    String getRegCode() {
        String tmp = txtRegCode.getText();
        address.setRegCode(tmp);
        return tmp;
    }

    void setContactId(String contactId) {
        address.setContactId(contactId);
        this.txtContactId.setText(contactId);
    }

    String getContactId() {
        String tmp = txtContactId.getText();
        address.setContactId(tmp);
        return tmp;
    }

    void setAutoContactId(Boolean autoContactId) {
        address.setAutoContactId(autoContactId);
        this.txtAutoContactId.setSelected(autoContactId);
    }

    Boolean getAutoContactId() {
        Boolean tmp = txtAutoContactId.isSelected();
        address.setAutoContactId(tmp);
        return tmp;
    }

    /**
     * Kept only in the model, with no widget. setAddress does not copy it, so the caller sets it
     * separately before setEditable relies on it.
     */
    void setIsNewContact(Boolean isNewContact) {
        address.setIsNewContact(isNewContact);
    }

    Boolean getIsNewContact() {
        return address.getIsNewContact();
    }

    /**
     * Status arrays are kept only in the model and have no widget.
     */
    void setOldStatus(int[] oldStatus) {
        address.setOldStatus(oldStatus);
    }

    int[] getOldStatus() {
        return address.getOldStatus();
    }

    void setNewStatus(int[] newStatus) {
        address.setNewStatus(newStatus);
    }

    int[] getNewStatus() {
        int[] tmp = address.getNewStatus();
        address.setNewStatus(tmp);
        return tmp;
    }

    /**
     * Copies each value into this panel's own Address through the setters; it does not keep the
     * passed object. null is ignored. The new-contact and registrant-changed flags are not copied,
     * and editability is not recomputed, so call setEditable afterwards.
     */
    public void setAddress(Address address) {
        if (address != null) {
            setContactName(address.getContactName());
            setOrg(address.getOrg());
            setStreet(address.getStreet());
            setCity(address.getCity());
            setStateOrProvince(address.getStateOrProvince());
            setPostalCode(address.getPostalCode());
            setCountryCode(address.getCountryCode());
            setVoice(address.getVoice());
            setFax(address.getFax());
            setEmail(address.getEmail());
            setConsentForPublishing(address.getConsentForPublishing());
            setIsRegistrant(address.getIsRegistrant());
            setNationalityCode(address.getNationalityCode());
            setEntityType(address.getEntityType());
            setRegCode(address.getRegCode());
            setContactId(address.getContactId());
            setAutoContactId(address.getAutoContactId());
            setOldStatus(address.getOldStatus());
            setNewStatus(address.getNewStatus());
        }
    }

    /**
     * Syncs every widget into the model through the getters, then returns the panel's own Address.
     * Each call returns the same object until clear() replaces it, so a caller holding it sees
     * later edits.
     */
    public Address getAddress() {
        getContactName();
        getOrg();
        getStreet();
        getCity();
        getStateOrProvince();
        getPostalCode();
        getCountryCode();
        getVoice();
        getFax();
        getEmail();
        getConsentForPublishing();
        getIsRegistrant();
        getNationalityCode();
        getEntityType();
        getRegCode();
        getContactId();
        getAutoContactId();
        getNewStatus();
        getOldStatus();
        return address;
    }

    /**
     * Empties every widget (setText(null) leaves an empty document) and replaces the model with a
     * fresh Address. This also resets the new-contact, status and registrant-changed data to
     * whatever Address starts with. Editability is not recomputed here.
     */
    public void clear() {
        txtContactId.setText(null);
        // Automatic contact-id assignment is ticked after a clear, so setEditable will keep the id
        // field read-only until the box is unticked.
        txtAutoContactId.setSelected(true);
        txtName.setText(null);
        txtOrg.setText(null);
        txtVoice.setText(null);
        txtFax.setText(null);
        txtEmail.setText(null);
        txtStreet.setText(null);
        txtCity.setText(null);
        txtStateOrProvince.setText(null);
        txtPostalCode.setText(null);
        txtCountryCode.setText(null);
        address = new Address();
        txtConsentForPublishing.setSelected(false);
        txtIsRegistrant.setSelected(false);
        txtNationalityCode.setText(null);
        txtEntityType.setSelectedIndex(0);
        txtRegCode.setText(null);
    }

    /**
     * Each control's state is computed from the requested mode, the contactId string, the model's
     * new-contact, registrant and entity-type values, and the two checkboxes. All of these must be
     * set before the call.
     */
    public void setEditable(boolean bEditable) {
        // The automatic-id checkbox is shown only for an editable new contact whose contactId
        // string is empty. This is the package field compared with "", not the text in
        // txtContactId.
        txtAutoContactId.setVisible(bEditable && contactId.equals("") && getIsNewContact());
        txtAutoContactId.setEnabled(bEditable && contactId.equals("") && getIsNewContact());
        // The id field also needs automatic assignment to be off. Example: a new, editable contact
        // with the box ticked shows a read-only id; unticking it runs the listener, and the id
        // becomes editable.
        txtContactId.setEditable(bEditable && !txtAutoContactId.isSelected() && contactId.equals("") && getIsNewContact());
        
        // In edit mode, name is unlocked unless the stored contact is a registrant of entity type
        // 1 that is neither new nor changed. Org, on the next line, is locked for any such stored
        // registrant, whatever its type.
        txtName.setEditable((bEditable && (!address.getIsRegistrant() || (address.getEntityType() != 1))) || (bEditable && address.isIsRegistrantChanged()) || (bEditable && getIsNewContact()));
        txtOrg.setEditable((bEditable && (!address.getIsRegistrant())) || (bEditable && address.isIsRegistrantChanged()) || (bEditable && getIsNewContact()));
        
        txtStreet.setEditable(bEditable);
        txtCity.setEditable(bEditable);
        txtStateOrProvince.setEditable(bEditable);
        txtPostalCode.setEditable(bEditable);
        txtCountryCode.setEditable(bEditable);
        txtVoice.setEditable(bEditable);
        txtFax.setEditable(bEditable);
        txtEmail.setEditable(bEditable);
        txtConsentForPublishing.setEnabled(bEditable);

        // The registrant checkbox uses the same condition as org. So an existing, stored
        // registrant cannot even be clicked unless the flag was already changed or the contact is
        // new.
        Boolean isRegistrantFieldEditable = ((bEditable && (!address.getIsRegistrant())) || (bEditable && address.isIsRegistrantChanged()) || (bEditable && getIsNewContact()));
        // tmpE means edit mode with the box ticked, where the registrant status is new to this
        // contact, was changed, or the contact itself is new. It unlocks nationality, entity type
        // and regCode.
        Boolean tmpE = ((bEditable && address.isIsRegistrantChanged() && txtIsRegistrant.isSelected()) || (bEditable && txtIsRegistrant.isSelected() && !address.getIsRegistrant()) || (bEditable && getIsNewContact() && txtIsRegistrant.isSelected()));
        txtIsRegistrant.setEnabled(isRegistrantFieldEditable);
        try {
            // Outside tmpE, a stored registrant with an empty nationality code stays editable.
            // That term does not check bEditable, so it holds even when the panel is set
            // read-only.
            txtNationalityCode.setEditable(tmpE || (address.getIsRegistrant() && address.getNationalityCode().length() == 0));
        } catch (Exception e) {
            // If reading the stored code throws, for instance because it is null, the emptiness
            // test is dropped, and any stored registrant gets the field.
            txtNationalityCode.setEditable(tmpE || (address.getIsRegistrant() == true));
        }
        try {
            // An entity type of 0 is the value getEntityType produces when nothing is selected, so
            // a stored registrant with code 0 keeps the combo enabled, as with the empty codes
            // around it.
            txtEntityType.setEnabled(tmpE || (address.getIsRegistrant() && (address.getEntityType() == 0)));
        } catch (Exception e) {
            txtEntityType.setEnabled(tmpE || (address.getIsRegistrant() == true));
        }
        try {
            // Same rule as nationality: a stored registrant with an empty regCode keeps the field
            // editable whatever the mode. A throwing read falls back to testing registrant status
            // alone.
            txtRegCode.setEditable(tmpE || (address.getIsRegistrant() && address.getRegCode().length() == 0));
        } catch (Exception e) {
            txtRegCode.setEditable(tmpE || (address.getIsRegistrant() == true));
        }
        
        // Recorded last so that the checkbox listeners can apply the same mode again after a
        // toggle.
        isEditable = bEditable;
    }

    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Starts false, so isEditable() reports false until setEditable is first called, even though
     * the widgets start out editable.
     */
    boolean isEditable;
    /**
     * Panel-owned model: filled by the setters and getters, returned by getAddress, and replaced
     * only by clear().
     */
    Address address;
}
