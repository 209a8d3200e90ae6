/*
 * Forwards each action event it receives to the NetworkSetupDialog's onRemoveRemoteHosts handler,
 * unchanged.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
class RightMenuListener implements ActionListener {
	private final NetworkSetupDialog dialog;

	RightMenuListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onRemoveRemoteHosts(e);
	}
}
