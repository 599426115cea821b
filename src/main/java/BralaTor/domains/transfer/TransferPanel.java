/*
 * A form for one domain transfer: domain name, authInfo, an isTrade checkbox and a cancelTransfer
 * checkbox, plus registrant and newAuthInfo for trades. Each setter writes both the widget and the
 * shared DomainTransfer in domain; each getter reads the widget and copies the value into domain.
 * getDomainTransfer runs every getter to bring domain in sync before returning it. setEditable
 * decides enablement and visibility from its flag and the two checkboxes, and both checkbox
 * handlers reapply it with the stored flag. The registrant field is read-only and is filled in
 * code or from the ContactSelection window opened by its button.
 */
package BralaTor.domains.transfer;

import BralaTor.contacts.ContactSelection;
import BralaTor.domains.Domain;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

public class TransferPanel extends javax.swing.JPanel {

    private JLabel lblAuthInfo;
    private JLabel lblDomainName;
    private JLabel lblNewAuthInfo;
    private JLabel lblRegistrant;
    private JButton setRegistrant;
    private JTextField txtAuthInfo;
    private JTextField txtDomainName;
    private JCheckBox txtIsCancel;
    private JCheckBox txtIsTrade;
    private JTextField txtNewAuthInfo;
    private JTextField txtRegistrant;
    /**
     * Last value given to setEditable; the checkbox handlers reuse it to recompute visibility.
     */
    boolean isEditable;
    /**
     * Shared model filled by the setters and getters; clear replaces it, so a reference obtained
     * earlier no longer follows the form.
     */
    DomainTransfer domain;

    /** Creates new form TransferPanel */
    public TransferPanel() {
        initComponents();
        domain = new DomainTransfer();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        lblRegistrant = new JLabel();
        txtRegistrant = new JTextField();
        lblAuthInfo = new JLabel();
        txtAuthInfo = new JTextField();
        lblDomainName = new JLabel();
        txtDomainName = new JTextField();
        setRegistrant = new JButton();
        txtIsTrade = new JCheckBox();
        txtNewAuthInfo = new JTextField();
        lblNewAuthInfo = new JLabel();
        txtIsCancel = new JCheckBox();

        // Grid rows: 0 domain name, 1 authInfo, 2 checkboxes, 3 registrant, 4 newAuthInfo. Column
        // 0 holds the right-aligned labels.
        setLayout(new GridBagLayout());

        lblRegistrant.setText("registrant"); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblRegistrant, gridBagConstraints);

        // The user cannot type a registrant; it comes from setRegistrant, setAddress or the
        // selection window.
        txtRegistrant.setEditable(false);
        txtRegistrant.setPreferredSize(new Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtRegistrant, gridBagConstraints);

        lblAuthInfo.setText("authInfo"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblAuthInfo, gridBagConstraints);

        txtAuthInfo.setMinimumSize(new Dimension(100, 21));
        txtAuthInfo.setPreferredSize(new Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // Spans columns 1 to 3, so the field can line up under the wider controls in rows 2 and 3.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtAuthInfo, gridBagConstraints);

        lblDomainName.setText("domainName"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblDomainName, gridBagConstraints);

        txtDomainName.setMinimumSize(new Dimension(150, 20));
        txtDomainName.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtDomainName, gridBagConstraints);

        setRegistrant.setText("Selezione Registrant"); // NOI18N
        setRegistrant.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        setRegistrant.setPreferredSize(new Dimension(120, 20));
        setRegistrant.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setRegistrantActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        // Spans four columns from column 2, to the right of the registrant text field.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(setRegistrant, gridBagConstraints);

        txtIsTrade.setText("isTrade"); // NOI18N
        txtIsTrade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtIsTradeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The checkboxes have no insets, unlike the other cells, so row 2 is tighter.
        add(txtIsTrade, gridBagConstraints);

