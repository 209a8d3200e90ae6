/*
 * Each time an action fires, calls setExistingEnabled on the ServerAddDialog with the current
 * state of its selectExistingBox.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener
{
	private ServerAddDialog dialog;

	ToggleListener(ServerAddDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		ServerAddDialog.setExistingEnabled(dialog, dialog.selectExistingBox.isSelected());
	}
}
