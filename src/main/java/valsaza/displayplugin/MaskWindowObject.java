/*
 * Acts as the root object of one mask window: it collects the window's geometry, scaling and
 * behaviour flags from the window element and hosts the FrameObjects for its containers on a
 * single panel. addChild reads the element, builds or reuses a FrameObject per FRAME_CONTAINER,
 * registers stored tab sets with the focus manager and hands the panel to the mask as its modal
 * panel; updateChild repeats only the container and tab steps. Closing takes two steps through
 * sendCloseAction: the first sends a system_closewindow request, a later call removes the window
 * locally. remove tears everything down once, guarded by the removed flag. Static fields are
 * shared by all windows, the rest belongs to one window.
 */
package valsaza.displayplugin;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.basic.ValsaZaXMLRedirector;
import valsaza.plugins.ValsaZaXMLDisplayPlugin;
import valsaza.plugins.ValsaZaXMLPlugin;

/**
 * A MaskWindowObject is not a real object, it is used as root for a mask
 * and to manage the mask-window-functionalities.
 */
public class MaskWindowObject extends DisplayObject implements MainContainerInterface {
    
    private WindowAdapter windowAdapter;
    MyFocusManager focusManager;
    public ValsaZaXMLPlugin xmlPlugin;
    
    public MaskWindowObject(ValsaZaXMLPlugin xmlPlugin,MyFocusManager focusManager,MaskObject mask) {
        super(null,null);
        this.xmlPlugin = xmlPlugin;
        this.focusManager = focusManager;
        // Making this object its own topFrame routes getSessionid and sendRequest calls from its
        // children back to this window.
        topFrame = this;
        this.mask = mask;
    }
    
