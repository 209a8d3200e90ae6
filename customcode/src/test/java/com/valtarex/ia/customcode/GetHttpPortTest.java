/*
 * Runs GetHttpPort against a temporary install directory and reads back the HTTPPORT it sets,
 * checking the fallback order: 443 with no files, the https entry of bin/ports.properties once
 * that file exists, then etc/https.cfg once that exists too.
 */
package com.valtarex.ia.customcode;

import static org.junit.Assert.assertEquals;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetHttpPortTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String port()
        throws Exception {
        InstallerProxy ip = new InstallerProxy();
        // Each call builds a fresh proxy, so between the calls only the files on disk differ.
        ip.setVariable("$USER_INSTALL_DIR$", dir.getRoot().getPath());
        new GetHttpPort().install(ip);
        return ip.substitute("$HTTPPORT$");
    }

    @Test
    public void httpsCfgOverridesPortsPropertiesWhichOverrides443()
        throws Exception {
        assertEquals("443", port());

        File bin = dir.newFolder("bin");
        Files.write(new File(bin, "ports.properties").toPath(), "https=8443\n".getBytes());
        assertEquals("8443", port());

        File etc = dir.newFolder("etc");
        Files.write(new File(etc, "https.cfg").toPath(), new byte[] {0x23, 0x29});
        assertEquals("9001", port());
    }
}
