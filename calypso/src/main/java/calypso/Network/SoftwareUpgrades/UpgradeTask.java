/*
 * Uploads and installs up to two packages for one product on a remote host, waits for the install
 * to finish, and reports progress to a listener or the console. Construction reads the package
 * paths and attempt count from the params vector and runs a database query for an entitlement.
 * That result decides whether connectivity probing is skipped and whether the server is asked for
 * approval instead of a direct install. run() prepares a per-product work directory, drives
 * performUpgrade(), and always clears the directory afterwards. The long waits spin on the
 * volatile flags running and waiting; the timer tasks are given this task, and stop() and the
 * static setters are the only shown code that clears those flags.
 */
package calypso.Network.SoftwareUpgrades;

import calypso.DatabaseConnection;
import calypso.AppState;
import calypso.Network.ClientSession;
import calypso.Network.NetworkException;
import calypso.Network.NetworkManager;
import calypso.Network.NetworkTask;
import calypso.Messages;
import calypso.Network.Protocol.DownloadRequest;
import calypso.Network.Protocol.MessageEncoder;
import calypso.Network.Protocol.UpgradeQuery;
import calypso.Network.Sockets.SocketClient;
import calypso.Utilities.FileCopier;
import calypso.Utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.Vector;

/**
 * Runs the upgrade of one product.
 * The operation can be executed in a separate thread.
 */
//---------------------------------------------------------------------------
public class UpgradeTask extends NetworkTask implements Runnable {

    /**
     * The resource-bundle holding the progress texts.
     */
    //=======================================================================
    static ResourceBundle messages = ResourceBundle.getBundle(decodeString(decodeChars("")));
	
    /**
     * Result of the last send or install step; it stays true when no package step runs, for
     * example with attempts 0, so finishUpgrade() still runs.
     */
    private boolean installOk;
	/**
	 * Set true at the start of each probe round in awaitConnection(); that round's wait loop spins
	 * until setWaiting() clears it from another thread, and volatile makes the change visible.
	 */
	private volatile boolean waiting = false;
	/**
	 * Keeps the install wait loops in performUpgrade() and finishUpgrade() spinning; cleared by
	 * stop() or setRunning() from another thread and set back to true after each wait.
	 */
	private volatile boolean running = true;
	/**
	 * True when the constructor's database query returned at least one row; with it, connectivity
	 * checks are skipped and installs go through requestUpgradeApproval().
	 */
	private boolean hasEntitlement = false;
	private boolean enabled = true;
	private long productId;
	private String host;
	/**
	 * Wait budget for each install wait, 180000 ms or three minutes, after which a TimeoutTask is
	 * scheduled to run.
	 */
	private final int upgradeTimeout = 180000;
	/**
	 * timeoutMillis starts at 180000 / 6 = 30000 ms; attempts is the package count read from the
	 * second params element.
	 */
	private int timeoutMillis = upgradeTimeout / 6, attempts = 0;
    private File primaryFile = null;
	/**
	 * Timer for the current probe round in awaitConnection(); a new one is created each round.
	 */
	private Timer checkTimer = null;
	/**
	 * Timer for the current install wait; cancelled once the wait loop ends so a pending
	 * TimeoutTask is discarded.
	 */
	private Timer progressTimer = null;
	private UpgradeListener listener;
	private boolean ready = true;
	/**
	 * Percentage last reported with message type 5; some values are divided by attempts before
	 * reporting.
	 */
	private int progress = 0;
	/**
	 * Built by startDownload() only when the product has an entitlement.
	 */
	private DownloadRequest downloadRequest;
	/**
	 * Per-product directory created by prepareWorkDir() and removed by cleanWorkDir().
	 */
	private File workDir;