        txtNewAuthInfo.setMinimumSize(new Dimension(100, 21));
        txtNewAuthInfo.setPreferredSize(new Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(txtNewAuthInfo, gridBagConstraints);

        lblNewAuthInfo.setText("newAuthInfo"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblNewAuthInfo, gridBagConstraints);

        txtIsCancel.setText("cancelTransfer"); // NOI18N
        txtIsCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtIsCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        // Shares row 2 with isTrade in column 1; setEditable shows at most one of the two while
        // either is ticked.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(txtIsCancel, gridBagConstraints);

    }

    private void setRegistrantActionPerformed(ActionEvent evt) {
        // invoke ContactSelection panel
        JFrame frame = new JFrame();
        // getDomainName also copies the typed name into domain before it is handed to the
        // selection window.
        ContactSelection cs = new ContactSelection(frame, this, getDomainName(), 1);
        cs.setSize(400, 600);
        cs.setVisible(true);
        // The temporary owner frame is disposed once the selection window's setVisible call has
        // returned.
        frame.dispose();
        // Read after setVisible returns; the value is taken as the chosen registrant.
        String newRegistrant = cs.getValidatedText();

        // A null or empty result leaves the current registrant text as it was.
        if (newRegistrant != null && newRegistrant.length() > 0) {
            this.txtRegistrant.setText(newRegistrant);
        }
    }

    private void txtIsTradeActionPerformed(ActionEvent evt) {
        // Reapplies the current editable flag so the trade fields and the other checkbox show or
        // hide to match the new tick state.
        setEditable(this.isEditable);
    }

    private void txtIsCancelActionPerformed(ActionEvent evt) {
        setEditable(this.isEditable);
    }

    /**
     * Sets Domain Name into the text field and DomainTransfer class member
     *
     */
    void setDomainName(String domainName) {
        domain.setDomainName(domainName);
        txtDomainName.setText(domainName);
    }

    /**
     * Gets Domain Name from text field and sets into the DomainTransfer class member
     *
     */
    String getDomainName() {
        String domainName = txtDomainName.getText();
        domain.setDomainName(domainName);
        return domainName;
    }

    /**
     * Sets authinfo into the text field and DomainTransfer class member
     *
     */
    void setAuthInfo(String authInfo) {
        domain.setAuthInfo(authInfo);
        txtAuthInfo.setText(authInfo);
    }

    /**
     * Gets authinfo from text field and sets into the DomainTransfer class member
     *
     */    String getAuthInfo() {
        String authInfo = txtAuthInfo.getText();
        domain.setAuthInfo(authInfo);
        return authInfo;
    }

    /**
     * Sets newAuthinfo into the text field and DomainTransfer class member
     *
     */
    void setNewAuthInfo(String newAuthInfo) {
        domain.setNewAuthInfo(newAuthInfo);
        txtNewAuthInfo.setText(newAuthInfo);
    }

    /**
     * Gets newAuthinfo from text field and sets into the DomainTransfer class member
     *
     */    String getNewAuthInfo() {
        String newAuthInfo = txtNewAuthInfo.getText();
        domain.setNewAuthInfo(newAuthInfo);
        return newAuthInfo;
    }

    /**
     * Sets registrant into the text field and DomainTransfer class member
     *
     */
    void setRegistrant(String registrant) {
        domain.setRegistrant(registrant);
        txtRegistrant.setText(registrant);
    }

    /**
     * Gets registrant from text field and sets into the DomainTransfer class member
     *
     */    String getRegistrant() {
        String registrant = txtRegistrant.getText();
        // domain is written only when the text differs. For example, an empty field against a null
        // registrant still sets "", because "".equals(null) is false.
        if (!(registrant.equals(domain.getRegistrant()))) {
            domain.setRegistrant(registrant);
        }
        return registrant;
    }

    /**
     * Sets isTrade into the checkbox and DomainTransfer class member
     *
     */
    void setIsTrade(boolean isTrade) {
        domain.setIsTrade(isTrade);
        txtIsTrade.setSelected(isTrade);
    }

