package valsaza.displayplugin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

/**
 * Non-modal dialog that brings itself to the front whenever it loses the focus
 */

public class SemiDialog extends ModalDialog
{

  /**
   * Brings the dialog back to the front when it loses the focus
   */

  WindowFocusListener f =new WindowAdapter()
  {
    // Any loss of focus pulls the dialog back in front. This keeps it over its owner even though
    // it is not modal.
    public void windowLostFocus(WindowEvent e)
    {
      SemiDialog.this.toFront();
    }
  };

  /**
   * Constructs a non-modal dialog with the specified owner
   *
   * @param owner the Frame from which the dialog is displayed
   */

  public SemiDialog(JFrame owner)
  {
    // false makes the dialog non-modal.
    super(owner,false);
    addWindowFocusListener(f);
  }

  /**
   * Removes the focus listener and disposes the dialog
   */

  public void dispose()
  {
    // The listener is removed first, so a focus loss during disposal does not call toFront on the
    // closing dialog.
    removeWindowFocusListener(f);
    super.dispose();

  }
}
