/*
 * Calls the NetworkSetupDialog's help-button handler with a null event when run.
 */
package calypso.Network.Dialogs;

class HelpTask implements Runnable {
	private final NetworkSetupDialog dialog;

	HelpTask(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.onHelpButton(null);
	}
}
