package calypso.Network.Dialogs;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Shows the name under the pointer as the list's tool tip.
 */
class LeftListMotionListener extends MouseMotionAdapter {
	private final NetworkSetupDialog dialog;

	LeftListMotionListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void mouseMoved(MouseEvent e) {
		int index = dialog.leftList.locationToIndex(e.getPoint());
		dialog.leftList.setToolTipText(index < 0 ? null : String.valueOf(dialog.leftList.getModel().getElementAt(index)));
	}
}
