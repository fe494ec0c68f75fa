/*
 * Contract for adding and removing MenuitemObject entries on a menu.
 */
package valsaza.displayplugin;

public interface MenuInterface {

    public void registerMenuitem(MenuitemObject menuitem);

    public void unregisterMenuitem(MenuitemObject menuitem);
}
