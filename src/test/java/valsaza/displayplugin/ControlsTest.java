/*
 * Tests the simple controls of the controls demo screen: label, edit, password, button, checkbox,
 * combobox, listbox, memo, borders and the virtual keyboard. Before each test the screen is opened
 * again, and the test waits for a new MaskObject with the glass pane hidden, so changes from an
 * earlier test do not carry over. Helpers send synthetic key and mouse events on the event
 * dispatch thread. echoIs and echoStarts compare the server's echo text only after the frame's
 * wait has ended. The starting values checked, such as ANNA, France or the memo lines, are what
 * the screen shows after opening.
 */
package valsaza.displayplugin;

import static org.junit.jupiter.api.Assertions.*;
import static valsaza.ClientFixture.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valsaza.ClientFixture;
import valsaza.ValsaZa;
import wow.keyboard.VirtualKeyboard;

/** The simple controls on the demo screen stubs/demo/screens/controls.xml (mask instance "controls"). */
class ControlsTest {

	static final String M = "controls";

	@BeforeAll
	static void client() throws Exception {
		ClientFixture.start();
	}

	/** Each test gets the screen afresh from the server, with its values. */
	@BeforeEach
	void openControls() {
		// The old mask is kept so the wait needs a different MaskObject rather than the one from
		// before the reopen.
		MaskObject old = mask(M);
		openScreen("controls");
		waitFor("the controls screen", () -> mask(M) != null && mask(M) != old && !ValsaZa.jFrame.getGlassPane().isVisible());
	}

	/**
	 * Looks up the Swing component of the given type for a control of mask M.
	 */
	static <T> T c(String control, Class<T> type) {
		return component(M, control, type);
	}

	static void echoIs(String text) {
		echoStarts(text);
		// echoStarts first waits until the echo begins with the text, then the exact comparison
		// catches any extra trailing text.
		assertEquals(text, echo(M));
	}

	/** Waits for the server's echo and for the frame's wait to end. */
	static void echoStarts(String text) {
		waitFor(text, () -> echo(M).startsWith(text) && !ValsaZa.jFrame.getGlassPane().isVisible());
	}

