/*
 * Builds a scrollable multi-line text field for a mask from an XML description. addChild hands the
 * PROPERTIES and EVENTS children to processProperties and processEvents, which only store their
 * attributes in fields, then applies those fields to a text area, wraps it in a scroll pane and
 * passes both to the parent's drawChild. processValues, also reached through updateValue, later
 * sets visibility, focus and the text lines, and configured actions go to the parent mask through
 * throwAction. remove detaches everything and sets the components to null, so the other methods
 * need a preceding addChild.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.ValsaZa;

public class MemoObject extends DisplayObject implements ExternalTextChangeListener {

    JTextArea textArea;
    JScrollPane scrollpane;
    MouseAdapter mouseAdapter;
    KeyAdapter keyAdapter;
    FocusAdapter focusAdapter;
    /**
     * These three stay null unless a BACKGROUND or FONT element is read; addChild passes them to
     * the text area as they are.
     */
    Color color = null;
    Color font_color = null;
    Font font = null;
    String onShow = null;
    String onPost = null;
    String onHide = null;
    String onChange = null;
    /**
     * Empty means no tooltip, and addChild then skips setToolTipText.
     */
    String tooltip = "";
    String shortcutkey = null;
    String border = null;
    String transparent = null;
    String line = "0";
    /**
     * Kept as the raw attribute text and parsed with getInt in addChild; only a positive result
     * limits the length.
     */
    String maxlength = "0";
    String helplink = null;
    /**
     * Stays -1 unless a TAB element gives an order; it is passed to the parent's drawChild
     * together with the text area as the tab component.
     */
    int taborder = -1;
    /**
     * These four hold raw status attributes. Wrapping is on unless the value is "no", while
     * read-only and select-all act only on "yes", so the empty defaults mean wrapping on, editable
     * and nothing selected.
     */
    String wordwrap = "";
    String linewrap = "";
    String textselect = "";
    String readonly = "";
    /**
     * Defaults to a light gray one-pixel line; a BORDER element may replace it, and focusLost puts
     * the current one back after the thick focus border.
     */
    Border borderObj = new javax.swing.border.LineBorder(Color.lightGray, 1);

    /**
     * Creates a new instance of MemoObject
     *
     * @param parent Das Objekt, in dem sich das aktuelle Objekt befindet.
     * @param topFrame Der übergeordnete Hauptcontainer.
     */
    public MemoObject(DisplayObject parent, MainContainerInterface topFrame) {
        super(parent, topFrame);
    }

    /**
     * Implementation of the DisplayObject interface...
     * <BR>Reads properties and events, sets up the listeners, colors, font and
     * wrapping of the text area and adds it inside a scroll pane to the parent.
     */
    public void addChild(Node xmlElement, Node values) {

        // Only an element can carry PROPERTIES and EVENTS children; any other node leaves the
        // field untouched.
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        // A repeated call keeps the components obtained before instead of asking for new ones.
        if (textArea == null) {
            textArea = this.getJTextArea();
        }
        if (scrollpane == null) {
            scrollpane = this.getJScrollPane();
        }

        NodeList nodes = xmlElement.getChildNodes();
        Node c;
        for (int i = 0; i < nodes.getLength(); i++) {
            c = nodes.item(i);

            // Children are read in document order, so a later PROPERTIES or EVENTS element
            // overwrites values of an earlier one, and other names are ignored. All of them are
            // read before anything is applied below.
            if (c.getNodeType() == Node.ELEMENT_NODE) {

                if ("PROPERTIES".equals(((Element) c).getNodeName())) {
                    processProperties(c);
                } else if ("EVENTS".equals(((Element) c).getNodeName())) {
                    processEvents(c);
                }
            }
        }


        // onChange is read when the event fires, not when the listener is built. It fires on every
        // key release, including keys that leave the text unchanged. A repeated addChild first
        // takes off the listeners of the previous one.
        textArea.removeKeyListener(keyAdapter);
        keyAdapter = new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                if (onChange != null) {
                    ((MaskObject) parent).throwAction(onChange);
                }
            }
        };
        textArea.addKeyListener(keyAdapter);

        // On the first call the adapter fields are still null, which the remove methods of
        // Component accept without doing anything.
        textArea.removeMouseListener(mouseAdapter);
        mouseAdapter = new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                // The point is copied before conversion so the event's own point stays in
                // text-area coordinates. The screen position is recorded for every press, before
                // any button test.
                Point p = new Point(e.getPoint());
                SwingUtilities.convertPointToScreen(p, textArea);
                topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // Ctrl plus left click fires the help action named by the HELP element, if one
                    // was given.
                    if (e.isControlDown()) {
                        if (helplink != null) {
                            ((MaskObject) parent).throwHelpAction(helplink);
                        }
                    }
                }
                // The virtual keyboard opens for a press with any button, including the help
                // click. It opens only on an editable, enabled, visible area and only when the
                // system property valsaza.virtual_keyboard is "1"; the property defaults to "0".
                if (textArea.isEnabled() && textArea.isVisible() && textArea.isEditable()) {
                    if ("1".equals(System.getProperty("valsaza.virtual_keyboard", "0"))) {
                        ValsaZa.jFrame.showVirtualKeyboard_Textarea(MemoObject.this);
                    }
                }
            }
        };
        textArea.addMouseListener(mouseAdapter);

        textArea.removeFocusListener(focusAdapter);
        focusAdapter = new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                // A 3-pixel black border marks focus on an enabled, visible area; focusLost
                // restores borderObj without that test.
                if (textArea.isEnabled() && textArea.isVisible()) {
                    scrollpane.setBorder(BorderFactory.createLineBorder(Color.black, 3));
                }
            }

            public void focusLost(FocusEvent e) {
                scrollpane.setBorder(borderObj);
            }
        };
        textArea.addFocusListener(focusAdapter);

        // Only "yes" changes opacity, and nothing here makes the area opaque again.
        if ("yes".equals(transparent)) {
            textArea.setOpaque(false);
        }
        textArea.setForeground(font_color);
        textArea.setFont(font);
        textArea.setBackground(color);
        if(!tooltip.equals("")){
            textArea.setToolTipText(tooltip);
        }
        textArea.setAutoscrolls(true);
        // Any value but "no", including the empty default, turns wrapping on. For example, a
        // LINE_WRAP status of "no" with no WORD_WRAP element gives no line wrap while word-style
        // wrapping is still set.
        if("no".equals(linewrap)) {
            textArea.setLineWrap(false);
        } else
            textArea.setLineWrap(true);
        if("no".equals(wordwrap)) {
            textArea.setWrapStyleWord(false);
        } else
            textArea.setWrapStyleWord(true);
        // Editing is only ever turned off here; a VISIBLE_STATUS of "enabled" in processValues
        // makes the area editable again.
        if(readonly.equals("yes")) {
            textArea.setEditable(false);
        }
        if(textselect.equals("yes")) {
            textArea.selectAll();
        }
        textArea.setCaretPosition(0);

        // A positive MAX_LENGTH installs StringDocument_Memo with that limit. setDocument replaces
        // the text model, so text already in the area is not carried over.
        if (getInt(maxlength) > 0) {
            textArea.setDocument(new StringDocument_Memo(textArea, getInt(maxlength)));
        }

        // The scroll pane gets the stored border and a preferred size equal to SIZE. It is placed
        // at POSITION with the same size through ResizableXYConstraints.
        scrollpane.getViewport().add(textArea);
        scrollpane.setBorder(borderObj);
        scrollpane.setPreferredSize(new Dimension(width, height));
        parent.drawChild(scrollpane, new ResizableXYConstraints(x, y, width, height), textArea, taborder);
    }

    public String getText() {
        return textArea.getText();
    }

    /**
     * Called with text from outside the field, it replaces the whole text and fires onChange once.
     * A failure is printed, and the virtual keyboard is hidden in either case because that call
     * sits outside the try.
     */
    public void textChanged(String text) {
        try {
            textArea.setText(text);
            if (onChange != null) {
                ((MaskObject) parent).throwAction(onChange);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ValsaZa.jFrame.hideVirtualKeyboard();
    }

    /**
     * Keeps the action attribute of ONPOST, ONHIDE, ONSHOW and ONCHANGE children, and a repeated
     * name overwrites the earlier one. An element whose action attribute is missing still sets its
     * field, to the empty string that DOM getAttribute returns.
     */
    public void processEvents(Node xmlElement) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        NodeList nodes = xmlElement.getChildNodes();
        Node c;
        for (int i = 0; i < nodes.getLength(); i++) {
            c = nodes.item(i);

            if (c.getNodeType() == Node.ELEMENT_NODE) {

                if ("ONPOST".equals(((Element) c).getNodeName())) {
                    onPost = ((Element) c).getAttribute("action");
                } else if ("ONHIDE".equals(((Element) c).getNodeName())) {
                    onHide = ((Element) c).getAttribute("action");
                } else if ("ONSHOW".equals(((Element) c).getNodeName())) {
                    onShow = ((Element) c).getAttribute("action");
                } else if ("ONCHANGE".equals(((Element) c).getNodeName())) {
                    onChange = ((Element) c).getAttribute("action");
                }
            }
        }
    }

    /**
     * Processes the properties of a memo field.
     *
     * @param xmlElement Der XML Node, welcher die Daten enthält.
     */
    public void processProperties(Node xmlElement) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        NodeList nodes = xmlElement.getChildNodes();
        Node c;
        for (int i = 0; i < nodes.getLength(); i++) {
            c = nodes.item(i);

            if (c.getNodeType() == Node.ELEMENT_NODE) {
                // Each recognised element stores its attributes in a field. A name that appears
                // twice keeps the last value, and unknown names are skipped.
                if ("POSITION".equals(((Element) c).getNodeName())) {
                    // Position des Elements
                    x = getInt(((Element) c).getAttribute("left"));
                    y = getInt(((Element) c).getAttribute("top"));
                } else if ("SIZE".equals(((Element) c).getNodeName())) {
                    // Elementgroesse
                    width = getInt(((Element) c).getAttribute("width"));
                    height = getInt(((Element) c).getAttribute("height"));
                } else if ("CAPTION".equals(((Element) c).getNodeName())) {
                    // Text auf dem Element
                    caption = parseForTurkish(((Element) c).getAttribute("caption"));
                } else if ("FONT".equals(((Element) c).getNodeName())) {
                    // Font des Elementes
                    String font_type = ((Element) c).getAttribute("type");
                    String style = ((Element) c).getAttribute("style");
                    int font_size = getInt(((Element) c).getAttribute("size"));

                    // 0 equals Font.PLAIN, so a style other than bold, italic or normal, for
                    // example "bold italic", gives a plain font.
                    int font_style = 0;

                    // Stile umwandeln
                    if ("bold".equals(style)) {
                        font_style = Font.BOLD;
                    } else if ("italic".equals(style)) {
                        font_style = Font.ITALIC;
                    } else if ("normal".equals(style)) {
                        font_style = Font.PLAIN;
                    }

                    font = new Font(font_type, font_style, font_size);
                    StyleSheet stylesheet = new StyleSheet();
                    // The color attribute is written without "#"; for example "FF0000" becomes
                    // "#FF0000", which StyleSheet reads as red.
                    font_color = stylesheet.stringToColor("#" + ((Element) c).getAttribute("color"));
                } else if ("BACKGROUND".equals(((Element) c).getNodeName())) {
                    StyleSheet stylesheet = new StyleSheet();
                    color = stylesheet.stringToColor("#" + ((Element) c).getAttribute("color"));
                } else if ("TOOLTIP".equals(((Element) c).getNodeName())) {
                    // Tooltip des Elements
                    tooltip = parseForTurkish(((Element) c).getAttribute("text"));
                } else if ("TAB".equals(((Element) c).getNodeName())) {
                    // Tabreihenfolge des Elements
                    taborder = getInt(((Element) c).getAttribute("order"));
                } else if ("SHORTCUT".equals(((Element) c).getNodeName())) {
                    shortcutkey = ((Element) c).getAttribute("key");
                } else if ("BORDER".equals(((Element) c).getNodeName())) {
                    border = ((Element) c).getAttribute("style");
                    line = ((Element) c).getAttribute("linesize");
                    // "none" gives a zero-width border and three other styles select custom
                    // borders. Any other style keeps the current borderObj, which is the light
                    // gray line by default. The linesize attribute is only stored in line.
                    if ("none".equals(border)) {
                        borderObj = new EmptyBorder(0, 0, 0, 0);
                    } else if ("special_etched".equals(border)) {
                        borderObj = new SpecialEtchedBorder();
                    } else if ("half_etched".equals(border)) {
                        borderObj = new HalfEtchedBorder();
                    } else if ("icon".equals(border)) {
                        borderObj = new IconBorder();
                    }
                } else if ("TRANSPARENT".equals(((Element) c).getNodeName())) {
                    transparent = ((Element) c).getAttribute("status");
                } else if ("HELP".equals(((Element) c).getNodeName())) {
                    helplink = ((Element) c).getAttribute("name");
                } else if ("MAX_LENGTH".equals(((Element) c).getNodeName())) {
                    maxlength = ((Element) c).getAttribute("length");
                } else if ("WORD_WRAP".equals(((Element) c).getNodeName())) {
                    wordwrap = ((Element) c).getAttribute("status");
                } else if ("LINE_WRAP".equals(((Element) c).getNodeName())) {
                    linewrap = ((Element) c).getAttribute("status");
                } else if ("TEXT_SELECT".equals(((Element) c).getNodeName())) {
                    textselect = ((Element) c).getAttribute("status");
                } else if ("READ_ONLY".equals(((Element) c).getNodeName())) {
                    readonly = ((Element) c).getAttribute("status");
                }
            }
        }
    }

    public void processValues(Node values) {
        Node value;

        // The VALUE node is keyed by the nearest ancestor that is a MaskObject or
        // MaskControlObject. The search starts with the direct parent, so such an ancestor must
        // exist.
        DisplayObject tempparent = parent;
        while (!(tempparent instanceof MaskObject) && !(tempparent instanceof MaskControlObject)) {
            tempparent = tempparent.parent;
        }
        // getNode is asked for the VALUE element matching that mask instance and this control's
        // instanceName; null means there is nothing to apply.
        value = getNode(values, "VALUE",
                "mask_instance", tempparent.instanceName,
                "control", instanceName);

        if (value == null) {
            return;
        }
        if (value.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        NodeList nodes = value.getChildNodes();
        Node c;
        for (int i = 0; i < nodes.getLength(); i++) {
            c = nodes.item(i);

            if (c.getNodeType() == Node.ELEMENT_NODE) {
                // "disabled" keeps the field visible but read-only and fires onHide. "enabled"
                // shows it editable and fires onShow. "hidden" hides the scroll pane, with the
                // area inside it, and fires onHide. Other statuses change nothing.
                if ("VISIBLE_STATUS".equals(((Element) c).getNodeName())) {
                    String str = ((Element) c).getAttribute("status");
                    // sichtbarkeit des Elementes
                    if ("disabled".equals(str)) {
                        scrollpane.setVisible(true);
                        textArea.setEditable(false);
                        if (onHide != null) {
                            ((MaskObject) parent).throwAction(onHide);
                        }
                    } else if ("enabled".equals(str)) {
                        scrollpane.setVisible(true);
                        textArea.setVisible(true);
                        textArea.setEditable(true);
                        if (onShow != null) {
                            ((MaskObject) parent).throwAction(onShow);
                        }
                    } else if ("hidden".equals(str)) {
                        scrollpane.setVisible(false);
                        if (onHide != null) {
                            ((MaskObject) parent).throwAction(onHide);
                        }
                    }
                } else if ("HAS_FOCUS".equals(((Element) c).getNodeName())) {
                    String str = ((Element) c).getAttribute("status");
                    if ("yes".equals(str)) {
                        textArea.requestFocus();
                    }
                } else if ("LINES".equals(((Element) c).getNodeName())) {
                    // LINES replaces the whole text. The child node values of each LINE element
                    // are joined and followed by a newline, so LINEs "a" and "b" give a, newline,
                    // b, newline. Children other than LINE are skipped.
                    textArea.setText("");
                    NodeList lineList = ((Element) c).getChildNodes();
                    for (int j = 0; j < lineList.getLength(); j++) {
                        Node lineNode = lineList.item(j);
                        if (lineNode.getNodeType() == Node.ELEMENT_NODE) {
                            if ("LINE".equals(((Element) lineNode).getNodeName())) {
                                StringBuffer buffer = new StringBuffer();
                                NodeList textNodes = ((Element) lineNode).getChildNodes();
                                for (int k = 0; k < textNodes.getLength(); k++) {
                                    buffer.append(textNodes.item(k).getNodeValue());
                                }
                                textArea.append(new String(buffer) + '\n');
                            }
                        }
                    }
                    // The caret goes back to the start so the first line is shown after loading.
                    textArea.setCaretPosition(0);
                }
            }
        }
    }

    /**
     * Overrides the drawChild method from DisplayObject interface. Here
     * intentionally left blank.
     */
    public void drawChild(Component comp, Object constr, Component tabComponent, int tabNr) {
    }

    /**
     * Returns the empty string rather than null.
     */
    public String getValue() {
        if (textArea.getText() == null) {
            return "";
        }
        return textArea.getText();
    }

    public void removeChild(Component comp) {
    }

    /**
     * Teardown takes the scroll pane off the parent, drops children and listeners, and unhooks the
     * area from the viewport. It then hands both components back through returnJTextArea and
     * returnJScrollPane and sets the fields to null, so a later addChild obtains new components
     * instead of reusing the returned ones.
     */
    public void remove() {
        parent.removeChild(scrollpane);
        removeChildren();
        textArea.removeMouseListener(mouseAdapter);
        textArea.removeKeyListener(keyAdapter);
        textArea.removeFocusListener(focusAdapter);
        scrollpane.getViewport().remove(textArea);
        returnJTextArea(textArea);
        returnJScrollPane(scrollpane);
        textArea = null;
        scrollpane = null;
        mouseAdapter = null;
        keyAdapter = null;
        focusAdapter = null;
    }

    /**
     * Every call re-applies the visibility, focus and lines that the VALUE node contains and fires
     * the show or hide action again.
     */
    public void updateValue(Node values) {
        processValues(values);
    }

}
