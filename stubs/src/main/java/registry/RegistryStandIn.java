/*
 * STAND-IN for the .it registry's EPP server (Registro .it), which cannot be reached from here.
 *
 * A small working EPP-over-HTTP server on loopback: RFC 5730 (transport over HTTP POST, one
 * session per JSESSIONID cookie), RFC 5731 domains with host attributes, RFC 5733 contacts,
 * RFC 3915 RGP restore, and the registry's extensions extepp (reason codes), extcon (contact
 * consent and registrant data) and extdom (transfer trade, poll message data). All state is in
 * memory and every reply is computed from that state and the command; nothing is canned.
 *
 *   java registry.RegistryStandIn <port> <id=password>... [expiry=<s>] [autoRenewPeriod=<s>] [redemptionPeriod=<s>]
 *
 * Periods are in seconds (defaults: expiry 1 year, autoRenewPeriod 15 days, redemptionPeriod
 * 30 days). Time-driven events (auto-renewal, end of autoRenewPeriod, purge after redemption)
 * are applied lazily before each request. Wire format: see the library replacement in
 * it.nic.epp.client, which speaks the same forms.
 */
package registry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The registry's state (registrar accounts, sessions, contacts, domains, message queues) and the
 * EPP commands that read and change it. Errors are thrown as Fail and answered with their code.
 */
public final class RegistryStandIn {
    static final String EPP = "urn:ietf:params:xml:ns:epp-1.0";
    static final String CON = "urn:ietf:params:xml:ns:contact-1.0";
    static final String DOM = "urn:ietf:params:xml:ns:domain-1.0";
    static final String RGP = "urn:ietf:params:xml:ns:rgp-1.0";
    static final String EXTEPP = "http://www.nic.it/ITNIC-EPP/extepp-1.0";
    static final String EXTCON = "http://www.nic.it/ITNIC-EPP/extcon-1.0";
    static final String EXTDOM = "http://www.nic.it/ITNIC-EPP/extdom-1.0";
    static final String UPD = "clientUpdateProhibited";
    static final String DEL = "clientDeleteProhibited";
    static final String TRF = "clientTransferProhibited";
    static final String USAGE = "usage: RegistryStandIn <port> <id=password>... [expiry=<seconds>] "
            + "[autoRenewPeriod=<seconds>] [redemptionPeriod=<seconds>]";
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** The message of each result code. */
    static final Map<Integer, String> TEXT = new HashMap<>();
    static {
        String[] t = {"1000", "Command completed successfully", "1001", "Command completed successfully; action pending",
            "1300", "Command completed successfully; no messages", "1301", "Command completed successfully; ack to dequeue",
            "1500", "Command completed successfully; ending session", "2000", "Unknown command",
            "2001", "Command syntax error", "2002", "Command use error", "2003", "Required parameter missing",
            "2106", "Object is not eligible for transfer", "2200", "Authentication error", "2201", "Authorization error",
            "2202", "Invalid authorization information", "2301", "Object not pending transfer", "2302", "Object exists",
            "2303", "Object does not exist", "2304", "Object status prohibits operation",
            "2305", "Object association prohibits operation", "2400", "Command failed"};
        for (int i = 0; i < t.length; i += 2) {
            TEXT.put(Integer.parseInt(t[i]), t[i + 1]);
        }
    }

    /** A registrar account and its message queue. */
    static final class Registrar {
        final String id;
        String pw;
        final Deque<Msg> queue = new ArrayDeque<>();

        Registrar(String id, String pw) {
            this.id = id;
            this.pw = pw;
        }
    }

    /** An HTTP session; user is the registrar logged in, or null. */
    static final class Session {
        Registrar user;
    }

    /** A message in a registrar's queue. */
    static final class Msg {
        final String id;
        final long date;
        final String text;
        final String resData;
        final String ext;

        Msg(String id, long date, String text, String resData, String ext) {
            this.id = id;
            this.date = date;
            this.text = text;
            this.resData = resData;
            this.ext = ext;
        }
    }

    static final class Contact {
        String id;
        String clID;
        String name;
        String org;
        String city;
        String sp;
        String pc;
        String cc;
        String voice;
        String fax;
        String email;
        String pw;
        String nat;
        String ent;
        String reg;
        List<String> street = new ArrayList<>();
        boolean consent;
        boolean registrant;
    }

