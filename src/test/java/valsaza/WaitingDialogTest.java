/*
 * Exercises the client's waiting and dialog behaviour on the demo screens. It covers input blocked
 * while a request is pending, glass panes kept when a second dialog is created, forced-input
 * messages, help on ctrl-click, server labels and the dialog calls of an external object. client()
 * starts the shared ClientFixture once, tees System.out into received so that requests the server
 * prints can be counted, and opens the waiting screen. All tests share one client and the
 * wait_mask screen, so a test resets what it relies on, such as the text of the name field.
 */
package valsaza;

import static org.junit.jupiter.api.Assertions.*;
import static valsaza.ClientFixture.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import valsaza.displayplugin.DisplayObject;
import valsaza.displayplugin.ModalWindowObject;

/** Screens waiting, win_modal, labels and dialog of stubs/demo/screens. */
class WaitingDialogTest {

	// what the stand-in server prints: a line per request it gets
	static final ByteArrayOutputStream received = new ByteArrayOutputStream();

	@BeforeAll
	static void client() throws Exception {
		ClientFixture.start();
		PrintStream out = System.out;
		// Each byte goes both to the previous stream and to received, so the console output stays
		// visible while the tests search it; autoflush applies on println.
		System.setOut(new PrintStream(new FilterOutputStream(out) {
			public void write(int b) throws IOException {
				out.write(b);
				received.write(b);
			}
		}, true));
		openScreen("waiting");
		waitFor("the waiting screen", () -> mask("wait_mask") != null && component("wait_mask", "name", JTextField.class).isShowing());
	}

	/**
	 * Counts matches by splitting with limit -1, which keeps trailing empty parts so a match at
	 * the very end still counts; request is a regular expression, hence the escaped braces at the
	 * callers. Example: "a save{ b save{" split by "save\\{" gives 3 parts, so 2.
	 */
	static int received(String request) {
		return received.toString().split(request, -1).length - 1;
	}

