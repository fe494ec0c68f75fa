/*
 * Parses the HTML of one table row into HTMLTableCell objects and wraps them in a TableRow.
 * createTableRow walks the row cell by cell, reading each td or th tag's attributes through
 * HTMLUtil.extractAttributes and its style attribute through MyCellStyle, and falls back to the
 * HTML_TABLE_TH or HTML_TABLE_TD defaults. It then strips the inline tags from the cell text,
 * turning some of them into font settings and CRLF line breaks. getImageIcon decides whether the
 * remaining text names an image, and parseText fills the %image_base% and %root_dir% placeholders
 * of an image path from system properties.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

import valsaza.basic.BasicObject;

/**
 * A Tablerow holds alls cells of a table.
 */

class TableRow  {
    /**
     * Cells in the order they appear in the row; header holds the flag left by createTableRow.
     */
    Vector<HTMLTableCell> cellsVector;
    boolean header = false;

    /**
     * Creates an instance of TableRow
     */
    public TableRow(Vector<HTMLTableCell> cellsVector, boolean header) {
        // The vector is kept by reference, so later changes to it by the caller show up in this
        // row.
        this.cellsVector = cellsVector;
        this.header = header;
    }

   /*
     * This method parse the html-Code and returns an object of TableRow
     *
     */
    public static TableRow createTableRow(String html, int height) {
        Vector<HTMLTableCell> cellsVector = new Vector();
        boolean headerflag = false;

        // Reused for every cell: it first holds the raw content and is then rebuilt as the text
        // left after tag stripping.
        String value = "";
        HashMap map;
        // Positions are searched in this lowercase copy but used to cut the original html, which
        // keeps attribute values and text in their own case; this only lines up while lowercasing
        // keeps the length unchanged.
        String intern = html.toLowerCase();
        // Each pass takes one cell and cuts both strings past its closing tag; once no opening td
        // or th is left, intern is emptied and the loop ends.
        while (intern.length() > 0) {
            int pos_td = intern.indexOf("<td");
            String tag = "td";
            // Whichever of td and th comes first is taken, so cells keep their order in the row.
            int pos_th = intern.indexOf("<th");
            if (pos_th != -1 && (pos_td == -1 || pos_th < pos_td)) {
                pos_td = pos_th;
                tag = "th";
                // Set once a th cell is found in this row.
                headerflag = true;
            }
            if (pos_td != -1) {
                HTMLTableCell cell = new HTMLTableCell();
                cell.setHeaderCell("th".equals(tag));
                // The end of the opening tag, so everything between "<" and this ">" is the tag
                // with its attributes.
                int pos_tde = intern.indexOf(">", pos_td + 1);
                // Content runs from the end of the opening tag up to the first matching closing
                // tag, or to the end of the text when there is none.
                int pos_endtd = intern.indexOf("</" + tag + ">");
                if (pos_endtd == -1) {
                    pos_endtd = intern.length();
                }
                value = html.substring(pos_tde + 1, pos_endtd);
                // The attribute text still starts with the tag name, for example "td width=30%"
                // from "<td width=30%>".
                String tagAttributes = html.substring(pos_td + 1, pos_tde);
                map = HTMLUtil.extractAttributes(tagAttributes, new String[]{"width", "height", "nowrap", "bgcolor", "colspan", "rowspan", "align", "valign", "row_border", "col_border", "style"});

                // A width that cannot be converted is ignored, leaving the cell's width as it was.
                if (map.get("width") != null)
                    try {
                        cell.setWidth(convertWidthToInt((String) map.get("width")));
                    } catch (Exception e) {
                    }
                if (map.get("height") != null) {
                    cell.setHeight(convertWidthToInt((String) map.get("height")));
                }
                if (map.get("nowrap") != null) {
                    // Wrapping is switched off only when the value is "true" after trimming and
                    // lowercasing.
                    if (((String) map.get("nowrap")).trim().toLowerCase().equals("true")) {
                        cell.setLineWrap(false);
                    }
                }
                // A non-zero row height from the caller overrides any height attribute read above.
                if (height != 0) {
                    cell.setHeight(height);
                }
                if (map.get("bgcolor") != null) {
                    String color = (String) map.get("bgcolor");
                    // Hex colour, for example "#FF8000" loses the "#" and splits into FF, 80, 00,
                    // giving Color(255,128,0); values shorter than six characters are skipped.
                    if (color.length() >= 6) {

                        if (color.startsWith("#")) {
                            color = color.substring(1);
                        }
                        int r = java.lang.Integer.valueOf(color.substring(0, 2), 16).intValue();
                        int g = java.lang.Integer.valueOf(color.substring(2, 4), 16).intValue();
                        int b = java.lang.Integer.valueOf(color.substring(4, 6), 16).intValue();
                        cell.setBackgroundColor(new Color(r, g, b));
                    }
                }
                // Span width is colspan and height is rowspan; a 1x1 default is made when the cell
                // has no span yet, so colspan=3 alone gives 3x1.
                if (map.get("rowspan") != null) {
                    java.awt.Dimension dim = cell.getSpan();
                    if (dim == null) {
                        dim = new java.awt.Dimension(1, 1);
                    }
                    dim.height = Integer.valueOf((String) map.get("rowspan")).intValue();
                    cell.setSpan(dim);
                }
                if (map.get("colspan") != null) {
                    java.awt.Dimension dim = cell.getSpan();
                    if (dim == null) {
                        dim = new java.awt.Dimension(1, 1);
                    }
                    dim.width = Integer.valueOf((String) map.get("colspan")).intValue();
                    cell.setSpan(dim);
                }
                // alignment flags: left 1, center 2, right 4, top 8, middle 16, bottom 32
                if (map.get("align") != null) {
                    // Values are compared case-sensitively after trimming; the flag is added to
                    // what the cell already holds, so align=right with valign=top adds 4 + 8 = 12.
                    String align = ((String) map.get("align")).trim();
                    if (align.equals("left")) {
                        cell.setAlignment(cell.getAlignment() + 1);
                    } else if (align.equals("right")) {
                        cell.setAlignment(cell.getAlignment() + 4);
                    } else if (align.equals("center")) {
                        cell.setAlignment(cell.getAlignment() + 2);
                    }
                }
                if (map.get("valign") != null) {
                    String valign = ((String) map.get("valign")).trim();
                    if (valign.equals("top")) {
                        cell.setAlignment(cell.getAlignment() + 8);
                    } else if (valign.equals("center") || valign.equals("middle")) {
                        cell.setAlignment(cell.getAlignment() + 16);
                    } else if (valign.equals("bottom")) {
                        cell.setAlignment(cell.getAlignment() + 32);
                    }
                }

                String row_border = (String) map.get("row_border");
                String col_border = (String) map.get("col_border");
                String style = (String) map.get("style");
                // An empty string from getStyleValue means the property is not set, which makes
                // each line below take the default from HTML_TABLE_TH or HTML_TABLE_TD.
                MyCellStyle myCellStyle = new MyCellStyle(style);

                if ("th".equals(tag)) {
                    cell.setFontName("".equals(myCellStyle.getStyleValue("font-family"))?HTML_TABLE_TH.getFont().getFamily():myCellStyle.getStyleValue("font-family"));
                    cell.setFontSize("".equals(myCellStyle.getStyleValue("font-size"))?HTML_TABLE_TH.getFont().getSize():BasicObject.getInt(myCellStyle.getStyleValue("font-size")));
                    cell.setStyle("".equals(myCellStyle.getStyleValue("font-weight"))?HTML_TABLE_TH.getFont().getStyle():getFontStyleID(myCellStyle.getStyleValue("font-weight")));
                    cell.setForegroundColor(HTML_TABLE_TH.getForeGroundColor());
                    // Explicit row_border or col_border attributes are mapped through
                    // PrintReport.getBorderType; otherwise the default bottom and right borders
                    // are used.
                    cell.setRowBorder(row_border != null ? PrintReport.getBorderType(row_border) : HTML_TABLE_TH.getBorderBottom());
                    cell.setColBorder(col_border != null ? PrintReport.getBorderType(col_border) : HTML_TABLE_TH.getBorderRight());
                } else if ("td".equals(tag)) {
                    cell.setFontName("".equals(myCellStyle.getStyleValue("font-family"))?HTML_TABLE_TD.getFont().getFamily():myCellStyle.getStyleValue("font-family"));
                    cell.setFontSize("".equals(myCellStyle.getStyleValue("font-size"))?HTML_TABLE_TD.getFont().getSize():BasicObject.getInt(myCellStyle.getStyleValue("font-size")));
                    cell.setStyle("".equals(myCellStyle.getStyleValue("font-weight"))?HTML_TABLE_TD.getFont().getStyle():getFontStyleID(myCellStyle.getStyleValue("font-weight")));
                    cell.setForegroundColor(HTML_TABLE_TD.getForeGroundColor());
                    cell.setRowBorder(row_border != null ? PrintReport.getBorderType(row_border) : HTML_TABLE_TD.getBorderBottom());
                    cell.setColBorder(col_border != null ? PrintReport.getBorderType(col_border) : HTML_TABLE_TD.getBorderRight());
                }
                // After splitting on "<", each token is a tag up to its ">" followed by text;
                // "a<b>x</b>" gives "a", "b>x" and "/b>", so tok becomes "b>" and temp "x".
                String[] tokens = value.split("<");
                value = "";
                boolean ahref = false;
                for (String tok : tokens) {
                    String temp = tok;
                    // A token without ">" (such as the text before the first tag) is kept whole as
                    // text.
                    int posBreak = tok.indexOf(">");
                    if (posBreak != -1) {
                        temp = tok.substring(tok.indexOf(">") + 1);
                        tok = tok.substring(0, tok.indexOf(">") + 1);
                    }
                    // The trimmed tag in its original case, kept so an img path is not lowercased.
                    String tagText = tok.trim();
                    tok = tok.toLowerCase().trim();

                    // Font size is added to 10, so size=2 gives 12; color sets the foreground the
                    // same way bgcolor sets the background.
                    if (posBreak != -1 && ((tok.startsWith("font ")) || (tok.equals("font>")))) {
                        map = HTMLUtil.extractAttributes(tok.substring(0, tok.indexOf(">")), new String[]{"size", "face", "color"});
                        if (map.get("size") != null) {
                            cell.setFontSize(10 + Integer.valueOf((String) map.get("size")).intValue());
                        }
                        if (map.get("face") != null) {
                            cell.setFontName((String) map.get("face"));
                        }
                        if (map.get("color") != null) {
                            String color = (String) map.get("color");
                            if (color.length() >= 6) {
                                if (color.startsWith("#")) {
                                    color = color.substring(1);
                                }
                                int r = java.lang.Integer.valueOf(color.substring(0, 2), 16).intValue();
                                int g = java.lang.Integer.valueOf(color.substring(2, 4), 16).intValue();
                                int b = java.lang.Integer.valueOf(color.substring(4, 6), 16).intValue();
                                cell.setForegroundColor(new Color(r, g, b));
                            }
                        }
                        value += temp;
                    } else if ((tok.indexOf("a href")) != -1) {
                        value += temp;
                    } else if ("/a>".equals(tok) || "/b>".equals(tok) || "/i>".equals(tok)) {
                        value += temp;
                    } else if ("i>".equals(tok)) {
                        // The bit is checked first so the style is raised only once; bold and
                        // italic apply to the whole cell, not just the marked text.
                        if (Font.ITALIC != (cell.getStyle() & Font.ITALIC)) {
                            cell.setStyle(cell.getStyle() + Font.ITALIC);
                        }
                        value += temp;
                    } else if ("b>".equals(tok)) {
                        if (Font.BOLD != (cell.getStyle() & Font.BOLD)) {
                            cell.setStyle(cell.getStyle() + Font.BOLD);
                        }
                        value += temp;
                    } else if ("strong>".equals(tok)) {
                        if (Font.BOLD != (cell.getStyle() & Font.BOLD)) {
                            cell.setStyle(cell.getStyle() + Font.BOLD);
                        }
                        value += temp;
                    } else if ("/strong>".equals(tok)) {
                        value += temp;
                    } else if (tok.startsWith("span")) {
                        if (Font.BOLD != (cell.getStyle() & Font.BOLD)) {
                            cell.setStyle(cell.getStyle() + Font.BOLD);
                        }
                        value += temp;
                    } else if ("/span>".equals(tok)) {
                        value += temp;
                    } else if ("p>".equals(tok)) {
                        // Paragraphs, line breaks and list items become CRLF line breaks; their
                        // closing tags add no break.
                        value += "\r\n" + temp;
                    } else if ("/p>".equals(tok)) {
                        value += temp;
                    } else if ("br>".equals(tok)) {
                        value += "\r\n" + temp;
                    } else if ("br/>".equals(tok)) {
                        value += "\r\n" + temp;
                    } else if ("/br>".equals(tok)) {

                    } else if ("/li>".equals(tok)) {
                    } else if ("li>".equals(tok)) {
                        value += "\r\n" + temp;
                    } else if ("/ul>".equals(tok)) {
                    } else if (posBreak != -1 && tok.startsWith("ul")) {
                    } else if ("/ol>".equals(tok)) {
                    } else if (posBreak != -1 && tok.startsWith("ol")) {
                    } else if ("/font>".equals(tok)) {
                        value += temp;
                    } else {
                        // Unknown tags are dropped, but an img tag is kept without its ">" so
                        // getImageIcon can read src, width and height; "<img src='a.png'>" becomes
                        // "img src='a.png'".
                        if (posBreak != -1 && tok.startsWith("img ")) {
                            value += tagText.substring(0, tagText.indexOf(">"));

                        }
                        value += temp;

                    }
                }

                // test for image
                ImageIcon img = getImageIcon(value);
                // An image found in the text replaces the text as the cell value.
                if (img != null)
                    cell.setValue(img);
                else
                    cell.setValue(value);

                // 5 is the length of "</td>" and "</th>"; Math.min stops the cut at the end when
                // no closing tag was found.
                intern = intern.substring(Math.min(pos_endtd + 5, intern.length()));
                html = html.substring(Math.min(pos_endtd + 5, html.length()));
                cellsVector.add(cell);
            } else {
                intern = "";
            }
        }
        // The header flag is true when at least one th cell appeared in this row.
        return new TableRow(cellsVector, headerflag);
    }

