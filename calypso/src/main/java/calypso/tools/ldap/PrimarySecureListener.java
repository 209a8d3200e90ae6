package calypso.tools.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the primary server's saved secure port, or the secure LDAP port when none is saved. */
class PrimarySecureListener implements ActionListener {

	private LdapConfigDialog dlg;

	PrimarySecureListener(LdapConfigDialog dlg) {
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e) {
		dlg.portField.setText(PrimaryPlainListener.savedPort(dlg, 3, "636"));
	}
}
