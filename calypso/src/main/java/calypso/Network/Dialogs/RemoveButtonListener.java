/*
 * Closes the NetworkSetupDialog each time the button it listens to fires; the event is not used.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
class RemoveButtonListener implements ActionListener {
	private final NetworkSetupDialog dialog;

	RemoveButtonListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.close();
	}
}
