/*
 * Shows an image loaded from a URL inside a scroll pane, which is placed on the parent display
 * object and configured from XML. addChild reads the PROPERTIES and EVENTS children, builds the
 * label and scroll pane, and draws them on the parent. processValues, which updateValue also
 * calls, then reads a VALUE node to load the image, set scaling, auto-resize, visibility and
 * background, and rebuild the mouse listeners. The icon field keeps the image unscaled while the
 * label shows scaled copies, and actualfactror records the shown scale, which wheel zoom, the
 * right-click size menu and the fit choice all share. addChild must run before processValues,
 * because processValues uses the label and scroll pane that addChild creates.
 */
package valsaza.displayplugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Owns one label inside one scroll pane from addChild until remove. The dialog fields hold values
 * only while the full-size panel is open.
 */
public class ImageObject extends DisplayObject {

    JScrollPane scrollpane;
    JLabel image;
    /**
     * Unscaled image as loaded from the URL. Every resize path scales from this icon, so zooming
     * never rescales a copy that was already scaled.
     */
    ImageIcon icon;
    MouseListener mouseAdapter;
    MouseMotionListener mouseMotionListener;
    MouseWheelListener mouseWheelListener;
    MouseListener dialogMouseAdapter;
    MouseMotionListener dialogMouseMotionListener;
    /**
     * Label point of the last left press. Drag panning measures pointer movement from it, so
     * mousePressed must set it before mouseDragged reads it.
     */
    Point savedPoint;
    JScrollPane scrollDialog;
    JLabel dialogImage;
    /**
     * Set to true when processProperties ends up with an icon on the label after reading a DATA
     * element.
     */
    boolean isStatic = false;
    String onShow = null;
    String onHide = null;
    String onPost = null;
    String onClick = null;
    java.awt.Color color = null;
    String tooltip = null;
    String shortcutkey = null;
    int taborder = 0;
    String border = null;
    String transparent = null;
    String line = "0";
    /**
     * When false, processValues attaches no mouse listeners, so the image cannot be panned,
     * zoomed, resized from the menu or opened at full size.
     */
    boolean scaling = true;
    /**
     * When true, the image follows the label's size on ancestor resizes and is fitted again to the
     * scroll pane after each value update.
     */
    boolean autoresize = false;
    /**
     * Stays true until the first fit after a value update, which is deferred to the event queue.
     * Later fits run at once.
     */
    boolean first = true;
    /**
     * URL of the last image loaded by processValues. The autoresize path reloads the icon from it.
     */
    URL resize_url = null;
    /**
     * Label point of the last right click. resizeImage(String) centres the view on this point
     * after a percent choice.
     */
    Point clickPoint;
    Point savedPointDialog;
    /**
     * Scale of the shown image relative to icon, where 1.0 is natural size. Wheel zoom adds to it
     * and clamps it to 0.25..2, and the menu choices replace it.
     */
    double actualfactror = 1.0;
    /**
     * Base size for factor resizes. It starts as the SIZE from the properties and is replaced by
     * the real icon size in the autoresize path.
     */
    int orig_width = 0;
    int orig_height = 0;

    public ImageObject(DisplayObject parent, MainContainerInterface topFrame) {
        super(parent, topFrame);
    }

