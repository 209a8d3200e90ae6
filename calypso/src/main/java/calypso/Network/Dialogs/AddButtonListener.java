/*
 * Forwards each action event it receives, unchanged, to the network setup dialog's onStart
 * handler, for the control it is attached to.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
class AddButtonListener implements ActionListener {
	private final NetworkSetupDialog dialog;

	AddButtonListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onStart(e);
	}
}
