package calypso.Network.Dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the dialog outside the lists clears their selections.
 */
class DialogMouseListener extends MouseAdapter {
	private final NetworkSetupDialog dialog;

	DialogMouseListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void mouseClicked(MouseEvent e) {
		dialog.clearSelections();
	}
}
