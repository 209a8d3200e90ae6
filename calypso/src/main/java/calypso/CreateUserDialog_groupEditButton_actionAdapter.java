/*
 * Moves every name in the groups list into the members list, charging bytes per name; names before
 * the first one the budget refuses stay moved, the rest remain.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_groupEditButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_groupEditButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        CreateUserDialog_groupAddButton_actionAdapter.transfer(adaptee, adaptee.groupsList, adaptee.membersList,
                adaptee.groupNames, adaptee.selectedGroups, true, true);
    }
}
