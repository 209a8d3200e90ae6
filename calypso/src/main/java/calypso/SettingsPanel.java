package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The settings tab of CreateUserDialog: three preview switches, which the
 * dialog turns on once its database link has run. commit() takes the boxes
 * into the panel's values; isDirty() tells that a box was clicked,
 * isChanged() that a committed value differs from what was set. The
 * dialog's mode changes nothing here.
 */
public class SettingsPanel extends JPanel implements ActionListener {
    JCheckBox[] boxes = {new JCheckBox(), new JCheckBox(), new JCheckBox()};
    boolean[] values = new boolean[3];
    boolean dirty = false;
    boolean changed = false;

    public SettingsPanel(CreateUserDialog dialog, int userId, AppContext context) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setEnabled(false);
            boxes[i].addActionListener(this);
            add(boxes[i]);
        }
    }

    public void setMode(int mode) {
    }

    public void setPreviewFlags(boolean first, boolean second, boolean third) {
        values = new boolean[]{first, second, third};
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setSelected(values[i]);
            boxes[i].setEnabled(true);
        }
    }

    public void actionPerformed(ActionEvent e) {
        dirty = true;
    }

    public void commit() {
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i].isSelected() != values[i]) {
                values[i] = boxes[i].isSelected();
                changed = true;
            }
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isChanged() {
        return changed;
    }
}
