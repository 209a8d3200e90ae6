package calypso.Network.SoftwareUpgrades;

import calypso.AppState;
import calypso.DatabaseConnection;
import calypso.DatabaseException;
import calypso.PartRegistry;
import calypso.RecordException;
import calypso.Network.ClientSession;
import calypso.Network.NetworkException;
import calypso.Network.NetworkManager;
import calypso.Network.NetworkTask;
import calypso.Messages;
import calypso.Network.Protocol.DataRequest;
import calypso.Network.Protocol.DownloadRequest;
import calypso.Network.Protocol.PartRequest;
import calypso.Network.Protocol.PatchListResponse;
import calypso.Network.Protocol.RegisterRequest;
import calypso.Network.Sockets.SocketClient;
import calypso.Utilities.FileCopier;
import calypso.Utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * Task to download files for a single product.
 */
public class UpgradeDownloadTask extends NetworkTask implements Runnable {

	/** Resource bundle holding the status texts. */
	static ResourceBundle messages;

	private Logger log = Logger.getLogger(this.getClass().getName());

	/** The host the product is downloaded from. */
	private String host = "";

	/** The id of the product being downloaded. */
	private long productId;

	/** Number of segments that each part is divided into. */
	private int segmentCount = 0;

	/** TRUE if the download is from the cache; FALSE otherwise. */
	private boolean cached = false;

	/** TRUE if the download was successful; FALSE otherwise. */
	private boolean succeeded = false;

	/** TRUE if the download consists of several parts; FALSE otherwise. */
	private boolean multiPart = true;

	/** Message holder. */
	private UpgradeDownloader listener = null;

	/** The request used to download data. */
	private DownloadRequest request;

	/** The request used to check the download status. */
	private DataRequest dataRequest;

	/** Ids of the parts to download. */
	private Vector fileNames = new Vector(0);

	/** The percent of the download completed so far. */
	private float downloadedProgress = 0;

	/** The progress reached by the primary download. */
	private float peakProgress = 0;

	/** Factor used to adjust the progress on a part by part basis. */
	private int weightPercent = 100;

	/** Factor used to adjust the progress of all parts. */
	private int totalPercent = 100;

	/** All of the parts in the download list. */
	private Hashtable partsById = new Hashtable();

	/** Number of parts being downloaded. */
	private int currentPartCount = 0;

	/**
	 * Fully qualified path to the directory where all work files are placed.
	 * This is a product specific directory and all files are deleted after the
	 * product download is completed.
	 */
	private File workDir;

	/** Directory and filename of the first temp file. */
	File primaryTempFile = null;

	/** Directory and filename of the second temp file. */
	File secondaryTempFile = null;

	/** Directory and filename of the first marker file. */
	File primaryMarkerFile = null;

	/** Directory and filename of the second marker file. */
	File secondaryMarkerFile = null;

	/** The asset cache. */
	DatabaseConnection cacheClient;

	/** The socket used to connect to the server. */
	private Socket socket = null;

