/*
 * Forwards each action event to the ServerAddDialog's onSubmit handler, with the event itself.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitListener implements ActionListener
{
	private ServerAddDialog dialog;

	SubmitListener(ServerAddDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.onSubmit(e);
	}
}
