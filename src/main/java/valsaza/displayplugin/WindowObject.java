/*
 * Builds and manages one Swing internal frame from an XML window description, and holds the
 * FrameObjects placed in its named frame containers. addChild reads the window element's children
 * (position, size, icon, frame containers, properties, display mode, palette flag), configures the
 * frame, adds it to the layered pane and selects it. Menu items, toolbar items and tab groups
 * registered by descendants are kept in this window's own tables and pushed to or withdrawn from
 * the shared Menu, Toolbar and MyFocusManager as the frame is activated, deactivated, iconified or
 * restored. Static fields share the window registry and the current selection across all
 * instances. Closing first asks the server through sendCloseAction; remove() tears everything down
 * and passes the selection to another window.
 */
package valsaza.displayplugin;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.w3c.dom.Node;

import valsaza.basic.ValsaZaXMLRedirector;
import valsaza.plugins.ValsaZaXMLDisplayPlugin;
import valsaza.plugins.ValsaZaXMLPlugin;

public class WindowObject extends DisplayObject 
implements MainContainerInterface
{
    /**
     * Set to true by select() once the frame has been selected.
     */
    public boolean isSelected;
    /**
     * Guards sendRequest and sendSilentRequest so that a call made while another is still running
     * on this window returns without sending anything.
     */
    boolean requestPending = false;

	public String sessionid = "0";

	/**
	 * True means this window's menus, toolbars and tabs are currently withdrawn. The listener
	 * flips it, so each activation or deactivation transition shows or hides them only once.
	 */
	boolean active = true;
	JInternalFrame window;
	/**
	 * Stays false until addChild has finished its setup. Until then registerMenuitem only records
	 * items, and select() or activation pushes them to the shared menu.
	 */
	boolean update = false;

	JLayeredPane layeredPane;
	InternalFrameListener internalFrameListener;
	PropertyChangeListener propertyChangeListener;
	JPanel panel;
	ImageIcon image;
	/**
	 * Maps a FRAME_CONTAINER name to the FrameObject currently shown in it.
	 */
	Hashtable frameContainers = new Hashtable();
	String displaylevel = "0";

	/**
	 * Filled from the PROPERTIES element. They stay null if no PROPERTIES element is ever read.
	 */
	String isClosable = null,
		   isResizable = null,
		   isMaximizable = null,
		   isIconizable = null,
		   displayname = "";

	String mode = "";
	String level = "";
	/**
	 * toolbarComponents, windowMenus and windowTabs are this window's own record of what it
	 * contributes. The two Hashtables are used as sets, with each key equal to its value. remove()
	 * sets all three to null.
	 */
	Vector toolbarComponents = new Vector();
	Hashtable windowMenus = new Hashtable();
	Hashtable windowTabs = new Hashtable();
	/**
	 * Read from PALETTE. It decides the JInternalFrame.isPalette client property, which look and
	 * feels that honour it use to draw a palette-style frame.
	 */
	boolean hide=false;
	MyFocusManager focusManager;
	
	/**
	 * Lets the anonymous listener store this window in the static selectedWindow.
	 */
	WindowObject windowObject=this;

	Menu menu;
	Toolbar toolbar;

	/**
	 * Shared by all windows. sendCloseAction removes entries by instance name.
	 */
	public static Hashtable windows = new Hashtable();
	public WindowObject oldModalWindow = null;
	public static WindowObject modalWindow = null;
	public static WindowObject selectedWindow = null;
	/**
	 * Holds the window that was selected before this one became active. remove() uses it to pick
	 * the next selection.
	 */
	public WindowObject lastSelectedWindow = null;
	public static JDesktopPane glassPane=null;

	public ValsaZaXMLPlugin xmlPlugin;
	
	/**
	 * Passes nulls to DisplayObject and makes itself topFrame, so descendants reach the plugin,
	 * the session id and sendRequest through this object. The frame and panel are created only on
	 * the first addChild.
	 */
	public WindowObject(
	    JLayeredPane layeredPane,ValsaZaXMLPlugin xmlPlugin,
	    Menu menu,Toolbar toolbar,MyFocusManager focusManager) 
	{
		super(null,null);
		this.xmlPlugin=xmlPlugin;
		this.menu=menu;
		this.toolbar=toolbar;

		this.layeredPane = layeredPane;
		this.focusManager = focusManager;
		topFrame = this;
	}

    /**
     * Non-element nodes are ignored. Repeated calls reuse the same frame, panel and listener.
     */
    public void addChild(org.w3c.dom.Node xmlElement,org.w3c.dom.Node values)
    {
        if(xmlElement.getNodeType()!=Node.ELEMENT_NODE) return;
        if (window==null)
        {
            window = getJInternalFrame();
            panel = new JPanel(new ResizableXYLayout());
        }

        // Becomes the key in the static windows table and the window_instance sent when closing.
        instanceName = ((org.w3c.dom.Element)xmlElement).getAttribute("instance");
        org.w3c.dom.NodeList childs = xmlElement.getChildNodes();
        org.w3c.dom.Node child;

        URL url;
        // Unknown child elements are skipped. If an element name repeats, the later element
        // overwrites the values from the earlier one.
        for (int i=0; i< childs.getLength(); i++)
        {
            child = childs.item(i);
            if(child.getNodeType()!=Node.ELEMENT_NODE) continue;

            if("START_POINT".equals(((org.w3c.dom.Element)child).getNodeName()))
            {
                // x, y, width and height are inherited fields. They are later passed through
                // convertBounds and used to size the panel.
                x = getInt(((org.w3c.dom.Element)child).getAttribute("x"));
                y = getInt(((org.w3c.dom.Element)child).getAttribute("y"));
            }
            else if ("SIZE".equals(((org.w3c.dom.Element)child).getNodeName()))
            {
                width = getInt(((org.w3c.dom.Element)child).getAttribute("width"));
                height = getInt(((org.w3c.dom.Element)child).getAttribute("height"));
            }
            else if ("ICON".equals(((org.w3c.dom.Element)child).getNodeName()))
            {
                String location = ((org.w3c.dom.Element)child).getAttribute("location");
                String data = ((org.w3c.dom.Element)child).getAttribute("url");

                // Only location "uri" loads an image. For any other location, or when loading
                // throws, image keeps its previous value, and the failure is only logged.
                url = null;
                try
                {
                    if("uri".equals(location))
                    {
                        url = new URL(prepareURL(data));
                        if (url!=null)
                            image = new ImageIcon(url,url.toString());
                    }
                }
                catch(Exception e)
                {
                    topFrame.getXmlPlugin().log("MaskObject", "processToolbarItems",-20302,
                        "Could not load Image with location: "
                        +location+"and data: "+data);
                }
            }
            else if ("FRAME_CONTAINER".equals(((org.w3c.dom.Element)child).getNodeName()))
            {
            	// Passes the window element's parent. processFrame climbs one more level, so the
            	// FRAMES.FRAME lookup starts from the window element's grandparent.
            	processFrame(xmlElement.getParentNode(),child,values);
        	}  
            else if ("PROPERTIES".equals(((org.w3c.dom.Element)child).getNodeName()))
            {
                isClosable = ((org.w3c.dom.Element)child).getAttribute("closable");
                isResizable = ((org.w3c.dom.Element)child).getAttribute("resizable");
                isMaximizable = ((org.w3c.dom.Element)child).getAttribute("maximizable");
                isIconizable = ((org.w3c.dom.Element)child).getAttribute("iconizable");
                displayname= ((org.w3c.dom.Element)child).getAttribute("displayname");
             	displaylevel = ((org.w3c.dom.Element)child).getAttribute("displaylevel");
            }
            else if ("DISPLAY".equals(((org.w3c.dom.Element)child).getNodeName()))
            {
            	mode = ((org.w3c.dom.Element)child).getAttribute("mode");
            	level = ((org.w3c.dom.Element)child).getAttribute("level");
     		}
            else if ("PALETTE".equals(((org.w3c.dom.Element)child).getNodeName()))
            {
            	hide = getBool(((org.w3c.dom.Element)child).getAttribute("hide"));
            }
        }
        // Set on every call, so a later description without hide turns the palette look off again.
        if(hide)
        	window.putClientProperty("JInternalFrame.isPalette",Boolean.TRUE);
      	else		
			window.putClientProperty("JInternalFrame.isPalette",Boolean.FALSE);
        
        window.setBounds(convertBounds(x,y,width,height));
        window.setTitle(displayname);        

        // The listener is created and attached once. Later addChild calls keep the first one.
        if (internalFrameListener==null)
        {
        	internalFrameListener = new InternalFrameListener()
            {
                public void internalFrameOpened(InternalFrameEvent e){};
                public void internalFrameIconified(InternalFrameEvent e)
                {
                    // Iconifying always withdraws this window's items, whatever the active flag
                    // says, and asks the plugin to rebuild the menu and toolbar.
                    hideWindowMenus();
                    hideWindowToolbars();
                    deactivateWindowTabs();

                    topFrame.getXmlPlugin().requestMenuUpdate();
                    topFrame.getXmlPlugin().requestToolbarUpdate();
                };
                public void internalFrameDeiconified(InternalFrameEvent e)
                {
                    showWindowMenus();
                    showWindowToolbars();
                    activateWindowTabs();

                    topFrame.getXmlPlugin().requestMenuUpdate();
                    topFrame.getXmlPlugin().requestToolbarUpdate();
                };
                // Only the first activation after a deactivation shows the items and updates the
                // selection. A second activation in a row only requests the menu and toolbar
                // refresh.
                public void internalFrameActivated(InternalFrameEvent e)
                {
                    if(active)
                    {
                        showWindowMenus();
                        showWindowToolbars();
                        activateWindowTabs();
                        activateHeavyWeightComponents();

                        // The previous selection is saved before this window takes over, for use
                        // by remove().
                        lastSelectedWindow=selectedWindow;
                        selectedWindow=windowObject;

                        active=false;
                    }
                    if(topFrame==null) return;
                    topFrame.getXmlPlugin().requestMenuUpdate();
                    topFrame.getXmlPlugin().requestToolbarUpdate();
                };
                public void internalFrameDeactivated(InternalFrameEvent e)
                {
                    if(!active)
                    {
                        hideWindowMenus();
                        hideWindowToolbars();
                        deactivateWindowTabs();
                        deactivateHeavyWeightComponents();
                        active=true;
                    }
                    if(topFrame==null) return;
                    topFrame.getXmlPlugin().requestMenuUpdate();
                    topFrame.getXmlPlugin().requestToolbarUpdate();
                };

                public void internalFrameClosed(InternalFrameEvent e){};
                // Because DO_NOTHING_ON_CLOSE is set below, the close button never closes the
                // frame itself. It only reaches sendCloseAction.
                public void internalFrameClosing(InternalFrameEvent e)
                {
            		sendCloseAction();
                };
            };
            window.addInternalFrameListener(internalFrameListener);
        }

        // Only the exact string "yes" enables the resizable and closable options. "", null or any
        // other value disables them.
        if("yes".equals(isResizable))
        {
            window.setResizable(true);
        }
        else
        {
            window.setResizable(false);
        }
        if("yes".equals(isClosable))
        {
            window.setClosable(true);
        }
        else
        {
            window.setClosable(false);
        }
        // "!yes" enables the button and also opens the window in that state (see below)
        if("yes".equals(isIconizable))
        {
            window.setIconifiable(true);
        }
        else if("!yes".equals(isIconizable))
        {
            window.setIconifiable(true);
        }
        else
        {
            window.setIconifiable(false);
        }
        
        if("yes".equals(isMaximizable))
        {
            window.setMaximizable(true);
        }
        else if("!yes".equals(isMaximizable))
        {
            window.setMaximizable(true);
        }
        else
        {
            window.setMaximizable(false);
        }

        // The panel gets the size from the SIZE element. drawChild adds children to it with their
        // ResizableXYLayout constraints.
        panel.setPreferredSize(new Dimension(width, height));
        panel.setSize(new Dimension(width, height));
        window.getContentPane().add(panel);

		window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        if(image!=null)
        {
            // A supplied icon is scaled to 20x20. Without one, the bundled blank image is used.
            window.setFrameIcon(new ImageIcon(image.getImage().getScaledInstance(20,20,Image.SCALE_FAST)));
        }
        else
        {
            window.setFrameIcon(new ImageIcon(
                getClass().getResource("/valsaza/displayplugin/blank_16_16.png")));
        }

        // Position 0 places the frame in front of the other frames in the default layer.
        layeredPane.add(window,JLayeredPane.DEFAULT_LAYER,0);
        window.setVisible(true);
        // select() restores an iconified frame, so the "!yes" start states below must be applied
        // after it.
        select();
        if("!yes".equals(isIconizable))
        {
      		try
                {
                  // Toggling false then true makes the change take effect even if the frame was
                  // already iconified by an earlier call. A veto is ignored.
                  window.setIcon(false);
                  window.setIcon(true);
                } 
           		catch (Exception e)
           		{
           		}	
        }
        if("!yes".equals(isMaximizable))
        {
      		try
                {
                  // Toggling false then true works the same way for maximizing.
                  window.setMaximum(false);
                  window.setMaximum(true);
                } 
           		catch (Exception e)
           		{
           		}	
        }
        update = true;
    }

    /**
     * If no FRAMES.FRAME entry carries the requested name, nothing changes. If the container
     * already shows the same instance, that FrameObject is updated in place. Otherwise the old one
     * is removed from the table, torn down and unregistered, and a fresh one is created. Example:
     * container "main" holds instance "A" and the XML now names "B", so A is removed and B is
     * built.
     */
    protected void processFrame(org.w3c.dom.Node xmlElement,org.w3c.dom.Node child,org.w3c.dom.Node values)
    {
    	String container =  ((org.w3c.dom.Element)child).getAttribute("name");
    	String frameName =  ((org.w3c.dom.Element)child).getAttribute("frame");
    	String instance =  ((org.w3c.dom.Element)child).getAttribute("instance");
		org.w3c.dom.Node frameXML = getNode(xmlElement.getParentNode(),"FRAMES.FRAME","name",frameName);
		if(frameXML!=null)
		{
			if (frameContainers.containsKey(container))
			{	
				FrameObject frame = (FrameObject)frameContainers.get(container);
				if(frame.instanceName.equals(instance))
					frame.addChild(frameXML,values);
				else
				{
					frameContainers.remove(container);
					frame.remove();
					rmvDisplayObject(frame);
					frame = new FrameObject(this,topFrame);
					frameContainers.put(container,frame);
					frame.instanceName = instance;
					frame.addChild(frameXML,values);
					addDisplayObject(frame);
				}
			}
			else 
			{
				FrameObject frame = new FrameObject(this,topFrame);
				frameContainers.put(container,frame);
				frame.instanceName = instance;
				frame.addChild(frameXML,values);
				addDisplayObject(frame);
			}
		}
    }

    /**
     * Children go straight onto the panel with their constraints. tabComponent and typ are not
     * used here. validate() lays the new child out at once.
     */
    public void drawChild(Component comp, Object constr,Component tabComponent, int typ)
    {
    	panel.add(comp,constr);
    	panel.validate();
    }

    /**
     * A window carries no value of its own.
     */
    public String getValue()
	{
	    return null;
	}
	
    public void removeChild(java.awt.Component comp) 
    {
        panel.remove(comp);
	}

    /**
     * An iconified frame is restored first, and maximized again when it was declared "!yes". If
     * any step throws, for example a veto from setSelected, the rest is skipped and the stack
     * trace is printed.
     */
    public void select() 
	{
	    try 
        {
        	if(window.isIcon())
		    {
	           window.setIcon(false);
               if("!yes".equals(isMaximizable))
                  window.setMaximum(true);
	    	}

	        window.setSelected(true);
	        isSelected = true;

	        activateWindowTabs();
	    	showWindowToolbars();
	    	showWindowMenus();

            topFrame.getXmlPlugin().requestMenuUpdate();
            topFrame.getXmlPlugin().requestToolbarUpdate();

	    } catch (Exception ex) 
	    {
	        ex.printStackTrace();
	    }
	}

    public void setVisible(boolean visible)
    {
	    window.setVisible(visible);
	}
    /**
     * A veto is silently ignored, and the frame keeps its state.
     */
    public void iconize(boolean icon)
    {
    	try
        {
           window.setIcon(icon);
        } 
   		catch (Exception e)
   		{
   		}	
	}
    public void maximize(boolean maximum)
    {
    	try
        {
           window.setMaximum(maximum);
        } 
   		catch (Exception e)
   		{
   		}	
	}

    /**
     * serversideRemove is set first, so a closing event raised during teardown does not send
     * another close request. Items are withdrawn while menu, toolbar and focusManager are still
     * set. Once this method returns the object must not be used again, because most methods use
     * the fields nulled here.
     */
    public void remove()
    {
        serversideRemove=true;

        deactivateWindowTabs();
        hideWindowMenus();
        hideWindowToolbars();
        removeChildren();
        // A failure during detaching only prints a message. The frame and panel are still handed
        // back below.
        try
        {
            window.setVisible(false);
            window.setMaximum(false);
            
           	window.getContentPane().remove(panel);
            window.removeInternalFrameListener(internalFrameListener);
            window.removePropertyChangeListener("maximized",propertyChangeListener);
            window.removeNotify();
            layeredPane.remove(window);
            window.getContentPane().remove(panel);
        }
        catch (Exception e)
        {
            System.out.println("some error in dispose of JInternalFrame");
        }

        returnJInternalFrame(window);
        returnJPanel(panel);

        internalFrameListener = null;
	    propertyChangeListener = null;

        focusManager = null;
        menu = null;
        toolbar = null;
        windowObject = null;

        window = null;
        panel = null;
        layeredPane = null;
        xmlPlugin = null;

        toolbarComponents.clear();
        toolbarComponents = null;

        windowMenus.clear();
        windowMenus = null;

        windowTabs.clear();
        windowTabs = null;

        frameContainers.clear();
        frameContainers = null;

    	// When this window is the current selection, the next selection prefers the previously
    	// selected window if that one is still open. If the table holds just one window, nothing is
    	// selected. If the previous selection is this window or already removed, any other window
    	// in the table is taken.
    	boolean wasSelected = selectedWindow == (Object)this;
    	if(wasSelected)
    		selectedWindow = (lastSelectedWindow != null && lastSelectedWindow.window == null) ? this : lastSelectedWindow;
		// When remove() runs from sendCloseAction, this window is still in windows, because that
		// entry is removed only after remove() returns. So size 1 means no other window is open.
		// If there was no previous selection, selectedWindow ends up null and nothing is selected.
		if(wasSelected && windows.size()==1)
			selectedWindow = null;
    	else if(selectedWindow == (Object)this && windows.size() > 1)
    	{
    		Enumeration w = windows.elements();
    		while(w.hasMoreElements())
    		{
    			WindowObject win = (WindowObject)w.nextElement();
    			if(win != this)
    			{	
		    	    selectedWindow = win;
    				break;
    			}
    		}	
    	}
    	if(wasSelected && selectedWindow != null)
    		selectedWindow.select();

        serversideRemove=false;
    }  

    /**
     * Forwards the same values node to every child display object.
     */
    public void updateValue(Node values)
    {
        Enumeration obj = displayObjects.elements();
        while(obj.hasMoreElements())
        {
            ((DisplayObject)obj.nextElement()).updateValue(values);
        }
    }

    /**
     * Menu items are always recorded. They reach the shared menu right away only once setup has
     * finished.
     */
    public void registerMenuitem(MenuitemObject menuitem)
    {
        windowMenus.put(menuitem,menuitem);
        if(update)
            menu.registerMenuitem(menuitem);
    }

    public void unregisterMenuitem(MenuitemObject menuitem)
    {
        windowMenus.remove(menuitem);
        menu.unregisterMenuitem(menuitem);
    }

    /**
     * The item is recorded only if adding it to the shared toolbar did not throw.
     */
    public void registerToolbarComponent(ToolbaritemObject toolbarItemObject)
    {
        try
        {
            toolbar.addToolbarComponent(
                toolbarItemObject.jComponent,
                toolbarItemObject.container,
                toolbarItemObject.position);
            toolbarComponents.add(toolbarItemObject);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void unregisterToolbarComponent(ToolbaritemObject toolbarItemObject)
    {
        try
        {
            toolbar.removeToolbarComponent(
                toolbarItemObject.jComponent);
            toolbarComponents.remove(toolbarItemObject);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Vector's hashCode depends on its contents, so two tab groups with equal contents share one
     * entry. A group changed after registration may no longer be found by unregisterTabs.
     */
    public void registerTabs(Vector tabs)
    {
        windowTabs.put(tabs,tabs);
        focusManager.registerTabs(tabs);
    }

    public void unregisterTabs(Vector tabs)
    {
        windowTabs.remove(tabs);
        focusManager.unregisterTabs(tabs);
    }

	/**
	 * Keys are not recorded locally, so they are not withdrawn when the window is deactivated.
	 */
	public void registerKeys(Vector keys)
    {
		focusManager.registerKeys(keys);
    }
	public void unregisterKeys(Vector keys)
    {
		focusManager.unregisterKeys(keys);
    }
    
	/**
	 * Throws ClassCastException if the plugin given to the constructor is not a
	 * ValsaZaXMLDisplayPlugin.
	 */
	public ValsaZaXMLDisplayPlugin getXmlPlugin() 
    {
		return (ValsaZaXMLDisplayPlugin)xmlPlugin;
	}

	public void registerFocus(JComponent comp) 
    {
		focusManager.registerFocus(comp);
	}
	
	public void doFocus() 
    {
		focusManager.focusComponent();
	}

    public String getSessionid()
    {
        return sessionid;
    }

    /**
     * The guard covers only the time this method is running. If showWaitDialog or
     * writeToRedirector throws, requestPending stays true and later requests from this window are
     * dropped.
     */
    public void sendRequest(String xml, String displayName,int requestNr)
    {
        if(requestPending) return;
        requestPending=true;
        xmlPlugin.getRootPane().showWaitDialog(displayName, requestNr,true);
        xmlPlugin.writeToRedirector(xml, xmlPlugin.getServerPluginName());
        requestPending=false;
    }

    /**
     * Same as sendRequest, except that false is passed to showWaitDialog.
     */
    public void sendSilentRequest(String xml, String displayName,int requestNr)
    {
        if(requestPending) return;
        requestPending=true;
        xmlPlugin.getRootPane().showWaitDialog(displayName, requestNr,false);
        xmlPlugin.writeToRedirector(xml, xmlPlugin.getServerPluginName());
        requestPending=false;
    }

    /**
     * remove() sets the tables to null, so these helpers return early on a removed window.
     */
    private void showWindowMenus ()
    {
        if(windowMenus==null) return;
        MenuitemObject menuitem;
        Enumeration elements = windowMenus.elements();
        while(elements.hasMoreElements())
        {
    	    menuitem = (MenuitemObject)elements.nextElement();
		    menu.registerMenuitem(menuitem);
        }
    }

    private void hideWindowMenus ()
    {
        if(windowMenus==null) return;
        MenuitemObject menuitem;
        Enumeration elements = windowMenus.elements();
        while(elements.hasMoreElements())
        {
    	    menuitem = (MenuitemObject)elements.nextElement();
            menu.unregisterMenuitem(menuitem);
        }
    }

    /**
     * Each recorded item is re-added with its original container and position. An exception stops
     * the loop at that item and is printed.
     */
    private void showWindowToolbars ()
    {
        try
        {
        	ToolbaritemObject toolbarItem;
            for (int i=0; i<toolbarComponents.size();i++)
            {
            	toolbarItem =(ToolbaritemObject) toolbarComponents.elementAt(i);
                if (toolbarItem!=null)
                {	
			        toolbar.addToolbarComponent(
				    	    toolbarItem.jComponent,
				        	toolbarItem.container,
				        	toolbarItem.position);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void hideWindowToolbars ()
    {
        try
        {
        	if(toolbarComponents==null) return;
        	ToolbaritemObject toolbarItem;
            for (int i=0; i<toolbarComponents.size();i++)
            {
            	toolbarItem =(ToolbaritemObject) toolbarComponents.elementAt(i);
                if (toolbarItem!=null)
			        toolbar.removeToolbarComponent(toolbarItem.jComponent);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Re-registers every recorded tab group with the focus manager.
     */
    private void activateWindowTabs ()
    {
        if(windowTabs==null) return;
        Enumeration elements = windowTabs.elements();
        while(elements.hasMoreElements())
            focusManager.registerTabs((Vector)elements.nextElement());
    }

    private void deactivateWindowTabs ()
    {
        if(windowTabs==null) return;
        Enumeration elements = windowTabs.elements();
        while(elements.hasMoreElements())
            focusManager.unregisterTabs((Vector)elements.nextElement());
    }
 
   	/**
   	 * Once set, the next close attempt removes the window locally without asking the server again.
   	 */
   	boolean closingTried=false;
	/**
	 * True only while remove() runs, and it makes sendCloseAction a no-op.
	 */
	boolean serversideRemove =false;
    public void sendCloseAction()
    {
        if(serversideRemove) return;
        // The first close attempt only sends the request to the server. A second attempt removes
        // the window locally, and from the registry.
        if(closingTried)
        {
            remove();
            windows.remove(instanceName);
            return;
        }
        else
        {
        	closingTried = true;
        }
        // Example: session "0", request number 7 and instance "w1" give <APPLICATION sessionid="0"
        // requestnr="7"><FUNCTION name="system_closewindow" /><PARAMS><PARAM
        // name="window_instance">w1</PARAM></PARAMS></APPLICATION>.
        String request = "";
        int requestNr=ValsaZaXMLRedirector.getRequestNr();

		request += "<APPLICATION sessionid=\""+topFrame.getSessionid()+"\" requestnr=\""+requestNr+"\">";
        request += "<FUNCTION name=\"system_closewindow\" />";
        request += "<PARAMS><PARAM name=\"window_instance\">"+instanceName+"</PARAM></PARAMS>";
        request += "</APPLICATION>";

        // If another request is still pending, this one is dropped, but closingTried stays set, so
        // the next close attempt removes the window locally.
        topFrame.sendRequest(request,"",requestNr);
    }

	/**
	 * The window lives inside a layered pane and has no top-level Window of its own.
	 */
	public Window getParentFrame()
	{
		return null;
	}
}
