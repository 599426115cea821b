package BralaTor.uplink;

import BralaTor.config.EPPparams;
import BralaTor.logger;
import BralaTor.main;
import BralaTor.messages.Message;

import it.nic.epp.client.commands.Command;
import it.nic.epp.client.commands.query.Poll;
import it.nic.epp.client.commands.session.Login;
import it.nic.epp.client.commands.session.Logout;
import it.nic.epp.client.exceptions.EppSchemaException;
import it.nic.epp.client.httpClient.Client;
import it.nic.epp.client.responses.HttpBaseResponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Date;

import javax.swing.Timer;

import org.apache.commons.httpclient.URI;
import org.apache.xmlbeans.XmlException;

/**
 * The client's EPP session with the registry: it logs in as EppClient.defaultUser, sends one
 * command at a time, and polls the message queue after login and then at a fixed interval, storing
 * each new message in the local database.
 */
public class EPPuplink {
    /**
     * 60 * 1000 = 60000 ms, so the queue is polled once a minute.
     */
    private static final int POLL_INTERVAL = 60 * 1000; // milliseconds

    private main mainFrame;
    private Client client;
    private logger logger;
    private Timer pollTimer;

    public EPPuplink(main mainFrame) {
        this.mainFrame = mainFrame;
        this.logger = new logger("EPP");
        // The Swing timer fires on the event dispatch thread, so the window waits while each poll
        // is sent. A failed poll stops the timer, and only a new login starts it again.
        pollTimer = new Timer(POLL_INTERVAL, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    doPoll();
                } catch (Exception ex) {
                    // the registry no longer answers: the session is down
                    logger.logmessage("POLL FAILED: " + ex);
                    pollTimer.stop();
                    EPPuplink.this.mainFrame.setEPPEnablement(false);
                }
            }
        });
    }

    /**
     * Opens the session; the frames show their EPP actions only when the login succeeds.
     */
    public void login() {
        boolean EPPstatus = false;
        try {
            // The false flag tells the URI class that the configured address is not escaped yet.
            client = new Client(new URI(EPPparams.getParameter("EppClient.serverURI"), false, EPPparams.getParameter("EppClient.defaultEncoding")));
            // A proxy is set only when both host and port are filled in. A port that is not a
            // number throws here, and the login then counts as failed.
            if ((EPPparams.getParameter("EppClient.proxyHost").length()>0)&&(EPPparams.getParameter("EppClient.proxyPort").length()>0))
                client.setProxy(EPPparams.getParameter("EppClient.proxyHost"), Integer.parseInt(EPPparams.getParameter("EppClient.proxyPort")));

            logger.logmessage("CLIENT: login " + EPPparams.getParameter("EppClient.defaultUser"));
            HttpBaseResponse response = sendCommand(new Login(EPPparams.getParameter("EppClient.defaultUser"), EPPparams.getParameter("EppClient.defaultPassword")));
            logger.logmessage("SERVER: " + response.toString());
            EPPstatus = response.isSuccessfully();
        } catch (Exception e) {
            logger.logmessage("LOGIN FAILED: " + e);
        }
        // This runs whether or not the login worked, so a failed login turns the EPP actions off.
        mainFrame.setEPPEnablement(EPPstatus);
        if (EPPstatus) {
            try {
                // A failure of this first poll is only logged. The timer is still started, unlike
                // a failure of a timed poll.
                doPoll();
            } catch (Exception e) {
                logger.logmessage("POLL FAILED: " + e);
            }
            pollTimer.start();
        }
    }

    public void logout() {
        pollTimer.stop();
        try {
            if (client != null)
                logger.logmessage("SERVER: " + sendCommand(new Logout()).toString());
        } catch (Exception e) {
            logger.logmessage("LOGOUT FAILED: " + e);
        }
    }

    /**
     * The timed poll and the frames' commands share one Client. Locking on this object sends them
     * one at a time, and doPoll can call in here while already holding the lock.
     */
    public synchronized HttpBaseResponse sendCommand(Command command) throws XmlException, IOException {
        if (client == null)
            throw new IOException("No EPP session");
        return client.sendCommand(command);
    }

    /**
     * Asks for the message at the head of the queue and stores it, unread, when it is not stored
     * yet. The message stays in the queue until it is acked.
     */
    public synchronized void doPoll() throws EppSchemaException, XmlException, IOException {
        Poll poll = new Poll();
        poll.setReq();
        HttpBaseResponse response = sendCommand(poll);
        logger.logmessage("POLL: " + response.toString());
        // The head message comes back on every poll until it is acked, so the id check keeps it to
        // a single stored row.
        if (response.getMsgQCount() > 0 && mainFrame.messagesDao.getMessage(response.getMsgQId()) == null) {
            Message message = new Message();
            message.setMsgId(response.getMsgQId());
            // The time stored is when the client polled, not a time given by the registry.
            message.setDateTime(new Date());
            message.setTitle(response.getMsgQText());
            message.setXml(response.toString());
            message.setRead(false);
            message.setAck(false);
            message.setActioned(false);
            mainFrame.messagesDao.saveRecord(message);
            mainFrame.updateMessageList();
        }
    }
}
