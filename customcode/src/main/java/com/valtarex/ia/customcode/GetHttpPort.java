/*
 * Works out the HTTPS port of an existing installation and hands it to the installer as a
 * variable. install resolves the install directory, reads the "https" key from
 * bin/ports.properties (443 when absent), then lets a two-byte value in etc/https.cfg override it,
 * and stores the decimal result in $HTTPPORT$. A file that is missing or unreadable is skipped, so
 * the value from the step before stands. main repeats the same two reads against a fixed directory
 * and prints the port instead.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class GetHttpPort
    extends CustomCodeAction {

    /**
     * Installer variable that receives the port found, as a decimal string.
     */
    private static final String WEBAPPSERVER_PORT = "$HTTPPORT$";
    private static final String USER_INSTALL_DIR = "$USER_INSTALL_DIR$";
    private static final String PORTS_CFG_FILE = "bin/ports.properties";
    private static final String HTTPS_CFG_FILE = "etc/https.cfg";

    public void install(InstallerProxy ip)
        throws InstallException {

        String szInstallPath = ip.substitute(USER_INSTALL_DIR);
        String portFound = null;
        int nPort = 443;


        // If ports.properties cannot be opened, properties stays empty and the getProperty default
        // of "443" applies.
        Properties properties = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(szInstallPath + "/" + PORTS_CFG_FILE);
            properties.load(fis);
        } catch (IOException e) {
            // ignore;
        } finally {
            // fis is still null when the open failed; the NullPointerException from close is
            // absorbed by the catch of Exception.
            try {
                fis.close();
            } catch (Exception e) {/* ignore */
            }
        }

        nPort =
            Integer.parseInt(properties.getProperty("https", "443"));

        // the https config file, if present, holds the port as two bytes (high byte first)
        fis = null;
        try {
            fis = new FileInputStream(szInstallPath + "/" + HTTPS_CFG_FILE);
            int hi = fis.read();
            // Joins the two bytes into one number, for example bytes 0x1F then 0x90 give (31 << 8)
            // | 144 = 8080, which replaces the ports.properties value.
            nPort = (hi << 8) | fis.read();
        } catch (IOException e) {
            // ignore;
        } finally {
            try {
                fis.close();
            } catch (Exception e) {/* ignore */
            }
        }

        portFound = Integer.toString(nPort);
        // Later installer steps read the port back through $HTTPPORT$.
        ip.setVariable(WEBAPPSERVER_PORT, portFound);
    }

    public void uninstall(UninstallerProxy up)
        throws InstallException {}

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

    /**
     * Runs the same lookup outside the installer, against a fixed path, and prints the result to
     * standard output.
     */
    public static void main(String[] args) {
        String szInstallPath = "C:\\Program Files\\Valtarex DSView 3";
        int nPort = 443;

        Properties properties = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(szInstallPath + "/" + PORTS_CFG_FILE);
            properties.load(fis);
        } catch (IOException e) {
            // ignore;
        } finally {
            try {
                fis.close();
            } catch (Exception e) {/* ignore */
            }
        }

        nPort =
            Integer.parseInt(properties.getProperty("https", "443"));

        fis = null;
        try {
            fis = new FileInputStream(szInstallPath + "/" + HTTPS_CFG_FILE);
            int hi = fis.read();
            nPort = (hi << 8) | fis.read();
        } catch (IOException e) {
            // ignore;
        } finally {
            try {
                fis.close();
            } catch (Exception e) {/* ignore */
            }
        }

        String portFound = Integer.toString(nPort);
        System.out.println(portFound);
    }
}
