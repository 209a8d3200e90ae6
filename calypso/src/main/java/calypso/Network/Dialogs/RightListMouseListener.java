/*
 * On each mouse release, enables the remove button only while the right list has a selection, then
 * hands the event on.
 */
package calypso.Network.Dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RightListMouseListener extends MouseAdapter {
	private final NetworkSetupDialog dialog;

	RightListMouseListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void mouseReleased(MouseEvent e) {
		dialog.removeFromSelectedButton.setEnabled(!dialog.rightList.isSelectionEmpty());
		dialog.onRightMouse(e);
	}
}
