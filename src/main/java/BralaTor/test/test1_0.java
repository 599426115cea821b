/*
 * Runs a fixed chain of 41 EPP steps against one server address and reports each outcome to the
 * panel. Two Client objects keep separate sessions: client1 logs in with the A credentials and
 * client2 with the B credentials. The steps alternate between them, so one session acts on objects
 * that the other created or transferred. The volatile cursor lastTestOK gates the chain: a step
 * runs only when the cursor equals the previous step's number, and a passed step raises it.
 * startFromTest sets the cursor and releases one pass of run(), and updateParameters must supply
 * credentials before a pass reaches a login.
 */
package BralaTor.test;

import BralaTor.config.EPPparams;
import BralaTor.logger;

import it.nic.epp.client.commands.converters.AbstractHostsConverter;
import it.nic.epp.client.commands.query.ContactCheck;
import it.nic.epp.client.commands.query.ContactInfo;
import it.nic.epp.client.commands.query.DomainCheck;
import it.nic.epp.client.commands.query.DomainInfo;
import it.nic.epp.client.commands.query.Poll;
import it.nic.epp.client.commands.session.Login;
import it.nic.epp.client.commands.session.Logout;
import it.nic.epp.client.commands.transform.ContactCreate;
import it.nic.epp.client.commands.transform.ContactDelete;
import it.nic.epp.client.commands.transform.ContactUpdate;
import it.nic.epp.client.commands.transform.DomainCreate;
import it.nic.epp.client.commands.transform.DomainDelete;
import it.nic.epp.client.commands.transform.DomainTransfer;
import it.nic.epp.client.commands.transform.DomainUpdate;
import it.nic.epp.client.exceptions.EppSchemaException;
import it.nic.epp.client.httpClient.Client;
import it.nic.epp.client.responses.HttpBaseResponse;
import it.nic.epp.client.responses.HttpGreeting;
import it.nic.epp.client.responses.ext.DomainInfoResponseExt;
import it.nic.epp.client.responses.resData.ContactCheckResponseResData;
import it.nic.epp.client.responses.resData.DomainInfoResponseResData;
import it.nic.epp.client.responses.resData.DomainTransferResponseResData;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketException;

import org.apache.commons.httpclient.URI;
import org.apache.xmlbeans.XmlException;

/**************************************************************************************************
 * TEST 1.0
 *  Le sessioni EPP eseguono i comandi di test da manuale operativo con relativo output atteso
 ***************************************************************************************************/

public class test1_0 extends test_it
{
    /**
     * Receives log text, step numbers and warning codes from run(), addLog, setLastTestOK and
     * startFromTest.
     */
    private test testPanel;

    /**
     * Kept from the constructor, which builds both URIs below from this same address.
     */
    private String serverAddress;

    /**
     * The A credentials drive client1 and the B credentials drive client2; all four are null until
     * updateParameters is called.
     */
    private String useridREGA, useridREGB;
    /**
     * passwordREGA is also overwritten by TEST 4 after a successful password change, so it may no
     * longer match what updateParameters supplied.
     */
    private String passwordREGA, passwordREGB;

    /**
     * Two URI instances for the same address, one per Client, both built with the encoding read
     * from EPPparams.
     */
    URI serverURI;
    URI serverURI2;

    /**
     * client1 and client2 each keep their own session ID (see getCookie and setCookie), so the
     * chain can hold the A and B sessions open at the same time.
     */
    Client client1;
    Client client2;


    /**
     * Every contact ID, domain name and in-domain host name below is built as rnd plus a fixed
     * suffix, so all steps keep referring to the same objects whatever this prefix holds.
     */
    String rnd = "";           // prefisso per i nomi di contatti e domini

    /**
     * Number of the highest step that passed in the current chain. The -1 set by the constructor
     * matches no step block, and 0 makes the next pass start at the handshake. The field is
     * volatile, so a value written by startFromTest from another thread is seen by the loop.
     */
    private volatile int lastTestOK;
    /**
     * While set, run() starts no pass and only waits. run() sets it again as a pass begins, so a
     * startFromTest made during a pass gets a pass of its own.
     */
    private volatile boolean suspendTest;

    /**
     * Leaves the loop suspended with the cursor at -1, so nothing is sent until startFromTest is
     * called. The proxy goes to both clients or to neither, and only when host and port are both
     * non-empty. A non-numeric port makes Integer.parseInt throw NumberFormatException out of the
     * constructor.
     */
    public test1_0(test testPanel, String serverAddress) {
        this.testPanel = testPanel;
        lastTestOK = -1;    // si è fermato prima di iniziare
        suspendTest = true;
        this.serverAddress = serverAddress;

        // A failure building either URI is printed, and construction goes on to create the
        // clients.
        try   {
            serverURI = new URI(serverAddress, false, EPPparams.getParameter("EppClient.defaultEncoding"));
            serverURI2 = new URI(serverAddress, false, EPPparams.getParameter("EppClient.defaultEncoding"));
        } catch (Exception e)  {
            e.printStackTrace();
        }
        client1 = new Client(serverURI);
        client2 = new Client(serverURI2);
        // The proxy parameters are read again for each use rather than cached, so both clients get
        // the same host and port.
        if (EPPparams.getParameter("EppClient.proxyHost").length() > 0 && EPPparams.getParameter("EppClient.proxyPort").length() > 0)    {
            client1.setProxy(EPPparams.getParameter("EppClient.proxyHost"), Integer.parseInt(EPPparams.getParameter("EppClient.proxyPort")));
            client2.setProxy(EPPparams.getParameter("EppClient.proxyHost"), Integer.parseInt(EPPparams.getParameter("EppClient.proxyPort")));
        }
    }

