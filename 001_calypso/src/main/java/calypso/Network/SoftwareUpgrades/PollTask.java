package calypso.Network.SoftwareUpgrades;

import java.util.TimerTask;

/**
 * Ends one round of an upgrade task's wait for its host.
 */
class PollTask extends TimerTask {
    private final UpgradeTask task;

    PollTask(UpgradeTask task) {
        this.task = task;
    }

    public void run() {
        UpgradeTask.setWaiting(task, false);
        UpgradeTask.getCheckTimer(task).cancel();
    }
}
