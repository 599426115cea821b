/*
 * Stands in for the registry's client library (it.nic.epp.client), written from the project's
 * call sites.
 */
package it.nic.epp.client.httpClient;

import it.nic.epp.client.commands.Command;
import it.nic.epp.client.responses.HttpBaseResponse;
import it.nic.epp.client.responses.HttpGreeting;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.xmlbeans.XmlException;

/**
 * EPP over HTTP: each command is POSTed as XML to the server URI and the reply body is the
 * response. The session is the JSESSIONID cookie, kept here and sent with every request.
 */
public class Client {
    private static final String HELLO = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
            + "<epp xmlns=\"urn:ietf:params:xml:ns:epp-1.0\"><hello/></epp>";

    private final URI serverURI;
    private final HttpClient httpClient = new HttpClient();
    private String sessionID;

    /** Status and body of an HTTP reply. */
    private static class Reply {
        private final int status;
        private final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public Client(URI serverURI) {
        this.serverURI = serverURI;
    }

    /** Sends every request through the given HTTP proxy. */
    public void setProxy(String host, int port) {
        httpClient.getHostConfiguration().setProxy(host, port);
    }

    /** Sends an EPP hello and returns the server greeting. */
    public HttpGreeting sendHello() throws IOException, XmlException {
        Reply reply = post(HELLO);
        return new HttpGreeting(reply.status, reply.body);
    }

    public HttpBaseResponse sendCommand(Command command) throws IOException, XmlException {
        return sendCommand(command.toString());
    }

    /** Sends an EPP document written by the caller, as it is. */
    public HttpBaseResponse sendCommand(String xml) throws IOException, XmlException {
        return new HttpBaseResponse(post(xml).body);
    }

    /** The id of the current session cookie, or null before the server has set one. */
    public String getSessionID() {
        return sessionID;
    }

    /** Replaces the session cookie sent from now on. */
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /** POSTs one document; one request at a time, so that the session cookie stays consistent. */
    private synchronized Reply post(String xml) throws IOException {
        PostMethod post = new PostMethod();
        try {
            post.setURI(serverURI);
            // The session cookie is handled here, not by HttpClient's cookie store.
            post.getParams().setCookiePolicy(CookiePolicy.IGNORE_COOKIES);
            if (sessionID != null) {
                post.setRequestHeader("Cookie", "JSESSIONID=" + sessionID);
            }
            post.setRequestEntity(new StringRequestEntity(xml, "text/xml", "UTF-8"));
            int status = httpClient.executeMethod(post);
            for (Header setCookie : post.getResponseHeaders("Set-Cookie")) {
                for (String part : setCookie.getValue().split(";")) {
                    if (part.trim().startsWith("JSESSIONID=")) {
                        sessionID = part.trim().substring("JSESSIONID=".length());
                    }
                }
            }
            InputStream in = post.getResponseBodyAsStream();
            byte[] body = in == null ? new byte[0] : in.readAllBytes();
            Header contentType = post.getResponseHeader("Content-Type");
            boolean charsetGiven = contentType != null && contentType.getValue().toLowerCase().contains("charset=");
            return new Reply(status, charsetGiven ? new String(body, post.getResponseCharSet()) : new String(body, StandardCharsets.UTF_8));
        } finally {
            post.releaseConnection();
        }
    }
}