    /**
     * Only stores the credentials and sends nothing. Calling it after TEST 4 passed puts back the
     * A password given here in place of the one TEST 4 set.
     */
    protected void updateParameters(String useridREGA, String passwordREGA, String useridREGB, String passwordREGB) {
        this.useridREGA = useridREGA;
        this.passwordREGA = passwordREGA;
        this.useridREGB = useridREGB;
        this.passwordREGB = passwordREGB;
    }

    /**
     * Loops until TEST 41 passes. Each time it finds suspendTest cleared, it sets the flag again
     * and makes one pass over the 41 step blocks in order. The blocks are chained by equality on
     * lastTestOK, so a pass runs from the step after the cursor up to the first step that does not
     * pass, and every later block is skipped. Example: startFromTest(19) makes the pass start at
     * TEST 20.
     */
    public void run() {
        testPanel.setWarning(1);

        // Set only after a pass ends with lastTestOK above 40; nothing else ends the loop.
        boolean exitFlag = false;
        HttpGreeting helloresponse = null;
        HttpBaseResponse response = null;
        // All CLIENT and SERVER command dumps go to this logger under the TEST tag, while addLog
        // carries only the short pass or fail lines to the panel.
        logger logger1 = new logger("TEST");
        // Carries a message-queue ID between steps. TEST 23 stores it for TEST 25, TEST 25
        // replaces it with the next ID for TEST 26, and TEST 30 clears and refills it.
        String msgQID = "";
        // Command and result variables are declared once and reused by later steps; across steps
        // only response, msgQID and passwordREGA carry values.
        Login login; Logout logout; Poll pollCmd; ContactCreate contactCreate;
        ContactUpdate contactUpdate; ContactInfo contactInfo; ContactDelete contactDelete;
        DomainCheck domainCheck; DomainCreate domainCreate; DomainInfo domainInfo;
        DomainUpdate domainUpdate; DomainTransfer domainTransfer; DomainDelete domainDelete;
        ContactCheck contactCheck; boolean check5ok; ContactCheckResponseResData resData;
        ContactCheckResponseResData resData2; DomainInfoResponseResData domainInfoResData;
        DomainInfoResponseExt domainInfoExt; boolean check24_2ok; DomainTransferResponseResData TRresData;

        addLog("MODULO TEST VER. 1.0 INIZIALIZZATO!\n\n");

        // With suspendTest set, the body does nothing and control falls through to the one-second
        // sleep below, so a suspended loop checks the flag once a second.
        while (!exitFlag) {
            if (suspendTest )  {
                // Non eseguo nulla
            }   else  {    // esecuzione test
                suspendTest = true;
                // The outer catch handles an IOException or XmlException that escapes a step's own
                // handler. Any such exception skips the rest of the pass and leaves lastTestOK at
                // the last passed step.
                try {
                    // TEST 1 passes only when the hello exchange returns HTTP status 200; any
                    // other status leaves the cursor at 0.
                    if (lastTestOK == 0) {
                        addLog("TEST  1 ( 1.0) - HANDSHAKE: ");
                        // Only NoRouteToHostException and SocketException get the "server not
                        // ready yet" text here. Other IOExceptions from sendHello reach the outer
                        // catch and end the pass.
                        try {
                            helloresponse = client1.sendHello();
                            logger1.logmessage("TEST  1 (1.0) - HANDSHAKE: " + helloresponse.toString());
                            if (helloresponse.getHttpStatusCode() == 200) {
                                    addLog("SUPERATO!;\n");
                                    setLastTestOK(1);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (NoRouteToHostException ex) {
                            addLog("NON SUPERATO! SERVER NON DISPONIBILE!\n");
                            addLog("\n******************************************\n");
                            addLog("NIENTE PAURA!! Probabilmente siete stati solo un pò precipitosi\n");
                            addLog("e non è ancora arrivata l'ora di inizio del test!\n");
                            addLog("Attendete qualche minuto e premete il tasto \"Riavvia Test\"\n");
                            addLog("(se invece siete in ritardo allora dovrete riprendere un nuovo appuntamento).\n");
                        } catch (SocketException ex) {
                            addLog("NON SUPERATO! SERVER NON DISPONIBILE!\n");
                            addLog("\n******************************************\n");
                            addLog("NIENTE PAURA!! Probabilmente siete stati solo un pò precipitosi\n");
                            addLog("e non è ancora arrivata l'ora di inizio del test!\n");
                            addLog("Attendete qualche minuto e premete il tasto \"Riavvia Test\"\n");
                            addLog("(se invece siete in ritardo allora dovrete riprendere un nuovo appuntamento).\n");
                        }
                    }
                    // Opens the A session on client1 with the current passwordREGA; the session
                    // lasts until the logout in TEST 3.
                    if (lastTestOK==1) {
                        addLog("TEST  2 ( 2.0) - AUTENTICAZIONE: ");
                        try {
                            login = new Login(useridREGA, passwordREGA);
                            logger1.logmessage("CLIENT: " + login.toString() + "\n");
                            response = client1.sendCommand(login);

                            logger1.logmessage("SERVER: " + response.toString());
                            // From this step on, isSuccessfully decides each step. A failed login
                            // leaves the cursor at 1, so startFromTest(1) retries it.
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(2);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Logs client1 out so that the next step can log in again and change the
                    // password in the same command.
                    if (lastTestOK==2) {
                        addLog("TEST  3 ( 3.1) - CAMBIO PASSWORD (LOGOUT): ");
                        try {
                            logout = new Logout();
                            logger1.logmessage("CLIENT: " + logout.toString() + "\n");
                            response = client1.sendCommand(logout);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(3);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Runs only after TEST 3 has logged client1 out; it logs in with the current
                    // password and asks for the new one at once.
                    if (lastTestOK==3) {
                        addLog("TEST  4 ( 3.2) - CAMBIO PASSWORD (LOGIN/CAMBIOPWD): ");
                        try {
                            login = new Login(useridREGA, passwordREGA);
                            // Once the server accepts the new password, passwordREGA takes it, so
                            // a later Login built from passwordREGA sends the new value.
                            login.setNewPW("bar-FOO-A");
                            logger1.logmessage("CLIENT: " + login.toString() + "\n");
                            response = client1.sendCommand(login);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                passwordREGA = "bar-FOO-A";
                                addLog("SUPERATO!\n");
                                setLastTestOK(4);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Expects an empty queue. A successful reply with a non-zero message count
                    // fails the step and reports the count it found.
                    if (lastTestOK==4) {
                        addLog("TEST  5 ( 4.0) - POLLING: ");
                        try {
                            pollCmd = new Poll();
                            pollCmd.setReq();
                            logger1.logmessage("CLIENT: " + pollCmd.toString() + "\n");
                            response = client1.sendCommand(pollCmd);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                if (response.getMsgQCount()==0)  {
                                    addLog("SUPERATO!\n");
                                    setLastTestOK(5);
                                }
                                else   {
                                    addLog("NON SUPERATO! (Attesi 0 messaggi, rilevati " + response.getMsgQCount() + "\n");
                                }
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Checks the five IDs that TEST 7 to 11 then create. The step passes only if
                    // every returned entry is available, so an ID still present from an earlier
                    // run fails it. An empty result list leaves check5ok true and passes.
                    if (lastTestOK==5) {
                        addLog("TEST  6 ( 5.0) - CONTROLLO DISPONIBILITA CONTACT-ID: ");
                        try {
                            contactCheck = new ContactCheck();
                            contactCheck.addId(rnd + "AA100");
                            contactCheck.addId(rnd + "BB100");
                            contactCheck.addId(rnd + "CC001");
                            contactCheck.addId(rnd + "DD001");
                            contactCheck.addId(rnd + "EE100");
                            logger1.logmessage("CLIENT: " + contactCheck.toString() + "\n");
                            response = client1.sendCommand(contactCheck);
                            logger1.logmessage("SERVER: " + response.toString());
                            check5ok = true;
                            if (response.isSuccessfully()) {
                                // The cast expects contact-check result data. A
                                // ClassCastException, or a NullPointerException from a missing
                                // result, falls into the catch below and fails the step.
                                resData = (ContactCheckResponseResData) response.getResponseResData();
                                // One unavailable ID is enough to fail the step, and the loop
                                // still walks the remaining entries.
                                for (int i = 0; i < resData.getChkSize(); i++) {
                                    if (!(resData.getChkAvail(i))) {
                                        check5ok = false;
                                    }
                                }
                            } else {
                                check5ok = false;
                            }
                            if (check5ok) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(6);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // TEST 7 to 9 create AA100, BB100 and EE100 with the registrant extension,
                    // each with a different numeric second argument. TEST 10 and 11 create CC001
                    // and DD001 without it.
                    if (lastTestOK==6) {
                        addLog("TEST  7 ( 6.1) - CREAZIONE CONTATTI - AA100: ");
                        try {
                            contactCreate = new ContactCreate(rnd + "AA100","Arnoldo Asso","viale Garibaldi 23","PI","56100","Pisa","IT","+39.050112112","arnoldo@asso.it",true);
                            contactCreate.setAuthInfo("1BAR-foo");
                            contactCreate.setFax("+39.050113113");
                            contactCreate.setOrg("Arnoldo Asso");
                            contactCreate.setExtRegistrant("IT", 1, "SSARLD69A01G702E");
                            logger1.logmessage("CLIENT: " + contactCreate.toString() + "\n");
                            response = client1.sendCommand(contactCreate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(7);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    if (lastTestOK==7) {
                        addLog("TEST 8 ( 6.2) - CREAZIONE CONTATTI - BB100: ");
                        try {
                            contactCreate = new ContactCreate(rnd + "BB100","Carlo Verdi","via Deposito 23","LI","57100","Livorno","IT","+39.0586313131","rossi@bandabassotti.it",true);
                            contactCreate.setAuthInfo("2fooBAR");
                            contactCreate.setFax("+39.0586313313");
                            contactCreate.setOrg("Banda Bassotti S.p.A.");
                            contactCreate.setExtRegistrant("IT", 2, "12345678910");
                            logger1.logmessage("CLIENT: " + contactCreate.toString() + "\n");
                            response = client1.sendCommand(contactCreate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(8);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    if (lastTestOK==8) {
                        addLog("TEST  9 ( 6.3) - CREAZIONE CONTATTI - EE100: ");
                        try {
                            // EE100 becomes the registrant of test1.it in TEST 19, and TEST 28
                            // later copies this contact's data for HH100.
                            contactCreate = new ContactCreate(rnd + "EE100","Mario Lenzi","via Energy 10","CT","95094","Acireale","IT","+39.095999999","info@saveenergy.it",true);
                            contactCreate.setAuthInfo("h2o-N2");
                            contactCreate.setFax("+39.095888888");
                            contactCreate.setOrg("Associazione Energia Economica");
                            contactCreate.setExtRegistrant("IT", 4, "33300022200");
                            logger1.logmessage("CLIENT: " + contactCreate.toString() + "\n");
                            response = client1.sendCommand(contactCreate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(9);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // CC001 becomes the tech contact of test1.it in TEST 15.
                    if (lastTestOK==9) {
                        addLog("TEST 10 ( 7.1) - CREAZIONE CONTATTI - CC001: ");
                        try {
                            contactCreate = new ContactCreate(rnd + "CC001","Corrado Camel","viale Arno 11","PI","56100","Pisa","IT","+39.050111222","glass@mineralwater.it",true);
                            contactCreate.setAuthInfo("Water-2008");
                            contactCreate.setFax("+39.0503222111");
                            contactCreate.setOrg("Minerali srl");
                            logger1.logmessage("CLIENT: " + contactCreate.toString() + "\n");
                            response = client1.sendCommand(contactCreate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(10);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // DD001 is both admin and tech contact of test-one.it in TEST 16.
                    if (lastTestOK==10) {
                        addLog("TEST 11 ( 7.2) - CREAZIONE CONTATTI - DD001: ");
                        try {
                            contactCreate = new ContactCreate(rnd + "DD001","Donald Duck","Warehouse street 1","London","20010","London","GB","+44.2079696010","donald@duck.uk",true);
                            contactCreate.setAuthInfo("Money-08");
                            contactCreate.setFax("+44.2079696620");
                            contactCreate.setOrg("Warehouse Ltd");
                            logger1.logmessage("CLIENT: " + contactCreate.toString() + "\n");
                            response = client1.sendCommand(contactCreate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(11);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Changes only the voice number of AA100. TEST 13 then reads the contact back
                    // and checks nothing beyond command success.
                    if (lastTestOK==11) {
                        addLog("TEST 12 ( 8.0) - MODIFICA CONTATTO - AA100: ");
                        try {
                            contactUpdate = new ContactUpdate(rnd + "AA100");
                            contactUpdate.setVoice("+39.050222222");
                            logger1.logmessage("CLIENT: " + contactUpdate.toString() + "\n");
                            response = client1.sendCommand(contactUpdate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(12);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    if (lastTestOK==12) {
                        addLog("TEST 13 ( 9.0) - INFO CONTATTO - AA100: ");
                        try {
                            contactInfo = new ContactInfo(rnd + "AA100");
                            logger1.logmessage("CLIENT: " + contactInfo.toString() + "\n");
                            response = client1.sendCommand(contactInfo);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(13);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Unlike TEST 6, command success alone passes this step, and the availability
                    // flags for the two names are not read.
                    if (lastTestOK==13) {
                        addLog("TEST 14 (10.0) - VERIFICA DISPONIBILITA DOMINI: ");
                        try {
                            domainCheck = new DomainCheck();
                            domainCheck.addName(rnd + "test1.it");
                            domainCheck.addName(rnd + "test-one.it");
                            logger1.logmessage("CLIENT: " + domainCheck.toString() + "\n");
                            response = client1.sendCommand(domainCheck);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(14);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Builds test1.it with AA100 as registrant and admin, CC001 as tech, and two
                    // name servers inside the domain itself, each with an IPv4 address. The index
                    // passed to addHostAttrAddr is 0 after the first name and 1 after the second.
                    if (lastTestOK==14) {
                        addLog("TEST 15 (11.1) - CREAZIONE DOMINIO - test1.it: ");
                        try {
                            domainCreate = new DomainCreate(rnd + "test1.it");
                            domainCreate.setRegistrant(rnd + "AA100");
                            domainCreate.addAdmin(rnd + "AA100");
                            domainCreate.addTech(rnd + "CC001");
                            domainCreate.addHostAttrName("ns1." + rnd + "test1.it");
                            domainCreate.addHostAttrAddr(0, "192.168.10.100", AbstractHostsConverter.HostIpType.V_4);
                            domainCreate.addHostAttrName("ns2." + rnd + "test1.it");
                            domainCreate.addHostAttrAddr(1, "192.168.11.200", AbstractHostsConverter.HostIpType.V_4);
                            // This auth code is replaced by new-WWWtest-it in TEST 19.
                            domainCreate.setAuthInfo("WWWtest-it");
                            logger1.logmessage("CLIENT: " + domainCreate.toString() + "\n");
                            response = client1.sendCommand(domainCreate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(15);
                            }
                            else   {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // test-one.it uses two outside name servers with no addresses. Its auth code
                    // WWWtest-one is sent again by TEST 29 and TEST 31.
                    if (lastTestOK==15) {
                        addLog("TEST 16 (11.2) - CREAZIONE DOMINIO - test-one.it: ");
                        try {
                            domainCreate = new DomainCreate(rnd + "test-one.it");
                            domainCreate.setRegistrant(rnd + "BB100");
                            domainCreate.addAdmin(rnd + "DD001");
                            domainCreate.addTech(rnd + "DD001");
                            domainCreate.addHostAttrName("ns1.foo.com");
                            domainCreate.addHostAttrName("ns2.bar.com");
                            domainCreate.setAuthInfo("WWWtest-one");
                            logger1.logmessage("CLIENT: " + domainCreate.toString() + "\n");
                            response = client1.sendCommand(domainCreate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(16);
                            }
                            else   {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Reads test1.it back; only command success is checked, not the returned
                    // fields.
                    if (lastTestOK==16) {
                        addLog("TEST 17 (12.0) - VERIFICA INFORMAZIONI DOMINIO: ");
                        try {
                            domainInfo = new DomainInfo();
                            domainInfo.setName(rnd + "test1.it");
                            logger1.logmessage("CLIENT: " + domainInfo.toString() + "\n");
                            response = client1.sendCommand(domainInfo);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(17);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Removes the second in-domain name server from TEST 15 and adds an outside
                    // one. The removed name must match the one TEST 15 built with the same rnd.
                    if (lastTestOK==17) {
                        addLog("TEST 18 (13.0) - MODIFICA DOMINIO - test1.it: ");
                        try {
                            domainUpdate = new DomainUpdate(rnd + "test1.it");
                            domainUpdate.addHostAttrNameToRem("ns2." + rnd + "test1.it");
                            domainUpdate.addHostAttrNameToAdd("ns2.head1.com");
                            logger1.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
                            response = client1.sendCommand(domainUpdate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(18);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Sets the registrant to EE100 and the auth code to new-WWWtest-it in one
                    // update. TEST 21, 22 and 24 send this same auth code, so all four must change
                    // together.
                    if (lastTestOK==18) {
                        addLog("TEST 19 (14.0) - CAMBIO REGISTRANT - test1.it: ");
                        try {
                            domainUpdate = new DomainUpdate(rnd + "test1.it");
                            domainUpdate.setAuthInfo("new-WWWtest-it");
                            domainUpdate.setRegistrant(rnd + "EE100");
                            logger1.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
                            response = client1.sendCommand(domainUpdate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(19);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // The first command on client2, opening the B session that every later client2
                    // step uses.
                    if (lastTestOK==19) {
                        addLog("TEST 20 (15.0) - LOGIN COME REGISTRAR-B: ");
                        try {
                            Login login2 = new Login(useridREGB, passwordREGB);
                            logger1.logmessage("CLIENT: " + login2.toString() + "\n");
                            response = client2.sendCommand(login2);
                            logger1.logmessage("SERVER: " + response.toString());
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(20);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // B asks through client2 to take over test1.it, sending the auth code set in
                    // TEST 19.
                    if (lastTestOK==20) {
                        addLog("TEST 21 (16.1) - CAMBIO REGISTRAR:Richiesta - test1.it: ");
                        try {
                            domainTransfer = new DomainTransfer();
                            domainTransfer.setName(rnd + "test1.it");
                            domainTransfer.setTransferRequest();
                            domainTransfer.setAuthInfo("new-WWWtest-it");
                            logger1.logmessage("CLIENT: " + domainTransfer.toString() + "\n");
                            response = client2.sendCommand(domainTransfer);
                            logger1.logmessage("SERVER: " + response.toString());
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(21);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Passes only when the server reports the transfer status as exactly
                    // "pending". A null status throws a NullPointerException and fails the step in
                    // the catch.
                    if (lastTestOK==21) {
                        addLog("TEST 22 (16.2) - CAMBIO REGISTRAR:Query - test1.it: ");
                        try {
                            domainTransfer = new DomainTransfer();
                            domainTransfer.setName(rnd + "test1.it");
                            domainTransfer.setTransferQuery();
                            domainTransfer.setAuthInfo("new-WWWtest-it");
                            logger1.logmessage("CLIENT: " + domainTransfer.toString() + "\n");
                            response = client2.sendCommand(domainTransfer);
                            logger1.logmessage("SERVER: " + response.toString());
                            if (response.isSuccessfully()) {
                                TRresData = (DomainTransferResponseResData) response.getResponseResData();
                                if (TRresData.getTrStatus().equals("pending")) {
                                    addLog("SUPERATO!\n");
                                    setLastTestOK(22);
                                } else {
                                    addLog("NON SUPERATO!\n");
                                }
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // A polls its queue on client1. The queue ID is saved for the acknowledgement
                    // in TEST 25, and no message content is checked.
                    if (lastTestOK==22) {
                        addLog("TEST 23 (17.1) - CAMBIO REGISTRAR - POLL: ");
                        try {
                            pollCmd = new Poll();
                            pollCmd.setReq();
                            logger1.logmessage("CLIENT: " + pollCmd.toString() + "\n");
                            response = client1.sendCommand(pollCmd);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                // Taken only from a successful reply; after a failure msgQID keeps
                                // its previous value.
                                msgQID = response.getMsgQId();
                                addLog("SUPERATO!\n");
                                setLastTestOK(23);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // A approves on client1 the transfer that B requested on client2 in TEST 21.
                    if (lastTestOK==23) {
                        addLog("TEST 24 (17.2) - CAMBIO REGISTRAR - APPROVE: ");
                        try {
                            domainTransfer = new DomainTransfer();
                            domainTransfer.setName(rnd + "test1.it");
                            domainTransfer.setTransferApprove();
                            domainTransfer.setAuthInfo("new-WWWtest-it");
                            logger1.logmessage("CLIENT: " + domainTransfer.toString() + "\n");
                            response = client1.sendCommand(domainTransfer);
                            logger1.logmessage("SERVER: " + response.toString());
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(24);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Acknowledges the message saved by TEST 23 and takes the next queue ID from
                    // the same reply for TEST 26.
                    if (lastTestOK==24) {
                        addLog("TEST 25 (17.3) - CAMBIO REGISTRAR - ACK 1 MSG: ");
                        try {
                            Poll pollCmd2 = new Poll();
                            try {
                                // A schema error is printed and rethrown, so the step's catch
                                // reports it as not passed and no command is sent.
                                pollCmd2.setAck(msgQID);
                            } catch (EppSchemaException ex) {
                                ex.printStackTrace();
                                throw ex;
                            }
                            logger1.logmessage("CLIENT: " + pollCmd2.toString() + "\n");
                            response = client1.sendCommand(pollCmd2);
                            logger1.logmessage("SERVER: " + response.toString());
                            if (response.isSuccessfully()) {
                                // Replaces the ID just acknowledged with the one this reply
                                // reports, which TEST 26 acknowledges next.
                                msgQID = response.getMsgQId();
                                addLog("SUPERATO!\n");
                                setLastTestOK(25);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Acknowledges the second ID; any queue ID in this reply is not stored.
                    if (lastTestOK==25) {
                        addLog("TEST 26 (17.4) - CAMBIO REGISTRAR - ACK 2 MSG: ");
                        try {
                            Poll pollCmd3 = new Poll();
                            try {
                                pollCmd3.setAck(msgQID);
                            } catch (EppSchemaException ex) {
                                ex.printStackTrace();
                                throw ex;
                            }
                            logger1.logmessage("CLIENT: " + pollCmd3.toString() + "\n");
                            response = client1.sendCommand(pollCmd3);
                            logger1.logmessage("SERVER: " + response.toString());
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(26);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // B changes the auth code of test1.it through client2 after the approved
                    // transfer.
                    if (lastTestOK==26) {
                        addLog("TEST 27 (18.0) - MODIFICA AUTHINFO: ");
                        try {
                            domainUpdate = new DomainUpdate(rnd + "test1.it");
                            domainUpdate.setAuthInfo("B-1-test-09");
                            logger1.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
                            response = client2.sendCommand(domainUpdate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(27);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Creates HH100 through client2 with the same data and auth code as EE100, to
                    // be named in the trade request of TEST 29.
                    if (lastTestOK==27) {
                        addLog("TEST 28 (19.1) - TRANSFERTRADE - CREAZIONE CONTATTO - HH100: ");
                        try {
                            contactCreate = new ContactCreate(rnd + "HH100","Mario Lenzi","via Energy 10","CT","95094","Acireale","IT","+39.095999999","info@saveenergy.it",true);
                            contactCreate.setAuthInfo("h2o-N2");
                            contactCreate.setFax("+39.095888888");
                            contactCreate.setOrg("Associazione Energia Economica");
                            contactCreate.setExtRegistrant("IT", 4, "33300022200");
                            logger1.logmessage("CLIENT: " + contactCreate.toString() + "\n");
                            response = client2.sendCommand(contactCreate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(28);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Requests transfer of test-one.it to B together with a trade extension naming
                    // HH100.
                    if (lastTestOK==28) {
                        addLog("TEST 29 (19.2) - TRANSFERTRADE - RICHIESTA: ");
                        try {
                            domainTransfer = new DomainTransfer();
                            domainTransfer.setName(rnd + "test-one.it");
                            domainTransfer.setTransferRequest();
                            domainTransfer.setAuthInfo("WWWtest-one");
                            // Unlike TEST 25 and 26, a schema error here is only printed. The
                            // command is still logged and sent, and the step is judged on the
                            // server reply.
                            try {
                                domainTransfer.setExtTransferTrade(rnd + "HH100","http-aa007");
                            } catch (EppSchemaException ex) {
                                ex.printStackTrace();
                            }
                            logger1.logmessage("CLIENT: " + domainTransfer.toString() + "\n");
                            response = client2.sendCommand(domainTransfer);
                            logger1.logmessage("SERVER: " + response.toString());
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(29);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    if (lastTestOK==29) {
                        addLog("TEST 30 (20.1) - TRANSFERTRADE - POLL: ");
                        try {
                            pollCmd = new Poll();
                            pollCmd.setReq();
                            logger1.logmessage("CLIENT: " + pollCmd.toString() + "\n");
                            response = client1.sendCommand(pollCmd);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            // Cleared before the reply is read, so a failed poll leaves it empty
                            // rather than holding the ID from TEST 25.
                            msgQID = "";
                            if (response.isSuccessfully()) {
                                msgQID = response.getMsgQId();
                                addLog("SUPERATO!\n");
                                setLastTestOK(30);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // A approves the trade on client1 with the original test-one.it auth code from
                    // TEST 16.
                    if (lastTestOK==30) {
                        addLog("TEST 31 (20.2) - TRANSFERTRADE - APPROVE: ");
                        try {
                            domainTransfer = new DomainTransfer();
                            domainTransfer.setName(rnd + "test-one.it");
                            domainTransfer.setTransferApprove();
                            domainTransfer.setAuthInfo("WWWtest-one");
                            logger1.logmessage("CLIENT: " + domainTransfer.toString() + "\n");
                            response = client1.sendCommand(domainTransfer);
                            logger1.logmessage("SERVER: " + response.toString());
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(31);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // TEST 32 to 35 add a client update lock to test-one.it through client2,
                    // confirm it, remove it, and then confirm status "ok".
                    if (lastTestOK==31) {
                        addLog("TEST 32 (21.1) - GESTIONE STATI - AGGIUNTA VINCOLO: ");
                        try {
                            domainUpdate = new DomainUpdate(rnd + "test-one.it");
                            domainUpdate.addStatusToAdd(DomainUpdate.DomainUpdateStatusType.CLIENT_UPDATE_PROHIBITED);
                            logger1.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
                            response = client2.sendCommand(domainUpdate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(32);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    if (lastTestOK==32) {
                        addLog("TEST 33 (21.2) - GESTIONE STATI - DOMAIN INFO");
                        try {
                            domainInfo = new DomainInfo();
                            domainInfo.setName(rnd + "test-one.it");
                            logger1.logmessage("CLIENT: " + domainInfo.toString() + "\n");
                            response = client2.sendCommand(domainInfo);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                domainInfoResData = (DomainInfoResponseResData) response.getResponseResData();
                                // Only the first status in the reply is compared, so the step
                                // fails if the lock is present but not listed first.
                                if (domainInfoResData.getStatus(0).equals("clientUpdateProhibited")) {
                                    addLog("SUPERATO!\n");
                                    setLastTestOK(33);
                                } else {
                                    addLog("NON SUPERATO!\n");
                                }
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    if (lastTestOK==33) {
                        addLog("TEST 34 (21.3) - GESTIONE STATI - RIMOZIONE VINCOLO: ");
                        try {
                            domainUpdate = new DomainUpdate(rnd + "test-one.it");
                            domainUpdate.addStatusToRem(DomainUpdate.DomainUpdateStatusType.CLIENT_UPDATE_PROHIBITED);
                            logger1.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
                            response = client2.sendCommand(domainUpdate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(34);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Same read as TEST 33, now expecting "ok" at index 0 after the lock is
                    // removed.
                    if (lastTestOK==34) {
                        addLog("TEST 35 (21.4) - GESTIONE STATI - DOMAIN INFO: ");
                        try {
                            domainInfo = new DomainInfo();
                            domainInfo.setName(rnd + "test-one.it");
                            logger1.logmessage("CLIENT: " + domainInfo.toString() + "\n");
                            response = client2.sendCommand(domainInfo);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                domainInfoResData = (DomainInfoResponseResData) response.getResponseResData();
                                if (domainInfoResData.getStatus(0).equals("ok")) {
                                    addLog("SUPERATO!\n");
                                    setLastTestOK(35);
                                } else {
                                    addLog("NON SUPERATO!\n");
                                }
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Deletes test1.it through client2; TEST 37 then expects the domain held for
                    // redemption rather than gone.
                    if (lastTestOK==35) {
                        addLog("TEST 36 (22.1) - CANCELLAZIONE DOMINIO - DELETE: ");
                        try {
                            domainDelete = new DomainDelete(rnd + "test1.it");
                            logger1.logmessage("CLIENT: " + domainDelete.toString());
                            response = client2.sendCommand(domainDelete);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(36);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Passes only if status 0 is "pendingDelete" and the reply carries an
                    // extension whose first RGP status is "redemptionPeriod". A reply without the
                    // extension fails.
                    if (lastTestOK==36) {
                        addLog("TEST 37 (22.2) - CANCELLAZIONE DOMINIO - INFO: ");
                        try {
                            domainInfo = new DomainInfo();
                            domainInfo.setName(rnd + "test1.it");
                            logger1.logmessage("CLIENT: " + domainInfo.toString() + "\n");
                            response = client2.sendCommand(domainInfo);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                domainInfoResData = (DomainInfoResponseResData) response.getResponseResData();
                                if (domainInfoResData.getStatus(0).equals("pendingDelete")) {
                                    if (response.getResponseExtension()!=null)   {
                                        domainInfoExt = (DomainInfoResponseExt) response.getResponseExtension();
                                        if (domainInfoExt.getRgpStatus(0).equals("redemptionPeriod")) {
                                            addLog("SUPERATO!\n");
                                            setLastTestOK(37);
                                        } else {
                                            addLog("NON SUPERATO!\n");
                                        }
                                    } else {
                                        addLog("NON SUPERATO!\n");
                                    }
                                } else {
                                    addLog("NON SUPERATO!\n");
                                }
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Sends an RGP restore request, as a domain update on client2, for the domain
                    // deleted in TEST 36.
                    if (lastTestOK==37) {
                        addLog("TEST 38 (23.1) - RESTORE DOMINIO - RESTORE test1.it: ");
                        try {
                            domainUpdate = new DomainUpdate(rnd + "test1.it");
                            domainUpdate.setRgpRestoreRequest();
                            logger1.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
                            response = client2.sendCommand(domainUpdate);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(38);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Expects status 0 to be back to "ok" after the restore.
                    if (lastTestOK==38) {
                        addLog("TEST 39 (23.2) - RESTORE DOMINIO - INFO: ");
                        try {
                            domainInfo = new DomainInfo();
                            domainInfo.setName(rnd + "test1.it");
                            logger1.logmessage("CLIENT: " + domainInfo.toString() + "\n");
                            response = client2.sendCommand(domainInfo);
                            logger1.logmessage("SERVER: " + response.toString() + "\n");
                            if (response.isSuccessfully()) {
                                domainInfoResData = (DomainInfoResponseResData) response.getResponseResData();
                                if (domainInfoResData.getStatus(0).equals("ok")) {
                                    addLog("SUPERATO!\n");
                                    setLastTestOK(39);
                                } else {
                                    addLog("NON SUPERATO!\n");
                                }
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Deletes contact AA100 through client1, the session that created it in TEST
                    // 7.
                    if (lastTestOK==39) {
                        addLog("TEST 40 (24.1) - CANCELLAZIONE CONTATTO - DELETE: ");
                        try {
                            contactDelete = new ContactDelete(rnd + "AA100");
                            logger1.logmessage("CLIENT: " + contactDelete.toString() + "\n");
                            response = client1.sendCommand(contactDelete);
                            logger1.logmessage("SERVER: " + response.toString());
                            if (response.isSuccessfully()) {
                                addLog("SUPERATO!\n");
                                setLastTestOK(40);
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                    // Passes only if every entry of the check reports AA100 available again; as in
                    // TEST 6, an empty result list passes. Passing sets lastTestOK to 41, which
                    // ends the loop below.
                    if (lastTestOK==40) {
                        addLog("TEST 41 (24.2) - CANCELLAZIONE CONTATTO - CHECK: ");
                        try {
                            contactCheck = new ContactCheck();
                            contactCheck.addId(rnd + "AA100");
                            logger1.logmessage("CLIENT: " + contactCheck.toString() + "\n");
                            response = client1.sendCommand(contactCheck);
                            logger1.logmessage("SERVER: " + response.toString());
                            if (response.isSuccessfully()) {
                                check24_2ok = true;
                                if (response.isSuccessfully()) {
                                    resData2 = (ContactCheckResponseResData) response.getResponseResData();
                                    for (int i = 0; i < resData2.getChkSize(); i++) {
                                        if (!(resData2.getChkAvail(i))) {
                                            check24_2ok = false;
                                        }
                                    }
                                } else {
                                    check24_2ok = false;
                                }
                                if (check24_2ok) {
                                    addLog("SUPERATO!\n");
                                    setLastTestOK(41);
                                } else {
                                    addLog("NON SUPERATO!\n");
                                }
                            } else {
                                addLog("NON SUPERATO!\n");
                            }
                        } catch (Exception e) {
                            addLog("NON SUPERATO!\n");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlException e)  {
                    e.printStackTrace();
                }
            }
            // Only a passed TEST 41, which sets lastTestOK to 41, ends the loop. Otherwise the
            // pass is over and the loop checks once a second until startFromTest resumes from a
            // chosen step. A suspended loop never exits by itself.
            if (lastTestOK > 40) {
                // Reached once. exitFlag stops the while loop, and run() returns after printing to
                // standard output.
                addLog("ACCREDITAMENTO REGISTRO.IT SUPERATO CON SUCCESSO!");
                testPanel.setWarning(2);
                exitFlag=true;
            }
            else  {   // Aspetto che mi diano comandi
                try {
                    testPanel.setWarning(3);
                    // An interrupt only cuts one wait short; it is printed and the loop goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("FINE ESECUZIONE RUN");
    }

    /**
     * Each step sends its title and its result as separate fragments, and the newline in the
     * result text closes the line on the panel.
     */
    private void addLog(String msg) {
        testPanel.addLog(msg);
    }

    /**
     * Raises lastTestOK but never lowers it, then pauses three seconds. The pause follows every
     * passed step, so a full pass from the handshake spends at least 41 × 3 = 123 seconds
     * sleeping.
     */
    private void setLastTestOK(int lastTest)  {
        if (lastTest > lastTestOK) {
            lastTestOK = lastTest;
        }
        // The panel receives lastTest even when it is not above the cursor.
        testPanel.setLastTestOK(lastTest);
        try   {
            Thread.sleep(3000);
        } catch (Exception e)  {
            e.printStackTrace();
        }
    }

    /**
     * Sets lastTestOK directly, so unlike setLastTestOK it can move the chain back. 0 restarts
     * from the handshake, and a value N resumes at step N+1. It also clears suspendTest, which
     * run() sets again as the pass begins, so each call yields one pass.
     */
    protected void startFromTest(int lastTest) {
        lastTestOK = lastTest;
        suspendTest = false;
        testPanel.setWarning(1);
    }

    /**
     * Returns the session ID of client1 or client2 for clientid 1 or 2, and an empty string for
     * any other ID.
     */
    protected String getCookie(int clientid) {
        String returnValue = "";
        switch (clientid)   {
            case 1: returnValue = client1.getSessionID();
                break;
            case 2: returnValue = client2.getSessionID();
                break;
            default:
                break;
        }
        return returnValue;
    }

    /**
     * Stores a session ID in client1 or client2 for clientid 1 or 2; any other ID is ignored.
     */
    protected void setCookie(int clientid, String sessionID)   {
        switch (clientid)   {
            case 1: client1.setSessionID(sessionID);
                break;
            case 2: client2.setSessionID(sessionID);
                break;
            default:
                break;
        }
    }
}