    static final class Transfer {
        String reID;
        String acID;
        String status;
        String newReg;
        String newPw;
    }

    static final class Domain {
        String name;
        String clID;
        String registrant;
        String pw;
        List<String> admin = new ArrayList<>();
        List<String> tech = new ArrayList<>();
        /** hostName -> [ip, address] pairs */
        LinkedHashMap<String, List<String[]>> ns = new LinkedHashMap<>();
        /** the client statuses, in the order they were added */
        LinkedHashSet<String> st = new LinkedHashSet<>();
        long exDate;
        /** the end of autoRenewPeriod and of redemptionPeriod, or null */
        Long arEnd;
        Long rdEnd;
        /** the last transfer, pending or done */
        Transfer tr;

        boolean pendingTransfer() {
            return tr != null && "pending".equals(tr.status);
        }
    }

    /** The periods, in milliseconds. */
    private final long expiry;
    private final long arPeriod;
    private final long rdPeriod;
    private final Map<String, Registrar> registrars = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Contacts by id upper-cased, domains by name lower-cased. */
    private final Map<String, Contact> contacts = new LinkedHashMap<>();
    private final Map<String, Domain> domains = new LinkedHashMap<>();
    private long msgSeq;
    private long trSeq;
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        RegistryStandIn registry;
        try {
            registry = start(args);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage() + "\n" + USAGE);
            System.exit(2);
            return;
        }
        System.out.println("http://127.0.0.1:" + registry.getPort() + "/");
    }

    public static RegistryStandIn start(String... args) throws IOException {
        return new RegistryStandIn(args);
    }

    private RegistryStandIn(String[] args) throws IOException {
        if (args.length < 2) {
            throw new IllegalArgumentException("a port and at least one registrar account are needed");
        }
        long ex = 365L * 86400;
        long ar = 15L * 86400;
        long rd = 30L * 86400;
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq <= 0) {
                throw new IllegalArgumentException("bad argument: " + args[i]);
            }
            String k = args[i].substring(0, eq);
            String v = args[i].substring(eq + 1);
            if (k.equals("expiry")) {
                ex = Long.parseLong(v);
            } else if (k.equals("autoRenewPeriod")) {
                ar = Long.parseLong(v);
            } else if (k.equals("redemptionPeriod")) {
                rd = Long.parseLong(v);
            } else {
                registrars.put(k, new Registrar(k, v));
            }
        }
        if (registrars.isEmpty()) {
            throw new IllegalArgumentException("at least one registrar account id=password is needed");
        }
        // with no expiry, renewals would never catch up with the clock
        if (ex < 1) {
            throw new IllegalArgumentException("bad expiry: " + ex);
        }
        expiry = ex * 1000;
        arPeriod = ar * 1000;
        rdPeriod = rd * 1000;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        // no executor: requests are handled one at a time, on the server's thread
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                RegistryStandIn.this.handle(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** One EPP document per POST; a request without a known JSESSIONID cookie starts a session. */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String sid = cookie(exchange.getRequestHeaders().get("Cookie"));
            Session s = sessions.get(sid);
            if (s == null) {
                sid = UUID.randomUUID().toString();
                s = new Session();
                sessions.put(sid, s);
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
            }
            sweep(System.currentTimeMillis());
            byte[] b = process(s, body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, b.length);
            OutputStream os = exchange.getResponseBody();
            os.write(b);
            os.close();
        } finally {
            exchange.close();
        }
    }

    static String cookie(List<String> headers) {
        if (headers != null) {
            for (String h : headers) {
                for (String p : h.split(";")) {
                    p = p.trim();
                    if (p.startsWith("JSESSIONID=")) {
                        return p.substring(11);
                    }
                }
            }
        }
        return null;
    }

    /** A reply: its result code and the parts that reply() puts around it. */
    static final class Resp {
        final int code;
        String values = "";
        String extValue = "";
        String msgQ = "";
        String resData;
        String ext;

        Resp(int code) {
            this.code = code;
        }

        Resp data(String resData) {
            this.resData = resData;
            return this;
        }
    }

    /** An error reply, thrown where the error is found; reason is an extepp reason code, or 0. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Resp r;

        Fail(int code, String valueXml, int reason, String reasonText) {
            super(null, null, false, false);
            r = new Resp(code);
            if (valueXml != null) {
                r.values = "<value>" + valueXml + "</value>";
            }
            if (reasonText != null && (reason > 0 || valueXml != null)) {
                r.extValue = "<extValue><value>" + (reason > 0 ? "<extepp:reasonCode xmlns:extepp=\"" + EXTEPP + "\">" + reason
                        + "</extepp:reasonCode>" : valueXml) + "</value><reason>" + esc(reasonText) + "</reason></extValue>";
            }
        }
    }

    static Fail fail(int code) {
        return new Fail(code, null, 0, null);
    }

    static Fail fail(int code, String valueXml, String reasonText) {
        return new Fail(code, valueXml, 0, reasonText);
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length() + 8);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&':
                    b.append("&amp;");
                    break;
                case '<':
                    b.append("&lt;");
                    break;
                case '>':
                    b.append("&gt;");
                    break;
                case '"':
                    b.append("&quot;");
                    break;
                case '\'':
                    b.append("&apos;");
                    break;
                default:
                    b.append(c);
            }
        }
        return b.toString();
    }

    /** The element with the text escaped; nothing for null text. */
    static String el(String tag, String text) {
        return text == null ? "" : "<" + tag + ">" + esc(text) + "</" + tag + ">";
    }

    static String date(long t) {
        return ISO.format(Instant.ofEpochMilli(t));
    }

    static String dn(String name) {
        return "<domain:name xmlns:domain=\"" + DOM + "\">" + esc(name) + "</domain:name>";
    }

    static String cid(String id) {
        return "<contact:id xmlns:contact=\"" + CON + "\">" + esc(id) + "</contact:id>";
    }

    private String reply(Resp r) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<epp xmlns=\"")
                .append(EPP).append("\"><response><result code=\"").append(r.code).append("\"><msg>")
                .append(TEXT.get(r.code)).append("</msg>").append(r.values).append(r.extValue).append("</result>").append(r.msgQ);
        if (r.resData != null) {
            b.append("<resData>").append(r.resData).append("</resData>");
        }
        if (r.ext != null) {
            b.append("<extension>").append(r.ext).append("</extension>");
        }
        // The trID here carries only svTRID, while RFC 5730 has the server echo the client's
        // clTRID in the trID whenever the command carried one.
        return b.append("<trID><svTRID>ST-").append(++trSeq).append("</svTRID></trID></response></epp>").toString();
    }

    /** No svDate: a stand-in's date must not let the client's licence check pass on its cache. */
    private String greeting() {
        // Besides lacking svDate, this greeting has no dcp element, which RFC 5730 requires in
        // every greeting.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<epp xmlns=\"" + EPP + "\"><greeting>"
                + "<svID>Registro .it EPP stand-in</svID>"
                + "<svcMenu><version>1.0</version><lang>en</lang><objURI>" + CON + "</objURI><objURI>" + DOM
                + "</objURI><svcExtension><extURI>" + EXTEPP + "</extURI><extURI>" + EXTCON + "</extURI><extURI>" + EXTDOM
                + "</extURI><extURI>" + RGP + "</extURI></svcExtension></svcMenu></greeting></epp>";
    }

    static String local(Node n) {
        return n.getLocalName();
    }

    /** The child elements of p with the given local name (null for all); none for a null p. */
    static List<Element> kids(Node p, String name) {
        List<Element> l = new ArrayList<>();
        if (p != null) {
            for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && (name == null || name.equals(local(n)))) {
                    l.add((Element) n);
                }
            }
        }
        return l;
    }

    static Element kid(Node p, String name) {
        List<Element> l = kids(p, name);
        return l.isEmpty() ? null : l.get(0);
    }

    static String txt(Node p, String name) {
        Element e = kid(p, name);
        return e == null ? null : e.getTextContent().trim();
    }

    /** The first descendant of p with the given local name, at any depth. */
    static Element desc(Element p, String name) {
        if (p == null) {
            return null;
        }
        NodeList nl = p.getElementsByTagNameNS("*", name);
        return nl.getLength() == 0 ? null : (Element) nl.item(0);
    }

    static String pw(Element p) {
        Element a = kid(p, "authInfo");
        Element e = desc(a, "pw");
        return e == null ? null : e.getTextContent().trim();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static Element parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        DocumentBuilder db = f.newDocumentBuilder();
        // a body that is not XML is answered with 2001, not printed
        db.setErrorHandler(null);
        return db.parse(new ByteArrayInputStream(body)).getDocumentElement();
    }

    private String process(Session s, byte[] body) {
        Element epp;
        try {
            epp = parse(body);
        } catch (Exception e) {
            return reply(fail(2001).r);
        }
        if (kid(epp, "hello") != null) {
            return greeting();
        }
        try {
            return reply(command(s, kid(epp, "command")));
        } catch (Fail f) {
            return reply(f.r);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return reply(fail(2400).r);
        }
    }

    private Resp command(Session s, Element cmd) {
        Element c = kids(cmd, null).get(0);
        Element ext = kid(cmd, "extension");
        String verb = local(c);
        if (verb.equals("login")) {
            return login(s, c);
        }
        if (s.user == null) {
            throw fail(2002);
        }
        Registrar me = s.user;
        if (verb.equals("logout")) {
            s.user = null;
            return new Resp(1500);
        }
        if (verb.equals("poll")) {
            return poll(me, c);
        }
        Element o = kid(c, null);
        if (CON.equals(o.getNamespaceURI())) {
            switch (verb) {
                case "check": return cCheck(o);
                case "info": return cInfo(me, o);
                case "create": return cCreate(me, o, ext);
                case "update": return cUpdate(me, o, ext);
                case "delete": return cDelete(me, o);
            }
        } else {
            switch (verb) {
                case "check": return dCheck(o);
                case "info": return dInfo(me, o);
                case "create": return dCreate(me, o);
                case "update": return dUpdate(me, o, ext);
                case "delete": return dDelete(me, o);
                case "transfer": return transfer(me, c.getAttribute("op"), o, ext);
            }
        }
        throw fail(2000);
    }

    private Resp login(Session s, Element c) {
        if (s.user != null) {
            throw fail(2002);
        }
        Registrar r = registrars.get(txt(c, "clID"));
        if (r == null || !r.pw.equals(txt(c, "pw"))) {
            throw fail(2200);
        }
        String np = txt(c, "newPW");
        if (np != null) {
            r.pw = np;
        }
        s.user = r;
        return new Resp(1000);
    }

    private Resp poll(Registrar me, Element c) {
        Deque<Msg> q = me.queue;
        if (c.getAttribute("op").equals("req")) {
            Msg m = q.peekFirst();
            if (m == null) {
                return new Resp(1300);
            }
            Resp r = new Resp(1301);
            r.msgQ = "<msgQ count=\"" + q.size() + "\" id=\"" + m.id + "\">" + el("qDate", date(m.date)) + el("msg", m.text) + "</msgQ>";
            r.resData = m.resData;
            r.ext = m.ext;
            return r;
        }
        String id = c.getAttribute("msgID");
        boolean acked = false;
        for (Iterator<Msg> it = q.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(id)) {
                it.remove();
                acked = true;
            }
        }
        if (!acked) {
            throw fail(2303);
        }
        Resp r = new Resp(1000);
        if (!q.isEmpty()) {
            r.msgQ = "<msgQ count=\"" + q.size() + "\" id=\"" + q.peekFirst().id + "\"/>";
        }
        return r;
    }

    private void queue(String regId, String text, String resData, String ext) {
        registrars.get(regId).queue.addLast(new Msg(String.valueOf(++msgSeq), System.currentTimeMillis(), text, resData, ext));
    }

    /** Time-driven registry events, applied before each request. */
    private void sweep(long now) {
        for (Iterator<Domain> it = domains.values().iterator(); it.hasNext(); ) {
            Domain d = it.next();
            if (d.rdEnd != null) {
                if (d.rdEnd <= now) {
                    it.remove();
                    queue(d.clID, "Domain has been deleted", null, "<extdom:simpleMsgData xmlns:extdom=\"" + EXTDOM
                            + "\">" + el("extdom:name", d.name) + "</extdom:simpleMsgData>");
                }
                continue;
            }
            while (true) {
                if (d.arEnd != null && d.arEnd <= d.exDate && d.arEnd <= now) {
                    d.arEnd = null;
                    StringBuilder b = new StringBuilder("<extdom:chgStatusMsgData xmlns:extdom=\"" + EXTDOM + "\" xmlns:domain=\""
                            + DOM + "\">" + el("extdom:name", d.name) + "<extdom:targetStatus>");
                    for (String st : statuses(d)) {
                        b.append("<domain:status s=\"").append(st).append("\"/>");
                    }
                    queue(d.clID, "autoRenewPeriod is expired", null, b.append("</extdom:targetStatus></extdom:chgStatusMsgData>").toString());
                } else if (d.exDate <= now) {
                    d.arEnd = d.exDate + arPeriod;
                    d.exDate += expiry;
                } else {
                    break;
                }
            }
        }
    }

    private Contact contact(String id) {
        if (empty(id)) {
            throw fail(2003);
        }
        Contact k = contacts.get(id.toUpperCase(Locale.ROOT));
        if (k == null) {
            throw new Fail(2303, cid(id), 9003, "Contact does not exist");
        }
        return k;
    }

    private Contact ownContact(Registrar me, String id) {
        Contact k = contact(id);
        if (!k.clID.equals(me.id)) {
            throw fail(2201);
        }
        return k;
    }

    /** A contact is held only by domains that its own registrar sponsors. */
    private boolean linked(Contact k) {
        for (Domain d : domains.values()) {
            if (d.clID.equals(k.clID) && (k.id.equalsIgnoreCase(d.registrant) || has(d.admin, k.id) || has(d.tech, k.id))) {
                return true;
            }
        }
        return false;
    }

    static boolean has(List<String> l, String id) {
        for (String s : l) {
            if (s.equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    private Resp cCheck(Element o) {
        StringBuilder b = new StringBuilder("<contact:chkData xmlns:contact=\"" + CON + "\">");
        for (Element e : kids(o, "id")) {
            String id = e.getTextContent().trim();
            boolean used = contacts.containsKey(id.toUpperCase(Locale.ROOT));
            b.append("<contact:cd><contact:id avail=\"").append(used ? 0 : 1).append("\">").append(esc(id)).append("</contact:id>")
                    .append(used ? "<contact:reason>In use</contact:reason>" : "").append("</contact:cd>");
        }
        return new Resp(1000).data(b.append("</contact:chkData>").toString());
    }

    private Resp cInfo(Registrar me, Element o) {
        Contact k = ownContact(me, txt(o, "id"));
        // This contact:infData has no contact:roid, contact:crID or contact:crDate, although RFC
        // 5733 makes all three required in an info reply.
        StringBuilder b = new StringBuilder("<contact:infData xmlns:contact=\"" + CON + "\">").append(el("contact:id", k.id))
                .append("<contact:status s=\"").append(linked(k) ? "linked" : "ok").append("\"/>")
                .append("<contact:postalInfo type=\"loc\">").append(el("contact:name", k.name)).append(el("contact:org", k.org))
                .append("<contact:addr>");
        for (String s : k.street) {
            b.append(el("contact:street", s));
        }
        b.append(el("contact:city", k.city)).append(el("contact:sp", k.sp)).append(el("contact:pc", k.pc)).append(el("contact:cc", k.cc))
                .append("</contact:addr></contact:postalInfo>").append(el("contact:voice", k.voice)).append(el("contact:fax", k.fax))
                .append(el("contact:email", k.email)).append(el("contact:clID", k.clID))
                .append("<contact:authInfo>").append(el("contact:pw", k.pw)).append("</contact:authInfo>");
        Resp r = new Resp(1000).data(b.append("</contact:infData>").toString());
        r.ext = "<extcon:infData xmlns:extcon=\"" + EXTCON + "\">" + el("extcon:consentForPublishing", String.valueOf(k.consent))
                + (k.registrant ? "<extcon:registrant>" + el("extcon:nationalityCode", k.nat) + el("extcon:entityType", k.ent)
                + el("extcon:regCode", k.reg) + "</extcon:registrant>" : "") + "</extcon:infData>";
        return r;
    }

    /**
     * Reads postalInfo, voice, fax, email and authInfo (of a create or a chg) into k; absent
     * elements leave their fields as they are.
     */
    static void readContact(Contact k, Element o) {
        Element pi = kid(o, "postalInfo");
        Element a = kid(pi, "addr");
        String v;
        if ((v = txt(pi, "name")) != null) {
            k.name = v;
        }
        if ((v = txt(pi, "org")) != null) {
            k.org = v.isEmpty() ? null : v;
        }
        if (!kids(a, "street").isEmpty()) {
            k.street = new ArrayList<>();
            for (Element s : kids(a, "street")) {
                k.street.add(s.getTextContent().trim());
            }
        }
        if ((v = txt(a, "city")) != null) {
            k.city = v;
        }
        if ((v = txt(a, "sp")) != null) {
            k.sp = v.isEmpty() ? null : v;
        }
        if ((v = txt(a, "pc")) != null) {
            k.pc = v.isEmpty() ? null : v;
        }
        if ((v = txt(a, "cc")) != null) {
            k.cc = v;
        }
        if ((v = txt(o, "voice")) != null) {
            k.voice = v.isEmpty() ? null : v;
        }
        if ((v = txt(o, "fax")) != null) {
            k.fax = v.isEmpty() ? null : v;
        }
        if ((v = txt(o, "email")) != null) {
            k.email = v;
        }
        if ((v = pw(o)) != null) {
            k.pw = v;
        }
    }

    /** Reads the extcon create or update extension into k. */
    static void readContactExt(Contact k, Element ext) {
        Element cfp = desc(ext, "consentForPublishing");
        Element reg = desc(ext, "registrant");
        if (cfp != null) {
            k.consent = cfp.getTextContent().trim().equals("true");
        }
        if (reg != null) {
            k.registrant = true;
            String v;
            if ((v = txt(reg, "nationalityCode")) != null) {
                k.nat = v;
            }
            if ((v = txt(reg, "entityType")) != null) {
                k.ent = v;
            }
            if ((v = txt(reg, "regCode")) != null) {
                k.reg = v;
            }
        }
    }

    private Resp cCreate(Registrar me, Element o, Element ext) {
        String id = txt(o, "id");
        if (empty(id)) {
            throw fail(2003);
        }
        if (contacts.containsKey(id.toUpperCase(Locale.ROOT))) {
            throw fail(2302);
        }
        Contact k = new Contact();
        k.id = id;
        readContact(k, o);
        readContactExt(k, ext);
        if (empty(k.name) || empty(k.city) || empty(k.cc) || empty(k.email)) {
            throw fail(2003);
        }
        k.clID = me.id;
        contacts.put(id.toUpperCase(Locale.ROOT), k);
        return new Resp(1000);
    }

    private Resp cUpdate(Registrar me, Element o, Element ext) {
        Contact k = ownContact(me, txt(o, "id"));
        readContact(k, kid(o, "chg"));
        readContactExt(k, ext);
        return new Resp(1000);
    }

    private Resp cDelete(Registrar me, Element o) {
        Contact k = ownContact(me, txt(o, "id"));
        if (linked(k)) {
            throw fail(2305);
        }
        contacts.remove(k.id.toUpperCase(Locale.ROOT));
        return new Resp(1000);
    }

    static Set<String> statusSet(Element p) {
        Set<String> s = new LinkedHashSet<>();
        for (Element e : kids(p, "status")) {
            s.add(e.getAttribute("s"));
        }
        return s;
    }

    static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private Domain domain(String name) {
        if (empty(name)) {
            throw fail(2003);
        }
        Domain d = domains.get(lower(name));
        if (d == null) {
            throw new Fail(2303, dn(lower(name)), 9036, "Domain does not exist");
        }
        return d;
    }

    private Domain ownDomain(Registrar me, String name) {
        Domain d = domain(name);
        if (!d.clID.equals(me.id)) {
            throw new Fail(2202, dn(d.name), 9085, "Domain is not sponsored by you");
        }
        return d;
    }

    static List<String> statuses(Domain d) {
        List<String> l = new ArrayList<>();
        if (d.rdEnd != null) {
            l.add("pendingDelete");
        }
        l.addAll(d.st);
        if (d.pendingTransfer()) {
            l.add("pendingTransfer");
        }
        if (l.isEmpty()) {
            l.add("ok");
        }
        return l;
    }

    private Resp dCheck(Element o) {
        StringBuilder b = new StringBuilder("<domain:chkData xmlns:domain=\"" + DOM + "\">");
        for (Element e : kids(o, "name")) {
            String n = lower(e.getTextContent().trim());
            boolean used = domains.containsKey(n);
            b.append("<domain:cd><domain:name avail=\"").append(used ? 0 : 1).append("\">").append(esc(n)).append("</domain:name>")
                    .append(used ? "<domain:reason>Domain exists</domain:reason>" : "").append("</domain:cd>");
        }
        return new Resp(1000).data(b.append("</domain:chkData>").toString());
    }

    private Resp dInfo(Registrar me, Element o) {
        Domain d = domain(txt(o, "name"));
        if (!d.clID.equals(me.id) && !d.pw.equals(pw(o))) {
            throw new Fail(2202, dn(d.name), 9001, "Domain is sponsored by another registrar");
        }
        // This domain:infData has no domain:roid, although RFC 5731 makes it required in an info
        // reply.
        StringBuilder b = new StringBuilder("<domain:infData xmlns:domain=\"" + DOM + "\">").append(el("domain:name", d.name));
        for (String s : statuses(d)) {
            b.append("<domain:status s=\"").append(s).append("\"/>");
        }
        b.append(el("domain:registrant", d.registrant));
        for (String a : d.admin) {
            b.append("<domain:contact type=\"admin\">").append(esc(a)).append("</domain:contact>");
        }
        for (String t : d.tech) {
            b.append("<domain:contact type=\"tech\">").append(esc(t)).append("</domain:contact>");
        }
        if (!d.ns.isEmpty()) {
            b.append("<domain:ns>");
            for (Map.Entry<String, List<String[]>> h : d.ns.entrySet()) {
                b.append("<domain:hostAttr>").append(el("domain:hostName", h.getKey()));
                for (String[] a : h.getValue()) {
                    b.append("<domain:hostAddr ip=\"").append(esc(a[0])).append("\">").append(esc(a[1])).append("</domain:hostAddr>");
                }
                b.append("</domain:hostAttr>");
            }
            b.append("</domain:ns>");
        }
        b.append(el("domain:clID", d.clID)).append(el("domain:exDate", date(d.exDate)));
        b.append("<domain:authInfo>").append(el("domain:pw", d.pw)).append("</domain:authInfo></domain:infData>");
        Resp r = new Resp(1000).data(b.toString());
        if (d.rdEnd != null) {
            r.ext = "<rgp:infData xmlns:rgp=\"" + RGP + "\"><rgp:rgpStatus s=\"redemptionPeriod\"/></rgp:infData>";
        }
        return r;
    }

    /** Reads the host attributes of a domain:ns into target (hostName -> [ip, address] pairs). */
    static void readNs(Element ns, Map<String, List<String[]>> target) {
        for (Element h : kids(ns, "hostAttr")) {
            List<String[]> addrs = new ArrayList<>();
            for (Element a : kids(h, "hostAddr")) {
                addrs.add(new String[]{a.getAttribute("ip"), a.getTextContent().trim()});
            }
            target.put(lower(txt(h, "hostName")), addrs);
        }
    }

    /** Adds (or removes) the domain:contact elements of a create, add or rem to the admin and tech lists. */
    private void readContacts(Element p, List<String> admin, List<String> tech, boolean remove) {
        for (Element c : kids(p, "contact")) {
            List<String> l = c.getAttribute("type").equals("admin") ? admin : tech;
            String id = c.getTextContent().trim();
            if (remove) {
                for (Iterator<String> it = l.iterator(); it.hasNext(); ) {
                    if (it.next().equalsIgnoreCase(id)) {
                        it.remove();
                    }
                }
            } else {
                l.add(contact(id).id);
            }
        }
    }

    private Resp dCreate(Registrar me, Element o) {
        String name = lower(txt(o, "name"));
        if (empty(name)) {
            throw fail(2003);
        }
        if (domains.containsKey(name)) {
            throw fail(2302);
        }
        Domain d = new Domain();
        d.name = name;
        readNs(kid(o, "ns"), d.ns);
        d.registrant = contact(txt(o, "registrant")).id;
        readContacts(o, d.admin, d.tech, false);
        d.pw = pw(o);
        if (d.admin.isEmpty() || d.tech.isEmpty() || empty(d.pw)) {
            throw fail(2003);
        }
        d.clID = me.id;
        d.exDate = System.currentTimeMillis() + expiry;
        domains.put(name, d);
        // The creData has no domain:crDate, which RFC 5731 requires. The expiry is always one
        // expiry period from now, and any domain:period in the command is ignored, while RFC 5731
        // lets the client give a period.
        return new Resp(1000).data("<domain:creData xmlns:domain=\"" + DOM + "\">" + el("domain:name", name)
                + el("domain:exDate", date(d.exDate)) + "</domain:creData>");
    }

    private Resp dUpdate(Registrar me, Element o, Element ext) {
        Domain d = ownDomain(me, txt(o, "name"));
        Element add = kid(o, "add");
        Element rem = kid(o, "rem");
        Element chg = kid(o, "chg");
        boolean restore = desc(ext, "restore") != null;
        Set<String> remSt = statusSet(rem);
        if (d.st.contains(UPD) && !remSt.contains(UPD)) {
            throw fail(2304);
        }
        if (restore && d.rdEnd == null) {
            throw fail(2304, dn(d.name), "Domain is not in redemptionPeriod");
        }
        // applied to copies first: a contact that does not exist leaves the domain as it was
        LinkedHashSet<String> st = new LinkedHashSet<>(d.st);
        List<String> admin = new ArrayList<>(d.admin);
        List<String> tech = new ArrayList<>(d.tech);
        LinkedHashMap<String, List<String[]>> ns = new LinkedHashMap<>(d.ns);
        st.removeAll(remSt);
        readContacts(rem, admin, tech, true);
        for (Element h : kids(kid(rem, "ns"), "hostAttr")) {
            ns.remove(lower(txt(h, "hostName")));
        }
        st.addAll(statusSet(add));
        readContacts(add, admin, tech, false);
        readNs(kid(add, "ns"), ns);
        String reg = txt(chg, "registrant");
        String pw = pw(chg);
        if (reg != null) {
            reg = contact(reg).id;
        }
        d.st = st;
        d.admin = admin;
        d.tech = tech;
        d.ns = ns;
        if (reg != null) {
            d.registrant = reg;
        }
        if (pw != null) {
            d.pw = pw;
        }
        if (restore) {
            d.rdEnd = null;
        }
        return new Resp(1000);
    }

    private Resp dDelete(Registrar me, Element o) {
        Domain d = ownDomain(me, txt(o, "name"));
        if (d.st.contains(DEL)) {
            throw fail(2304, dn(d.name), "clientDeleteProhibited is set");
        }
        d.rdEnd = System.currentTimeMillis() + rdPeriod;
        d.arEnd = null;
        return new Resp(1001);
    }

    static String trnData(Domain d) {
        Transfer t = d.tr;
        // This trnData has no domain:reDate or domain:acDate, although RFC 5731 makes both
        // required in transfer data.
        return "<domain:trnData xmlns:domain=\"" + DOM + "\">" + el("domain:name", d.name) + el("domain:trStatus", t.status)
                + el("domain:reID", t.reID) + el("domain:acID", t.acID) + "</domain:trnData>";
    }

    private Resp transfer(Registrar me, String op, Element o, Element ext) {
        Domain d = domain(txt(o, "name"));
        Transfer t = d.tr;
        switch (op) {
            case "request": {
                if (d.clID.equals(me.id)) {
                    throw fail(2106);
                }
                if (d.st.contains(TRF)) {
                    throw fail(2304);
                }
                if (!d.pw.equals(pw(o))) {
                    throw fail(2202, dn(d.name), "Invalid authInfo");
                }
                Element trade = desc(ext, "transferTrade");
                t = new Transfer();
                if (trade != null) {
                    t.newReg = ownContact(me, txt(trade, "newRegistrant")).id;
                    t.newPw = txt(kid(trade, "newAuthInfo"), "pw");
                }
                t.reID = me.id;
                t.acID = d.clID;
                t.status = "pending";
                d.tr = t;
                queue(t.acID, "Domain transfer requested", trnData(d), null);
                return new Resp(1001).data(trnData(d));
            }
            case "query":
                if (t == null) {
                    throw fail(2301);
                }
                return new Resp(1000).data(trnData(d));
            case "approve":
            case "reject":
            case "cancel": {
                if (!d.pendingTransfer()) {
                    throw fail(2301);
                }
                if (!me.id.equals(op.equals("cancel") ? t.reID : t.acID)) {
                    throw fail(2201);
                }
                if (op.equals("approve")) {
                    t.status = "clientApproved";
                    d.clID = t.reID;
                    d.st.clear();
                    if (t.newReg != null) {
                        d.registrant = t.newReg;
                    }
                    if (!empty(t.newPw)) {
                        d.pw = t.newPw;
                    }
                    queue(t.acID, "Domain transfer approved", trnData(d), null);
                    queue(t.reID, "Domain transfer approved", trnData(d), null);
                } else if (op.equals("reject")) {
                    t.status = "clientRejected";
                    queue(t.reID, "Domain transfer rejected", trnData(d), null);
                } else {
                    t.status = "clientCancelled";
                }
                return new Resp(1000).data(trnData(d));
            }
            default:
                throw fail(2001);
        }
    }
}
