/*
 * Closes the dialog with hideDialog(true) when cancel is pressed, the same call the OK button
 * makes after a successful save.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_cancelButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_cancelButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.hideDialog(true);
    }
}
