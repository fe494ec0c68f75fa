package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

import java.util.Vector;

/**
 * Diese Klasse stellt die Basisklasse fuer alle HTML Elemente dar.
 */
abstract class HTMLElement {

    /**
     * Elementtyp fuer den BODY Tag.
     * <br>
     */
    static int HTML_BODY = 1;
    /**
     * Elementtyp fuer einen TEXT Tag.
     * <br>
     */
    static int HTML_TEXT = 2;
    /**
     * Elementtyp fuer den BOLD Tag.
     * <br>
     */
    static int HTML_BOLD = 3;
    /**
     * Elementtyp fuer den LIST Tag.
     * <br>
     */
    static int HTML_LIST = 4;
    /**
     * Elementtyp fuer den BREAK Tag.
     * <br>
     */
    static int HTML_BREAK = 5;
    /**
     * Elementtyp fuer den PARAGRAPH Tag.
     * <br>
     */
    static int HTML_PARAGRAPH = 6;
    /**
     * Elementtyp fuer den LISTELEMENT Tag.
     * <br>
     */
    static int HTML_LISTELEMENT = 7;
    /**
     * Elementtyp fuer den FONT Tag.
     * <br>
     */
    static int HTML_FONT = 8;
    /**
     * Elementtyp fuer den ITALIC Tag.
     * <br>
     */
    static int HTML_ITALIC = 9;
    /**
     * Elementtyp fuer den HEADER Tag.
     * <br>
     */
    static int HTML_HEADER = 10;
    /**
     * Elementtyp fuer den TABLE Tag.
     * <br>
     */
    static int HTML_TABLE = 11;
    /**
     * Elementtyp fuer den REFERENZ Tag.
     * <br>
     */
    static int HTML_REFERENZ = 12;
    /**
     * Elementtyp fuer den STRONG Tag.
     * <br>
     */
    static int HTML_STRONG = 13;
    /**
     * Elementtyp fuer den IMAGE Tag.
     * <br>
     */
    static int HTML_IMAGE = 14;
    /**
     * Elementtyp fuer den DIV Tag.
     * <br>
     */
    static int HTML_DIV = 15;
    /**
     * Elementtyp fuer den HR Tag.
     * <br>
     */
    static int HTML_HR = 16;
    /**
     * Vector mit den HTMLElements. Default ist ein leeres Objekt.
     * <br>
     */
    Vector<HTMLElement> elements = new Vector<HTMLElement>();
    /**
     * HTML Elementetyp.
     * <br>
     */
    int elementType;
    /**
     * Dynamische Laengeninformation fuer das aktuelle Tag.
     * <br>
     */
    int tagLength;
    /**
     * String mit den Attributen eines Tags.
     * <br>
     */
    String attributes = "";

    /**
     * Methode zur Ermittlung des naechsten Open-Tag.
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>none
     * <BR><B>Internal functions: </B>none
     *
     * @param String str Der String, in dem der naechste Open-Tag ermittlet werden soll.
     * @return int Gefundene Position, ansonsten -1.
     */
    public int getPositionOfNextOpenTag(String str) {
        // Close tags are skipped. When the first '<' starts "</", the search continues after it
        // and the offset is added back, e.g. "ab</b><i>" gives 6, the start of "<i>".
        int pos1 = str.indexOf("<");
        int pos2 = str.indexOf("</");
        if (pos1 == -1)
            return pos1;
        // A '<' with no '>' after it starts no tag; it stays text.
        if (str.indexOf(">", pos1) == -1)
            return -1;
        if (pos1 == pos2) {
            int pos3 = getPositionOfNextOpenTag(str.substring(pos1 + 2));
            if (pos3 == -1)
                return pos3;
            else
                return pos3 + pos1 + 2;
        } else
            return pos1;
    }

