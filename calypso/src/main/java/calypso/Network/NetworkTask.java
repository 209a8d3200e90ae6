package calypso.Network;

import calypso.Network.Protocol.DownloadRequest;
import calypso.Network.Sockets.SocketClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Base of the upgrade tasks: what the user chose, the destination folder,
 * the status-line log sent to the session, and the file exchanges with the
 * upgrade server (TCP 9734). The subclasses name the same members in two
 * ways; the second name of each is an alias of the first.
 */
public abstract class NetworkTask {
    /** Message types of the file exchanges. */
    private static final int FETCH_FILE = 30;
    private static final int APPLY = 22;
    private static final int SEND_FILE = 31;
    private static final int TIMEOUT = 120000;

    /** The user's cancel flag, shared by all tasks. */
    private static volatile boolean cancelled;

    protected ClientSession session;
    /** The selection sent to the server. */
    protected Vector domains;
    protected Vector files;
    /** The destination folder. */
    protected File destination;
    protected File target;
    protected File baseDirectory;
    /** The number of streams (segments) a part is fetched in. */
    protected int streams;
    /** The status-line log sent to the session. */
    protected Vector messageLog = new Vector();
    protected Vector log = messageLog;
    /** The two work files of a run. */
    protected File firstResource;
    protected File secondResource;
    protected File primaryBackupFile;
    protected File secondaryBackupFile;
    protected File patchFile;
    protected File dataFile;
    protected int downloadResult;
    protected byte[] requestData;
    protected String replyMessage;

    protected NetworkTask(ClientSession session, Vector selection, File folder, int streams) {
        this.session = session;
        domains = files = selection;
        destination = target = baseDirectory = folder;
        this.streams = streams;
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    static void setCancelled(boolean value) {
        cancelled = value;
    }

    protected boolean isReady() {
        return session != null && !isCancelled();
    }

    /** Makes sure the folder is there and writable. */
    protected boolean prepare(File folder) {
        return folder != null && (folder.isDirectory() || folder.mkdirs()) && folder.canWrite();
    }

    protected boolean isValid(File folder) {
        return prepare(folder);
    }

    /** Sets up the stage folder and the two work files in it. */
    protected void initWorkFile(File stage) {
        prepare(stage);
        firstResource = new File(stage, "primary.tmp");
        secondResource = new File(stage, "secondary.tmp");
    }

    /** The number of segments: at least one. */
    protected int sizeOf(int streams) {
        return Math.max(streams, 1);
    }

    /** Deletes a work file; folders are kept. */
    protected void release(File file) {
        if (file != null && file.isFile()) {
            file.delete();
        }
    }

    protected void abort(File file) {
        release(file);
    }

    protected void cleanup(File file) {
        release(file);
    }

    /** Fetches one file of a product from the host. */
    protected boolean downloadFile(long id, String host, File file) {
        Vector names = new Vector(1);
        names.add(file.getName());
        byte[] reply = exchange(host, FETCH_FILE, new DownloadRequest(id, names, 0).toBytes());
        try {
            if (reply != null) {
                Files.write(file.toPath(), reply);
            }
        } catch (IOException e) {
            return false;
        }
        return reply != null;
    }

    protected boolean downloadPrimary(long id, String host) {
        return downloadFile(id, host, new File(baseDirectory, String.valueOf(id)));
    }

    protected boolean downloadBackup(String host, File file) {
        return downloadFile(0, host, file);
    }

    protected boolean downloadNotes(long id, String host) {
        return downloadFile(id, host, new File(baseDirectory, id + ".txt"));
    }

    /** Sends one file of a product to the host: the request, then the file's bytes. */
    protected boolean sendPackage(long id, String host, File file) {
        Vector names = new Vector(1);
        names.add(file.getName());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(new DownloadRequest(id, names, 1).toBytes());
            body.write(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return false;
        }
        return exchange(host, SEND_FILE, body.toByteArray()) != null;
    }

    /** Asks the host to apply (rebuild or install) a part of a product. */
    protected boolean reconstruct(long partId, String host, long productId, boolean last) {
        Vector parts = new Vector(1);
        parts.add(String.valueOf(partId));
        byte[] reply = exchange(host, APPLY, new DownloadRequest(productId, parts, last ? 1 : 0).toBytes());
        return reply != null && new DownloadRequest(reply).isSuccess();
    }

    protected boolean requestInstall(long partId, String host, long productId, boolean last) {
        return reconstruct(partId, host, productId, last);
    }

    protected void logFile(File file, int segment) {
        Logger.getLogger(getClass().getName()).fine(segment + " " + file);
    }

    private byte[] exchange(String host, int type, byte[] body) {
        try {
            return new SocketClient().send(type, body, TIMEOUT, host, NetworkManager.PORT);
        } catch (NetworkException e) {
            Logger.getLogger(getClass().getName()).info(host + " " + e.getMessage());
            return null;
        }
    }
}