	static void type(Component c, char ch) {
		// Focus is requested and awaited before the KEY_TYPED event is dispatched straight to the
		// component; that event carries only the character, with VK_UNDEFINED as its key code.
		onEdt(() -> { c.requestFocus(); return null; });
		waitFor("the focus", () -> c.isFocusOwner());
		onEdt(() -> { c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch)); return null; });
	}

	/**
	 * Returns the first showing JDialog in Window.getWindows() that contains a component of the
	 * given class, or null; callers pick the message box by its JEditorPane and the preview by its
	 * buttons.
	 */
	static JDialog shownDialog(Class<? extends Component> part) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && find(w, part) != null) return (JDialog) w;
		}
		return null;
	}

	/**
	 * Depth-first search of the component tree for a JButton whose text equals text exactly.
	 */
	static boolean button(Component c, String text) {
		if (c instanceof JButton && text.equals(((JButton) c).getText())) return true;
		if (c instanceof java.awt.Container) {
			for (Component child : ((java.awt.Container) c).getComponents()) if (button(child, text)) return true;
		}
		return false;
	}

	@Test
	void inputIsBlockedWhileARequestIsPendingAndReleasedByItsAnswer() {
		JTextField name = component("wait_mask", "name", JTextField.class);
		// Clearing the field and waiting until the glass pane is hidden gives a known start, since
		// the other tests share this screen.
		onEdt(() -> { name.setText(""); return null; });
		waitFor("no wait", () -> !client.getGlassPane().isVisible());
		type(name, 'a');
		click(component("wait_mask", "btn_slow", JButton.class));
		// Right after the click the glass pane is showing; the 'b' typed now must not arrive,
		// which the final "ac" proves.
		assertTrue(onEdt(() -> client.getGlassPane().isVisible()));
		type(name, 'b');
		// The echo must show the slow request's answer and the glass pane must be hidden before
		// 'c' is typed.
		waitFor("the answer", () -> "slow(delay=2000)".equals(echo("wait_mask")) && !client.getGlassPane().isVisible());
		type(name, 'c');
		assertEquals("ac", onEdt(() -> name.getText()));

		// a modal window is blocked alike and released by the answer
		openScreen("win_modal");
		waitFor("the modal window", () -> ModalWindowObject.windows.containsKey("win_modal")
				&& ModalWindowObject.windows.get("win_modal").window.isShowing());
		JDialog modal = ModalWindowObject.windows.get("win_modal").window;
		click(component("win_modal_mask", "btn_ping", JButton.class));
		waitFor("the modal window released", () -> "ping()".equals(echo("win_modal_mask")) && !modal.getGlassPane().isVisible());
		// WINDOW_CLOSING is dispatched as a window manager would send it, so the client's own
		// close handling runs.
		onEdt(() -> { modal.dispatchEvent(new WindowEvent(modal, WindowEvent.WINDOW_CLOSING)); return null; });
		waitFor("the modal window closed", () -> !modal.isShowing());
	}

	@Test
	void aDialogKeepsItsBlockingPaneWhenAnotherDialogIsCreated() {
		JDialog first = onEdt(() -> client.createModalDialog());
		JDialog second = onEdt(() -> client.createSemiModalDialog());
		// Creating the semi-modal dialog must not take the first dialog's glass pane away from its
		// root pane.
		assertSame(first.getRootPane(), onEdt(() -> first.getGlassPane().getParent()));
		onEdt(() -> { first.dispose(); second.dispose(); return null; });
	}

	@Test
	void forcedInputShowsItsMessageAndSendsNothing() throws Exception {
		JButton save = component("wait_mask", "btn_save", JButton.class);
		for (String text : new String[] { "", "Ada" }) {
			onEdt(() -> { component("wait_mask", "name", JTextField.class).setText(text); return null; });
			// the message box is modal: the click does not return until it is closed
			Thread.sleep(300);
			// invokeLater keeps the test thread free while the modal message box holds the click
			// on the event dispatch thread.
			SwingUtilities.invokeLater(() -> click(save));
			waitFor("the message box", () -> shownDialog(JEditorPane.class) != null);
			JDialog box = shownDialog(JEditorPane.class);
			String message = onEdt(() -> { Document d = find(box, JEditorPane.class).getDocument(); return d.getText(0, d.getLength()); });
			// An empty name gives the name message; with "Ada" the unticked agree box gives the
			// tick message.
			assertEquals(text.isEmpty() ? "Please fill in Name." : "Please fill in the tick.", message.trim());
			onEdt(() -> { box.dispose(); return null; });
		}
		onEdt(() -> { component("wait_mask", "agree", JCheckBox.class).setSelected(true); return null; });
		Thread.sleep(300);
		click(save);
		waitFor("the saved values", () -> "save(name=Ada, agree=1)".equals(echo("wait_mask")));
		// Exactly one save reached the server: the two refused attempts sent nothing.
		assertEquals(1, received("wait_mask save\\{"));
	}

	@Test
	void ctrlClickAsksForTheControlsHelp() {
		JTextField name = component("wait_mask", "name", JTextField.class);
		onEdt(() -> {
			// A left-button press with CTRL held on the field; the server must then receive
			// exactly one showHelp carrying the field's help link.
			name.dispatchEvent(new MouseEvent(name, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK,
					5, 5, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		waitFor("the help request", () -> received("showHelp\\{helplink=help_name\\}") == 1);
	}

	@Test
	void serverLabelsAndMessagesNameTheReportPreview() {
		openScreen("labels");
		waitFor("the labels screen", () -> mask("labels_mask") != null);
		click(component("labels_mask", "btn_report", JButton.class));
		waitFor("the preview", () -> shownDialog(JButton.class) != null && "Druckvorschau".equals(shownDialog(JButton.class).getTitle()));
		JDialog preview = shownDialog(JButton.class);
		assertTrue(onEdt(() -> button(preview, "Drucken") && button(preview, "Schliessen")));
		assertEquals("Gruss vom Server: die Meldung 100", DisplayObject.getLabel("#GREETING#"));
		onEdt(() -> { preview.dispose(); return null; });
	}

	@Test
	void dialogCallsOfAnExternalObjectReturnWithTheServersDialogValues() {
		openScreen("dialog");
		waitFor("the dialog screen", () -> control("dialog_mask", "dialog_caller") != null);
		DisplayObject caller = control("dialog_mask", "dialog_caller");
		click(component(caller, JButton.class));
		// The external object's label sums up the dialog calls it made and the values the server
		// returned for them.
		assertEquals("shown 1, updated 1 [updateDialog_Message, Changed], hidden 0", component(caller, JLabel.class).getText());
	}
}
