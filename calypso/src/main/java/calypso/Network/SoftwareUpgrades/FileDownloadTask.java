/*
 * Reads its settings from the params vector, then fetches every URL into the target folder, either
 * in a loop on the calling thread or on one new thread per file. Each fetch copies one file and
 * reports its name and the running percentage. Any failure clears the shared ok flag. Once all the
 * files are handled, run sends one final event, chosen by whether the session was stopped and by
 * that flag.
 */
package calypso.Network.SoftwareUpgrades;

import calypso.Messages;
import calypso.Network.ClientSession;
import calypso.Utilities.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

/**
 * Downloads the files of one software patch into the target folder, one
 * after another or all at once, and reports each file and the end to the
 * downloader (SoftwareUpgradeDownloader.ACTION_*).
 */
class FileDownloadTask implements Runnable {
    private final ClientSession session;
    private final SoftwareUpgradeDownloader listener;
    private final long patchId;
    private final File target;
    private final Vector files;
    private final boolean sequential;
    private int done = 0;
    private boolean ok = true;

    FileDownloadTask(ClientSession session, SoftwareUpgradeDownloader listener, long patchId,
                     String description, Vector params) {
        this.session = session;
        this.listener = listener;
        this.patchId = patchId;
        // params must hold the folder, the Vector of URLs and a Boolean, in that order; any other
        // content throws ClassCastException here.
        target = (File) params.get(0);
        files = (Vector) params.get(1);
        sequential = ((Boolean) params.get(2)).booleanValue();
    }

    public void run() {
        if (sequential) {
            // The stop check runs before each file, so a stop takes effect after the file in
            // progress.
            for (int i = 0; i < files.size() && !session.isStopped(); i++) {
                fetch(files.get(i).toString());
            }
        } else {
            Vector threads = new Vector();
            for (int i = 0; i < files.size(); i++) {
                final String url = files.get(i).toString();
                // In parallel mode every file gets its own thread, and fetch checks for a stop
                // only when it starts.
                Thread thread = new Thread(() -> fetch(url));
                threads.add(thread);
                thread.start();
            }
            // Joining every thread makes sure the final event comes after all the per-file events;
            // an interrupted join counts as a failure.
            for (int i = 0; i < threads.size(); i++) {
                try {
                    ((Thread) threads.get(i)).join();
                } catch (InterruptedException e) {
                    ok = false;
                }
            }
        }
        // A stop wins over success: a stopped session reports REMOVE with text 40, otherwise DONE
        // with 120 or FAILED with 105.
        String id = " " + Utils.formatId("" + patchId);
        if (session.isStopped()) {
            listener.onTaskEvent(patchId, SoftwareUpgradeDownloader.ACTION_REMOVE, Messages.getStatusText(40) + id);
        } else {
            listener.onTaskEvent(patchId, ok ? SoftwareUpgradeDownloader.ACTION_DONE : SoftwareUpgradeDownloader.ACTION_FAILED,
                    Messages.getStatusText(ok ? 120 : 105) + id);
        }
    }

    private void fetch(String url) {
        if (session.isStopped()) {
            return;
        }
        try (InputStream in = new URL(url).openStream()) {
            String name = new File(new URL(url).getPath()).getName();
            Files.copy(in, new File(target, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            listener.onTaskEvent(patchId, SoftwareUpgradeDownloader.ACTION_LINE, Messages.getStatusText(106) + " " + name);
            progress();
        } catch (Exception e) {
            ok = false;
            listener.onTaskEvent(patchId, SoftwareUpgradeDownloader.ACTION_ERROR, Messages.getStatusText(107) + " " + url + " " + e);
        }
    }

    /** The share of the files done so far, in percent. */
    private synchronized void progress() {
        // Synchronized so that parallel fetches count each file exactly once; with 3 of 4 files
        // done it reports "75.0". An empty list never gets here.
        done++;
        try {
            listener.onTaskEvent(patchId, SoftwareUpgradeDownloader.ACTION_PROGRESS, String.valueOf(100f * done / files.size()));
        } catch (RuntimeException e) {
            // the downloader could not read the progress
        }
    }

    /** The files of the patch. */
    Vector getFiles() {
        return files;
    }
}
