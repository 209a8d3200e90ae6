package calypso.Network.SoftwareUpgrades;

import calypso.Network.NetworkTask;

/**
 * The download tasks' view of the user's cancel flag (NetworkTask.isCancelled).
 */
abstract class AssetDownloadTask extends NetworkTask {
    private AssetDownloadTask() {
        super(null, null, null, 0);
    }
}
