/*
 * Parses the content of a heading tag into child elements and renders it as a heading block in a
 * StyleSheet2D report. The constructor scans the string the same way as HTMLDiv: text runs become
 * HTMLText, and b, strong, span, br, font, i, a, div, img and p tags become children built from
 * the content up to their matching close tag. generateReport switches to the font for the heading
 * level, surrounds the children with newlines and then restores the previous font.
 */
package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;
import java.awt.Font;

/**
 * Diese Klasse stellt einen HTML Header-Element dar.
 */
class HTMLHeader extends HTMLElement {

    /**
     * The heading's own tag. Its name selects the font in generateReport, and it is passed to text
     * runs as their tag.
     */
    Tag tagClass;

    /**
     * Erzeugt einen neuen HTML Header.
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>none
     * <BR><B>Internal functions: </B>getPositionOfCloseTag, getPositionOfNextOpenTag, getTagName
     *
     * @param str String Der String, der in das HTMLHeader Objekt verpackt werden soll.
     */
    public HTMLHeader(String str, Tag tagClass) {
        this.tagClass = tagClass;
        String subStr = str;
        String tag = "";
        int pos;
        int pos2;
        Tag newTag;
        elementType = HTML_HEADER;
        while (subStr.length() > 0) {
            pos = getPositionOfNextOpenTag(subStr);
            if (pos == -1) { // kein weiterer Open-Tag vorhanden
                elements.add(new HTMLText(subStr.substring(0), tagClass));
                break;
            }
            if (pos > 0) {
                elements.add(new HTMLText(subStr.substring(0, pos), tagClass));
            }
            subStr = subStr.substring(pos);
            tag = getTagName(subStr).toLowerCase();
            pos2 = 0;
            newTag = Tag.createTag(subStr);
            if ("b".equals(tag)) {
                elements.add(new HTMLBold(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("strong".equals(tag)) {
                elements.add(new HTMLBold(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("span".equals(tag)) {
                elements.add(new HTMLBold(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("br".equals(tag)) {
                elements.add(new HTMLBreak(null, newTag));
                // br consumes only its open tag: pos2 plus the close-tag length equals
                // newTag.length.
                pos2 = newTag.length - newTag.closeTag.length();
            } else if ("font".equals(tag)) {
                elements.add(new HTMLFont(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("i".equals(tag)) {
                elements.add(new HTMLItalic(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("a".equals(tag)) {
                elements.add(new HTMLReferenz(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("div".equals(tag)) {
                // Nested divs get a null image collector, so each starts its own instead of
                // sharing one with this header.
                elements.add(new HTMLDiv(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag, null));
            } else if ("img".equals(tag)) {
                pos2 = subStr.indexOf('>') - 5;
                // Images inside a header always become HTMLImage children; no image is collected
                // here.
                elements.add(new HTMLImage(null, newTag));
            } else if ("p".equals(tag)) {
                pos2 = getPositionOfCloseTag(subStr, newTag);
                if (pos2 != -1) {
                    elements.add(new HTMLParagraph(subStr.substring(newTag.length, pos2), newTag));
                } else {
                    elements.add(new HTMLParagraph(null, newTag));
                }
            } else {
                // Other tags, including nested headings, lists, tables and hr, are skipped
                // together with their content, and nothing is added for them.
                pos2 = getPositionOfCloseTag(subStr, newTag);
            }
            // pos2 plus the close-tag length must not exceed the length of subStr, or substring
            // throws StringIndexOutOfBoundsException.
            subStr = subStr.substring(pos2 + newTag.closeTag.length());
        }
    }

    /**
     * Methode um einen HTML Header als PDTReport auszugeben
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>none
     * <BR><B>Internal functions: </B>Alle vom Objektyp HTMLElement
     *
     * @param report StyleSheet2D Das report-Objekt
     */
    public void generateReport(StyleSheet2D report) {
        String header = tagClass.name.toLowerCase();
        // Saved so the heading font does not carry over to content rendered after this header.
        Font previousFont = report.getCurrentFont();
        // The tag name is compared in lower case, so "H2" picks the h2 font; any other name keeps
        // the current font.
        if ("h1".equals(header)) {
            report.setCurrentFont(HTML_HEADER_H1.getFont());
        } else if ("h2".equals(header)) {
            report.setCurrentFont(HTML_HEADER_H2.getFont());
        } else if ("h3".equals(header)) {
            report.setCurrentFont(HTML_HEADER_H3.getFont());
        } else if ("h4".equals(header)) {
            report.setCurrentFont(HTML_HEADER_H4.getFont());
        } else if ("h5".equals(header)) {
            report.setCurrentFont(HTML_HEADER_H5.getFont());
        } else if ("h6".equals(header)) {
            report.setCurrentFont(HTML_HEADER_H6.getFont());
        }
        // The newlines before and after the children set the heading apart as its own line.
        report.addNewline(1);
        for (int i = 0; i < elements.size(); i++) {
            ((HTMLElement) elements.elementAt(i)).generateReport(report);
        }
        report.addNewline(1);
        report.setCurrentFont(previousFont);
    }
}
