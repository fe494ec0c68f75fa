package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

/**
 * A horizontal rule. It carries no content and is rendered as an area break in the report rather
 * than as a drawn line.
 */
class HTMLHR extends HTMLElement {

    String value;

    /**
     * Erzeugt ein HTML Horizontal Ruler Tag.
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>none
     * <BR><B>Internal functions: </B>none
     *
     * @param str String Der Bereich bis zum Ende des Tags.
     */
    public HTMLHR(String str, Tag tagclass) {
        // Neither str nor the tag is kept, and the element never has children.
        elementType = HTML_HR;
        String subStr = str;
    }

    /**
     * Methode um einen HTML Horizontal Ruler als PDT Report auszugeben
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>none
     * <BR><B>Internal functions: </B>none
     *
     * @param report StyleSheet2D Das report-Objekt
     */
    public void generateReport(StyleSheet2D report) {
        report.addAreaBreak();
    }
}
