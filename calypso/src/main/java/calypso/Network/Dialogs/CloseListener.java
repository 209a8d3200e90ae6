/*
 * When the add-server dialog's window is being closed, hands that dialog to the static
 * ServerAddDialog.closeDialog helper.
 */
package calypso.Network.Dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseListener extends WindowAdapter
{
	private ServerAddDialog dialog;

	CloseListener(ServerAddDialog dialog)
	{
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent e)
	{
		ServerAddDialog.closeDialog(dialog);
	}
}
