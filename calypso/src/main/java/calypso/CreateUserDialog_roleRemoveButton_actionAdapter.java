/*
 * Moves picked names from secondBList to secondAList in adding mode, recording each roleNames
 * index in selectedRoles and charging its bytes until the budget refuses one.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_roleRemoveButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_roleRemoveButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        CreateUserDialog_groupAddButton_actionAdapter.transfer(adaptee, adaptee.secondBList, adaptee.secondAList,
                adaptee.roleNames, adaptee.selectedRoles, true, false);
    }
}
