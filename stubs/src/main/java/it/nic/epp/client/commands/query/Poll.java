/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.query;

import it.nic.epp.client.commands.AbstractCommand;
import it.nic.epp.client.exceptions.EppSchemaException;

/**
 * EPP poll: a request (the default) or the acknowledgement of one message.
 */
public class Poll extends AbstractCommand {
    /** Id of the message to acknowledge; null for a request. */
    private String msgID;

    /** Asks for the first message of the queue. */
    public void setReq() {
        msgID = null;
    }

    /** Acknowledges the message with the given id. */
    public void setAck(String msgID) throws EppSchemaException {
        if (msgID == null || msgID.length() == 0) {
            throw new EppSchemaException("poll ack needs a message id");
        }
        this.msgID = msgID;
    }

    @Override
    protected String body() {
        return msgID == null ? "<poll op=\"req\"/>" : "<poll op=\"ack\" msgID=\"" + escape(msgID) + "\"/>";
    }
}
