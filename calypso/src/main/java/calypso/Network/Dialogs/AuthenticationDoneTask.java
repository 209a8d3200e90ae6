package calypso.Network.Dialogs;

import calypso.MainFrame;

/**
 * Ends an automatic run: hides the dialog and tells the main window.
 */
class AuthenticationDoneTask implements Runnable {
	final NetworkSetupDialog dialog;

	AuthenticationDoneTask(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.setVisible(false);
		if (dialog.owner instanceof MainFrame)
			((MainFrame) dialog.owner).setupDialogClosed();
	}
}