    /**
     * Gets isTrade from the checkbox and sets into the DomainTransfer class member
     *
     */    boolean getIsTrade() {
        boolean isTrade = txtIsTrade.isSelected();
        domain.setIsTrade(isTrade);
        return isTrade;
    }

    /**
     * Sets isCancel into the checkbox and DomainTransfer class member
     *
     */
    void setIsCancel(boolean isCancel) {
        domain.setIsCancel(isCancel);
        txtIsCancel.setSelected(isCancel);
    }

    /**
     * Gets isCancel from the checkbox and sets into the DomainTransfer class member
     *
     */    boolean getIsCancel() {
        boolean isCancel = txtIsCancel.isSelected();
        domain.setIsCancel(isCancel);
        return isCancel;
    }

    /**
     * Extracts the data from the DOMAIN object and sends it to the GUI text fields
     * @param domain - Domain object containing retrieved XML object details
     */
    public void setAddress(Domain domain) {
        // A null argument changes nothing. Only name, registrant and authInfo are copied; the
        // trade flags and newAuthInfo keep their values.
        if (domain != null) {
            setDomainName(domain.getDomainName());
            setRegistrant(domain.getRegistrant());
            setAuthInfo(domain.getAuthInfo());
        }
    } // end of setAddress

    /**
     * Gathers the data from the GUI for the transfer tab and returns it
     */
    public DomainTransfer getDomainTransfer() {
        // Return values are discarded; each call is made for its side effect of copying a widget
        // value into domain.
        getDomainName();
        getRegistrant();
        getAuthInfo();
        getNewAuthInfo();
        getIsTrade();
        getIsCancel();

        return domain;

    } // end getDomainTransfer()

    /**
     * Clears all fields
     */
    public void clear() {
        // setText(null) empties a text field. domain is then replaced, so the old values cannot
        // leak into the next request.
        txtDomainName.setText(null);
        txtAuthInfo.setText(null);
        txtIsTrade.setSelected(false);
        txtIsCancel.setSelected(false);
        txtRegistrant.setText(null);
        txtNewAuthInfo.setText(null);
        // Visibility is not recomputed here, so the trade fields keep whatever setEditable last
        // decided until it runs again.
        domain = new DomainTransfer();
    } // end clear

    /**
     * Toggles the edit ability of the GUI.
     */
    public void setEditable(boolean bEditable) {
        txtDomainName.setEditable(bEditable);
        txtAuthInfo.setEditable(bEditable);
        txtIsTrade.setEnabled(bEditable);
        txtIsCancel.setEnabled(bEditable);
        // The cancel box shows only while editable and isTrade is unticked, and the trade box only
        // while isCancel is unticked. For example, ticking isTrade hides the cancel box and shows
        // the registrant and newAuthInfo rows.
        txtIsCancel.setVisible(bEditable & (txtIsTrade.isSelected() ? false : true));
        txtIsTrade.setVisible(bEditable & (txtIsCancel.isSelected() ? false : true));
        // The registrant label, field, button and the newAuthInfo row all appear only when
        // editable and isTrade is ticked.
        lblRegistrant.setVisible(bEditable & (txtIsTrade.isSelected() ? true : false));
        txtRegistrant.setVisible(bEditable & (txtIsTrade.isSelected() ? true : false));
        setRegistrant.setVisible(bEditable & (txtIsTrade.isSelected() ? true : false));
        setRegistrant.setEnabled(bEditable & (txtIsTrade.isSelected() ? true : false));
        lblNewAuthInfo.setVisible(bEditable & (txtIsTrade.isSelected() ? true : false));
        txtNewAuthInfo.setVisible(bEditable & (txtIsTrade.isSelected() ? true : false));
        txtNewAuthInfo.setEnabled(bEditable & (txtIsTrade.isSelected() ? true : false));

        // Stored last so the checkbox handlers reuse the same flag on the next toggle.
        this.isEditable = bEditable;
    }

    public boolean isEditable() {
        return this.isEditable;
    }
}
