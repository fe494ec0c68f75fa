/*
 * Builds a Swing panel for one XML-described frame and nests child frames, masks or mask controls
 * inside it. addChild lazily creates an outer BorderLayout panel that holds a ResizableXYLayout
 * zoom panel. It then reads START_POINT, SIZE and MODE and hands FRAME_CONTAINER and
 * MASK_CONTAINER elements to processFrame and processMask. Those two methods track the children in
 * frameContainers, maskContainer and maskControlContainer, and either tear down the current
 * content or reuse it. Children draw into the zoom panel, which zoom can move into a full-screen
 * window panel and back. addChild must run before drawChild or zoom, because it creates the
 * panels.
 */
package valsaza.displayplugin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.ValsaZa;

public class FrameObject extends DisplayObject {
    double xFactor = 1.0D;
    double yFactor = 1.0D;
    /**
     * Set from a MODE element's mode attribute; zoom receives its mode as an argument and does not
     * read this field.
     */
    String mode = "scrolling";

    /**
     * The outer panel handed to the parent. zoom_panel holds all children, and window_panel is
     * non-null only while zoomed to full screen.
     */
    public JPanel panel = null;
    public JPanel zoom_panel = null;
    public JPanel window_panel = null;

    /**
     * Set to true by processMask and false by processFrame, so it records which kind of container
     * was handled last.
     */
    boolean frameIsMask = false;
    /**
     * Maps a container name to its child FrameObject. remove sets it to null, so the object cannot
     * be reused afterwards.
     */
    protected Hashtable frameContainers = new Hashtable();
    protected MaskObject maskContainer = null;
    protected String maskContainerName = "";
    protected MaskControlObject maskControlContainer = null;
    protected String maskControlContainerName = "";

    public FrameObject(DisplayObject Creator, MainContainerInterface m) {
        super(Creator, m);
    }

    /**
     * Nodes of type 1 (Node.ELEMENT_NODE) are handled and all others ignored. Children are
     * processed in document order, so a later START_POINT or SIZE overrides an earlier one. The
     * panel is re-registered with the parent on every call.
     */
    public void addChild(Node XMLElement, Node values) {
        if (XMLElement.getNodeType() != 1)
            return;
        // Panels are created only on the first call; later calls reuse them and just add or
        // replace content.
        if (this.panel == null) {
            this.panel = getJPanel();
            this.panel.setLayout(new BorderLayout());
            this.panel.setOpaque(false);

            this.zoom_panel = getJPanel();
            this.zoom_panel.setLayout(new ResizableXYLayout());
            this.zoom_panel.setOpaque(false);
            this.panel.add(this.zoom_panel, "Center");
        }
        NodeList nodes = XMLElement.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node childNode = nodes.item(i);
            if (childNode.getNodeType() == 1) {
                if ("START_POINT".equals(((Element) childNode).getNodeName())) {
                    this.x = getInt(((Element) childNode).getAttribute("x"));
                    this.y = getInt(((Element) childNode).getAttribute("y"));
                }
                else if ("SIZE".equals(((Element) childNode).getNodeName())) {
                    this.width = getInt(((Element) childNode)
                            .getAttribute("width"));
                    this.height = getInt(((Element) childNode)
                            .getAttribute("height"));
                } else if ("MODE".equals(((Element) childNode).getNodeName())) {
                    this.mode = ((Element) childNode).getAttribute("mode");
                } else if ("MASK_CONTAINER".equals(((Element) childNode)
                        .getNodeName()))
                    processMask(XMLElement, childNode, values);
                else if ("FRAME_CONTAINER".equals(((Element) childNode)
                        .getNodeName())) {
                    processFrame(XMLElement, childNode, values);
                }
            }
        }

