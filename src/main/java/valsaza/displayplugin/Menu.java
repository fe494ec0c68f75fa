/*
 * Builds a menu bar whose submenus follow dotted paths such as "File.Export". registerMenuitem
 * finds the deepest existing menu on an item's path, creates the missing submenus below it, and
 * adds a JMenuItem whose mouse release throws the item's action on its mask. unregisterMenuitem
 * removes that JMenuItem and then removes each menu on the path that no key in menupaths extends
 * any further. Both methods rely on the two tables menupaths and jmenuitems being kept in step.
 */
package valsaza.displayplugin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class Menu extends JMenuBar {

    /**
     * Maps each dotted menu path, for example "File" and "File.Export", to its JMenu. It also maps
     * each item's path plus "." plus text to an empty-string marker that keeps its menus in use.
     */
    Hashtable menupaths;
    /**
     * Maps each created JMenuItem to the MenuitemObject it shows, so a click can be traced back.
     */
    Hashtable jmenuitems;

    public Menu() {
        menupaths = new Hashtable();
        jmenuitems = new Hashtable();
    }

    public void registerMenuitem(MenuitemObject menuitem) {
        // An item that is registered already is not added twice (a window shows its items when it
        // is selected and when it is activated).
        if (jmenuitems.containsValue(menuitem)) return;
        JMenu menuContainer = null;
        if (!menupaths.containsKey(menuitem.path)) {
            // walk up the path until an existing menu is found, then create the missing submenus below it
            String pathSubString = menuitem.path;
            // getPathSubString drops one segment per turn. For path "A.B.C" where only "A" exists,
            // "A.B" is tried first, then "A", and the tokens B and C of ".B.C" become the menus
            // "A.B" and "A.B.C". When no ancestor exists, the loop ends on "" with menuContainer
            // still null.
            while (pathSubString.length() != 0) {
                pathSubString = getPathSubString(pathSubString);
                if (menupaths.containsKey(pathSubString)) {
                    menuContainer = (JMenu) menupaths.get(pathSubString);
                    StringTokenizer tok = new StringTokenizer(menuitem.path.substring(pathSubString.length()), ".");
                    String path = "";
                    String menuName = null;
                    while (tok.hasMoreTokens()) {
                        JMenu oldMenuContainer = menuContainer;
                        menuName = tok.nextToken();
                        path += menuName + ".";
                        menuContainer = new JMenu(menuName);
                        menupaths.put(pathSubString + "." + path.substring(0, path.length() - 1), menuContainer);
                        oldMenuContainer.add(menuContainer);
                    }
                    break;
                }
            }
        } else {
            menuContainer = (JMenu) menupaths.get(menuitem.path);
        }
        // Without any existing ancestor the whole chain is built, with the first segment added
        // straight to the bar.
        if (menuContainer == null) {
            StringTokenizer tok = new StringTokenizer(menuitem.path, ".");
            String path = "";
            String menuName = null;
            while (tok.hasMoreTokens()) {
                JMenu oldMenuContainer = menuContainer;
                menuName = tok.nextToken();
                path += menuName + ".";
                menuContainer = new JMenu(menuName);
                menupaths.put(path.substring(0, path.length() - 1), menuContainer);
                if (oldMenuContainer == null) {
                    add(menuContainer);
                } else {
                    oldMenuContainer.add(menuContainer);
                }
            }
        }
        JMenuItem jmenuitem = new JMenuItem(menuitem.text);
        jmenuitem.setToolTipText(menuitem.tooltip);
        // Reacts to mouse release only, not to an action event.
        jmenuitem.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent e) {
                menuitemclicked(e);
            }
        });
        menuContainer.add(jmenuitem);
        jmenuitems.put(jmenuitem, menuitem);
        menuitem.jmenuitem = jmenuitem;
        // This marker makes usedByOtherMenuItem treat the item's menu path as still occupied.
        menupaths.put(menuitem.path + "." + menuitem.text, "");
    }

    public void reorganize() {
    }

    public void unregisterMenuitem(MenuitemObject given_menuitem) {
        // An item that is not on the menu bar (taken off already) leaves the menus as they are.
        if (!jmenuitems.containsValue(given_menuitem)) return;
        JMenu jmenu = null;
        JMenuItem jmenuitem = null;
        MenuitemObject menuitem = null;
        // The given item is matched by equals, and only that one table entry is removed.
        Enumeration elements = jmenuitems.keys();
        while (elements.hasMoreElements()) {
            jmenuitem = (JMenuItem) elements.nextElement();
            menuitem = (MenuitemObject) jmenuitems.get(jmenuitem);
            if (given_menuitem.equals(menuitem)) {
                jmenuitems.remove(jmenuitem);
                break;
            }
        }
        String pathSubString = menuitem.path;
        jmenu = (JMenu) menupaths.get(pathSubString);
        if (jmenu == null) {
            return;
        }
        jmenu.remove(jmenuitem);
        // This is checked after the entry has left jmenuitems, so the marker is only dropped when
        // no other item shares the same path and text.
        if (!sameItemRegistered(menuitem)) {
            menupaths.remove(menuitem.path + "." + menuitem.text);
        }
        // remove menus that no longer contain any entries, walking up the path
        while (!usedByOtherMenuItem(pathSubString)) {
            String oldPathSubString = pathSubString;
            pathSubString = getPathSubString(pathSubString);
            if ("".equals(pathSubString)) {
                remove(jmenu);
                menupaths.remove(oldPathSubString);
                break;
            } else {
                JMenu oldJmenu = jmenu;
                jmenu = (JMenu) menupaths.get(pathSubString);
                menupaths.remove(oldPathSubString);
                jmenu.remove(oldJmenu);
            }
        }
        this.repaint();
    }

    public void menuitemclicked(MouseEvent e) {
        JMenuItem jmenuitem = (JMenuItem) e.getComponent();
        MenuitemObject menuitem = (MenuitemObject) jmenuitems.get(jmenuitem);
        menuitem.maskObject.throwAction(menuitem.action);
    }

    // true if another registered item has the same path and text as the given one
    private boolean sameItemRegistered(MenuitemObject menuitem) {
        Enumeration elements = jmenuitems.elements();
        while (elements.hasMoreElements()) {
            MenuitemObject other = (MenuitemObject) elements.nextElement();
            if ((menuitem.path + "." + menuitem.text).equals(other.path + "." + other.text)) return true;
        }
        return false;
    }

    /**
     * True when some key in menupaths begins with every segment of path and has at least one more.
     * Segments are compared whole, so "File" is not extended by "Files.Open".
     */
    boolean usedByOtherMenuItem(String path) {
        boolean equal = false;
        Enumeration elements = menupaths.keys();
        while (elements.hasMoreElements()) {
            StringTokenizer tok1 = new StringTokenizer((String) elements.nextElement(), ".");
            StringTokenizer tok2 = new StringTokenizer(path, ".");
            while (tok2.hasMoreTokens() && tok1.hasMoreTokens()) {
                if (!tok1.nextToken().equals(tok2.nextToken())) {
                    equal = false;
                    break;
                }
                equal = true;
            }
            if (equal && tok1.hasMoreTokens()) {
                return true;
            }
        }
        return false;
    }

    // returns the path without its last segment, or "" for a single-segment path
    String getPathSubString(String pathString) {
        StringTokenizer tok = new StringTokenizer(pathString, ".");
        String subPathString = "";
        String helpString = "";
        // For "A.B.C", subPathString grows to ".A.B." while the last token C is held back, and
        // trimming the first and last character gives "A.B". A single segment leaves only ".".
        while (tok.hasMoreTokens()) {
            subPathString += helpString + ".";
            helpString = tok.nextToken();
        }
        if (!".".equals(subPathString)) {
            return subPathString.substring(1, subPathString.length() - 1);
        } else {
            return "";
        }
    }
}
