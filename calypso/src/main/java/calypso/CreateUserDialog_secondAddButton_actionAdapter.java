/*
 * Moves the picked secondBList names into secondCList, adding each roleNames index to
 * selectedRoles and charging its bytes; it stops at the first name the budget refuses.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_secondAddButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_secondAddButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        CreateUserDialog_groupAddButton_actionAdapter.transfer(adaptee, adaptee.secondBList, adaptee.secondCList,
                adaptee.roleNames, adaptee.selectedRoles, true, false);
    }
}
