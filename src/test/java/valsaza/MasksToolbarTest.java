/*
 * Tests masks, tab pages, toolbar and menus on one client, opened once in @BeforeAll. The methods
 * run in name order, so each test sees what the earlier ones left. The toolbar test opens its own
 * screen and closes its window at the end. Helpers set text and press keys on the event-dispatch
 * thread and look up toolbar buttons and menu items by text. Server answers are checked through
 * each mask's echo text, which has the form function(param=value, ...).
 */
package valsaza;

import static org.junit.jupiter.api.Assertions.*;
import static valsaza.ClientFixture.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import valsaza.displayplugin.Toolbar;
import valsaza.displayplugin.WindowObject;

/** Screens masks and toolbar of stubs/demo/screens, in name order: after a hot key the client takes no keys for 1 s. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class MasksToolbarTest {

	@BeforeAll
	static void client() throws Exception {
		ClientFixture.start();
		openScreen("masks");
		// Both conditions are needed, so the first test doesn't meet a screen that is still being
		// built.
		waitFor("the masks", () -> mask("tabs_mask") != null && component("mask_demo", "text", JTextField.class).isShowing());
	}

	static void type(String mask, String control, String text) {
		// onEdt hands back the lambda's result, so the text is set before the next step runs.
		onEdt(() -> { component(mask, control, JTextField.class).setText(text); return null; });
	}

	/** A key pressed in c: it goes to the focus owner, and is swallowed while a request's wait blocks input. */
	static void key(Component c, int code) {
		onEdt(() -> { c.requestFocus(); return null; });
		// A key sent while the glass pane shows would be swallowed, so it waits for both the focus
		// and the pane to hide.
		waitFor("the focus, no wait", () -> c.isFocusOwner() && !client.getGlassPane().isVisible());
		// Only KEY_PRESSED is dispatched, with no modifiers, directly to c.
		onEdt(() -> { c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)); return null; });
	}

	@Test
	void maskShowsColourImageAndFontAndSendsItsActionsSilentOrNot() {
		// Background, image width, font and colour are compared with the values the mask
		// definition sets.
		assertEquals(new Color(0xFFF8E0), component(mask("mask_demo"), JPanel.class).getBackground());
		assertEquals(380, component(mask("mask_image"), Image.class).getWidth(null));
		JLabel label = component("mask_demo", "lbl_font", JLabel.class);
		assertTrue(label.getFont().isItalic() && "Serif".equals(label.getFont().getName()));
		assertEquals(new Color(0x800000), label.getForeground());

		type("mask_demo", "text", "by key");
		type("mask_demo", "delay", "0");
		// F8 sends mask_send with the typed text and delay, the same answer btn_send gets later.
		key(component("mask_demo", "text", JTextField.class), KeyEvent.VK_F8);
		waitFor("the F8 answer", () -> "mask_send(text=by key, delay=0)".equals(echo("mask_demo")));
		type("mask_demo", "text", "hi");
		type("mask_demo", "delay", "1000");
		// The F8 request must have released the input before the next click, or that click would
		// be swallowed.
		waitFor("no request pending", () -> !client.getGlassPane().isVisible());
		// The server delays this answer by 1000 ms, so the assertion right after the click falls
		// inside the pending request. The silent send leaves the glass pane hidden.
		click(component("mask_demo", "btn_send_silent", JButton.class));
		assertFalse(onEdt(() -> client.getGlassPane().isVisible()));
		waitFor("the silent answer", () -> "mask_send_silent(text=hi, delay=1000)".equals(echo("mask_demo")));
		click(component("mask_demo", "btn_send", JButton.class));
		// The same delay with the normal send shows the glass pane. The wait then needs both the
		// answer and the pane hidden again.
		assertTrue(onEdt(() -> client.getGlassPane().isVisible()));
		waitFor("the answer", () -> "mask_send(text=hi, delay=1000)".equals(echo("mask_demo")) && !client.getGlassPane().isVisible());

	}

	@Test
	void tabPagesSwitchAndFollowTheServer() {
		JTabbedPane tabs = component(mask("tabs_mask"), JTabbedPane.class);
		// A bounds width above 0 shows the third tab is laid out; page 0's tooltip comes from the
		// mask.
		assertTrue(onEdt(() -> tabs.getUI() != null && tabs.getTabPlacement() == JTabbedPane.BOTTOM && tabs.getTabCount() == 3
				&& tabs.getBoundsAt(2).width > 0 && "The first page".equals(((JPanel) tabs.getComponentAt(0)).getToolTipText())));
		onEdt(() -> { tabs.setSelectedIndex(1); return null; });
		// Selecting index 1 reports the page's name as the first value and null as the second.
		waitFor("the page's name", () -> "tab_changed(TABS_DEMO=[page2, null])".equals(echo("tabs_mask")));
		// Page 0 is selected again, so btn_header_on can show the server selecting page2 (index 1)
		// itself.
		onEdt(() -> { tabs.setSelectedIndex(0); return null; });
		click(component("tabs_mask", "btn_tabs", JButton.class));
		waitFor("the changed tabs", () -> "First (renamed)".equals(tabs.getTitleAt(0)) && tabs.getIconAt(1) != null && !tabs.isEnabledAt(2));
		// The selected page's height with the header is the baseline for the two checks below.
		int withHeader = onEdt(() -> tabs.getSelectedComponent().getHeight());
		click(component("tabs_mask", "btn_header_off", JButton.class));
		// With the header off, page3 is gone (2 tabs) and the page grows by more than 10 px.
		waitFor("no header, page3 hidden", () -> tabs.getTabCount() == 2 && tabs.getSelectedComponent().getHeight() > withHeader + 10);
		click(component("tabs_mask", "btn_header_on", JButton.class));
		// With the header back, the height must match the baseline exactly.
		waitFor("header, page3 back, page2 selected by the server", () -> tabs.getTabCount() == 3 && tabs.isEnabledAt(2)
				&& tabs.getSelectedIndex() == 1 && tabs.getSelectedComponent().getHeight() == withHeader
				&& "tab_changed(TABS_DEMO=[page2, null])".equals(echo("tabs_mask")));
	}

	/**
	 * Searches only the given direct components for an exact text match, and returns null when
	 * there is none. A JMenu is a JMenuItem, so submenus are found too, which the casts below rely
	 * on.
	 */
	static JMenuItem item(Component[] components, String text) {
		for (Component c : components) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
		}
		return null;
	}

	/**
	 * Same as item, for toolbar buttons.
	 */
	static JButton tool(Component[] components, String text) {
		for (Component c : components) {
			if (c instanceof JButton && text.equals(((JButton) c).getText())) return (JButton) c;
		}
		return null;
	}

	@Test
	void toolbarAndMenuItemsSendTheirActions() {
		openScreen("toolbar");
		Toolbar toolbar = find(client.getRootPane(), Toolbar.class);
		waitFor("the toolbar window", () -> mask("tb_mask") != null);
		// its toolbar items show while its window is selected, i.e. holds the focus
		JButton values = component("tb_mask", "btn_values", JButton.class);
		onEdt(() -> { values.requestFocus(); return null; });
		// The toolbar items show only while tb_mask's window is selected, so a control in it must
		// hold the focus first.
		waitFor("the toolbar", () -> values.isFocusOwner() && tool(toolbar.getComponents(), "New") != null);
		JButton newButton = tool(toolbar.getComponents(), "New");
		JButton open = tool(toolbar.getComponents(), "Open");
		Icon newIcon = newButton.getIcon();
		assertTrue(newIcon != null && "Creates a new entry".equals(newButton.getToolTipText()) && "Open".equals(open.getToolTipText()));
		// The buttons must sit in the order New, Open, Save.
		assertTrue(toolbar.getComponentIndex(newButton) < toolbar.getComponentIndex(open)
				&& toolbar.getComponentIndex(open) < toolbar.getComponentIndex(tool(toolbar.getComponents(), "Save")));

		click(newButton);
		waitFor("New", () -> "toolbar_new()".equals(echo("tb_mask")));
		key(values, KeyEvent.VK_F6);
		waitFor("F6", () -> "toolbar_open()".equals(echo("tb_mask")));
		// The >>> button opens the overflow popup. The scan keeps the last showing window that
		// holds a popup, until the long item is in it.
		onEdt(() -> { tool(toolbar.getComponents(), ">>>").doClick(); return null; });
		JPopupMenu[] popup = new JPopupMenu[1];
		waitFor("the overflow popup", () -> {
			for (Window w : Window.getWindows()) if (w.isShowing() && find(w, JPopupMenu.class) != null) popup[0] = find(w, JPopupMenu.class);
			return popup[0] != null && tool(popup[0].getComponents(), "A long toolbar item 10") != null;
		});
		// Print is taken from the popup now; it must be hidden once the server's values arrive.
		JButton print = tool(popup[0].getComponents(), "Print");
		click(tool(popup[0].getComponents(), "A long toolbar item 10"));
		waitFor("an overflow item", () -> "toolbar_more()".equals(echo("tb_mask")));
		// Hides the popup, so it doesn't cover the menu bar for the clicks below.
		onEdt(() -> { popup[0].setVisible(false); return null; });

		JMenu demo = (JMenu) item(client.getJMenuBar().getComponents(), "Demo");
		// The Demo menu holds exactly two entries: First item and the submenu More.
		assertEquals(2, demo.getItemCount());
		assertNotNull(item(demo.getMenuComponents(), "First item"));
		JMenu more = (JMenu) item(demo.getMenuComponents(), "More");
		assertNotNull(item(more.getMenuComponents(), "Third item"));
		click(item(more.getMenuComponents(), "Second item"));
		waitFor("a menu item", () -> "menu_second()".equals(echo("tb_mask")));

		// btn_values makes the server send new toolbar values. The icon is compared by identity
		// with the one saved before.
		click(values);
		waitFor("the server's toolbar values", () -> !tool(toolbar.getComponents(), "Save").isEnabled()
				&& "Open file".equals(open.getText()) && "Opens a file".equals(open.getToolTipText()) && newButton.getIcon() != newIcon
				&& !print.isVisible());

		// closed with its close button: the window and its menus go, the next window gets its values
		JInternalFrame window = component(WindowObject.windows.get("tb_window"), JInternalFrame.class);
		// Closes through the frame's close action, as its close button does.
		onEdt(() -> { window.doDefaultCloseAction(); return null; });
		waitFor("the window closed", () -> !window.isShowing() && !WindowObject.windows.containsKey("tb_window")
				&& item(client.getJMenuBar().getComponents(), "Demo") == null && item(client.getJMenuBar().getComponents(), "Extra") == null);
		openScreen("waiting");
		// The delay field of the next window must show 2000, which proves the new window received
		// its own values.
		waitFor("the next window's values", () -> mask("wait_mask") != null && "2000".equals(component("wait_mask", "delay", JTextField.class).getText()));
	}
}
