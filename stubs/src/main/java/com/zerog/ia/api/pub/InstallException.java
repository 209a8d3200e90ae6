package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer's custom-code API: the failure an action reports to the installer.
 */
public class InstallException
    extends Exception {
}
