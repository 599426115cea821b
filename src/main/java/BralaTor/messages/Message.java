package BralaTor.messages;

import java.util.Date;

/**
 * One registry message from the poll queue, as the local database keeps it: the raw poll reply
 * XML and whether it was read, acknowledged at the registry and acted upon.
 */
public class Message {

    /**
     * msgId is the MESSAGES primary key; dateTime must be set before messagesDao.saveRecord.
     */
    private String msgId;
    private Date dateTime;
    private String title;
    private String xml;
    /**
     * All three flags start false, so a new message is saved unread, unacknowledged and not
     * actioned.
     */
    private boolean read = false;
    private boolean ack = false;
    private boolean actioned = false;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The whole poll reply, as CommandResponse parses it. */
    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean getAck() {
        return ack;
    }

    public void setAck(boolean ack) {
        this.ack = ack;
    }

    public boolean getActioned() {
        return actioned;
    }

    public void setActioned(boolean actioned) {
        this.actioned = actioned;
    }
}
