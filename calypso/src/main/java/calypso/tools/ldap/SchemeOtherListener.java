package calypso.tools.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Chooses the other scheme: the server tabs are enabled. */
class SchemeOtherListener implements ActionListener {

	private LdapConfigDialog dlg;

	SchemeOtherListener(LdapConfigDialog dlg) {
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e) {
		dlg.setTabsEnabled(true);
	}
}
