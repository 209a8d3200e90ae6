/*
 * Moves the names picked in the owners list into the admins list, charging each name's bytes to
 * the dialog's budget and stopping at the first name the limit refuses.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_adminAddButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_adminAddButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        CreateUserDialog_groupAddButton_actionAdapter.transfer(adaptee, adaptee.ownersList, adaptee.adminsList,
                adaptee.memberNames, adaptee.selectedAdmins, true, false);
    }
}
