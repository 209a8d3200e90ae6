package calypso.tools.ldap;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Enables the fields that depend on a field of the LDAP settings dialog when its text changes. */
class FieldChangeListener implements DocumentListener {

	private LdapConfigDialog dlg;
	private int field;

	FieldChangeListener(LdapConfigDialog dlg, int field) {
		this.dlg = dlg;
		this.field = field;
	}

	public void insertUpdate(DocumentEvent e) {
		dlg.updateFieldStates(field);
	}

	public void removeUpdate(DocumentEvent e) {
		dlg.updateFieldStates(field);
	}

	public void changedUpdate(DocumentEvent e) {
		dlg.updateFieldStates(field);
	}
}
