package calypso.tools.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Chooses no secure scheme: the server tabs are disabled. */
class SchemeNoneListener implements ActionListener {

	private LdapConfigDialog dlg;

	SchemeNoneListener(LdapConfigDialog dlg) {
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e) {
		dlg.setTabsEnabled(false);
	}
}
