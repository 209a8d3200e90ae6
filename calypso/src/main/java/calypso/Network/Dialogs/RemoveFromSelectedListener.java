/*
 * Passes each action event straight to the NetworkSetupDialog's onRemoveRemote handler; nothing is
 * decided here itself.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
class RemoveFromSelectedListener implements ActionListener {
	private final NetworkSetupDialog dialog;

	RemoveFromSelectedListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onRemoveRemote(e);
	}
}