	/** Types the characters as a keyboard does: pressed, typed, released, each on the component. */
	static void type(Component c, String text) {
		for (char ch : text.toCharArray()) {
			// Enter maps to VK_ENTER and other characters to their extended key code; the
			// KEY_TYPED event always uses VK_UNDEFINED, as AWT expects for typed events.
			int code = ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
			onEdt(() -> {
				long now = System.currentTimeMillis();
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, code, ch));
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, code, ch));
				return null;
			});
		}
	}

	/** Key releases alone: the list's letter jump, without Swing's own type-ahead on KEY_TYPED. */
	static void release(Component c, String text) {
		for (char ch : text.toCharArray()) {
			onEdt(() -> {
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
						ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch), ch));
				return null;
			});
		}
	}

	/** Presses, releases and clicks the left button on a list row, with that click count. */
	static void clickRow(JList<?> list, int row, int clicks) {
		onEdt(() -> {
			// The point is 5 pixels right of the row's left edge and halfway down the row; clicks
			// becomes each event's click count, so 2 makes the MOUSE_CLICKED a double click.
			java.awt.Rectangle r = list.getCellBounds(row, row);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
						r.x + 5, r.y + r.height / 2, clicks, false, MouseEvent.BUTTON1));
			}
			return null;
		});
	}

	@Test
	void labelShowsTextColoursAndVisibilityFromValues() {
		JLabel state = c("state", JLabel.class);
		assertEquals("values applied", onEdt(state::getText));
		assertEquals(Color.WHITE, onEdt(state::getForeground));
		assertEquals(new Color(0x000080), onEdt(state::getBackground));
		assertFalse(onEdt(c("hint", JLabel.class)::isVisible));
	}

	@Test
	void editTypesUpperCaseWithinFormatAndLengthAndSendsOnChangeAndEnter() {
		JTextField name = c("name", JTextField.class);
		assertEquals("ANNA", onEdt(name::getText));
		// Caret 4 puts the input after "ANNA"; typing "bob1 xyz" is expected to give "ANNABOB ":
		// letters are upper-cased, the digit is refused by the format, and x, y, z are refused
		// because 8 characters is the limit.
		onEdt(() -> { name.setCaretPosition(4); return null; });
		type(name, "bob1 xyz");
		assertEquals("ANNABOB ", onEdt(name::getText));
		echoIs("name_changed(name=ANNABOB )");
		type(name, "\n");
		echoIs("name_enter(name=ANNABOB )");

		JPasswordField password = c("password", JPasswordField.class);
		type(password, "pw\n");
		echoIs("login(password=pw)");
		assertFalse(onEdt(c("fixed", JTextField.class)::isEditable));
	}

	@Test
	void formatsRejectWrongAndTooLongInput() {
		// Numeric "#,##0" with MAX_LENGTH 7: the caret stays behind the typed digit when grouping adds a comma
		JTextField amount = c("amount", JTextField.class);
		// The letter is refused, and once "123,456" fills the 7 characters (the grouping comma
		// counts), 7, 8 and 9 are refused.
		type(amount, "12345a6789");
		assertEquals("123,456", onEdt(amount::getText));
		// String "0..9" without MAX_LENGTH: no limit, letters refused
		JTextField code = c("code", JTextField.class);
		type(code, "1a2");
		assertEquals("12", onEdt(code::getText));
		echoIs("code_changed(code=12)");
	}

	@Test
	void virtualKeyboardTypesIntoEditAndMemoAndGoesBackToTheMask() {
		// The property turns the virtual keyboard on; it is cleared in finally so that the other
		// tests type into the controls directly.
		System.setProperty("valsaza.virtual_keyboard", "1");
		try {
			JTextField name = c("name", JTextField.class);
			click(name);
			// The "\r" key ends input on the edit: the value is sent and the keyboard leaves the
			// content pane.
			for (String key : new String[] { "e", "v", "a", "\r" }) pressKey(key);
			echoIs("name_changed(name=EVA)");
			assertTrue(onEdt(() -> name.isShowing() && find(ValsaZa.jFrame.getContentPane(), VirtualKeyboard.class) == null));

			JTextArea notes = c("notes", JTextArea.class);
			click(notes);
			pressKey("h");
			pressKey("i");
			// The memo has no "\r" ending, so its input is finished with the keyboard's OK button.
			onEdt(() -> { okButton().doClick(); return null; });
			echoIs("notes_changed(notes=hi)");
			assertTrue(onEdt(notes::isShowing));
		} finally {
			System.clearProperty("valsaza.virtual_keyboard");
		}
	}

	static void pressKey(String key) {
		// Waits until the keyboard is in the content pane, then clicks every button whose action
		// command equals key.
		waitFor("the keyboard", () -> find(ValsaZa.jFrame.getContentPane(), VirtualKeyboard.class) != null);
		onEdt(() -> {
			for (Component b : keys(find(ValsaZa.jFrame.getContentPane(), VirtualKeyboard.class))) {
				if (key.equals(((JButton) b).getActionCommand())) ((JButton) b).doClick();
			}
			return null;
		});
	}

	/**
	 * Collects every JButton in the tree depth-first, including c itself.
	 */
	static java.util.List<Component> keys(Component c) {
		java.util.List<Component> keys = new java.util.ArrayList<Component>();
		if (c instanceof JButton) keys.add(c);
		if (c instanceof java.awt.Container) for (Component child : ((java.awt.Container) c).getComponents()) keys.addAll(keys(child));
		return keys;
	}

	/**
	 * Returns the first JButton in the content pane whose text is "OK", or null.
	 */
	static JButton okButton() {
		for (Component b : keys(ValsaZa.jFrame.getContentPane())) {
			if ("OK".equals(((JButton) b).getText())) return (JButton) b;
		}
		return null;
	}

	@Test
	void buttonsSendOnClickAndOnEnter() {
		click(c("btn_send", JButton.class));
		// The send echo lists the values of all controls, so only its start is compared.
		echoStarts("send(name=ANNA, amount=, password=, fixed=from the server, agree=1, country=33, colours=,");
		JButton key = c("btn_key", JButton.class);
		// Enter on the button itself must send key() just as a click does.
		type(key, "\n");
		echoIs("key()");
		assertEquals(SwingConstants.RIGHT, onEdt(key::getHorizontalAlignment));
		assertEquals("Enter sends key", onEdt(key::getToolTipText));
		assertNotNull(onEdt(key::getIcon));
		// a button with neither FONT nor TOOLTIP
		click(c("btn_plain", JButton.class));
		echoIs("plain()");
	}

	@Test
	void checkboxSendsOneOrZero() {
		JCheckBox agree = c("agree", JCheckBox.class);
		assertTrue(onEdt(agree::isSelected));
		// Each click toggles the box, sending 0 and then 1 again.
		click(agree);
		echoIs("agree_changed(agree=0)");
		click(agree);
		echoIs("agree_changed(agree=1)");
	}

	@Test
	void comboboxSendsTheChosenItemsIdAndADisabledOneShowsItsText() {
		JComboBox<?> country = c("country", JComboBox.class);
		assertEquals("France", onEdt(() -> country.getSelectedItem().toString()));
		// The selection changes while the popup is open, as a user's choice would, and the chosen
		// item's id 39 is sent.
		onEdt(() -> { country.setPopupVisible(true); country.setSelectedIndex(2); country.setPopupVisible(false); return null; });
		echoIs("country_changed(country=39)");
		JTextField region = c("region", JTextField.class);
		// The region control is disabled, so its text field shows "Bavaria" while its combobox
		// stays hidden.
		assertTrue(onEdt(() -> region.isVisible() && !c("region", JComboBox.class).isVisible() && "Bavaria".equals(region.getText())));
	}

	@Test
	void listboxSelectsDeselectsDoubleClicksAndJumpsByLetter() {
		JList<?> colours = c("colours", JList.class);
		// Row 2 carries id 3; clicking it again deselects it, a double click on row 1 sends
		// colour_open, and the releases "rr" jump to the second item starting with r before Enter
		// sends id 6.
		clickRow(colours, 2, 1);
		echoIs("colour_selected(colours=3)");
		clickRow(colours, 2, 1);
		assertEquals(-1, (int) onEdt(colours::getSelectedIndex));
		clickRow(colours, 1, 1);
		echoIs("colour_selected(colours=2)");
		clickRow(colours, 1, 2);
		echoIs("colour_open(colours=2)");
		release(colours, "rr\n");
		echoIs("colour_selected(colours=6)");

		@SuppressWarnings("rawtypes")
		JList pictures = c("pictures", JList.class);
		Object image = onEdt(() -> pictures.getModel().getElementAt(0));
		// The first picture item holds an ImageIcon, and the renderer must return a JLabel that
		// shows an icon.
		assertTrue(((ListboxItem) image).item instanceof javax.swing.ImageIcon);
		assertNotNull(onEdt(() -> ((JLabel) pictures.getCellRenderer().getListCellRendererComponent(pictures, image, 0, false, false)).getIcon()));
		clickRow(pictures, 1, 1);
		echoIs("picture_changed(pictures=12)");
	}

	@Test
	void listboxSkipsOnlyABadItemAndJumpsToEachItemOfALetter() throws Exception {
		String xml = "<VALUES><VALUE mask_instance=\"controls\" control=\"colours\"><ITEMS>"
				+ "<ITEM id=\"20\" type=\"uriimage\" text=\"nothing:bad\"/><ITEM id=\"21\" text=\"Apple\"/>"
				+ "<ITEM id=\"22\" text=\"Banana\"/><ITEM id=\"23\" text=\"Avocado\"/></ITEMS></VALUE></VALUES>";
		org.w3c.dom.Element values = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getDocumentElement();
		// The item with the bad URI is dropped and the other three stay; "a" then jumps to Apple,
		// the first item starting with a, which has id 21.
		onEdt(() -> { control(M, "colours").updateValue(values); return null; });
		JList<?> colours = c("colours", JList.class);
		assertEquals(3, (int) onEdt(() -> colours.getModel().getSize()));
		release(colours, "a\n");
		echoIs("colour_selected(colours=21)");
	}

	@Test
	void memoTakesLinesSendsItsTextAndKeepsReadOnlyAndLength() {
		JTextArea notes = c("notes", JTextArea.class);
		assertEquals("First line\nSecond line\n", onEdt(notes::getText));
		assertTrue(onEdt(notes::getLineWrap));
		type(notes, "x");
		// The x is typed at caret 0, before the existing lines.
		echoIs("notes_changed(notes=xFirst line\nSecond line\n)");
		// The memo's length limit refuses the whole insertion, not just the part beyond the limit,
		// so the text stays unchanged.
		onEdt(() -> { notes.replaceSelection("more than sixty characters are refused by the memo's length"); return null; });
		assertEquals("xFirst line\nSecond line\n", onEdt(notes::getText));
		JTextArea log = c("log", JTextArea.class);
		assertFalse(onEdt(() -> log.isEditable() || log.getLineWrap() || log.getWrapStyleWord()));
	}

	@Test
	void valuesUpdateKeepsTypedTextAndTakesAnEmptyListItem() {
		JTextArea remark = c("remark", JTextArea.class);
		onEdt(() -> { remark.setText("typed"); return null; });
		// The values update replaces the other controls' values but must keep the remark text
		// typed before it.
		click(c("btn_values", JButton.class));
		waitFor("the update", () -> "values updated".equals(c("state", JLabel.class).getText()));
		waitForInput();
		assertTrue(onEdt(c("hint", JLabel.class)::isVisible));
		assertEquals("typed", onEdt(remark::getText));
		assertEquals("Updated line\n", onEdt(c("notes", JTextArea.class)::getText));
		assertFalse(onEdt(c("agree", JCheckBox.class)::isSelected));
		assertEquals("Austria", onEdt(() -> c("country", JComboBox.class).getSelectedItem().toString()));
		JList<?> colours = c("colours", JList.class);
		assertEquals(3, (int) onEdt(() -> colours.getModel().getSize()));
		// After the update the list holds three items, and "o" jumps to the one with id 8.
		release(colours, "o\n");
		echoIs("colour_selected(colours=8)");
		assertEquals("Key 2", onEdt(c("btn_key", JButton.class)::getText));
	}

	@Test
	void bordersFromProperties() {
		// The border class of each control follows its properties, including the ones on the
		// scroll panes around the memos.
		assertTrue(onEdt(() -> c("amount", JTextField.class).getBorder() instanceof HalfEtchedBorder
				&& c("password", JTextField.class).getBorder() instanceof IconBorder
				&& c("fixed", JTextField.class).getBorder() instanceof EmptyBorder
				&& c("notes", JScrollPane.class).getBorder() instanceof SpecialEtchedBorder
				&& c("log", JScrollPane.class).getBorder() instanceof HalfEtchedBorder
				&& c("remark", JScrollPane.class).getBorder() instanceof IconBorder
				&& c("plain_memo", JScrollPane.class).getBorder() instanceof EmptyBorder
				&& c("newsletter", AbstractButton.class).getBorder() instanceof HalfEtchedBorder
				&& c("region", JTextField.class).getBorder() instanceof SpecialEtchedBorder));
	}
}
