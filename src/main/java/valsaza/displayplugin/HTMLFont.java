package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.text.html.StyleSheet;

/**
 * Diese Klasse stellt ein Fontelement dar.
 */
class HTMLFont extends HTMLElement {

    /**
     * Open font tag. generateReport reads its face, size and color attributes.
     */
    Tag tagClass;

    /**
     * Erzeugt eine Fontklasse.
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>none
     * <BR><B>Internal functions: </B>getTagName, getPositionOfNextOpenTag, getPositionOfCloseTag
     *
     * @param str      String Der String, der in das Fontobjekt verpackt werden soll.
     * @param tagClass Tag Tagattribute
     */
    public HTMLFont(String str, Tag tagClass) {
        this.tagClass = tagClass;
        int pos;
        int pos2;
        String tag;
        Tag newTag;
        String subStr = str;
        elementType = HTML_FONT;
        // Same parsing loop as in HTMLDiv, but only the tags below become elements. Others,
        // including nested font tags, are skipped with their content.
        while (subStr.length() > 0) {
            pos = getPositionOfNextOpenTag(subStr);
            if (pos == -1) {
                elements.add(new HTMLText(subStr, tagClass));
                break;
            }
            if (pos > 0) {
                elements.add(new HTMLText(subStr.substring(0, pos), tagClass));
            }
            subStr = subStr.substring(pos);
            tag = getTagName(subStr).toLowerCase();
            newTag = Tag.createTag(subStr);
            // Computed for every tag. The branches below either recompute or replace it, and the
            // cut at the loop end uses the final value.
            pos2 = getPositionOfCloseTag(subStr, newTag);
            if ("ul".equals(tag)) {
                elements.add(new HTMLList(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("br".equals(tag)) {
                elements.add(new HTMLBreak(null, newTag));
                pos2 = newTag.length - newTag.closeTag.length();
            } else if ("b".equals(tag)) {
                elements.add(new HTMLBold(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("strong".equals(tag)) {
                elements.add(new HTMLBold(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("span".equals(tag)) {
                elements.add(new HTMLBold(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("i".equals(tag)) {
                elements.add(new HTMLItalic(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("div".equals(tag)) {
                elements.add(new HTMLDiv(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag, null));
            } else if ("table".equals(tag)) {
                int tableBorder = 1;
                String borderColor = null;
                String width = null;
                if (newTag.attributes != null) {
                    Hashtable map = newTag.attributes;
                    if (map.get("border") != null)
                        try {
                            tableBorder = Integer.valueOf((String) map.get("border")).intValue();
                        } catch (NumberFormatException e) {
                            // keep the default border
                        }
                    if (map.get("bordercolor") != null) borderColor = (String) map.get("bordercolor");
                    if (map.get("width") != null) width = (String) map.get("width");
                }
                elements.add(new HTMLTable(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag, tableBorder, borderColor, width));
            } else if ("p".equals(tag)) {
                pos2 = getPositionOfCloseTag(subStr, newTag);
                if (pos2 != -1) {
                    elements.add(new HTMLParagraph(subStr.substring(newTag.length, pos2), newTag));
                } else {
                    elements.add(new HTMLParagraph(null, newTag));
                }
            } else {
                pos2 = getPositionOfCloseTag(subStr, newTag);
            }
            // The close tag must lie fully inside subStr for this cut to succeed.
            subStr = subStr.substring(pos2 + newTag.closeTag.length());
        }
    }

    /**
     * Methode um einen Font als PDTReport auszugeben
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>none
     * <BR><B>Internal functions: </B>Alle vom Objektyp HTMLElement
     *
     * @param report StyleSheet2D Das report-Objekt
     */
    public void generateReport(StyleSheet2D report) {
        Font font = report.getCurrentFont(); // auslesen und zuruecksetzen
        Color foreground = report.getCurrentForeground(); // auslesen und zuruecksetzen
        // Size is 10 plus the size attribute, e.g. size="2" gives 12; without one the current size
        // is kept. The size must be an integer, or new Integer throws NumberFormatException. The
        // style of the current font is kept.
        report.setCurrentFont(new Font(((String) tagClass.attributes.get("face")), font.getStyle(), 10 + new Integer(((String) tagClass.attributes.getOrDefault("size", "" + (font.getSize() - 10)))).intValue()));
        StyleSheet stylesheet = new StyleSheet();
        // Colour strings are parsed by the Swing StyleSheet, so colour names and #rrggbb values
        // are accepted.
        if (tagClass.attributes.get("color") != null)
            report.setCurrentForeground(stylesheet.stringToColor(((String) tagClass.attributes.get("color"))));
        // Children render with the changed font and colour. Both are restored afterwards so that
        // following siblings are unaffected.
        for (int i = 0; i < elements.size(); i++) {
            ((HTMLElement) elements.elementAt(i)).generateReport(report);
        }
        report.setCurrentFont(font); // zuruecksetzen
        report.setCurrentForeground(foreground); // zuruecksetzen
    }
}
