// Stand-in for the maker's on-screen keyboard (wow.keyboard.VirtualKeyListener): told of every
// key pressed on a VirtualKeyboard.
package wow.keyboard;

public interface VirtualKeyListener {

	/** c is the typed character, or 8 (backspace), 9 (tab), '\r' (enter) or 17 (ctrl). */
	void KeyPressed(char c);
}
