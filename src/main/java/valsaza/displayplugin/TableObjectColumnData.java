package valsaza.displayplugin;

/**
 * This class holds column information for table.
 * Information is table columns index, it's preselected index if available and columns caption.
 */
public class TableObjectColumnData {

    /** The column index. */
    public int columnIndex;

    /** The index of column which is used for preselection. */
    public int columnPreSelected;

    /** The column caption. */
    public String columnCaption;

    /** The database field name of the column. */
    public String columnDBFieldName;

    /**
     * Whether the column may be sorted and searched. Both stay false unless set, since Java
     * booleans default to false.
     */
    public boolean columnSortable;
    public boolean columnSearchable;

}
