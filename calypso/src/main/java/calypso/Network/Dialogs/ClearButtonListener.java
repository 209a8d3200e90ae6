/*
 * Forwards each action event it receives, unchanged, to the network setup dialog's onAddHost
 * handler, for the control it is attached to.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
class ClearButtonListener implements ActionListener {
	private final NetworkSetupDialog dialog;

	ClearButtonListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onAddHost(e);
	}
}