    /**
     * Methode zur Ermittlung des Tag-Namen.
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>none
     * <BR><B>Internal functions: </B>none
     *
     * @param String str Der String, in dem der naechste Tag ermittlet werden soll.
     * @return String Der Tag-Name, ansonsten ein leerer String.
     */
    public String getTagName(String str) {
        // Expects str to start with '<'. It also sets attributes and tagLength as side effects.
        // Without '>' it returns "" and leaves both unchanged. E.g. "<font size=2>" returns
        // "font", attributes "size=2" and tagLength 11.
        int pos = str.indexOf(">");
        if (pos != -1) {
            String tag = str.substring(0, pos);
            int pos2 = tag.indexOf(" ");
            if (pos2 == -1) {
                attributes = "";
                tagLength = tag.length() - 1;
                return tag.substring(1, tag.length());
            } else {
                attributes = tag.substring(pos2 + 1);
                tagLength = tag.length() - 1;
                return tag.substring(1, pos2).trim();
            }
        } else
            return "";
    }

    static int rec = 0;

    /**
     * Methode zur Ermittlung des zugehoerigen Close-Tag.
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>none
     * <BR><B>Internal functions: </B>getPositionOfCloseTag (rekursiv)
     *
     * @param String str Der String, in dem der zugehoerige Close-Tag ermittlet werden soll.
     * @param Tag    tagClass Klasse mit Tag-Namen und Open/Close-Tag Informationen.
     * @return int Gefundene Position.
     */
    public int getPositionOfCloseTag(String str, Tag tagClass) {
        int openPos = 0;
        boolean sameOpenTagFound = false;
        int pos;
        int _close_pos;
        // Local length of the open tag up to and including its first '>'. It hides the field of
        // the same name.
        int tagLength = str.indexOf(">") + 1;
        String _str = str.substring(tagLength);                     // _str ohne den Open-Tag
        Tag openTag;
        // Looks for a nested open tag with the same name. Other open tags are stepped over.
        while ((pos = getPositionOfNextOpenTag(_str.substring(openPos))) != -1) {   // solange ein Open-Tag gefunden wird
            openPos += pos;
            openTag = Tag.createTag(_str.substring(openPos));
            if (tagClass == null || tagClass.name == null || openTag == null || openTag.name == null) {
                openPos++;
                continue;
            }
            if (tagClass.name.equals(openTag.name)) {
                sameOpenTagFound = true;
                break;
            }
            openPos += openTag.length;
        }
        if (sameOpenTagFound) {
            // Matching is case-insensitive. If the first close tag lies before the nested open
            // tag, it belongs to this tag: for "<b>x</b><b>y</b>" the result is 4.
            _close_pos = _str.toLowerCase().indexOf(tagClass.closeTag.toLowerCase());
            if (_close_pos < openPos) {
                return _close_pos + tagLength;
            }
            // Nested case: find the inner close tag, then search on in the rest, prefixed with a
            // rebuilt open tag that the recursive call strips again. The subtraction removes that
            // prefix's length, with 2 for '<' and '>'.
            _close_pos = getPositionOfCloseTag(_str.substring(openPos), tagClass);
            return tagLength + openPos + _close_pos + tagClass.closeTag.length() + (getPositionOfCloseTag("<" + tagClass.name + tagClass.attributeString + ">" + _str.substring(openPos + _close_pos + tagClass.closeTag.length()), tagClass) - tagClass.name.length() - tagClass.attributeString.length() - 2);
        } else {
            // Without nesting, the first close tag is the match. If none exists, indexOf gives -1
            // and the result is the index of the open tag's '>'.
            int res = _str.toLowerCase().indexOf(tagClass.closeTag.toLowerCase()) + tagLength;
            return res;
        }
    }

    /**
     * Methode um einen HTML Block als PDTReport auszugeben
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>none
     * <BR><B>Internal functions: </B>None
     *
     * @param report StyleSheet2D Das report-Objekt
     */
    public abstract void generateReport(StyleSheet2D report);
}
