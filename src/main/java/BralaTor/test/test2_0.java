/*
 * Runs a fixed sequence of 42 EPP accreditation steps against one server, using two HTTP clients
 * that hold the sessions of registrar A (client1) and registrar B (client2). The constructor
 * builds both clients on the same address, with an optional proxy, and updateParameters supplies
 * the credentials. startFromTest sets the step to resume after and releases the run loop, which
 * otherwise polls once a second. Within a pass, step n runs only when lastTestOK equals n - 1, and
 * on success setLastTestOK raises the counter so the next step runs in the same pass; a failure
 * leaves it unchanged and no later step matches. Many steps depend on contacts, domains,
 * passwords, auth codes or queue message ids produced by earlier ones, so their order must be
 * kept.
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

public class test2_0 extends test_it { 
	/**
	 * Receives the short pass/fail text, the warning code (1 when a run starts or resumes, 2 on
	 * completion, 3 while waiting) and each passed step number.
	 */
	private test testPanel;
	
	/**
	 * Read only by the constructor, which parses it into the two URIs.
	 */
	private String serverAddress;
	/**
	 * Registrar A's credentials are used only with client1 and registrar B's only with client2.
	 * They stay null until updateParameters runs, so that call must come before the first
	 * startFromTest that reaches the login steps.
	 */
	private String useridREGA;
	private String useridREGB;	
	private String passwordREGA;
	/**
	 * Step 5 replaces this with the new password once the server accepts the change, so a later
	 * restart from step 2 or 4 logs in with the new value.
	 */
	private String passwordREGB;	
		
	/**
	 * Two URI objects are parsed from the same address so each Client gets its own; if parsing
	 * throws, the stack trace is printed and the field is still null when the client is built.
	 */
	URI serverURI;
	URI serverURI2;
	/**
	 * client1 carries registrar A's session and client2 registrar B's; each step picks the client
	 * that must act as sponsor, requester or approver.
	 */
	Client client1;
	Client client2;
	
	/**
	 * Prefix put in front of every contact ID and domain name the steps create or query. A
	 * non-empty value also switches several steps to alternative data and adds the debug poll
	 * pairs after steps 15 and 16.
	 */
	String rnd = "";
	
	/**
	 * Number of the last passed step: -1 until startFromTest, and 42 ends the run. Both this field
	 * and suspendTest are volatile so that writes made by startFromTest on another thread are seen
	 * by the run loop.
	 */
	private volatile int lastTestOK;
	private volatile boolean suspendTest;
	
	/**
	 * Builds both clients but starts nothing: with suspendTest true and lastTestOK at -1 the run
	 * loop only waits until startFromTest is called.
	 */
	public test2_0(test testPanel, String serverAddress) {
		this.testPanel = testPanel;
		this.lastTestOK = -1;
		this.suspendTest = true;
	
		this.serverAddress = serverAddress;
		try {
			serverURI = new URI(serverAddress, false, EPPparams.getParameter("EppClient.defaultEncoding"));
			serverURI2 = new URI(serverAddress, false, EPPparams.getParameter("EppClient.defaultEncoding"));
	        
		}catch (Exception e) {
			e.printStackTrace();
		}
		client1 = new Client(serverURI);
		client2 = new Client(serverURI2);
                
                // A proxy is set on both clients only when host and port are both non-empty; a
                // port that is not a number makes Integer.parseInt throw NumberFormatException out
                // of the constructor.
                if(EPPparams.getParameter("EppClient.proxyHost").length()>0 &&
                EPPparams.getParameter("EppClient.proxyPort").length()>0){
                    client1.setProxy(EPPparams.getParameter("EppClient.proxyHost"),Integer.parseInt(EPPparams.getParameter("EppClient.proxyPort")));
                    client2.setProxy(EPPparams.getParameter("EppClient.proxyHost"),Integer.parseInt(EPPparams.getParameter("EppClient.proxyPort")));
                }
		
		
	}
	
	
	/**
	 * Only stores the values. They are read when the login steps run, so new values take effect on
	 * the next pass that reaches steps 2, 3 or 5.
	 */
	protected void updateParameters(String useridREGA, String passwordREGA,
							     String useridREGB, String passwordREGB) {
		this.useridREGA = useridREGA;
		this.passwordREGA = passwordREGA;
		this.useridREGB = useridREGB;
		this.passwordREGB = passwordREGB;										     	
	}
			
	/**
	 * Loops until step 42 passes. Each iteration runs one pass when suspendTest is false, then
	 * either finishes the run or sleeps for a second and checks again.
	 */
	public void run() {
						
		// Set once on entry; during the loop, startFromTest and the waiting branch switch the code
		// between 1 and 3.
		testPanel.setWarning(1);
		boolean exitFlag = false;
								
		HttpGreeting helloresponse = null;
		HttpBaseResponse response = null;	
		
		// Detailed log of every CLIENT command and SERVER reply, kept apart from the short
		// pass/fail text that goes to the panel through addLog.
		logger logger = new logger("TEST");
		Login login;
		ContactCheck contactCheck;
		ContactCreate contactCreate;			
		ContactInfo contactInfo;		
		ContactUpdate contactUpdate;
		DomainCheck domainCheck;
		DomainCreate domainCreate;
		DomainUpdate domainUpdate;
		DomainDelete domainDelete;
		DomainInfo domainInfo;
		DomainTransfer domainTransfer;
		Poll pollCmd;
		ContactDelete contactDelete;
		Logout logout;			
		boolean check5ok;
		ContactCheckResponseResData resData;
		boolean check24_2ok;
		// Queue message id handed from step to step: poll requests and acks store the id from the
		// reply, and the next ack sends it. It is cleared to empty only at step 32.
		String msgQID = "";
                DomainInfoResponseResData domainInfoResData;
                DomainTransferResponseResData TRresData;
                DomainInfoResponseExt domainInfoExt;
        
		addLog("MODULO TEST VER. 2.0 INIZIALIZZATO!\n\n");
		
		while (!exitFlag) {
			
			if (!suspendTest) {
				// The pass suspends the loop as it begins, so a failing step is not retried on its
				// own, and a startFromTest made during the pass gets a pass of its own.
				suspendTest = true;
				try {
					if (lastTestOK == 0) {
						addLog("TEST  1 ( 1.0) - HANDSHAKE: ");
						try {
                                                    // Step 1 only exchanges a hello on client1 and
                                                    // passes on HTTP status 200. Only
                                                    // NoRouteToHostException and SocketException are
                                                    // caught here, so any other IOException from
                                                    // sendHello reaches the outer catch and ends the
                                                    // pass.
                                                    helloresponse = client1.sendHello();
                                                    logger.logmessage("TEST  1 (1.0) - HANDSHAKE: " + helloresponse.toString());
                                                    logger.logmessage("\nSessione client1: " + client1.getSessionID() + "\n"); 
                                                    if (helloresponse.getHttpStatusCode()== 200) {
                                                            addLog("SUPERATO!;\n");							
                                                            setLastTestOK(1);
                                                    }
                                                    else {
                                                            addLog("NON SUPERATO!\n");
                                                    }
                                                } catch (NoRouteToHostException ex) {
							// Both network failures print the same advice to wait and press the
							// restart button. The step stays failed, and the loop waits for
							// startFromTest.
							addLog("NON SUPERATO! SERVER NON DISPONIBILE!\n");
									addLog("\n******************************************\n");
									addLog("NIENTE PAURA!! Probabilmente siete stati solo un pò precipitosi\n");
									addLog("e non è ancora arrivata l'ora di inizio del test!\n");
									addLog("Attendete qualche minuto e premete il tasto \"Riavvia Test\"\n");
									addLog("(se invece siete in ritardo allora dovrete riprendere un nuovo appuntamento).\n");
						} catch (SocketException ex){
							addLog("NON SUPERATO! SERVER NON DISPONIBILE!\n");
									addLog("\n******************************************\n");
									addLog("NIENTE PAURA!! Probabilmente siete stati solo un pò precipitosi\n");
									addLog("e non è ancora arrivata l'ora di inizio del test!\n");
									addLog("Attendete qualche minuto e premete il tasto \"Riavvia Test\"\n");
									addLog("(se invece siete in ritardo allora dovrete riprendere un nuovo appuntamento).\n");
						
						}
					}
				//Test 2.1 - Autenticazione A
					if (lastTestOK == 1) {
						addLog("TEST  2 ( 2.1) - AUTENTICAZIONE A: ");
						
						try {
							// The Login object is built only to produce a log line with the
							// password masked. The command actually sent is the hand-built XML,
							// with user id and password passed through escapeXml so markup
							// characters cannot break the document; for example, a password a&b is
							// sent as a&amp;b. Any exception counts as a failure of the step.
							login = new Login(useridREGA, passwordREGA);
							logger.logmessage("CLIENT: " + maskPassword(login.toString(), passwordREGA) + "\n");
			                                response = client1.sendCommand(
			                                		"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" +
			                                		"<epp xmlns=\"urn:ietf:params:xml:ns:epp-1.0\"><command><login><clID>" + escapeXml(useridREGA) + "</clID><pw>" +
			                                		escapeXml(passwordREGA) + "</pw><options><version>1.0</version><lang>en</lang></options><svcs>" +
			                                		"<objURI>urn:ietf:params:xml:ns:contact-1.0</objURI><objURI>urn:ietf:params:xml:ns:domain-1.0</objURI>" +
			                                		"<svcExtension><extURI>http://www.nic.it/ITNIC-EPP/extepp-1.0</extURI><extURI>http://www.nic.it/ITNIC-EPP/extcon-1.0</extURI>" +
			                                		"<extURI>http://www.nic.it/ITNIC-EPP/extdom-1.0</extURI><extURI>urn:ietf:params:xml:ns:rgp-1.0</extURI></svcExtension></svcs></login></command></epp>"
			                                		);
							logger.logmessage("SERVER: " + response.toString());
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(2);
							}
							else {
								addLog("NON SUPERATO!\n");
							}	
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");
						}						
					}
				//Test 2.2 - Autenticazione B
					if (lastTestOK == 2) {
						addLog("TEST  3 ( 2.2) - AUTENTICAZIONE B: ");
						
						try {
							// Same login as step 2, but for registrar B on client2, whose session
							// the next step closes.
							login = new Login(useridREGB, passwordREGB);
							logger.logmessage("CLIENT: " + maskPassword(login.toString(), passwordREGB) + "\n");
			                                response = client2.sendCommand(
			                                		"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" +
			                                		"<epp xmlns=\"urn:ietf:params:xml:ns:epp-1.0\"><command><login><clID>" + escapeXml(useridREGB) + "</clID><pw>" +
			                                		escapeXml(passwordREGB) + "</pw><options><version>1.0</version><lang>en</lang></options><svcs>" +
			                                		"<objURI>urn:ietf:params:xml:ns:contact-1.0</objURI><objURI>urn:ietf:params:xml:ns:domain-1.0</objURI>" +
			                                		"<svcExtension><extURI>http://www.nic.it/ITNIC-EPP/extepp-1.0</extURI><extURI>http://www.nic.it/ITNIC-EPP/extcon-1.0</extURI>" +
			                                		"<extURI>http://www.nic.it/ITNIC-EPP/extdom-1.0</extURI><extURI>urn:ietf:params:xml:ns:rgp-1.0</extURI></svcExtension></svcs></login></command></epp>"
			                                		);							
	
							logger.logmessage("SERVER: " + response.toString());
							logger.logmessage("\nSessione client2: " + client2.getSessionID() + "\n");					
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(3);
							}
							else {
								addLog("NON SUPERATO!\n");
							}	
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");
						}						
					}
				//Test 3.1 - Cambio password (LOGOUT)
					if (lastTestOK == 3) {
						addLog("TEST  4 ( 3.1) - CAMBIO PASSWORD (LOGOUT): ");						
						try {							
							// Closes registrar B's session on client2 so that step 5 can log in
							// again and change the password within that login.
							logout = new Logout();
							logger.logmessage("CLIENT: " + logout.toString() + "\n");
							response = client2.sendCommand(logout);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(4);
							}
							else {
								addLog("NON SUPERATO!\n");
							}	
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");
						}						
					}
				//Test 3.2 - Cambio password (LOGIN/CAMBIOPWD)
					if (lastTestOK == 4) {
						addLog("TEST  5 ( 3.2) - CAMBIO PASSWORD (LOGIN/CAMBIOPWD): ");
						
						try {
							login = new Login(useridREGB, passwordREGB);
							// setNewPW changes only the logged Login object. The new password that
							// is really sent is the literal in the hand-built XML below, and
							// passwordREGB takes it once the server accepts it, so the three must
							// be kept equal.
							login.setNewPW("FoobarB");
							logger.logmessage("CLIENT: " + maskPassword(login.toString(), passwordREGB) + "\n");
							response = client2.sendCommand(
		                                		"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" +
		                                		"<epp xmlns=\"urn:ietf:params:xml:ns:epp-1.0\"><command><login><clID>" + escapeXml(useridREGB) + "</clID><pw>" + escapeXml(passwordREGB) +
		                                		"</pw><newPW>FoobarB</newPW><options><version>1.0</version><lang>en</lang></options><svcs>" +
		                                		"<objURI>urn:ietf:params:xml:ns:contact-1.0</objURI><objURI>urn:ietf:params:xml:ns:domain-1.0</objURI>" +
		                                		"<svcExtension><extURI>http://www.nic.it/ITNIC-EPP/extepp-1.0</extURI><extURI>http://www.nic.it/ITNIC-EPP/extcon-1.0</extURI>" +
		                                		"<extURI>http://www.nic.it/ITNIC-EPP/extdom-1.0</extURI><extURI>urn:ietf:params:xml:ns:rgp-1.0</extURI></svcExtension></svcs></login></command></epp>"
		                                		);
														
							logger.logmessage("SERVER: " + response.toString() + "\n");
							logger.logmessage("\nSessione client2: " + client2.getSessionID() + "\n");
							
							if (response.isSuccessfully()) {
								// Updated only on success. If the reply fails or an exception is
								// thrown, the old password stays, and a retry of step 5 sends it
								// again.
								passwordREGB = "FoobarB";
								addLog("SUPERATO!\n");
								setLastTestOK(5);
							}
							else {
								addLog("NON SUPERATO!\n");
							}	
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");
						}						
					}
				//Test 4.0 - Controllo disponibilità ContactID
					if (lastTestOK == 5) {
						addLog("TEST  6 ( 4.0) - CONTROLLO DISPONIBILITA CONTACT-ID: ");
						try {
								// Checks the five contact IDs before steps 7 to 11 create them.
								// check5ok starts true and is cleared by any unavailable entry or
								// by a failed reply, so a single existing ID fails the step; an
								// empty result list leaves it true and passes.
								contactCheck = new ContactCheck();							
								contactCheck.addId(rnd + "AA10");
								contactCheck.addId(rnd + "BB10");
								contactCheck.addId(rnd + "CC01");
								contactCheck.addId(rnd + "DD01");
								contactCheck.addId(rnd + "IL10");						

								logger.logmessage("CLIENT: " + contactCheck.toString() + "\n");
								response = client1.sendCommand(contactCheck);
								logger.logmessage("SERVER: " + response.toString());
								
								check5ok = true;
								if (response.isSuccessfully()) {
									//Recupero le info dalla <check>
									resData = (ContactCheckResponseResData) response.getResponseResData();
									for (int i = 0; i < resData.getChkSize(); i++) {
										if (!resData.getChkAvail(i)) {
											check5ok = false;
										}
									}
								}
								else {
									check5ok = false;
								}
								
								if (check5ok) {
									addLog("SUPERATO!\n");
									setLastTestOK(6);
								}
								else {
									addLog("NON SUPERATO!\n");
								}	
							} catch (Exception e) {
								addLog("NON SUPERATO!\n");							
							}					
					}	
				//Test 5.1 - Creazione contatto AA10
					if (lastTestOK == 6) {
						addLog("TEST  7 ( 5.1) - CREAZIONE CONTATTI - AA10: ");                                           
						try {
							// Creates AA10, which becomes the registrant of test.it at step 15,
							// with registrant extension data whose last argument depends on
							// whether rnd is empty.
							contactCreate = new ContactCreate(rnd + "AA10", "Franco Franchi", "Via dei Condottieri 12",
						            "LI", "57100", "Livorno", "IT", "+39.0586631212", "franco.franchi@ente-ax.it", true);
							contactCreate.setAuthInfo("1BAR-foo");
							contactCreate.setFax("+39.0586663131");
							contactCreate.setOrg("Ente Pubblico AX");						
							if (rnd.length()>0) {
								contactCreate.setExtRegistrant("IT", 5, "97456050588");
							} else {
							    contactCreate.setExtRegistrant("IT", 5, "02118312008");   
							}
							
							logger.logmessage("CLIENT: " + contactCreate.toString() + "\n");
							response = client1.sendCommand(contactCreate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(7);
							}
							else {
								addLog("NON SUPERATO!\n");
							}	
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}					
					}		
				//Test 5.2 Creazione contatto BB10
					if (lastTestOK == 7) {
						addLog("TEST 8 ( 5.2) - CREAZIONE CONTATTI - BB10: ");
						try {
							// BB10 becomes the registrant of test-1.it at step 16 and is modified
							// and read back by steps 12 and 13.
							contactCreate = new ContactCreate(rnd + "BB10", "Sandro Rossi", "via Tritolo 23",
						           "PI", "56126", "Pisa", "IT", "+39.050311226", "hurtlocker@tnt.it", true);
                             contactCreate.setAuthInfo("2fooBAR");
                             contactCreate.setFax("+39.050268298");
							 contactCreate.setOrg("Gruppo TNT S.p.A.");
							 if (rnd.length()>0) {
								 contactCreate.setExtRegistrant("IT", 2, "97456050588");
							 } else {
								 contactCreate.setExtRegistrant("IT", 2, "12345678910");  
							}
						
							logger.logmessage("CLIENT: " + contactCreate.toString() + "\n");
							response = client1.sendCommand(contactCreate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(8);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}					
					}
					
				// Test 5.3 Creazione contatto IL10
					if (lastTestOK == 8) {
						addLog("TEST  9 ( 5.3) - CREAZIONE CONTATTI - IL10: ");                                                
						try {
							// IL10 is not used until step 20 makes it the new registrant of
							// test.it.
							contactCreate = new ContactCreate(rnd + "IL10", "Ida Lenzi", "via San Lorenzo 11",
						           "NA", "80100", "Napoli", "IT", "+39.0811686789", "ida@lenzi.it", true);
							contactCreate.setAuthInfo("h2o-N2");
							contactCreate.setFax("+39.0811686789");
							contactCreate.setOrg("Ida Lenzi");
							contactCreate.setExtRegistrant("IT", 1, "LNZDIA56R41F839L");						
							
							logger.logmessage("CLIENT: " + contactCreate.toString() + "\n");
							response = client1.sendCommand(contactCreate);
							logger.logmessage("SERVER: " + response.toString() + "\n");							
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(9);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}					
					}				

				//Test 6.1 - Creazione contatto CC01
					if (lastTestOK == 9) {
						addLog("TEST 10 ( 6.1) - CREAZIONE CONTATTI - CC01: ");
						try {
							// CC01 and DD01 are created without setExtRegistrant; in these steps
							// they appear only as admin or tech contacts of the two domains, never
							// as registrant.
							contactCreate = new ContactCreate(rnd + "CC01", "Carlo Conta", "via Po 6",
						           "PI", "56100", "Pisa", "IT", "+39.050111222", "conta@unodue.it", true);
                             contactCreate.setAuthInfo("OneTwoThree");
                             contactCreate.setFax("+39.0503222111");
							 contactCreate.setOrg("Unodue srl");
							
							logger.logmessage("CLIENT: " + contactCreate.toString() + "\n");
							response = client1.sendCommand(contactCreate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(10);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}					
					}		
					
				//Test 6.2 - Creazione contatto DD01
					if (lastTestOK == 10) {
						addLog("TEST 11 ( 6.2) - CREAZIONE CONTATTI - DD01: ");
						try {
							// DD01 has a GB address; it is the admin of both domains and the tech
							// contact of test-1.it.
							contactCreate = new ContactCreate(rnd + "DD01", "Donald Duck", "Warehouse street 1",
						            "London", "20010", "London", "GB", "+44.2079696010", "donald@duck.uk", true);
                            contactCreate.setAuthInfo("Money-08");
                            contactCreate.setFax("+44.2079696620");
							contactCreate.setOrg("Warehouse Ltd");
							
							logger.logmessage("CLIENT: " + contactCreate.toString() + "\n");
							response = client1.sendCommand(contactCreate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(11);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");						
						}					
				}
					
									
				//Test 7.0 - Modifica contatto BB10
					if (lastTestOK == 11) {
						addLog("TEST 12 ( 7.0) - MODIFICA CONTATTO - BB10: ");
						try {
							// Only the fax is set on this update of BB10.
							contactUpdate = new ContactUpdate(rnd + "BB10");

							contactUpdate.setFax("+39.0503128298");

							logger.logmessage("CLIENT: " + contactUpdate.toString() + "\n");
							response = client1.sendCommand(contactUpdate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(12);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}					
					}		
					
					//Test 8.0 - Info contatto BB10
					if (lastTestOK == 12) {
						addLog("TEST 13 ( 8.0) - INFO CONTATTO - BB10: ");
						try {
							// Passes on any successful info reply; the returned data, including
							// the fax set at step 12, is not compared.
							contactInfo = new ContactInfo(rnd + "BB10");

							logger.logmessage("CLIENT: " + contactInfo.toString() + "\n");
							response = client1.sendCommand(contactInfo);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {								
								addLog("SUPERATO!\n");
								setLastTestOK(13);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}					
					}
					
					//Test 10.0 - Verifica disponibilita domini
					if (lastTestOK == 13) {
						addLog("TEST 14 (10.0) - VERIFICA DISPONIBILITA DOMINI: ");
						try {
							// Unlike step 6, this check passes on any successful reply, whether or
							// not the two names are available.
							domainCheck = new DomainCheck();
							domainCheck.addName(rnd + "test.it");
							domainCheck.addName(rnd + "test-1.it");
																					
							logger.logmessage("CLIENT: " + domainCheck.toString() + "\n");
							response = client1.sendCommand(domainCheck);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(14);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");			
						}					
					}

					//Test 11.1 - Creazione dominio 1
					if (lastTestOK == 14) {
						addLog("TEST 15 (11.1) - CREAZIONE DOMINIO - test.it: ");
						try {
							// Creates test.it on client1, so registrar A sponsors it until the
							// transfer approved at step 26. It links the contacts from steps 7 to
							// 11 and sets the auth code that step 20 later replaces.
							domainCreate = new DomainCreate(rnd + "test.it");
							domainCreate.setRegistrant(rnd + "AA10");
							domainCreate.addAdmin(rnd + "DD01");
							domainCreate.addTech(rnd + "CC01");
							
							// With a non-empty rnd the domain gets two external name servers.
							// Otherwise it gets two hosts under test.it itself, each with an IPv4
							// address, plus one under another domain given by name only; step 19
							// removes the second in-zone host.
							if (rnd.length()>0) {
								domainCreate.addHostAttrName("ns1.sedoparking.com");
								domainCreate.addHostAttrName("ns2.sedoparking.com");                               
							}else {
									domainCreate.addHostAttrName("ns." + rnd + "test.it");
							        domainCreate.addHostAttrAddr(0, "192.168.100.10", AbstractHostsConverter.HostIpType.V_4);
									domainCreate.addHostAttrName("ns2." + rnd + "test.it");
									domainCreate.addHostAttrAddr(1, "192.168.100.20", AbstractHostsConverter.HostIpType.V_4);
									domainCreate.addHostAttrName("ns3." + rnd + "foo.com");
							}
							
							domainCreate.setAuthInfo("WWW-test-it");
							
							logger.logmessage("CLIENT: " + domainCreate.toString() + "\n");
							response = client1.sendCommand(domainCreate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(15);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
						//inizio pezzo di debug
						if (rnd.length()>0) {                            
							addLog("TEST ** (**.*) - DEBUG - POLL-REQ: ");
							try {
								pollCmd = new Poll();
								pollCmd.setReq();
								
								logger.logmessage("CLIENT: " + pollCmd.toString() + "\n");
								response = client1.sendCommand(pollCmd);
								logger.logmessage("SERVER: " + response.toString() + "\n");
								
								if (response.isSuccessfully()) {							
									msgQID = response.getMsgQId();
									addLog("SUPERATO!\n");
								}
								else {
									addLog("NON SUPERATO!\n");
								}
							} catch (Exception e) {
								addLog("NON SUPERATO!\n");							
							}
							addLog("TEST ** (**.*) - DEBUG - POLL-ACK: ");
							try {
								pollCmd = new Poll();
								pollCmd.setAck(msgQID);
								
								logger.logmessage("CLIENT: " + pollCmd.toString() + "\n");
								response = client1.sendCommand(pollCmd);
								logger.logmessage("SERVER: " + response.toString() + "\n");
								
								if (response.isSuccessfully()) {
									msgQID = response.getMsgQId();
									addLog("SUPERATO!\n");
								}
								else {
									addLog("NON SUPERATO!\n");
								}
							} catch (Exception e) {
								addLog("NON SUPERATO!\n");							
							}
						}
						//fine pezzo di debug
							
					}
				
				//Test 11.2 - Creazione dominio 2
					if (lastTestOK == 15) {
						addLog("TEST 16 (11.2) - CREAZIONE DOMINIO - test-1.it: ");
						try {
							// test-1.it gets BB10 as registrant and DD01 as both admin and tech
							// contact; its auth code WWWtest-1 is sent again in steps 31 and 33.
							domainCreate = new DomainCreate(rnd + "test-1.it");
							domainCreate.setRegistrant(rnd + "BB10");
							domainCreate.addAdmin(rnd + "DD01");
							domainCreate.addTech(rnd + "DD01");
                            if (rnd.length()>0) {
								domainCreate.addHostAttrName("ns1.sedoparking.com");
								domainCreate.addHostAttrName("ns2.sedoparking.com");
							}else {
							
								domainCreate.addHostAttrName("ns1.foobar.com");
								domainCreate.addHostAttrName("ns2.foobar.org");
                            }
							domainCreate.setAuthInfo("WWWtest-1");							
							
							logger.logmessage("CLIENT: " + domainCreate.toString() + "\n");
							response = client1.sendCommand(domainCreate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(16);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
						//inizio pezzo di debug
						if (rnd.length()>0) {                            
							addLog("TEST ** (**.*) - DEBUG - POLL-REQ: ");
							try {
								pollCmd = new Poll();
								pollCmd.setReq();
								
								logger.logmessage("CLIENT: " + pollCmd.toString() + "\n");
								response = client1.sendCommand(pollCmd);
								logger.logmessage("SERVER: " + response.toString() + "\n");
								
								if (response.isSuccessfully()) {							
									msgQID = response.getMsgQId();
									addLog("SUPERATO!\n");
								}
								else {
									addLog("NON SUPERATO!\n");
								}
							} catch (Exception e) {
								addLog("NON SUPERATO!\n");							
							}
							addLog("TEST ** (**.*) - DEBUG - POLL-ACK: ");
							try {
								pollCmd = new Poll();
								pollCmd.setAck(msgQID);
								
								logger.logmessage("CLIENT: " + pollCmd.toString() + "\n");
								response = client1.sendCommand(pollCmd);
								logger.logmessage("SERVER: " + response.toString() + "\n");
								
								if (response.isSuccessfully()) {
									msgQID = response.getMsgQId();
									addLog("SUPERATO!\n");
								}
								else {
									addLog("NON SUPERATO!\n");
								}
							} catch (Exception e) {
								addLog("NON SUPERATO!\n");							
							}
						}
						//fine pezzo di debug							
					}
					
					//Test 21.1 - Gestione stati - aggiunta vincolo
					if (lastTestOK == 16) {
						addLog("TEST 17 (21.1) - GESTIONE STATI - AGGIUNTA VINCOLO: ");
						try {
							// Adds clientTransferProhibited to test.it. Step 21 relies on it to
							// make the transfer request fail, and step 22 removes it before step
							// 23 repeats the request.
							domainUpdate = new DomainUpdate(rnd + "test.it");
							domainUpdate.addStatusToAdd(DomainUpdate.DomainUpdateStatusType.CLIENT_TRANSFER_PROHIBITED);
							
							logger.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
							response = client1.sendCommand(domainUpdate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(17);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 12.0 - Verifica informazioni dominio
					if (lastTestOK == 17) {
						addLog("TEST 18 (12.0) - VERIFICA INFORMAZIONI DOMINIO: ");
						try {
							// Passes on any successful reply; the status added at step 17 is not
							// checked here.
							domainInfo = new DomainInfo();
							domainInfo.setName(rnd + "test.it");

							logger.logmessage("CLIENT: " + domainInfo.toString() + "\n");
							response = client1.sendCommand(domainInfo);
							logger.logmessage("SERVER: " + response.toString() + "\n");

							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(18);
							}
							else {
								addLog("NON SUPERATO!\n");
							}	
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 13.0 - Modifica dominio
					if (lastTestOK == 18) {
						addLog("TEST 19 (13.0) - MODIFICA DOMINIO - test.it: ");
						try {
							domainUpdate = new DomainUpdate(rnd + "test.it");	
                            // With a non-empty rnd a tech contact with a fixed ID is added;
                            // otherwise the second in-zone name server added at step 15 is
                            // removed.
                            if (rnd.length()>0) {
                            	domainUpdate.addTechToAdd("AT-4103160");
                            } else {

								domainUpdate.addHostAttrNameToRem("ns2." + rnd + "test.it");
                                
							}

							logger.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
							response = client1.sendCommand(domainUpdate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(19);
							}
							else {
								addLog("NON SUPERATO!\n");
							}	
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 14.0 - Cambio registrant
					if (lastTestOK == 19) {
						addLog("TEST 20 (14.0) - CAMBIO REGISTRANT - test.it: ");
						try {
							// Sets the auth code that transfer steps 21 to 26 send, and replaces
							// registrant AA10 with IL10, which lets step 41 delete AA10.
							domainUpdate = new DomainUpdate(rnd + "test.it");
							domainUpdate.setAuthInfo("newwwtest-it");
							domainUpdate.setRegistrant(rnd + "IL10");

							logger.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
							response = client1.sendCommand(domainUpdate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(20);
							}
							else {
								addLog("NON SUPERATO!\n");
							}	
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 15.1 - Cambio registrar:Richiesta
					if (lastTestOK == 20) {
						addLog("TEST 21 (15.1) - CAMBIO REGISTRAR:Richiesta - test.it: ");
						try {
							// Registrar B requests a transfer on client2 while the lock from step
							// 17 is still set. The step therefore passes only when the server
							// refuses the request; a successful transfer fails it.
							domainTransfer = new DomainTransfer();
							domainTransfer.setName(rnd + "test.it");
							domainTransfer.setTransferRequest();
							domainTransfer.setAuthInfo("newwwtest-it");

							logger.logmessage("CLIENT: " + domainTransfer.toString() + "\n");
							response = client2.sendCommand(domainTransfer);                                                                               
							logger.logmessage("SERVER: " + response.toString());
							if (!response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(21);
							}
							else {
								addLog("NON SUPERATO!\n");
							}	
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 15.2 - Gestione stati - rimozione vincolo
					if (lastTestOK == 21) {
						addLog("TEST 22 (15.2) - GESTIONE STATI - RIMOZIONE VINCOLO: ");
						try {
							// Removes the lock added at step 17 so that the same request can
							// succeed at step 23.
							domainUpdate = new DomainUpdate(rnd + "test.it");
							domainUpdate.addStatusToRem(DomainUpdate.DomainUpdateStatusType.CLIENT_TRANSFER_PROHIBITED);
							
							logger.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
							response = client1.sendCommand(domainUpdate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(22);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}	
					
					//Test 16.1 - Cambio registrar:Request
					if (lastTestOK == 22) {
						addLog("TEST 23 (16.1) - CAMBIO REGISTRAR:Request - test.it: ");
						try {
							// Same request as step 21, now expected to succeed; it leaves a
							// pending transfer for steps 24 to 26.
							domainTransfer = new DomainTransfer();
							domainTransfer.setName(rnd + "test.it");
							domainTransfer.setTransferRequest();
							domainTransfer.setAuthInfo("newwwtest-it");

							logger.logmessage("CLIENT: " + domainTransfer.toString() + "\n");
							response = client2.sendCommand(domainTransfer);                                                                 
							logger.logmessage("SERVER: " + response.toString());
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(23);
							}
							else {
								addLog("NON SUPERATO!\n");
							}												
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 16.2 - Cambio registrar:Query
					if (lastTestOK == 23) {
						addLog("TEST 24 (16.2) - CAMBIO REGISTRAR:Query - test1.it: ");
						try {
							// Registrar B queries the transfer. The step passes only when the
							// reply's transfer status is exactly the string pending; any other
							// status fails it.
							domainTransfer = new DomainTransfer();
							domainTransfer.setName(rnd + "test.it");
							domainTransfer.setTransferQuery();
							domainTransfer.setAuthInfo("newwwtest-it");
							
							logger.logmessage("CLIENT: " + domainTransfer.toString() + "\n");
							response = client2.sendCommand(domainTransfer);
							logger.logmessage("SERVER: " + response.toString());
							if (response.isSuccessfully()) {
								//Recupero lo stato del trasferimento
								TRresData = (DomainTransferResponseResData) response.getResponseResData();
								if (TRresData.getTrStatus().equals("pending")) {
									addLog("SUPERATO!\n");
									setLastTestOK(24);
								}
								else {
									addLog("NON SUPERATO!\n");
								}
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
											
					//Test 17.1 Cambio registrar:Poll
					if (lastTestOK == 24) {
						addLog("TEST 25 (17.1) - CAMBIO REGISTRAR - POLL: ");
						try {
							// Registrar A polls on client1 and stores the message id for the ack
							// sent at step 27.
							pollCmd = new Poll();
							pollCmd.setReq();
							
							logger.logmessage("CLIENT: " + pollCmd.toString() + "\n");
							response = client1.sendCommand(pollCmd);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {							
								msgQID = response.getMsgQId();
								addLog("SUPERATO!\n");
								setLastTestOK(25);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}	
					
					//Test 17.2 Cambio registrar:Approve
					if (lastTestOK == 25) {
						addLog("TEST 26 (17.2) - CAMBIO REGISTRAR - APPROVE: ");
						try {
							// Registrar A, still the sponsor, approves on client1. Afterwards
							// registrar B sponsors test.it, which is why step 29 updates it
							// through client2.
							domainTransfer = new DomainTransfer();
							domainTransfer.setName(rnd + "test.it");
							domainTransfer.setTransferApprove();
							domainTransfer.setAuthInfo("newwwtest-it");
							
							logger.logmessage("CLIENT: " + domainTransfer.toString() + "\n");
							response = client1.sendCommand(domainTransfer);
							logger.logmessage("SERVER: " + response.toString());																	
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(26);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 17.3 Cambio Registrar:Poll - 1msg
					if (lastTestOK == 26) {
						addLog("TEST 27 (17.3) - CAMBIO REGISTRAR - ACK 1 MSG: ");
						try {
							pollCmd = new Poll();
							// If setAck rejects msgQID, the error is printed and the step fails:
							// no Poll is sent without the ack.
							try {
								pollCmd.setAck(msgQID);
							} catch (EppSchemaException ex) {
								ex.printStackTrace();
								throw ex;
							}
							
							logger.logmessage("CLIENT: " + pollCmd.toString() + "\n");
							response = client1.sendCommand(pollCmd);
							logger.logmessage("SERVER: " + response.toString());
							
							if (response.isSuccessfully()) {
								// The reply carries the id of the next queued message, which step
								// 28 acknowledges.
								msgQID = response.getMsgQId();
								addLog("SUPERATO!\n");
								setLastTestOK(27);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");
						}						
					}
				
					//Test 17.4 Cambio registrar:Poll - 2msg
					if (lastTestOK == 27) {
						addLog("TEST 28 (17.4) - CAMBIO REGISTRAR - ACK 2 MSG: ");
						try {
							// Acks the id left by step 27 with the same schema check; unlike step
							// 27, it keeps nothing from the reply.
							pollCmd = new Poll();
							try {
								pollCmd.setAck(msgQID);
							} catch (EppSchemaException ex) {
								ex.printStackTrace();
								throw ex;
							}
							
							logger.logmessage("CLIENT: " + pollCmd.toString() + "\n");
							response = client1.sendCommand(pollCmd);
							logger.logmessage("SERVER: " + response.toString());
														
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(28);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");
						}
					}
					
					//Test 18.0 - Modifica AuthInfo
					if (lastTestOK == 28) {
						addLog("TEST 29 (18.0) - MODIFICA AUTHINFO: ");
						try {
							// Registrar B, now the sponsor of test.it, sets a new auth code
							// through client2.
							domainUpdate = new DomainUpdate(rnd + "test.it");
							domainUpdate.setAuthInfo("BB-29-IT");
							
							logger.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
							response = client2.sendCommand(domainUpdate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(29);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");
						}					
					}
												
					//Test 19.1 - TransferTrade:CreazioneContatto:HH10
					if (lastTestOK == 29) {
						addLog("TEST 30 (19.1) - TRANSFERTRADE - CREAZIONE CONTATTO - HH10: ");
						try {
							// Registrar B creates HH10 on client2 with the same data as IL10; it
							// becomes the new registrant in the trade request of step 31.
							contactCreate = new ContactCreate(rnd + "HH10", "Ida Lenzi", "via San Lorenzo 11",
						           "NA", "80100", "Napoli", "IT", "+39.0811686789", "ida@lenzi.it", true);
							contactCreate.setAuthInfo("h2o-N2");
							contactCreate.setFax("+39.0811686789");
							contactCreate.setOrg("Ida Lenzi");
							contactCreate.setExtRegistrant("IT", 1, "LNZDIA56R41F839L");						
							
							logger.logmessage("CLIENT: " + contactCreate.toString() + "\n");
							response = client2.sendCommand(contactCreate);
							logger.logmessage("SERVER: " + response.toString() + "\n");							
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(30);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 19.2 - TransferTrade:Richiesta
					if (lastTestOK == 30) {
						addLog("TEST 31 (19.2) - TRANSFERTRADE - RICHIESTA: ");
						try {
							
							domainTransfer = new DomainTransfer();
							domainTransfer.setName(rnd + "test-1.it");
                                                        domainTransfer.setTransferRequest();
							domainTransfer.setAuthInfo("WWWtest-1");
							// Errors here are printed but not rethrown, because this object only
							// feeds the log line; the step goes on to send the hand-built XML.
							try {
								domainTransfer.setExtTransferTrade(rnd + "HH10", "HAC6-007");
							} catch (EppSchemaException ex) {
								ex.printStackTrace();
							}

							
							logger.logmessage("CLIENT: " + domainTransfer.toString() + "\n");
                                                        // The XML that is sent names the domain, the new
                                                        // registrant and both auth codes as literals,
                                                        // without the rnd prefix used by the logged
                                                        // DomainTransfer, so a change to one must be
                                                        // mirrored in the other.
                                                        response = client2.sendCommand("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" +
							                               "<epp xmlns=\"urn:ietf:params:xml:ns:epp-1.0\"><command><transfer op=\"request\">" +
							                               "<domain:transfer xmlns:domain=\"urn:ietf:params:xml:ns:domain-1.0\">" +
							                               "<domain:name>test-1.it</domain:name><domain:authInfo><domain:pw>WWWtest-1</domain:pw>" +
							                               "</domain:authInfo></domain:transfer></transfer><extension><extdom:trade xmlns:extdom=\"http://www.nic.it/ITNIC-EPP/extdom-1.0\"><extdom:transferTrade><extdom:newRegistrant>HH10</extdom:newRegistrant><extdom:newAuthInfo><extdom:pw>HAC6-007</extdom:pw></extdom:newAuthInfo>" +
									                       "</extdom:transferTrade></extdom:trade></extension></command></epp>"
                                                        );
                                                        logger.logmessage("SERVER: " + response.toString());
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(31);
							}
							else {
								addLog("NON SUPERATO!\n");
							}								
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 20.1 - Transfertrade:Poll
					if (lastTestOK == 31) {
						addLog("TEST 32 (20.1) - TRANSFERTRADE - POLL: ");
						try {
							pollCmd = new Poll();
							pollCmd.setReq();
							
							logger.logmessage("CLIENT: " + pollCmd.toString() + "\n");
							response = client1.sendCommand(pollCmd);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							// Cleared first so that a failed poll leaves no id from an earlier
							// step. Registrar A polls on client1 for the trade notice.
							msgQID = "";
							if (response.isSuccessfully()) {
								msgQID = response.getMsgQId();
								addLog("SUPERATO!\n");
								setLastTestOK(32);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");						
						}					
					}	
					
					//Test 20.2 Transfertrade:Approve
					if (lastTestOK == 32) {
						addLog("TEST 33 (20.2) - TRANSFERTRADE - APPROVE: ");
						try {
							// Registrar A, which created test-1.it at step 16, approves the trade
							// on client1. Steps 34 to 40 then manage test-1.it through client2.
							domainTransfer = new DomainTransfer();
							domainTransfer.setName(rnd + "test-1.it");
							domainTransfer.setTransferApprove();
							domainTransfer.setAuthInfo("WWWtest-1");
							
							logger.logmessage("CLIENT: " + domainTransfer.toString() + "\n");
							response = client1.sendCommand(domainTransfer);
							logger.logmessage("SERVER: " + response.toString());
																	
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(33);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}	
					
					//Test 21.1 - Gestione stati - clientUpdateProhibited
					if (lastTestOK == 33) {
						addLog("TEST 34 (21.1) - GESTIONE STATI - AGGIUNTA VINCOLO: ");
						try {
							// Adds clientUpdateProhibited to test-1.it. Step 35 reads it back,
							// step 38 expects it to block a restore, and step 39 removes it.
							domainUpdate = new DomainUpdate(rnd + "test-1.it");
							domainUpdate.addStatusToAdd(DomainUpdate.DomainUpdateStatusType.CLIENT_UPDATE_PROHIBITED);
							
							logger.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
							response = client2.sendCommand(domainUpdate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(34);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 21.2 - Gestione stati - domaininfo
					if (lastTestOK == 34) {
						addLog("TEST 35 (21.2) - GESTIONE STATI - DOMAIN INFO");
						try {
							domainInfo = new DomainInfo();
							domainInfo.setName(rnd + "test-1.it");

							logger.logmessage("CLIENT: " + domainInfo.toString() + "\n");
							response = client2.sendCommand(domainInfo);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								// Only the first status of the reply is compared, so the step
								// passes when clientUpdateProhibited is listed first; the same
								// status in a later position fails it.
								domainInfoResData = (DomainInfoResponseResData) response.getResponseResData();
								if (domainInfoResData.getStatus(0).equals("clientUpdateProhibited")) {
									addLog("SUPERATO!\n");
									setLastTestOK(35);
								}
								else {
									addLog("NON SUPERATO!\n");
								}
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");			
						}					
					}
					
					//Test 22.1 - Cancellazione dominio - domaindelete
					if (lastTestOK == 35) {
						addLog("TEST 36 (22.1) - CANCELLAZIONE DOMINIO - DELETE: ");
						try {
							// Deletes test-1.it on client2; step 37 then expects the domain to
							// still be found, in pendingDelete and redemptionPeriod.
							domainDelete = new DomainDelete(rnd + "test-1.it");							
							logger.logmessage("CLIENT: " + domainDelete.toString());
							response = client2.sendCommand(domainDelete);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {								
								addLog("SUPERATO!\n");
								setLastTestOK(36);								
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}
					}
					
					//Test 22.2 - Cancellazione dominio - info
					if (lastTestOK == 36) {
						addLog("TEST 37 (22.2) - CANCELLAZIONE DOMINIO - INFO: ");
						
						try {
							domainInfo = new DomainInfo();
							domainInfo.setName(rnd + "test-1.it");
							
							logger.logmessage("CLIENT: " + domainInfo.toString() + "\n");
							response = client2.sendCommand(domainInfo);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							
							if (response.isSuccessfully()) {
								// Passes only when the first status is pendingDelete and a
								// response extension is present whose first RGP status is
								// redemptionPeriod; a missing extension fails the step. An
								// extension of another type makes the cast throw
								// ClassCastException, which the catch counts as a failure.
								domainInfoResData = (DomainInfoResponseResData) response.getResponseResData();
								if (domainInfoResData.getStatus(0).equals("pendingDelete")) {
									if (response.getResponseExtension() != null) {
										domainInfoExt = (DomainInfoResponseExt) response.getResponseExtension();
										if (domainInfoExt.getRgpStatus(0).equals("redemptionPeriod")) {
											addLog("SUPERATO!\n");
											setLastTestOK(37);
										}
										else {
											addLog("NON SUPERATO!\n");
										}
									}
									else {
										addLog("NON SUPERATO!\n");
									}
								}
								else {
									addLog("NON SUPERATO!\n");						
								}	
							}
							else {
								addLog("NON SUPERATO!\n");						
							}	
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}					
					}
					
					//Test 23.1 - Restore dominio - test1.it
					if (lastTestOK == 37) {
						addLog("TEST 38 (23.1) - RESTORE DOMINIO - RESTORE test1.it: ");
						try {
							// The restore request is expected to be refused while
							// clientUpdateProhibited from step 34 is still set, so the step passes
							// only on an unsuccessful reply.
							domainUpdate = new DomainUpdate(rnd + "test-1.it");	
							domainUpdate.setRgpRestoreRequest();
							
							logger.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
							response = client2.sendCommand(domainUpdate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							if (!response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(38);
							}
							else {
								addLog("NON SUPERATO!\n");
							}	
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 23.2 - Restore dominio - rimozione vincolo
					if (lastTestOK == 38) {
						addLog("TEST 39 (23.2) - RESTORE DOMINIO - RIMOZIONE VINCOLO: ");
						try {
							// Removes the lock so that step 40 can repeat the same restore
							// request.
							domainUpdate = new DomainUpdate(rnd + "test-1.it");
							domainUpdate.addStatusToRem(DomainUpdate.DomainUpdateStatusType.CLIENT_UPDATE_PROHIBITED);
							
							logger.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
							response = client2.sendCommand(domainUpdate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(39);
							}
							else {
								addLog("NON SUPERATO!\n");
							}	
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}

					//Test 23.3 - Restore dominio - test1.it
					if (lastTestOK == 39) {
						addLog("TEST 40 (23.3) - RESTORE DOMINIO - RESTORE test1.it: ");
						try {
							// Same restore request as step 38, now expected to succeed.
							domainUpdate = new DomainUpdate(rnd + "test-1.it");
							domainUpdate.setRgpRestoreRequest();
							
							logger.logmessage("CLIENT: " + domainUpdate.toString() + "\n");
							response = client2.sendCommand(domainUpdate);
							logger.logmessage("SERVER: " + response.toString() + "\n");
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(40);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 24.1 - Cancellazione contact
					if (lastTestOK == 40) {
						addLog("TEST 41 (24.1) - CANCELLAZIONE CONTATTO - DELETE: ");
						try {
							// Deletes AA10 on client1, the registrar that created it; since step
							// 20, AA10 is no longer the registrant of test.it.
							contactDelete = new ContactDelete(rnd + "AA10");
							logger.logmessage("CLIENT: " + contactDelete.toString() + "\n");
							response = client1.sendCommand(contactDelete);
							logger.logmessage("SERVER: " + response.toString());
															
							if (response.isSuccessfully()) {
								addLog("SUPERATO!\n");
								setLastTestOK(41);
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						}	
					}
					
					//Test 24.2 - Cancellazione contact
					if (lastTestOK == 41) {
						addLog("TEST 42 (24.2) - CANCELLAZIONE CONTATTO - CHECK: ");
						try {
							// Checks that AA10 is available again after the delete, using the same
							// every-entry-available test as step 6.
							contactCheck = new ContactCheck();							
							contactCheck.addId(rnd + "AA10");

							logger.logmessage("CLIENT: " + contactCheck.toString() + "\n");
							response = client1.sendCommand(contactCheck);
							logger.logmessage("SERVER: " + response.toString());
							
							if (response.isSuccessfully()) {
								check24_2ok = true;
								if (response.isSuccessfully()) {
									//Recupero le info dalla <check>
									resData = (ContactCheckResponseResData) response.getResponseResData();
									for (int i = 0; i < resData.getChkSize(); i++) {
										if (!resData.getChkAvail(i)) {
											check24_2ok = false;
										}
									}
								}
								else {
									check24_2ok = false;
								}
								if (check24_2ok) {
									addLog("SUPERATO!\n");
									setLastTestOK(42);
								}
								else {
									addLog("NON SUPERATO!\n");
								}
							}
							else {
								addLog("NON SUPERATO!\n");
							}
						} catch (Exception e) {
							addLog("NON SUPERATO!\n");							
						} 
				 					
					}
				} catch (IOException e) {
				    // Only IOException and XmlException that step code lets through reach these
				    // catches, such as an IOException from sendHello other than the two caught in
				    // step 1. The error is printed and the pass ends with the counter unchanged.
				    e.printStackTrace();
				} catch (XmlException e) {
					e.printStackTrace();
				} 
			}
			// lastTestOK reaches 42 only after the final contact check passes. Any lower value
			// leaves the run suspended and the thread polls once a second until startFromTest
			// resumes it.
			if (lastTestOK > 41) {
				// After the success message, the panel gets code 2 and exitFlag ends the loop; run
				// then prints a final line and returns.
				addLog("ACCREDITAMENTO REGISTRO.IT SUPERATO CON SUCCESSO!");
				testPanel.setWarning(2);                               
				exitFlag = true;
			}
			else {
				try {
					// Only startFromTest resumes the run, and it restarts from the step it is
					// given.
					testPanel.setWarning(3);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}				
		}
		System.out.println("FINE ESECUZIONE RUN");
	}
	
	/**
	 * Forwards short pass/fail text to the panel; the full protocol exchange goes only to the
	 * logger in run.
	 */
	private void addLog(String msg) {
		testPanel.addLog(msg);
	}
	
	// Escapes XML special characters in values inserted into hand-built EPP commands
	private static String escapeXml(String value) {
		// A null value is returned as is, and string concatenation in the callers then writes it
		// as null.
		if (value == null) {
			return value;
		}
		// The ampersand must be replaced first. Otherwise the "&" inside the entities added by the
		// later replacements would be escaped a second time. For example, "a<b" becomes "a&lt;b"
		// and not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	// Hides the password before the command text is written to the log
	private static String maskPassword(String text, String password) {
		// An empty password returns the text unchanged, because String.replace with an empty
		// target would insert the mask between every character. Every occurrence is replaced: a
		// text that holds the password twice gets two masks.
		if (text == null || password == null || password.length() == 0) {
			return text;
		}
		return text.replace(password, "********");
	}
	
	/**
	 * Raises lastTestOK but never lowers it: with lastTestOK at 7, setLastTestOK(5) leaves it at
	 * 7, while the panel still receives 5. Each call then pauses the run for half a second, and an
	 * interruption is only printed.
	 */
	private void setLastTestOK(int lastTest) {
		if (lastTest > this.lastTestOK) {
			this.lastTestOK = lastTest;
		}
		testPanel.setLastTestOK(lastTest);
		
		try {
			Thread.sleep(500);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Sets the counter directly, so unlike setLastTestOK it can move it back; startFromTest(5)
	 * makes the next pass begin at step 6, the contact ID check. The counter is written before
	 * suspendTest is cleared, so a loop that sees the cleared flag also sees the new counter.
	 */
	protected void startFromTest(int lastTest) {
		this.lastTestOK= lastTest;
		this.suspendTest = false;
		testPanel.setWarning(1);
	}

	/**
	 * Returns client1's session ID for id 1 and client2's for id 3; any other id returns an empty
	 * string.
	 */
	protected String getCookie(int clientid) {
		String returnValue = "";
		switch (clientid) {
		case 1:
			returnValue = this.client1.getSessionID();
			break;
		case 3:
			returnValue = this.client2.getSessionID();
			break;			
		}
		return returnValue;
	}

	/**
	 * Mirrors getCookie: id 1 sets client1's session, id 3 sets client2's, and any other id does
	 * nothing.
	 */
	protected void setCookie(int clientid, String sessionID) {
		switch (clientid) {
		case 1:
			this.client1.setSessionID(sessionID);
			break;
		case 3:
			this.client2.setSessionID(sessionID);
			break;							
		}		
	}

}
