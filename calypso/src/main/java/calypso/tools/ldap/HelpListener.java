package calypso.tools.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Opens the help of the LDAP settings dialog's current tab. */
class HelpListener implements ActionListener {

	private LdapConfigDialog dlg;

	HelpListener(LdapConfigDialog dlg) {
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e) {
		dlg.openHelp();
	}
}
