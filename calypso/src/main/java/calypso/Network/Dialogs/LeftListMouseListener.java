/*
 * Hands each mouse release it hears straight to the NetworkSetupDialog's onLeftMouse handler,
 * event and all.
 */
package calypso.Network.Dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LeftListMouseListener extends MouseAdapter {
	private final NetworkSetupDialog dialog;

	LeftListMouseListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void mouseReleased(MouseEvent e) {
		dialog.onLeftMouse(e);
	}
}
