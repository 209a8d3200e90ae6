package calypso.tools.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the primary server's saved plain port, or the plain LDAP port when none is saved. */
class PrimaryPlainListener implements ActionListener {

	private LdapConfigDialog dlg;

	PrimaryPlainListener(LdapConfigDialog dlg) {
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e) {
		dlg.portField.setText(savedPort(dlg, 2, "389"));
	}

	/** The port saved in the dialog's settings row at the index, or the default when there is none. */
	static String savedPort(LdapConfigDialog dlg, int index, String defaultPort) {
		String port = dlg.entries.size() == 17 ? dlg.entries.get(index).toString().trim() : "";
		return port.length() == 0 ? defaultPort : port;
	}
}
