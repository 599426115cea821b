package BralaTor;

import BralaTor.contacts.ContactsManagement;
import BralaTor.db.contactsDao;
import BralaTor.db.domainsDao;
import BralaTor.db.messagesDao;
import BralaTor.domains.DomainsManagement;
import BralaTor.messages.MessageManagement;
import BralaTor.uplink.EPPuplink;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Main window of the client: it opens the local database and the EPP session, and opens the
 * domains, contacts and messages frames from its buttons.
 */
public class main extends JFrame implements ActionListener {
    // read by the frames opened from here
    public EPPuplink EPPuplink;
    public domainsDao domainsDao;
    public contactsDao contactsDao;
    public messagesDao messagesDao;

    private DomainsManagement domainsManagement;
    private ContactsManagement contactsManagement;
    private MessageManagement messageManagement;

    /** Creates new form main */
    public main() {
        // Built first, so lblEPPstatus exists before anything calls setEPPEnablement.
        initComponents();
        addWindowListener(new WindowCloser());

        // The daos and the uplink must exist before the frames, whose constructors read them.
        domainsDao = new domainsDao();
        domainsDao.connect();
        contactsDao = new contactsDao();
        contactsDao.connect();
        messagesDao = new messagesDao();
        messagesDao.connect();
        EPPuplink = new EPPuplink(this);

        // All three must exist before any call to setEPPEnablement, which uses each of them.
        domainsManagement = new DomainsManagement(this);
        contactsManagement = new ContactsManagement(this);
        messageManagement = new MessageManagement(this);

        // login and first poll, once the message list can show what arrives
        EPPuplink.login();
    }

    private void initComponents() {
        btnDomains = new JButton("Domini");
        btnContacts = new JButton("Contatti");
        btnMessages = new JButton("Messaggi");
        lblEPPstatus = new JLabel("", SwingConstants.CENTER);

        setTitle("BralaTor");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // Zero rows means a single column with one row per component: three buttons and the status
        // label.
        getContentPane().setLayout(new GridLayout(0, 1, 5, 5));

        // These commands must match the strings tested in actionPerformed.
        btnDomains.setActionCommand("DOMAINS");
        btnDomains.addActionListener(this);
        getContentPane().add(btnDomains);
        btnContacts.setActionCommand("CONTACTS");
        btnContacts.addActionListener(this);
        getContentPane().add(btnContacts);
        btnMessages.setActionCommand("MESSAGES");
        btnMessages.addActionListener(this);
        getContentPane().add(btnMessages);
        getContentPane().add(lblEPPstatus);

        setSize(300, 200);
    }

    /**
     * Shows or hides the EPP actions of every frame, as the session goes up or down.
     */
    public void setEPPEnablement(boolean EPPstatus) {
        lblEPPstatus.setText(EPPstatus ? "Registry: connected" : "Registry: not connected");
        domainsManagement.setEPPEnablement(EPPstatus);
        contactsManagement.setEPPEnablement(EPPstatus);
        messageManagement.setEPPEnablement(EPPstatus);
    }

    /**
     * Reloads the message list after EPPuplink has stored a new message.
     */
    public void updateMessageList() {
        messageManagement.updateTableContent();
    }

    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();

        // The frames are built once in the constructor, so each button shows the same frame again
        // with its state kept.
        if (actionCommand.equals("DOMAINS"))
            domainsManagement.setVisible(true);
        else if (actionCommand.equals("CONTACTS"))
            contactsManagement.setVisible(true);
        else if (actionCommand.equals("MESSAGES"))
            messageManagement.setVisible(true);
    }

    /**
     * On close the session is logged out and the database closed, before EXIT_ON_CLOSE ends the
     * process.
     */
    class WindowCloser extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent e) {
            // Logs out first, while the session is open, then closes the three daos.
            EPPuplink.logout();
            domainsDao.disconnect();
            contactsDao.disconnect();
            messagesDao.disconnect();
        }
    }

    public static void main(String args[]) {
        // The constructor, including the daos and the EPP login, runs on the event dispatch
        // thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new main().setVisible(true);
            }
        });
    }

    private JButton btnDomains;
    private JButton btnContacts;
    private JButton btnMessages;
    private JLabel lblEPPstatus;
}
