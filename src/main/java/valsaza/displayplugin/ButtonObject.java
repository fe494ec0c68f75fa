/*
 * Builds a Swing button from an XML control description and keeps it in step with later value
 * updates. addChild gets a button from getJButton first. It then lets processProperties and
 * processEvents fill the fields from the PROPERTIES and EVENTS children, applies those fields,
 * attaches listeners and hands the button to the parent with drawChild. updateValue passes a
 * values tree to processValues, which finds this control's VALUE node and changes focus, text,
 * tooltip, visibility or icon. remove detaches the listeners, resets the button and returns it
 * with returnJButton, so any method touching the button only works between addChild and remove.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;

import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

/**
 * Most fields hold settings parsed from XML; addChild applies them to the button once the whole
 * description has been read.
 */
public class ButtonObject extends DisplayObject {
    KeyAdapter keyAdapter; // listener wird beim remove wieder vom Button
    // geloescht
    MouseAdapter mouseAdapter;
    FocusAdapter focusAdapter;
    /**
     * Set in addChild and set back to null in remove; every method that uses it needs addChild to
     * have run first.
     */
    JButton button;
    URL url;
    File file;
    /**
     * Null unless a BACKGROUND element or set_BackGroundColor sets it; addChild passes it to
     * setBackground even when null.
     */
    Color color = null;
    Color font_color = null;
    Color invertedFont_color = null;
    Font font = null;
    Font invertedFont = null;
    /**
     * Time in milliseconds of the last accepted mouse click, used by the 250 ms guard in
     * mouseReleased.
     */
    long lastMouseClick = 0;
    /**
     * Action names from the EVENTS element; each stays null when its event element is absent, and
     * the handlers check for null before throwing an action.
     */
    String onShow = null;
    String onPost = null;
    String onHide = null;
    String onKey = null;
    String onClick = null;
    /**
     * An empty string means no tooltip; addChild may replace it with the caption when the caption
     * does not fit.
     */
    String tooltip = "";
    String status = "";
    String shortcutkey = "";
    /**
     * Only "none" is checked; it selects an empty, unpainted border, and every other value, null
     * included, gets a LineBorder.
     */
    String border = null;
    String transparent = null;
    String line = "0";
    String data = "";
    String location = "";
    String helplink = null;
    String align = "";
    /**
     * Remains -1 when no TAB element is given and is passed as the tab index to the parent's
     * drawChild.
     */
    int taborder = -1;
    Color invertedColor = null;

    public ButtonObject(DisplayObject parent, MainContainerInterface topFrame) {
        super(parent, topFrame);
    }