	/** Encoded texts used by this class. */
	private static String[] strings = {
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

	static {
		messages = ResourceBundle.getBundle(decodeString(decodeChars("")));
	}

	/**
	 * Creates a new <code>UpgradeDownloadTask</code> to download files for a
	 * single product.
	 *
	 * @param session		The client session.
	 * @param listener      Message holder
	 * @param productId     The id of the product being downloaded.
	 * @param info          The work directory, the number of segments, the
	 *                      two backup files, and the ids of the parts to
	 *                      download.
	 * @param host          The host the product is downloaded from.
	 * @param multiPart     TRUE if the download consists of several parts;
	 *                      FALSE otherwise.
	 *
	 * @see NetworkTask
	 */
	public UpgradeDownloadTask(ClientSession session,
			UpgradeDownloader listener, long productId, java.util.Vector info,
			String host, boolean multiPart) {
		super(session, null, (File) info.get(0), 0);
		boolean byteCodeReadable = UpgradeListener.flag;

		FileHandler handler = Utils.getLogFileHandler();
		log.removeHandler(handler);
		log.addHandler(handler);
		log.setLevel(handler.getLevel());

		this.listener = listener;
		this.productId = productId;
		this.host = host;
		logEntering(strings[55]);

		baseDirectory = (File) info.get(0);
		segmentCount = ((Integer) info.get(1)).intValue();
		primaryBackupFile = (File) info.get(2);
		secondaryBackupFile = (File) info.get(3);
		fileNames = (Vector) info.get(4);
		this.multiPart = multiPart;

		cached = Utils.isCached(productId);

		loadParts();

		logExiting(strings[55]);
		if (byteCodeReadable) {
			AppState.instanceCount++;
		}
	}

	/**
	 * Downloads the product, then closes the connection to the server and the
	 * asset cache.
	 *
	 * @see Runnable
	 */
	public void run() {
		boolean byteCodeReadable = UpgradeListener.flag;

		logEntering(strings[28]);

		try {
			System.err.println(strings[23] + host + strings[29]
					+ Utils.getTimestamp());

			download();

		} finally {
			try {
				if (socket != null) {
					socket.shutdownOutput();
					socket.shutdownInput();
					socket.close();
					long startTime = System.currentTimeMillis();
					while (System.currentTimeMillis() < startTime + 500) {
						if (byteCodeReadable) {
							break;
						}
					}
				}

				if (cacheClient != null) {
					cacheClient.close();
				}
			} catch (IOException ioe) {
				logInfo(strings[27] + host + strings[25]);
			} catch (DatabaseException dbe) {
				logInfo(strings[27] + host + strings[24] + dbe.getMessage());
			}
		} // End of 'finally'

		System.err.println(strings[26] + host + strings[29]
				+ Utils.getTimestamp());

		logExiting(strings[28]);
	} // End of run()

	/**
	 * Downloads a product if available: prepares the work directory, downloads
	 * the product as a whole or part by part, removes the work directory and
	 * posts the result.
	 */
	public void download() {
		boolean byteCodeReadable = UpgradeListener.flag;
		logEntering(strings[53]);

		succeeded = true;

		if (AssetDownloadTask.isCancelled()) {
			logInfo(strings[54]);
			logExiting(strings[53]);
			return;
		}

		boolean prepared = prepareWorkDirectory();
		if (!prepared) {
			postStatus(messages.getString(strings[51]), 2);
			succeeded = false;
		}

		if (prepared || byteCodeReadable) {
			postStatus(Messages.getText(98) + Utils.formatId("" + productId)
					+ " " + host, 3);
			postStatus(messages.getString(strings[52]), 5);
			if (cached) {
				createDownloadRequest();
				createDataRequest();
				succeeded = downloadProduct();
				if (byteCodeReadable) {
					succeeded = downloadParts();
				}
			} else {
				succeeded = downloadParts();
			}
		}

		cleanupWorkDirectory();

		boolean cancelled = AssetDownloadTask.isCancelled();
		if (cancelled) {
			postStatus(Messages.getStatusText(40), 1);
		}

		if (!cancelled || byteCodeReadable) {
			if (!succeeded) {
				postStatus(Messages.getStatusText(105) + " "
						+ Utils.formatId(productId + ""), 2);

				if (byteCodeReadable) {
					postStatus(Messages.getStatusText(120), 0);
				}
			} else {
				postStatus(Messages.getStatusText(120), 0);
			}
		}

		logExiting(strings[53], new Boolean(succeeded));
	} // End of download()

	/**
	 * Downloads the product as a whole: the primary file, the two backup files
	 * and the notes, then re-constructs the file and verifies the parts.
	 *
	 * @return TRUE if the file is downloaded to the client; FALSE otherwise.
	 */
	private boolean downloadProduct() {
		boolean byteCodeReadable = UpgradeListener.flag;
		logEntering(strings[105]);

		boolean succeeded = false;

		if (AssetDownloadTask.isCancelled()) {
			cleanup(baseDirectory);
			logInfo(strings[107]);
			logExiting(strings[6],
					new Boolean(succeeded));
			return succeeded;
		}

		downloadedProgress = 0;

		// Download primary
		boolean primaryOk = downloadPrimary(productId, host);
		if (!primaryOk) {
			postStatus(Messages.getStatusText(101) + " "
					+ Utils.formatId("" + productId), 3);
			logInfo(strings[110]);
			succeeded = false;
		}

		if (primaryOk || byteCodeReadable) {
			postStatus(Messages.getStatusText(100) + " "
					+ Utils.formatId("" + productId), 3);

			// Download primary backup
			boolean backupOk = downloadBackup(host, primaryBackupFile);
			if (!backupOk) {
				postStatus(Messages.getStatusText(109) + " "
						+ Utils.formatId("" + productId), 3);
				logInfo(strings[108]);
				succeeded = false;
			}

			// Download secondary backup
			if (backupOk || byteCodeReadable) {
				succeeded = downloadBackup(host, secondaryBackupFile);
				if (succeeded) {
					postStatus(Messages.getStatusText(108) + " "
							+ Utils.formatId("" + productId), 3);
				}
				if (!succeeded || byteCodeReadable) {
					postStatus(Messages.getStatusText(109) + " "
							+ Utils.formatId("" + productId), 3);
					logInfo(strings[109]);
				}
			}

			// Download the notes
			boolean notesOk = downloadNotes(productId, host);
			if (!notesOk) {
				postStatus(Messages.getStatusText(103) + " "
						+ Utils.formatId("" + productId), 3);
				logInfo(strings[106]);
				succeeded = false;
			}
			if (notesOk || byteCodeReadable) {
				postStatus(Messages.getStatusText(102) + " "
						+ Utils.formatId("" + productId), 3);
			}
		}

		// If all the downloads are successful, re-construct the files.
		if (succeeded) {
			succeeded = reconstructFile(0); // primary
		}

		if (succeeded) {
			postStatus(Messages.getStatusText(106)
					+ Utils.formatId("" + productId), 3);
		}
		if (!succeeded || byteCodeReadable) {
			postStatus(Messages.getStatusText(107)
					+ Utils.formatId("" + productId), 2);
			logInfo(strings[104]);
		}

		// If the product was downloaded and re-constructed, verify the parts.
		if (succeeded) {
			verifyParts(requestPatchList());
		}

		logExiting(strings[6], new Boolean(succeeded));
		return succeeded;
	} // End of downloadProduct()

	/**
	 * (Re)Creates the downloaded file on the caller's machine and waits until
	 * the server reports the download as complete.
	 *
	 * @param mode
	 *            0 for primary; 1 for secondary download file.
	 *
	 * @return TRUE file is re-created; FALSE otherwise.
	 */
	private boolean reconstructFile(int mode) {
		boolean byteCodeReadable = UpgradeListener.flag;

		logEntering(strings[15]);

		boolean blnSuccess = false;
		boolean cancelChecked = false;

		// Send the download request to the server
		byte[] inBuf = sendRequest(22, request.toBytes(), 120000);

		if (inBuf != null) {
			DownloadRequest response = new DownloadRequest(inBuf);

			if (!response.isError()) {
				downloadResult = response.getResult();
				postStatus(Messages.getStatusText(104)
						+ Utils.formatId("" + productId), 3);

				// Download file
				blnSuccess = response.isSuccess();
				if (blnSuccess) {
					while (true) {
						try {
							Thread.currentThread();
							Thread.sleep(1000);
						} catch (Exception ex) {
						}

						// On the first cancellation of a multi-part download,
						// ask the server to cancel the part.
						if (multiPart
								&& !cancelChecked
								&& AssetDownloadTask.isCancelled()) {
							System.out.println(strings[11]);

							PartRequest pr = new PartRequest(productId);

							inBuf = sendRequest(22, pr.toBytes(), 30000);

							if (inBuf == null) {
								postStatus(Messages.getText(87), -1);

								logInfo(strings[8]);
								logExiting(strings[6],
										Boolean.FALSE);
								return false;
							}

							pr = new PartRequest(inBuf);

							// Check if cancel failed
							if (pr.isError() || !pr.isSuccess()) {
								postStatus(Messages.getText(87), -1);

								if (pr.isError()) {
									logInfo(strings[9]);
									if (!byteCodeReadable) {
										logExiting(strings[6],
												Boolean.FALSE);
										return false;
									}
								}

								logInfo(strings[5]
										+ pr.isSuccess());
								logExiting(strings[6],
										Boolean.FALSE);
								return false;
							}

							cancelChecked = true;

							if (byteCodeReadable) {
								postStatus(Messages.getText(87), -1);

								logInfo(strings[8]);
								logExiting(strings[6],
										Boolean.FALSE);
								return false;
							}
						}

						// Check the download status
						inBuf = sendRequest(20, dataRequest.toBytes(), 60000);

						if (inBuf != null) {
							DataRequest dataResponse = new DataRequest(inBuf);

							if (!dataResponse.isError()) {
								checkComplete: {
									if (multiPart) {
										// Only the first part at 100 percent
										// completes a multi-part download.
										if (dataResponse.getPartId() != 0
												|| dataResponse.getProgress() != 100) {
											break checkComplete;
										}
										if (!byteCodeReadable) {
											break;
										}
									}

									if (dataResponse.getProgress() == 100) {
										System.out
												.println(strings[16]
														+ dataResponse
																.getPartId()
														+ strings[13]
														+ ""
														+ Utils
																.formatId(productId
																+ "")
														+ ""
														+ host
														+ strings[0]);
										if (!byteCodeReadable) {
											break;
										}
									}
								}

								reportProgress(dataResponse.getProgress(),
										dataResponse.getPartId(), mode);
							}

							if (!byteCodeReadable) {
								continue;
							}
						}

						// No status was received; the download failed.
						postStatus(Messages.getText(87)
								+ strings[3]
								+ Utils.formatId(""
										+ productId)
								+ " "
								+ host, 3);

						postStatus(getResource(strings[10], strings[7])
								+ " "
								+ Utils.formatId(productId
										+ ""), -1);

						logInfo(strings[1]);

						System.out.println(strings[2]
								+ Utils.formatId(productId + "")
								+ strings[12] + host);

						blnSuccess = false;
						break;
					}
				}
			}
		} else {
			postStatus(getResource(strings[14], strings[4])
					+ " " + Utils.formatId(productId + ""), -1);
		}

		logExiting(strings[6], new Boolean(blnSuccess));
		return blnSuccess;
	} // End of reconstructFile()

	/**
	 * Reports the current download progress.
	 *
	 * @param progress Percentage download completed.
	 * @param partId The part downloading.
	 * @param mode 0 for primary; 1 for secondary download file.
	 */
	private void reportProgress(int progress, int partId, int mode) {
		boolean byteCodeReadable = UpgradeListener.flag;

		try {
			String part = "";

			float adjustedProgress = new Integer(progress).floatValue();

			// Part download progress
			if (multiPart) {
				// Find the current part being downloaded.
				Vector partRow = (Vector) partsById.get(""
						+ partId);

				if (partRow != null) {
					// Primary Download
					if (mode == 0) {
						float originalProgress = Float
								.parseFloat(partRow.get(2).toString());
						partRow.setElementAt(new Float(adjustedProgress), 2);
						partRow.setElementAt(new Float(adjustedProgress), 3);

						float tempProgress = Math.abs(adjustedProgress
								- originalProgress);

						if (AppState.isOfflineMode()) {
							System.err.println(strings[98]
									+ productId
									+ strings[95]
									+ adjustedProgress + strings[90]
									+ totalPercent);

							System.err.println(strings[98]
									+ productId
									+ strings[91]
									+ tempProgress
									+ strings[90]
									+ totalPercent);
						}

						// Update the part progress
						downloadedProgress += ((tempProgress / 100) * weightPercent);
					}

					// Secondary Download
					if (mode != 0 || byteCodeReadable) {
						float originalProgress = Float
								.parseFloat(partRow.get(2).toString());
						float backupProgress = Float
								.parseFloat(partRow.get(3).toString());

						if (AppState.isOfflineMode()) {
							System.err.println(strings[94]
									+ productId
									+ strings[95]
									+ adjustedProgress + strings[89]
									+ originalProgress
									+ strings[97] + totalPercent);
						}

						// Set the total percent currently downloaded.
						adjustedProgress += originalProgress;

						// Calculate the change in download since last progress
						// received.
						float tempProgress = Math.abs(adjustedProgress
								- backupProgress);

						// Set the backup download progress for this file to
						// the combination of the primary and secondary
						// percentages.
						partRow.setElementAt(new Float(adjustedProgress), 3);

						// Update the total download progress by the change
						// since the previously reported backup progress.
						downloadedProgress += ((tempProgress / 100) * weightPercent);
					}

					part = partRow.get(0).toString();
				}

				postStatus((downloadedProgress / 100 * totalPercent) + ""
						+ part + "" + adjustedProgress, 4);

				if (!byteCodeReadable) {
					return;
				}
			}

			if (AppState.isOfflineMode()) {
				System.err.println(strings[88] + productId + strings[87] + partId
						+ strings[95] + adjustedProgress + strings[90]
						+ totalPercent);
			}

			// Update the download completion amount
			// Primary Download
			if (mode == 0) {
				if (!(downloadedProgress < adjustedProgress)) {
					return;
				}

				downloadedProgress = adjustedProgress;

				postStatus((downloadedProgress / 100 * totalPercent) + "", 4);

				peakProgress = downloadedProgress;

				if (!byteCodeReadable) {
					return;
				}
			}

			// Back up Download
			if (downloadedProgress < (adjustedProgress + peakProgress)) {
				downloadedProgress = (adjustedProgress + peakProgress);

				postStatus((downloadedProgress / 100 * totalPercent) + "", 4);
			}
		} catch (Exception ex) {
			System.err.println(""
					+ Utils.formatId(productId + "")
					+ ""
					+ host
					+ strings[93]
					+ strings[92]
					+ progress + strings[96] + partId);
		}
	} // End of reportProgress()

	/**
	 * Calculation of multi-part download status values.
	 */
	private void calculatePartWeights() {
		if (AppState.isOfflineMode()) {
			System.err.println(strings[21] + productId);
		}

		// Calculate the size of each part.
		if (multiPart && partsById.size() > 0) {
			weightPercent = 100
					/ partsById.size();
		}

		if (AppState.isOfflineMode()) {
			System.err.println(strings[21] + productId
					+ strings[18] + partsById.size()
					+ strings[20] + (listener == null));
		}

		// Calculate the share of this product in all parts to download.
		if (partsById.size() > 0 && listener != null) {
			float numerator = Float.parseFloat(partsById.size() + "");
			float denominator = Float.parseFloat(listener.getTotalPartCount()
					+ "");
			Float percent = new Float(numerator / denominator);
			totalPercent = (int) (percent.doubleValue() * 100);

			if (AppState.isOfflineMode()) {
				System.err.println(strings[22] + productId
						+ strings[17] + totalPercent
						+ strings[19] + percent);
			}
		}
	} // End of calculatePartWeights()

	/**
	 * Downloads the product part by part. Each part is downloaded in segments
	 * and then re-constructed.
	 *
	 * @return TRUE if the last part was downloaded; FALSE otherwise.
	 */
	private boolean downloadParts() {
		boolean byteCodeReadable = UpgradeListener.flag;
		logEntering(strings[69]);

		boolean success = false;
		long partId;

		// Failed files
		Vector failedFiles = new Vector(0);

		// File Group Download
		for (int x = 0; x < fileNames.size(); x++) {
			if (AssetDownloadTask.isCancelled()) {
				cleanup(baseDirectory);
				if (!byteCodeReadable) {
					break;
				}
			}

			// Get the id of the part being downloaded
			partId = Long.parseLong((String) fileNames
					.get(x));
			currentPartCount = getPartCount(partId);

			for (int y = 0; y < segmentCount; y++) {
				// First segment
				if (y == 0) {
					primaryTempFile = new File(workDir.toString()
							+ File.separatorChar + strings[71]);

					// Log the download is about to begin
					logFile(primaryTempFile, y);

					reportProgress((0)
							/ segmentCount, currentPartCount, y);

					success = downloadFile(productId, host,
							primaryTempFile);

					// Send report about current file download progress.
					reportProgress((12)
							/ segmentCount, currentPartCount, y);

					// Primary marker file
					primaryMarkerFile = new File(workDir.toString()
							+ File.separatorChar + strings[70]);

					// Log the download has finished or timed out.
					logFile(primaryMarkerFile, y);
				}

				// Further segments
				if (y != 0 || byteCodeReadable) {
					secondaryTempFile = new File(workDir.toString()
							+ File.separatorChar + strings[71]);

					// Log the download is about to begin
					logFile(secondaryTempFile, y);

					reportProgress((64)
							/ segmentCount, currentPartCount, y);

					success = downloadFile(productId, host,
							secondaryTempFile);

					// Secondary marker file.
					secondaryMarkerFile = new File(workDir.toString()
							+ File.separatorChar + strings[72]);

					// Log the downloading has finished.
					logFile(secondaryMarkerFile, y);
				}

				// Reconstruct single file
				if (success) {
					success = reconstruct(partId, host,
							productId, false);

					reportProgress((90)
							/ segmentCount, currentPartCount, y);
				}

				if (success) {
					if (segmentCount > 1) {
						if (y == 0) {
							postStatus(Messages.getStatusText(140), 3);
						}
						if (y != 0 || byteCodeReadable) {
							postStatus(Messages.getStatusText(141), 3);
						}
					}
					if (segmentCount <= 1 || byteCodeReadable) {
						postStatus(Messages.getStatusText(106)
								+ Utils.formatId("" + productId), 3);
					}
				}

				if (!success || byteCodeReadable) {
					if (segmentCount > 1) {
						if (y == 0) {
							postStatus(Messages.getStatusText(143)
									+ Utils.formatId("" + productId), 2);
						}
						if (y != 0 || byteCodeReadable) {
							postStatus(Messages.getStatusText(144)
									+ Utils.formatId("" + productId), 2);
						}
					}
					if (segmentCount <= 1 || byteCodeReadable) {
						postStatus(Messages.getStatusText(107)
								+ Utils.formatId("" + productId), 2);
					}
				}

				if (!success) {
					failedFiles.add(partId + "");
					if (!byteCodeReadable) {
						break;
					}
				}

				if (byteCodeReadable) {
					break;
				}
			}

			if (byteCodeReadable) {
				break;
			}
		}

		// Report the parts that have not been updated
		if (success) {
			verifyParts(failedFiles);
		}

		logExiting(strings[69], new Boolean(success));
		return success;
	} // End of downloadParts()

	/**
	 * Finds the parts to download in the asset cache and calculates their
	 * share of the progress.
	 */
	private void loadParts() {
		boolean byteCodeReadable = UpgradeListener.flag;
		logEntering(strings[103]);

		// Get the files to download
		try {
			cacheClient = new DatabaseConnection();

			String query = strings[99];

			Vector fileColumns = new Vector(2);
			fileColumns.add(strings[101]);
			fileColumns.add(strings[33]);

			for (int x = 0; x < fileNames.size(); x++) {
				Vector results = cacheClient.query(query
						+ fileNames.get(x) + strings[102], fileColumns);

				if (results.size() > 0) {
					Vector part = (Vector) results.get(0);
					part.add(new Float(0));
					part.add(new Float(0));
					partsById.put(part.get(1), part);
				}

				if (byteCodeReadable) {
					break;
				}
			}
		} catch (DatabaseException dbe) {
			logInfo(strings[100]
					+ dbe.getMessage());
			logExiting(strings[103]);
			return;
		}

		// Calculate the percentage distribution of the parts
		calculatePartWeights();

		logExiting(strings[103]);
	} // End of loadParts()

	/**
	 * Gets the number of a part from the asset cache.
	 *
	 * @param fileId
	 *            The id of the part.
	 *
	 * @return The number of the part; 0 if it is not found.
	 */
	private int getPartCount(long fileId) {
		logEntering(strings[35], Utils.formatId(fileId + ""));

		int partCount = 0;

		String query = strings[34] + fileId;

		Vector fileColumns = new Vector(1);
		fileColumns.add(strings[33]);

		try {
			Vector results = cacheClient.query(query, fileColumns);

			if (results.size() == 1) {
				partCount = Integer.parseInt(((Vector) results
						.get(0)).get(0).toString());
			}
		} catch (DatabaseException dbe) {
			logInfo(strings[32] + Utils.formatId(fileId + "")
					+ strings[30] + dbe.getMessage());
		}

		logExiting(strings[35], strings[31]
				+ partCount);
		return partCount;
	} // End of getPartCount()

	/**
	 * Posts the status of the download.
	 *
	 * @param text
	 *            The status text.
	 * @param statusCode
	 *            The status of the product download.
	 */
	private void postStatus(String text, int statusCode) {
		if (listener != null) {
			listener.postStatus(productId, statusCode, text);
			if (!UpgradeListener.flag) {
				return;
			}
		}

		logInfo(strings[68] + text);
	} // End of postStatus()

	/**
	 * Sets up a location for storing download files for the product being
	 * downloaded.
	 *
	 * @return TRUE the product directory is ready.
	 */
	private boolean prepareWorkDirectory() {
		boolean byteCodeReadable = UpgradeListener.flag;

		workDir = new File(strings[76]
				+ productId + File.separatorChar);

		logEntering(strings[77], workDir.getAbsolutePath());

		workDir.deleteOnExit();

		// If the work directory for this product exists, make sure to cleanup
		// and only have original files.
		if (workDir.isDirectory()) {
			File[] files = null;

			// A read-only directory is emptied and created anew.
			if (!workDir.canWrite()) {
				files = workDir.listFiles();
				for (int x = 0; x < files.length; x++) {
					File currentFile = files[x];

					// Remove the file
					if (!currentFile.delete()) {
						logInfo(strings[74]
								+ currentFile.getAbsolutePath()
								+ strings[73]
								+ workDir.getAbsolutePath());

						logExiting(strings[77], new Object[] {
								workDir.getAbsoluteFile(), Boolean.FALSE });
						return false;
					}

					if (byteCodeReadable) {
						break;
					}
				}

				// Remove the work directory
				workDir.delete();

				if (workDir.mkdir()) {
					logInfo(strings[81]
							+ workDir.getAbsolutePath());

					logExiting(strings[77], new Object[] {
							workDir.getAbsoluteFile(), Boolean.TRUE });
					return true;
				}

				// New directory was not created
				logInfo(strings[80]
						+ workDir.getAbsolutePath());

				logExiting(strings[77], new Object[] {
						workDir.getAbsoluteFile(), Boolean.FALSE });
				return false;
			}

			// As long as there are files, remove them.
			files = workDir.listFiles();
			for (int x = 0; x < files.length; x++) {
				File currentFile = files[x];

				// Remove the file
				if (!currentFile.delete()) {
					logInfo(strings[78]
							+ currentFile.getAbsolutePath() + strings[75]
							+ workDir.getAbsolutePath());

					logExiting(strings[77], new Object[] {
							workDir.getAbsoluteFile(),
							Boolean.FALSE });

					return false;
				}

				if (byteCodeReadable) {
					break;
				}
			}

			logExiting(strings[77], new Object[] {
					workDir.getAbsoluteFile(), Boolean.TRUE });

			return true;
		}

		// Work directory for the product does not exist, create it.
		if (!workDir.mkdir()) {

			// Work directory not created
			logExiting(strings[77], new Object[] {
					workDir.getAbsoluteFile(), Boolean.FALSE });
			return false;
		}

		// Copy the files of the parent directory to the work directory.
		try {
			File parentDir = new File(strings[76]);

			File[] files = parentDir.listFiles();
			for (int x = 0; files != null && x < files.length; x++) {
				File currentFile = files[x];

				if (!currentFile.getName().toUpperCase()
						.endsWith(strings[82])
						&& currentFile.isFile()) {
					File workFile = new File(workDir.toString()
							+ File.separatorChar + currentFile.getName());

					if (!new FileCopier().copy(currentFile, workFile, false)) {
						logExiting(strings[77], new Object[] {
								workDir.getAbsoluteFile(),
								Boolean.FALSE });
						return false;
					}
				}

				if (byteCodeReadable) {
					break;
				}
			}
		} catch (java.io.IOException IOE) {
			// Failed to copy the files
			logInfo(strings[79]
					+ IOE.getMessage());

			logExiting(strings[77], new Object[] {
					workDir.getAbsoluteFile(), Boolean.FALSE });
			return false;
		}

		primaryBackupFile = new File(workDir.toString() + File.separatorChar
				+ primaryBackupFile.getName());
		primaryBackupFile.deleteOnExit();

		secondaryBackupFile = new File(workDir.toString() + File.separatorChar
				+ secondaryBackupFile.getName());
		secondaryBackupFile.deleteOnExit();

		logExiting(strings[77], new Object[] {
				workDir.getAbsoluteFile(), Boolean.TRUE });
		return true;
	} // End of prepareWorkDirectory()

	/**
	 * Removes the working files for a single product.
	 */
	private void cleanupWorkDirectory() {
		boolean byteCodeReadable = UpgradeListener.flag;
		logEntering(strings[84]);

		if (workDir == null) {
			logExiting(strings[84], strings[86]);
			return;
		}

		File[] files = workDir.listFiles();
		for (int x = 0; files != null && x < files.length; x++) {
			File currentFile = files[x];
			if (!currentFile.delete()) {
				logInfo(strings[83]
						+ currentFile.getAbsolutePath());
			}

			if (byteCodeReadable) {
				break;
			}
		}

		// Delete the working directory for this product.
		if (!workDir.delete()) {
			logInfo(strings[85] + workDir);
		}

		logExiting(strings[84]);
	} // End of cleanupWorkDirectory()

	/**
	 * Creates the request used to download the product's files.
	 */
	private void createDownloadRequest() {
		request = new DownloadRequest(productId, fileNames,
				multiPart ? 0 : 1);
	} // End of createDownloadRequest()

	private DownloadRequest createListRequest() {
		return new DownloadRequest(productId);
	} // End of createListRequest()

	/**
	 * Creates the request used to check the download status.
	 */
	private void createDataRequest() {
		dataRequest = new DataRequest(productId);
	} // End of createDataRequest()

	/**
	 * Returns a list of name/type pairs for patches for a product.
	 *
	 * @return A Vector object containing Vector objects containing the name,
	 *         type file names.
	 */
	private Vector requestPatchList() {
		boolean byteCodeReadable = UpgradeListener.flag;

		logEntering(strings[41]);

		// Build the request structure
		DownloadRequest request = createListRequest();

		Vector patchNames = new Vector(0);

		// Transmit it
		boolean error = true;
		byte[] inBuf = sendRequest(0, request.toBytes(), 120000);

		// If a response was received, parse the response
		if (inBuf != null) {
			PatchListResponse response = new PatchListResponse(inBuf);

			if (!response.isError()) {
				if (!response.isEmpty()) {
					patchNames = response.getPatches();
				}
				error = false;
			}

			if (error || byteCodeReadable) {
				logInfo(strings[49]);
				System.err.println(strings[50]
						+ Utils.formatId(productId + "")
						+ strings[42] + host
						+ strings[45] + fileNames);

				patchNames.clear();
				for (int x = 0; x < fileNames.size(); x++) {
					Vector patchName = new Vector(2);
					patchName.add(fileNames.get(x));
					patchName.add(strings[44]);
					patchNames.add(patchName);

					if (byteCodeReadable) {
						break;
					}
				}
			}
		}

		if (inBuf == null || byteCodeReadable) {
			logInfo(strings[48]);
			System.err.println(strings[50]
					+ Utils.formatId(productId + "")
					+ strings[42] + host
					+ strings[45] + fileNames);

			patchNames.clear();
			for (int x = 0; x < fileNames.size(); x++) {
				Vector patchName = new Vector(2);
				patchName.add(fileNames.get(x));
				patchName.add(strings[44]);
				patchNames.add(patchName);

				if (byteCodeReadable) {
					break;
				}
			}
		}

		// Report errors
		if (patchNames.size() > 0) {
			String download = strings[46];

			try {
				download = messages.getString(strings[43]);
			} catch (MissingResourceException mre) {
				logInfo(strings[47] + mre.getMessage());
			}

			postStatus('`' + download, -1);

			for (int x = 0; x < patchNames.size(); x++) {
				Vector patchName = (Vector) patchNames.get(x);

				if ((patchName != null) && (patchName.size() == 2)) {
					postStatus(PatchListResponse.getStatusName((byte) Integer
									.parseInt(patchName.get(1).toString())) + strings[3]
									+ getPartDescription(patchName.get(0).toString()), -1);
				}

				if (byteCodeReadable) {
					break;
				}
			}
		}

		logExiting(strings[41], patchNames);
		return patchNames;
	} // End of requestPatchList()

	/**
	 * Reports the parts that are not in the given status list and have not
	 * been updated in the asset cache within 30 seconds.
	 *
	 * @param statusValues
	 *            Vector containing the part statuses.
	 */
	private void verifyParts(Vector statusValues) {
		boolean byteCodeReadable = UpgradeListener.flag;

		logEntering(strings[116], statusValues);

		String downloadStatuses = statusValues.toString();

		new Vector(fileNames.size());

		// Report errors
		Vector errors = new Vector(0);
		Vector verifyParts = new Vector(0);

		logInfo(strings[125] + fileNames
				+ strings[124] + downloadStatuses);

		for (int x = 0; x < fileNames.size(); x++) {
			if (downloadStatuses.indexOf(fileNames.get(x)
					.toString()) == -1) {
				verifyParts.add(fileNames.get(x));
			}

			if (byteCodeReadable) {
				break;
			}
		}

		if (verifyParts.size() > 0) {
			String startTime = Utils.getTimestamp();
			long timeOut = 1000 * 30;
			long currentTimeOut = 0;

			Vector updatedParts = new Vector(0);

			// Build sql statement to get the status values of the parts.
			String query = strings[121]
					+ verifyParts.toString().substring(1, verifyParts.toString().length()-1) + "";

			// Wait until all parts have been updated or 30 seconds have
			// passed.
			while (currentTimeOut < timeOut) {
				// Pause for a second
				try {
					Thread.currentThread();
					Thread.sleep(1000);
				} catch (Exception iE) {

				}

				try {
					// The vector holds the desired column and then the result.
					updatedParts.clear();
					updatedParts.add(strings[57]);

					// Run query to get part statuses
					updatedParts = cacheClient.query(query,
							updatedParts);

					if (updatedParts.size() == verifyParts.size()
							&& !byteCodeReadable) {
						break;
					}
				} catch (DatabaseException dbe) {
					logInfo(strings[120]
							+ dbe.getMessage());
				}

				currentTimeOut += 1000;

				if (byteCodeReadable) {
					break;
				}
			}

			// If timed out
			if (currentTimeOut >= timeOut) {
				System.out.println(strings[118]
						+ Utils.formatId(productId + "")
						+ "" + host
						+ strings[119] + startTime);

				String parts = updatedParts.toString();

				// Check that it's all updated
				for (int x = 0; x < verifyParts.size(); x++) {
					if (parts.indexOf(verifyParts.get(x)
							.toString()) == -1) {
						Vector tempVector = new Vector(2);
						tempVector.add(verifyParts.get(x));
						tempVector.add(strings[115]);
						errors.add(tempVector);
					}

					if (byteCodeReadable) {
						break;
					}
				}
			}

			if (errors.size() > 0) {
				String download = getResource(
						strings[123], strings[122]);

				postStatus('`' + download, -1);

				for (int x = 0; x < errors.size(); x++) {
					Vector error = (Vector) errors.get(x);

					if ((error != null) && (error.size() == 2)) {
						int errorCode = Integer.parseInt(error.get(1)
								.toString());

						postStatus(getPartDescription(error.get(0).toString())
										+ strings[3]
										+ (((byte) errorCode == 5) ? getResource(
												strings[117], PatchListResponse
														.getStatusName((byte) errorCode))
												: PatchListResponse
														.getStatusName((byte) errorCode)), -1);
					}

					if (byteCodeReadable) {
						break;
					}
				} // End of 'for(all failed parts)'
			}
		}

		logExiting(strings[116], statusValues);
	} // End of verifyParts()

	/**
	 * Asks the server for the name of a part and stores its id in the asset
	 * cache.
	 *
	 * @param fileId
	 *            The current part.
	 */
	private void registerPart(long fileId) {
		boolean byteCodeReadable = UpgradeListener.flag;
		logEntering(strings[58], Utils.formatId(fileId + ""));

		String partName = null;

		try {
			RegisterRequest request = new RegisterRequest(fileId, "");

			byte[] inBuf = sendRequest(57, request.toBytes(), 4000);

			if (inBuf != null) {
				partName = new RegisterRequest(inBuf).getName();

				// Lookup the name in the PartRegistry table
				int partId = new PartRegistry(cacheClient).getPartId(partName);

				// If the service returned "0", this is an invalid name
				if (partId == 0) {
					logInfo(strings[61] + partName
							+ strings[63]);
					logExiting(strings[58], Utils.formatId(fileId + ""));
					return;
				}

				String query = strings[60] + fileId;

				Vector fileColumns = new Vector(1);
				fileColumns.add(strings[57]);

				boolean exists = cacheClient.query(query, fileColumns)
						.size() > 0;

				String update = null;
				if (exists) {
					update = strings[59] + partId
							+ strings[65] + fileId;
				}
				if (!exists || byteCodeReadable) {
					update = strings[67] + partId + ""
							+ fileId + "";
				}

				cacheClient.execute(update);
			}

			if (inBuf == null || byteCodeReadable) {
				logInfo(strings[62]
						+ Utils.formatId(fileId + ""));
			}
		} catch (DatabaseException dbe) {
			logInfo(strings[66] + Utils.formatId(fileId + "")
					+ strings[64] + dbe.getMessage());
		} catch (RecordException re) {
			logInfo(strings[66] + Utils.formatId(fileId + "")
					+ strings[56] + re.getMessage());
		}

		logExiting(strings[58], Utils.formatId(fileId + ""));
	} // End of registerPart()

	/**
	 * Transmits a byte[] to the network.
	 *
	 * @param requestType
	 *            The network structure being transmitted.
	 * @param request
	 *            The data to transmit.
	 * @param timeOut
	 *            The number of ms to wait for a response if it is needed.
	 */
	private byte[] sendRequest(int requestType, byte[] request, int timeOut) {
		byte[] responseBuf = null;

		try {
			SocketClient localOutputConnection = new SocketClient();

			localOutputConnection.setSocket(socket);

			localOutputConnection.initialize();
			localOutputConnection.connect();

			responseBuf = localOutputConnection.sendRequest(
					requestType, request, timeOut, host, NetworkManager.PORT);

			socket = localOutputConnection.getSocket();
		} catch (NetworkException NE) {
			socket = null; // the client has closed it
			logInfo(strings[38]
					+ NE.getMessage() + strings[37]
					+ strings[36] + request[2]
					+ strings[40] + Integer.toHexString(request[3] & 0xff));
		}

		// Report errors if any
		if (responseBuf == null) {
			logInfo(strings[39]
					+ request[2]
					+ strings[40]
					+ Integer.toHexString(request[3] & 0xff));
		}

		return responseBuf;
	}

	/**
	 * Retrieves the description for a part.
	 *
	 * @param fileName
	 *            The id of the part.
	 *
	 * @return The description, the formatted id if no description is found.
	 */
	private String getPartDescription(String fileName) {
		// Get the query and desired columns
		String query = strings[112] + fileName;

		Vector fileColumns = new Vector(1);
		fileColumns.add(strings[101]);

		try {
			Vector results = cacheClient.query(query,
					fileColumns);

			if (results.size() == 1) {
				return ((Vector) results.get(0)).get(0).toString();
			}
		} catch (Exception E) {
			logInfo(strings[111] + Utils.formatId(fileName + "")
					+ strings[30] + E.getMessage());
		}

		logExiting(strings[58], Utils.formatId(fileName + ""));
		return Utils.formatId(fileName);
	} // End of getPartDescription()

	private void logEntering(String methodName) {
		log.entering(this.getClass().getName(), ""
				+ Utils.formatId(productId + "") + "" + host
				+ strings[0] + methodName);
	} // End of logEntering(String)

	private void logEntering(String methodName, Object parameter) {
		log.entering(this.getClass().getName(), ""
				+ Utils.formatId(productId + "") + "" + host
				+ strings[0] + methodName, parameter);
	} // End of logEntering(String, Object)

	private void logEntering(String methodName, Object[] parameters) {
		log.entering(this.getClass().getName(), ""
				+ Utils.formatId(productId + "") + "" + host
				+ strings[0] + methodName, parameters);
	} // End of logEntering(String, Object[])

	private void logExiting(String methodName) {
		log.exiting(this.getClass().getName(), ""
				+ Utils.formatId(productId + "") + "" + host
				+ strings[0] + methodName);
	} // End of logExiting(String)

	private void logExiting(String methodName, Object result) {
		log.exiting(this.getClass().getName(), ""
				+ Utils.formatId(productId + "") + "" + host
				+ strings[0] + methodName, result);
	} // End of logExiting(String, Object)

	private void logExiting(String methodName, Object[] result) {
		log.exiting(this.getClass().getName(), ""
				+ Utils.formatId(productId + "") + "" + host
				+ strings[0] + methodName, result);
	} // End of logExiting(String, Object[])

	/**
	 * Returns the text of a resource.
	 *
	 * @param resourceName
	 *            Name of the resource to look up.
	 * @param description
	 *            Description to use if the resource is not found.
	 *
	 * @return The text of the resource.
	 */
	private String getResource(String resourceName, String description) {
		logEntering(strings[114], new Object[] {
				resourceName, description });

		try {
			description = messages.getString(resourceName);
		} catch (Exception e) {
			logInfo(strings[113]
					+ e.getMessage());
			logExiting(strings[114],
					description);
			return description;
		} // End of Exception handler

		logExiting(strings[114], description);
		return description;
	} // End of getResource()

	/**
	 * Reports status information.
	 */
	private void logInfo(String infoText) {
		log.info("" + Utils.formatId(productId + "") + "" + host
				+ strings[0] + infoText);
	}

	/**
	 * Returns the descriptions of the parts being downloaded by this object.
	 *
	 * @return The descriptions of the parts being downloaded by this object.
	 */
	public Vector getPartDescriptions() {
		boolean byteCodeReadable = UpgradeListener.flag;
		Vector products = new Vector(0);

		for (int x = 0; x < fileNames.size(); x++) {
			products.add(getPartDescription(fileNames.get(x).toString()));

			if (byteCodeReadable) {
				break;
			}
		}

		return products;
	} // End of getPartDescriptions()

	public Vector getPendingUrls() {
		return getPartDescriptions();
	}

	/**
	 * First decoding step: masks the first character of a one character text.
	 */
	private static char[] decodeChars(String input) {
		char[] chars = input.toCharArray();
		int length;

		do {
			length = chars.length;
			if (length != 1) {
				return chars;
			}
		} while (length == 0);

		chars[0] ^= 0x3d;
		return chars;
	}

	/**
	 * Second decoding step: masks every character with a repeating key.
	 */
	private static String decodeString(char[] chars) {
		int index = 0;

		while (index < chars.length) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 78;
				break;
			case 1:
				mask = 80;
				break;
			case 2:
				mask = 21;
				break;
			case 3:
				mask = 123;
				break;
			default:
				mask = 61;
				break;
			}

			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}

		return new String(chars).intern();
	}

}
