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
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class RegistryStandIn {
    static final String EPP = "urn:ietf:params:xml:ns:epp-1.0", CON = "urn:ietf:params:xml:ns:contact-1.0",
            DOM = "urn:ietf:params:xml:ns:domain-1.0", RGP = "urn:ietf:params:xml:ns:rgp-1.0",
            EXTEPP = "http://www.nic.it/ITNIC-EPP/extepp-1.0", EXTCON = "http://www.nic.it/ITNIC-EPP/extcon-1.0",
            EXTDOM = "http://www.nic.it/ITNIC-EPP/extdom-1.0";
    static final String UPD = "clientUpdateProhibited", DEL = "clientDeleteProhibited", TRF = "clientTransferProhibited";
    static final Set<String> DOMAIN_CLIENT_ST = Set.of(DEL, "clientHold", "clientRenewProhibited", TRF, UPD);
    static final Set<String> CONTACT_CLIENT_ST = Set.of(DEL, TRF, UPD);
    static final String USAGE = "usage: RegistryStandIn <port> <id=password>... [expiry=<seconds>] "
            + "[autoRenewPeriod=<seconds>] [redemptionPeriod=<seconds>]";
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final Map<Integer, String> TEXT = new HashMap<>();
    static {
        String[] t = {"1000", "Command completed successfully", "1001", "Command completed successfully; action pending",
            "1300", "Command completed successfully; no messages", "1301", "Command completed successfully; ack to dequeue",
            "1500", "Command completed successfully; ending session", "2000", "Unknown command",
            "2001", "Command syntax error", "2002", "Command use error", "2003", "Required parameter missing",
            "2004", "Parameter value range error", "2005", "Parameter value syntax error",
            "2100", "Unimplemented protocol version", "2101", "Unimplemented command", "2102", "Unimplemented option",
            "2106", "Object is not eligible for transfer", "2200", "Authentication error", "2201", "Authorization error",
            "2202", "Invalid authorization information", "2300", "Object pending transfer",
            "2301", "Object not pending transfer", "2302", "Object exists", "2303", "Object does not exist",
            "2304", "Object status prohibits operation", "2305", "Object association prohibits operation",
            "2306", "Parameter value policy error", "2307", "Unimplemented object service",
            "2308", "Data management policy violation", "2400", "Command failed"};
        for (int i = 0; i < t.length; i += 2) TEXT.put(Integer.parseInt(t[i]), t[i + 1]);
    }

    // ---- state ----------------------------------------------------------------------------
    static final class Registrar { final String id; String pw; final Deque<Msg> queue = new ArrayDeque<>(); Registrar(String i, String p) { id = i; pw = p; } }
    static final class Session { Registrar user; }
    static final class Msg { String id, text, resData, ext; long date; }
    static final class Contact {
        String id, roid, clID, crID, upID, type = "loc", name, org, city, sp, pc, cc, voice, voiceX, fax, faxX, email, pw,
                nat, ent, reg;
        List<String> street = new ArrayList<>();
        boolean consent, registrant;
        long crDate, upDate;
        LinkedHashSet<String> st = new LinkedHashSet<>();
    }
    static final class Transfer { String reID, acID, status, newReg, newPw; long reDate, acDate; }
    static final class Domain {
        String name, roid, clID, crID, upID, registrant, pw;
        List<String> admin = new ArrayList<>(), tech = new ArrayList<>();
        LinkedHashMap<String, List<String[]>> ns = new LinkedHashMap<>(); // hostName -> [ip, address]
        LinkedHashSet<String> st = new LinkedHashSet<>();                // client statuses, in order added
        long crDate, upDate, exDate, trDate;
        Long arEnd, rdEnd;                                               // end of autoRenewPeriod / redemptionPeriod
        Transfer tr;                                                     // last transfer (pending or done)
        boolean pendingTransfer() { return tr != null && "pending".equals(tr.status); }
    }

    private final long expiry, arPeriod, rdPeriod; // milliseconds
    private final Map<String, Registrar> registrars = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Contact> contacts = new LinkedHashMap<>(); // key: id upper-cased
    private final Map<String, Domain> domains = new LinkedHashMap<>();   // key: name lower-cased
    private long roidSeq, msgSeq, trSeq;
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService pool;

    // ---- start / stop ---------------------------------------------------------------------
    public static void main(String[] args) throws IOException {
        RegistryStandIn r;
        try { r = start(args); } catch (IllegalArgumentException e) { System.err.println(e.getMessage() + "\n" + USAGE); System.exit(2); return; }
        System.out.println("http://127.0.0.1:" + r.getPort() + "/");
    }

    public static RegistryStandIn start(String... args) throws IOException { return new RegistryStandIn(args); }

    private RegistryStandIn(String[] args) throws IOException {
        if (args == null || args.length < 2) throw new IllegalArgumentException("a port and at least one registrar account are needed");
        int port;
        try { port = Integer.parseInt(args[0]); } catch (NumberFormatException e) { throw new IllegalArgumentException("bad port: " + args[0]); }
        if (port < 0 || port > 65535) throw new IllegalArgumentException("bad port: " + args[0]);
        long ex = 365L * 86400, ar = 15L * 86400, rd = 30L * 86400;
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq <= 0) throw new IllegalArgumentException("bad argument: " + args[i]);
            String k = args[i].substring(0, eq), v = args[i].substring(eq + 1);
            if (k.equals("expiry") || k.equals("autoRenewPeriod") || k.equals("redemptionPeriod")) {
                long s;
                try { s = Long.parseLong(v); } catch (NumberFormatException e) { throw new IllegalArgumentException("bad " + k + ": " + v); }
                if (s < (k.equals("expiry") ? 1 : 0)) throw new IllegalArgumentException("bad " + k + ": " + v);
                if (k.equals("expiry")) ex = s; else if (k.equals("autoRenewPeriod")) ar = s; else rd = s;
            } else registrars.put(k, new Registrar(k, v));
        }
        if (registrars.isEmpty()) throw new IllegalArgumentException("at least one registrar account id=password is needed");
        expiry = ex * 1000; arPeriod = ar * 1000; rdPeriod = rd * 1000;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "registry-stand-in"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    // ---- HTTP -----------------------------------------------------------------------------
    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.getResponseHeaders().add("Allow", "POST");
                ex.sendResponseHeaders(405, -1);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String sid = cookie(ex.getRequestHeaders().get("Cookie")), out;
            synchronized (this) {
                Session s = sid == null ? null : sessions.get(sid);
                if (s == null) {
                    byte[] b = new byte[16];
                    random.nextBytes(b);
                    sid = HexFormat.of().formatHex(b).toUpperCase();
                    sessions.put(sid, s = new Session());
                    ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
                }
                sweep(System.currentTimeMillis());
                out = process(s, body);
            }
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        } finally {
            ex.close();
        }
    }

    static String cookie(List<String> headers) {
        if (headers != null) for (String h : headers) for (String p : h.split("[;,]")) {
            p = p.trim();
            if (p.startsWith("JSESSIONID=")) return p.substring(11).replace("\"", "").trim();
        }
        return null;
    }

    // ---- replies --------------------------------------------------------------------------
    static final class Resp {
        final int code; String values = "", extValue = "", msgQ = "", resData, ext;
        Resp(int c) { code = c; }
        Resp data(String r) { resData = r; return this; }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Resp r;
        Fail(int code, String valueXml, int reason, String reasonText) {
            super(null, null, false, false);
            r = new Resp(code);
            if (valueXml != null) r.values = "<value>" + valueXml + "</value>";
            if (reasonText != null && (reason > 0 || valueXml != null))
                r.extValue = "<extValue><value>" + (reason > 0 ? "<extepp:reasonCode xmlns:extepp=\"" + EXTEPP + "\">" + reason
                        + "</extepp:reasonCode>" : valueXml) + "</value><reason>" + esc(reasonText) + "</reason></extValue>";
        }
    }
    static Fail fail(int code) { return new Fail(code, null, 0, null); }
    static Fail fail(int code, String valueXml, String reasonText) { return new Fail(code, valueXml, 0, reasonText); }

    static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length() + 8);
        for (char c : s.toCharArray())
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        return b.toString();
    }
    static String el(String tag, String text) { return text == null ? "" : "<" + tag + ">" + esc(text) + "</" + tag + ">"; }
    static String date(long t) { return ISO.format(Instant.ofEpochMilli(t)); }
    static String dn(String name) { return "<domain:name xmlns:domain=\"" + DOM + "\">" + esc(name) + "</domain:name>"; }
    static String cid(String id) { return "<contact:id xmlns:contact=\"" + CON + "\">" + esc(id) + "</contact:id>"; }
    static String host(String h) { return "<domain:hostName xmlns:domain=\"" + DOM + "\">" + esc(h) + "</domain:hostName>"; }

    private String reply(Resp r, String clTRID) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<epp xmlns=\"")
                .append(EPP).append("\"><response><result code=\"").append(r.code).append("\"><msg>")
                .append(esc(TEXT.getOrDefault(r.code, "Command failed"))).append("</msg>").append(r.values).append(r.extValue)
                .append("</result>").append(r.msgQ);
        if (r.resData != null) b.append("<resData>").append(r.resData).append("</resData>");
        if (r.ext != null) b.append("<extension>").append(r.ext).append("</extension>");
        b.append("<trID>").append(clTRID == null ? "" : el("clTRID", clTRID)).append("<svTRID>ST-").append(++trSeq)
                .append("</svTRID></trID></response></epp>");
        return b.toString();
    }

    private String greeting() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<epp xmlns=\"" + EPP + "\"><greeting>"
                + "<svID>Registro .it EPP stand-in</svID><svDate>" + date(System.currentTimeMillis()) + "</svDate>"
                + "<svcMenu><version>1.0</version><lang>en</lang><lang>it</lang><objURI>" + CON + "</objURI><objURI>" + DOM
                + "</objURI><svcExtension><extURI>" + EXTEPP + "</extURI><extURI>" + EXTCON + "</extURI><extURI>" + EXTDOM
                + "</extURI><extURI>" + RGP + "</extURI></svcExtension></svcMenu><dcp><access><all/></access><statement>"
                + "<purpose><admin/><prov/></purpose><recipient><ours/><public/></recipient><retention><stated/></retention>"
                + "</statement></dcp></greeting></epp>";
    }

    // ---- XML reading (by local names) -----------------------------------------------------
    static String local(Node n) { return n.getLocalName() != null ? n.getLocalName() : n.getNodeName(); }
    static List<Element> kids(Node p, String name) {
        List<Element> l = new ArrayList<>();
        if (p != null) for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (name == null || name.equals(local(n)))) l.add((Element) n);
        return l;
    }
    static Element kid(Node p, String name) { List<Element> l = kids(p, name); return l.isEmpty() ? null : l.get(0); }
    static String txt(Node p, String name) { Element e = kid(p, name); return e == null ? null : e.getTextContent().trim(); }
    static Element desc(Element p, String name) {
        if (p == null) return null;
        NodeList nl = p.getElementsByTagNameNS("*", name);
        return nl.getLength() == 0 ? null : (Element) nl.item(0);
    }
    static String pw(Element p) { Element a = kid(p, "authInfo"), e = desc(a, "pw"); return e == null ? null : e.getTextContent().trim(); }
    static boolean empty(String s) { return s == null || s.isEmpty(); }

    static Element parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        DocumentBuilder db = f.newDocumentBuilder();
        db.setErrorHandler(null);
        return db.parse(new ByteArrayInputStream(body)).getDocumentElement();
    }

    // ---- dispatch -------------------------------------------------------------------------
    private String process(Session s, byte[] body) {
        Element epp;
        try { epp = parse(body); } catch (Exception e) { return reply(fail(2001).r, null); }
        Element hello = kid(epp, "hello"), cmd = kid(epp, "command");
        if (!"epp".equals(local(epp)) || (hello == null && cmd == null)) return reply(fail(2001).r, null);
        if (hello != null) return greeting();
        String clTRID = txt(cmd, "clTRID");
        try {
            return reply(command(s, cmd), clTRID);
        } catch (Fail f) {
            return reply(f.r, clTRID);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return reply(fail(2400).r, clTRID);
        }
    }

    private Resp command(Session s, Element cmd) {
        Element c = null, ext = kid(cmd, "extension");
        for (Element e : kids(cmd, null)) if (!local(e).equals("extension") && !local(e).equals("clTRID")) { c = e; break; }
        if (c == null) throw fail(2001);
        String verb = local(c);
        if (verb.equals("login")) return login(s, c);
        if (!Set.of("logout", "poll", "check", "info", "create", "update", "delete", "transfer", "renew").contains(verb)) throw fail(2000);
        if (s.user == null) throw fail(2002);
        Registrar me = s.user;
        if (verb.equals("logout")) { s.user = null; return new Resp(1500); }
        if (verb.equals("poll")) return poll(me, c);
        Element o = kid(c, null);
        if (o == null) throw fail(2001);
        String k = (o.getNamespaceURI() == null ? "" : o.getNamespaceURI()) + " " + (o.getPrefix() == null ? "" : o.getPrefix());
        char type = k.contains("contact") ? 'c' : k.contains("domain") ? 'd' : kid(o, "id") != null ? 'c' : kid(o, "name") != null ? 'd' : '?';
        if (type == '?') throw fail(2307);
        if (verb.equals("renew")) throw fail(2101); // the .it registry renews automatically
        if (type == 'c') switch (verb) {
            case "check": return cCheck(o);
            case "info": return cInfo(me, o);
            case "create": return cCreate(me, o, ext);
            case "update": return cUpdate(me, o, ext);
            case "delete": return cDelete(me, o);
            default: throw fail(2101);
        }
        switch (verb) {
            case "check": return dCheck(o);
            case "info": return dInfo(me, o, ext);
            case "create": return dCreate(me, o);
            case "update": return dUpdate(me, o, ext);
            case "delete": return dDelete(me, o);
            default: return transfer(me, c.getAttribute("op"), o, ext);
        }
    }

    // ---- session --------------------------------------------------------------------------
    private Resp login(Session s, Element c) {
        if (s.user != null) throw fail(2002);
        String id = txt(c, "clID"), pw = txt(c, "pw"), np = txt(c, "newPW"), ver = txt(kid(c, "options"), "version");
        if (empty(id) || pw == null) throw fail(2003);
        if (ver != null && !ver.equals("1.0")) throw fail(2100);
        Registrar r = registrars.get(id);
        if (r == null || !r.pw.equals(pw)) throw fail(2200);
        if (np != null) {
            if (np.length() < 6 || np.length() > 16) throw fail(2005);
            r.pw = np;
        }
        s.user = r;
        return new Resp(1000);
    }

    private Resp poll(Registrar me, Element c) {
        String op = c.getAttribute("op");
        Deque<Msg> q = me.queue;
        if (op.equals("req")) {
            Msg m = q.peekFirst();
            if (m == null) return new Resp(1300);
            Resp r = new Resp(1301);
            r.msgQ = "<msgQ count=\"" + q.size() + "\" id=\"" + esc(m.id) + "\"><qDate>" + date(m.date) + "</qDate>" + el("msg", m.text) + "</msgQ>";
            r.resData = m.resData;
            r.ext = m.ext;
            return r;
        }
        if (!op.equals("ack")) throw fail(empty(op) ? 2003 : 2005);
        String id = c.getAttribute("msgID");
        if (empty(id)) throw fail(2003);
        if (!q.removeIf(m -> m.id.equals(id))) throw fail(2303);
        Resp r = new Resp(1000);
        if (!q.isEmpty()) r.msgQ = "<msgQ count=\"" + q.size() + "\" id=\"" + esc(q.peekFirst().id) + "\"/>";
        return r;
    }

    private void queue(String regId, long when, String text, String resData, String ext) {
        Registrar r = registrars.get(regId);
        if (r == null) return;
        Msg m = new Msg();
        m.id = String.valueOf(++msgSeq);
        m.date = when;
        m.text = text;
        m.resData = resData;
        m.ext = ext;
        r.queue.addLast(m);
    }

    /** Time-driven registry events, applied before each request. */
    private void sweep(long now) {
        for (Iterator<Domain> it = domains.values().iterator(); it.hasNext(); ) {
            Domain d = it.next();
            if (d.rdEnd != null) {
                if (d.rdEnd <= now) {
                    it.remove();
                    queue(d.clID, d.rdEnd, "Domain has been deleted", null, "<extdom:simpleMsgData xmlns:extdom=\"" + EXTDOM
                            + "\">" + el("extdom:name", d.name) + "</extdom:simpleMsgData>");
                }
                continue;
            }
            while (true) {
                if (d.arEnd != null && d.arEnd <= d.exDate && d.arEnd <= now) {
                    long t = d.arEnd;
                    d.arEnd = null;
                    StringBuilder b = new StringBuilder("<extdom:chgStatusMsgData xmlns:extdom=\"" + EXTDOM + "\" xmlns:domain=\""
                            + DOM + "\">" + el("extdom:name", d.name) + "<extdom:targetStatus>");
                    for (String st : statuses(d)) b.append("<domain:status s=\"").append(st).append("\"/>");
                    queue(d.clID, t, "autoRenewPeriod is expired", null, b.append("</extdom:targetStatus></extdom:chgStatusMsgData>").toString());
                } else if (d.exDate <= now) {
                    d.arEnd = d.exDate + arPeriod;
                    d.exDate += expiry;
                } else break;
            }
        }
    }

    // ---- contacts -------------------------------------------------------------------------
    private Contact contact(String id) {
        if (empty(id)) throw fail(2003);
        Contact k = contacts.get(id.toUpperCase(Locale.ROOT));
        if (k == null) throw new Fail(2303, cid(id), 9003, "Contact does not exist");
        return k;
    }

    private Contact ownContact(Registrar me, String id) {
        Contact k = contact(id);
        if (!k.clID.equals(me.id)) throw fail(2201, cid(k.id), "Contact is sponsored by another registrar");
        return k;
    }

    /** A contact is held only by domains that its own registrar sponsors (or by its registrar's pending trade). */
    private String linkedBy(Contact k) {
        for (Domain d : domains.values()) {
            if (d.clID.equals(k.clID) && (k.id.equalsIgnoreCase(d.registrant) || has(d.admin, k.id) || has(d.tech, k.id))) return d.name;
            if (d.pendingTransfer() && d.tr.reID.equals(k.clID) && k.id.equalsIgnoreCase(d.tr.newReg)) return d.name;
        }
        return null;
    }
    static boolean has(List<String> l, String id) { for (String s : l) if (s.equalsIgnoreCase(id)) return true; return false; }

    private Resp cCheck(Element o) {
        List<Element> ids = kids(o, "id");
        if (ids.isEmpty()) throw fail(2003);
        StringBuilder b = new StringBuilder("<contact:chkData xmlns:contact=\"" + CON + "\">");
        for (Element e : ids) {
            String id = e.getTextContent().trim();
            boolean used = contacts.containsKey(id.toUpperCase(Locale.ROOT));
            b.append("<contact:cd><contact:id avail=\"").append(used ? 0 : 1).append("\">").append(esc(id)).append("</contact:id>")
                    .append(used ? "<contact:reason>In use</contact:reason>" : "").append("</contact:cd>");
        }
        return new Resp(1000).data(b.append("</contact:chkData>").toString());
    }

    private Resp cInfo(Registrar me, Element o) {
        Contact k = contact(txt(o, "id"));
        boolean mine = k.clID.equals(me.id);
        String pw = pw(o);
        if (!mine && (pw == null || !pw.equals(k.pw))) throw fail(2201, cid(k.id), "Contact is sponsored by another registrar");
        StringBuilder b = new StringBuilder("<contact:infData xmlns:contact=\"" + CON + "\">").append(el("contact:id", k.id))
                .append(el("contact:roid", k.roid));
        List<String> st = new ArrayList<>(k.st);
        if (linkedBy(k) != null) st.add("linked");
        if (st.isEmpty()) st.add("ok");
        for (String s : st) b.append("<contact:status s=\"").append(s).append("\"/>");
        b.append("<contact:postalInfo type=\"").append(esc(k.type)).append("\">").append(el("contact:name", k.name))
                .append(el("contact:org", k.org)).append("<contact:addr>");
        for (String s : k.street) b.append(el("contact:street", s));
        b.append(el("contact:city", k.city)).append(el("contact:sp", k.sp)).append(el("contact:pc", k.pc)).append(el("contact:cc", k.cc))
                .append("</contact:addr></contact:postalInfo>").append(phone("contact:voice", k.voice, k.voiceX))
                .append(phone("contact:fax", k.fax, k.faxX)).append(el("contact:email", k.email)).append(el("contact:clID", k.clID))
                .append(el("contact:crID", k.crID)).append(el("contact:crDate", date(k.crDate)));
        if (k.upDate > 0) b.append(el("contact:upID", k.upID)).append(el("contact:upDate", date(k.upDate)));
        if (mine) b.append("<contact:authInfo>").append(el("contact:pw", k.pw)).append("</contact:authInfo>");
        Resp r = new Resp(1000).data(b.append("</contact:infData>").toString());
        r.ext = "<extcon:infData xmlns:extcon=\"" + EXTCON + "\">" + el("extcon:consentForPublishing", String.valueOf(k.consent))
                + (k.registrant ? "<extcon:registrant>" + el("extcon:nationalityCode", k.nat) + el("extcon:entityType", k.ent)
                + el("extcon:regCode", k.reg) + "</extcon:registrant>" : "") + "</extcon:infData>";
        return r;
    }
    static String phone(String tag, String v, String x) {
        return v == null ? "" : "<" + tag + (x == null ? "" : " x=\"" + esc(x) + "\"") + ">" + esc(v) + "</" + tag + ">";
    }

    /** Reads postalInfo/voice/fax/email/authInfo (from a create or a chg) into k; absent elements leave fields as they are. */
    static void readContact(Contact k, Element o) {
        Element pi = kid(o, "postalInfo"), a = kid(pi, "addr"), e;
        String v;
        if (pi != null && pi.hasAttribute("type")) k.type = pi.getAttribute("type");
        if ((v = txt(pi, "name")) != null) k.name = v;
        if ((v = txt(pi, "org")) != null) k.org = v.isEmpty() ? null : v;
        if (!kids(a, "street").isEmpty()) { k.street = new ArrayList<>(); for (Element s : kids(a, "street")) k.street.add(s.getTextContent().trim()); }
        if ((v = txt(a, "city")) != null) k.city = v;
        if ((v = txt(a, "sp")) != null) k.sp = v.isEmpty() ? null : v;
        if ((v = txt(a, "pc")) != null) k.pc = v.isEmpty() ? null : v;
        if ((v = txt(a, "cc")) != null) k.cc = v.toUpperCase(Locale.ROOT);
        if ((e = kid(o, "voice")) != null) { v = e.getTextContent().trim(); k.voice = v.isEmpty() ? null : v; k.voiceX = e.hasAttribute("x") ? e.getAttribute("x") : null; }
        if ((e = kid(o, "fax")) != null) { v = e.getTextContent().trim(); k.fax = v.isEmpty() ? null : v; k.faxX = e.hasAttribute("x") ? e.getAttribute("x") : null; }
        if ((v = txt(o, "email")) != null) k.email = v;
        if ((v = pw(o)) != null) k.pw = v;
    }

    /** Reads the extcon create/update extension into k. */
    static void readContactExt(Contact k, Element ext) {
        Element cfp = desc(ext, "consentForPublishing"), reg = desc(ext, "registrant");
        if (cfp != null) k.consent = Set.of("true", "1").contains(cfp.getTextContent().trim());
        if (reg != null) {
            k.registrant = true;
            String v;
            if ((v = txt(reg, "nationalityCode")) != null) k.nat = v.toUpperCase(Locale.ROOT);
            if ((v = txt(reg, "entityType")) != null) k.ent = v;
            if ((v = txt(reg, "regCode")) != null) k.reg = v;
        }
    }

    static void checkContact(Contact k) {
        if (empty(k.name) || empty(k.city) || empty(k.cc) || empty(k.email)) throw fail(2003, cid(k.id), "name, city, cc and email are required");
        if (!k.cc.matches("[A-Z]{2}")) throw fail(2005, cid(k.id), "cc must be a two-letter country code");
        if (k.street.size() > 3) throw fail(2306, cid(k.id), "at most three street lines");
        if (k.registrant) {
            if (empty(k.nat) || empty(k.ent) || empty(k.reg)) throw fail(2003, cid(k.id), "nationalityCode, entityType and regCode are required for a registrant");
            if (!k.ent.matches("[1-7]")) throw fail(2004, cid(k.id), "entityType must be 1 to 7");
        }
    }

    private Resp cCreate(Registrar me, Element o, Element ext) {
        String id = txt(o, "id");
        if (empty(id)) throw fail(2003);
        if (id.length() < 3 || id.length() > 16) throw fail(2005, cid(id), "contact id must be 3 to 16 characters");
        if (contacts.containsKey(id.toUpperCase(Locale.ROOT))) throw fail(2302, cid(id), "Contact id is in use");
        Contact k = new Contact();
        k.id = id;
        readContact(k, o);
        readContactExt(k, ext);
        checkContact(k);
        k.roid = "C" + (++roidSeq) + "-ITNIC";
        k.clID = k.crID = me.id;
        k.crDate = System.currentTimeMillis();
        contacts.put(id.toUpperCase(Locale.ROOT), k);
        return new Resp(1000).data("<contact:creData xmlns:contact=\"" + CON + "\">" + el("contact:id", k.id)
                + el("contact:crDate", date(k.crDate)) + "</contact:creData>");
    }

    private Resp cUpdate(Registrar me, Element o, Element ext) {
        Contact k = ownContact(me, txt(o, "id"));
        Set<String> add = statusSet(kid(o, "add")), rem = statusSet(kid(o, "rem"));
        if (k.st.contains(UPD) && !rem.contains(UPD)) throw fail(2304, cid(k.id), "clientUpdateProhibited is set");
        Contact n = new Contact();      // apply to a copy, validate, then commit
        n.id = k.id; n.type = k.type; n.name = k.name; n.org = k.org; n.street = k.street; n.city = k.city; n.sp = k.sp; n.pc = k.pc;
        n.cc = k.cc; n.voice = k.voice; n.voiceX = k.voiceX; n.fax = k.fax; n.faxX = k.faxX; n.email = k.email; n.pw = k.pw;
        n.consent = k.consent; n.registrant = k.registrant; n.nat = k.nat; n.ent = k.ent; n.reg = k.reg;
        n.st = new LinkedHashSet<>(k.st);
        for (String s : rem) if (!n.st.remove(s)) throw fail(2303, "<contact:status xmlns:contact=\"" + CON + "\" s=\"" + esc(s) + "\"/>", "status not set");
        for (String s : add) {
            if (!CONTACT_CLIENT_ST.contains(s)) throw fail(2306, "<contact:status xmlns:contact=\"" + CON + "\" s=\"" + esc(s) + "\"/>", "not a client status");
            if (!n.st.add(s)) throw fail(2302, "<contact:status xmlns:contact=\"" + CON + "\" s=\"" + esc(s) + "\"/>", "status already set");
        }
        Element chg = kid(o, "chg");
        if (chg != null) readContact(n, chg);
        readContactExt(n, ext);
        checkContact(n);
        k.type = n.type; k.name = n.name; k.org = n.org; k.street = n.street; k.city = n.city; k.sp = n.sp; k.pc = n.pc; k.cc = n.cc;
        k.voice = n.voice; k.voiceX = n.voiceX; k.fax = n.fax; k.faxX = n.faxX; k.email = n.email; k.pw = n.pw; k.consent = n.consent;
        k.registrant = n.registrant; k.nat = n.nat; k.ent = n.ent; k.reg = n.reg; k.st = n.st;
        k.upID = me.id;
        k.upDate = System.currentTimeMillis();
        return new Resp(1000);
    }

    private Resp cDelete(Registrar me, Element o) {
        Contact k = ownContact(me, txt(o, "id"));
        if (k.st.contains(DEL)) throw fail(2304, cid(k.id), "clientDeleteProhibited is set");
        String by = linkedBy(k);
        if (by != null) throw fail(2305, cid(k.id), "Contact is linked to " + by);
        contacts.remove(k.id.toUpperCase(Locale.ROOT));
        return new Resp(1000);
    }

    static Set<String> statusSet(Element p) {
        Set<String> s = new LinkedHashSet<>();
        for (Element e : kids(p, "status")) s.add(e.getAttribute("s"));
        return s;
    }

    // ---- domains --------------------------------------------------------------------------
    static final String LABEL = "[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?";
    static boolean validName(String n) { return n.length() <= 253 && n.matches("(" + LABEL + "\\.)+it"); }
    static String lower(String s) { return s == null ? null : s.toLowerCase(Locale.ROOT); }

    private Domain domain(String name) {
        if (empty(name)) throw fail(2003);
        Domain d = domains.get(lower(name));
        if (d == null) throw new Fail(2303, dn(lower(name)), 9036, "Domain does not exist");
        return d;
    }

    private Domain ownDomain(Registrar me, String name) {
        Domain d = domain(name);
        if (!d.clID.equals(me.id)) throw new Fail(2202, dn(d.name), 9085, "Domain is not sponsored by you");
        return d;
    }

    static List<String> statuses(Domain d) {
        List<String> l = new ArrayList<>();
        if (d.rdEnd != null) l.add("pendingDelete");
        l.addAll(d.st);
        if (d.pendingTransfer()) l.add("pendingTransfer");
        if (l.isEmpty()) l.add("ok");
        return l;
    }

    private Resp dCheck(Element o) {
        List<Element> names = kids(o, "name");
        if (names.isEmpty()) throw fail(2003);
        StringBuilder b = new StringBuilder("<domain:chkData xmlns:domain=\"" + DOM + "\">");
        for (Element e : names) {
            String n = lower(e.getTextContent().trim());
            String why = !validName(n) ? "Invalid domain name" : domains.containsKey(n) ? "Domain exists" : null;
            b.append("<domain:cd><domain:name avail=\"").append(why == null ? 1 : 0).append("\">").append(esc(n)).append("</domain:name>")
                    .append(el("domain:reason", why)).append("</domain:cd>");
        }
        return new Resp(1000).data(b.append("</domain:chkData>").toString());
    }

    private Resp dInfo(Registrar me, Element o, Element ext) {
        Element ne = kid(o, "name");
        Domain d = domain(ne == null ? null : ne.getTextContent().trim());
        boolean mine = d.clID.equals(me.id);
        String pw = pw(o);
        if (!mine && (pw == null || !pw.equals(d.pw))) throw new Fail(2202, dn(d.name), 9001, "Domain is sponsored by another registrar");
        String hosts = ne.getAttribute("hosts");
        StringBuilder b = new StringBuilder("<domain:infData xmlns:domain=\"" + DOM + "\">").append(el("domain:name", d.name))
                .append(el("domain:roid", d.roid));
        for (String s : statuses(d)) b.append("<domain:status s=\"").append(s).append("\"/>");
        b.append(el("domain:registrant", d.registrant));
        for (String a : d.admin) b.append("<domain:contact type=\"admin\">").append(esc(a)).append("</domain:contact>");
        for (String t : d.tech) b.append("<domain:contact type=\"tech\">").append(esc(t)).append("</domain:contact>");
        if (!d.ns.isEmpty() && !hosts.equals("none") && !hosts.equals("sub")) {
            b.append("<domain:ns>");
            d.ns.forEach((h, addrs) -> {
                b.append("<domain:hostAttr>").append(el("domain:hostName", h));
                for (String[] a : addrs) b.append("<domain:hostAddr ip=\"").append(a[0]).append("\">").append(esc(a[1])).append("</domain:hostAddr>");
                b.append("</domain:hostAttr>");
            });
            b.append("</domain:ns>");
        }
        b.append(el("domain:clID", d.clID)).append(el("domain:crID", d.crID)).append(el("domain:crDate", date(d.crDate)));
        if (d.upDate > 0) b.append(el("domain:upID", d.upID)).append(el("domain:upDate", date(d.upDate)));
        b.append(el("domain:exDate", date(d.exDate)));
        if (d.trDate > 0) b.append(el("domain:trDate", date(d.trDate)));
        b.append("<domain:authInfo>").append(el("domain:pw", d.pw)).append("</domain:authInfo></domain:infData>");
        Resp r = new Resp(1000).data(b.toString());
        String rgp = d.rdEnd != null ? "redemptionPeriod" : d.arEnd != null ? "autoRenewPeriod" : null;
        if (rgp != null) r.ext = "<rgp:infData xmlns:rgp=\"" + RGP + "\"><rgp:rgpStatus s=\"" + rgp + "\"/></rgp:infData>";
        return r;
    }

    /** Parses domain:ns host attributes into target (hostName -> addresses); in-zone hosts need an address. */
    static void readNs(String domain, Element ns, Map<String, List<String[]>> target) {
        for (Element h : kids(ns, null)) {
            String name = lower(local(h).equals("hostObj") ? h.getTextContent().trim() : txt(h, "hostName"));
            if (empty(name)) throw fail(2003);
            if (!name.matches("(" + LABEL + "\\.)+[a-z0-9-]+")) throw fail(2005, host(name), "invalid host name");
            List<String[]> addrs = new ArrayList<>();
            for (Element a : kids(h, "hostAddr")) {
                String ip = a.hasAttribute("ip") ? a.getAttribute("ip") : "v4", v = a.getTextContent().trim();
                boolean ok = ip.equals("v4") ? v.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)")
                        : ip.equals("v6") && v.matches("[0-9A-Fa-f:.]{2,45}") && v.contains(":");
                if (!ok) throw fail(2005, host(name), "invalid address " + v);
                addrs.add(new String[]{ip, v});
            }
            if (addrs.isEmpty() && (name.equals(domain) || name.endsWith("." + domain))) throw fail(2003, host(name), "a host inside the domain needs an address");
            if (target.containsKey(name)) throw fail(2302, host(name), "name server already present");
            target.put(name, addrs);
        }
    }

    /** Reads domain:contact elements of a create/add/rem into the admin and tech lists. */
    private void readContacts(Element p, List<String> admin, List<String> tech, boolean remove) {
        for (Element c : kids(p, "contact")) {
            String type = c.getAttribute("type"), id = c.getTextContent().trim();
            List<String> l = type.equals("admin") ? admin : type.equals("tech") ? tech : null;
            String v = "<domain:contact xmlns:domain=\"" + DOM + "\" type=\"" + esc(type) + "\">" + esc(id) + "</domain:contact>";
            if (l == null) throw fail(2306, v, "contact type must be admin or tech");
            if (remove) { if (!l.removeIf(x -> x.equalsIgnoreCase(id))) throw fail(2303, v, "contact not associated"); continue; }
            Contact k = contact(id);
            if (has(l, id)) throw fail(2302, v, "contact already associated");
            l.add(k.id);
        }
    }

    private Resp dCreate(Registrar me, Element o) {
        String name = lower(txt(o, "name"));
        if (empty(name)) throw fail(2003);
        if (!validName(name)) throw fail(2005, dn(name), "Invalid domain name");
        if (domains.containsKey(name)) throw fail(2302, dn(name), "Domain exists");
        long term = expiry;
        Element per = kid(o, "period");
        if (per != null) {
            int n;
            try { n = Integer.parseInt(per.getTextContent().trim()); } catch (NumberFormatException e) { throw fail(2005); }
            String unit = per.hasAttribute("unit") ? per.getAttribute("unit") : "y";
            if (!unit.equals("y") && !unit.equals("m")) throw fail(2005);
            if (n < 1 || n > (unit.equals("y") ? 10 : 120)) throw fail(2004, dn(name), "period out of range");
            term = unit.equals("y") ? n * expiry : n * expiry / 12;
        }
        Domain d = new Domain();
        d.name = name;
        readNs(name, kid(o, "ns"), d.ns);
        String reg = txt(o, "registrant");
        if (empty(reg)) throw fail(2003, dn(name), "registrant is required");
        d.registrant = contact(reg).id;
        readContacts(o, d.admin, d.tech, false);
        if (d.admin.isEmpty() || d.tech.isEmpty()) throw fail(2003, dn(name), "an admin and a tech contact are required");
        d.pw = pw(o);
        if (empty(d.pw)) throw fail(2003, dn(name), "authInfo is required");
        d.roid = "D" + (++roidSeq) + "-ITNIC";
        d.clID = d.crID = me.id;
        d.crDate = System.currentTimeMillis();
        d.exDate = d.crDate + term;
        domains.put(name, d);
        return new Resp(1000).data("<domain:creData xmlns:domain=\"" + DOM + "\">" + el("domain:name", name)
                + el("domain:crDate", date(d.crDate)) + el("domain:exDate", date(d.exDate)) + "</domain:creData>");
    }

    private Resp dUpdate(Registrar me, Element o, Element ext) {
        Domain d = ownDomain(me, txt(o, "name"));
        Element add = kid(o, "add"), rem = kid(o, "rem"), chg = kid(o, "chg"), restore = desc(ext, "restore");
        if (restore != null && !"request".equals(restore.getAttribute("op"))) throw fail(2102, dn(d.name), "only restore op=\"request\" is supported");
        Set<String> addSt = statusSet(add), remSt = statusSet(rem);
        if (d.st.contains(UPD) && !remSt.contains(UPD)) throw fail(2304, dn(d.name), "clientUpdateProhibited is set");
        if (d.pendingTransfer()) throw fail(2304, dn(d.name), "pendingTransfer");
        if (restore != null && d.rdEnd == null) throw fail(2304, dn(d.name), "Domain is not in redemptionPeriod");
        if (restore == null && d.rdEnd != null && (!kids(add, null).isEmpty() || !kids(chg, null).isEmpty() || kids(rem, null).size() > remSt.size()))
            throw fail(2304, dn(d.name), "pendingDelete: only client statuses can be removed");
        // apply to copies, validate, then commit
        LinkedHashSet<String> st = new LinkedHashSet<>(d.st);
        List<String> admin = new ArrayList<>(d.admin), tech = new ArrayList<>(d.tech);
        LinkedHashMap<String, List<String[]>> ns = new LinkedHashMap<>(d.ns);
        for (String s : remSt) if (!st.remove(s)) throw fail(2303, "<domain:status xmlns:domain=\"" + DOM + "\" s=\"" + esc(s) + "\"/>", "status not set");
        readContacts(rem, admin, tech, true);
        for (Element h : kids(kid(rem, "ns"), null)) {
            String hn = lower(local(h).equals("hostObj") ? h.getTextContent().trim() : txt(h, "hostName"));
            if (hn == null || ns.remove(hn) == null) throw fail(2303, host(String.valueOf(hn)), "name server not present");
        }
        for (String s : addSt) {
            String v = "<domain:status xmlns:domain=\"" + DOM + "\" s=\"" + esc(s) + "\"/>";
            if (!DOMAIN_CLIENT_ST.contains(s)) throw fail(2306, v, "not a client status");
            if (!st.add(s)) throw fail(2302, v, "status already set");
        }
        readContacts(add, admin, tech, false);
        readNs(d.name, kid(add, "ns"), ns);
        String reg = d.registrant, pw = d.pw, v;
        if ((v = txt(chg, "registrant")) != null) { if (v.isEmpty()) throw fail(2003, dn(d.name), "registrant is required"); reg = contact(v).id; }
        if (kid(chg, "authInfo") != null) { pw = pw(chg); if (empty(pw)) throw fail(2003, dn(d.name), "authInfo is empty"); }
        if (admin.isEmpty() || tech.isEmpty()) throw fail(2308, dn(d.name), "a domain needs at least one admin and one tech contact");
        d.st = st; d.admin = admin; d.tech = tech; d.ns = ns; d.registrant = reg; d.pw = pw;
        if (restore != null) d.rdEnd = null;
        d.upID = me.id;
        d.upDate = System.currentTimeMillis();
        return new Resp(1000);
    }

    private Resp dDelete(Registrar me, Element o) {
        Domain d = ownDomain(me, txt(o, "name"));
        if (d.rdEnd != null) throw fail(2304, dn(d.name), "Domain is already pendingDelete");
        if (d.st.contains(DEL)) throw fail(2304, dn(d.name), "clientDeleteProhibited is set");
        if (d.pendingTransfer()) throw fail(2304, dn(d.name), "pendingTransfer");
        d.rdEnd = System.currentTimeMillis() + rdPeriod;
        d.arEnd = null;
        return new Resp(1001);
    }

    // ---- transfers ------------------------------------------------------------------------
    static String trnData(Domain d) {
        Transfer t = d.tr;
        return "<domain:trnData xmlns:domain=\"" + DOM + "\">" + el("domain:name", d.name) + el("domain:trStatus", t.status)
                + el("domain:reID", t.reID) + el("domain:reDate", date(t.reDate)) + el("domain:acID", t.acID)
                + el("domain:acDate", date(t.acDate)) + el("domain:exDate", date(d.exDate)) + "</domain:trnData>";
    }

    private Resp transfer(Registrar me, String op, Element o, Element ext) {
        Domain d = domain(txt(o, "name"));
        String pw = pw(o);
        long now = System.currentTimeMillis();
        Transfer t = d.tr;
        switch (op) {
            case "request": {
                if (d.clID.equals(me.id)) throw fail(2106, dn(d.name), "Domain is already sponsored by you");
                if (d.pendingTransfer()) throw fail(2300, dn(d.name), "pendingTransfer");
                if (d.rdEnd != null) throw fail(2304, dn(d.name), "pendingDelete");
                if (d.st.contains(TRF)) throw fail(2304, dn(d.name), "clientTransferProhibited is set");
                if (pw == null || !pw.equals(d.pw)) throw fail(2202, dn(d.name), "Invalid authInfo");
                Element trade = desc(ext, "transferTrade");
                t = new Transfer();
                if (trade != null) {
                    String nr = txt(trade, "newRegistrant");
                    if (empty(nr)) throw fail(2003, dn(d.name), "newRegistrant is required for a trade");
                    Contact k = contact(nr);
                    if (!k.clID.equals(me.id)) throw fail(2201, cid(k.id), "newRegistrant is sponsored by another registrar");
                    t.newReg = k.id;
                    Element np = desc(kid(trade, "newAuthInfo"), "pw");
                    if (np != null && !np.getTextContent().trim().isEmpty()) t.newPw = np.getTextContent().trim();
                }
                t.reID = me.id; t.acID = d.clID; t.status = "pending"; t.reDate = t.acDate = now;
                d.tr = t;
                queue(t.acID, now, "Domain transfer requested", trnData(d), null);
                return new Resp(1001).data(trnData(d));
            }
            case "query":
                if (t == null) throw fail(2301, dn(d.name), "no transfer has been requested");
                if (!me.id.equals(t.reID) && !me.id.equals(t.acID) && !me.id.equals(d.clID) && (pw == null || !pw.equals(d.pw)))
                    throw fail(2201, dn(d.name), "not a party to the transfer");
                return new Resp(1000).data(trnData(d));
            case "approve": case "reject": case "cancel": {
                if (!d.pendingTransfer()) throw fail(2301, dn(d.name), "no transfer is pending");
                boolean cancel = op.equals("cancel");
                if (!me.id.equals(cancel ? t.reID : t.acID)) throw fail(2201, dn(d.name), cancel ? "only the requesting registrar may cancel" : "only the sponsoring registrar may " + op);
                t.acDate = now;
                if (op.equals("approve")) {
                    t.status = "clientApproved";
                    d.clID = t.reID;
                    d.st.clear();
                    d.trDate = now;
                    if (t.newReg != null) d.registrant = t.newReg;
                    if (t.newPw != null) d.pw = t.newPw;
                    queue(t.acID, now, "Domain transfer approved", trnData(d), null);
                    queue(t.reID, now, "Domain transfer approved", trnData(d), null);
                } else if (op.equals("reject")) {
                    t.status = "clientRejected";
                    queue(t.reID, now, "Domain transfer rejected", trnData(d), null);
                } else {
                    t.status = "clientCancelled";
                    queue(t.acID, now, "Domain transfer cancelled", trnData(d), null);
                }
                return new Resp(1000).data(trnData(d));
            }
            default:
                throw fail(empty(op) ? 2003 : 2005);
        }
    }
}
