/*
 * Keeps one shared static list of MenuManagerInterface objects so that opening one menu can close
 * the rest. Registration ignores an object already in the list, closeOtherMenus calls closeMenu on
 * all but the given one, and closeAllMenus calls it on every one.
 */
package valsaza.displayplugin;

import java.util.Iterator;
import java.util.Vector;

public class MenuManager {

    public static Vector<MenuManagerInterface> menuInterfaces = new Vector<MenuManagerInterface>();

    public static void registerMenuManagerInterface(MenuManagerInterface menuInterface) {
        if (!menuInterfaces.contains(menuInterface)) {
            menuInterfaces.add(menuInterface);
        }
    }

    public static void unregisterMenuManagerInterface(MenuManagerInterface menuInterface) {
        menuInterfaces.remove(menuInterface);
    }

    public static void closeOtherMenus(MenuManagerInterface menuInterface) {

        Iterator mm_it = menuInterfaces.iterator();
        MenuManagerInterface mmi;

        while (mm_it.hasNext()) {
            mmi = (MenuManagerInterface) (mm_it.next());
            // Compared by identity, so only the very object passed in stays open.
            if (mmi != menuInterface) {
                mmi.closeMenu();
            }
        }
    }

    public static void closeAllMenus() {

        Iterator mm_it = menuInterfaces.iterator();
        MenuManagerInterface mmi;

        while (mm_it.hasNext()) {
            mmi = (MenuManagerInterface) (mm_it.next());
            mmi.closeMenu();
        }
    }
}
