package calypso.tools.ldap;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the LDAP settings dialog from the window's close button, like Cancel. */
class DialogWindowListener extends WindowAdapter {

	private LdapConfigDialog dlg;

	DialogWindowListener(LdapConfigDialog dlg) {
		this.dlg = dlg;
	}

	public void windowClosing(WindowEvent e) {
		dlg.dispose();
	}
}
