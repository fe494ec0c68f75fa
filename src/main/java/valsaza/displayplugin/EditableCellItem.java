/*
 * Holds one table cell's value together with its background color, font color, font and alignment
 * string, as public mutable fields set once by the constructor.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

/**
 * Object with values of one Cell.
 */
class EditableCellItem {

    public Object wert;
    public Color bodycol;
    public Color fontcol;
    public Font cellfont;
    public String align;

    public EditableCellItem(Object wert, Color bodycol, Color fontcol,
            Font font, String align) {
        this.wert = wert;
        this.bodycol = bodycol;
        this.fontcol = fontcol;
        this.cellfont = font;
        this.align = align;
    }

}
