/*
 * Bundles one column's caption, width, header font, colors and alignment, two numbered sets of
 * body font, font color and background color, body alignment, sortable and searchable settings and
 * a control object into public fields. Every field is filled by the single constructor and read
 * directly by callers.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

/**
 * A Columnitem consisting of the functional value of the column and
 * presentation details like the columnheaders chosen font family, color,
 * bodymap colors and font
 */
class EditableColumnItem {
    /**
     * String fields start as empty strings, but the constructor overwrites every field, so a null
     * argument leaves null and not "".
     */
    public String columncaption = "";
    public String columnwidth = "";
    public Font headerfont;
    public Color headerfont_color;
    public Color headercolor;
    public String headeralign = "";
    /**
     * The _1 and _2 suffixes pair up across font, font color and background color, giving two
     * complete body styles.
     */
    public Font bodyfont_1;
    public Color bodyfont_color_1;
    public Font bodyfont_2;
    public Color bodyfont_color_2;
    public Color bodycolor_1;
    public Color bodycolor_2;
    public String bodyalign = "";
    /**
     * Sortable and searchable are kept as raw strings; nothing here parses them into booleans.
     */
    public String sortable = "";
    public String searchable = "";
    /**
     * Typed as Object, so this class puts no limit on what the control is.
     */
    public Object control;

    public EditableColumnItem(String columncaption, String columnwidth,
            Font headerfont, Color headerfont_color, Color headercolor,
            String headeralign, Font bodyfont_1, Color bodyfont_color_1,
            Font bodyfont_2, Color bodyfont_color_2, Color bodycolor_1,
            Color bodycolor_2, String bodyalign, String sortable,
            String searchable, Object control) {
        this.columncaption = columncaption;
        this.columnwidth = columnwidth;
        this.headerfont = headerfont;
        this.headerfont_color = headerfont_color;
        this.headercolor = headercolor;
        this.headeralign = headeralign;
        this.bodyfont_1 = bodyfont_1;
        this.bodyfont_color_1 = bodyfont_color_1;
        this.bodyfont_2 = bodyfont_2;
        this.bodyfont_color_2 = bodyfont_color_2;
        this.bodycolor_1 = bodycolor_1;
        this.bodycolor_2 = bodycolor_2;
        this.bodyalign = bodyalign;
        this.sortable = sortable;
        this.searchable = searchable;
        this.control = control;

    }

}
