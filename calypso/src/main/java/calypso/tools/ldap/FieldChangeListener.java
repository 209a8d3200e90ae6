package calypso.tools.ldap;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Enables the fields that depend on a field of the LDAP settings dialog when its text changes. */
class FieldChangeListener implements DocumentListener {

	private LdapConfigDialog dlg;
	private int mode;

	FieldChangeListener(LdapConfigDialog dlg, int mode) {
		this.dlg = dlg;
		this.mode = mode;
	}

	public void insertUpdate(DocumentEvent e) {
		dlg.updateFieldStates(mode);
	}

	public void removeUpdate(DocumentEvent e) {
		dlg.updateFieldStates(mode);
	}

	public void changedUpdate(DocumentEvent e) {
		dlg.updateFieldStates(mode);
	}
}