    /**
     * This method returns the id of font style
     * @param fontWeight the value of CSS definition
     * @return the font style
     */
    private static int getFontStyleID(String fontWeight) {
        // Anything else, including numeric weights such as "700", gives a plain font.
        if ("bold".equals(fontWeight)) {
            return Font.BOLD;
        } else if ("italic".equals(fontWeight)) {
            return Font.ITALIC;
        } else {
            return Font.PLAIN;
        }
    }

    /**
     * Convert the width.
     * @param width the orginal width e.g. "30%"
     * @return converted width.
     */
    private static int convertWidthToInt(String width) {
        if (width == null) {
            return 0;
        }
        // A percentage gives the number before "%": "30%" and "30 %" give 30; plain values go to
        // BasicObject.getInt.
        if ("100%".equals(width) || "100 %".equals(width)) {
            return 100;
        } else if (width.endsWith("%")) {
            int wp = BasicObject.getInt(width.substring(0, width.length() - 1).trim());
            return 100 * wp / 100;
        } else {
            return BasicObject.getInt(width);
        }
    }

    /**
     * True if the String is an ImageIcon. Return the ImageIcon
     *
     * @param inString
     * @return the ImageIcon
     */
    private static ImageIcon getImageIcon(String inString) {
        int width = 0, height = 0;

        String imagePath = "";
        // The text is split on spaces and each piece is checked for src, width or height.
        String[] arr = BasicObject.getStringArray(inString, " ");
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].toLowerCase().startsWith("src=")) {
                // Drops the first five characters ("src=" and the opening quote) and the last one
                // (the closing quote), so src="a.png" gives a.png before placeholders are filled.
                imagePath = parseText(arr[i].substring(5, arr[i].length() - 1));
            } else if (arr[i].toLowerCase().startsWith("width")) {
                // For example "width=120" splits into "width" and "120", giving 120; a piece
                // without "=" leaves the width at 0.
                String[] w = BasicObject.getStringArray(arr[i], "=");

                if (w.length > 1)
                    width = BasicObject.getInt(w[1]);
            } else if (arr[i].toLowerCase().startsWith("height")) {
                String[] h = BasicObject.getStringArray(arr[i], "=");

                if (h.length > 1)
                    height = BasicObject.getInt(h[1]);
            }
        }
        // Paths with these prefixes are loaded as URLs and can be scaled; any other path is
        // treated as a local file and never scaled.
        if (imagePath.startsWith("archive:///") || imagePath.startsWith("ARCHIVE:///") || imagePath.startsWith("file:///") || imagePath.startsWith("FILE:///")) {
            URL url = null;
            try {
                url = new URL(imagePath);
                if (url == null) {
                    return null;
                }
                // Scaling happens only when both width and height are positive; otherwise the
                // image keeps its own size.
                if (width > 0 && height > 0) {
                    ImageIcon icon = new ImageIcon(url, url.toString());
                    return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
                } else {
                    return new ImageIcon(url, url.toString());
                }
            } catch (Exception ex) {
                // Returning null makes createTableRow keep the text value instead of an image.
                ex.printStackTrace();
                return null;
            }
        } else {
            try {
                File image = new File(imagePath);
                // A path naming no existing file yields null, so the cell keeps its text.
                if (!image.exists()) {
                    return null;
                }
                ImageIcon icon = new ImageIcon(image.toURL());
                return icon;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Replace the wildcards of inString.
     * Implemented wildcards:
     * %root_dir%
     * %image_base%
     *
     * @param inString
     * @return the parsed String
     */
    public static String parseText(String inString) {
        // Two passes: %image_base% is replaced first, then %root_dir% in the result; with
        // valsaza.image_base set to "/img", "%image_base%/a.png" becomes "/img/a.png". An unset
        // property is appended as "null".
        String outString = "";
        for (int i = 0; i < inString.length(); i++) {
            int pos = inString.indexOf("%image_base%", i);
            if (pos != -1) {
                outString += inString.substring(i, pos);
                String dir = System.getProperty("valsaza.image_base");
                outString += dir;
                // pos + 11 plus the loop's i++ lands right after the 12-character placeholder.
                i = pos + 11;
            } else {
                outString += inString.substring(i, inString.length());
                i = inString.length();
            }
        }
        inString = outString;
        outString = "";
        // Runs on the output of the first pass, so a %root_dir% inside the image_base value is
        // expanded too.
        for (int i = 0; i < inString.length(); i++) {
            int pos = inString.indexOf("%root_dir%", i);
            if (pos != -1) {
                outString += inString.substring(i, pos);
                String dir = System.getProperty("valsaza.root_dir");
                outString += dir;
                // pos + 9 plus the loop's i++ skips the 10-character placeholder.
                i = pos + 9;
            } else {
                outString += inString.substring(i, inString.length());
                i = inString.length();
            }
        }
        return outString;
    } // END parseText()
}
