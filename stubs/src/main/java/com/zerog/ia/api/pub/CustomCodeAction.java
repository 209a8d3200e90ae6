package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer's custom-code API: the base class of an action that the installer runs.
 */
public abstract class CustomCodeAction {

    public abstract void install(InstallerProxy ip)
        throws InstallException;

    public abstract void uninstall(UninstallerProxy up)
        throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
