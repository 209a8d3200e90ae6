/*
 * Closes the dialog only when accessValidateAndSave reports success; on a false result this
 * handler leaves the dialog open with its input.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_okButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_okButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        if (CreateUserDialog.accessValidateAndSave(adaptee)) {
            adaptee.hideDialog(true);
        }
    }
}
