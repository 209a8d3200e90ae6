package calypso.Network.Dialogs;

/**
 * Runs the dialog's connect work on its own thread.
 */
class ConnectRunner implements Runnable {
	private final Runnable work;

	ConnectRunner(NetworkSetupDialog dialog, Runnable work) {
		this.work = work;
	}

	public void run() {
		work.run();
	}
}
