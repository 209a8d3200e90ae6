package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

class CreateUserDialog_groupAddButton_actionAdapter implements ActionListener {
    private CreateUserDialog adaptee;

    CreateUserDialog_groupAddButton_actionAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        transfer(adaptee, adaptee.groupsList, adaptee.membersList,
                adaptee.groupNames, adaptee.selectedGroups, true, false);
    }

    /**
     * moves the chosen names (or all of them) from one list to the other.
     * Adding counts the bytes of each name against the dialog's budget and
     * keeps the name's index in names in selected; removing takes back only
     * the names that selected holds and gives their bytes back.
     */
    static void transfer(CreateUserDialog dialog, JList from, JList to,
                         Vector names, Vector selected, boolean add, boolean all) {
        DefaultListModel source = (DefaultListModel) from.getModel();
        DefaultListModel target = (DefaultListModel) to.getModel();
        Object[] values = all ? source.toArray()
                : from.getSelectedValuesList().toArray();
        for (int i = 0; i < values.length; i++) {
            Integer index = Integer.valueOf(names.indexOf(values[i]));
            int bytes = values[i].toString().getBytes().length;
            if (add) {
                if (CreateUserDialog.accessCheckLimit(dialog, bytes)) {
                    CreateUserDialog.accessShowMessage(dialog,
                            dialog.getTitle(), values[i].toString());
                    return;
                }
                selected.add(index);
            } else {
                if (!selected.remove(index)) {
                    continue;
                }
                CreateUserDialog.accessAddUsage(dialog, -bytes);
            }
            source.removeElement(values[i]);
            target.addElement(values[i]);
        }
    }
}
