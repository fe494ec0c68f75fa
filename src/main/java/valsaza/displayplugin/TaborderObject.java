package valsaza.displayplugin;

import java.awt.Component;

/**
 * Contains a component with a tab number.<br>
 * Objects are ordered by their tab number.
 */

class TaborderObject implements Comparable{
    public int tabNr;
    public Component comp;

    /**
     * Creates an instance of TaborderObject
     * @param tabNr a number which should be responsible to set the tab-focus
     * @param comp the component belonging to the tab number
     */
    public TaborderObject(int tabNr, Component comp){
        this.tabNr=tabNr;
        this.comp=comp;
    }

    /**
     * Compares the tabNr's of two TaborderObject's to set the tab order.
     * @param o the TaborderObject to compare this TaborderObject with.
     * @return a negative integer, zero, or a positive integer if this object is less than, equal to, or greater than the specified object.
     */
    public int compareTo(Object o){
        // Orders by ascending tabNr, and equal numbers compare as equal. The cast throws
        // ClassCastException for any other type.
        if (((TaborderObject)o).tabNr < tabNr) return 1;
        else if (((TaborderObject)o).tabNr == tabNr) return 0;
        else return -1;
    }

}
