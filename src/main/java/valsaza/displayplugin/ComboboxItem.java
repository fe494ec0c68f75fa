/*
 * One combobox entry: a numeric key, a selected marker, its text and a separate display text.
 */
package valsaza.displayplugin;

public class ComboboxItem {
	public int key = 0, selected;

	public String text = "", displayText = "";

	public ComboboxItem(int key, String text, String displayText, int selected) {
		super();
		this.key = key;
		this.text = text;
		this.displayText = displayText;
		this.selected = selected;
	}

	/**
	 * Returns text, not displayText.
	 */
	public String toString() {
		return text;
	}

	public String getDisplayText() {
		return displayText;
	}
}
