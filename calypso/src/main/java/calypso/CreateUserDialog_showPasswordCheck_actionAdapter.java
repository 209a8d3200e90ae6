/*
 * Has the dialog redo its password fields through updatePasswordFields each time the show-password
 * check box fires an action.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_showPasswordCheck_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_showPasswordCheck_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.updatePasswordFields();
    }
}
