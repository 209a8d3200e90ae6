/*
 * Downloads a list of patches through a client session by making one FileDownloadTask per patch
 * and running each on its own thread, either one after another or all at once. execute lists the
 * patches, queues the tasks in a table keyed by patch id, starts the threads, then polls once a
 * second until the table is empty and reports the log with a status code. Task threads call back
 * into onTaskEvent, which logs lines, updates progress or removes a finished task. In sequential
 * mode each removal starts the next task by its index in taskKeys, so the tasks table, taskKeys,
 * currentIndex and progressByKey are shared between the polling thread and the task callbacks.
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

public class SoftwareUpgradeDownloader extends NetworkTask {
    static ResourceBundle messages;
    /**
     * Action codes that tasks pass to onTaskEvent: DONE and REMOVE both remove the task, FAILED
     * also logs and clears hasUpdates, LINE and ERROR log, and PROGRESS updates progress; any
     * other code is logged as a line.
     */
    public static final int ACTION_DONE = 0;
    public static final int ACTION_REMOVE = 1;
    public static final int ACTION_FAILED = 2;
    public static final int ACTION_LINE = 3;
    public static final int ACTION_PROGRESS = 4;
    public static final int ACTION_ERROR = 5;
    /**
     * Moves from 0 to 1 on the first ACTION_ERROR, so the error header line is logged only once
     * per downloader.
     */
    private int headerShown = 0;
    MessageFormat messageFormat = new MessageFormat("");
    /**
     * Maps a patch id string to a Vector of the FileDownloadTask and its starting progress; an
     * entry leaves when its task reports done, removed or failed, and execute waits until the map
     * is empty.
     */
    private Hashtable tasks = new Hashtable();
    /**
     * Keeps patch ids in queue order, so an index such as currentIndex picks the task to run next
     * in sequential mode.
     */
    private Vector taskKeys =new Vector(0);
    private boolean sequential = true;
    private boolean hasUpdates = true;
    /**
     * -1 means no task has started yet; startThreads checks it so that sequential mode starts only
     * the first task itself.
     */
    private int currentIndex = -1;
    private int maxProgress = 100;
    private float totalProgress = 0f;
    /**
     * Progress values kept as text and summed by computeProgress; sequential mode keys them by
     * patch id, parallel mode by the label carried in the progress message.
     */
    private Hashtable progressByKey = new Hashtable();
    /**
     * Each entry is built once at class load by passing text through xorChars and then decodeXor;
     * call sites pick their text by index.
     */
    private static String[] strings = new String[]{decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars("")), decodeXor(xorChars(""))};

    static {
        messages =
                ResourceBundle.getBundle(decodeXor(xorChars("")));
    }
    public SoftwareUpgradeDownloader(ClientSession session,
                                     Vector selection,
                                     File target,
                                     int streams,
                                     boolean sequential) {
        super(session, selection, target, streams);
        this.sequential = sequential;
    }
    
    public void execute() {
        int ii = 0;
        
        if (AppState.isOfflineMode()) {
            System.out.println(strings[9] + files);
        }
        try {
            File stageFolder = new File(strings[3]);
            appendLine( "", "#" + messages.getString(strings[6]));
            
            messageFormat.applyPattern(messages.getString(strings[5]));
            Object[] msgArgs = {target};
            
            appendLine("", messageFormat.format(msgArgs));
            // Patches are listed and queued only when the session is ready and the target passes
            // isValid; otherwise tasks stays empty, the wait loop ends at once and the log is
            // still reported.
            if (isReady()) {
                if (isValid(target)) {
                    prepare(stageFolder);
                    Vector sourceList = session.listPatches(files);
                    
                    appendLine("", "@" + messages.getString(strings[2]));
                    appendLine("", "#" + messages.getString(strings[8]));
                    // No patches clears hasUpdates, which later turns the report status from 0
                    // into 2.
                    if (sourceList.size() == 0) {
                        hasUpdates = false;
                        appendLine("", "@" + messages.getString(strings[7]));
                    }
                    // Each element is a Vector whose element 0 holds a Vector whose own element 0
                    // is the patch info (id text, description), and whose element 1 is that
                    // patch's file list.
                    while (ii < sourceList.size() && true) {
                        Vector currentSoftwareVector = ((Vector)sourceList.
                                get(ii));
                        Vector patchInfo = (Vector)((Vector)currentSoftwareVector.
                                get(0)).get(0);
                        String patchDescr = (String)patchInfo.get(
                                1);
                        // A non-numeric id throws NumberFormatException, which reaches the outer
                        // catch and calls session.fail() with no report.
                        long patchId = new Long((String)patchInfo.get(
                                0)).longValue();
                        
                        // Checked once per patch: a stop calls abort and queues no more, but tasks
                        // queued before the stop are still started by startThreads below.
                        if (session.isStopped()) {
                            abort(target);
                            break;
                        }
                        Vector patchFiles = (Vector)currentSoftwareVector.get(
                                1);
                        // FileDownloadTask receives its parameters in this order: target, file
                        // list, sequential flag.
                        Vector threadParams = new Vector(2);
                        threadParams.add(target);
                        threadParams.add(patchFiles);
                        threadParams.add(new Boolean(sequential));
                        
                        FileDownloadTask task =
                                new FileDownloadTask(session,
                                                     this,
                                                     patchId,
                                                     patchDescr,
                                                     threadParams);
                        Vector taskParameters = new Vector(2);
                        taskParameters.add(task);
                        taskParameters.add(new Float((double)0));
                        
                        if (!sequential) {
                            progressByKey.put((new Long(patchId)).toString(), "");
                        }
                        tasks.put((new Long(patchId)).toString(),
                                  taskParameters);
                        taskKeys.add((new Long(patchId)).toString());
                        ii++;
                    }
                    // Threads start only after every task is queued, so in sequential mode the
                    // later indices already exist when removeTask asks for the next one.
                    startThreads();
                }
            
            }
            // Polls until task callbacks have emptied tasks; an interrupt does not end the wait,
            // and it is printed only in offline mode.
            while (tasks.size() > 0) {
                try {
                    Thread.currentThread().sleep(1000);
                } catch (InterruptedException iex) {
                    if (AppState.isOfflineMode()) {
                        System.out.println(strings[1]);
                    }
                }
            }
            if (AppState.isOfflineMode()) {
                System.out.println(strings[4]);
            }
            abort(target);
            if (session.isStopped()) {
                // Report codes: 1 when the session was stopped, 2 when there were no patches or
                // any task failed, 0 otherwise.
                session.report(log, 1);
            } else {
                if (!hasUpdates) {
                    session.report(log, 2);
                } else {
                    session.report(log, 0);
                }
            }
            
        } catch (Exception ex) {
            // Any exception while listing, building tasks, waiting or reporting ends here, and no
            // report is sent.
            session.fail();
        }
    }
    
    /**
     * Sums every stored value and truncates toward zero, e.g. 33.6 and 40.7 give 74.3, then 74.0.
     */
    private float computeProgress() {
        float progress = 0;
        Enumeration e = progressByKey.keys();
        
        while (e.hasMoreElements()) {
            String key = e.nextElement().toString();
            progress += Float.parseFloat(progressByKey.get(key).toString());
        }
        int ival = (new Float(progress)).intValue();
        progress = (new Float(ival + "")).floatValue();
        return progress;
    }
    
    /**
     * Sequential mode starts only the task at index 0, and only while currentIndex is -1, setting
     * it to 0; later tasks start from removeTask. Parallel mode gives every queued task its own
     * thread.
     */
    private synchronized void startThreads() {
        int ii = 0;
        
        while (ii < taskKeys.size()) {
            if (sequential) {
                if (currentIndex == -1) {
                    new Thread((FileDownloadTask)((Vector)tasks.get(taskKeys.get(ii))).get(
                            0)).start();
                    currentIndex = ii;
                    break;
                }
            } else {
                new Thread((FileDownloadTask)((Vector)tasks.get(taskKeys.get(ii))).get(0)).
                        start();
            }
            ii++;
        }
    }
    
    /**
     * The caller passes currentIndex + 1, so after the increment both stay equal; an index past
     * the end starts nothing, e.g. with 3 tasks and currentIndex 2, index 3 is ignored.
     */
    private void startTask(int taskIndex) {
        if (taskIndex < taskKeys.size()) {
            new Thread((FileDownloadTask)((Vector)tasks.get(taskKeys.get(taskIndex))).get(0)).
                    start();
            currentIndex++;
        }
    }
    
    /**
     * Every line goes into the shared log and the whole log is pushed to the view; a non-null
     * patch id in sequential mode also refreshes the session, and reportPendingFiles passes null
     * to skip that refresh.
     */
    private void appendLine(String patchId ,String message) {
        
        log.add(message);
        char firstLetter = message.charAt(0);
        session.updateView(log);
        
        if (patchId != null && sequential) {
            session.refresh();
        }
    }
    
    /**
     * Called from task threads; synchronized so that concurrent events do not interleave changes
     * to tasks, currentIndex, progress and the log.
     */
    public synchronized void onTaskEvent(long keyPatchId, int action,
                                         String message) {
        switch (action) {
        case ACTION_DONE:
            removeTask((new Long(keyPatchId)).toString());
            break;
        case ACTION_REMOVE:
            removeTask((new Long(keyPatchId)).toString());
            break;
        case ACTION_FAILED:
            appendLine(new Long(keyPatchId).toString(), message);
            hasUpdates = false;
            removeTask(new Long(keyPatchId).toString());
            break;
        case ACTION_LINE:
            appendLine(new Long(keyPatchId).toString(), message);
            break;
        case ACTION_PROGRESS:
            updateProgress(new Long(keyPatchId).toString(), message);
            break;
        case ACTION_ERROR:
            if (headerShown == 0) {
                headerShown++;
                appendLine( "", "#" + getMessageOrDefault(strings[15], strings[16]));
            }
            appendLine(new Long(keyPatchId).toString(), message);
            break;
        default:
                   appendLine(new Long(keyPatchId).toString(), message);
            break; 
        }
    }
    
    public int getFileCount() {
        return files.size();
    }
    
    private void removeTask(String taskKey) {
        // Returns at once when the key is unknown or its removal empties the table, so the last
        // task never tries to start a successor.
        if (tasks.remove(taskKey) == null || tasks.size() < 1) {
            return;
        }
        if (sequential) {
            // On a stop, the files of unstarted tasks are listed and the table is cleared, which
            // lets execute's wait loop end without starting anything else.
            if (session.isStopped()) {
                reportPendingFiles();
                tasks.clear();
                return;
            }
            startTask(currentIndex + 1);
        }
    }
    
    // lists the files of every task that has not been started yet
    private void reportPendingFiles() {
        // Indices after currentIndex hold the tasks never started; each of their files is logged
        // under a label from the bundle or its fallback.
        if (currentIndex + 1 < taskKeys.size()) {
            for (int ii = currentIndex + 1; ii < taskKeys.size(); ii++) {
                Vector pendingFiles = ((FileDownloadTask)((Vector)tasks.get(taskKeys.get(ii))).get(
                        0)).getFiles();
                for (int jj = 0; jj < pendingFiles.size(); jj++) {
                    appendLine(null, getLabelOrDefault(strings[12], strings[11]) + " " +
                               pendingFiles.get(jj).toString());
                }
            }
        }
    }
    
    private void updateProgress(String taskKey, String message) {
        Vector taskParameters = (Vector)tasks.get(taskKey);
        String label = taskKey;
        int packageIndex = 0;
        float progress = 0;
        
        // A message is either a bare number or a number, a separator, a label, a separator and a
        // package index: text before the first separator is the progress, text between the first
        // and last is the label, and text after the last is parsed through Float and truncated to
        // the index.
        int separator = message.indexOf("");
        if (separator != -1) {
            progress = Float.parseFloat(message.substring(0, separator));
            label = message.substring(separator + 1,
                                      message.lastIndexOf(""));
            packageIndex = (new Float(message.substring(message.lastIndexOf("") +
                    1))).intValue();
        } else {
            progress = Float.parseFloat(message);
        }
        // Sequential mode stores progress under the patch id and logs the package index with the
        // label, then the index, then the total as an integer; parallel mode stores it under the
        // label and logs a formatted total, then the integer total twice.
        if (sequential) {
            progressByKey.put(taskKey, progress + "");
                totalProgress = computeProgress();
                appendLine("", packageIndex + messages.getString(strings[14]) + label);
                appendLine("", packageIndex + "");
            appendLine("", (int)totalProgress + "");
        } else {
            progressByKey.put(label, "" + progress);
            totalProgress = computeProgress();
            messageFormat.applyPattern(messages.getString(strings[13]));
            Object[] msgArgs = {new  Float(totalProgress)};
            appendLine("", "#" + messageFormat.format(msgArgs));
            appendLine("", (int)totalProgress + "");
            appendLine("", (int)totalProgress + "");
        }
    }

    /**
     * Looks up a bundle key; any failure, such as a missing key, is printed and the fallback text
     * is returned instead.
     */
    private String getMessageOrDefault(String str, String defaultMessage) {
      String message;
      try {
        message = messages.getString(str);
      }
      catch (Exception ex) {
        System.err.println(strings[10] + ex.getMessage());
        message = defaultMessage;
      }
      return message;
    }

    /**
     * Same lookup with fallback, used for the label of pending files.
     */
    private String getLabelOrDefault(String str, String defaultMessage) {
      String message;
      try {
        message = messages.getString(str);
      }
      catch (Exception ex) {
        System.err.println(strings[0] + ex.getMessage());
        message = defaultMessage;
      }
      return message;
    }

                              // single-character strings get an extra mask
                              private static char[] xorChars(String text) {
                                  char chars[] = text.toCharArray();
                                  if (chars.length == 1) {
                                      chars[0] =
                                              (char)((int)chars[0] ^ 80);
                                  }
                                  return chars;
                              }

                              // decode xor'ed string
                          private static String decodeXor(char xored[]) {
                                  for (int i = 0; i < xored.length; i++) {
                                              switch (i % 5) {
                                                  case 0: {
                                                      xored[i] =
                                                              (char)((int)xored[i] ^ 87);
                                                      break;
                                                  }
                                                  case 1: {
                                                      xored[i] =
                                                              (char)((int)xored[i] ^ 22);
                                                      break;
                                                  }
                                                  case 2: {
                                                      xored[i] =
                                                              (char)((int)xored[i] ^ 27);
                                                      break;
                                                  }
                                                  case 3: {
                                                      xored[i] =
                                                              (char)((int)xored[i] ^ 6);
                                                      break;
                                                  }
                                                  default: {
                                                      xored[i] =
                                                              (char)((int)xored[i] ^ 80);
                                                  }
                                              }
                                  }
                                  return new String(xored).intern();
                              }
}
