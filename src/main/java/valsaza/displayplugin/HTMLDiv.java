/*
 * Parses the inner markup of a div into a tree of HTMLElement children and later renders them into
 * a StyleSheet2D report. The constructor walks the string from left to right. Text before each
 * open tag becomes HTMLText, the tag name picks a child element built from the content up to the
 * matching close tag, and the scan resumes after that close tag. When the div's own tag has an
 * attribute string, image tags inside it are not added as children but collected into an
 * ImageWithAdditionals that nested divs share. generateReport emits that image first and then
 * renders each child in order.
 */
package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

import java.net.URL;
import java.util.Hashtable;

import valsaza.basic.BasicObject;

/**
 * Diese Klasse stellt einen HTML Block dar.
 */
class HTMLDiv extends HTMLElement {

    /**
     * The div's own open tag; the img branch reads its attributeString for margin offsets and to
     * decide whether images are collected or added as HTMLImage children.
     */
    Tag tagClass;
    /**
     * Image collector passed in from the enclosing div, or null. It is created lazily on the first
     * nested div or collected image and handed on to nested divs, so all of them fill the same
     * object.
     */
    ImageWithAdditionals myImage;

    /**
     * Erzeugt einen neuen HTML Block.
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>none
     * <BR><B>Internal functions: </B>getPositionOfCloseTag, getPositionOfNextOpenTag, getTagName
     *
     * @param str String Der String, der in das HTMLBlock Objekt verpackt werden soll.
     */
    public HTMLDiv(String str, Tag tagClass, ImageWithAdditionals image) {
        myImage = image;
        this.tagClass = tagClass;
        String subStr = str;
        String tag = "";
        int pos;
        int pos2;
        Tag newTag;
        elementType = HTML_HEADER;
        // Each pass consumes one text run, one tag, or both from the front of subStr; the loop
        // ends when subStr is empty or no further open tag remains.
        while (subStr.length() > 0) {
            pos = getPositionOfNextOpenTag(subStr);
            // getPositionOfNextOpenTag skips close tags and ignores a '<' with no later '>', so
            // whatever is left is taken as plain text.
            if (pos == -1) {
                elements.add(new HTMLText(subStr.substring(0), tagClass));
                break;
            }
            if (pos > 0) {
                elements.add(new HTMLText(subStr.substring(0, pos), tagClass));
            }
            subStr = subStr.substring(pos);
            // getTagName reads up to the first '>' and ends the name at the first space, so "<font
            // face=x>" gives "font"; lower-casing makes the matching case-insensitive.
            tag = getTagName(subStr).toLowerCase();
            pos2 = 0;
            newTag = Tag.createTag(subStr);
            // Each container branch takes the content between the end of the open tag
            // (newTag.length) and pos2, the index of the matching close tag. For "<b>x</b>rest",
            // getPositionOfCloseTag returns 4: the open tag ends at 3, and "</b>" is found at
            // index 1 of the remainder.
            if ("b".equals(tag)) {
                elements.add(new HTMLBold(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("strong".equals(tag)) {
                elements.add(new HTMLBold(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("span".equals(tag)) {
                elements.add(new HTMLBold(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("ul".equals(tag)) {
                elements.add(new HTMLList(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("ol".equals(tag)) {
                elements.add(new HTMLList(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("br".equals(tag)) {
                elements.add(new HTMLBreak(null, newTag));
                // br has no content, so pos2 is set such that adding the close-tag length in the
                // skip below advances subStr exactly past the open tag.
                pos2 = newTag.length - newTag.closeTag.length();
            } else if ("hr".equals(tag)) {
                elements.add(new HTMLHR(null, newTag));
                pos2 = newTag.length - newTag.closeTag.length();
            } else if ("font".equals(tag)) {
                elements.add(new HTMLFont(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("i".equals(tag)) {
                elements.add(new HTMLItalic(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("h1".equals(tag)) {
                elements.add(new HTMLHeader(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("h2".equals(tag)) {
                elements.add(new HTMLHeader(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("h3".equals(tag)) {
                elements.add(new HTMLHeader(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("h4".equals(tag)) {
                elements.add(new HTMLHeader(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("h5".equals(tag)) {
                elements.add(new HTMLHeader(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("h6".equals(tag)) {
                elements.add(new HTMLHeader(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("div".equals(tag)) {
                // Created here so the nested div receives a non-null collector and its images land
                // in this div's object.
                if (myImage == null) myImage = new ImageWithAdditionals();
                elements.add(new HTMLDiv(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag, myImage));
            } else if ("img".equals(tag)) {
                pos2 = subStr.indexOf('>') - 5;
                // The attribute string of this div's own tag, not of the img tag, decides the
                // mode: when present, the image is collected into myImage instead of becoming an
                // HTMLImage child.
                String definedStyle = tagClass.attributeString;
                if (definedStyle != null) {
                    URL imageURL = null;
                    int imageWidth = Integer.MIN_VALUE;
                    int imageHeight = Integer.MIN_VALUE;
                    Hashtable map = newTag.attributes;
                    // src, width and height come from the img tag's parsed attributes. Width and
                    // height stay Integer.MIN_VALUE when absent, and an src that parseURL cannot
                    // map gives a null URL.
                    if (map.containsKey("src")) imageURL = parseURL(map.get("src").toString());
                    if (map.containsKey("width")) imageWidth = BasicObject.getInt(map.get("width").toString());
                    if (map.containsKey("height")) imageHeight = BasicObject.getInt(map.get("height").toString());
                    int posx = 0;
                    int posy = 0;
                    // The div's attribute string is split into name:value pairs on ';' and ':',
                    // and only margin-left and margin-top are used. So "margin-left: 20px;
                    // margin-top: 5" gives posx from "20" and posy from "5".
                    String[] styleValues = definedStyle.split(";");
                    for (String styleValue : styleValues) {
                        String[] values = styleValue.trim().split(":");
                        if ("margin-left".equals(values[0].trim()))
                            posx = getIntFromStringForStyle(values[1].trim());
                        else if ("margin-top".equals(values[0].trim()))
                            posy = getIntFromStringForStyle(values[1].trim());
                    }
                    // The first image becomes the main image. Later ones are placed as additional
                    // images at posx/posy. myImage is created here if no nested div created it yet.
                    if (myImage == null) myImage = new ImageWithAdditionals();
                    if (myImage != null) {
                        if (myImage.isMainImageUrlExists())
                            myImage.addAdditionalImage(imageURL, posx, posy, imageWidth, imageHeight);
                        else
                            myImage.addMainImage(imageURL, imageWidth, imageHeight);
                    }
                } else
                    elements.add(new HTMLImage(null, newTag));
            } else if ("table".equals(tag)) {
                // Border defaults to 1. A non-numeric border value keeps the default.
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
                // The border color and width strings are passed on unparsed, alongside the border
                // number worked out above.
                elements.add(new HTMLTable(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag, tableBorder, borderColor, width));
            } else if ("a".equals(tag)) {
                elements.add(new HTMLReferenz(subStr.substring(newTag.length, pos2 = getPositionOfCloseTag(subStr, newTag)), newTag));
            } else if ("p".equals(tag)) {
                // A p whose close-tag position comes back as -1 still adds an HTMLParagraph, with
                // null content.
                pos2 = getPositionOfCloseTag(subStr, newTag);
                if (pos2 != -1) {
                    elements.add(new HTMLParagraph(subStr.substring(newTag.length, pos2), newTag));
                } else {
                    elements.add(new HTMLParagraph(null, newTag));
                }
            } else {
                // An unrecognised tag is skipped together with its content up to the matching
                // close tag; nothing is added for it.
                pos2 = getPositionOfCloseTag(subStr, newTag);
            }
            // Resume after the close tag. If that point lies at or past the end, subStr becomes
            // empty and the loop ends instead of substring throwing.
            if ((pos2 + newTag.closeTag.length()) < subStr.length()) {
                subStr = subStr.substring(pos2 + newTag.closeTag.length());
            } else {
                subStr = subStr.substring(subStr.length());
            }
        }
    }

    /**
     * Parses a CSS-like length: the text before the first "px" is passed to BasicObject.getInt, so
     * "12px" parses "12"; without "px" the whole string is used.
     */
    public int getIntFromStringForStyle(String inString) {
        int pos = inString.indexOf("px");
        if (pos != -1) return BasicObject.getInt(inString.substring(0, pos));
        return BasicObject.getInt(inString);
    }

    /**
     * Diese Funktion macht aus einem PDT-Special URL eine java-URL.
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>logging
     * <BR><B>Internal functions: </B>none
     *
     * @param String inString Der PDT-Special URL.
     */
    public URL parseURL(String inString) {
        // Replaces every "%image_base%" and "%root_dir%" with the system properties
        // valsaza.image_base and valsaza.root_dir. An unset property is inserted as the
        // text "null".
        String outString = "";
        int pos;
        // Each pass copies the text up to the next marker and appends the property value. When no
        // marker remains, the rest is copied and i is set to the length to end the loop.
        for (int i = 0; i < inString.length(); i++) {
            pos = inString.indexOf("%image_base%", i);
            if (pos != -1) {
                outString = outString + inString.substring(i, pos);
                String dir = System.getProperty("valsaza.image_base");
                outString = outString + dir;
                // "%image_base%" is 12 characters long, so setting i to pos + 11 lets the loop's
                // i++ resume just after it.
                i = pos + 11;
            } else {
                outString = outString + inString.substring(i, inString.length());
                i = inString.length();
            }
        }
        inString = outString;
        outString = "";
        for (int i = 0; i < inString.length(); i++) {
            pos = inString.indexOf("%root_dir%", i);
            if (pos != -1) {
                outString = outString + inString.substring(i, pos);
                String dir = System.getProperty("valsaza.root_dir");
                outString = outString + dir;
                // "%root_dir%" is 10 characters, so pos + 9 plus the loop increment resumes right
                // after it. Because this pass runs second, a %root_dir% that comes from the
                // image_base value is still expanded.
                i = pos + 9;
            } else {
                outString = outString + inString.substring(i, inString.length());
                i = inString.length();
            }
        }
        if (outString.startsWith("archive:///") ||
                outString.startsWith("ARCHIVE:///") ||
                outString.startsWith("file:///") ||
                outString.startsWith("FILE:///")) {
            try {
                return new URL(outString);
            } catch (Exception ex) {
                // If the URL constructor throws, for example for a protocol with no registered
                // handler, the expanded string is logged and null is returned.
                BasicObject.logging("PrintReport", "parseURL", 4,
                        "Could not load URL = " + outString);
                ex.printStackTrace();
                return null;
            }
        } else
            return null;
    }

    /**
     * Methode um einen HTML Block als PDTReport auszugeben
     * <BR><B>System variables: </B>none
     * <BR><B>External functions: </B>none
     * <BR><B>Internal functions: </B>Alle vom Objektyp HTMLElement
     *
     * @param report StyleSheet2D Das report-Objekt
     */
    public void generateReport(StyleSheet2D report) {
        // A wrap mode of -1 leaves the report's current wrapping unchanged; any other value is set
        // before anything from this div is added.
        if (myImage != null) {
            if (myImage.getWrapMode() != -1) report.setCurrentWrapping(myImage.getWrapMode());
            // The main image is added before the children, so it comes ahead of the div's text in
            // the report; if no main image was collected, none is added.
            if (myImage.isMainImageUrlExists()) report.addImage(myImage.getImage());
        }
        // Children render in parse order, each writing directly into the same report.
        for (int i = 0; i < elements.size(); i++) {
            ((HTMLElement) elements.elementAt(i)).generateReport(report);
        }
    }
}
