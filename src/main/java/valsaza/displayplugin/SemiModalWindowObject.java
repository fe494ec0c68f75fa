/*
 * Builds and runs a semi-modal dialog from an XML window description. The first addChild call
 * creates the dialog and a panel, and later calls reuse them. Each call reads position, size,
 * optional screen scaling, frame containers, properties and display settings, then sets bounds,
 * title and close handling, and shows the dialog on the event thread. Frame containers are kept by
 * container name and are rebuilt when their instance changes. Closing is two-step: the first
 * attempt asks the server to close the window, and a later attempt tears it down locally through
 * remove.
 */
package valsaza.displayplugin;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.basic.ValsaZaXMLRedirector;
import valsaza.plugins.ValsaZaXMLDisplayPlugin;
import valsaza.plugins.ValsaZaXMLPlugin;

public class SemiModalWindowObject extends DisplayObject implements MainContainerInterface {

  /**
   * Created only once in addChild, so repeated addChild calls do not stack close listeners.
   * remove() detaches it again.
   */
  private WindowAdapter windowAdapter;

  /**
   * Blocks a second sendRequest or sendSilentRequest while one is being written. It is set before
   * the write and cleared after it.
   */
  boolean requestPending = false;
  boolean active = true;
  boolean update = false;
  /**
   * Set by a SCALE_TO element and never reset here, so once a window has scaled, later addChild
   * calls also size it from the screen.
   */
  boolean scaling = false;

  /**
   * Fractions of the screen size. For example, 0.5 on a 1920-pixel-wide screen gives 960 pixels.
   */
  double scale_hor = 1.0;
  double scale_ver = 1.0;

  String displaylevel = "0";
  String isClosable = null;
  String isResizable = null;
  String isMaximizable = null;
  String isIconizable = null;
  String displayname = "";
  String mode = "";
  String level = "";

  SemiModalWindowObject windowObject = this;
  public boolean isSelected;
  /**
   * Maps each registered tab Vector to itself, so activateWindowTabs and deactivateWindowTabs can
   * replay those registrations against the focus manager.
   */
  Hashtable windowTabs = new Hashtable();

  /**
   * Shared by every instance and keyed by instance name. sendCloseAction drops the entry when the
   * window is removed locally.
   */
  public static Hashtable<String, SemiModalWindowObject> windows = new Hashtable<String, SemiModalWindowObject>();
  public static ModalWindowObject modalWindow = null;
  public ModalWindowObject oldModalWindow = null;
  public static ModalWindowObject selectedWindow = null;
  public ModalWindowObject lastSelectedWindow = null;

  public static JDesktopPane glassPane = null;

  public String sessionid = "0";
  public SemiDialog window;
  JLayeredPane layeredPane;

  JPanel panel;
  /**
   * Maps a container name to the FrameObject currently shown in it.
   */
  Hashtable frameContainers = new Hashtable();
  Menu menu;
  Toolbar toolbar;
  MyFocusManager focusManager;
  public ValsaZaXMLPlugin xmlPlugin;

  public SemiModalWindowObject(JLayeredPane layeredPane, ValsaZaXMLPlugin xmlPlugin, Menu menu, Toolbar toolbar, MyFocusManager focusManager) {
    super(null, null);
    this.xmlPlugin = xmlPlugin;
    this.menu = menu;
    this.toolbar = toolbar;
    this.layeredPane = layeredPane;
    this.focusManager = focusManager;
    // The window is its own top frame, so sendCloseAction and scaling reach the session id, plugin
    // and request sending through this object.
    topFrame = this;
  }

