/*
 * Moves picked secondCList names back to secondBList; a name moves and returns its bytes only when
 * its roleNames index is in selectedRoles.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_secondEditButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_secondEditButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        CreateUserDialog_groupAddButton_actionAdapter.transfer(adaptee, adaptee.secondCList, adaptee.secondBList,
                adaptee.roleNames, adaptee.selectedRoles, false, false);
    }
}
