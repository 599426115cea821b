package BralaTor.test;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Support window of an accreditation run, opened from the test window's support button. It reads
 * and replaces the session cookie of one of the run's EPP clients, and restarts the run from a
 * chosen step.
 *
 * Client numbers are those the run answers to: test1_0 numbers its clients 1 and 2, test2_0
 * numbers them 1 and 3 (client 1 is registrar A, the other registrar B). Any other number is
 * ignored by the run, so only the valid ones are offered.
 */
@SuppressWarnings("serial")
public class testSupport extends JFrame {

    /**
     * The run this window acts on; every button calls into it, and it decides what the client
     * numbers mean.
     */
    private test_it test_it;

    /** Client numbers offered in the combo, parallel to its labels. */
    private int[] clientIds;

    public testSupport(test_it test_it) {
        this.test_it = test_it;

        // Only a test2_0 run gets 1 and 3; every other run, test1_0 included, gets 1 and 2.
        if (test_it instanceof test2_0) {
            clientIds = new int[] { 1, 3 };
        } else {
            clientIds = new int[] { 1, 2 };
        }

        initComponents();
    }

    private void initComponents() {

        lblClient = new JLabel();
        clientId = new JComboBox<String>();
        lblCookie = new JLabel();
        txtCookie = new JTextField();
        btnGetCookie = new JButton();
        btnSetCookie = new JButton();
        lblStep = new JLabel();
        txtStep = new JTextField();
        btnRestart = new JButton();

        // Closing only hides the window: the test window shows the same instance again.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle("Test support");

        lblClient.setText("Client number:");

        // Client 1 is registrar A; the second number of the run is registrar B.
        String[] clientLabels = new String[clientIds.length];
        // Labels keep the order of clientIds, so a combo index is also an index into the array.
        // For test2_0 the combo shows "1 (registrar A)" and "3 (registrar B)".
        for (int i = 0; i < clientIds.length; i++) {
            clientLabels[i] = clientIds[i] + (i == 0 ? " (registrar A)" : " (registrar B)");
        }
        clientId.setModel(new DefaultComboBoxModel<String>(clientLabels));

        lblCookie.setText("Cookie:");
        txtCookie.setColumns(30);

        btnGetCookie.setText("Get cookie");
        btnGetCookie.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                getCookieActionPerformed(evt);
            }
        });

        btnSetCookie.setText("Set cookie");
        btnSetCookie.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setCookieActionPerformed(evt);
            }
        });

        lblStep.setText("Step:");
        txtStep.setColumns(4);
        txtStep.setToolTipText("Number of the test to run next; 1 is the handshake");

        btnRestart.setText("Restart from step");
        btnRestart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                restartActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(lblClient)
                    .addComponent(lblCookie)
                    .addComponent(lblStep))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(clientId, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtCookie)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnGetCookie)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnSetCookie))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(txtStep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnRestart)))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblClient)
                    .addComponent(clientId, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCookie)
                    .addComponent(txtCookie, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnGetCookie)
                    .addComponent(btnSetCookie))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblStep)
                    .addComponent(txtStep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnRestart))
        );

        pack();
    }

    /**
     * getSelectedIndex is -1 when nothing is selected; Math.max turns that into index 0, so the
     * call then goes to registrar A's client.
     */
    private int getSelectedClientId() {
        return clientIds[Math.max(clientId.getSelectedIndex(), 0)];
    }

    /**
     * Shows the current session cookie of the chosen client; a client without a session shows an
     * empty field.
     */
    private void getCookieActionPerformed(ActionEvent evt) {
        String cookie = test_it.getCookie(getSelectedClientId());
        txtCookie.setText(cookie == null ? "" : cookie);
    }

    /**
     * Gives the chosen client the cookie in the field, surrounding blanks removed; its next
     * command is sent in that session.
     */
    private void setCookieActionPerformed(ActionEvent evt) {
        // A blank field is passed on as an empty string, never as null.
        test_it.setCookie(getSelectedClientId(), txtCookie.getText().trim());
    }

    /**
     * The run resumes at the step after the one passed to startFromTest, so step N is restarted
     * with N-1 (step 1, the handshake, with 0).
     */
    private void restartActionPerformed(ActionEvent evt) {
        int step;
        try {
            // Anything that is not a whole number is turned into 0, so it meets the same warning
            // as 0 and negative numbers.
            step = Integer.parseInt(txtStep.getText().trim());
        } catch (NumberFormatException e) {
            step = 0;
        }
        // Steps below 1 are refused here, so startFromTest is only ever given 0 or more.
        if (step < 1) {
            JOptionPane.showMessageDialog(this, "Enter the number of the step to restart from (1 or more).", "Restart from step", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Typing 5 calls startFromTest(4), and the run carries on with step 5.
        test_it.startFromTest(step - 1);
    }

    private JButton btnGetCookie;
    private JButton btnRestart;
    private JButton btnSetCookie;
    private JComboBox<String> clientId;
    private JLabel lblClient;
    private JLabel lblCookie;
    private JLabel lblStep;
    private JTextField txtCookie;
    private JTextField txtStep;
}
