/*
 * Opens a window showing a domain name in a read-only field above a scrollable text area with the
 * raw info text. Both values are supplied once to the constructor. The GroupLayout stacks a bold
 * centred heading, the name row and the text area, and the text area absorbs extra space.
 */
package BralaTor.domains;

@SuppressWarnings("serial")
public class DomainRawInfo extends javax.swing.JFrame {

	/** Creates new form DomainRawInfo */
	public DomainRawInfo(String domainName, String domainRawInfo) {
		initComponents();
		
		// Components must exist before these calls, which replace the placeholder text set in
		// initComponents.
		domainNameTxt.setText(domainName);
		domainRawInfoTxt.setText(domainRawInfo);
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jLabel1 = new javax.swing.JLabel();
		domainNameTxt = new javax.swing.JTextField();
		jLabel2 = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		domainRawInfoTxt = new javax.swing.JTextArea();

		setTitle("Domain INFO Output");

		jLabel1.setText("Domain Name:");

		// Only the name field is made read-only; the text area keeps Swing's default editability.
		domainNameTxt.setEditable(false);
		domainNameTxt.setText("jTextField1");

		jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
		jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel2.setText("DOMAIN INFO OUTPUT");

		// Twenty columns by five rows is only the area's preferred size; the layout gives the
		// scroll pane its own 463 by 203 default.
		domainRawInfoTxt.setColumns(20);
		domainRawInfoTxt.setRows(5);
		jScrollPane1.setViewportView(domainRawInfoTxt);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally, the name row keeps its preferred width and ends in a stretchable trailing
		// gap of 335. The heading and the scroll pane widen with the window.
		layout.setHorizontalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jLabel1)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(
										domainNameTxt,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addContainerGap(335, Short.MAX_VALUE))
				.addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE,
						483, Short.MAX_VALUE)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jScrollPane1,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										463, Short.MAX_VALUE).addContainerGap()));
		// Vertically, the order is: heading, an 8-pixel gap, the label and field on a shared
		// baseline, an 18-pixel gap, then the scroll pane, which can grow.
		layout.setVerticalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				javax.swing.GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup()
						.addComponent(jLabel2).addGap(8, 8, 8)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1)
								.addComponent(domainNameTxt,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(18, 18, 18)
						.addComponent(jScrollPane1,
								javax.swing.GroupLayout.DEFAULT_SIZE, 203,
								Short.MAX_VALUE).addContainerGap()));

		// pack sizes the frame from these preferred sizes; no close operation is set, so JFrame's
		// default applies.
		pack();
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JTextField domainNameTxt;
	private javax.swing.JTextArea domainRawInfoTxt;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JScrollPane jScrollPane1;
}
