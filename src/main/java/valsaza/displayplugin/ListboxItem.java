/*
 * Holds one list row: its position among ITEM elements, its id key, its text or icon, and the
 * selected flag.
 */
package valsaza.displayplugin;

import javax.swing.ImageIcon;

class ListboxItem {
	public int modelPos;
	public int key = 0;
	public Object item;
	public String selected;

	public ListboxItem(int modelPos, int key, Object item, String selected) {
		this.modelPos = modelPos;
		this.key = key;
		this.item = item;
		this.selected = selected;
	}

	@Override
	public String toString() {
		if (item instanceof ImageIcon) {
			return "";
		}
		return item.toString();
	}
}
