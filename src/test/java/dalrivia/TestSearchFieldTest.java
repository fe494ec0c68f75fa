/*
 * Starts TestSearchField's main with "application" and finds, in ValsaZa.jFrame, the SearchField,
 * its text field and the label showing each setValue call as "setValue: ..., additional_search:
 * '...'". It checks four paths: popup suggestion taken by Down and Enter, keyboard panel text
 * typed after the chosen suggestion, keyboard panel text typed over it, and a suggestion clicked
 * in the panel then taken by Enter. The finally disposes every window, restores System.out and
 * err, and deletes the day's application log only if this run created it.
 */
package dalrivia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import valsaza.ValsaZa;
import wow.keyboard.VirtualKeyboard;

class TestSearchFieldTest {

	/**
	 * Returns the index-th match in depth-first order; Vector.get throws when there are fewer
	 * matches.
	 */
	static <T> T find(Component root, Class<T> type, int index) {
		Vector<Component> found = new Vector<Component>();
		FzgAuswahlSqlTest.collect((java.awt.Container) root, type, found);
		return type.cast(found.get(index));
	}

	/**
	 * Polls every 50 ms for up to 10 s on the calling thread, not on the event-dispatch thread,
	 * then fails with the text given.
	 */
	static void waitFor(BooleanSupplier condition, String what) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (condition.getAsBoolean()) return;
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Only a KEY_PRESSED is dispatched, with no KEY_TYPED or KEY_RELEASED.
	 */
	static void key(JTextField field, int code, char c) throws Exception {
		SwingUtilities.invokeAndWait(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, code, c)));
	}

	@Test
	void popupAndKeyboardPanelHandOverTheChosenSuggestionAndTheTextTypedAfterIt() throws Exception {
		// Kept so the finally can put them back.
		PrintStream out = System.out, err = System.err;
		// Log name is the current date as yyyy_MM_dd plus "_application.log" in the working
		// directory; hadLog keeps an earlier log from being deleted.
		File log = new File(new SimpleDateFormat("yyyy_MM_dd").format(new Date()) + "_application.log");
		boolean hadLog = log.exists();
		try {
			TestSearchField.main(new String[] { "application" });
			SearchField searchField = find(ValsaZa.jFrame.rootPanel, SearchField.class, 0);
			JTextField field = find(searchField, JTextField.class, 0);
			// Index 1: the first JLabel under the root panel is not the result label.
			JLabel result = find(ValsaZa.jFrame.rootPanel, JLabel.class, 1);
			// The field is enabled with empty text once the client has the $$init$$ answer.
			waitFor(() -> field.isEnabled() && field.getText().equals(""), "the $$init$$ answer");

			SwingUtilities.invokeAndWait(() -> field.setText("vw g"));
			// The text is set first, then a key press for its last letter follows, as typing would
			// send it.
			key(field, KeyEvent.VK_G, 'g');
			JList[] list = new JList[1];
			// Looks in every visible window other than the main frame; each poll may replace
			// list[0], and the wait ends when that list has exactly one entry.
			waitFor(() -> {
				for (Window w : Window.getWindows())
					if (w.isVisible() && w != ValsaZa.jFrame) list[0] = find(w, JList.class, 0);
				return list[0] != null && list[0].getModel().getSize() == 1;
			}, "the suggestion popup");
			assertEquals("Golf", ((Suggestion) list[0].getModel().getElementAt(0)).show);
			// Down then Enter take the single suggestion; the label then shows its replace text
			// with the bracketed id and an empty additional search.
			key(field, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			key(field, KeyEvent.VK_ENTER, '\n');
			waitFor(() -> result.getText().equals("setValue: vw Golf [1_10_#DIESEL#], additional_search: ''"), "setValue from Enter");

			JButton kb = find(searchField, JButton.class, 0);
			// The keyboard button is triggered by MOUSE_RELEASED, not by a click.
			SwingUtilities.invokeAndWait(() -> kb.dispatchEvent(new MouseEvent(kb, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
			SearchFieldKeyboardPanel panel = find(ValsaZa.jFrame.getContentPane(), SearchFieldKeyboardPanel.class, 0);
			JTextField panelField = find(panel, JTextField.class, 0);
			// The panel opens with the field's current text.
			assertEquals("vw Golf", panelField.getText());
			VirtualKeyboard vk = find(panel, VirtualKeyboard.class, 0);
			SwingUtilities.invokeAndWait(() -> {
				// Caret at the end so each virtual key appends.
				panelField.setCaretPosition(panelField.getText().length());
				// Each character is typed by clicking every key whose action command is that
				// character, space included.
				for (char c : " abs".toCharArray()) {
					Vector<Component> keys = new Vector<Component>();
					FzgAuswahlSqlTest.collect(vk, JButton.class, keys);
					for (Component k : keys)
						if (((JButton) k).getActionCommand().equals(String.valueOf(c))) ((JButton) k).doClick();
				}
				// Scans the panel's buttons in order until OK; find throws if there is none.
				for (int i = 0;; i++) {
					JButton b = find(panel, JButton.class, i);
					if ("OK".equals(b.getText())) { b.doClick(); break; }
				}
			});
			// The chosen suggestion survives, and the typed " abs" arrives trimmed as the
			// additional search.
			waitFor(() -> result.getText().equals("setValue: vw Golf [1_10_#DIESEL#], additional_search: 'abs'"), "setValue from the keyboard panel");
			assertEquals("vw Golf abs", field.getText());

			// typing over the chosen suggestion's text drops the suggestion and keeps the typed text
			SwingUtilities.invokeAndWait(() -> kb.dispatchEvent(new MouseEvent(kb, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
			SearchFieldKeyboardPanel panel2 = find(ValsaZa.jFrame.getContentPane(), SearchFieldKeyboardPanel.class, 0);
			JTextField panelField2 = find(panel2, JTextField.class, 0);
			SwingUtilities.invokeAndWait(() -> {
				// Replaces the whole text, so the chosen suggestion's text is gone.
				panelField2.setText("opel");
				for (int i = 0;; i++) {
					JButton b = find(panel2, JButton.class, i);
					if ("OK".equals(b.getText())) { b.doClick(); break; }
				}
			});
			// The suggestion is dropped (null) and the typed text is passed on.
			waitFor(() -> result.getText().equals("setValue: null, additional_search: 'opel'"), "setValue of the typed text");

			// a suggestion clicked once in the keyboard panel is taken by Enter
			SwingUtilities.invokeAndWait(() -> kb.dispatchEvent(new MouseEvent(kb, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
			SearchFieldKeyboardPanel panel3 = find(ValsaZa.jFrame.getContentPane(), SearchFieldKeyboardPanel.class, 0);
			JTextField panelField3 = find(panel3, JTextField.class, 0);
			JList panelList = find(panel3, JList.class, 0);
			SwingUtilities.invokeAndWait(() -> panelField3.setText("vw g"));
			waitFor(() -> panelList.getModel().getSize() == 1, "the keyboard panel's suggestions");
			SwingUtilities.invokeAndWait(() -> {
				panelList.setSelectedIndex(0);
				// One MOUSE_RELEASED with click count 1, after the selection is set.
				panelList.dispatchEvent(new MouseEvent(panelList, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			});
			// A fixed half-second pause between the click and the Enter.
			Thread.sleep(500);
			SwingUtilities.invokeAndWait(() -> panelField3.dispatchEvent(new KeyEvent(panelField3, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
			waitFor(() -> result.getText().equals("setValue: vw Golf [1_10_#DIESEL#], additional_search: ''"), "setValue of the clicked suggestion");
		} finally {
			// Disposes every window, popups and the keyboard panel's windows included, one call
			// each on the event-dispatch thread.
			for (Window w : Window.getWindows()) SwingUtilities.invokeAndWait(w::dispose);
			System.setOut(out);
			System.setErr(err);
			if (!hadLog) log.delete();
		}
	}
}