	//=======================================================================
	private static String[] stringTable = {decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))};

    //-----------------------------------------------------------------------
    public UpgradeTask( ClientSession clientSession,
						UpgradeListener listener,
						long productId,
						Vector params,
						String host,
						boolean busyStatus )	{
		// params must hold at least four elements in this order: the primary File, an Integer
		// attempt count, the patch File and the data File; a shorter vector or other element types
		// throw here.
		super(clientSession, null, (File)params.get(0), 0);
		checkTimer = null;
		progressTimer = null;
		this.listener = listener;
		this.productId = productId;
		this.host = host;
		primaryFile = (File)params.get(0);
		attempts = ((Integer)params.get(1)).intValue();
        patchFile = (File)params.get(2);
        dataFile = (File)params.get(3);
		// Runs the database query during construction, so hasEntitlement is settled before run()
		// starts.
		checkLicense();
	}
	
    //-----------------------------------------------------------------------
    public void run()			{ try { prepareWorkDir(); performUpgrade(); } finally { cleanWorkDir(); } }
	
	//-----------------------------------------------------------------------
	private void checkLicense()	{
		// The single bind parameter passed with the query; productId itself is concatenated into
		// the SQL text.
		Vector params = new Vector(1);
		params.add(stringTable[17]);
		String sql = stringTable[16] + productId + stringTable[15] + stringTable[18] + "";
		try {
			DatabaseConnection db = new DatabaseConnection();
			Vector v = db.queryRows(sql, params);
			// Any returned row counts as an entitlement; an empty result or an exception leaves
			// hasEntitlement false.
			if (v.size() > 0) hasEntitlement = true;
			db.disconnect();
		} catch (Exception ex)		{ logMessage(stringTable[14] + ex.getMessage(), false); }
	}
	
	//-----------------------------------------------------------------------
	private void startDownload()	{
		Vector productKeys = new Vector(1);
		// The product key list holds just the id rendered as decimal text.
		productKeys.add("" + productId);
		downloadRequest = new DownloadRequest(productId, productKeys, 1);
	}

	//-----------------------------------------------------------------------
	private DownloadRequest newRequest()	{ return new DownloadRequest(productId); }
					
	//-----------------------------------------------------------------------
	private void performUpgrade()	{
		logMessage(stringTable[68] + Utils.timestamp(), true);
		installOk = true;
		// A task cancelled before starting returns here without sending anything or reaching the
		// final status report.
		if (UpgradeTask.isCancelled()) return;

		if (!hasEntitlement)
			reportProgress(Messages.getText(99), 3);
		
		if (hasEntitlement)
			startDownload();
		
		//
		// loop through attempting install n times
		//
		for (int packageIndex = 0; packageIndex < attempts; packageIndex++) {
			// Only indexes 0 and 1 send packages; with attempts above 2, later rounds only report
			// and check connectivity. With attempts 0 the loop is skipped and installOk stays
			// true.
			reportProgress(Messages.getText(100) + (packageIndex + 1) + stringTable[72] + Utils.formatProductId("" + productId), 3);
			
			//
			// ensure connectivity to server
			//
			boolean isReady = awaitConnection();

			//
			// no connectivity, mark error and exit
			//
			if (!isReady) {
				// Losing connectivity returns at once, skipping finishUpgrade() and the final
				// status messages after the loop.
				logMessage(stringTable[62] + host, true);
				reportProgress(Messages.getMessage(107) + " " + Utils.formatProductId("" + productId), 2);
				return;
			}
			
			if ((packageIndex == 0) && isReady) {
				
				//
				// first package
				//
				logMessage(stringTable[60] + patchFile.getName(), true);
				// Progress restarts at 0 for the first package.
				progress = 0;
				reportProgress("" + progress, 5);
				installOk = sendPackage(productId, host, patchFile);
				if (!installOk) {
					reportProgress(Messages.getMessage(143) + " " + Utils.formatProductId("" + productId), 2);
					break;
				}
				progress = 50;
				// Scaled by the package count: with attempts 2, 50 / 2 reports 25; with attempts 1
				// it reports 50; integer division makes attempts 3 report 16.
				reportProgress("" + (progress / attempts), 5);
				logMessage(stringTable[64] + patchFile.getName() + stringTable[69] + installOk, true);
				
				//
				// with entitlement ask the server for approval, else install directly
				//
				if (hasEntitlement) {
					// Approval replaces the direct install call when entitled; both return whether
					// the step succeeded.
					installOk = requestUpgradeApproval();
				}
				else {
					// The final false marks the first package's install; the second package passes
					// true.
					installOk = requestInstall(productId, host, productId, false);
				}
				if (installOk) {
					if (attempts > 1) {
						reportProgress(Messages.getMessage(140) + " " + Utils.formatProductId("" + productId), 3);
						progress = 90;
						// With attempts 2, 90 / 2 reports 45.
						reportProgress("" + (progress / attempts), 5);
					}
					else {
						reportProgress(Messages.getMessage(106) + " " + Utils.formatProductId("" + productId), 3);
					}
				}
				else {
					if (attempts > 1) {
						reportProgress(Messages.getMessage(143) + " " + Utils.formatProductId("" + productId), 3);
					}
					else {
						reportProgress(Messages.getMessage(107) + " " + Utils.formatProductId("" + productId), 3);
					}
					break;
				}
				
				//
				// more packages follow - wait until the current one is done
				//
				if (attempts > 1) {
					// Re-armed before scheduling, in case an earlier stop() already cleared it.
					running = true;
					progressTimer = new Timer();
					logMessage(stringTable[71] + host + stringTable[31] + Utils.timestamp() + stringTable[36] + upgradeTimeout + stringTable[43], true);
					// Schedules a TimeoutTask, given this task, to run after 180000 ms; the loop
					// below waits on running either way.
					progressTimer.schedule(new TimeoutTask(this), upgradeTimeout);
					int dotCount = 0;
					StringBuffer sb = new StringBuffer();
					// Spins once per second until running turns false; nothing inside the loop
					// changes it, so another thread must call stop() or setRunning().
					while (running) {
						
						//
						// update display
						//
						if (dotCount < 5) {
							sb.setLength(0);
							sb.append(stringTable[55]).append(messages.getString(stringTable[56]));
							for (int si = 0; si < dotCount; si++)
								sb.append("");
							// dotCount climbs from 0 to 4, giving zero to four suffix copies; on
							// the tick where it reaches 5 the buffer is cleared and the count
							// reset, so every fifth report carries empty text.
							if (++dotCount == 5) {
								dotCount = 0;
								sb.setLength(0);
							}
						}
						// Type 7 carries this animated text rather than a percentage.
						reportProgress(sb.toString(), 7);
						
						//
						// attempt to sleep for 1 second
						//
						try { Thread.currentThread().sleep(1000); }
						catch (Exception ex) { }
					}
					
					//
					// we've finished the first package - put us back to standard progress mode
					//
					progress = 55;
					// 55 is reported unscaled, unlike the values before the wait.
					reportProgress("" + progress, 5);
					// Reset so finishUpgrade() can wait again, since this loop consumed the
					// earlier stop.
					running = true;
					// Discards the TimeoutTask if the wait ended before it ran.
					progressTimer.cancel();
				}
			}
			else if ((packageIndex == 1) && isReady) {
				
				//
				// second package
				//
				logMessage(stringTable[60] + dataFile.getName(), true);
				installOk = sendPackage(productId, host, dataFile);
				// 75 is reported even when the send failed; the failure check comes after it.
				progress = 75;
				reportProgress("" + progress, 5);
				logMessage(stringTable[59] + dataFile.getName() + stringTable[69] + installOk, true);
				if (!installOk) {
					reportProgress(Messages.getMessage(144) + " " + Utils.formatProductId("" + productId), 3);
					break;
				}
				
				//
				// with entitlement ask the server for approval, else install directly
				//
				if (hasEntitlement) {
					installOk = requestUpgradeApproval();
				}
				else {
					// true distinguishes the second package's install from the first.
					installOk = requestInstall(productId, host, productId, true);
				}
				if (installOk) {
					reportProgress(Messages.getMessage(141) + " " + Utils.formatProductId("" + productId), 3);
					reportProgress(Messages.getMessage(106) + " " + Utils.formatProductId("" + productId), 3);
					progress = 90;
					reportProgress("" + progress, 5);
				}
				else {
					reportProgress(Messages.getMessage(144) + Utils.formatProductId("" + productId), 3);
					break;
				}
			}
		}
		
		//
		// All packages are processed
		//
		logMessage(stringTable[65] + Utils.formatProductId("" + productId) + stringTable[41] + host, true);
		// Any break with installOk false skips the install wait; a run with attempts 0 still
		// reaches it.
		if (installOk) {
			finishUpgrade();
		}
		reportProgress(stringTable[73], 5);
		logMessage(stringTable[70] + Utils.formatProductId("" + productId) + stringTable[41] + host + stringTable[61] + installOk, true);
		// Cancellation outranks failure: a cancelled task reports type 1 even when installOk is
		// false.
		if (UpgradeTask.isCancelled()) {
			reportProgress(Messages.getMessage(40), 1);
			logMessage(Utils.formatProductId("" + productId) + stringTable[54] + host + stringTable[66], true);
		}
		else if (!installOk) {
			reportProgress(Messages.getMessage(105) + Utils.formatProductId("" + productId), 2);
			logMessage(Utils.formatProductId("" + productId) + stringTable[41] + host + stringTable[74], true);
		}
		else {
			// Type 0 marks success.
			reportProgress(Messages.getMessage(120), 0);
			logMessage(Utils.formatProductId("" + productId) + stringTable[41] + host + stringTable[67], true);
		}
		logMessage(stringTable[63] + Utils.formatProductId("" + productId) + stringTable[54] + host, true);
    }
				
    //-----------------------------------------------------------------------
    private boolean probeHost(String host, long productId)			{
        
		// The probe carries whatever the freshly constructed encoder produces, sent as message
		// type 24.
		MessageEncoder encoder = new MessageEncoder();
		try {
			// 10000 / 1000 logs the socket timeout as 10 seconds.
			logMessage(stringTable[4] + host + stringTable[1] + productId + stringTable[3] + (10000/1000) + stringTable[0], true);
			byte[] probeData = encoder.encode();
			
			// Any non-null reply counts as reachable; a NetworkException returns false without the
			// log below.
			if (new SocketClient().send(24, probeData, 10000, host, NetworkManager.PORT) != null)	return true;
		}
		catch (NetworkException e)	{ return false; }
		// Reached only when the send returned null.
		logMessage(stringTable[2], true);
        return false;
    }
	
    //-----------------------------------------------------------------------
    private boolean requestUpgradeApproval()	{
		
		UpgradeQuery uq = null;
		byte[] rawData = null;
        boolean downloadOk = false;
        
		//
		// send the request
		//
		requestData = new UpgradeQuery(productId, productId).toBytes();
		// Message type 26 with a 900000 ms timeout, so one approval request can block this thread
		// for up to 15 minutes.
		rawData = sendRequest(26, requestData, 900000);
		
		//
		// check the response
		//
		if (rawData != null) {
			uq = new UpgradeQuery(rawData);
			// An error reply falls through and returns false without a progress message.
			if (!uq.isError()) {
				replyMessage = uq.getMessage();
				reportProgress(Messages.getMessage(104) + Utils.formatProductId("" + productId), 3);
				// Only a reply equal to message 120 approves; message 125 gets its own text, and
				// any other reply is shown followed by message 105.
				if (replyMessage.equals(Messages.getMessage(120))) {
					downloadOk = true;
					return downloadOk;
				}
				if (replyMessage.equals(Messages.getMessage(125))) {
					// The bundle text is preferred, and the second string is used when that key
					// cannot be read.
					reportProgress(lookupString(stringTable[77], stringTable[75]) + Utils.formatProductId("" + productId), 3);
					return downloadOk;
				}
				reportProgress(replyMessage + "" + Messages.getMessage(105) + Utils.formatProductId("" + productId), 3);
			}
		}
		else {
			// A null response, whether from a NetworkException or from send itself, is reported
			// with type -1.
			reportProgress(lookupString(stringTable[78], stringTable[76]) + " " + Utils.formatProductId(productId + ""), -1);
		}
		return downloadOk;
	}

    //-----------------------------------------------------------------------
    private void finishUpgrade()	{
        
		// Same wait as the multi-package case in performUpgrade(): a TimeoutTask after 180000 ms
		// and a once-per-second loop until running is cleared. running must be true on entry,
		// otherwise the loop is skipped.
		progressTimer = new Timer();
		logMessage(stringTable[51] + host + stringTable[31] + Utils.timestamp() + stringTable[36] + upgradeTimeout + stringTable[43], true);
		progressTimer.schedule(new TimeoutTask(this), upgradeTimeout);
		logMessage(stringTable[48] + Utils.formatProductId("" + productId) + stringTable[54] + host, true);
		int dotCount = 0;
		StringBuffer sb = new StringBuffer();
		while (running) {
			if (dotCount < 5) {
				sb.setLength(0);
				sb.append(stringTable[55]).append(messages.getString(stringTable[56]));
				for (int si = 0; si < dotCount; si++)
					sb.append("");
				if (++dotCount == 5) {
					dotCount = 0;
					sb.setLength(0);
				}
			}
			reportProgress(sb.toString(), 7);
			try { Thread.currentThread().sleep(1000); } catch (Exception ex) { }
		}
		progressTimer.cancel();
        
		//
		// ensure connectivity to server
		//
		boolean isReady = awaitConnection();
		// Without connectivity the install is not finalised and only the closing log runs;
		// installOk is not changed here, so performUpgrade() goes on to report success.
		if (isReady) {
			
			//
			// install has just finished
			//
			logMessage(stringTable[46] + Utils.formatProductId("" + productId) + stringTable[41] + host, true);
			progress = 95;
			reportProgress("" + progress, 5);

			reportProgress(stringTable[52] + messages.getString(stringTable[50]), 7);
			logMessage(stringTable[53] + Utils.formatProductId("" + productId) + stringTable[41] + host + stringTable[31] + Utils.timestamp(), true);
			// Finalises the install for the product id as text, after progress 95 has been shown.
			Utils.finishInstall("" + productId);
			logMessage(stringTable[47] + Utils.formatProductId("" + productId) + stringTable[41] + host + stringTable[31] + Utils.timestamp(), true);
		}
				
		logMessage(stringTable[49] + Utils.formatProductId("" + productId) + stringTable[41] + host, true);
    }
    
    //-----------------------------------------------------------------------
    private boolean awaitConnection()			{
        
		boolean downloadOk = false;
		// Entitled products skip probing entirely and count as connected.
		if (hasEntitlement) {
			logMessage(stringTable[39] + Utils.formatProductId("" + productId) + stringTable[41] + host + stringTable[32], true);
            return true;
		}
		logMessage(stringTable[30] + Utils.formatProductId("" + productId) + stringTable[41] + host + stringTable[37], true);
		// probeTimeOut 180 is only logged, matching six rounds of 30 seconds; waitMillis is never
		// reset, so it totals the seconds waited across all rounds.
		int waitCount = 0, waitMillis = 0, probeTimeOut = 180;
		logMessage(stringTable[25] + host + " " + Utils.timestamp(), true);
		// At most six rounds; each probe can itself take up to 10 seconds on top of the 30-second
		// round.
		for (waitCount = 0; waitCount < 6; waitCount++) {
			// Set before the timer is scheduled, so a clear from another thread cannot be
			// overwritten by this assignment.
			waiting = true;
			checkTimer = new Timer();
			logMessage(stringTable[33] + host + stringTable[31] + Utils.timestamp() + stringTable[36] + (30*1000) + stringTable[43], true);
			checkTimer.schedule(new PollTask(this), 30*1000);
			logMessage(stringTable[35], true);
			// A cancel ends the rounds here, including one noticed by the previous round's inner
			// wait loop, whose break leaves only that loop.
			if (UpgradeTask.isCancelled())
                break;

            //
            // send probe to the server
            //
			downloadOk = probeHost(host, productId);
			// The first successful probe ends the rounds with true.
			if (downloadOk) {
				logMessage(stringTable[28] + Utils.formatProductId("" + productId) + stringTable[41] + host + stringTable[34] + downloadOk, true);
				reportProgress(Messages.getText(101) + Utils.formatProductId("" + productId), 3);
				break;
			}
			reportProgress(Messages.getText(102) + " " + Utils.formatProductId(productId + ""), 3);
			
			//
			// the server was not reached: wait until the poll timer ends this
			// round or the task is cancelled
			//
			while (waiting) {
				// Logs each second of waiting; the loop exits when waiting is cleared from another
				// thread or the task is cancelled.
				logMessage(stringTable[26] + host + stringTable[29] + waitCount + stringTable[40] +  waitMillis / 1000 + stringTable[38] + probeTimeOut + stringTable[0], true);
				try {
					Thread.currentThread().sleep(1000);
					waitMillis += 1000;
					if (UpgradeTask.isCancelled())
                        break;
				} catch (Exception ex) { 
                }
			}
		}
        
		// false after six failed rounds or a cancel.
		logMessage(stringTable[27] + host + " " + Utils.timestamp() + stringTable[42] + downloadOk, true);
		return downloadOk;
    }
    
    /**
	* Sends a request to the upgrade host.
	* @param msgType the message type
	* @param rawData the request data
	* @param timeout amount of time to wait for a response
	* @return the response, or null if the request failed
	* */
    //-----------------------------------------------------------------------
    private byte[] sendRequest(int msgType, byte[] rawData, int timeout)	{
        
		// The exception is held so the log happens after the try; the response stays null on
		// failure.
		NetworkException ex = null;
		byte[] response = null;
		try {
			response = new SocketClient().send(msgType, rawData, timeout, host, NetworkManager.PORT);
		}
		catch (NetworkException e)	{ ex = e; }
		// Logged as not client-side, so in offline mode it goes to standard error.
		if (ex != null) logMessage(stringTable[20] + productId + stringTable[19] + ex.getMessage(), false);
		return response;
    }
    
    /**
	 * Ends the current wait for an install to complete.
	 */
    //-----------------------------------------------------------------------
    public void stop() {
		// Only clears running; it neither cancels timers nor interrupts the sleeping thread, so a
		// wait loop notices within about a second.
		logMessage(stringTable[23] + host + stringTable[24] + Utils.timestamp(), true);
		running = false;
    }
    
    //-----------------------------------------------------------------------
    private void logMessage(String message, boolean clientSide)					{
		// Outside offline mode every log line is dropped.
		if (AppState.isOfflineMode()) {
            // Client-side messages go to standard output with an extra prefix; the rest go to
            // standard error.
            if (clientSide == true)
                System.out.println(stringTable[58] + Utils.formatProductId(productId + "") + stringTable[57] + host + stringTable[45] + message);   
            else
                System.err.println(Utils.formatProductId(productId + "") + stringTable[57] + host + stringTable[45] + message);
        }
    }
	
    //-----------------------------------------------------------------------
    private void reportProgress(String message, int messageType)			{
		// With a listener attached the message is only forwarded; otherwise it becomes a
		// client-side log line, which prints only in offline mode.
		if (listener != null) {
			listener.onProgress(productId, messageType, message);
			return;
		}
		logMessage(stringTable[44] + productId + stringTable[45] + message, true);
	}
    
    /**
     * Manage the work directory.
     */
    //-----------------------------------------------------------------------
    private boolean prepareWorkDir()					{
		// Named from a base path in stringTable plus the product id and a trailing separator, so
		// tasks for different products get separate directories.
		workDir = new File(stringTable[6] + productId + File.separatorChar);
		// deleteOnExit removes only an empty directory; files registered later are deleted first,
		// because the JVM deletes in reverse order of registration.
		workDir.deleteOnExit();
		if (workDir.isDirectory()) {
			// An unwritable directory is emptied, deleted and recreated; failing to delete any
			// file aborts with false.
			if (!workDir.canWrite()) {
				File[] files = workDir.listFiles();
				for (int fi = 0; fi < files.length; fi++) {
					File file = files[fi];
					if (!file.delete()) {
						logMessage(stringTable[12] +  file.getAbsolutePath() + stringTable[5] + workDir.getAbsolutePath(), false);
						return false;
					}
				}
				workDir.delete();
				if (workDir.mkdir()) {
					logMessage(stringTable[10] + workDir.getAbsolutePath(), true);
					return true;
				}
				logMessage(stringTable[11] + workDir.getAbsolutePath(), true);
                return false;
			}
			// A writable existing directory is just emptied; this path returns before the copy
			// step, so the package fields keep the paths passed to the constructor.
			File[] files = workDir.listFiles();
			for (int fi = 0; fi < files.length; fi++) {
				File file = files[fi];
				if (!file.delete()) {
					logMessage(stringTable[9] +  file.getAbsolutePath() + stringTable[7] + workDir.getAbsolutePath(), false);
					return false;
				}
			}
			return true;
		}
        
		//
		// copy the original files into the workdir
		//
		if (!workDir.mkdir())	return false;
		try {
			// Source is the base directory without the product suffix.
			File appWorkDir	= new File(stringTable[6]);
			FileCopier cp = null;
			File[] appWorkFiles	= appWorkDir.listFiles();
			
			File fromFile, toFile;
			// listFiles returns null for a missing or unreadable directory, which the loop treats
			// as empty.
			for (int fi = 0; appWorkFiles != null && fi < appWorkFiles.length; fi++) {
				fromFile = appWorkFiles[fi];
				// Files whose upper-cased name ends with this suffix are skipped, as are
				// subdirectories.
				if (fromFile.getName().toUpperCase().endsWith(stringTable[13]))
					continue;
				if (fromFile.isFile()) {
					toFile = new File(workDir.toString() + File.separatorChar + fromFile.getName());
					cp = new FileCopier();
					// A failed copy returns false, leaving a partly filled directory for
					// cleanWorkDir().
					if (!cp.copy(fromFile, toFile, false))
						return false;
				}
			}
		} catch (IOException ex) { logMessage(stringTable[8] + ex.getMessage(), false); return false; }
		
		//
		// the packages are placed in the working directory
		//
		patchFile = new File(workDir.toString() + File.separatorChar + patchFile.getName());
		// Both package fields now point at same-named files inside the work directory and are
		// marked for deletion on exit.
		patchFile.deleteOnExit();
		dataFile = new File(workDir.toString() + File.separatorChar + dataFile.getName());
		dataFile.deleteOnExit();
		return true;
    }
    
    //-----------------------------------------------------------------------
    private void cleanWorkDir()				{
		// Guards a task whose run never set workDir.
		if (workDir == null) return;
		File[] files = workDir.listFiles();
		// Undeletable files are logged and skipped so the rest are still removed; the directory
		// delete then fails, and is logged, if any remain.
		for (int fi = 0; files != null && fi < files.length; fi++) {
			File file = files[fi];
			if (!file.delete())
				logMessage(stringTable[22] + file.getAbsolutePath(), true);
		}
		if (!workDir.delete())
			logMessage(stringTable[21] + workDir, true);
    }
    
	
	//-----------------------------------------------------------------------
	private String lookupString(String key, String defaultValue)	{
		// Any lookup failure, such as a missing key, is logged as not client-side and answered
		// with the default.
		try { return messages.getString(key); }
		catch (Exception ex)	{
			logMessage(Utils.timestamp() + stringTable[80] + stringTable[79] + ex.getMessage(), false);
			return defaultValue;
		}
	}
	
	/** package-private accessors **/
	
	//===========================================================================
	static Timer getCheckTimer(UpgradeTask task)						{ return task.checkTimer;   								}
	/**
	 * Static accessors take the task explicitly so other classes in this package can read its
	 * state and drive its loops.
	 */
	static long getProductId(UpgradeTask task)							{ return task.productId;									}
	/**
	 * forwardProgress and forwardLog call the private reporters, so callers get the same listener
	 * and offline-mode rules.
	 */
	static void forwardProgress(UpgradeTask task, String message, int type)	{ task.reportProgress(message, type);								}
	static String getHost(UpgradeTask task)								{ return task.host;											}
	static void forwardLog(UpgradeTask task, String message, boolean clientSide)	{ task.logMessage(message, clientSide);									}
	/**
	 * setWaiting(task, false) ends the inner wait in awaitConnection(); the assigned value is
	 * returned.
	 */
	static boolean setWaiting(UpgradeTask task, boolean waiting)		{ return task.waiting   = waiting;								}
	static Timer getProgressTimer(UpgradeTask task)						{ return task.progressTimer;								}
	/**
	 * setRunning(task, false) ends an install wait just as stop() does, without its log line.
	 */
	static boolean setRunning(UpgradeTask task, boolean running)		{ return task.running  	 = running;						}

	//-----------------------------------------------------------------------
	private static char[] decodeChars(String text)	{
		// toCharArray returns a fresh array, so the XOR edits a copy; a one-character input is
		// XORed with 0x3f here, and longer ones pass through unchanged.
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x3f;
		return chars;
	}

	//-----------------------------------------------------------------------
	private static String decodeString(char[] chars)	{
		// Each character is XORed with a key picked by position modulo 5 from 5, 100, 87, 93 and
		// 63; index 7 gives 7 % 5 = 2, so key 87.
		for (int ci = 0; ci < chars.length; ci++) {
			int key;
			switch (ci % 5) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 63;
					break;
			}
			chars[ci] = (char) (chars[ci] ^ key);
		}
		// intern() returns the canonical String instance for equal text.
		return new String(chars).intern();
	}
}
