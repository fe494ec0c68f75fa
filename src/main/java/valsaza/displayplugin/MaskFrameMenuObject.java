package valsaza.displayplugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.html.StyleSheet;

import navigationmenu.MenuCallback;
import navigationmenu.MenuPanel4_;
import navigationmenu.MenuPunkt;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** This class is a Navigation object and is used to generate a menu for the
 * thin client. */
public class MaskFrameMenuObject extends FrameObject implements MenuCallback, MenuManagerInterface {

    /** A function code for the menuItemSelected function of the Mask. */
    public final static int FUNCTION_menuItemSelected = 1;
    /** We save the original frame name. */
    String frameName;

    /** We save the instance name. */
    String instance;
    /** should background be drawn? */
    String transparent = null;
    /** Backgound color for panel. */
    Color color = null;
    /** Background color of the menu panel */
    Color menu_color = null;
    /** Foreground color of the menu panel */
    Color menu_font_color = null;
    /** Font of the menu */
    Font font = null;
    /** Foreground color of the menu */
    Color font_color = null;
    /** Size of the line around the border */
    String line = "0";
    /** Height of the menu buttons */
    int item_height = 50;
    /** Width of the menu button */
    int item_width = 220;
    /** Spacing between menu buttons */
    int spacing = 2;
    /** Alignment of the menu buttons */
    int alignment = 2;
    /** Popup submenus automatically on mouse hover */
    boolean automatic_popup = false;
    /** Border style of the menu panel */
    String menu_border = null;
    /** Linesize of the menu panel */
    String menu_line = "0";
    /** Style of the border aroud the menu panel */
    String border = null;
    /** The menu panel */
    MenuPanel4_ menuPanel;
    /** The panel, which contains the mask */
    JPanel contentPanel;
    /** The base container panel */
    JPanel panel;

    /** Creates a new instance of MaskFrameMenuObject. Just call the super
     * constructor. */
    public MaskFrameMenuObject() {
        super(null, null);

    }

