package calypso.tools.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the secondary server's saved secure port, or the secure LDAP port when none is saved. */
class SecondarySecureListener implements ActionListener {

	private LdapConfigDialog dlg;

	SecondarySecureListener(LdapConfigDialog dlg) {
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e) {
		dlg.secondaryPortField.setText(PrimaryPlainListener.savedPort(dlg, 7, "636"));
	}
}
