/*
 * Moves the picked admins back to the owners list; only names whose memberNames index is in
 * selectedAdmins move, and their bytes go back to the dialog's budget.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_adminRemoveButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_adminRemoveButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        CreateUserDialog_groupAddButton_actionAdapter.transfer(adaptee, adaptee.adminsList, adaptee.ownersList,
                adaptee.memberNames, adaptee.selectedAdmins, false, false);
    }
}
