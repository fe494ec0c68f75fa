/*
 * Read-only view of table styling that a renderer can depend on: table-wide defaults plus lookups
 * by row and column index. It declares no setters, border, selection flags, grid-line summary or
 * per-column header colors, so code holding only this type can neither change the styling nor read
 * those values.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

public interface TableObjectStyleProviderInterface
{
    Color getSelectedRowColor();
    Color getSelectedColumnColor();

    Color getSelectedRowFontColor();
    Color getSelectedColumnFontColor();

    Color getDefaultHeaderColor();
    
    Color getDefaultHeaderFontColor();

    Color getDefaultBodyFontColor1();
    Color getDefaultBodyFontColor2();

    Color getDefaultBodyColor1();
    Color getDefaultBodyColor2();

    Color getGridColor();
    Color getGridBackgroundColor();

    Font getSelectedRowFont();
    Font getSelectedColumnFont();

    Font getDefaultHeaderFont();

    Font getDefaultBodyFont1();
    Font getDefaultBodyFont2();

    boolean getShowHorizontalLines();
    boolean getShowVerticalLines();

    boolean getHasAlternatingBodyStyle();

    int getDefaultRowHeight();
    int getDefaultColWidth();

    boolean getHasHeader();

    /**
     * In TableObjectStyleProvider, these index-based lookups fall back to the defaults above when
     * no override applies, and the cell lookups choose between the ...1 and ...2 values by row
     * parity.
     */
    int getRowHeight(int row);
    int getColWidth(int col);
    Color getCellBodyColor(int row, int col);
    Color getCellFontColor(int row, int col);
    Font getCellFont(int row, int col);
    int getDefaultAlignment();
    int getColumnAlignment(int col);
    int getDefaultHeaderAlignment();
    int getColumnHeaderAlignment(int col);
    int getCellAlignment(int row, int col);
}
