/*
 * Moves every name in the members list back to the groups list, not just the picked ones; names
 * whose groupNames index isn't in selectedGroups stay put.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateUserDialog_groupDeleteButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_groupDeleteButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        CreateUserDialog_groupAddButton_actionAdapter.transfer(adaptee, adaptee.membersList, adaptee.groupsList,
                adaptee.groupNames, adaptee.selectedGroups, false, true);
    }
}
