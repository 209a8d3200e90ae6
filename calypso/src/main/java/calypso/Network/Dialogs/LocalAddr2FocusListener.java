package calypso.Network.Dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
/**
 * Selects the address part's text when its field gets the focus.
 */
class LocalAddr2FocusListener extends FocusAdapter {
	private final NetworkSetupDialog dialog;

	LocalAddr2FocusListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	public void focusGained(FocusEvent e) {
		dialog.localAddr2Field.selectAll();
	}
}
