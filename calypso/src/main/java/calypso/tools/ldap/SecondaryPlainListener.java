package calypso.tools.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the secondary server's saved plain port, or the plain LDAP port when none is saved. */
class SecondaryPlainListener implements ActionListener {

	private LdapConfigDialog dlg;

	SecondaryPlainListener(LdapConfigDialog dlg) {
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e) {
		dlg.secondaryPortField.setText(PrimaryPlainListener.savedPort(dlg, 6, "389"));
	}
}
