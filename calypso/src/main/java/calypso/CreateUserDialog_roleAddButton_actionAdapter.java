/*
 * Moves picked names from secondAList to secondBList in removing mode: only names whose roleNames
 * index selectedRoles holds move, and their bytes go back to the budget.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_roleAddButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_roleAddButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        CreateUserDialog_groupAddButton_actionAdapter.transfer(adaptee, adaptee.secondAList, adaptee.secondBList,
                adaptee.roleNames, adaptee.selectedRoles, false, false);
    }
}
