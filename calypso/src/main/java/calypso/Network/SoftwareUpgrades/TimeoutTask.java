package calypso.Network.SoftwareUpgrades;

import java.util.TimerTask;

/**
 * Ends an upgrade task's wait for an install when its time is up.
 */
class TimeoutTask extends TimerTask {
    private final UpgradeTask task;

    TimeoutTask(UpgradeTask task) {
        this.task = task;
    }

    public void run() {
        task.stop();
        UpgradeTask.getProgressTimer(task).cancel();
    }
}
