package calypso.Network.SoftwareUpgrades;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ends one round of an upgrade task's wait for its host.
 */
class PollTask extends TimerTask {
    private final UpgradeTask task;
    /** The timer of this round: the task makes a new one for each round. */
    private final Timer timer;

    PollTask(UpgradeTask task) {
        this.task = task;
        timer = UpgradeTask.getCheckTimer(task);
    }

    public void run() {
        UpgradeTask.setWaiting(task, false);
        timer.cancel();
    }
}
