/*
 * Receives menu clicks as a MenuPunkt; MenuItem passes leaf true when the clicked item has no
 * submenu items.
 */
package navigationmenu;

public interface MenuCallback
{
	public void menuClicked(MenuPunkt mp, boolean leaf);

}
