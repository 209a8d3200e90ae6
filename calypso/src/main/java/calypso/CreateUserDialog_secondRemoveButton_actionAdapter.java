/*
 * Moves picked secondCList names back to secondBList, returning their bytes; names whose roleNames
 * index selectedRoles lacks are skipped and stay where they are.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_secondRemoveButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_secondRemoveButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        CreateUserDialog_groupAddButton_actionAdapter.transfer(adaptee, adaptee.secondCList, adaptee.secondBList,
                adaptee.roleNames, adaptee.selectedRoles, false, false);
    }
}
