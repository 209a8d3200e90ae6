/*
 * Runs a software-upgrade download. execute() checks readiness, prepares the destination, asks the
 * session for a download list and builds one UpgradeDownloadTask per entry, keyed by product id.
 * It then starts the tasks either all in parallel or one at a time. Tasks report back through
 * postStatus/onTaskStatus, which log messages, add up progress and remove finished tasks; in
 * sequential mode each removal starts the next task. execute() polls until the task table is
 * empty, then closes resources and reports 1 after cancellation, 2 when ok is false, otherwise 0.
 * When UpgradeManager.altFlow is set, most loops stop after one pass and early returns are
 * skipped.
 */
package calypso.Network.SoftwareUpgrades;

import calypso.AppState;
import calypso.Network.ClientSession;
import calypso.Network.NetworkTask;

import java.io.File;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Upgrade downloader.
 */
public class UpgradeDownloader extends NetworkTask {
    /**
     * onTaskStatus switches on the plain ints 0 to 5, which match these constants.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_CANCELLED = 4;
    public static final int STATE_FAILED = 5;

    /**
     * Loaded once in the static initializer; every localized message is looked up here.
     */
    static ResourceBundle messages;

    /**
     * Ensures the state-5 header message is appended only the first time any task reports that
     * state.
     */
    private int headerCount = 0;
    /**
     * Shared formatter that is given a new pattern before each use; its later uses run under
     * onTaskStatus's lock.
     */
    MessageFormat formatter = new MessageFormat("");
    /**
     * Overall success flag: cleared by a state-2 report or an empty download list, and read at the
     * end of execute to choose report code 2.
     */
    private boolean ok = false;
    private boolean sequential = true;
    /**
     * Share of 100 percent per task, e.g. 3 tasks give 33.
     */
    private int progressStep = 100;
    private float percent = 0;
    /**
     * Position in taskIds of the task started last in sequential mode; -1 means none has started
     * yet.
     */
    private int currentIndex = -1;

    /**
     * Maps a product-id string to its last progress, stored as a string.
     */
    private Hashtable progressValues = new Hashtable();
    /**
     * Maps a product-id string to a Vector holding [task, Float progress].
     */
    private Hashtable tasks = new Hashtable();
    /**
     * Keeps the ids in insertion order, which the Hashtables do not, so sequential mode can start
     * tasks by index.
     */
    private Vector taskIds = new Vector(0);

