/*
 * Shows one domain record in a Swing form and keeps a Domain object in step with it. Setters such
 * as setAddress push values into both the Domain and the widgets. Getters read the widgets back
 * and write them into that same Domain, so getAddress must be called to collect the user's edits.
 * Name servers, admin contacts and tech contacts live in list models the panel owns: contacts are
 * picked through ContactSelection dialogs, while name servers are typed in and any '@'-appended IP
 * parts are validated. setEditable switches the form between viewing and editing, and for
 * operation type 1 it also seeds default tech contacts and name servers from EPPparams.
 */
package BralaTor.domains;

import BralaTor.config.EPPparams;
import BralaTor.contacts.ContactSelection;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.net.IDN;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Holds its state in two places, the widgets and the domain field; neither is authoritative until
 * a getter copies one into the other.
 */
public class DomainPanel extends javax.swing.JPanel {

    /**
     * initComponents runs before domain exists, which works because the list models are field
     * initializers and are ready before this body runs; nothing built there may call into domain.
     */
    public DomainPanel() {
        initComponents();
        domain = new Domain();
    }

    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The grid puts labels in column 0 and inputs from column 1. Rows run: 0 domain name, 1
        // Punycode, 2 authInfo, 3 generate button, 4 registrant, 5-6 admin, 7-8 tech, and 9-13
        // name servers with the note at row 11. The status list spans columns 5-6 and rows 0-3.
        lblRegistrant = new javax.swing.JLabel();
        txtRegistrant = new javax.swing.JTextField();
        lblAdmin = new javax.swing.JLabel();
        lblTech = new javax.swing.JLabel();
        lblAuthInfo = new javax.swing.JLabel();
        txtAuthInfo = new javax.swing.JTextField();
        lblNameServer = new javax.swing.JLabel();
        txtNameServerToAdd = new javax.swing.JTextField();
        lblDomainName = new javax.swing.JLabel();
        txtDomainName = new javax.swing.JTextField();
        // All three callbacks recompute the Punycode field, so any insert, delete or attribute
        // change, including programmatic setText calls from setDomainName or clear, keeps
        // txtPunyDomainName in step.
        txtDomainName.getDocument().addDocumentListener(new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e)
            {
                updatePunyDomainName();
            }
            public void removeUpdate(DocumentEvent e)
            {
                updatePunyDomainName();
            }
            public void insertUpdate(DocumentEvent e)
            {
                updatePunyDomainName();
            }
        });
        jScrollPane1 = new javax.swing.JScrollPane();
        txtStatus = new javax.swing.JList<>();
        jScrollPane2 = new javax.swing.JScrollPane();
        // The admin, tech and name-server lists are bound to the panel's own DefaultListModel
        // fields, so later code edits the models and never the lists directly.
        txtNameServer = new javax.swing.JList<>(nameServerModel);
        addNameServer = new javax.swing.JButton();
        remNameServer = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        txtTech = new javax.swing.JList<>(techModel);
        addTech = new javax.swing.JButton();
        remTech = new javax.swing.JButton();
        addAdmin = new javax.swing.JButton();
        remAdmin = new javax.swing.JButton();
        jScrollPane4 = new javax.swing.JScrollPane();
        txtAdmin = new javax.swing.JList<>(adminModel);
        setRegistrant = new javax.swing.JButton();
        lblDomainClientStatus = new javax.swing.JLabel();
        lblDnsExpl = new javax.swing.JLabel();
        lblIsPendingDelete = new javax.swing.JLabel();
        btnRndAuthinfo = new javax.swing.JButton();
        txtPunyDomainName = new javax.swing.JTextField();
        lblPunyDomainName = new javax.swing.JLabel();

        setMinimumSize(new java.awt.Dimension(600, 327));
        setLayout(new java.awt.GridBagLayout());

        lblRegistrant.setText("registrant");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lblRegistrant, gridBagConstraints);

        txtRegistrant.setEditable(false);
        txtRegistrant.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(txtRegistrant, gridBagConstraints);

        lblAdmin.setText("admin");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lblAdmin, gridBagConstraints);

        lblTech.setText("tech");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lblTech, gridBagConstraints);

        lblAuthInfo.setText("authInfo");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lblAuthInfo, gridBagConstraints);

        txtAuthInfo.setMinimumSize(new java.awt.Dimension(150, 20));
        txtAuthInfo.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(txtAuthInfo, gridBagConstraints);

        lblNameServer.setText("nameServer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lblNameServer, gridBagConstraints);

        txtNameServerToAdd.setMaximumSize(new java.awt.Dimension(200, 20));
        txtNameServerToAdd.setMinimumSize(new java.awt.Dimension(0, 20));
        txtNameServerToAdd.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(txtNameServerToAdd, gridBagConstraints);

        lblDomainName.setText("domainName");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lblDomainName, gridBagConstraints);

        txtDomainName.setMinimumSize(new java.awt.Dimension(150, 20));
        txtDomainName.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(txtDomainName, gridBagConstraints);

        // The three fixed entries make list indices 0, 1 and 2 the status codes that setNewStatus
        // and getNewStatusV exchange with the Domain; reordering these strings changes what every
        // stored index means.
        txtStatus.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "clientDeleteProhibited", "clientTransferProhibited", "clientUpdateProhibited" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        txtStatus.setMaximumSize(new java.awt.Dimension(150, 25));
        txtStatus.setMinimumSize(new java.awt.Dimension(0, 25));
        txtStatus.setPreferredSize(new java.awt.Dimension(150, 50));
        // Four visible rows against three entries leaves the list without a scrollbar.
        txtStatus.setVisibleRowCount(4);
        jScrollPane1.setViewportView(txtStatus);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jScrollPane1, gridBagConstraints);

        txtNameServer.setFixedCellWidth(198);
        txtNameServer.setPreferredSize(new java.awt.Dimension(150, 50));
        jScrollPane2.setViewportView(txtNameServer);

        // Name servers get fill BOTH and weightx 1.0 over five rows, so this list absorbs the
        // extra space when the panel grows.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jScrollPane2, gridBagConstraints);

        addNameServer.setText("+");
        addNameServer.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        addNameServer.setPreferredSize(new java.awt.Dimension(20, 20));
        addNameServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addNameServerActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(addNameServer, gridBagConstraints);

        remNameServer.setText("-");
        remNameServer.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        remNameServer.setPreferredSize(new java.awt.Dimension(20, 20));
        remNameServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                remNameServerActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(remNameServer, gridBagConstraints);

        txtTech.setFixedCellWidth(198);
        txtTech.setVisibleRowCount(3);
        jScrollPane3.setViewportView(txtTech);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jScrollPane3, gridBagConstraints);

        addTech.setText("+");
        addTech.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        addTech.setPreferredSize(new java.awt.Dimension(20, 20));
        addTech.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTechActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(addTech, gridBagConstraints);

        remTech.setText("-");
        remTech.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        remTech.setPreferredSize(new java.awt.Dimension(20, 20));
        remTech.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                remTechActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(remTech, gridBagConstraints);

        addAdmin.setText("+");
        addAdmin.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        addAdmin.setPreferredSize(new java.awt.Dimension(20, 20));
        addAdmin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addAdminActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(addAdmin, gridBagConstraints);

        remAdmin.setText("-");
        remAdmin.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        remAdmin.setPreferredSize(new java.awt.Dimension(20, 20));
        remAdmin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                remAdminActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(remAdmin, gridBagConstraints);

        txtAdmin.setFixedCellWidth(198);
        txtAdmin.setVisibleRowCount(3);
        jScrollPane4.setViewportView(txtAdmin);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jScrollPane4, gridBagConstraints);

        // isEditable is still false while the constructor runs, so the label computed here stays
        // empty; the button's visible label is set later by setEditable.
        String lblChgRegistrant = "";
        if(isEditable) {
            if (getOpType() == 1)
                lblChgRegistrant = "Selezione Registrant";
            else
                lblChgRegistrant = "Cambio Registrant";
        }
        // The button starts without text, and clear() empties it again, so setEditable must run
        // before the button shows a label.
        setRegistrant.setText(null);
        setRegistrant.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        setRegistrant.setPreferredSize(new java.awt.Dimension(120, 20));
        setRegistrant.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setRegistrantActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(setRegistrant, gridBagConstraints);

        lblDomainClientStatus.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblDomainClientStatus.setText("domainClientStatus");
        lblDomainClientStatus.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        lblDomainClientStatus.setPreferredSize(new java.awt.Dimension(120, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lblDomainClientStatus, gridBagConstraints);

        lblDnsExpl.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        // The note describes the "host@ip@ip" format that addNameServerActionPerformed parses;
        // setEditable shows it only in editing mode.
        lblDnsExpl.setText("<HTML><P ALIGN=\"CENTER\"><B>NOTE DI COMPILAZIONE</B></P><BR/>\n<P>In caso di nameserver subordinati al dominio &egrave; necessario indicare il/gli indirizzi IP separandoli con il carattere \"@\".<BR/>\nSono supportati sia IPv4 che IPv6, es.:<BR/>\nSolo IPv4: \"dns.provider.example@203.0.113.44\"<BR/>\nIPv4+IPv6: \"dns.provider.example@203.0.113.44@3ff3:1:2:3:4:5:6:7\"</P></HTML>");
        lblDnsExpl.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblDnsExpl.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        lblDnsExpl.setMaximumSize(new java.awt.Dimension(150, 120));
        lblDnsExpl.setMinimumSize(new java.awt.Dimension(150, 120));
        lblDnsExpl.setPreferredSize(new java.awt.Dimension(150, 120));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lblDnsExpl, gridBagConstraints);
        lblDnsExpl.getAccessibleContext().setAccessibleName("<HTML>es. \"dns.provider.example\" o \"dns.provider.example@203.0.113.44\".<BR>\nSeparare IP multipli con il carattere \"@\"</HTML>");

        // The pendingDelete label is never clicked; its enabled state itself records whether
        // status 99 is present and is read back by getNewStatusV.
        lblIsPendingDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/BralaTor/resources/warn16_1.gif"))); // NOI18N
        lblIsPendingDelete.setText("pendingDelete");
        lblIsPendingDelete.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lblIsPendingDelete, gridBagConstraints);

        // The generate button fills txtAuthInfo only; the Domain gets the new value when
        // getAuthInfo runs.
        btnRndAuthinfo.setText("genera authInfo");
        btnRndAuthinfo.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnRndAuthinfo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRndAuthinfoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        add(btnRndAuthinfo, gridBagConstraints);

        txtPunyDomainName.setMinimumSize(new java.awt.Dimension(150, 20));
        txtPunyDomainName.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(txtPunyDomainName, gridBagConstraints);

        lblPunyDomainName.setText("IDN Punycode");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lblPunyDomainName, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void addNameServerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addNameServerActionPerformed
        if (txtNameServerToAdd.getText().length() > 0) {
            try {
                if (txtNameServerToAdd.getText().contains("@")) {
                    String[] dNameServer = txtNameServerToAdd.getText().split("@");
                    for (int i = 1; i < dNameServer.length; i++) {
                        ipAddressValidator.validateIpAddress(dNameServer[i]);
                    }
                }
                // Inserting at getSize() appends. Any failed IP skips this line, so the entry is
                // rejected whole and the text stays in the field for correction.
                nameServerModel.add(txtNameServer.getModel().getSize(), txtNameServerToAdd.getText());
                txtNameServerToAdd.setText("");
            } catch (invalidIpAddressException e) {
                JOptionPane.showMessageDialog(this, "The IP Address entered is not a valid IPv4 or IPv6 address.", "Invalid IP Address", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }//GEN-LAST:event_addNameServerActionPerformed

    private void remNameServerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_remNameServerActionPerformed
        if (txtNameServer.getSelectedIndex() >= 0) {
            // The removed entry is copied back into the input field first, which turns "-" into a
            // way to pull an entry out for editing and re-adding.
            txtNameServerToAdd.setText((String) nameServerModel.get(txtNameServer.getSelectedIndex()));
            nameServerModel.remove(txtNameServer.getSelectedIndex());
        }
    }//GEN-LAST:event_remNameServerActionPerformed

    private void addTechActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addTechActionPerformed
        // A throwaway JFrame serves as the dialog's owner and is disposed once setVisible returns.
        // The chosen contact is read only after that, and a null or empty result leaves the list
        // unchanged.
        JFrame frame = new JFrame();
        // Each dialog receives this panel, the current domain name (getDomainName also copies it
        // into domain) and a selector: 1 for registrant, 2 for admin, 3 for tech.
        ContactSelection cs = new ContactSelection(frame, this, getDomainName(), 3);
        cs.setSize(400, 600);
        cs.setVisible(true);
        frame.dispose();
        String newTech = cs.getValidatedText();
        if (newTech != null && newTech.length() > 0)
            techModel.add(txtTech.getModel().getSize(), newTech);
    }//GEN-LAST:event_addTechActionPerformed

    private void remTechActionPerformed(ActionEvent evt) {//GEN-FIRST:event_remTechActionPerformed
        // With no selection getSelectedIndex returns -1, so the click is ignored; only the first
        // selected row is removed.
        if (txtTech.getSelectedIndex() >= 0) {
            techModel.remove(txtTech.getSelectedIndex());
        }
    }//GEN-LAST:event_remTechActionPerformed

    private void addAdminActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addAdminActionPerformed
        JFrame frame = new JFrame();
        ContactSelection cs = new ContactSelection(frame, this, getDomainName(), 2);
        cs.setSize(400, 600);
        cs.setVisible(true);
        frame.dispose();
        String newAdmin = cs.getValidatedText();
        if (newAdmin != null && newAdmin.length() > 0)
            adminModel.add(txtAdmin.getModel().getSize(), newAdmin);
    }//GEN-LAST:event_addAdminActionPerformed

    private void remAdminActionPerformed(ActionEvent evt) {//GEN-FIRST:event_remAdminActionPerformed
        if (txtAdmin.getSelectedIndex() >= 0) {
            adminModel.remove(txtAdmin.getSelectedIndex());
        }
    }//GEN-LAST:event_remAdminActionPerformed

    private void setRegistrantActionPerformed(ActionEvent evt) {//GEN-FIRST:event_setRegistrantActionPerformed
        // Outside operation type 1, the registrant can change only after the authInfo field
        // differs from the value last stored in domain by setAuthInfo or getAuthInfo. For example,
        // loading "abc" and leaving it untouched blocks the dialog until the field is edited or
        // regenerated.
        if ((this.getOpType() != 1) && (txtAuthInfo.getText().equals(domain.getAuthInfo()))) {
            JOptionPane.showMessageDialog(this, "The AuthInfo code needs to be changed first.", "Change AuthInfo before changing Registrant", JOptionPane.INFORMATION_MESSAGE);
        } else {
            JFrame frame = new JFrame();
            ContactSelection cs = new ContactSelection(frame, this, getDomainName(), 1);
            // The registrant dialog is 50 pixels wider than the admin and tech dialogs; its result
            // goes to the read-only text field, not to the Domain, until getRegistrant runs.
            cs.setSize(450, 600);
            cs.setVisible(true);
            frame.dispose();
            String newRegistrant = cs.getValidatedText();
            if (newRegistrant != null && newRegistrant.length() > 0)
                txtRegistrant.setText(newRegistrant);
        }
    }//GEN-LAST:event_setRegistrantActionPerformed

    private void btnRndAuthinfoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRndAuthinfoActionPerformed
        // A UUID string is 36 characters in an 8-4-4-4-12 layout, so the first 32 characters keep
        // all four hyphens and 8 of the last 12 hex digits, for example
        // "123e4567-e89b-12d3-a456-42661417".
        txtAuthInfo.setText(UUID.randomUUID().toString().substring(0, 32));
    }//GEN-LAST:event_btnRndAuthinfoActionPerformed

    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addAdmin;
    private javax.swing.JButton addNameServer;
    private javax.swing.JButton addTech;
    private javax.swing.JButton btnRndAuthinfo;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JLabel lblAdmin;
    private javax.swing.JLabel lblAuthInfo;
    private javax.swing.JLabel lblDnsExpl;
    private javax.swing.JLabel lblDomainClientStatus;
    private javax.swing.JLabel lblDomainName;
    private javax.swing.JLabel lblIsPendingDelete;
    private javax.swing.JLabel lblNameServer;
    private javax.swing.JLabel lblPunyDomainName;
    private javax.swing.JLabel lblRegistrant;
    private javax.swing.JLabel lblTech;
    private javax.swing.JButton remAdmin;
    private javax.swing.JButton remNameServer;
    private javax.swing.JButton remTech;
    private javax.swing.JButton setRegistrant;
    private javax.swing.JList txtAdmin;
    private javax.swing.JTextField txtAuthInfo;
    private javax.swing.JTextField txtDomainName;
    private javax.swing.JList txtNameServer;
    private javax.swing.JTextField txtNameServerToAdd;
    private javax.swing.JTextField txtPunyDomainName;
    private javax.swing.JTextField txtRegistrant;
    private javax.swing.JList txtStatus;
    private javax.swing.JList txtTech;
    // End of variables declaration//GEN-END:variables


    //-= My functions =-
    
    void setDomainName(String domainName) {
        // Setting the text also fires the document listener, so the Punycode field updates as a
        // side effect.
        this.domain.setDomainName(domainName);
        this.txtDomainName.setText(domainName);
    }
    
    /**
     * IDN.toASCII turns non-ASCII labels into their "xn--" form and throws
     * IllegalArgumentException on input it cannot convert, which empties the Punycode field. It
     * runs on every keystroke.
     */
    void updatePunyDomainName() {
        try {
            txtPunyDomainName.setText(IDN.toASCII(txtDomainName.getText()));
        } catch (IllegalArgumentException e) {
            txtPunyDomainName.setText("");
        }
    }
    
    /**
     * Reads the field and writes it into domain on every call, so calling it, as the contact
     * dialogs do, also commits the current name.
     */
    String getDomainName() {
        String domainName = txtDomainName.getText();
        domain.setDomainName(domainName);
        return domainName;
    }
    
    void setAuthInfo(String authInfo) {
        this.domain.setAuthInfo(authInfo);
        txtAuthInfo.setText(authInfo);
    }
    
    String getAuthInfo() {
        String authInfo = txtAuthInfo.getText();
        domain.setAuthInfo(authInfo);
        return authInfo;
    }
    
    /**
     * The old* values exist only in domain; no widget shows them, and the matching getters hand
     * back what was stored.
     */
    void setOldAuthInfo(String oldAuthInfo) {
        this.domain.setOldAuthInfo(oldAuthInfo);
    }
    
    String getOldAuthInfo() {
        String oldAuthInfo = domain.getOldAuthInfo();
        domain.setOldAuthInfo(oldAuthInfo);
        return oldAuthInfo;
    }
    
    void setRegistrant(String registrant) {
        this.domain.setRegistrant(registrant);
        txtRegistrant.setText(registrant);
    }
    
    /**
     * The registrant-changed flag is raised only when the field differs from domain's registrant,
     * and nothing in this panel lowers it again. A second call after the first finds both equal
     * and leaves the flag as it is.
     */
    String getRegistrant() {
        String registrant = txtRegistrant.getText();
        if (!registrant.equals(domain.getRegistrant())) {
            domain.setRegistrant(registrant);
            domain.setIsRegistrantChanged(true);
        }
        return registrant;
    }
    
    void setOldAdmin(String[] oldAdmin) {
        domain.setOldAdmin(oldAdmin);
    }

    String[] getOldAdmin() {
        String[] oldAdmin = domain.getOldAdmin();
        domain.setOldAdmin(oldAdmin);
        return oldAdmin;
    }

    /**
     * The Domain gets the caller's array reference, while the list model gets a copy of the
     * elements; a null array clears the list.
     */
    void setAdmin(String[] admin) {
        domain.setAdmin(admin);

        adminModel.clear();
        if (admin != null) {
            for (int i = 0; i < admin.length; i++)
                adminModel.add(txtAdmin.getModel().getSize(), admin[i]);
        }
    }

    String[] getAdmin() {
        // The array is sized from the list's model, which is adminModel itself, so indices line up
        // one to one with the casts below.
        String[] admin = new String[txtAdmin.getModel().getSize()];
        for (int i = 0; i < admin.length; i++)
            admin[i] = (String)adminModel.get(i);
        domain.setAdmin(admin);
        return admin;
    }

    void setOldTech(String[] oldTech) {
        domain.setOldTech(oldTech);
    }
    String[] getOldTech() {
        String[] oldTech = domain.getOldTech();
        domain.setOldTech(oldTech);
        return oldTech;
    }


    /**
     * Same pattern as setAdmin: store the array, rebuild techModel, and treat null as empty.
     */
    void setTech(String[] tech){
        domain.setTech(tech);

        techModel.clear();
        if (tech != null) {
            for (int i = 0; i < tech.length; i++)
                techModel.add(txtTech.getModel().getSize(), tech[i]);
        }
    }
    
    String[] getTech(){
        String[] tech = new String[txtTech.getModel().getSize()];
        for (int i = 0; i < tech.length; i++)
            tech[i] = (String)techModel.get(i);
        domain.setTech(tech);
        return tech;
    }

    /**
     * Rebuilds the name-server list without running the IP check that addNameServerActionPerformed
     * applies, so loaded values are shown as given.
     */
    void setNameServer(String[] nameServer) {
        domain.setNameServer(nameServer);

        nameServerModel.clear();
        if (nameServer != null) {
            for (int i = 0; i < nameServer.length; i++)
                nameServerModel.add(txtNameServer.getModel().getSize(), nameServer[i]);
        }
    }
    
    /**
     * Returns entries in list order, which is insertion order because every add appends.
     */
    String[] getNameServer() {
        String[] nameServer = new String[txtNameServer.getModel().getSize()];
        for (int i = 0; i < nameServer.length; i++)
            nameServer[i] = (String)nameServerModel.get(i);
        domain.setNameServer(nameServer);
        return nameServer;
    }
    
    void setOldNameServer(String[] oldNameServer) {
        domain.setOldNameServer(oldNameServer);
    }

    String[] getOldNameServer() {
        String[] oldNameServer = domain.getOldNameServer();
        domain.setOldNameServer(oldNameServer);
        return oldNameServer;
    }

    /**
     * The operation type lives only in domain; setEditable and the registrant button branch on
     * whether it equals 1, and getOpType reads it each time.
     */
    void setOpType(int opType) {
        domain.setOpType(opType);
    }

    int getOpType() {
        return domain.getOpType();
    }

    void setExpire(Date expire) {
        domain.setExpire(expire);
    }

    Date getExpire() {
        return domain.getExpire();
    }

    void setOldStatus(Vector oldStatus) {
        domain.setOldStatus(oldStatus);
    }

    Vector getOldStatusV() {
        Vector oldStatus = domain.getOldStatusV();
        domain.setOldStatus(oldStatus);
        return oldStatus;
    }

    /**
     * Entries must be Integers, since each is unboxed by a cast. Values other than 99 select the
     * matching row of the status list, and 99 turns on the pendingDelete label instead. For
     * example, [0, 2, 99] selects rows 0 and 2 and enables the label.
     */
    void setNewStatus(Vector newStatus) {
        domain.setNewStatus(newStatus);
        txtStatus.clearSelection();
        if (newStatus != null) {
            for (int i = 0; i < newStatus.size(); i++) {
                if ((int)newStatus.get(i) != 99)
                    txtStatus.addSelectionInterval((int)newStatus.get(i), (int)newStatus.get(i));
            }
        }
        // The label is reset first so that loading a status set without 99 turns off one left over
        // from a previous record.
        lblIsPendingDelete.setEnabled(false);
        if (newStatus != null && newStatus.contains(99))
            lblIsPendingDelete.setEnabled(true);
    }
    
    Vector getNewStatusV() {
        Vector newStatus = new Vector();
        // getSelectedIndices returns rows in ascending order, so the rebuilt vector is ordered by
        // index with 99, when present, always last.
        for (int selectedStatus : txtStatus.getSelectedIndices())
            newStatus.add(selectedStatus);
        if (lblIsPendingDelete.isEnabled())
            newStatus.add(99);
        domain.setNewStatus(newStatus);
        return newStatus;
    }

    /**
     * Copies into the panel's existing Domain rather than adopting the argument. setAuthInfo runs
     * after setOldAuthInfo, and setNewStatus after setOldStatus; a null argument leaves everything
     * untouched, and opType is not copied.
     */
    public void setAddress(Domain domain) {
        if (domain != null) {
            setDomainName(domain.getDomainName());
            setRegistrant(domain.getRegistrant());
            setAdmin(domain.getAdmin());
            setOldAdmin(domain.getOldAdmin());
            setTech(domain.getTech());
            setOldTech(domain.getOldTech());
            setNameServer(domain.getNameServer());
            setOldNameServer(domain.getOldNameServer());
            setOldAuthInfo(domain.getOldAuthInfo());
            setAuthInfo(domain.getAuthInfo());
            setOldStatus(domain.getOldStatusV());
            setNewStatus(domain.getNewStatusV());
            setExpire(domain.getExpire());
        }
    }
    
    /**
     * Returns the panel's own Domain instance, not a copy, so later edits plus another getter call
     * change what the caller already holds. Operation type and expiry are not refreshed because no
     * widget holds them.
     */
    public Domain getAddress() {
        // each getter copies the current panel values into the domain
        getDomainName();
        getRegistrant();
        getAdmin();
        getOldAdmin();
        getTech();
        getOldTech();
        getNameServer();
        getOldNameServer();
        getAuthInfo();
        getOldAuthInfo();
        getNewStatusV();
        getOldStatusV();
                
        return domain;
    }    

    /**
     * Dropping the old Domain for a fresh one also discards the stored operation type, expiry and
     * all old* values, so setOpType and setEditable must run again before the form is reused.
     */
    public void clear() {
        txtDomainName.setText(null);
        txtPunyDomainName.setText(null);
        txtAuthInfo.setText(null);
        txtRegistrant.setText(null);
        setRegistrant.setText(null);
        txtAdmin.removeAll();
        adminModel.removeAllElements();
        txtTech.removeAll();
        techModel.removeAllElements();
        txtNameServer.removeAll();
        nameServerModel.removeAllElements();
        txtStatus.clearSelection();
        lblIsPendingDelete.setEnabled(false);

        domain = new Domain();
    }
    
    /**
     * The domain name is editable only for operation type 1 and the Punycode field never is. Each
     * call with type 1 appends the semicolon-separated, trimmed defaults after whatever the lists
     * already hold; for example, "ns1.example; ns2.example" adds two entries.
     */
    public void setEditable(boolean bEditable) {
        txtDomainName.setEditable(bEditable && (getOpType() == 1));
        txtPunyDomainName.setEditable(false);
        txtAuthInfo.setEditable(bEditable);
        if (getOpType() == 1) {
            setRegistrant.setText("Selezione Registrant");
            if (EPPparams.getParameter("EppClient.defaultTech").length() > 0) {
                String[] defaultTech = EPPparams.getParameter("EppClient.defaultTech").split(";");
                for (String defaultTechToAdd : defaultTech) {
                    techModel.add(txtTech.getModel().getSize(), defaultTechToAdd.trim());
                }
            }
            if (EPPparams.getParameter("EppClient.defaultNS").length() > 0) {
                String[] defaultNS = EPPparams.getParameter("EppClient.defaultNS").split(";");
                for (String defaultNStoAdd : defaultNS) {
                    nameServerModel.add(txtNameServer.getModel().getSize(), defaultNStoAdd.trim());
                }
            }
        } else {
            setRegistrant.setText("Cambio Registrant");
        }
        // In view mode the add, remove and generate buttons are hidden and the lists disabled, so
        // their handlers cannot fire.
        setRegistrant.setVisible(bEditable);
        btnRndAuthinfo.setVisible(bEditable);
        txtStatus.setEnabled(bEditable);
        txtAdmin.setEnabled(bEditable);
        addAdmin.setVisible(bEditable);
        remAdmin.setVisible(bEditable);
        txtTech.setEnabled(bEditable);
        addTech.setVisible(bEditable);
        remTech.setVisible(bEditable);
        lblDnsExpl.setVisible(bEditable);
        txtNameServerToAdd.setVisible(bEditable);
        txtNameServer.setEnabled(bEditable);
        addNameServer.setVisible(bEditable);
        remNameServer.setVisible(bEditable);
        isEditable = bEditable;
    }

    public boolean isEditable() {
        return isEditable;
    }
    
    /**
     * Field initializers run before the constructor body, which is why initComponents can bind the
     * lists to these models.
     */
    DefaultListModel adminModel = new DefaultListModel();
    DefaultListModel techModel = new DefaultListModel();
    DefaultListModel nameServerModel = new DefaultListModel();
    /**
     * Starts false; setEditable is its only writer in this panel.
     */
    boolean isEditable;
    Domain domain;
}