  public void addChild(Node xmlElement, Node values) {
    // Text, comment and other non-element nodes are ignored.
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
    // first time we need to init
    if (window == null) {
      window = xmlPlugin.getRootPane().createSemiModalDialog();
      window.getContentPane().setLayout(new GridLayout(0, 1));
      panel = new JPanel(new ResizableXYLayout());
    }

    // Used as the key in windows and sent in the close request.
    this.instanceName = ((Element) xmlElement).getAttribute("instance");

    NodeList nodes = xmlElement.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {

      Node childNode = nodes.item(i);
      if (childNode.getNodeType() != Node.ELEMENT_NODE) continue;
      if ("START_POINT".equals(((Element) childNode).getNodeName())) {
        x = getInt(((Element) childNode).getAttribute("x"));
        y = getInt(((Element) childNode).getAttribute("y"));
      }
      else if ("SIZE".equals(((Element) childNode).getNodeName())) {
        width = getInt(((Element) childNode).getAttribute("width"));
        height = getInt(((Element) childNode).getAttribute("height"));
      }
      else if ("SCALE_TO".equals(((Element) childNode).getNodeName())) {
        scale_hor = getDouble(((Element) childNode).getAttribute("horizontal"));
        scale_ver = getDouble(((Element) childNode).getAttribute("vertical"));
        scaling = true;
      }
      else if ("FRAME_CONTAINER".equals(((Element) childNode).getNodeName())) {
        // Passes the window element's parent, and processFrame climbs one more level to find the
        // frame definitions.
        processFrame(xmlElement.getParentNode(), childNode, values);
      }
      else if ("PROPERTIES".equals(((Element) childNode).getNodeName())) {
        this.isClosable = ((Element) childNode).getAttribute("closable");
        this.isResizable = ((Element) childNode).getAttribute("resizable");
        this.isMaximizable = ((Element) childNode).getAttribute("maximizable");
        this.isIconizable = ((Element) childNode).getAttribute("iconizable");
        this.displayname = ((Element) childNode).getAttribute("displayname");
        this.displaylevel = ((Element) childNode).getAttribute("displaylevel");
      }
      else if ("DISPLAY".equals(((Element) childNode).getNodeName())) {
        this.mode = ((Element) childNode).getAttribute("mode");
        this.level = ((Element) childNode).getAttribute("level");
      }
    }

    this.panel.setPreferredSize(new Dimension(width, height));
    this.panel.setSize(new Dimension(width, height));

    if (scaling == false) {
      // Adds 6 pixels to each dimension around the panel size. For example, SIZE 400x300 gives
      // dialog bounds of 406x306.
      window.setBounds(convertBounds(this.x, this.y, this.width + 6, this.height + 6));
    }
    else {
      Dimension screenSize = topFrame.getXmlPlugin().getRootPane().getScreenSize();

      // Only the size is scaled, and x and y stay as given. For example, a 1280x1024 screen with
      // scales 0.5 and 0.75 gives 640x768, so the bounds are 646x774.
      int t_width = (int) (screenSize.getWidth() * this.scale_hor);
      int t_height = (int) (screenSize.getHeight() * this.scale_ver);

      window.setBounds(convertBounds(this.x, this.y, t_width + 6, t_height + 6));
    }

    window.setTitle(this.displayname);
    // 0 is WindowConstants.DO_NOTHING_ON_CLOSE, so closing never happens directly and always goes
    // through windowClosing and sendCloseAction.
    window.setDefaultCloseOperation(0);

    if (windowAdapter == null) {
      windowAdapter = new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          sendCloseAction();
        }
      };
      window.addWindowListener(windowAdapter);
    }

    // Only the exact value "yes" enables resizing. An absent attribute gives an empty string and
    // leaves the dialog fixed-size.
    if ("yes".equals(this.isResizable)) {
      window.setResizable(true);
    }
    else {
      window.setResizable(false);
    }

    window.getContentPane().add(this.panel);

    // Re-registers tab lists stored earlier with the focus manager.
    activateWindowTabs();

    Runnable r = new Runnable() {
       public void run() {
    	   window.setVisible(true);
       }
    };
    // Showing the dialog is deferred to the Swing event thread.
    SwingUtilities.invokeLater(r);
  }

  /**
   * Finds the named frame definition two levels above the window. If none is found, nothing
   * changes. A container whose stored instance matches is updated in place, and any other instance
   * is replaced by a new FrameObject.
   */
  protected void processFrame(Node xmlElement, Node childNode, Node values) {
    String container = ((Element) childNode).getAttribute("name");
    String frameName = ((Element) childNode).getAttribute("frame");
    String instance = ((Element) childNode).getAttribute("instance");

    Node frameNode = getNode(xmlElement.getParentNode(), "FRAMES.FRAME", "name", frameName);
    if (frameNode != null) {
      if (this.frameContainers.containsKey(container)) {
        FrameObject frameObject = (FrameObject) this.frameContainers.get(container);
        // Same instance: the existing frame is refilled rather than rebuilt.
        if (frameObject.instanceName.equals(instance)) {
          frameObject.addChild(frameNode, values);
        }
        else {
          // The old frame is taken out of the map, removed and unregistered before its replacement
          // is created and registered under the same container name.
          this.frameContainers.remove(container);
          frameObject.remove();
          rmvDisplayObject(frameObject);
          frameObject = new FrameObject(this, topFrame);
          this.frameContainers.put(container, frameObject);
          frameObject.instanceName = instance;
          frameObject.addChild(frameNode, values);
          addDisplayObject(frameObject);
        }
      }
      else {
        FrameObject frameObject = new FrameObject(this, topFrame);
        this.frameContainers.put(container, frameObject);
        frameObject.instanceName = instance;
        frameObject.addChild(frameNode, values);
        addDisplayObject(frameObject);
      }
    }
  }

  /**
   * Only the component and its constraint are used. tabComponent and typ are ignored.
   */
  public void drawChild(Component comp, Object constr, Component tabComponent, int typ) {
    this.panel.add(comp, constr);
  }

  public String getValue() {
    return null;
  }

  public void removeChild(Component comp) {
    this.panel.remove(comp);
  }

  public void remove() {
    // The removed flag makes a second call a no-op.
    if (removed == true) {
      return;
    }

    // Tabs must be deregistered while windowTabs still exists, because it is nulled just below.
    deactivateWindowTabs();
    removeChildren();
    this.frameContainers.clear();
    this.frameContainers = null;
    this.windowTabs.clear();
    this.windowTabs = null;

    try {
      window.removeWindowListener(windowAdapter);
      window.getContentPane().remove(panel);
      
      window.removeAll();
      window.dispose();
    }
    catch (Exception ex) {
      System.out.println("some error in dispose of JInternalFrame");
    }
    finally {
      returnJPanel(panel);
      windowObject = null;
      window = null;
      panel = null;
      windowAdapter = null;
      this.layeredPane = null;
      this.menu = null;
      this.toolbar = null;
      this.focusManager = null;
      this.xmlPlugin = null;
      removed = true;
    }
  }

  public void updateValue(Node values) {
    // Passes the new values to every child display object.
    Enumeration elements = this.displayObjects.elements();
    while (elements.hasMoreElements()) {
      ((DisplayObject) elements.nextElement()).updateValue(values);
    }
  }

  /**
   * Menu and toolbar registration do nothing for this window type.
   */
  public void registerMenuitem(MenuitemObject menuitem) {}

  public void unregisterMenuitem(MenuitemObject given_menuitem) {}

  public void registerToolbarComponent(ToolbaritemObject comp) {}

  public void unregisterToolbarComponent(ToolbaritemObject comp) {}

  public void registerTabs(Vector tabs) {
    // Stored for later replay and also registered with the focus manager immediately.
    this.windowTabs.put(tabs, tabs);
    this.focusManager.registerTabs(tabs);
  }

  public void unregisterTabs(Vector tabs) {
    this.windowTabs.remove(tabs);
    this.focusManager.unregisterTabs(tabs);
  }

  public void registerKeys(Vector keys) {
    this.focusManager.registerKeys(keys);
  }

  public void unregisterKeys(Vector keys) {
    this.focusManager.unregisterKeys(keys);
  }

  public ValsaZaXMLDisplayPlugin getXmlPlugin() {
    return (ValsaZaXMLDisplayPlugin) this.xmlPlugin;
  }

  public void registerFocus(JComponent comp) {
    this.focusManager.registerFocus(comp);
  }

  public void doFocus() {
    this.focusManager.focusComponent();
  }

  public String getSessionid() {
    return this.sessionid;
  }

  public void sendRequest(String xml, String caption, int requestNr) {
    // A call made while another request is pending is dropped, not queued.
    if (this.requestPending) return;

    this.requestPending = true;
    this.xmlPlugin.getRootPane().showWaitDialog(caption, requestNr, true);
    this.xmlPlugin.writeToRedirector(xml, this.xmlPlugin.getServerPluginName());
    this.requestPending = false;
  }

  public void sendSilentRequest(String xml, String caption, int requestNr) {
    if (this.requestPending) return;

    this.requestPending = true;
    // Same as sendRequest, except that the wait dialog is shown with false instead of true.
    this.xmlPlugin.getRootPane().showWaitDialog(caption, requestNr, false);
    this.xmlPlugin.writeToRedirector(xml, this.xmlPlugin.getServerPluginName());
    this.requestPending = false;
  }

  private void activateWindowTabs() {
    // After remove() the map is null, so both methods become no-ops.
    if (this.windowTabs == null) return;

    Enumeration elements = this.windowTabs.elements();
    while (elements.hasMoreElements()) {
      this.focusManager.registerTabs((Vector) elements.nextElement());
    }
  }

  private void deactivateWindowTabs() {
    if (this.windowTabs == null) return;

    Enumeration elements = this.windowTabs.elements();
    while (elements.hasMoreElements()) {
      this.focusManager.unregisterTabs((Vector) elements.nextElement());
    }
  }

  boolean closingTried = false;
  boolean removed = false;
  boolean serversideRemove = false;

  /**
   * The first call marks closingTried and sends a system_closewindow request naming this instance.
   * Any later call removes the window and drops it from windows. While serversideRemove is true,
   * the method does nothing.
   */
  public void sendCloseAction() {
    if (serversideRemove) {
      return;
    }
    if (closingTried) {
      remove();
      windows.remove(instanceName);
    }
    else {
      closingTried = true;
      String xmlString = "";
      int requestNr = ValsaZaXMLRedirector.getRequestNr();
      // Builds APPLICATION (session id, request number), FUNCTION and PARAMS elements by
      // concatenation. The instance name is inserted as given.
      xmlString = xmlString + "<APPLICATION sessionid=\"" + topFrame.getSessionid() + "\" requestnr=\"" + requestNr + "\">";
      xmlString = xmlString + "<FUNCTION name=\"system_closewindow\" />";
      xmlString = xmlString + "<PARAMS><PARAM name=\"window_instance\">" + this.instanceName + "</PARAM></PARAMS>";
      xmlString = xmlString + "</APPLICATION>";
      topFrame.sendRequest(xmlString, "", requestNr);
    }
  }

  public Window getParentFrame() {
    return window;
  }

}
