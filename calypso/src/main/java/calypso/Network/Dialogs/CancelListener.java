/*
 * Forwards each action event of its control, unchanged, to the add-server dialog's onCancel
 * handler, for the dialog given at construction.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener
{
	private ServerAddDialog dialog;

	CancelListener(ServerAddDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.onCancel(e);
	}
}