    /**
     * Built at class load by decodeString(decodeChars(...)); the entries serve as bundle keys,
     * console text and fallback defaults by index.
     */
    private static String[] strings = {
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    static {
        // getBundle throws if no bundle is found, which makes class initialization fail.
        messages = ResourceBundle.getBundle(decodeString(decodeChars("")));
    }

    public UpgradeDownloader(ClientSession session, Vector domains, File output, int numStreams, boolean sequentially) {
        super(session, domains, output, numStreams);
        // true starts tasks one after another; false starts all of them at once.
        sequential = sequentially;
    }

    public void execute() {
        // Read once so the flow stays the same for the whole run.
        boolean z = UpgradeManager.altFlow;
        File license = null;
        File lic_to_del = null;

        try {
            ok = true;
            int start_delay_sec = 0;
            
            File output = new File(strings[9]);
            appendMessage("", "#" + messages.getString(strings[12]));
            
            Object[] args = { destination };
            formatter.applyPattern(messages.getString(strings[7]));
            appendMessage("", formatter.format(args));
            
            // Both isReady and prepare must pass before any task is created; otherwise tasks stays
            // empty, the wait loop ends at once and report code 2 follows.
            ok = isReady();
            if (ok) {
                ok = prepare(destination);
                if (ok) {
                    initWorkFile(output);
                    int i;
                    String hostname;
                    Vector header;
                    int segments = sizeOf(streams);
                    Vector downloads = session.getDownloadList(domains);

                    appendMessage("", "@" + messages.getString(strings[8]));
                    appendMessage("", "#" + messages.getString(strings[14]));

                    // An empty list leaves ok false because the loop below never runs to reset it.
                    if (downloads.size() == 0) {
                        ok = false;
                        appendMessage("",  "@" + messages.getString(strings[11])); 
                    }

                    // Create a task for each download domain.
                    for(i=0;i<downloads.size(); i++) {
                        
                        // Reset for each entry, so the failure above persists only when the list
                        // has no entries.
                        ok = true;

                        // Header points to Hostname label
                        header = (Vector)((Vector)((Vector)downloads.get(i)).get(0)).get(0);

                        // Get the host
                        hostname = (String)header.get(1);
                        // A non-numeric id throws here and lands in the outer catch, which calls
                        // session.handleError.
                        long productId = (new Long((String)header.get(0))).longValue();

                        // On cancellation, breaks out before more tasks are created; tasks already
                        // registered are still started below.
                        if (session.isCancelled()) {
                            release(license);
                            release(lic_to_del);
                            release(destination);
                            if (!z) {
                                break;
                            }
                        }
                        // Get the part ids
                        Vector partIds = (Vector)(((Vector)downloads.get(i)).get(1));

                        // Setup the parameters needed by the task
                        Vector params = new Vector(2);
                        // The task receives the parameters in a fixed order: destination, segment
                        // count, both resources, part ids.
                        params.add(destination);
                        params.add(new Integer(segments));
                        params.add(firstResource);
                        params.add(secondResource);
                        params.add(partIds);

                        if (session.isCancelled()) {
                            release(destination);
                            if (!z) {
                                break;
                            }
                        }
                        // Create download task
                        UpgradeDownloadTask task = new UpgradeDownloadTask(session, this, productId, params, hostname, sequential);

                        // Setup default task progress
                        Vector task_info = new Vector(2);
                        task_info.add(task);
                        task_info.add(new Float(0));

                        // A duplicate product id replaces the earlier entry here and in
                        // progressValues, but taskIds then holds the id twice.
                        tasks.put("" + productId, task_info);

                        // Setup default progress
                        progressValues.put("" + productId, "");

                        // Set up the task ids
                        taskIds.add("" + productId);

                        if (z) {
                            break;
                        }
                    }
                    // Set up the progressStep.
                    updateProgressStep();

                    // Start tasks
                    startTasks();
                }
            }

            // Wait until all tasks are removed.
            while (tasks.size() > 0) {
                try {
                    Thread.currentThread().sleep(1000);
                } catch (InterruptedException retry) { 
                    if (AppState.isOfflineMode()) {
                        System.out.println(strings[10]); 
                    }
                    if (z)
                        break;
                }
            }

            // Close streams
            closeStreams();
            // Cancellation is checked before ok, so a cancelled run reports 1 even if a task
            // failed.
            if (session.isCancelled()) {
                session.reportStatus(messageLog, 1);
                if (!z) {
                    return;
                }            
            }

            if (!ok) {
                session.reportStatus(messageLog, 2);
                if (!z) {
                    return;
                }
            }
            // With altFlow set, this also runs after a 1 or 2 report.
            session.reportStatus(messageLog, 0);
        } catch (Exception e) { 
            // report download problem
            if (AppState.isOfflineMode()) {
                System.out.println(strings[13] + e.getMessage()); 
            }
            // Close streams
            closeStreams();
            // On any exception, resources are closed and the error goes to session.handleError; no
            // reportStatus call is made.
            session.handleError();
            // report download problem
            if (AppState.isOfflineMode()) {
                System.out.println(e.toString()); 
            }
        }
    }

    /**
     * In parallel mode, each taskId gets its own thread. In sequential mode only index 0 is
     * started here; removeTask starts the rest through startTaskAt.
     */
    private synchronized void startTasks() {
        boolean z = UpgradeManager.altFlow;
        for (int i = 0; i < taskIds.size(); i++) {
            if (!sequential) {
                new Thread((UpgradeDownloadTask)(((Vector)tasks.get(taskIds.get(i))).get(0))).start();
            } else {
                // In sequential mode only the first task is started here.
                if (currentIndex==-1) {
                    new Thread((UpgradeDownloadTask)(((Vector)tasks.get(taskIds.get(i))).get(0))).start();
                    currentIndex=i;
                    if (!z) return;
                    new Thread((UpgradeDownloadTask)(((Vector)tasks.get(taskIds.get(i))).get(0))).start();
                }
            }
            if (z) break;
        }
    }

    /**
     * Calls past the end do nothing, so the chain stops after the last task; callers pass
     * currentIndex+1, so the increment matches the index started.
     */
    private void startTaskAt(int index) {
        if (index<taskIds.size()) {
            new Thread((UpgradeDownloadTask)(((Vector)tasks.get(taskIds.get(index))).get(0))).start();
            currentIndex++;
        }
    }

    /**
     * Without altFlow: 0 and 1 remove the task, 2 logs the hint, clears ok and removes the task, 3
     * logs only, 5 logs under a one-time header, 4 updates progress, and other values log only. It
     * is synchronized, so reports from task threads are handled one at a time.
     */
    public synchronized void onTaskStatus(long id, int state, String hint) {
        boolean z = UpgradeManager.altFlow;
        // The cases only fall through into each other while the alternate flow flag is set.
        switch(state) {
            case 1:
                removeTask(id + "");
                if (!z) return;
            case 3:
                appendMessage(id + "", hint);
                if (!z) return;
            case 0:
                removeTask(id + "");
                if (!z) return;
            case 2:
                appendMessage(id + "", hint);
                ok = false;
                removeTask(id + "");
                if (!z) return;
            case 5:
                if (headerCount == 0) {
                    headerCount++;
                    // Falls back to strings[5] if the bundle lacks the key.
                    appendMessage("", "#" + getLocalizedOrDefault(strings[6], strings[5]));
                }
                appendMessage(id + "", hint);
                if (!z) return;
            case 4:
                updateProgress(id + "", hint);
                if (!z) return;
            default:
                appendMessage(id + "", hint);
        }
    }

    /**
     * Counts the requested domains, not the tasks created; getTotalPartCount returns the same
     * value.
     */
    public int getTaskCount() { 
        return domains.size(); 
    }

    public int getTotalPartCount() {
        return getTaskCount();
    }

    /**
     * Entry point the tasks call to report state changes.
     */
    public void postStatus(long id, int state, String hint) {
        onTaskStatus(id, state, hint);
    }

    private void removeTask(String id) {
        // An unknown id, or removing the last task, returns without starting anything; once tasks
        // is empty, execute's wait loop ends.
        if (tasks.remove(id) == null || (tasks.size() < 1)) {
            return;
        }
        if (sequential) {
            // After cancellation, the pending work of tasks not yet started is logged, then tasks
            // is cleared so execute stops waiting.
            if (session.isCancelled()) {
                reportPendingMessages();
                tasks.clear();
                if (!UpgradeManager.altFlow) return;
            }
            startTaskAt(currentIndex + 1);
        }
    }

    private void reportPendingMessages() {
        boolean z = UpgradeManager.altFlow;
        // Walks the ids after currentIndex; messages are passed with a null sender, so no refresh
        // is triggered.
        if ((currentIndex +1) < taskIds.size()) {
            for (int i=currentIndex+1; i< taskIds.size(); i++) {
                Vector descriptions = ((UpgradeDownloadTask)(((Vector)tasks.get(taskIds.get(i))).get(0))).getPendingUrls();
                for (int j=0; j< descriptions.size(); j++) {
                    appendMessage(null, getLocalizedString(strings[1], strings[2]) + " "
                            + descriptions.get(j).toString());
                   if (z)  break;
                }
                if (z) return;
            }
        }
    }
    private void updateProgressStep() {
        // Set up the progress step.
        if (tasks.size() > 0) {
            // Integer division: 3 tasks give 33, and 7 give 14.
            progressStep = 100/tasks.size();
        }
    }

    /**
     * If the separator is found, the hint splits into a leading progress value, a part id between
     * the first and last separator, and a trailing part percentage truncated to an int.
     */
    private void updateProgress(String id, String hint) {
        boolean z = UpgradeManager.altFlow;
        Vector info = (Vector)tasks.get(id);
        String tid = id;
        float progress = 0;

        int separator = hint.indexOf("");
        int partProgress=0;
        if (separator != -1) {
            progress = Float.parseFloat(hint.substring(0, separator));
            id = hint.substring(separator + 1, hint.lastIndexOf(""));
            partProgress = (new Float(hint.substring(hint.lastIndexOf("") + 1))).intValue();
            if (z) {
                progress = Float.parseFloat(hint);
            }            
        } else {
            progress = Float.parseFloat(hint);
        }
              
        // Sequential mode stores progress under the task's own id and returns early. Parallel mode
        // stores it under id, which the parsed part id may have replaced.
        if (sequential) {      
            progressValues.put(tid, "" + progress);
            percent = computeTotalProgress();
            if (partProgress!=0) {
                appendMessage("",""+partProgress+messages.getString(strings[4])+ id);
                appendMessage("",""+partProgress);
            }
            appendMessage("",""+((int)percent));
            if (!z) return;
        }

        progressValues.put(id, "" + progress);

        percent = computeTotalProgress();
           
        Object[] args = { new Float(percent) };
        formatter.applyPattern(messages.getString(strings[3]));
        // The total is formatted into the localized pattern and logged as a '#' message.
        appendMessage("", "#" + formatter.format(args));

        appendMessage("",""+((int)percent));
        appendMessage("",""+((int)percent));
    }

    /**
     * Sums every stored value and truncates the total to a whole number, e.g. 33.3 + 50.9 = 84.2
     * becomes 84.0; with altFlow set, only one entry is summed.
     */
    private float computeTotalProgress() {
        boolean z = UpgradeManager.altFlow;
        float total = 0;   
        for (Enumeration keys=progressValues.keys();keys.hasMoreElements();) {
            Object key=keys.nextElement();
            total+=(Float.parseFloat(progressValues.get(key).toString()));
            if (z) break;
        }  
        String fstr = (new Float(total).intValue()) + "";
        return (new Float(fstr)).floatValue();
    }

    private void appendMessage(String from, String msg) {
        // Each message goes into the shared messageLog, and the whole log is pushed to the
        // session. An empty msg makes charAt(0) throw StringIndexOutOfBoundsException.
        messageLog.add(msg);
        switch(msg.charAt(0)) {
            case '@':
                session.updateMessages(messageLog);
                break;
            case '#':
                session.updateMessages(messageLog);
                break;
            default:
                session.updateMessages(messageLog);
                break;
        }
        // The session is refreshed only for messages with a sender, and only in sequential mode.
        if (from!=null && sequential) {
            session.refresh();
        }
    }

    // Utils
    private void closeStreams() {
        // Called both at the normal end and on an exception.
        release(destination);
        release(firstResource);
        release(secondResource);
    }

    /**
     * Returns def when the key is missing, and prints the cause to stderr after the strings[15]
     * prefix.
     */
    private String getLocalizedOrDefault(String key, String def) {
        String value;
        try {
            value = messages.getString(key);
        } catch (Exception e) {
            System.err.println(strings[15] + e.getMessage());
            value = def;
        }
        return value;        
    }
     
    /**
     * Same fallback as getLocalizedOrDefault, but the error line uses the strings[0] prefix.
     */
    private String getLocalizedString(String key, String def) {
        String value;
        try {
            value = messages.getString(key);
        } catch (Exception e) {
            System.err.println(strings[0] + e.getMessage());
            value = def;
        }
        return value;        
    }
    /**
     * Input of exactly one character gets an extra XOR of 0x77 before the positional mask is
     * applied.
     */
    private static char[] decodeChars(String v) {
        char[] f = v.toCharArray();
        // Single-character values get an extra mask on their only character.
        if (f.length == 1) {
            f[0] ^= 0x77;
        }
        return f;
    }

    /**
     * Changes the array in place, XORing each char with a mask chosen by index mod 5. For example,
     * index 7 gives 7 % 5 = 2, which selects 41. The result is interned, so equal values share one
     * instance.
     */
    private static String decodeString(char[] v) {
        int len=v.length;
        for (int i = 0; i < len; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 90;
                    break;
                default:
                    mask = 119;
                    break;
            }
            v[i] = (char)(v[i]^mask);
        }
        return new String(v).intern();
    }

}
