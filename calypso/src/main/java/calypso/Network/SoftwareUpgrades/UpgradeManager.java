package calypso.Network.SoftwareUpgrades;

/**
 * Switch of the upgrade downloader's alternate flow; nothing sets it.
 */
class UpgradeManager {
    static boolean altFlow;
}