    public void addChild(Node xmlElement, Node values) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
        if (panel == null) {
            // Created once, so a repeated addChild adds to the same panel.
            panel = new JPanel(new ResizableXYLayout());
        }
        instanceName = ((Element)xmlElement).getAttribute("instance");
        NodeList nodes = xmlElement.getChildNodes();
        for (int i=0;i<nodes.getLength();i++) {
            Node childNode = nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if ("START_POINT".equals(((Element)childNode).getNodeName())) {
                    x = getInt(((Element)childNode).getAttribute("x"));
                    y = getInt(((Element)childNode).getAttribute("y"));
                } else if ("SIZE".equals(((Element)childNode).getNodeName())) {
                    width = getInt(((Element)childNode).getAttribute("width"));
                    height = getInt(((Element)childNode).getAttribute("height"));
                } else if ("SCALE_TO".equals(((Element)childNode).getNodeName())) {
                    scale_hor = getDouble(((Element)childNode).getAttribute("horizontal"));
                    scale_ver = getDouble(((Element)childNode).getAttribute("vertical"));
                    scaling = true;
                } else if ("FRAME_CONTAINER".equals(((Element)childNode).getNodeName())) {
                    // The parent of the window element is passed, and processFrame climbs one more
                    // level before searching FRAMES.FRAME, so frames are looked up two levels
                    // above the window element.
                    processFrame(xmlElement.getParentNode(),childNode, values);
                } else if ("PROPERTIES".equals(((Element)childNode).getNodeName())) {
                    isClosable = ((Element)childNode).getAttribute("closable");
                    isResizable = ((Element)childNode).getAttribute("resizable");
                    displayname = ((Element)childNode).getAttribute("displayname");
                    displaylevel = ((Element)childNode).getAttribute("displaylevel");
                } else if ("DISPLAY".equals(((Element)childNode).getNodeName())) {
                    mode = ((Element)childNode).getAttribute("mode");
                    level = ((Element)childNode).getAttribute("level");
                }
            }
        }
        // The preferred size follows the screen, not SIZE: on a 1920 by 1080 screen with
        // horizontal and vertical 0.5 the size becomes 960 and 540, plus 6 each, giving 966 by
        // 546.
        if (scaling) {
            Dimension screenSize = topFrame.getXmlPlugin().getRootPane().getScreenSize();
            int t_width = (int)(screenSize.getWidth()*scale_hor);
            int t_height = (int)(screenSize.getHeight()*scale_ver);
            panel.setPreferredSize(new Dimension(t_width+6,t_height+6));
        }
        // Created once and kept until remove; closing is acted on only when the closable property
        // is exactly "yes".
        if (windowAdapter == null) {
            windowAdapter = new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    if ("yes".equals(isClosable)) {
                        sendCloseAction();
                    }
                }
                public void windowOpened(WindowEvent e) {
                    focusManager.focusComponent();
                }
            };
        }
        activateWindowTabs();
        // Registration with the focus manager happens before the panel is handed to the mask.
        mask.addModalPanel(panel);
    }
    
    /**
     * Update the windowObject with new xml data.
     */
    public void updateChild(Node xmlElement, Node values) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
        instanceName = ((Element)xmlElement).getAttribute("instance");
        NodeList nodes = xmlElement.getChildNodes();
        for (int i=0;i<nodes.getLength();i++) {
            Node childNode = nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if ("FRAME_CONTAINER".equals(((Element)childNode).getNodeName())) {
                    processFrame(xmlElement.getParentNode(),childNode, values);
                }
            }
        }
        activateWindowTabs();
    }
    
    /**
     * Frame objects are kept per container name. The same instance in a container is refreshed in
     * place; a different instance, e.g. container "main" switching from "a" to "b", removes and
     * unregisters the old FrameObject and builds a new one. A frame name with no matching FRAME
     * changes nothing.
     */
    protected void processFrame(Node xmlElement, Node childNode, Node values) {
        String container = ((Element)childNode).getAttribute("name");
        String frameName = ((Element)childNode).getAttribute("frame");
        String instance = ((Element)childNode).getAttribute("instance");
        Node frameNode = getNode(xmlElement.getParentNode(),"FRAMES.FRAME","name",frameName);
        if (frameNode != null) {
            if (frameContainers.containsKey(container)) {
                FrameObject frameObject = (FrameObject)frameContainers.get(container);
                if (frameObject.instanceName.equals(instance)) {
                    frameObject.addChild(frameNode,values);
                } else {
                    frameContainers.remove(container);
                    frameObject.remove();
                    rmvDisplayObject(frameObject);
                    frameObject = new FrameObject(this,topFrame);
                    frameContainers.put(container,frameObject);
                    frameObject.instanceName = instance;
                    frameObject.addChild(frameNode,values);
                    addDisplayObject(frameObject);
                }
            } else {
                FrameObject frameObject = new FrameObject(this,topFrame);
                frameContainers.put(container,frameObject);
                frameObject.instanceName = instance;
                frameObject.addChild(frameNode,values);
                addDisplayObject(frameObject);
            }
        }
    }
    
    /**
     * The tab component and type are ignored; every child goes onto the single panel with its
     * constraints.
     */
    public void drawChild(Component comp,Object constr,Component tabComponent,int typ) {
            panel.add(comp,constr);
    }
    
    public void registerToolbaritem(ToolbaritemObject toolbaritem) {
    }
    
    public void registerMenuitem(MenuitemObject menuitem) {
    }
    
    public String getValue() {
        return null;
    }
    
    public void removeChild(Component comp) {
        panel.remove(comp);
    }

		/**
		 * Tabs are unregistered before windowTabs is cleared, so the focus manager drops them
		 * while they can still be enumerated. Afterwards frameContainers and windowTabs are null,
		 * so processFrame and registerTabs must not run after remove.
		 */
		public void remove() {
			if (removed) {
				// dont try more than one time to remove this window
				return;
			}
			deactivateWindowTabs();
			removeChildren();
			frameContainers.clear();
			frameContainers = null;
			windowTabs.clear();
			windowTabs = null;
			try {
				mask.removeModalPanel();
			} catch (Exception ex) {
				System.out.println("some error in dispose of JInternalFrame");
			} finally {
				// Runs even if removeModalPanel throws, so the panel is always returned and the
				// references cleared, and the removed flag still stops a second teardown.
				returnJPanel(panel);
				windowObject = null;
				panel = null;
				windowAdapter = null;
				focusManager = null;
				xmlPlugin = null;
				removed = true;
			}
		}

    public void updateValue(Node values) {
        Enumeration enu = displayObjects.elements();
        while (enu.hasMoreElements()) {
            ((DisplayObject)enu.nextElement()).updateValue(values);
        }
    }

    public void unregisterMenuitem(MenuitemObject given_menuitem) {
    }

    public void unregisterToolbaritem(ToolbaritemObject given_toolbaritem) {
    }

    public void registerToolbarComponent(ToolbaritemObject comp) {
    }

    public void unregisterToolbarComponent(ToolbaritemObject comp) {
    }

    /**
     * The Vector is its own key, so registering the same tabs twice keeps one entry; the stored
     * sets are re-registered by activateWindowTabs.
     */
    public void registerTabs(Vector tabs) {
        windowTabs.put(tabs,tabs);
        focusManager.registerModalTabs(tabs);
    }

    public void unregisterTabs(Vector tabs) {
        windowTabs.remove(tabs);
        focusManager.unregisterModalTabs(tabs);
    }

    public void registerKeys(Vector keys) {
        focusManager.registerModalKeys(keys);
    }

    public void unregisterKeys(Vector keys) {
        focusManager.unregisterModalKeys(keys);
    }

    public ValsaZaXMLDisplayPlugin getXmlPlugin() {
        return (ValsaZaXMLDisplayPlugin)xmlPlugin;
    }

    public void registerFocus(JComponent comp) {
        focusManager.registerModalFocus(comp);
    }
        
    public void doFocus() {
        focusManager.focusComponent();
    }

    public String getSessionid() {
        return sessionid;
    }

    /**
     * requestPending is set and cleared within this call, so it only drops requests arriving while
     * the wait dialog or writeToRedirector is still running. The dialog's last argument is true
     * here.
     */
    public void sendRequest(String xml, String caption, int requestNr) {
            if (requestPending) return;
        requestPending = true;
        xmlPlugin.getRootPane().showWaitDialog(caption, requestNr, true);
        xmlPlugin.writeToRedirector(xml, xmlPlugin.getServerPluginName());
        requestPending = false;
    }

    /**
     * Same as sendRequest except the wait dialog is shown with false as its last argument.
     */
    public void sendSilentRequest(String xml, String caption, int requestNr) {
            if (requestPending) return;
        requestPending = true;
        xmlPlugin.getRootPane().showWaitDialog(caption, requestNr, false);
        xmlPlugin.writeToRedirector(xml, xmlPlugin.getServerPluginName());
        requestPending = false;
    }

    private void activateWindowTabs() {
        if (windowTabs == null) return;
        Enumeration enu = windowTabs.elements();
        while (enu.hasMoreElements()) {
            focusManager.registerModalTabs((Vector)enu.nextElement());
        }
    }

    private void deactivateWindowTabs() {
        if (windowTabs == null) return;
        Enumeration enu = windowTabs.elements();
        while (enu.hasMoreElements()) {
            focusManager.unregisterModalTabs((Vector)enu.nextElement());
        }
    }
    
    public void resize(double xF, double yF) {
    }
    
    /**
     * closingTried records that the close request was already sent; serversideRemove, when true,
     * makes sendCloseAction do nothing.
     */
    boolean closingTried = false;
    boolean removed = false;
    boolean serversideRemove = false;
    
    /**
     * First call sends the close request; any later call removes the window locally. With the
     * default sessionid "0" and request number 7 the message starts <APPLICATION sessionid="0"
     * requestnr="7"> and passes instanceName as the window_instance parameter.
     */
    public void sendCloseAction() {
        if (serversideRemove) return;
        if (closingTried) {
            remove();
        } else {
            closingTried = true;
            // send the request
            String xmlString = "";
            int requestNr = ValsaZaXMLRedirector.getRequestNr();
            xmlString += "<APPLICATION sessionid=\"" + topFrame.getSessionid() + "\" requestnr=\""+requestNr+"\">";
            xmlString += "<FUNCTION name=\"system_closewindow\" />";
            xmlString += "<PARAMS><PARAM name=\"window_instance\">"+instanceName+"</PARAM></PARAMS>";
            xmlString += "</APPLICATION>";
            topFrame.sendRequest(xmlString, "", requestNr);
        }
    }

    /**
     * Points at this window until remove sets it to null.
     */
    MaskWindowObject windowObject = this;
    MaskObject mask;
    public boolean isSelected;
    
    
    Hashtable windowTabs = new Hashtable();
    /**
     * Shared by all MaskWindowObject instances, as are modalWindow, selectedWindow and glassPane.
     */
    public static Hashtable<String, MaskWindowObject> windows = new Hashtable<String, MaskWindowObject>();
    public static MaskWindowObject modalWindow = null;
    public MaskWindowObject oldModalWindow = null;
    public static MaskWindowObject selectedWindow = null;
    public MaskWindowObject lastSelectedWindow = null;
    
    public static JDesktopPane glassPane = null;
    
    /**
     * Returned by getSessionid and written into the close request; stays "0" unless assigned
     * elsewhere.
     */
    public String sessionid = "0";
    
    boolean requestPending = false;
    JPanel panel;
    /**
     * Maps a FRAME_CONTAINER name to the FrameObject currently shown in it.
     */
    Hashtable frameContainers = new Hashtable();
    boolean active = true;
    boolean update = false;
    boolean scaling = false;
    double scale_hor = 1.0;
    double scale_ver = 1.0;
    
    /**
     * These values come from the PROPERTIES and DISPLAY children in addChild; isClosable controls
     * whether a closing window event sends the close request.
     */
    String displaylevel = "0";
    String isClosable = null;
    String isResizable = null;
    String displayname = "";
    String mode = "";
    String level = "";

		public Window getParentFrame() {
			return null;
		}
}
