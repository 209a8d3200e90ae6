/*
 * Treats closing the dialog's window like cancel: windowClosing calls hideDialog(true), as the
 * cancel button does.
 */
package calypso;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CreateUserDialog_windowAdapter extends WindowAdapter {
    private CreateUserDialog adaptee;

    CreateUserDialog_windowAdapter(CreateUserDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void windowClosing(WindowEvent e) {
        adaptee.hideDialog(true);
    }
}