        // A top-level frame has no parent, so its panel is not attached anywhere here.
        if (this.parent != null) {
            this.parent
                    .drawChild(this.panel, new ResizableXYConstraints(x, y,
                            width, height, this.parent
                                    .getRelativeXScalingTo(this), this.parent
                                    .getRelativeYScalingTo(this)), null, 2);
        }
    }

    /**
     * "full_screen" moves zoom_panel into a new window_panel given to the main frame. Any other
     * mode moves it back, but only if currently zoomed, so repeating the same mode does nothing.
     */
    protected void zoom(String mode) {
        if ("full_screen".equals(mode)) {
            if (this.window_panel == null) {
                // A Swing component belongs to one container, so zoom_panel is taken out of panel
                // before it goes into window_panel.
                this.panel.remove(this.zoom_panel);
                this.window_panel = new JPanel();

                this.window_panel.setDoubleBuffered(true);
                this.window_panel.setOpaque(true);
                this.window_panel.setFocusable(true);

                this.window_panel.setLayout(new BorderLayout());
                this.window_panel.add(this.zoom_panel, "Center");
                ValsaZa.jFrame.setZoomPanel(this.window_panel);
            }
        } else if (this.window_panel != null) {
            ValsaZa.jFrame.unsetZoomPanel(this.window_panel);
            this.window_panel = null;
            this.panel.add(this.zoom_panel, "Center");
            // Marks the layout stale so the restored zoom_panel is laid out again.
            this.panel.invalidate();
        }
    }

    /**
     * The FRAME named by the frame attribute is searched in the parent of XMLElement. An existing
     * container with the same instance gets the definition fed in again. A different instance is
     * replaced: for example, container "main" holding instance "a" receives "b", so the old object
     * is removed and a new one is built. A new name first discards any mask container. If no FRAME
     * matches, only revalidate runs.
     */
    protected void processFrame(Node XMLElement, Node childNode, Node values) {
        this.frameIsMask = false;
        String containerName = ((Element) childNode).getAttribute("name");
        String frameName = ((Element) childNode).getAttribute("frame");
        String instanceName = ((Element) childNode).getAttribute("instance");

        Node frameLib = XMLElement.getParentNode();
        Node frame = getNode(frameLib, "FRAME", "name", frameName);

        if (frame != null)
            if (this.frameContainers.containsKey(containerName)) {
                FrameObject fo = (FrameObject) this.frameContainers
                        .get(containerName);
                if (fo.instanceName.equals(instanceName)) {
                    fo.addChild(frame, values);
                } else {
                    this.frameContainers.remove(containerName);
                    fo.remove();
                    rmvDisplayObject(fo);
                    fo = new FrameObject(this, this.topFrame);
                    this.frameContainers.put(containerName, fo);
                    fo.instanceName = instanceName;
                    fo.addChild(frame, values);
                    addDisplayObject(fo);
                }
            } else {
                if (this.maskContainer != null) {
                    this.maskContainer.remove();
                    rmvDisplayObject(this.maskContainer);
                    this.maskContainer = null;
                    this.maskContainerName = "";
                }
                FrameObject fo = new FrameObject(this, this.topFrame);
                this.frameContainers.put(containerName, fo);
                fo.instanceName = instanceName;
                fo.addChild(frame, values);
                addDisplayObject(fo);
            }
        this.panel.revalidate();
    }

    /**
     * Masks are always rebuilt, never reused by instance. The MASK lookup removes the first
     * existing container found, checking the mask, then the mask control, then all frames. The
     * MASK_CONTROL lookup then runs as well, so if a name matches both, the mask built first is
     * removed again.
     */
    protected void processMask(Node XMLElement, Node childNode, Node values) {
        this.frameIsMask = true;
        String containerName = ((Element) childNode).getAttribute("name");
        String maskName = ((Element) childNode).getAttribute("mask");
        String instanceName = ((Element) childNode).getAttribute("instance");

        MaskObject mo = null;
        Node maskLib = XMLElement.getParentNode().getParentNode();
        // Mask definitions are searched two levels above XMLElement, one level higher than frame
        // definitions.
        Node mask = getNode(maskLib, "MASKS.MASK", "name", maskName);
        if (mask != null) {
            if (this.maskContainer != null) {
                mo = this.maskContainer;
                mo.remove();
                rmvDisplayObject(mo);
                this.maskContainer = null;
                this.maskContainerName = "";
            } else if (this.maskControlContainer != null) {
                MaskControlObject mco = this.maskControlContainer;
                mco.remove();
                rmvDisplayObject(mco);
                this.maskControlContainer = null;
                this.maskControlContainerName = "";
            } else if (this.frameContainers.size() != 0) {
                Enumeration e = this.frameContainers.elements();
                while (e.hasMoreElements()) {
                    FrameObject fo = (FrameObject) e.nextElement();
                    fo.remove();
                    rmvDisplayObject(fo);
                }
                // The table is cleared only after enumeration ends, so entries are not removed
                // while the enumeration walks them.
                this.frameContainers.clear();
            }
            mo = new MaskObject(this, this.topFrame);
            this.maskContainer = mo;
            this.maskContainerName = containerName;
            mo.instanceName = instanceName;
            mo.maskName = maskName;
            mo.addChild(mask, values);
            addDisplayObject(mo);
        }
        mask = getNode(maskLib, "MASKS.MASK_CONTROL", "name", maskName);
        if (mask != null) {
            MaskControlObject mco = null;
            if (this.maskControlContainer != null) {
                mco = this.maskControlContainer;
                mco.remove();
                rmvDisplayObject(mco);
                this.maskControlContainer = null;
                this.maskControlContainerName = "";
            } else if (this.maskContainer != null) {
                mo = this.maskContainer;
                mo.remove();
                rmvDisplayObject(mo);
                this.maskContainer = null;
                this.maskContainerName = "";
            }
            mco = new MaskControlObject(this, this.topFrame);
            this.maskControlContainer = mco;
            this.maskControlContainerName = containerName;
            mco.instanceName = instanceName;
            mco.maskName = maskName;
            mco.addChild(mask, values);
            addDisplayObject(mco);
        }
    }

    /**
     * Children land in zoom_panel, so they follow it into full screen. The tab and typ arguments
     * are ignored here.
     */
    public void drawChild(Component comp, Object c, Component tab, int typ) {
        this.zoom_panel.add(comp, c);
        this.zoom_panel.validate();
    }

    /**
     * A frame carries no value of its own.
     */
    public String getValue() {
        return null;
    }

    public void removeChild(Component comp) {
        this.zoom_panel.remove(comp);
    }

    /**
     * The panel is detached from the parent and handed back through returnJPanel. Afterwards the
     * panels and frameContainers are null, so addChild, drawChild or zoom would fail.
     */
    public void remove() {
        if (this.parent != null) {
            this.parent.removeChild(this.panel);
            returnJPanel(this.panel);
        }
        this.frameContainers.clear();
        removeChildren();
        this.maskContainer = null;
        this.maskControlContainer = null;
        this.frameContainers = null;
        this.panel = null;
        this.zoom_panel = null;
    }

    /**
     * Forwards the new values to every display object registered through addDisplayObject, which
     * lets nested frames pass them further down.
     */
    public void updateValue(Node values) {
        Enumeration el = this.displayObjects.elements();
        while (el.hasMoreElements())
            ((DisplayObject) el.nextElement()).updateValue(values);
    }

    /**
     * Prints the component tree to standard output, adding "... " to the prefix for each nesting
     * level.
     */
    void printchilds(JComponent comp, String sp) {
        Component[] comps = comp.getComponents();
        if (comps == null)
            return;
        for (int i = 0; i < comps.length; i++) {
            System.out.println(sp + comps[i]);

            if (comps[i] instanceof JComponent)
                printchilds((JComponent) comps[i], "... " + sp);
        }
    }

    /**
     * A MaskFrameObject has no container of its own and uses its parent's; every other frame
     * returns its outer panel.
     */
    protected Container getContainer() {
        if (this instanceof MaskFrameObject)
            return this.parent.getContainer();
        return this.panel;
    }
}
