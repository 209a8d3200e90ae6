package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer's custom-code API: what an action's uninstall is handed.
 */
public class UninstallerProxy {
}
