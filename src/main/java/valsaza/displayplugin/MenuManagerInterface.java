/*
 * Implemented by anything MenuManager can close through closeOtherMenus or closeAllMenus.
 */
package valsaza.displayplugin;

public interface MenuManagerInterface {

    public void closeMenu();
}
