/*
 * Moves the picked owners-list names into the roles list, keeping each name's memberNames index in
 * selectedOwners rather than selectedMembers, until the byte budget refuses one.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_ownerAddButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_ownerAddButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        CreateUserDialog_groupAddButton_actionAdapter.transfer(adaptee, adaptee.ownersList, adaptee.rolesList,
                adaptee.memberNames, adaptee.selectedOwners, true, false);
    }
}
