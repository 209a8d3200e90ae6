package calypso.tools.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Chooses the StartTLS scheme: the server tabs are enabled. */
class SchemeStartTlsListener implements ActionListener {

	private LdapConfigDialog dlg;

	SchemeStartTlsListener(LdapConfigDialog dlg) {
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e) {
		dlg.setTabsEnabled(true);
	}
}
