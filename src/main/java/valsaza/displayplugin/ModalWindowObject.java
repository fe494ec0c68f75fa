/*
 * Builds a dialog from an XML window description, places frame containers on a panel inside it,
 * and passes tab, key and focus registration to a shared focus manager. addChild creates the
 * dialog on its first call, reads layout and property children, sizes and titles the dialog,
 * installs one window listener and shows the dialog later on the event thread. updateChild only
 * refreshes frame containers. A first close attempt sends a system_closewindow request to the
 * server, a second one tears the window down, and remove() is guarded so it runs once.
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
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.basic.ValsaZaXMLRedirector;
import valsaza.plugins.ValsaZaXMLDisplayPlugin;
import valsaza.plugins.ValsaZaXMLPlugin;

public class ModalWindowObject extends DisplayObject implements MainContainerInterface {
	
	private WindowAdapter windowAdapter;
	/**
	 * Cleared again before sendRequest returns, so it only blocks a second request started while
	 * the first call is still running.
	 */
	boolean requestPending = false;
	boolean active = true;
	boolean update = false;
	boolean scaling = false;
	
	/**
	 * Fractions of the screen size, used only when SCALE_TO set scaling; 0.5 and 0.5 on a
	 * 1920x1080 screen give a 966x546 dialog after the 6-pixel margin.
	 */
	double scale_hor = 1;
	double scale_ver = 1;
	
	String displaylevel = "0";
	
	/**
	 * Raw attribute strings; closing and resizing are enabled only by the exact value "yes".
	 */
	String isClosable = null;
	String isResizable = null;
	String isMaximizable = null;
	String isIconizable = null;
	String displayname = "";
	String mode = "";
	String level = "";
	
	ModalWindowObject windowObject = this;
	public boolean isSelected;
	
	/**
	 * Keyed by the tab vector itself, so registering the same vector twice stores it once.
	 */
	Hashtable windowTabs = new Hashtable();
	/**
	 * Shared across all windows, keyed by instance name; sendCloseAction drops an entry when it
	 * removes that window.
	 */
	public static Hashtable<String,ModalWindowObject> windows = new Hashtable<String,ModalWindowObject>();
	public static ModalWindowObject modalWindow = null;
	public ModalWindowObject oldModalWindow = null;
	public static ModalWindowObject selectedWindow = null;
	public ModalWindowObject lastSelectedWindow = null;
	public static JDesktopPane glassPane = null;
	public String sessionid = "0";
	public JDialog window;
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
	
	/**
	 * topFrame points at this object, so session id and requests resolve here; the dialog itself
	 * is not built until addChild.
	 */
	public ModalWindowObject(JLayeredPane layeredPane,ValsaZaXMLPlugin xmlPlugin,Menu menu,Toolbar toolbar,MyFocusManager focusManager) {
		super(null,null);
			
		this.xmlPlugin = xmlPlugin;
		this.menu = menu;
		this.toolbar = toolbar;
		
		this.layeredPane = layeredPane;
		
		this.focusManager = focusManager;
		
		this.topFrame = this;
	}
	
	@Override
	public void addChild(Node xmlElement, Node values) {
			
		if(xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
		
		// The dialog and panel are built only once, and later calls reuse them; the single-column
		// grid lets the panel fill the content pane.
		if(window == null) {
		    window = this.xmlPlugin.getRootPane().createModalDialog();
			window.getContentPane().setLayout(new GridLayout(0,1));
			
		    panel = new JPanel(new ResizableXYLayout());
		    
		}
		
		// Used as the key in windows and as the window_instance parameter of the close request.
		instanceName = ((Element)xmlElement).getAttribute("instance");
		
		NodeList nodes = xmlElement.getChildNodes();
		
		for(int i=0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);
			if(childNode.getNodeType() != Node.ELEMENT_NODE) continue;
			if("START_POINT".equals(((Element)childNode).getNodeName())) {
				x = getInt(((Element)childNode).getAttribute("x"));
				y = getInt(((Element)childNode).getAttribute("y"));
			} else if("SIZE".equals(((Element)childNode).getNodeName())) {
				width = getInt(((Element)childNode).getAttribute("width"));
				height = getInt(((Element)childNode).getAttribute("height"));
			} else if("SCALE_TO".equals(((Element)childNode).getNodeName())) {
				scale_hor = getDouble(((Element)childNode).getAttribute("horizontal"));
				scale_ver = getDouble(((Element)childNode).getAttribute("vertical"));
				scaling = true;
			} else if ("FRAME_CONTAINER".equals(((Element)childNode).getNodeName())) {
				// processFrame climbs one more level, so the FRAMES lookup starts at the window
				// element's grandparent.
				processFrame(xmlElement.getParentNode(),childNode,values);
			} else if ("PROPERTIES".equals(((Element)childNode).getNodeName())) {
				isClosable = ((Element)childNode).getAttribute("closable");
				isResizable = ((Element)childNode).getAttribute("resizable");
				isMaximizable = ((Element)childNode).getAttribute("maximizable");
				isIconizable = ((Element)childNode).getAttribute("iconizable");
				displayname = ((Element)childNode).getAttribute("displayname");
				displaylevel = ((Element)childNode).getAttribute("displaylevel");
			} else if ("DISPLAY".equals(((Element)childNode).getNodeName())) {
				mode = ((Element)childNode).getAttribute("mode");
				level = ((Element)childNode).getAttribute("level");
			}
		}
		
		// Once any SCALE_TO has been read, scaling stays true, and screen-relative sizing wins
		// over SIZE on every later call.
		if(scaling) {
			Dimension screenSize = this.topFrame.getXmlPlugin().getRootPane().getScreenSize();
			int t_width = (int)(screenSize.getWidth() * scale_hor);
			int t_height = (int)(screenSize.getHeight() * scale_ver);
			this.window.setBounds(convertBounds(x, y, t_width + 6, t_height + 6));
		} else {
			this.window.setBounds(convertBounds(x, y, width + 6, height + 6));
		}
		
		this.window.setTitle(displayname);
		// Closing is left to the listener, which only calls sendCloseAction when closable is
		// "yes".
		this.window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		

		
		// The check keeps repeated addChild calls from stacking duplicate listeners.
		if(this.windowAdapter == null) {
		    this.windowAdapter = new WindowAdapter() {
		    	
		    	@Override
		    	public void windowClosing(WindowEvent arg0) {
		    		if("yes".equals(isClosable)) {
		    			sendCloseAction();
		    		}
		    	}
		    			    	
		    	@Override
		    	public void windowOpened(WindowEvent e) {
		    		focusManager.focusComponent();
		    	}
		    	
		    };
		    
		    this.window.addWindowListener(windowAdapter);
		}
		    	
		if ("yes".equals(isResizable)) {
			this.window.setResizable(true);
		} else {
			this.window.setResizable(false);
		}

		window.getContentPane().add(panel);
		this.activateWindowTabs();
		
		// Showing is deferred to the event thread; the focus request is queued before setVisible
		// so it is already pending when the dialog appears.
		if(this.window != null && !this.window.isShowing()) {
		    Runnable r = new Runnable() {
		      
		      public void run() {

			    SwingUtilities.invokeLater(new Runnable() {
				      public void run() {		
		    	
				    	  focusManager.focusComponent();
				    	
				      } 
			    });
		    	  
			    window.validate();
			    window.setVisible(true);
		    	  
		      }
		    };
		    SwingUtilities.invokeLater(r);
		}
		
	}

	/**
	 * Does nothing until addChild has created the dialog, and only FRAME_CONTAINER children are
	 * handled; bounds, title and properties stay as they were.
	 */
	public void updateChild(Node xmlElement, Node values) {
			
		if(xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
		
		if(window == null) return;

		instanceName = ((Element)xmlElement).getAttribute("instance");
		
		NodeList nodes = xmlElement.getChildNodes();
		
		for(int i=0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);
			if(childNode.getNodeType() != Node.ELEMENT_NODE) continue;
			if ("FRAME_CONTAINER".equals(((Element)childNode).getNodeName())) {
				processFrame(xmlElement.getParentNode(),childNode,values);
			}
		}
		
		this.activateWindowTabs();
		
	}
	
	/**
	 * Three cases: the same instance in a container is updated in place, a different instance
	 * replaces the old frame, and a new container gets a fresh frame; nothing happens when no
	 * FRAMES.FRAME matches the frame name.
	 */
	protected void processFrame(Node xmlElement, Node childNode, Node values) {
		String container = ((Element)childNode).getAttribute("name");
		String frameName = ((Element)childNode).getAttribute("frame");
		String instance = ((Element)childNode).getAttribute("instance");
		
		Node frameNode = getNode(xmlElement.getParentNode(),"FRAMES.FRAME","name",frameName);
		
		if(frameNode != null) {
			if(this.frameContainers.containsKey(container)) {
				FrameObject frameObject = (FrameObject)this.frameContainers.get(container);
				if(frameObject.instanceName.equals(instance)) {
					frameObject.addChild(frameNode, values);
				} else {
					// The old frame is unmapped, removed and unregistered before its replacement
					// is created and added under the same container name.
					this.frameContainers.remove(container);
					frameObject.remove();
					this.rmvDisplayObject(frameObject);
					frameObject = new FrameObject(this,this.topFrame);
					this.frameContainers.put(container,frameObject);
					frameObject.instanceName = instance;
					frameObject.addChild(frameNode, values);
					this.addDisplayObject(frameObject);
				}
			} else {
				FrameObject frameObject = new FrameObject(this,this.topFrame);
				this.frameContainers.put(container,frameObject);
				frameObject.instanceName = instance;
				frameObject.addChild(frameNode, values);
				this.addDisplayObject(frameObject);
			}
		}
	}

	@Override
	public void drawChild(Component comp,
			Object constr, Component tabComponent, int typ) {
		// tabComponent and typ are ignored; constr goes to the panel's ResizableXYLayout.
		this.panel.add(comp,constr);
		
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void removeChild(Component comp) {
		this.panel.remove(comp);
	}
	
	@Override
	public void remove() {
		// The removed flag makes repeated calls return at once.
		if(removed) return;
		// This must run before windowTabs is nulled, because deactivateWindowTabs returns early on
		// null and the tabs would stay registered with the focus manager.
		this.deactivateWindowTabs();
		this.removeChildren();
		this.frameContainers.clear();
		this.frameContainers = null;
		this.windowTabs.clear();
		this.windowTabs = null;
		
		// Dispose failures are only printed; the finally block still clears every reference and
		// sets removed.
		try {
			this.window.removeWindowListener(windowAdapter);
			this.window.getContentPane().remove(panel);
			this.window.removeAll();
			this.window.dispose();
		} catch (Exception ex) {
			System.out.println("some error in dispose of JInternalFrame");
		} finally {
			returnJPanel(panel);
			windowObject = null;
			window = null;
			panel = null;
			windowAdapter = null;
			layeredPane = null;
			menu = null;
			toolbar = null;
			focusManager = null;
			xmlPlugin = null;
			removed = true;
		}
		
		
	}

	@Override
	public void updateValue(Node values) {
		// Each child display object receives the values first, then the dialog repaints once.
		Enumeration elements = this.displayObjects.elements();
		while(elements.hasMoreElements()) {
			((DisplayObject)elements.nextElement()).updateValue(values);
		}
		this.window.repaint();
	}
		
	/**
	 * Toolbar and menu registrations are accepted and ignored here.
	 */
	public void registerToolbaritem(ToolbaritemObject toolbaritem) {
	}
	@Override
	public void registerMenuitem(MenuitemObject menuitem) {
	}
	public void unregisterToolbaritem(ToolbaritemObject given_toolbaritem) {
	}
	@Override
	public void unregisterMenuitem(MenuitemObject given_menuitem) {
	}
	
	@Override
	public void registerToolbarComponent(ToolbaritemObject comp) {
	}
	@Override
	public void unregisterToolbarComponent(ToolbaritemObject comp) {
	}

	/**
	 * Tabs are stored so activateWindowTabs can register them again, and they are registered with
	 * the focus manager at once.
	 */
	@Override
	public void registerTabs(Vector tabs) {
		this.windowTabs.put(tabs, tabs);
		this.focusManager.registerModalTabs(tabs);
	}

	@Override
	public void unregisterTabs(Vector tabs) {
		this.windowTabs.remove(tabs);
		this.focusManager.unregisterModalTabs(tabs);
	}
	
	@Override
	public void registerKeys(Vector keys) {
		this.focusManager.registerModalKeys(keys);
	}

	@Override
	public void unregisterKeys(Vector keys) {
		this.focusManager.unregisterModalKeys(keys);
	}

	@Override
	public ValsaZaXMLDisplayPlugin getXmlPlugin() {
		return (ValsaZaXMLDisplayPlugin)xmlPlugin;
	}

	@Override
	public void registerFocus(JComponent comp) {
		this.focusManager.registerModalFocus(comp);
	}

	@Override
	public void doFocus() {
		this.focusManager.focusComponent();
	}

	@Override
	public String getSessionid() {
		return this.sessionid;
	}

	@Override
	public void sendRequest(String xml, String caption,int requestNr) {
		// Shows a wait dialog with true, then writes the XML to the server plugin through the
		// redirector.
		if(requestPending) return;
		requestPending = true;
		this.xmlPlugin.getRootPane().showWaitDialog(caption,requestNr, true);
		this.xmlPlugin.writeToRedirector(xml, this.xmlPlugin.getServerPluginName());
		requestPending = false;
	}

	@Override
	public void sendSilentRequest(String xml, String caption,int requestNr) {
		if(requestPending) return;
		requestPending = true;
		// Same as sendRequest, except that the wait dialog is shown with false.
		this.xmlPlugin.getRootPane().showWaitDialog(caption,requestNr,false);
		this.xmlPlugin.writeToRedirector(xml, this.xmlPlugin.getServerPluginName());
		requestPending = false;
	}

	private void activateWindowTabs() {
		// The null check covers calls after remove() has set windowTabs to null.
		if(this.windowTabs == null) return;
		Enumeration elements = this.windowTabs.elements();
		while(elements.hasMoreElements()) {
			this.focusManager.registerModalTabs((Vector)elements.nextElement());
		}
	}
	
	private void deactivateWindowTabs() {
		if(this.windowTabs == null) return;
		Enumeration elements = this.windowTabs.elements();
		while(elements.hasMoreElements()) {
			this.focusManager.unregisterModalTabs((Vector)elements.nextElement());
		}
	}
	
	/**
	 * Left empty, so scale changes do not resize this window.
	 */
	public void resize(double xF, double yF) {
	}
	
	/**
	 * closingTried marks that a close request has been sent; serversideRemove makes
	 * sendCloseAction do nothing.
	 */
	boolean closingTried = false;
	boolean removed = false;
	boolean serversideRemove = false;

	


	/**
	 * The first call sends system_closewindow with this instance name, for example requestnr 7 and
	 * window_instance w1; any later call removes the window locally and drops it from windows.
	 */
	public void sendCloseAction() {
		
		if(serversideRemove) return;
		
		if(closingTried) {
			remove();
			windows.remove(instanceName);
		} else {
			closingTried = true;
		    String xmlString = "";
		    int requestNr = ValsaZaXMLRedirector.getRequestNr();
		    xmlString += "<APPLICATION sessionid=\"" + topFrame.getSessionid() + "\" requestnr=\"" + requestNr + "\">";
		    xmlString += "<FUNCTION name=\"system_closewindow\" />";
		    xmlString += "<PARAMS><PARAM name=\"window_instance\">" + this.instanceName + "</PARAM></PARAMS>";
		    xmlString += "</APPLICATION>";
		    topFrame.sendRequest(xmlString, "",requestNr);
		}
	}


	/**
	 * Returns null once remove() has run.
	 */
	@Override
	public Window getParentFrame() {
		return this.window;
	}

}
