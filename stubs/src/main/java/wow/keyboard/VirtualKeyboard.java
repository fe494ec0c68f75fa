// Stand-in for the maker's on-screen keyboard (wow.keyboard.VirtualKeyboard): a panel of key
// buttons (German layout) that passes each pressed key to every added VirtualKeyListener.
package wow.keyboard;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public class VirtualKeyboard extends JPanel {

	private static final int KEY_SIZE = 40;
	private static final int GAP = 4;
	private static final char SHIFT = 0;

	// per row: the plain keys, then the special keys as {label, char, width in keys}, placed
	// before (width > 0) or after (width < 0) the plain keys
	private static final String[] ROW_KEYS = { "1234567890ß", "qwertzuiopü", "asdfghjklöä", "yxcvbnm,.-", "" };
	private static final Object[][][] ROW_SPECIALS = {
			{ { "Rück", '\b', -2.0 } },
			{ { "Tab", '\t', 1.5 } },
			{ { "Strg", (char) 17, 1.75 }, { "Enter", '\r', -1.75 } },
			{ { "Umsch", SHIFT, 2.25 } },
			{ { " ", ' ', 8.0 } } };

	private final Vector<VirtualKeyListener> listeners = new Vector<VirtualKeyListener>();
	private final Vector<JButton> letterButtons = new Vector<JButton>();
	private final double scale;
	private boolean shift;

	/**
	 * maximized sizes the keys to fill most of the screen width, else they keep their base size.
	 * The callers show and edit the text themselves, so the keyboard does not use it.
	 */
	public VirtualKeyboard(boolean maximized, String text) {
		double widest = 0;
		for (int row = 0; row < ROW_KEYS.length; row++) {
			double width = ROW_KEYS[row].length();
			for (Object[] special : ROW_SPECIALS[row]) {
				width += Math.abs((Double) special[2]);
			}
			widest = Math.max(widest, width * KEY_SIZE + (ROW_KEYS[row].length() + ROW_SPECIALS[row].length + 1) * GAP);
		}
		scale = maximized ? Toolkit.getDefaultToolkit().getScreenSize().width * 0.8 / widest : 1.0;

		setLayout(new GridLayout(ROW_KEYS.length, 1));
		Font font = getFont().deriveFont(Font.BOLD, (float) (14 * scale));
		for (int row = 0; row < ROW_KEYS.length; row++) {
			JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, (int) (GAP * scale), (int) (GAP * scale / 2)));
			rowPanel.setOpaque(false);
			for (Object[] special : ROW_SPECIALS[row]) {
				if ((Double) special[2] > 0) {
					rowPanel.add(createKey((String) special[0], (Character) special[1], (Double) special[2], font));
				}
			}
			for (char c : ROW_KEYS[row].toCharArray()) {
				JButton key = createKey(String.valueOf(c), c, 1.0, font);
				if (Character.isLetter(c)) {
					letterButtons.add(key);
				}
				rowPanel.add(key);
			}
			for (Object[] special : ROW_SPECIALS[row]) {
				if ((Double) special[2] < 0) {
					rowPanel.add(createKey((String) special[0], (Character) special[1], -(Double) special[2], font));
				}
			}
			add(rowPanel);
		}
	}

	public void addKeyListener(VirtualKeyListener listener) {
		listeners.add(listener);
	}

	/** The factor the keys are scaled by against their base size of 40 pixels. */
	public double getXScale() {
		return scale;
	}

	private JButton createKey(String label, final char c, double width, Font font) {
		final JButton key = new JButton(label);
		key.setActionCommand(String.valueOf(c));
		// the key must not take the focus from the text field the callers type into
		key.setFocusable(false);
		key.setMargin(new Insets(0, 0, 0, 0));
		key.setFont(font);
		key.setPreferredSize(new Dimension((int) ((width * KEY_SIZE + (width - 1) * GAP) * scale), (int) (KEY_SIZE * scale)));
		key.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (c == SHIFT) {
					setShift(!shift);
					return;
				}
				char typed = c;
				if (shift && Character.isLetter(c)) {
					typed = Character.toUpperCase(c);
					setShift(false);
				}
				for (VirtualKeyListener listener : new Vector<VirtualKeyListener>(listeners)) {
					listener.KeyPressed(typed);
				}
			}
		});
		return key;
	}

	/** Shift holds for the next letter; the letter keys show the case they type. */
	private void setShift(boolean on) {
		shift = on;
		for (JButton key : letterButtons) {
			char c = key.getActionCommand().charAt(0);
			key.setText(String.valueOf(on ? Character.toUpperCase(c) : c));
		}
	}
}
