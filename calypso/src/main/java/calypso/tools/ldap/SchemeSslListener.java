package calypso.tools.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Chooses the SSL scheme: the server tabs are enabled. */
class SchemeSslListener implements ActionListener {

	private LdapConfigDialog dlg;

	SchemeSslListener(LdapConfigDialog dlg) {
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e) {
		dlg.setTabsEnabled(true);
	}
}
