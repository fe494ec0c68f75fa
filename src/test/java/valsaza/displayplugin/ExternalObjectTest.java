/*
 * Tests three server-described screens in a running client: a mask whose inner frame is swapped, a
 * navigation menu bar whose submenus open in separate JWindows, and a wizard with link buttons and
 * an HTML page. Each test opens its screen, waits for the components it needs, then clicks or
 * dispatches events and checks the text the server echoes for the mask. The helpers button and
 * popupButton search the component tree depth-first for a visible button by its text. chosenId
 * unpacks the menuItemSelected call from that echo. The client is started once, before all tests
 * of the class.
 */
package valsaza.displayplugin;

import static org.junit.jupiter.api.Assertions.*;
import static valsaza.ClientFixture.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import navigationmenu.MenuPanel4_;
import navigationmenu.MenuPunkt;
import valsaza.ClientFixture;
import valsaza.basic.BasicObject;

class ExternalObjectTest {

	@BeforeAll
	static void client() throws Exception {
		ClientFixture.start();
	}

	/** The showing button with that text inside the container, or null. */
	static JButton button(Container c, String text) {
		// Depth-first: a matching child is returned before its own children are searched.
		// isShowing and a width above zero skip buttons that are hidden or have no size yet.
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText()) && child.isShowing() && child.getWidth() > 0) return (JButton) child;
			// A JButton is itself a Container, so the search also descends into buttons.
			JButton found = child instanceof Container ? button((Container) child, text) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** The showing button with that text in an open submenu window, or null. */
	static JButton popupButton(String text) {
		// Only showing JWindow instances are searched, so buttons in the main frame or in dialogs
		// never count as submenu entries.
		for (Window w : Window.getWindows()) {
			JButton found = w instanceof JWindow && w.isShowing() ? button(w, text) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** Presses the button, drags 40 px down out of it and releases there, so no click fires. */
	static void dragOut(JButton b) {
		// The events go straight to the button on the EDT. For a 100x20 button the press lands at
		// (50,10), and the drag, exit and release land at (50,50), below the button's 20 px
		// height.
		onEdt(() -> {
			int x = b.getWidth() / 2, y = b.getHeight() / 2;
			for (int[] e : new int[][] { { MouseEvent.MOUSE_PRESSED, y }, { MouseEvent.MOUSE_DRAGGED, y + 40 },
					{ MouseEvent.MOUSE_EXITED, y + 40 }, { MouseEvent.MOUSE_RELEASED, y + 40 } }) {
				b.dispatchEvent(new MouseEvent(b, e[0], System.currentTimeMillis(), 0, x, e[1], 1, false, MouseEvent.BUTTON1));
			}
			// onEdt takes a lambda that returns a value, so null is returned when there is nothing
			// to give back.
			return null;
		});
	}

	/** The id of the MenuPunkt in the FUNCTION_menuItemSelected the server echoed, else -1. */
	static int chosenId() {
		// Any other echo yields -1, so a waitFor on chosenId keeps polling until the menu answer
		// arrives.
		String echo = echo("menu_mask");
		if (!echo.startsWith("FUNCTION_menuItemSelected(menu=")) return -1;
		// The text from just after the first '=' up to, but not including, the closing parenthesis
		// is taken, and all whitespace is removed before it is deserialized into an Object array.
		Object[] value = (Object[]) BasicObject.deSerializeObject(echo.substring(echo.indexOf('=') + 1, echo.length() - 1).replaceAll("\\s", ""));
		assertEquals(MaskFrameMenuObject.FUNCTION_menuItemSelected, value[0]);
		// Element 1 is itself a serialized MenuPunkt string, so it is deserialized a second time
		// to read its id.
		return ((MenuPunkt) BasicObject.deSerializeObject((String) value[1])).getId();
	}

	@Test
	void maskFrameObjectShowsItsFrameAndReplaceSwapsIt() {
		openScreen("external_frame");
		waitFor("frame INNER_A in the mask", () -> mask("inner_a") != null
				&& component("inner_a", "text_a", JTextField.class).isShowing());
		// The field is captured before the swap, so the last check can prove that the old frame's
		// field is no longer showing.
		JTextField textA = component("inner_a", "text_a", JTextField.class);
		click(component("frame_mask", "btn_replace", JButton.class));
		waitFor("frame INNER_B in its place", () -> mask("inner_b") != null
				&& component("inner_b", "info", Component.class).isShowing() && !textA.isShowing());
	}

	@Test
	void navigationMenuFromTheServerOpensPopupsAndReportsTheChosenEntry() {
		openScreen("external_menu");
		// The && checks the control before looking for the MenuPanel4_ inside it, so the lookup
		// never runs on a missing control.
		waitFor("the menu bar", () -> control("menu_mask", "menu") != null
				&& button(component(control("menu_mask", "menu"), MenuPanel4_.class), "Customers") != null);
		MenuPanel4_ bar = component(control("menu_mask", "menu"), MenuPanel4_.class);

		click(button(bar, "Customers"));
		waitFor("the submenu", () -> popupButton("Search") != null);
		// a press outside the menu closes it (through the mouse hook)
		click(component("start", "text", JTextField.class));
		waitFor("the submenu closed", () -> popupButton("Search") == null);

		click(button(bar, "Customers"));
		waitFor("the submenu", () -> popupButton("Search") != null);
		// a drag that ends outside the entry swallows no later click
		dragOut(popupButton("Search"));
		click(popupButton("Search"));
		// The mouse events from dragOut must not cost the next real click: the entry Search still
		// has to reach the server with id 11.
		waitFor("the chosen entry (11) at the server", () -> chosenId() == 11);

		click(button(bar, "Customers"));
		waitFor("the submenu", () -> popupButton("New customer") != null);
		click(popupButton("New customer"));
		// This entry carries a client action, so the echo is the action call itself rather than a
		// menuItemSelected call.
		waitFor("its client action", () -> "new_customer()".equals(echo("menu_mask")));

		// the update reaches "Sales" (211) before its submenu was ever opened
		click(component("menu_mask", "btn_update", JButton.class));
		waitFor("the update", () -> echo("menu_mask").startsWith("menu_update"));
		click(button(bar, "Reports"));
		waitFor("Daily", () -> popupButton("Daily") != null);
		click(popupButton("Daily"));
		// The icon sent by the update must be on the Sales entry when that entry is first built,
		// two submenu levels down.
		waitFor("Sales with its new icon", () -> popupButton("Sales and returns") != null
				&& popupButton("Sales and returns").getIcon() != null);

		click(component("menu_mask", "btn_add", JButton.class));
		waitFor("the added entry", () -> echo("menu_mask").startsWith("menu_add"));
		click(button(bar, "Customers"));
		waitFor("the added entry in the submenu", () -> popupButton("Delete customer") != null);
		click(component("menu_mask", "btn_remove", JButton.class));
		// Both conditions are needed: the server's answer alone does not show that the bar dropped
		// its Help button.
		waitFor("Help removed from the bar", () -> echo("menu_mask").startsWith("menu_remove") && button(bar, "Help") == null);
	}

	@Test
	void wizardShowsPackagePagesWithLinkButtonsAndSendsHashLinks() {
		openScreen("external_wizard");
		waitFor("the wizard's link buttons", () -> control("wizard_mask", "wizard") != null
				&& button(component(control("wizard_mask", "wizard"), JPanel.class), "Next") != null);
		// The wizard control holds a JPanel with the link buttons and a JEditorPane that shows the
		// package page.
		DisplayObject wizard = control("wizard_mask", "wizard");
		JPanel panel = component(wizard, JPanel.class);
		JEditorPane html = component(wizard, JEditorPane.class);

		click(button(panel, "Cancel"));
		waitFor("ONHYPERLINKCLICK with cancel", () -> "wizard_link(wizard=cancel)".equals(echo("wizard_mask")));
		click(button(panel, "Next"));
		// The Finish button appears only after the move to the second page, whose HTML contains
		// "step 2".
		waitFor("page step2.html of the package", () -> button(panel, "Finish") != null && html.getText().contains("step 2"));
		// The event has no URL and carries only the description, wrapped in # signs. The expected
		// echo shows the link sent as finish, without the signs.
		onEdt(() -> { html.fireHyperlinkUpdate(new HyperlinkEvent(html, HyperlinkEvent.EventType.ACTIVATED, null, "#finish#")); return null; });
		waitFor("ONHYPERLINKCLICK with finish", () -> "wizard_link(wizard=finish)".equals(echo("wizard_mask")));
	}
}
