/*
 * Passes each action on to the ServerAddDialog's onHelp handler along with the event itself.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpListener implements ActionListener
{
	private ServerAddDialog dialog;

	HelpListener(ServerAddDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.onHelp(e);
	}
}
