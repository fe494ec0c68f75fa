/*
 * Holds one menu entry: Menu places text under the dotted path, throws action on maskObject when
 * clicked, and fills in jmenuitem on registration.
 */
package valsaza.displayplugin;

import javax.swing.JMenuItem;

public class MenuitemObject {

    public String general_text;
    public String text;
    public String path;
    public String tooltip;
    public String action;
    public JMenuItem jmenuitem;
    public MaskObject maskObject;

    public MenuitemObject(String general_text, String text, String path, String tooltip, String action, MaskObject maskObject) {
        this.general_text = general_text;
        this.text = text;
        this.path = path;
        this.tooltip = tooltip;
        this.action = action;
        this.maskObject = maskObject;
    }
}
