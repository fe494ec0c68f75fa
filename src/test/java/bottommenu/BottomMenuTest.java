/*
 * Checks that BottomMenu_2 and BottomMenu each report a clicked entry as a "menuitemclicked"
 * property change whose new value is the entry's command. Menu strings are caption;command pairs
 * joined by ~, and in BottomMenu a ! starts the next menu. The component indexes below skip the
 * header that each menu's second pair becomes.
 */
package bottommenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class BottomMenuTest {

	@Test
	void pickedEntryReachesTheHostAsMenuitemclicked() throws Exception {
		List<Object> got = new ArrayList<>();
		JFrame frame = new JFrame();
		// All Swing work runs inside this one call, so both doClick listeners have filled got
		// before the final assertion.
		SwingUtilities.invokeAndWait(() -> {
			BottomMenu_2 menu2 = new BottomMenu_2();
			menu2.addMenu("Menu;menu~Commands;header~New;new~Open;open");
			menu2.addPropertyChangeListener("menuitemclicked", e -> got.add(e.getNewValue()));
			frame.add(menu2);
			frame.setBounds(0, 300, 300, 60);
			frame.setVisible(true);
			menu2.showPopup();
			assertTrue(menu2.popupMenu.isVisible());
			// component 0 is the header label
			((JMenuItem) menu2.popupMenu.getComponent(2)).doClick();

			BottomMenu menu = new BottomMenu();
			menu.addMenu("A;a~Head A;ha~One;one!B;b~Head B;hb~Two;two");
			menu.addPropertyChangeListener("menuitemclicked", e -> got.add(e.getNewValue()));
			assertEquals(2, menu.menubar.getMenuCount());
			// item 0 of each menu is the header panel
			menu.menubar.getMenu(1).getItem(1).doClick();
		});
		SwingUtilities.invokeAndWait(frame::dispose);
		// Checks the order as well: the popup's pick comes before the menubar's.
		assertEquals(List.of("open", "two"), got);
	}
}
