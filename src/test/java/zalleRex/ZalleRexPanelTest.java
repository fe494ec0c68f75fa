/*
 * Checks a ZalleRexPanel with range −50..50 in a small frame. Pressing its button opens a popup
 * scale, and the scale's middle (value 0) must line up with the button's middle within 4 pixels.
 * Typing 150 into the text field must then give a value of 150.
 */
package zalleRex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ZalleRexPanelTest {

	@Test
	void popupScaleMeetsTheButtonAndTypingAboveMaxWidens() throws Exception {
		JFrame frame = new JFrame();
		ZalleRexPanel panel = new ZalleRexPanel();
		SwingUtilities.invokeAndWait(() -> {
			panel.setMin(-50);
			panel.setMax(50);
			panel.setValue(0);
			frame.add(panel);
			frame.setBounds(0, 200, 200, 40);
			frame.setVisible(true);
			JButton button = (JButton) panel.getComponent(1);
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			// The pressed button's popup is the first element of the menu selection path.
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			Component scale = popup.getComponent(0);
			// the middle of the scale (value 0 of -50..50) sits at the middle of the button
			int scaleMiddle = scale.getLocationOnScreen().y + scale.getHeight() / 2;
			int buttonMiddle = button.getLocationOnScreen().y + button.getHeight() / 2;
			assertTrue(Math.abs(scaleMiddle - buttonMiddle) < 5, scaleMiddle + " vs " + buttonMiddle);
			popup.setVisible(false);

			((JFormattedTextField) panel.getComponent(0)).setText("150");
		});
		SwingUtilities.invokeAndWait(frame::dispose);
		// Read after the frame is disposed. 150 lies above the set maximum of 50, so the value
		// must not be clamped back to it.
		assertEquals(150, panel.getValue());
	}
}