    @Override
    public void addChild(Node xmlElement, Node values) {
        // Text, comment and other non-element nodes are ignored.
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
            return;

        // The button must exist before the properties loop, because the IMAGE branch of
        // processProperties sets the icon on it directly.
        if (button == null)
            button = getJButton();

        NodeList nodes = xmlElement.getChildNodes();

        // Only PROPERTIES and EVENTS children are read; if either appears twice, its later entries
        // overwrite the earlier ones.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node childNode = nodes.item(i);

            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if ("PROPERTIES".equals(((Element) childNode).getNodeName())) {
                    processProperties(childNode); // Element
                } else if ("EVENTS".equals(((Element) childNode).getNodeName())) {
                    processEvents(childNode); // Element
                }
            }
        }

        // Only the value "yes" makes the button see-through; any other status leaves it opaque.
        if ("yes".equals(transparent)) {
            button.setOpaque(false);
            button.setContentAreaFilled(false);
        }

        if ("none".equals(border)) {
            button.setBorder(new EmptyBorder(2, 5, 2, 5));
            button.setBorderPainted(false);
        } else {
            button.setBorder(new LineBorder(2, 5, 2, 5));
        }

        // Any other value, including the empty default, leaves the button's current horizontal
        // alignment.
        if ("left".equals(align)) {
            button.setHorizontalAlignment(SwingConstants.LEFT);
        } else if ("middle".equals(align)) {
            button.setHorizontalAlignment(SwingConstants.CENTER);
        } else if ("right".equals(align)) {
            button.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        button.setText(caption);
        // font, color and font_color stay null when no FONT or BACKGROUND element was given, and
        // are passed on as null.
        button.setFont(font);
        button.setBackground(color);
        button.setForeground(font_color);

        // With no explicit tooltip (and a FONT to measure with), a caption wider than the button minus 30 pixels becomes the
        // tooltip, so cut-off text can still be read. Example: width 100 and a caption 75 px wide
        // gives 75 > 70, so the tooltip is set.
        if ("".equals(tooltip) && caption != null && font != null) {
            int pixellength = SwingUtilities.computeStringWidth(button.getFontMetrics(button.getFont()),
                    button.getText());
            if (pixellength > width - 30)
                tooltip = caption;
        }

        // The tooltip is shown only if the system property enableButtonTooltip, which defaults to
        // "true", passes getBool.
        if (!"".equals(tooltip) && getBool(System.getProperty("enableButtonTooltip", "true")))
            button.setToolTipText(tooltip);

        // Only the first character becomes the mnemonic; for example, a key of "Save" gives 'S'.
        if (!shortcutkey.equals(""))
            button.setMnemonic(shortcutkey.charAt(0));

        // Both the actual and the preferred size come from the SIZE element, so the layout keeps
        // the configured dimensions.
        button.setSize(new Dimension(width, height));
        button.setPreferredSize(new Dimension(width, height));

        // scaleFont is given the configured font whenever an ancestor, or the button itself, is
        // resized or shown.
        button.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            @Override
            public void ancestorResized(HierarchyEvent e) {
                ButtonObject.scaleFont(button, font);
            }
        });

        button.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e){
                ButtonObject.scaleFont(button, font);
            }
            @Override
            public void componentResized(ComponentEvent e) {
                ButtonObject.scaleFont(button, font);
            }
        });

        // Only fires while the button is enabled. Left and Up move focus back and Right and Down
        // move it forward. Enter runs the ONCLICK interceptor and throws the onKey action, but not
        // onClick.
        keyAdapter = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (button.isEnabled()) {
                    if ((e.getKeyCode() == KeyEvent.VK_LEFT) || (e.getKeyCode() == KeyEvent.VK_UP))
                        FocusManager.getCurrentManager().focusPreviousComponent(button);
                    else if ((e.getKeyCode() == KeyEvent.VK_RIGHT) || (e.getKeyCode() == KeyEvent.VK_DOWN))
                        FocusManager.getCurrentManager().focusNextComponent(button);
                    if (e.getKeyChar() == '\n') {
                        startEventInterceptorFunction("ONCLICK");
                    }
                    if (onKey != null) {
                        if (e.getKeyChar() == '\n') {
                            ((MaskObject) parent).throwAction(onKey);
                        }
                    }
                }
            }
        };
        // Press events are consumed, so the action is decided on release alone.
        mouseAdapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                e.consume(); // prevent double reaction on same event
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Releases that belong to double or multiple clicks are consumed and trigger
                // nothing.
                if (e.getClickCount() > 1)
                    e.consume(); // prevent double reaction on same event
                else {
                    // Clicks within 250 ms of the last accepted one are dropped. For example, with
                    // an accepted click at 1000 ms, a release at 1100 ms is ignored and one at
                    // 1300 ms is accepted. The timestamp moves only when a click is accepted.
                    if ((System.currentTimeMillis() - lastMouseClick) > 250) {
                        lastMouseClick = System.currentTimeMillis();
                        // The click point is turned into screen coordinates and stored on the root
                        // pane before any action is thrown.
                        Point p = new Point(e.getPoint());
                        SwingUtilities.convertPointToScreen(p, button);
                        topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);
                        // A Ctrl+left click with a help link throws the help action even when the
                        // button is disabled. A plain left click on an enabled button runs the
                        // ONCLICK interceptor and, if onClick is set, logs a user UI event and
                        // throws that action.
                        if (SwingUtilities.isLeftMouseButton(e) && e.isControlDown() && helplink != null)
                            ((MaskObject) parent).throwHelpAction(helplink);
                        else if (button.isEnabled() && SwingUtilities.isLeftMouseButton(e) && !e.isControlDown()) {
                            // there are cases without event handler ONCLICK
                            startEventInterceptorFunction("ONCLICK");
                            if (onClick != null) {
                                WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "mouseReleased"
                                        , "instance=" + instanceName + " caption=" + button.getText()
                                );
                                ((MaskObject) parent).throwAction(onClick);
                            }
                        }
                    }
                }
            }
        };

        // The same adapter instances are kept in fields so that remove can detach exactly these
        // listeners from the pooled button.
        button.addKeyListener(keyAdapter);
        button.addMouseListener(mouseAdapter);
        button.addFocusListener(focusAdapter);
        // Registration with the parent comes last, after the button's text, size, borders and
        // listeners are fully set up.
        parent.drawChild(button, new ResizableXYConstraints(x, y, width, height), button, taborder);
    }

    /**
     * Stores the action attribute of each known event element; a repeated element overwrites the
     * earlier value and unknown elements are ignored.
     */
    public void processEvents(Node xmlElement) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
            return;

        NodeList nodes = xmlElement.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            Node childNode = nodes.item(i);

            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if ("ONPOST".equals(((Element) childNode).getNodeName())) {
                    onPost = ((Element) childNode).getAttribute("action");
                } else if ("ONHIDE".equals(((Element) childNode).getNodeName())) {
                    onHide = ((Element) childNode).getAttribute("action");
                } else if ("ONSHOW".equals(((Element) childNode).getNodeName())) {
                    onShow = ((Element) childNode).getAttribute("action");
                } else if ("ONKEY".equals(((Element) childNode).getNodeName())) {
                    onKey = ((Element) childNode).getAttribute("action");
                } else if ("ONCLICK".equals(((Element) childNode).getNodeName())) {
                    onClick = ((Element) childNode).getAttribute("action");
                }
            }
        }
    }

    /**
     * Reads each known property element into fields; unknown elements are skipped and a repeated
     * element overwrites the earlier value. IMAGE alone acts on the button at once, which is why
     * addChild creates the button first.
     */
    public void processProperties(Node xmlElement) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
            return;

        NodeList nodes = xmlElement.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            Node childNode = nodes.item(i);

            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if ("POSITION".equals(((Element) childNode).getNodeName())) {
                    x = getInt(((Element) childNode).getAttribute("left"));
                    y = getInt(((Element) childNode).getAttribute("top"));
                } else if ("SIZE".equals(((Element) childNode).getNodeName())) {
                    width = getInt(((Element) childNode).getAttribute("width"));
                    height = getInt(((Element) childNode).getAttribute("height"));
                } else if ("CAPTION".equals(((Element) childNode).getNodeName())) {
                    // The caption is passed through parseForTurkish here, unlike the TEXT value in
                    // processValues, which is used as is.
                    caption = parseForTurkish(((Element) childNode).getAttribute("caption"));
                } else if ("FONT".equals(((Element) childNode).getNodeName())) {
                    String font_type = ((Element) childNode).getAttribute("type");

                    String style = ((Element) childNode).getAttribute("style");
                    int font_size = getInt(((Element) childNode).getAttribute("size"));
                    // Styles other than "bold" or "italic", including a missing style, give a
                    // plain font.
                    int font_style = Font.PLAIN;

                    if ("bold".equals(style))
                        font_style = Font.BOLD;
                    else if ("italic".equals(style))
                        font_style = Font.ITALIC;
                    else if ("normal".equals(style))
                        font_style = Font.PLAIN;

                    font = new Font(font_type, font_style, font_size);

                    StyleSheet stylesheet = new StyleSheet();
                    // The color attribute is taken as hex without '#', so "FF0000" becomes
                    // "#FF0000" before StyleSheet.stringToColor converts it.
                    font_color = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
                    invertedFont_color = Color.white;
                } else if ("BACKGROUND".equals(((Element) childNode).getNodeName())) {
                    // The element's attributes are not read; the background comes from the
                    // look-and-feel keys Button.background and Button.select.
                    color = UIManager.getColor("Button.background");
                    invertedColor = UIManager.getColor("Button.select");
                } else if ("TOOLTIP".equals(((Element) childNode).getNodeName())) {
                    tooltip = parseForTurkish(((Element) childNode).getAttribute("text"));
                } else if ("TAB".equals(((Element) childNode).getNodeName())) {
                    taborder = getInt(((Element) childNode).getAttribute("order"));
                } else if ("SHORTCUT".equals(((Element) childNode).getNodeName())) {
                    shortcutkey = ((Element) childNode).getAttribute("key");
                } else if ("BORDER".equals(((Element) childNode).getNodeName())) {
                    border = ((Element) childNode).getAttribute("style");
                    line = ((Element) childNode).getAttribute("linesize");
                                    } else if ("TRANSPARENT".equals(((Element) childNode).getNodeName())) {
                    transparent = ((Element) childNode).getAttribute("status");
                } else if ("HELP".equals(((Element) childNode).getNodeName())) {
                    helplink = ((Element) childNode).getAttribute("name");
                } else if ("ALIGN".equals(((Element) childNode).getNodeName())) {
                    align = ((Element) childNode).getAttribute("type");
                } else if ("IMAGE".equals(((Element) childNode).getNodeName())) {
                    location = ((Element) childNode).getAttribute("location");
                    data = ((Element) childNode).getAttribute("url");
                    // An icon is loaded only for a non-empty url whose location is "uri". Any
                    // exception is logged as a warning and the button stays without an icon.
                    if (data != null && !"".equals(data)) {
                        try {
                            if ("uri".equals(location)) {
                                url = new URL(prepareURL(data));
                                if (url != null) {
                                    button.setIcon(new ImageIcon(url, url.toString()));
                                }
                            }
                        } catch (Exception ex) {
                            WOWGroupLogger.logWarning(LogLevel.User,ModuleEnum.BasicSystem,getClass(),"processProperties"
                            		,"could not load image! location="+location+" data="+data
                            		);
                        }
                    }
                }
            }
        }
    }

    /**
     * A button has no child components, so drawing and removing children does nothing.
     */
    @Override
    public void drawChild(Component comp, Object constr, Component tabComp, int tabindex) {
    }

    /**
     * Returns null: the button reports no value of its own.
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void removeChild(Component comp) {
    }

    /**
     * Order matters. The button is first taken off the parent and its children removed. Its
     * enabled state and alignment are then reset so the returned button starts in a default state.
     * Finally the stored listeners and the icon are removed before the button goes back through
     * returnJButton. The fields are then nulled.
     */
    @Override
    public void remove() {
        parent.removeChild(button);
        removeChildren();
        button.setEnabled(true);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.removeKeyListener(keyAdapter);
        button.removeMouseListener(mouseAdapter);
        button.removeFocusListener(focusAdapter);
        button.removeAll();
        button.setIcon(null);
        returnJButton(button);
        button = null;
        keyAdapter = null;
        mouseAdapter = null;
        focusAdapter = null;
    }

    @Override
    public void updateValue(Node values) {
        processValues(values);
    }

    public void processValues(Node values) {
        // Walks up to the nearest MaskObject or MaskControlObject; an ancestor of one of these
        // types must exist. Its instanceName and this control's instanceName together select the
        // VALUE node.
        DisplayObject tempparent = parent;
        while(!(tempparent instanceof MaskObject) && !(tempparent instanceof MaskControlObject))
        	tempparent = tempparent.parent;
        Node valueNode = getNode(values, "VALUE", "mask_instance", tempparent.instanceName, "control",
                instanceName);

        // When no matching VALUE node exists, nothing on the button changes.
        if (valueNode != null) {
            // Loop over Child Elements
            if (valueNode.getNodeType() != Node.ELEMENT_NODE)
                return;

            NodeList nodes = valueNode.getChildNodes();

            for (int i = 0; i < nodes.getLength(); i++) {
                Node childNode = nodes.item(i);

                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    if ("HAS_FOCUS".equals(((Element) childNode).getNodeName())) {
                        String status = ((Element) childNode).getAttribute("status");
                        if ("yes".equals(status)) {
                            // Only the status "yes" registers the button for focus; any other
                            // status is ignored.
                            topFrame.registerFocus(button);
                        }
                    } else if ("TEXT".equals(((Element) childNode).getNodeName())) {
                        // Updates both the stored caption and the visible text; the tooltip is not
                        // recomputed.
                        caption = ((Element) childNode).getAttribute("caption");
                        button.setText(caption);
                    } else if ("TOOLTIP".equals(((Element) childNode).getNodeName())) {
                        tooltip = parseForTurkish(((Element) childNode).getAttribute("text"));
                        if (getBool(System.getProperty("enableButtonTooltip", "true")))
                            button.setToolTipText(tooltip);
                    } else if ("VISIBLE_STATUS".equals(((Element) childNode).getNodeName())) {
                        String status = ((Element) childNode).getAttribute("status");
                        // "disabled" keeps the button visible but disabled, resets its background
                        // and throws onHide. "enabled" shows and enables it and throws onShow.
                        // "hidden" hides it and throws onHide. Any other status is ignored.
                        if ("disabled".equals(status)) {
                            button.setVisible(true);
                            button.setEnabled(false);
                            button.setBackground(color);
                            if (onHide != null) {
                                ((MaskObject) parent).throwAction(onHide);
                            }
                        } else if ("enabled".equals(status)) {
                            button.setVisible(true);
                            button.setEnabled(true);
                            if (onShow != null)
                                ((MaskObject) parent).throwAction(onShow);
                        } else if ("hidden".equals(status)) {
                            button.setVisible(false);
                            if (onHide != null)
                                ((MaskObject) parent).throwAction(onHide);
                        }
                    } else if ("IMAGE".equals(((Element) childNode).getNodeName())) {
                        // Unlike processProperties, no empty check on url is made here. A failure
                        // is reported through the plugin's log rather than the warning logger.
                        location = ((Element) childNode).getAttribute("location"); 
                        data = ((Element) childNode).getAttribute("url"); 
                        try {
                            if ("uri".equals(location)) {
                                url = new URL(prepareURL(data));
                                if (url != null) {
                                    button.setIcon(new ImageIcon(url, url.toString()));
                                }
                            }
                        } catch (Exception ex) {
                            topFrame.getXmlPlugin().log("ButtonObject","processProperties",-20122,"Could not load Image with location: " + location + " and data: " + data);
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes only the visible text; the caption field keeps its old value.
     */
    public void set_Text(String text) {
        button.setText(text);
    }

    /**
     * A null string is ignored. Otherwise the hex value is prefixed with '#', stored in color and
     * applied.
     */
    public void set_BackGroundColor(String colorString) {
        if (colorString != null) {
            StyleSheet stylesheet = new StyleSheet();
            color = stylesheet.stringToColor("#" + colorString);
            button.setBackground(color);
        }
    }

    /**
     * A null state is ignored; other values go to changeVisibleState.
     */
    public void set_VisibleState(String newVisibleState) {
        if (newVisibleState != null) {
            changeVisibleState(newVisibleState);
        }
    }

    /**
     * Applies the same three states as VISIBLE_STATUS in processValues, except that "disabled"
     * does not reset the background; unknown states do nothing.
     */
    private void changeVisibleState(String status) {
        if ("disabled".equals(status)) {
            button.setVisible(true);
            button.setEnabled(false);
            if (onHide != null) {
                ((MaskObject) parent).throwAction(onHide);
            }
        } else if ("enabled".equals(status)) {
            button.setVisible(true);
            button.setEnabled(true);
            if (onShow != null) {
                ((MaskObject) parent).throwAction(onShow);
            }
        } else if ("hidden".equals(status)) {
            button.setVisible(false);
            if (onHide != null) {
                ((MaskObject) parent).throwAction(onHide);
            }
        }
    }

    /**
     * The button is registered first, so the following doFocus call can move focus to it.
     */
    public void requestFocus() {
        topFrame.registerFocus(button);
        topFrame.doFocus();
    }

}
