/*
 * Checks that a port-check action reports its port unavailable while the test holds a socket bound
 * to it, and available after the socket closes.
 */
package com.valtarex.ia.customcode;

import static org.junit.Assert.assertEquals;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;

import java.net.ServerSocket;

import org.junit.Test;

public class VerifyDefaultPortTest {

    /** Runs the action on a port while the test holds it open, then once it is free again. */
    private void check(CustomCodeAction action, String portVar, String availableVar)
        throws Exception {
        InstallerProxy ip = new InstallerProxy();
        // Port 0 lets the system pick a free port, so the test does not depend on any fixed port
        // being free.
        ServerSocket held = new ServerSocket(0);
        ip.setVariable(portVar, Integer.toString(held.getLocalPort()));
        try {
            action.install(ip);
            assertEquals("FALSE", ip.substitute(availableVar));
        } finally {
            held.close();
        }
        // This second run reuses the same proxy, so the port variable is unchanged and only the
        // closed socket differs.
        action.install(ip);
        assertEquals("TRUE", ip.substitute(availableVar));
    }

    @Test
    public void sshPortTakenThenFree()
        throws Exception {
        check(new VerifyDefaultSSHport(), "$SSHPORT$", "$SSH_PORT_AVAILABLE$");
    }

    @Test
    public void syslogPortTakenThenFree()
        throws Exception {
        check(new VerifyDefaultSYSLOGport(), "$SYSLOGPORT$", "$SYSLOG_PORT_AVAILABLE$");
    }
}
