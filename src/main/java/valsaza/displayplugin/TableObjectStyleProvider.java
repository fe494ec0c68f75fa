/*
 * Holds the styling a table renderer reads: table-wide defaults set in the constructor, plus
 * per-column and per-row overrides kept in two hash tables keyed by index. The cell, width, height
 * and alignment getters first look up the column or row entry and fall back to the defaults when
 * there is no entry or when it reports an unset value (-1 for sizes, JLabel.LEFT for alignments).
 * Setters for one column or row create its entry on first use, so all of that column's overrides
 * collect in one shared object. A later change to a default reaches only the columns and rows that
 * still fall back to it.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.border.Border;

// default table style
public class TableObjectStyleProvider implements TableObjectStyleProviderInterface
{
    /**
     * The selection colors and fonts are returned as they are by their getters; there is no
     * per-row or per-column variant of them.
     */
    private Color selectedRowColor          = null;
    private Color selectedColumnColor       = null;

    private Color selectedRowFontColor      = null;
    private Color selectedColumnFontColor   = null;

    private Color headerColor               = null;
    private Color headerFontColor           = null;

    /**
     * The ...1 and ...2 body values work as a pair: even rows take the 1 value and odd rows the 2
     * value, but only while hasAlternatingBodyStyle is true. Otherwise every row uses the 1 value.
     */
    private Color bodyFontColor1            = null;
    private Color bodyFontColor2            = null;

    private Color bodyColor1                = null;
    private Color bodyColor2                = null;

    private Color gridColor                 = null;
    private Color gridBackgroundColor       = null;

    /**
     * The constructor does not set the table-wide color, font color or font (tableFont below), so
     * their getters return null until the matching setter is called.
     */
    private Color tableColor                = null;
    private Color tableFontColor            = null;

    private Font selectedRowFont = null;
    private Font selectedColumnFont  = null;

    private Font headerFont          = null;

    private Font bodyFont1             = null;
    private Font bodyFont2             = null;
    private Font tableFont = null;

    /**
     * These are the fallback sizes returned by getRowHeight and getColWidth for any row or column
     * that has no usable override.
     */
    private int defaultRowHeight            = 0;
    private int defaultColWidth             = 0;

    /**
     * The constructor turns hasHeader on, but hasRowHeader stays false unless setHasRowHeader
     * changes it.
     */
    private boolean hasHeader               = false;
    private boolean hasRowHeader               = false;

    private boolean showHorizontalLines     = false;
    private boolean showVerticalLines       = false;

    private boolean hasAlternatingBodyStyle = false;
    private boolean multiSelect             = false;

    /**
     * Both selection flags start as true and are only read back through isRowSelectable and
     * isColumnSelectable.
     */
    private boolean rowSelectable = true;
    private boolean columnSelectable = true;

    /**
     * The alignment getters treat JLabel.LEFT as "not overridden", so a column explicitly set to
     * LEFT still gets these defaults.
     */
    private int defaultAlignment = JLabel.LEFT;
    private int defaultHeaderAlignment = JLabel.LEFT;

    /**
     * Column styles are keyed by Integer index, or by String name through the second lookup, and
     * row styles by Integer index. Entries are created lazily, and this class has no code that
     * removes them.
     */
    private Hashtable columnStyleHash = new Hashtable();
    private Hashtable rowStyleHash = new Hashtable();

    /**
     * The constructor sets a light grey line border 3 pixels thick; setBorder replaces it.
     */
    private Border borderObj;

    public TableObjectStyleProvider()
    {
        borderObj = new javax.swing.border.LineBorder(Color.lightGray, 3);

        // One plain and one bold 14-point Arial font are assigned to all the selected-row,
        // selected-column, header and body font fields, so several fields hold the same Font
        // instance.
        Font stdFont = new Font("Arial", Font.PLAIN, 14);
        Font stdFontBold = new Font("Arial", Font.BOLD, 14);

        selectedRowColor        = Color.blue;
        selectedColumnColor        = Color.blue;

        selectedRowFontColor        = Color.white;
        selectedColumnFontColor        = Color.white;

        headerFontColor         = Color.black;
        headerColor             = Color.gray;

        bodyFontColor1          = Color.black;
        bodyFontColor2          = Color.black;

        bodyColor1              = Color.white;
        // The second body color only shows when alternating rows are turned on; it is given as a
        // custom RGB value.
        bodyColor2              = new Color(0xffffe0);

        gridColor               = Color.darkGray;
        gridBackgroundColor     = Color.white;

        selectedRowFont           = stdFont;
        selectedColumnFont        = stdFont;
        headerFont              = stdFontBold;

        bodyFont1                 = stdFont;
        bodyFont2                 = stdFont;

        // getRowHeight and getColWidth return these values for any row or column without an
        // override.
        defaultRowHeight        = 18;
        defaultColWidth         = 50;

        hasHeader               = true;

        showHorizontalLines     = true;
        showVerticalLines       = true;
        // Alternating rows stay off, so the body lookups use the ...1 values until
        // setHasAlternatingBodyStyle(true) is called.
        hasAlternatingBodyStyle = false;

        defaultAlignment = JLabel.LEFT;
        defaultHeaderAlignment = JLabel.LEFT;
    }
    
    public Color getSelectedRowColor()
    {
        return selectedRowColor;
    }

    public Color getSelectedColumnColor()
    {
        return selectedColumnColor;
    }

    public Color getSelectedRowFontColor()
    {
        return selectedRowFontColor;
    }

    public Color getSelectedColumnFontColor()
    {
        return selectedColumnFontColor;
    }

    public Color getDefaultHeaderColor()
    {
        return headerColor;
    }

    /**
     * Once a column has a style entry, its header color comes only from that entry, even if only
     * some other property (such as width) was ever set on it. The provider default is used only
     * for columns with no entry at all.
     */
    public Color getColumnHeaderColor(int col)
    {
        TableObjectColumnStyleInfo style = getColumnStyleInfo(col, false);
        if (style == null) return headerColor;
        return style.getColumnHeaderColor();
    }

    public Color getDefaultHeaderFontColor()
    {
        return headerFontColor;
    }

    public Color getColumnHeaderFontColor(int col)
    {
        TableObjectColumnStyleInfo style = getColumnStyleInfo(col, false);
        if (style == null) return headerFontColor;
        return style.getColumnHeaderFontColor();
    }

    public Font getColumnHeaderFont(int col)
    {
        TableObjectColumnStyleInfo style = getColumnStyleInfo(col, false);
        if (style == null) return headerFont;
        return style.getColumnHeaderFont();
    }

    public Color getDefaultBodyFontColor1()
    {
        return bodyFontColor1;
    }

    public Color getDefaultBodyFontColor2()
    {
        return bodyFontColor2;
    }

    public Color getDefaultBodyColor1()
    {
        return bodyColor1;
    }

    public Color getDefaultBodyColor2()
    {
        return bodyColor2;
    }

    public Color getGridColor()
    {
        return gridColor;
    }

    public Color getGridBackgroundColor()
    {
        return gridBackgroundColor;
    }

    public Font getSelectedRowFont()
    {
        return selectedRowFont;
    }

    public Font getSelectedColumnFont()
    {
        return selectedColumnFont;
    }

    public Font getDefaultHeaderFont()
    {
        return headerFont;
    }

    public Font getDefaultBodyFont1()
    {
        return bodyFont1;
    }

    public Font getDefaultBodyFont2()
    {
        return bodyFont2;
    }

    public void setSelectedRowColor(Color c)
    {
        selectedRowColor = c;
    }

    public void setSelectedColumnColor(Color c)
    {
        selectedColumnColor = c;
    }

    public void setSelectedRowFontColor(Color c)
    {
        selectedRowFontColor = c;
    }

    public void setSelectedColumnFontColor(Color c)
    {
        selectedColumnFontColor = c;
    }

    public void setDefaultHeaderColor(Color c)
    {
        headerColor = c;
    }

    public void setDefaultHeaderFontColor(Color c)
    {
        headerFontColor = c;
    }

    public void setDefaultBodyFontColor1(Color c)
    {
        bodyFontColor1 = c;
    }

    public void setDefaultBodyFontColor2(Color c)
    {
        bodyFontColor2 = c;
    }

    public void setDefaultBodyColor1(Color c)
    {
        bodyColor1 = c;
    }

    public void setDefaultBodyColor2(Color c)
    {
        bodyColor2 = c;
    }

    public void setGridColor(Color c)
    {
        gridColor = c;
    }

    public void setGridBackgroundColor(Color c)
    {
        gridBackgroundColor = c;
    }

    public void setSelectedRowFont(Font f)
    {
        selectedRowFont = f;
    }

    public void setSelectedColumnFont(Font f)
    {
        selectedColumnFont = f;
    }

    public void setDefaultHeaderFont(Font f)
    {
        headerFont = f;
    }

    public void setDefaultBodyFont1(Font f)
    {
        bodyFont1 = f;
    }

    public void setDefaultBodyFont2(Font f)
    {
        bodyFont2 = f;
    }

    public int getDefaultColWidth()
    {
        return defaultColWidth;
    }

    public int getDefaultRowHeight()
    {
        return defaultRowHeight;
    }

    public boolean getHasHeader()
    {
        return hasHeader;
    }

    public boolean getHasRowHeader()
    {
        return hasRowHeader;
    }

    public void setDefaultColWidth(int width)
    {
        defaultColWidth = width;
    }

    public void setDefaultRowHeight(int height)
    {
        defaultRowHeight = height;
    }

    public void setHasHeader(boolean withHeader)
    {
        hasHeader = withHeader;
    }

    public void setHasRowHeader(boolean withRowHeader)
    {
        hasRowHeader = withRowHeader;
    }

    public boolean getShowHorizontalLines()
    {
        return showHorizontalLines;
    }

    public void setShowHorizontalLines(boolean horizLines)
    {
        showHorizontalLines = horizLines;
    }

    public boolean getShowVerticalLines()
    {
        return showVerticalLines;
    }

    public void setShowVerticalLines(boolean vertLines)
    {
        showVerticalLines = vertLines;
    }

    /**
     * Returns true when lines are shown in at least one direction, and false only when both
     * directions are turned off.
     */
    public boolean getShowGridLines()
    {
        if ((!showVerticalLines) && (!showHorizontalLines)) return false;
        return true;
    }

    /**
     * With alternating on, row 4 gives 4%2 = 0 and takes the first color, and row 7 gives 1 and
     * takes the second. A negative odd row gives -1, which is also non-zero, so it takes the
     * second color too. When the column has an entry, its values fully replace the provider's
     * colors, with no fallback even if the entry returns null.
     */
    public Color getCellBodyColor(int row, int col)
    {        
        Color result;
        TableObjectColumnStyleInfo style = getColumnStyleInfo(col, false);
        if (style == null) return (hasAlternatingBodyStyle && (row%2) != 0) ? bodyColor2 : bodyColor1;

        if (hasAlternatingBodyStyle)
        {
            if ((row%2) == 0)
            {
                result = style.getColumnBodyColor1();
            }
            else
            {
                result = style.getColumnBodyColor2();
            }
        }
        else
        {
            result = style.getColumnBodyColor1();
        }

        return result;
    }

    /**
     * Chooses between the two body fonts with the same column-entry and row-parity rules as
     * getCellBodyColor.
     */
    public Font getCellFont(int row, int col)
    {
        Font result;
        TableObjectColumnStyleInfo style = getColumnStyleInfo(col, false);
        if (style == null) return (hasAlternatingBodyStyle && (row%2) != 0) ? bodyFont2 : bodyFont1;

        if (hasAlternatingBodyStyle)
        {
            if ((row%2) == 0)
            {
                result = style.getColumnBodyFont1();
            }
            else
            {
                result = style.getColumnBodyFont2();
            }
        }
        else
        {
            result = style.getColumnBodyFont1();
        }

        return result;
    }

    /**
     * Chooses between the two body font colors with the same column-entry and row-parity rules as
     * getCellBodyColor.
     */
    public Color getCellFontColor(int row, int col)
    {
        Color result;
        TableObjectColumnStyleInfo style = getColumnStyleInfo(col, false);
        if (style == null) return (hasAlternatingBodyStyle && (row%2) != 0) ? bodyFontColor2 : bodyFontColor1;

        if (hasAlternatingBodyStyle)
        {
            if ((row%2) == 0)
            {
                result = style.getColumnBodyFontColor1();
            }
            else
            {
                result = style.getColumnBodyFontColor2();
            }
        }
        else
        {
            result = style.getColumnBodyFontColor1();
        }

        return result;
    }

    /**
     * Boxes the index into an Integer key. With createIfNotExisting true, an unknown column gets a
     * new entry that is stored and returned. Otherwise the method returns null, and the getters
     * read null as "use the defaults".
     */
    private TableObjectColumnStyleInfo getColumnStyleInfo(int col, boolean createIfNotExisting)
    {
        Integer key = new Integer(col);
        TableObjectColumnStyleInfo result = (TableObjectColumnStyleInfo)columnStyleHash.get(key);
        
        if ((createIfNotExisting) && (result == null))
        {
            result = new TableObjectColumnStyleInfo();
            columnStyleHash.put(key, result);
        }

        return result;
    }

    /**
     * Uses the same table as the index lookup, but a String key never equals an Integer key. So an
     * entry stored by name is separate from any entry stored by index for the same column.
     */
    private TableObjectColumnStyleInfo getColumnStyleInfo(String columnName, boolean createIfNotExisting)
    {
        TableObjectColumnStyleInfo result = (TableObjectColumnStyleInfo)columnStyleHash.get(columnName);

        if ((createIfNotExisting) && (result == null))
        {
            result = new TableObjectColumnStyleInfo();
            columnStyleHash.put(columnName, result);
        }

        return result;
    }

    /**
     * Row entries are created only through setRowHeight; the read path passes false and never adds
     * entries.
     */
    private TableObjectRowStyleInfo getRowStyleInfo(int row, boolean createIfNotExisting)
    {
        Integer key = new Integer(row);
        TableObjectRowStyleInfo result = (TableObjectRowStyleInfo)rowStyleHash.get(key);

        if ((createIfNotExisting) && (result == null))
        {
            result = new TableObjectRowStyleInfo();
            rowStyleHash.put(key, result);
        }

        return result;
    }

    /**
     * Returns the stored width unless the column has no entry or its entry reports -1. In those
     * cases defaultColWidth is read at call time. For example, with no entry for column 2 and a
     * default of 50, the result is 50, and it follows any later setDefaultColWidth.
     */
    public int getColWidth(int col)
    {
        TableObjectColumnStyleInfo style = getColumnStyleInfo(col, false);
        int width = -1;

        if (style != null)
        {
            width = style.getColumnWidth();
        }

        if (width == -1)
        {
            return defaultColWidth;
        }
        else
        {
            return width;
        }
    }

    /**
     * Creating the entry here also means that this column's header, body color and font lookups
     * come from the entry from now on, not from the provider defaults.
     */
    public void setColWidth(int col, int width)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        si.setColWidth(width);
    }

    /**
     * Works like getColWidth: a missing entry, or -1 from the entry, gives the defaultRowHeight in
     * force at the time of the call.
     */
    public int getRowHeight(int row)
    {
        TableObjectRowStyleInfo style = getRowStyleInfo(row, false);
        int height = -1;

        if (style != null)
        {
            height = style.getRowHeight();
        }

        if (height == -1)
        {
            return defaultRowHeight;
        }
        else
        {
            return height;
        }
    }

    public void setRowHeight(int row, int height)
    {
        TableObjectRowStyleInfo si = getRowStyleInfo(row, true);
        
        // A height of 0 is replaced by the default in force right now and stored as a fixed value.
        // With the default at 18, setRowHeight(3, 0) stores 18, and row 3 keeps 18 even if the
        // default later becomes 20.
        if (height == 0) height = getDefaultRowHeight();
        si.setRowHeight(height);
    }

    public boolean getHasAlternatingBodyStyle()
    {
        return hasAlternatingBodyStyle;
    }
    
    public void setHasAlternatingBodyStyle(boolean alternates)
    {
        hasAlternatingBodyStyle = alternates;
    }

    /**
     * Picks the column's first or second alignment by row parity, like the color lookups, then
     * maps JLabel.LEFT to defaultAlignment. The entry is fetched with createIfNotExisting true, so
     * asking for a column's alignment adds an entry for it. From then on, that column's colors and
     * fonts come from the entry and not from the provider defaults.
     */
    public int getCellAlignment(int row, int col)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        int alignment = JLabel.LEFT;
        
        if (si != null)
        {
            if (hasAlternatingBodyStyle)
            {
                if (row%2 == 0)
                {
                    alignment = si.getColumnAlignment1();
                }
                else
                {
                    alignment = si.getColumnAlignment2();
                }
            }
            else
            {
                alignment = si.getColumnAlignment1();
            }
        }

        // For example, with defaultAlignment set to JLabel.CENTER, a column whose entry returns
        // LEFT yields CENTER, while RIGHT is returned unchanged.
        if (alignment == JLabel.LEFT) return defaultAlignment;
        else return alignment;
    }

    public int getDefaultAlignment()
    {
        return defaultAlignment;
    }

    public void setDefaultAlignment(int alignment)
    {
        defaultAlignment = alignment;
    }

    /**
     * Creates the column's entry when it is missing, like getCellAlignment, and maps a LEFT result
     * to defaultAlignment.
     */
    public int getColumnAlignment(int col)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        int alignment = JLabel.LEFT;

        if (si != null)
        {
            alignment = si.getColumnAlignment();
        }

        if (alignment == JLabel.LEFT) return defaultAlignment;
        else return alignment;
    }

    public void setColumnAlignment(int col, int alignment)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        si.setColumnAlignment(alignment);
    }

    /**
     * Creates the column's entry when it is missing and maps a LEFT result to
     * defaultHeaderAlignment rather than to the body default.
     */
    public int getColumnHeaderAlignment(int col)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        int alignment = JLabel.LEFT;

        if (si != null)
        {
            alignment = si.getColumnHeaderAlignment();
        }

        if (alignment == JLabel.LEFT) return defaultHeaderAlignment;
        else return alignment;
    }

    public void setColumnHeaderAlignment(int col, int alignment)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        si.setColumnHeaderAlignment(alignment);
    }

    public int getDefaultHeaderAlignment()
    {
        return defaultHeaderAlignment;
    }

    public void setDefaultHeaderAlignment(int alignment)
    {
        defaultHeaderAlignment = alignment;
    }

    /**
     * The three table-wide values are only stored and returned here; none of the cell, header or
     * size lookups in this class read them.
     */
    public void setDefaultTableColor(Color c)
    {
        this.tableColor = c;
    }

    public void setDefaultTableFontColor(Color c)
    {
        this.tableFontColor = c;
    }

    public void setDefaultTableFont(Font f)
    {
        this.tableFont = f;
    }

    public Color getDefaultTableColor()
    {
        return this.tableColor;
    }

    public Color getDefaultTableFontColor()
    {
        return tableFontColor;
    }

    public Font getDefaultTableFont()
    {
        return tableFont;
    }

    public void setBorder(Border b)
    {
        this.borderObj = b;
    }

    public Border getBorder()
    {
        return this.borderObj;
    }

    /**
     * Each per-column setter below creates the column's entry on first use and changes one
     * property of it. The entry's other properties keep whatever values a new entry holds.
     */
    public void setColumnHeaderFontColor(int col, Color c)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        si.setColumnHeaderFontColor(c);
    }

    public void setColumnHeaderColor(int col, Color c)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        si.setColumnHeaderColor(c);
    }

    public void setColumnHeaderFont(int col, Font f)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        si.setColumnHeaderFont(f);
    }

    public void setColumnBodyColor1(int col, Color c)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        si.setColumnBodyColor1(c);
    }

    public void setColumnBodyColor2(int col, Color c)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        si.setColumnBodyColor2(c);
    }

    public void setColumnBodyFontColor1(int col, Color c)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        si.setColumnBodyFontColor1(c);
    }

    public void setColumnBodyFontColor2(int col, Color c)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        si.setColumnBodyFontColor2(c);
    }

    public void setColumnBodyFont1(int col, Font f)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        si.setColumnBodyFont1(f);
    }

    public void setColumnBodyFont2(int col, Font f)
    {
        TableObjectColumnStyleInfo si = getColumnStyleInfo(col, true);
        si.setColumnBodyFont2(f);
    }

    /**
     * The selection flags are not declared in TableObjectStyleProviderInterface, so a caller needs
     * this concrete type to read them.
     */
    public void setRowSelectable(boolean rowSelectable)
    {
        this.rowSelectable = rowSelectable;
    }

    public void setColumnSelectable(boolean columnSelectable)
    {
        this.columnSelectable = columnSelectable;
    }

    public boolean isRowSelectable()
    {
        return rowSelectable;
    }

    public boolean isColumnSelectable()
    {
        return columnSelectable;
    }
}