    /**
     * Builds the control from its XML element and mounts it on the parent. Non-element nodes are
     * ignored. Properties are read before the transparency, border and colour settings are
     * applied, so those settings see the values from the XML.
     */
    @Override
    public void addChild(Node xmlElement, Node values) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        // The label and scroll pane are created only on the first call, so a repeated addChild
        // reuses them instead of creating a second pair.
        if (this.scrollpane == null) {
            this.scrollpane = getJScrollPane();
            this.image = getJLabel();
        }
        // PROPERTIES and EVENTS children are handled in document order. Any other child element is
        // skipped.
        NodeList nodes = xmlElement.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node childNode = nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if ("PROPERTIES".equals(((Element) childNode).getNodeName())) {
                    this.processProperties(childNode);
                } else if ("EVENTS".equals(((Element) childNode).getNodeName())) {
                    this.processEvents(childNode);
                }
            }
        }
        // Only the exact value "yes" makes the control transparent and also drops the scroll pane
        // border. Any other value, or none, makes it opaque.
        if ("yes".equals(this.transparent)) {
            this.scrollpane.setOpaque(false);
            this.scrollpane.getViewport().setOpaque(false);
            this.scrollpane.setBorder(null);
            this.image.setOpaque(false);
        } else {
            this.scrollpane.setOpaque(true);
            this.scrollpane.getViewport().setOpaque(true);
            this.image.setOpaque(true);
        }
        // A "none" style replaces the border with an empty one. Other styles keep the scroll
        // pane's own border.
        if ("none".equals(this.border)) {
            this.scrollpane.setBorder(new EmptyBorder(0, 0, 0, 0));
        }
        // The colour stays null unless a BACKGROUND property set it.
        this.image.setBackground(this.color);
        this.image.setVerticalAlignment(SwingConstants.CENTER);
        this.image.setHorizontalAlignment(SwingConstants.CENTER);
        // On each ancestor resize, the label's actual bounds are compared with its preferred size.
        // For example, a preferred size of 200x100 and bounds of 300x150 give factors of 1.5 and
        // 1.5, and the image is rescaled only when autoresize is on.
        this.image.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            @Override
            public void ancestorResized(HierarchyEvent e) {
                Dimension preferred = ImageObject.this.image.getPreferredSize();
                Rectangle actual = ImageObject.this.image.getBounds();
                double xFactor = actual.getWidth() / preferred.getWidth();
                double yFactor = actual.getHeight() / preferred.getHeight();
                if (ImageObject.this.autoresize) {
                    ImageObject.this.resizeImage(xFactor, yFactor);
                }
            }
        });
        // The label becomes the viewport view, and the viewport takes the same background as the
        // label, so any empty area around a small centred image matches it.
        this.scrollpane.getViewport().setView(this.image);
        this.scrollpane.getViewport().setBackground(this.color);
        this.scrollpane.setSize(new Dimension(this.width, this.height));
        this.scrollpane.setPreferredSize(new Dimension(this.width, this.height));
        // The parent lays the scroll pane out at the POSITION and SIZE read from the properties.
        // It is passed no tab component and tab index -1.
        this.parent.drawChild(this.scrollpane, new ResizableXYConstraints(this.x, this.y, this.width, this.height), null, -1);
    }

    /**
     * Applies a value update to the control. The update can load a new image, switch scaling and
     * auto-resize, change visibility or background, and then rebuild the mouse listeners. The
     * listeners are attached only when an image was loaded and scaling is on.
     */
    public void processValues(Node values) {
        DisplayObject tempparent = this.parent;
        // Walks up the parent chain until it reaches a MaskObject or MaskControlObject. That
        // ancestor's instance name keys the value lookup, and it receives the show and hide
        // actions.
        while (!(tempparent instanceof MaskObject) && !(tempparent instanceof MaskControlObject)) {
            tempparent = tempparent.parent;
        }
        // The ancestor's instance name and this control's instance name are the two keys used to
        // find the VALUE node.
        Node valueNode = getNode(values, "VALUE", "mask_instance", tempparent.instanceName, "control", this.instanceName);
        if (valueNode != null) {
            if (valueNode.getNodeType() != Node.ELEMENT_NODE) {
                return;
            }
            // The old icon and all three listeners are cleared first, so repeated updates never
            // stack listeners on the label. Removing a null listener does nothing.
            this.image.setIcon(null);
            this.image.removeMouseListener(this.mouseAdapter);
            this.image.removeMouseMotionListener(this.mouseMotionListener);
            this.image.removeMouseWheelListener(this.mouseWheelListener);
            NodeList nodes = valueNode.getChildNodes();
            for (int i = 0; i < nodes.getLength(); ++i) {
                Node childNode = nodes.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    if ("DATA".equals(((Element) childNode).getNodeName())) {
                        // Only the "uri" location with a non-empty url loads an image. A missing
                        // DOM attribute reads as an empty string, so its absence skips the load.
                        String location = ((Element) childNode).getAttribute("location");
                        String data = ((Element) childNode).getAttribute("url");
                        URL url = null;
                        try {
                            if (!"".equals(data) && "uri".equals(location)) {
                                url = new URL(this.prepareURL(data));
                                if (url != null) {
                                    // The URL is kept so the autoresize path below can reload the
                                    // same image.
                                    this.resize_url = url;
                                    this.icon = new ImageIcon(url, url.toString());
                                    if (this.icon != null) {
                                        this.image.setIcon(this.icon);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // A failed load is logged, and the loop goes on with the remaining
                            // children. The label keeps the null icon set above.
                            this.topFrame.getXmlPlugin().log("ImageObject", "processValues", 20211, "Could not load Image with location: " + location + "and data: " + data);
                        }
                    } else if ("SCALE".equals(((Element) childNode).getNodeName())) {
                        this.scaling = this.getBool(((Element) childNode).getAttribute("status"));
                    } else if ("AUTO_RESIZE".equals(((Element) childNode).getNodeName())) {
                        this.autoresize = this.getBool(((Element) childNode).getAttribute("status"));
                    } else if ("VISIBLE_STATUS".equals(((Element) childNode).getNodeName())) {
                        String status = ((Element) childNode).getAttribute("status");
                        // "disabled" does not hide and "hidden" does not disable. Both fire
                        // onHide on the nearest MaskObject ancestor.
                        if ("disabled".equals(status)) {
                            this.scrollpane.setEnabled(false);
                            if (this.onHide != null) {
                                ((MaskObject) tempparent).throwAction(this.onHide);
                            }
                        } else if ("enabled".equals(status)) {
                            this.scrollpane.setVisible(true);
                            this.scrollpane.setEnabled(true);
                            if (this.onShow != null) {
                                ((MaskObject) tempparent).throwAction(this.onShow);
                            }
                        } else if ("hidden".equals(status)) {
                            this.scrollpane.setVisible(false);
                            if (this.onHide != null) {
                                ((MaskObject) tempparent).throwAction(this.onHide);
                            }
                        }
                    } else if ("BACKGROUND".equals(((Element) childNode).getNodeName())) {
                        // The colour attribute is prefixed with "#" and parsed as a CSS colour. It
                        // is applied at once to both the label and the viewport.
                        StyleSheet stylesheet = new StyleSheet();
                        this.color = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
                        this.image.setBackground(this.color);
                        this.scrollpane.getViewport().setBackground(this.color);
                    }
                }
            }
            // Without an icon or with scaling off, the listeners removed above stay removed, so
            // the image reacts to no mouse input.
            if (this.image.getIcon() != null && this.scaling) {
                // dragging with the left button pans the scroll pane
                this.mouseMotionListener = new MouseMotionAdapter() {
                    @Override
                    public void mouseDragged(MouseEvent e) {
                        if (SwingUtilities.isLeftMouseButton(e)) {
                            Point pdrag = e.getPoint();
                            Point save = null;
                            if (save == null) {
                                save = new Point(ImageObject.this.scrollpane.getHorizontalScrollBar().getValue(), ImageObject.this.scrollpane.getVerticalScrollBar().getValue());
                            }
                            // The scroll value moves by the distance dragged since the press. For
                            // example, a value of 100, a press at x 50 and a drag to x 70 give 100
                            // - 70 + 50 = 80.
                            ImageObject.this.scrollpane.getHorizontalScrollBar().setValue(save.x - pdrag.x + ImageObject.this.savedPoint.x);
                            ImageObject.this.scrollpane.getVerticalScrollBar().setValue(save.y - pdrag.y + ImageObject.this.savedPoint.y);
                        }
                    }
                };

                this.mouseAdapter = new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        if (SwingUtilities.isLeftMouseButton(e)) {
                            // The pan origin is recorded before any drag event arrives, and the
                            // hand cursor shows while the left button is held.
                            ImageObject.this.savedPoint = new Point(e.getPoint());
                            ImageObject.this.image.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        }
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (SwingUtilities.isLeftMouseButton(e)) {
                            ImageObject.this.image.setCursor(Cursor.getDefaultCursor());
                        }
                    }

                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // Every click, whatever the button, first stores its screen position on
                        // the root pane.
                        Point p = new Point(e.getPoint());
                        SwingUtilities.convertPointToScreen(p, ImageObject.this.image);
                        ImageObject.this.topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);
                        if (SwingUtilities.isLeftMouseButton(e)) {
                            // a double click shows the full-size image in a modal panel
                            if (e.getClickCount() == 2) {
                                Dimension screenSize = ImageObject.this.topFrame.getXmlPlugin().getRootPane().getScreenSize();
                                // The dialog uses its own label and scroll pane, so the embedded
                                // view keeps its scale and scroll position while the full-size
                                // panel is open.
                                ImageObject.this.dialogImage = ImageObject.getJLabel();
                                ImageObject.this.dialogImage.setIcon(ImageObject.this.icon);
                                ImageObject.this.dialogMouseMotionListener = new MouseMotionAdapter() {
                                    @Override
                                    public void mouseDragged(MouseEvent e) {
                                        if (SwingUtilities.isLeftMouseButton(e)) {
                                            Point pdrag = e.getPoint();
                                            Point save = null;
                                            if (save == null) {
                                                save = new Point(ImageObject.this.scrollDialog.getHorizontalScrollBar().getValue(), ImageObject.this.scrollDialog.getVerticalScrollBar().getValue());
                                            }
                                            ImageObject.this.scrollDialog.getHorizontalScrollBar().setValue(save.x - pdrag.x + ImageObject.this.savedPointDialog.x);
                                            ImageObject.this.scrollDialog.getVerticalScrollBar().setValue(save.y - pdrag.y + ImageObject.this.savedPointDialog.y);
                                        }
                                    }
                                };
                                ImageObject.this.dialogMouseAdapter = new MouseAdapter() {
                                    @Override
                                    public void mousePressed(MouseEvent e) {
                                        if (SwingUtilities.isLeftMouseButton(e)) {
                                            ImageObject.this.savedPointDialog = new Point(e.getPoint());
                                            ImageObject.this.dialogImage.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                                        }
                                    }

                                    @Override
                                    public void mouseReleased(MouseEvent e) {
                                        if (SwingUtilities.isLeftMouseButton(e)) {
                                            ImageObject.this.dialogImage.setCursor(Cursor.getDefaultCursor());
                                        }
                                    }

                                    @Override
                                    public void mouseClicked(MouseEvent e) {
                                        // Any click on the full-size image closes it. The label is
                                        // detached and its listeners removed before the label and
                                        // scroll pane are handed back and the fields are nulled,
                                        // and the modal panel is removed last.
                                        ImageObject.this.scrollDialog.getViewport().remove(ImageObject.this.dialogImage);
                                        ImageObject.this.dialogImage.removeMouseListener(ImageObject.this.dialogMouseAdapter);
                                        ImageObject.this.dialogImage.removeMouseMotionListener(ImageObject.this.dialogMouseMotionListener);
                                        ImageObject.this.dialogImage.setIcon(null);
                                        ImageObject.returnJLabel(ImageObject.this.dialogImage);
                                        ImageObject.returnJScrollPane(ImageObject.this.scrollDialog);
                                        ImageObject.this.dialogImage = null;
                                        ImageObject.this.scrollDialog = null;
                                        ImageObject.this.dialogMouseAdapter = null;
                                        ImageObject.this.dialogMouseMotionListener = null;
                                        if (ImageObject.this.parent instanceof MaskObject) {
                                            ((MaskObject) ImageObject.this.parent).removeModalPanel();
                                        }
                                    }
                                };
                                ImageObject.this.dialogImage.addMouseMotionListener(ImageObject.this.dialogMouseMotionListener);
                                ImageObject.this.dialogImage.addMouseListener(ImageObject.this.dialogMouseAdapter);
                                ImageObject.this.dialogImage.setOpaque(true);
                                ImageObject.this.dialogImage.setBackground(ImageObject.this.color);
                                // The dialog label takes the icon's natural size, so the dialog
                                // always shows the image at 100%.
                                ImageObject.this.dialogImage.setPreferredSize(new Dimension(ImageObject.this.icon.getIconWidth(), ImageObject.this.icon.getIconHeight()));
                                ImageObject.this.dialogImage.setSize(new Dimension(ImageObject.this.icon.getIconWidth(), ImageObject.this.icon.getIconHeight()));
                                ImageObject.this.scrollDialog = ImageObject.getJScrollPane();
                                ImageObject.this.scrollDialog.getViewport().setView(ImageObject.this.dialogImage);
                                // limit the panel to the screen when the image does not fit
                                if (screenSize.width <= ImageObject.this.icon.getIconWidth() || screenSize.height - 25 <= ImageObject.this.icon.getIconHeight()) {
                                    // For example, on a 1280x1024 screen an icon of 2000x900 gives
                                    // a panel of 1280 by min(999, 900) = 900, and the pane scrolls
                                    // horizontally.
                                    Dimension limited = new Dimension(Math.min(screenSize.width, ImageObject.this.icon.getIconWidth()), Math.min(screenSize.height - 25, ImageObject.this.icon.getIconHeight()));
                                    ImageObject.this.scrollDialog.setPreferredSize(limited);
                                    ImageObject.this.scrollDialog.setSize(limited);
                                }
                                // Only a MaskObject parent shows the panel. With any other parent,
                                // the dialog components are built but not displayed.
                                if (ImageObject.this.parent instanceof MaskObject) {
                                    JPanel panel = new JPanel(new BorderLayout());
                                    panel.add(ImageObject.this.scrollDialog, BorderLayout.CENTER);
                                    ((MaskObject) ImageObject.this.parent).addModalPanel(panel);
                                }
                            }

                        } else if (SwingUtilities.isRightMouseButton(e)) {
                            // The click point is stored before the menu opens, so the later resize
                            // can centre on it.
                            ImageObject.this.clickPoint = e.getPoint();
                            JPopupMenu pm = new JPopupMenu();
                            JMenuItem mi1 = new JMenuItem("25%");
                            JMenuItem mi2 = new JMenuItem("50%");
                            JMenuItem mi3 = new JMenuItem("75%");
                            JMenuItem mi4 = new JMenuItem("100%");
                            JMenuItem mi5 = new JMenuItem("150%");
                            JMenuItem mi6 = new JMenuItem("200%");
                            JMenuItem mi7 = new JMenuItem("fit");
                            // A menu item's action command defaults to its text, so resizeImage
                            // receives "25%", "fit" and so on unchanged.
                            ActionListener actionListener = new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    String ac = e.getActionCommand();
                                    ImageObject.this.resizeImage(ac);
                                }
                            };
                            mi1.addActionListener(actionListener);
                            mi2.addActionListener(actionListener);
                            mi3.addActionListener(actionListener);
                            mi4.addActionListener(actionListener);
                            mi5.addActionListener(actionListener);
                            mi6.addActionListener(actionListener);
                            mi7.addActionListener(actionListener);
                            pm.add(mi1);
                            pm.add(mi2);
                            pm.add(mi3);
                            pm.add(mi4);
                            pm.add(mi5);
                            pm.add(mi6);
                            pm.add(mi7);
                            pm.show(e.getComponent(), e.getX(), e.getY());
                        }
                    }

                };

                // Ctrl plus wheel zooms the image, and a wheel without Ctrl scrolls. A component
                // with a wheel listener receives the wheel events itself, so the plain-scroll case
                // has to pass them on.
                this.mouseWheelListener = new MouseWheelListener() {
                    @Override
                    public void mouseWheelMoved(MouseWheelEvent wheelEvent) {
                        if (wheelEvent.isControlDown()) {
//                          If STRG is pressed zooming
                            System.out.println(wheelEvent.getScrollAmount());
                            // A negative rotation, which means away from the user, shrinks the
                            // image. For example, a factor of 1.0, a scroll amount of 3 and a
                            // rotation of -1 give 1.0 - 0.09 = 0.91.
                            double factror = ImageObject.this.actualfactror + (0.03 * wheelEvent.getScrollAmount() * wheelEvent.getWheelRotation());
                            if (factror > 2) {
                                factror = 2;
                            }
                            if (factror < 0.25) {
                                factror = 0.25;
                            }
                            if (factror != ImageObject.this.actualfactror) {
//                              If the Factor has changed
                                double lastfactor = ImageObject.this.actualfactror;
                                ImageObject.this.actualfactror = factror;
                                System.out.println(ImageObject.this.actualfactror);
                                // SCALE_FAST is used here, so zooming by wheel stays responsive.
                                // The menu and fit paths use SCALE_SMOOTH.
                                Image newImage = ImageObject.this.icon.getImage().getScaledInstance((int) (ImageObject.this.icon.getIconWidth() * ImageObject.this.actualfactror), (int) (ImageObject.this.icon.getIconHeight() * ImageObject.this.actualfactror), Image.SCALE_FAST);
                                try {
                                    ImageIcon newIcon = new ImageIcon(newImage);
                                    ImageObject.this.image.setIcon(newIcon);
                                    ImageObject.this.image.setPreferredSize(new Dimension(newIcon.getIconWidth(), newIcon.getIconHeight()));
                                } catch (Exception e) {
                                }
                                // The view is re-centred on the wheel point only when the new
                                // image is wider than the scroll pane's preferred width.
                                Dimension dim = ImageObject.this.scrollpane.getPreferredSize();
                                int swidth = dim.width;
                                int sheight = dim.height;
                                int iwidth = (int) (ImageObject.this.icon.getIconWidth() * ImageObject.this.actualfactror);
                                int iheight = (int) (ImageObject.this.icon.getIconHeight() * ImageObject.this.actualfactror);
                                if (iwidth > swidth && lastfactor != ImageObject.this.actualfactror) {
                                    // The wheel point is divided by the old factor to reach
                                    // unscaled coordinates and multiplied by the new factor, then
                                    // half the pane is subtracted. For example, x 400 from 1.0 to
                                    // 1.5 with a pane 300 wide gives 600 - 150 = 450.
                                    int xp = (int) (wheelEvent.getX() / lastfactor * ImageObject.this.actualfactror) - (swidth / 2);
                                    int yp = (int) (wheelEvent.getY() / lastfactor * ImageObject.this.actualfactror) - (sheight / 2);
                                    if (xp < 0) {
                                        xp = 1;
                                    }
                                    if (yp < 0) {
                                        yp = 1;
                                    }
                                    // A negative offset becomes 1, and an offset past the far edge
                                    // is pulled back to show the last full pane. For example, an
                                    // image 1500 wide with xp 1275 and a pane 300 wide gives xp
                                    // 1200.
                                    if (iwidth - xp < swidth) {
                                        xp = iwidth - swidth;
                                    }
                                    if (iheight - yp < sheight) {
                                        yp = iheight - sheight;
                                    }
                                    ImageObject.this.scrollpane.getViewport().scrollRectToVisible(new Rectangle(xp, yp, swidth, sheight));
                                    ImageObject.this.scrollpane.revalidate();
                                }
                            }
                        } else {
                            // The event is converted to the scroll pane's coordinates and
                            // dispatched to it, so normal scrolling still works over the image.
                            ImageObject.this.scrollpane.dispatchEvent(SwingUtilities.convertMouseEvent(ImageObject.this.image, wheelEvent, ImageObject.this.scrollpane));
                        }
                    }
                };

                this.image.addMouseWheelListener(this.mouseWheelListener);
                this.image.addMouseListener(this.mouseAdapter);
                this.image.addMouseMotionListener(this.mouseMotionListener);
                // The first fit after an update is deferred with invokeLater, so it runs after the
                // events already queued on the Swing event thread. Later updates fit at once.
                if (this.first) {
                    this.first = false;
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            ImageObject.this.resizeImage("fit");
                        }
                    });
                } else {
                    this.resizeImage("fit");
                }
            }
            // Auto-resize reloads the image from the stored URL, and its natural size becomes the
            // base for factor resizes. The factors are the scroll pane size divided by that size.
            if (this.image.getIcon() != null && this.autoresize) {
                try {
                    this.icon = new ImageIcon(this.resize_url, this.resize_url.toString());
                    this.orig_width = this.icon.getIconWidth();
                    this.orig_height = this.icon.getIconHeight();
                    // For example, a pane of 400x300 and an icon of 800x600 give f1 = 0.5 and f2 =
                    // 0.5, which produce a 195x145 image after the 5-pixel trim.
                    double f1 = (double) this.scrollpane.getWidth() / this.icon.getIconWidth();
                    double f2 = (double) this.scrollpane.getHeight() / this.icon.getIconHeight();
                    this.resizeImage(f1, f2, Image.SCALE_SMOOTH);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns a menu choice into a uniform factor, scales the unscaled icon by it, and stores that
     * factor in actualfactror. For a percent choice, it then scrolls so the last right-clicked
     * point stays in view.
     */
    private void resizeImage(String value) {
        double factor = 1.0d;
        // The previous shown scale is captured before actualfactror is overwritten, because the
        // centring below maps the click point from that scale.
        double lastfactor = this.actualfactror;
        if ("25%".equals(value)) {
            factor = 0.25d;
        } else if ("50%".equals(value)) {
            factor = 0.5d;
        } else if ("75%".equals(value)) {
            factor = 0.75d;
        } else if ("100%".equals(value)) {
            factor = 1d;
        } else if ("150%".equals(value)) {
            factor = 1.5d;
        } else if ("200%".equals(value)) {
            factor = 2d;
        } else if ("fit".equals(value)) {
            // Fit takes the smaller of the width and height ratios, so the whole image fits. For
            // example, a pane of 400x300 and an icon of 1000x500 give ratios of 0.4 and 0.6, so
            // the factor is 0.4 and the image is 400x200.
            double f1 = (double) this.scrollpane.getWidth() / this.icon.getIconWidth();
            double f2 = (double) this.scrollpane.getHeight() / this.icon.getIconHeight();
            if (f1 < 1 && f2 < 1) {
                factor = (f1 < f2) ? f1 : f2;
            } else if (f1 > 1 && f2 > 1) {
                factor = (f1 < f2) ? f1 : f2;
            } else {
                factor = (f1 < f2) ? f1 : f2;
            }
            // A factor within 0.25 of 1 snaps to natural size. For example, a 450x300 icon in a
            // 400x300 pane gives 0.889, which snaps to 1, and the image then scrolls.
            if (Math.abs(factor - 1) < 0.25) {
                factor = 1;
            }
            // Every choice updates actualfactror, so a later wheel zoom starts from the size
            // shown. Unknown strings keep factor 1.
            lastfactor = factor;
        }
        this.actualfactror = factor;

        // The scaled copy always comes from icon, never from the label's current icon.
        Image newImage = this.icon.getImage().getScaledInstance((int) (this.icon.getIconWidth() * factor), (int) (this.icon.getIconHeight() * factor), Image.SCALE_SMOOTH);
        try {
            ImageIcon newIcon = new ImageIcon(newImage);
            this.image.setIcon(newIcon);
            this.image.setPreferredSize(new Dimension(newIcon.getIconWidth(), newIcon.getIconHeight()));
        } catch (Exception e) {
        }
        // clickPoint is set only by a right click. For "fit", lastfactor equals factor, so only
        // the percent choices recentre. For those, lastfactor is the previous factor, so the click
        // point is mapped from the previously shown scale.
        if (this.clickPoint != null) {
            // The centring uses the pane's preferred size, which addChild set from the SIZE
            // property, not its laid-out size.
            Dimension dim = this.scrollpane.getPreferredSize();
            int swidth = dim.width;
            int sheight = dim.height;
            int iwidth = (int) (this.icon.getIconWidth() * factor);
            int iheight = (int) (this.icon.getIconHeight() * factor);
            if (iwidth > swidth && lastfactor != factor) {
                // The click point is mapped from the old scale to the new one. For example, x 200
                // going from 1.0 to 2.0 in a pane 300 wide gives 400 - 150 = 250.
                int xp = (int) (this.clickPoint.getX() / lastfactor * factor) - (swidth / 2);
                int yp = (int) (this.clickPoint.getY() / lastfactor * factor) - (sheight / 2);
                lastfactor = factor;
                if (xp < 0) {
                    xp = 1;
                }
                if (yp < 0) {
                    yp = 1;
                }
                if (iwidth - xp < swidth) {
                    xp = iwidth - swidth;
                }
                if (iheight - yp < sheight) {
                    yp = iheight - sheight;
                }
                this.scrollpane.getViewport().scrollRectToVisible(new Rectangle(xp, yp, swidth, sheight));
                this.scrollpane.revalidate();
            } else if (iwidth < swidth) {
                lastfactor = 1;
            }
        }
    }

    /**
     * Convenience form that always uses SCALE_SMOOTH.
     */
    private void resizeImage(double f1, double f2) {
        this.resizeImage(f1, f2, Image.SCALE_SMOOTH);
    }

    /**
     * Scales the width and height separately from orig_width and orig_height. The result is capped
     * at the icon's natural size, so this path never enlarges the image, and only the width factor
     * is stored in actualfactror.
     */
    private void resizeImage(double f1, double f2, int scaleMode) {
        this.actualfactror = f1;
        int new_width = (int) (this.orig_width * f1);
        // For example, an original size of 300x200 with factors of 0.5 and 0.5 gives 150x100
        // before the trim below.
        int new_height = (int) (this.orig_height * f2);
        if (new_width > this.icon.getIconWidth()) {
            new_width = this.icon.getIconWidth();
        }
        if (new_height > this.icon.getIconHeight()) {
            new_height = this.icon.getIconHeight();
        }
        // Five pixels are taken off each side, so the scaled image sits just inside the label's
        // area.
        Image newImage = this.icon.getImage().getScaledInstance(new_width - 5, new_height - 5, scaleMode);
        try {
            ImageIcon newIcon = new ImageIcon(newImage);
            this.image.setIcon(newIcon);
            this.image.setPreferredSize(new Dimension(newIcon.getIconWidth(), newIcon.getIconHeight()));
        } catch (Exception e) {
        }
    }

    /**
     * Stores the action names from the ONSHOW, ONHIDE, ONPOST and ONCLICK elements. processValues
     * passes onShow and onHide to the mask ancestor when visibility changes. Elements that are
     * absent leave the fields null.
     */
    public void processEvents(Node xmlElement) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        NodeList nodes = xmlElement.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node childNode = nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if ("ONSHOW".equals(((Element) childNode).getNodeName())) {
                    this.onShow = ((Element) childNode).getAttribute("action");
                } else if ("ONHIDE".equals(((Element) childNode).getNodeName())) {
                    this.onHide = ((Element) childNode).getAttribute("action");
                } else if ("ONPOST".equals(((Element) childNode).getNodeName())) {
                    this.onPost = ((Element) childNode).getAttribute("action");
                } else if ("ONCLICK".equals(((Element) childNode).getNodeName())) {
                    this.onClick = ((Element) childNode).getAttribute("action");
                }
            }
        }
    }

    /**
     * Reads the static layout and look from the PROPERTIES element into fields. addChild applies
     * those fields afterwards, so this method must run before the scroll pane is configured.
     */
    public void processProperties(Node xmlElement) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        NodeList nodes = xmlElement.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node childNode = nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if ("POSITION".equals(((Element) childNode).getNodeName())) {
                    this.x = getInt(((Element) childNode).getAttribute("left"));
                    this.y = getInt(((Element) childNode).getAttribute("top"));
                } else if ("SIZE".equals(((Element) childNode).getNodeName())) {
                    this.width = getInt(((Element) childNode).getAttribute("width"));
                    this.height = getInt(((Element) childNode).getAttribute("height"));
                    // The XML size is also the first base size for factor resizes, until
                    // auto-resize replaces it with the real icon size.
                    this.orig_width = this.width;
                    this.orig_height = this.height;
                } else if ("BACKGROUND".equals(((Element) childNode).getNodeName())) {
                    StyleSheet stylesheet = new StyleSheet();
                    // The colour attribute is parsed with a "#" prefix. It takes effect only when
                    // addChild applies it after this loop.
                    this.color = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
                } else if ("CAPTION".equals(((Element) childNode).getNodeName())) {
                    this.caption = parseForTurkish(((Element) childNode).getAttribute("caption"));
                } else if ("TOOLTIP".equals(((Element) childNode).getNodeName())) {
                    this.tooltip = parseForTurkish(((Element) childNode).getAttribute("text"));
                } else if ("TAB".equals(((Element) childNode).getNodeName())) {
                    this.taborder = getInt(((Element) childNode).getAttribute("order"));
                } else if ("SHORTCUT".equals(((Element) childNode).getNodeName())) {
                    this.shortcutkey = ((Element) childNode).getAttribute("key");
                } else if ("BORDER".equals(((Element) childNode).getNodeName())) {
                    this.border = ((Element) childNode).getAttribute("style");
                    this.line = ((Element) childNode).getAttribute("linesize");
                } else if ("TRANSPARENT".equals(((Element) childNode).getNodeName())) {
                    this.transparent = ((Element) childNode).getAttribute("status");
                } else if ("DATA".equals(((Element) childNode).getNodeName())) {
                    String location = ((Element) childNode).getAttribute("location");
                    String data = ((Element) childNode).getAttribute("url");
                    URL url = null;
                    try {
                        // The image loads only for the "uri" location with a non-empty url. It is
                        // placed on the label at once, and its unscaled copy is kept in icon.
                        if (!"".equals(data) && "uri".equals(location)) {
                            url = new URL(this.prepareURL(data));
                            if (url != null) {
                                this.icon = new ImageIcon(url, url.toString());
                                this.image.setIcon(this.icon);
                            }
                        }
                    } catch (Exception ex) {
                        this.topFrame.getXmlPlugin().log("ImageObject", "processProperties", 20212, "Could not load Image with location: " + location + "and data: " + data);
                    }
                    // The flag is set only when a load in this element left an icon on the label.
                    // A failed load is logged above and does not set it.
                    if (this.image.getIcon() != null) {
                        this.isStatic = true;
                    }
                }
            }
        }
    }

    @Override
    public String getValue() {
        return "";
    }

    @Override
    public void drawChild(Component comp, Object constr, Component tabComponent, int tabNr) {
    }

    @Override
    public void removeChild(Component comp) {
    }

    /**
     * Tears the control down: it is detached from the parent first, then all listeners and the
     * icon are removed, and the label is taken out of the viewport before both components are
     * handed back. The fields are nulled afterwards, so no other method may be called on this
     * object after remove.
     */
    @Override
    public void remove() {
        this.parent.removeChild(this.scrollpane);
        this.removeChildren();
        if (this.mouseAdapter != null) {
            this.image.removeMouseListener(this.mouseAdapter);
        }
        if (this.mouseMotionListener != null) {
            this.image.removeMouseMotionListener(this.mouseMotionListener);
        }
        if (this.mouseWheelListener != null) {
            this.image.removeMouseWheelListener(this.mouseWheelListener);
        }
        if (this.image.getIcon() != null) {
            this.image.setIcon(null);
        }
        this.scrollpane.getViewport().remove(this.image);
        returnJLabel(this.image);
        returnJScrollPane(this.scrollpane);
        this.image = null;
        this.scrollpane = null;
        this.icon = null;
        this.mouseAdapter = null;
        this.mouseMotionListener = null;
        this.mouseWheelListener = null;
    }

    @Override
    public void updateValue(Node values) {
        this.processValues(values);
    }
}
