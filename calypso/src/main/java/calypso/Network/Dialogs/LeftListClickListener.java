package calypso.Network.Dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lets the known hosts be selected while some of them are marked.
 */
class LeftListClickListener extends MouseAdapter {
	private final NetworkSetupDialog dialog;

	LeftListClickListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void mouseReleased(MouseEvent e) {
		dialog.addToSelectedButton.setEnabled(!dialog.leftList.isSelectionEmpty());
	}
}
