package calypso.tools.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the LDAP settings dialog without saving. */
class CancelListener implements ActionListener {

	private LdapConfigDialog dlg;

	CancelListener(LdapConfigDialog dlg) {
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e) {
		dlg.dispose();
	}
}
