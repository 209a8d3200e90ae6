package calypso.Network.Dialogs;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Shows the name under the pointer as the list's tool tip.
 */
class RightListMotionListener extends MouseMotionAdapter {
	private final NetworkSetupDialog dialog;

	RightListMotionListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void mouseMoved(MouseEvent e) {
		int index = dialog.rightList.locationToIndex(e.getPoint());
		dialog.rightList.setToolTipText(index < 0 ? null : String.valueOf(dialog.rightList.getModel().getElementAt(index)));
	}
}
