/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.commands.session;

import it.nic.epp.client.commands.AbstractCommand;

/**
 * EPP login, with the registry's objects and extensions; setNewPW adds a password change.
 */
public class Login extends AbstractCommand {
    private final String clID;
    private final String pw;
    private String newPW;

    public Login(String clID, String pw) {
        this.clID = clID;
        this.pw = pw;
    }

    /** The new password the client asks for: the server makes it the password from this login on. */
    public void setNewPW(String newPW) {
        this.newPW = newPW;
    }

    @Override
    protected String body() {
        return "<login>" + el("clID", clID) + el("pw", pw) + el("newPW", newPW)
                + "<options><version>1.0</version><lang>en</lang></options><svcs>"
                + el("objURI", CONTACT_NS) + el("objURI", DOMAIN_NS) + "<svcExtension>"
                + el("extURI", EXTEPP_NS) + el("extURI", EXTCON_NS) + el("extURI", EXTDOM_NS) + el("extURI", RGP_NS)
                + "</svcExtension></svcs></login>";
    }
}
