package calypso.Network.Dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a dialog's window closes it as its own Close does.
 */
class DialogWindowAdapter extends WindowAdapter {
	private NetworkSetupDialog setupDialog;

	DialogWindowAdapter(NetworkSetupDialog dialog) {
		setupDialog = dialog;
	}

	public void windowClosing(WindowEvent e) {
		if (setupDialog != null)
			setupDialog.startCheck();
	}
}
