package calypso.Network.Dialogs;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Each change of the selected hosts marks the setup changed; Start is there while some are.
 */
class RightListDataListener implements ListDataListener {
	private final NetworkSetupDialog dialog;

	RightListDataListener(NetworkSetupDialog dialog) {
		this.dialog = dialog;
	}

	private void changed() {
		dialog.setDirty(true);
		dialog.setConnectEnabled(dialog.rightList.getModel().getSize() > 0);
	}

	public void intervalAdded(ListDataEvent e) {
		changed();
	}

	public void intervalRemoved(ListDataEvent e) {
		changed();
	}

	public void contentsChanged(ListDataEvent e) {
		changed();
	}
}
