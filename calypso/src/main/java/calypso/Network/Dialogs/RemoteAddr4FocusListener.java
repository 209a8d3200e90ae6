package calypso.Network.Dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
/**
 * Selects the address part's text when its field gets the focus.
 */
class RemoteAddr4FocusListener extends FocusAdapter {
	private final NetworkSetupDialog dialog;

	RemoteAddr4FocusListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void focusGained(FocusEvent e) {
		dialog.remoteAddr4Field.selectAll();
	}
}
