/*
 * Tests whether the syslog port entered in the installer is free to bind and records the answer in
 * $SYSLOG_PORT_AVAILABLE$ as "TRUE" or "FALSE". install turns $SYSLOGPORT$ into an integer,
 * returns early for a port held in a static cache of earlier successes, and otherwise briefly
 * binds a ServerSocket to that port.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Hashtable;

public class VerifyDefaultSYSLOGport
    extends CustomCodeAction {

    private static final String SYSLOG_PORT = "$SYSLOGPORT$";
    private static final String SYSLOG_PORT_AVAILABLE =
        "$SYSLOG_PORT_AVAILABLE$";
    /**
     * Static, so it outlives each action instance; it records only ports that bound successfully,
     * keyed by Integer port number, and never a failed one.
     */
    private static Hashtable m_availablePorts = new Hashtable();

    public void install(InstallerProxy ip)
        throws InstallException {

        // find the SYSLOG_PORT no.
        String syslogPort = ip.substitute(SYSLOG_PORT);
        // Non-numeric input makes parseInt throw NumberFormatException, which leaves install
        // without setting the result variable.
        int port = Integer.parseInt(syslogPort);

        // ports already found available are not checked again
        Integer key = new Integer(port);
        if (null != m_availablePorts.get(key)) {
            ip.setVariable(SYSLOG_PORT_AVAILABLE, "TRUE");
            return;
        }

        // try to create a socket using this port no.
        try {
            // Opening and immediately closing the socket proves the port can be bound without
            // keeping it occupied.
            ServerSocket ss = new ServerSocket(port);
            ss.close();
            m_availablePorts.put(key, Boolean.TRUE);
            ip.setVariable(SYSLOG_PORT_AVAILABLE, "TRUE");
        } catch (IOException e) {
            // Any IOException from the bind, for instance a port another process holds, counts as
            // unavailable.
            ip.setVariable(SYSLOG_PORT_AVAILABLE, "FALSE");
        }
    }

    public void uninstall(UninstallerProxy up)
        throws InstallException {}

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

    public static void main(String[] args) {
    }
}
