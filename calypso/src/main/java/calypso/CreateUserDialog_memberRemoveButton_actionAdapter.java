/*
 * Moves picked roles-list names back to the owners list; a name moves, and gives its bytes back,
 * only if its memberNames index is in selectedMembers.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_memberRemoveButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_memberRemoveButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        CreateUserDialog_groupAddButton_actionAdapter.transfer(adaptee, adaptee.rolesList, adaptee.ownersList,
                adaptee.memberNames, adaptee.selectedMembers, false, false);
    }
}
