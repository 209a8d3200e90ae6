package calypso.Network.Dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Places a dialog by the window settings when it opens.
 */
class DialogWindowListener extends WindowAdapter {
	private NetworkSetupDialog setupDialog;

	DialogWindowListener(NetworkSetupDialog dialog) {
		setupDialog = dialog;
	}

	public void windowOpened(WindowEvent e) {
		if (setupDialog != null)
			setupDialog.applyWindowSettings();
	}
}
