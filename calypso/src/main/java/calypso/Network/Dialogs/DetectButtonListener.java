/*
 * Forwards each action event it receives, unchanged, to the network setup dialog's onHelp handler,
 * for the control it is attached to.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
class DetectButtonListener implements ActionListener {
	private final NetworkSetupDialog dialog;

	DetectButtonListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onHelp(e);
	}
}
