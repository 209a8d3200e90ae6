package calypso.tools.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Validates and saves the LDAP settings, then tests them with a search. */
class TestListener implements ActionListener {

	private LdapConfigDialog dlg;

	TestListener(LdapConfigDialog dlg) {
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e) {
		dlg.validateAndSave();
	}
}
