/*
 * A Swing panel for bulk transfers with a label and two scrollable text areas: an editable one
 * where the user types requests and a read-only one below it. getBulkRequest hands the raw request
 * text to the caller, which parses it. getDomainTransfer returns the DomainTransfer created in the
 * constructor, which this panel never fills in. setAddress and clear have empty bodies, so the
 * panel keeps no per-domain state.
 */
package BralaTor.domains.transfer;

import BralaTor.domains.Domain;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

public class BulkTransferPanel extends javax.swing.JPanel {

    /**
     * User input area; getBulkRequest returns its text unchanged.
     */
    private JTextArea bulkRequestField;
    /**
     * Made read-only in initComponents, so the user cannot type into it.
     */
    private JTextArea bulkResultField;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JLabel lblAuthInfo;
    boolean isEditable;
    /**
     * Created in the constructor and returned as-is by getDomainTransfer; no method here changes
     * it.
     */
    DomainTransfer domain;

    /** Creates new form BulkTransferPanel */
    public BulkTransferPanel() {
        initComponents();
        domain = new DomainTransfer();
    } // end of BulkTransferPanel

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        lblAuthInfo = new JLabel();
        jScrollPane1 = new JScrollPane();
        bulkRequestField = new JTextArea();
        jScrollPane2 = new JScrollPane();
        bulkResultField = new JTextArea();

        // The label shows the line format that TransferManagement splits on, name:authinfo.
        lblAuthInfo.setText("domain:authinfo"); // NOI18N

        bulkRequestField.setColumns(30);
        bulkRequestField.setRows(10);
        bulkRequestField.setMinimumSize(new Dimension(484, 274));
        jScrollPane1.setViewportView(bulkRequestField);

        bulkResultField.setEditable(false);
        bulkResultField.setColumns(30);
        bulkResultField.setRows(10);
        bulkResultField.setMinimumSize(new Dimension(484, 274));
        jScrollPane2.setViewportView(bulkResultField);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the label sits 14 px from the left edge, followed by one column where both
        // scroll panes are fixed at 369 px wide.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(lblAuthInfo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 369, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 369, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Vertically, after a 37 px top gap, the label is top-aligned with the request pane, which
        // is 201 px tall; the result pane sits below at the same height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(37, 37, 37)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblAuthInfo)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }

    /**
     * Gets string value containing transfer requests
     *
     */
    String getBulkRequest() {
        // Returns the whole text including line breaks; an empty area yields an empty string, not
        // null.
        return this.bulkRequestField.getText();
    } // end of getBulkRequest

    /**
     * The empty domainTransfer set function 
     *
     */
    public void setAddress(Domain domain) {
    } // end of setAddress

    /**
     * Returns the domain transfer object
     *
     */
    public DomainTransfer getDomainTransfer() {
        return domain;
    } // end of getDomainTransfer

    /**
     * Does nothing for the bulk panel
     *
     */
    public void clear() {

    } // end clear
} // end of class BulkTransferPanel
