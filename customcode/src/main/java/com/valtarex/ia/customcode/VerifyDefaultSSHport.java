/*
 * Checks whether the SSH port chosen in the installer can be bound on this machine and sets
 * $SSH_PORT_AVAILABLE$ to "TRUE" or "FALSE". install parses $SSHPORT$ as an integer, answers at
 * once from a static cache of ports already found free, and otherwise opens and closes a
 * ServerSocket on that port.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Hashtable;

public class VerifyDefaultSSHport
    extends CustomCodeAction {

    private static final String SSH_PORT = "$SSHPORT$";
    private static final String SSH_PORT_AVAILABLE = "$SSH_PORT_AVAILABLE$";
    /**
     * Shared by every instance in the JVM; keys are port Integers, and only ports that bound
     * successfully are added, so a port that failed is tested again on the next call.
     */
    private static Hashtable m_availablePorts = new Hashtable();

    public void install(InstallerProxy ip)
        throws InstallException {

        // find the SSH_PORT no.
        String sshPort = ip.substitute(SSH_PORT);
        // A value that is not a whole number throws NumberFormatException out of install.
        int port = Integer.parseInt(sshPort);

        // ports already found available are not checked again
        Integer key = new Integer(port);
        if (null != m_availablePorts.get(key)) {
            ip.setVariable(SSH_PORT_AVAILABLE, "TRUE");
            return;
        }

        // try to create a socket using this port no.
        try {
            // The bind succeeds only while no other process holds the port; closing it at once
            // leaves the port free for the service to be installed.
            ServerSocket ss = new ServerSocket(port);
            ss.close();
            m_availablePorts.put(key, Boolean.TRUE);
            ip.setVariable(SSH_PORT_AVAILABLE, "TRUE");
        } catch (IOException e) {
            // Any bind failure, such as the port already in use, is reported as "FALSE".
            ip.setVariable(SSH_PORT_AVAILABLE, "FALSE");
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
