package calypso.Network.SoftwareUpgrades;

/**
 * Receives the progress of an upgrade task: the product id, a code
 * (0 done, 1 cancelled, 2 failed, 3 line, 5 progress, 6 event, 7 working
 * line, -1 error line) and the text.
 */
public abstract class UpgradeListener {
    /** Switch of the download tasks; nothing sets it. */
    static boolean flag;

    public abstract void onProgress(long id, int code, String text);

    public void onUpgradeEvent(long id, int code, String text) {
        onProgress(id, code, text);
    }
}