    /** This function is called to add this object to the parent object. It will
     * configure itself using the XML data. If there are displayObjects within
     * this frame, they will be added too.
     * @param xmlElement the Node to configure this object with */
    public void addChild(Node xmlElement, Node values) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        NodeList nodes = xmlElement.getChildNodes();
        Node childNode;
        for (int i = 0; i < nodes.getLength(); i++) {
            childNode = nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if ("PROPERTIES".equals(((Element) childNode).getNodeName())) {
                    // get all properties
                    processProperties(childNode);
                }
            }
        }

        Node top = null;
        // get frame element
        if (parent instanceof MaskControlObject) {
            top = xmlElement.getParentNode().getParentNode().getParentNode().getParentNode().getParentNode().getParentNode();
        } else if (parent instanceof MaskObject) {
            top = xmlElement.getParentNode().getParentNode().getParentNode().getParentNode();
        }
        try {
            xmlElement = getNode(top, "FRAMES.FRAME", "name", frameName);
            if (xmlElement == null) {
                System.out.println("Log:... [ERROR] [MASK FRAME OBJECT] no xml element found for: FRAMES.FRAME, name, " + frameName);
                return;
            }

            if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
                return;
            }

            if (panel == null) {
                panel = this.getJPanel();
                super.panel = this.getJPanel();
                contentPanel = super.panel;
                menuPanel = new MenuPanel4_(this);
                contentPanel.setLayout(new ResizableXYLayout());
                panel.setLayout(new BorderLayout());
            }

            // transparent?
            if ("yes".equals(transparent)) {
                panel.setOpaque(false);
                contentPanel.setOpaque(false);
            } else {
                contentPanel.setBackground(color);
                contentPanel.setOpaque(true);
                panel.setOpaque(true);
            }

            // register MenuManager 
            MenuManager.registerMenuManagerInterface(this);

            // set up menu
            menuPanel.setTopMenuSpacing(spacing);

            if (font == null) {
                font = UIManager.getFont("Button.font");
            }
            menuPanel.setFont(font);
            menuPanel.setPreferredSize(new Dimension(width, height));
            menuPanel.setOpaque(false);
            menuPanel.setBackgroundColor(menu_color != null ? menu_color : color); // mask background color as fallback
            menuPanel.setMenuBackgroundColor(menu_color);
            menuPanel.setForegroundColor(font_color);
            menuPanel.setMenuForegroundColor(menu_font_color);
            menuPanel.setButtonHeight(item_height);
            menuPanel.setButtonWidth(item_width);
            menuPanel.setTransparent(false);
            menuPanel.setAlignment(alignment);
            menuPanel.setShowLabel(true);
            menuPanel.setVisible(false);

            if ("none".equals(border)) {
                menuPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            } else if ("empty".equals(border)) {
                menuPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            } else if ("line".equals(border)) {
                menuPanel.setBorder(new LineBorder(2, 5, 2, 5));
            }

            if ("none".equals(menu_border)) {
                menuPanel.setMenuBorder(new EmptyBorder(5, 5, 5, 5));
            } else if ("empty".equals(menu_border)) {
                menuPanel.setMenuBorder(new EmptyBorder(5, 5, 5, 5));
            } else if ("default".equals(menu_border)) {
                menuPanel.setMenuBorder(null);
            }

            // Parent Listener
            panel.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {

                public void ancestorResized(HierarchyEvent e) {
                    // Resize menu panel
                    Dimension preferred = MaskFrameMenuObject.this.panel.getPreferredSize();
                    Rectangle actual = MaskFrameMenuObject.this.panel.getBounds();

                    double xFactor = actual.getWidth() / preferred.getWidth();
                    double yFactor = actual.getHeight() / preferred.getHeight();

                    double scaling = Math.min(xFactor, yFactor);

                    if (scaling == 0) {
                        return;
                    }

                    MaskFrameMenuObject.this.menuPanel.setPreferredSize(
                            new Dimension((int) (width * scaling),
                            (int) (item_height * scaling)));

                }
            });

            // Component Listener
            panel.addComponentListener(new ComponentAdapter() {

                public void componentShown(ComponentEvent e) {
                    // Resize menu panel
                    Dimension preferred = MaskFrameMenuObject.this.panel.getPreferredSize();
                    Rectangle actual = MaskFrameMenuObject.this.panel.getBounds();

                    double xFactor = actual.getWidth() / preferred.getWidth();
                    double yFactor = actual.getHeight() / preferred.getHeight();

                    double scaling = Math.min(xFactor, yFactor);

                    if (scaling != 0) {
                        MaskFrameMenuObject.this.menuPanel.setPreferredSize(
                                new Dimension((int) (width * scaling),
                                (int) (item_height * scaling)));
                    }

                    MaskFrameMenuObject.this.scaleFont(MaskFrameMenuObject.this.menuPanel, MaskFrameMenuObject.this.font);
                    MaskFrameMenuObject.this.panel.repaint();

                }

                public void componentResized(ComponentEvent e) {
                    // Resize menu panel
                    Dimension preferred = MaskFrameMenuObject.this.panel.getPreferredSize();
                    Rectangle actual = MaskFrameMenuObject.this.panel.getBounds();

                    double xFactor = actual.getWidth() / preferred.getWidth();
                    double yFactor = actual.getHeight() / preferred.getHeight();

                    double scaling = Math.min(xFactor, yFactor);

                    if (scaling != 0) {
                        MaskFrameMenuObject.this.menuPanel.setPreferredSize(
                                new Dimension((int) (width * scaling),
                                (int) (item_height * scaling)));
                    }
                    MaskFrameMenuObject.this.scaleFont(MaskFrameMenuObject.this.menuPanel, MaskFrameMenuObject.this.font);
                }

            });

            // Mouse Listener
            panel.addMouseListener(new MouseAdapter() {

                public void mousePressed(MouseEvent e) {
                    MenuManager.closeAllMenus();
                }

            });



            nodes = xmlElement.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                childNode = nodes.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    if ("MASK_CONTAINER".equals(((Element) childNode).getNodeName())) {
                        processMask(xmlElement, childNode, values);
                    } else if ("FRAME_CONTAINER".equals(((Element) childNode).getNodeName())) {
                        processFrame(xmlElement, childNode, values);
                    }
                }
            }
            // set to parent
            if (parent != null) {
                // Add the menupanel
                menuPanel.setPreferredSize(new Dimension(width, item_height));
                panel.add(contentPanel, BorderLayout.CENTER);
                panel.add(menuPanel, BorderLayout.SOUTH);

                parent.drawChild(panel, new ResizableXYConstraints(x, y, width, height), null, 2);
                panel.revalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("MaskFrameObject.addChild: Unable to load frame: " + frameName);
        }
    }

    /** process the properties for this frame menu, taken from the XML node.
     * @param xmlElement the Node to configure this object with */
    public void processProperties(Node xmlElement) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        NodeList nodes = xmlElement.getChildNodes();
        Node childNode;
        for (int i = 0; i < nodes.getLength(); i++) {
            childNode = nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if ("FRAME".equals(((Element) childNode).getNodeName())) {
                    // what is our frame
                    frameName = ((Element) childNode).getAttribute("frame");
                    instance = ((Element) childNode).getAttribute("instance");
                } else if ("POSITION".equals(((Element) childNode).getNodeName())) {
                    // get position
                    x = getInt(((Element) childNode).getAttribute("left"));
                    y = getInt(((Element) childNode).getAttribute("top"));
                } else if ("SIZE".equals(((Element) childNode).getNodeName())) {
                    // get size
                    width = getInt(((Element) childNode).getAttribute("width"));
                    height = getInt(((Element) childNode).getAttribute("height"));
                } else if ("MODE".equals(((Element) childNode).getNodeName())) {
                    // get mode
                    mode = ((Element) childNode).getAttribute("mode");
                } else if ("FONT".equals(((Element) childNode).getNodeName())) {
                    // the font of the menu
                    String font_type = ((Element) childNode).getAttribute("type");
                    String style = ((Element) childNode).getAttribute("style");
                    int font_size = getInt(((Element) childNode).getAttribute("size"));
                    int font_style = Font.PLAIN;
                    if ("bold".equals(style)) {
                        font_style = Font.BOLD;
                    } else if ("italic".equals(style)) {
                        font_style = Font.ITALIC;
                    } else if ("normal".equals(style)) {
                        font_style = Font.PLAIN;
                    }

                    font = new Font(font_type, font_style, font_size);		// Create new font

                    StyleSheet stylesheet = new StyleSheet();
                    font_color = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
                } else if ("BACKGROUND".equals(((Element) childNode).getNodeName())) {
                    // the background color of the panel
                    StyleSheet stylesheet = new StyleSheet();
                    color = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
                } else if ("BORDER".equals(((Element) childNode).getNodeName())) {
                    // the linestyle and size of the border around the menupanel
                    border = ((Element) childNode).getAttribute("style");
                    line = ((Element) childNode).getAttribute("linesize");
                } else if ("TRANSPARENT".equals(((Element) childNode).getNodeName())) {
                    // the background should be transparent
                    transparent = ((Element) childNode).getAttribute("status");
                } else if ("BACKGROUND".equals(((Element) childNode).getNodeName())) {
                    // the background color of the panel
                    StyleSheet stylesheet = new StyleSheet();
                    color = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
                } else if ("BUTTON_HEIGHT".equals(((Element) childNode).getNodeName())) {
                    // the menu button height
                    item_height = getInt(((Element) childNode).getAttribute("pixel"));
                } else if ("BUTTON_WIDTH".equals(((Element) childNode).getNodeName())) {
                    // the menu button width
                    item_width = getInt(((Element) childNode).getAttribute("pixel"));
                } else if ("MENU_BORDER".equals(((Element) childNode).getNodeName())) {
                    // the linestyle and size of the border around the menu
                    menu_border = ((Element) childNode).getAttribute("style");
                    menu_line = ((Element) childNode).getAttribute("linesize");
                } else if ("MENU_BACKGROUND".equals(((Element) childNode).getNodeName())) {
                    // always the system default is used
                    menu_color = UIManager.getColor("Button.background");
                } else if ("MENU_FOREGROUND".equals(((Element) childNode).getNodeName())) {
                    // always the system default is used
                    menu_font_color = UIManager.getColor("Button.foreground");
                } else if ("SPACING".equals(((Element) childNode).getNodeName())) {
                    // spacing between menubuttons
                    spacing = getInt(((Element) childNode).getAttribute("pixel"));
                } else if ("AUTOMATIC_POPUP".equals(((Element) childNode).getNodeName())) {
                    // poup submenus on mouse hover
                    automatic_popup = getBool(((Element) childNode).getAttribute("value"));
                }
            }

        }
    }

    /**
     * Processes the new values from the Element: replaces the frame or
     * executes menu functions.
     * @param values The NodeList with the values from the Mask meeting.
     */
    public void processValues(Node values) {

        // get parent MaskObject
        DisplayObject tempparent = parent;
        while (!(tempparent instanceof MaskObject) && !(tempparent instanceof MaskControlObject)) {
            tempparent = tempparent.parent;
        }

        // get value element
        Node valueNode = getNode(values, "VALUE", "mask_instance", tempparent.instanceName, "control", instanceName);
        if (valueNode != null) {
            if (valueNode.getNodeType() != Node.ELEMENT_NODE) {
                return;
            }

            NodeList valueChildren = valueNode.getChildNodes();
            for (int i = 0; i < valueChildren.getLength(); i++) {
                Node childNode = valueChildren.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    if ("REPLACE".equals(((Element) childNode).getNodeName())) {
                        Node top = values.getParentNode();
                        Node xmlElement = null;

                        String name = ((Element) childNode).getAttribute("frame");
                        if (!"".equals(name)) {
                            xmlElement = getNode(top, "FRAMES.FRAME", "name", name);
                        } else {
                            xmlElement = getNode(top, "FRAMES.FRAME", "name", frameName);
                        }

                        if (xmlElement == null || xmlElement.getNodeType() != Node.ELEMENT_NODE) {
                            return;
                        }

                        if (panel == null) {
                            panel = this.getJPanel();
                            panel.setLayout(new ResizableXYLayout());
                        }

                        NodeList nodes = xmlElement.getChildNodes();
                        Node replaceChild;
                        for (int k = 0; k < nodes.getLength(); k++) {
                            replaceChild = nodes.item(k);
                            if (replaceChild.getNodeType() == Node.ELEMENT_NODE) {
                                if ("MASK_CONTAINER".equals(((Element) replaceChild).getNodeName())) {
                                    processMask(xmlElement, replaceChild, values);
                                } else if ("FRAME_CONTAINER".equals(((Element) replaceChild).getNodeName())) {
                                    processFrame(xmlElement, replaceChild, values);
                                }
                            }
                        }
                        // set to parent
                        if (this.parent != null) {
                            // Add the menupanel
                            menuPanel.setPreferredSize(new Dimension(width, item_height));
                            panel.add(contentPanel, BorderLayout.CENTER);
                            panel.add(menuPanel, BorderLayout.SOUTH);
                            this.parent.drawChild(panel, new ResizableXYConstraints(x, y, width, height), null, 2);
                            panel.revalidate();
                        }

                    } else if ("OBJECT".equals(((Element) childNode).getNodeName())) {
                        String object_name = ((Element) childNode).getAttribute("name");
                        String function_name = "";
                        Hashtable function_params = null;

                        NodeList objectNodes = childNode.getChildNodes();
                        for (int j = 0; j < objectNodes.getLength(); j++) {
                            Node objectNode = objectNodes.item(j);
                            if (objectNode.getNodeType() == Node.ELEMENT_NODE && "FUNCTION".equals(((Element) objectNode).getNodeName())) {
                                function_name = ((Element) objectNode).getAttribute("name");
                                function_params = new Hashtable();
                                NodeList functionNodes = objectNode.getChildNodes();
                                for (int k = 0; k < functionNodes.getLength(); k++) {
                                    Node functionNode = functionNodes.item(k);
                                    if (functionNode.getNodeType() == Node.ELEMENT_NODE && "PARAM".equals(((Element) functionNode).getNodeName())) {
                                        String param_name = ((Element) functionNode).getAttribute("name");
                                        String param_value = ((Element) functionNode).getAttribute("value");

                                        function_params.put(param_name, param_value);
                                    }
                                }
                            }
                        }
                        final String f_name = function_name;
                        final String o_name = object_name;
                        final Hashtable f_params = function_params;

                        // close other menus before processing the function of this menu
                        MenuManager.closeOtherMenus(MaskFrameMenuObject.this);

                        try {

                            if ("UTIL".equals(o_name)) {

                                if ("addSubMenuItem".equals(f_name)) { // add submenu

                                    MenuPunkt parent = (MenuPunkt) deSerializeObject((String) f_params.get("parent"));
                                    MenuPunkt child = (MenuPunkt) deSerializeObject((String) f_params.get("child"));
                                    int order = getInt((String) f_params.get("order"));

                                    // add submenuitem
                                    menuPanel.addSubMenuItem(parent, child, order);

                                } else if ("updateMenuItem".equals(f_name)) {  // update or add menuitem

                                    MenuPunkt child = (MenuPunkt) deSerializeObject((String) f_params.get("child"));

                                    menuPanel.updateMenuItem(child);

                                } else if ("removeMenuItem".equals(f_name)) {  // remove menutitem

                                    MenuPunkt child = (MenuPunkt) deSerializeObject((String) f_params.get("child"));

                                    //remove menuitem
                                    menuPanel.rmvMenuItem(child);

                                } else if ("requestFocus".equals(f_name)) { // set input focus to a menuitem

                                    MenuPunkt child = (MenuPunkt) deSerializeObject((String) f_params.get("child"));

                                    menuPanel.requestFocus(child);

                                } else if ("setButtonHeight".equals(f_name)) { // for flexible menu button height for avoiding vertical scrollbar

                                    menuPanel.setButtonHeight(getInt((String) f_params.get("pixel")));

                                } else if ("setVisible".equals(f_name)) { // show menupanel

                                    Dimension preferred = panel.getPreferredSize();
                                    Rectangle actual = panel.getBounds();

                                    double xFactor = actual.getWidth() / preferred.getWidth();
                                    double yFactor = actual.getHeight() / preferred.getHeight();

                                    double scaling = Math.min(xFactor, yFactor);

                                    if (scaling != 0) {
                                        menuPanel.setSize(
                                                new Dimension((int) (width * scaling),
                                                (int) (item_height * scaling)));
                                    }

                                    menuPanel.setVisible(getBool((String) f_params.get("state")));

                                    panel.revalidate();
                                }



                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            }
        }
    }

    private String value = "";

    @Override
    public String getValue() {
        return value;
    }

    public void drawChild(Component comp, Object constr, Component tabComponent, int typ) {

        super.panel.add(comp, constr);

        super.panel.validate();
    }

    public void removeChild(Component comp) {
        MenuManager.unregisterMenuManagerInterface(this);
        super.panel.remove(comp);
    }

    /** This function is called every time the value of the MaskObject changes.
     * The MaskObject needs all new values to be available in the root,
     * so all displayObject of the object are updated too.
     * @param values the new values */
    public void updateValue(Node values) {

        processValues(values);
        // update childs
        Enumeration elements = displayObjects.elements();
        while (elements.hasMoreElements()) {
            ((DisplayObject) elements.nextElement()).updateValue(values);
        }
    }

    /**
     * Returns the base panel of this object.
     * @return The Container in this object.
     */
    protected Container getContainer() {
        return panel;
    }

    protected void zoom(String zoom) {
        this.parent.zoom(zoom);
    }

    /** Callback function for MenuPanel. It is called on clicking an item on the
     * menupanel. It throws an action to the actual mask object. No bubbling of
     * events.
     * @param menuPunkt the clicked menupunkt
     * @param isLeave if true, then the mouse left the menu, else the mouse
     * clicked the menupunkt
     */
    public void menuClicked(MenuPunkt menuPunkt, boolean isLeave) {

        if (!isLeave) {
            MenuManager.closeOtherMenus(MaskFrameMenuObject.this);
        }

        value = serializeObject(new Object[]{new Integer(FUNCTION_menuItemSelected),
                    serializeObject(menuPunkt)});

        try {
            Vector params = new Vector();
            params.add(instanceName);

            // send to parent object
            ((MaskObject) parent).throwAction(
                    new ActionObject("FUNCTION_menuItemSelected", "",
                    parent.instanceName, "",
                    instanceName, "FUNCTION_menuItemSelected", params, "", !isLeave));

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /** MenuManagerInterface. Callback function for closing menus. Called by
    MenuManager if another menu was opened.
     * 
     */
    public void closeMenu() {
        menuPanel.hidePopupMenu();
    }
}
