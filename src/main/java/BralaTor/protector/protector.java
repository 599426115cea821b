package BralaTor.protector;

import BralaTor.config.EPPparams;

import it.nic.epp.client.httpClient.Client;
import it.nic.epp.client.responses.Greeting;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.URL;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.URI;

public class protector {
    private static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
    private static SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
    
    private boolean validated;
    private int currentversion;
    
    /**
     * Verify with the server.
     * 
     * @param regid     The RegId as known by the registry
     */
    public protector(final String regid){
        this(regid, false);
    };

    /**
     * Verify with the server. Use parameters to verify limits and count
     * 
     * @param regid     The RegId as known by the registry
     * @param isAccreditationTest If the programm is executed for Accreditation Test (different mechanism)
     */
    public protector(final String regid, final Boolean isAccreditationTest) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(protector.class.getResourceAsStream("/BralaTor/resources/bralator.keystore"),"<KEYSTORE_PASSWORD>".toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
                        
            String httpsURL = "https://ca.license-server.example/getlicense.php?regid="+regid.toUpperCase();
            if (isAccreditationTest) httpsURL += "&isAccreditationTest=1";
            URL myurl = new URL(httpsURL);
                        
            String licensePwd = "<LICENSE_PASSWORD>";
            Authenticator.setDefault(new MyAuth("<LICENSE_USER>", licensePwd));
            HttpsURLConnection con = (HttpsURLConnection)myurl.openConnection();
            
            con.setSSLSocketFactory (ctx.getSocketFactory());
            InputStream ins = con.getInputStream();
            InputStreamReader isr = new InputStreamReader(ins);
            BufferedReader in = new BufferedReader(isr);
            String protectorResult = in.readLine();
            if (protectorResult.equalsIgnoreCase("OK")) {
                validated = true;
                Calendar validTo = this.getEPPdate();
                if (validTo instanceof Calendar) {
                    // ok the license has been successfully validated, proceed with cache
                    validTo.add(Calendar.DAY_OF_YEAR, 30);
                    EPPparams.setParameter("okFor", regid + "#"+sdf.format(validTo.getTime()));
                }
            } else if (protectorResult.equalsIgnoreCase("KO") ){
                EPPparams.setParameter("okFor", regid + "#0");
                validated = false;
            } else {
                validated = false;
            }
            currentversion = Integer.parseInt(in.readLine());
            in.close();
        } catch(Exception e ) {
            validated = false;
            currentversion = 0;

            // check for "cached" valid license
            try {
                String[] okForArr = EPPparams.getParameter("okFor").split("#");
                if (okForArr[0].equalsIgnoreCase(regid)) {
                    Date validTo = null;
                    try {
                        validTo = sdf.parse(okForArr[1]);
                    } catch (Exception ep) {
                        // no valid date set
                    }
                    Boolean isValid = true;
                    Calendar currentDate = this.getEPPdate();
                    if (validTo instanceof Date && currentDate instanceof Calendar) {
                        if (currentDate.getTime().after(validTo)) isValid=false;
                    } else {isValid=false;}
                    
                    if (isValid) {
                        validated = true;
                    } else {
                        // If not valid reset the date (thus forcing a new TEST)
                        EPPparams.setParameter("okFor", regid + "#0");
                    }
                }
            } catch (Exception ee) {
                // NO license or invalid
            }
        }
    };
        
    public boolean isValidated() {
        return validated;
    }
    
    public int getCurrentVersion() {
        return currentversion;
    }
    
    private Calendar getEPPdate() {
        Calendar eppDate;
        try {
            Client helloClient = null;
            URI serverURI = new URI(EPPparams.getParameter("EppClient.serverURI"), false, EPPparams.getParameter("EppClient.defaultEncoding"));

            helloClient = new Client(serverURI);
            
            if ((EPPparams.getParameter("EppClient.proxyHost").length()>0)&&(EPPparams.getParameter("EppClient.proxyPort").length()>0))
            helloClient.setProxy(EPPparams.getParameter("EppClient.proxyHost"), Integer.parseInt(EPPparams.getParameter("EppClient.proxyPort")));

            
            Greeting helloResponse = helloClient.sendHello();
            eppDate = helloResponse.getSvDate();
        } catch (Exception e) {
            e.printStackTrace();
            eppDate=null;
        }
        return eppDate;
    }
}
