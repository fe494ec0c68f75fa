/*
 * A JDialog owned by a frame, modal unless the second constructor passes false.
 */
package valsaza.displayplugin;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ModalDialog extends JDialog {

    public ModalDialog(JFrame owner) {
        super(owner, true);
    }

    public ModalDialog(JFrame owner, boolean modal) {
        super(owner, modal);
    }
}
