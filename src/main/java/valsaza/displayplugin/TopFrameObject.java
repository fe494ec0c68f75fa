/*
 * Acts as the root container of a window: it makes itself its own top frame and passes menu item,
 * toolbar, focus, tab and key registrations straight on to the Menu, Toolbar and MyFocusManager
 * given to the constructor. It sends server requests through the XML plugin while a wait dialog is
 * shown. Tab vectors are also kept locally, so they can be registered again or dropped together
 * when the window is activated or deactivated.
 */
package valsaza.displayplugin;

import java.awt.Window;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import valsaza.plugins.ValsaZaXMLDisplayPlugin;
import valsaza.plugins.ValsaZaXMLPlugin;

/**
 * Top-level frame that forwards menu, toolbar, focus and request handling
 * to the shared managers and the XML plugin.
 */
public class TopFrameObject extends FrameObject implements MainContainerInterface
{
	public String    sessionid        = "0";
	public ValsaZaXMLPlugin xmlPlugin        = null;
	public boolean   active           = true;
	private Object   sync_requestPending = new Object();

	Hashtable windowTabs         = new Hashtable();

		Menu               menu            = null;
		Toolbar            toolbar         = null;
		MyFocusManager     focusManager    = null;

	public TopFrameObject(final ValsaZaXMLPlugin xmlPlugin, final Menu menu, final Toolbar toolbar,final MyFocusManager focusManager)
	{
		// Passes null for both super arguments; topFrame then points to this instance itself,
		// marking it as the root of its own frame tree.
		super(null,null);
		this.topFrame = this;
		this.xmlPlugin = xmlPlugin;
		this.menu = menu;
		this.toolbar = toolbar;
		this.focusManager = focusManager;

		// The ToolTipManager is one shared instance, so these delays, in milliseconds, apply to
		// every tooltip in the application, not only to this frame's.
		ToolTipManager ttm = ToolTipManager.sharedInstance();
		ttm.setInitialDelay(200);  //Time until the first tip pops up
		ttm.setDismissDelay(7000); //Time until the tip goes away
		ttm.setReshowDelay(200);   //Time until a tip pops up again

	}

	public void registerMenuitem(final MenuitemObject menuitem)
	{
		menu.registerMenuitem(menuitem);
	}
	public void unregisterMenuitem(final MenuitemObject given_menuitem)
	{
		menu.unregisterMenuitem(given_menuitem);
	}

	public void registerToolbarComponent(final ToolbaritemObject comp)
	{
		// The component is placed using the container and position carried by the item, while
		// removal later needs only the component.
		toolbar.addToolbarComponent(comp.jComponent,comp.container,comp.position);
	}
	public void unregisterToolbarComponent(final ToolbaritemObject comp)
	{
		toolbar.removeToolbarComponent(comp.jComponent);
	}

	public void registerFocus(final JComponent comp)
	{
		focusManager.registerFocus(comp);
	}
	public void doFocus()
	{
		focusManager.focusComponent();
	}

	public void registerTabs(final Vector tabs)
	{
		// Vector uses content-based equals and hashCode, so two tab vectors with equal contents
		// share one entry, and changing a vector after registering it can stop remove from finding
		// it.
		windowTabs.put(tabs,tabs);
		focusManager.registerTabs(tabs);
	}
	public void unregisterTabs(final Vector tabs)
	{
		windowTabs.remove(tabs);
		focusManager.unregisterTabs(tabs);
	}

	public void registerKeys(final Vector keys)
	{
		focusManager.registerKeys(keys);
	}
	public void unregisterKeys(final Vector keys)
	{
		focusManager.unregisterKeys(keys);
	}
	public void sendRequest(final String xml, final String caption, final int requestNr)
	{
		// The lock keeps showing the wait dialog and writing the request together, so requests
		// from different threads are not interleaved between the two steps.
		synchronized(sync_requestPending)
		{
			xmlPlugin.getRootPane().showWaitDialog(caption,requestNr,true);
			xmlPlugin.writeToRedirector(xml,xmlPlugin.getServerPluginName());
		}
	}
	public void sendSilentRequest(final String xml, final String caption, final int requestNr)
	{
		synchronized(sync_requestPending)
		{
			// Same as sendRequest except that false is passed to showWaitDialog.
			xmlPlugin.getRootPane().showWaitDialog(caption,requestNr,false);
			xmlPlugin.writeToRedirector(xml,xmlPlugin.getServerPluginName());
		}
	}
	public void remove()
	{
		super.remove();
		// With these references cleared, the delegating methods throw NullPointerException if
		// called after remove.
		xmlPlugin = null;
		menu = null;
		toolbar = null;
		focusManager = null;
	}

	public ValsaZaXMLDisplayPlugin getXmlPlugin()
	{
		// The cast requires the plugin given to the constructor to be a ValsaZaXMLDisplayPlugin;
		// otherwise it throws ClassCastException.
		return (ValsaZaXMLDisplayPlugin)xmlPlugin;
	}


	public String getSessionid()
	{
		return sessionid;
	}

	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getX() { return x; }
	public int getY() { return y; }

	public void activateWindowTabs()
	{
		if(windowTabs == null) {return;}
		// Registers every tab vector stored by registerTabs with the focus manager again;
		// deactivateWindowTabs undoes this but keeps them stored, so the two can alternate.
		Enumeration e = windowTabs.elements();
		while(e.hasMoreElements())
		{
			focusManager.registerTabs((Vector)e.nextElement());			
		}
	}

	public void deactivateWindowTabs()
	{
		if(windowTabs == null) {return;}
		Enumeration e = windowTabs.elements();
		while(e.hasMoreElements())
		{
			focusManager.unregisterTabs((Vector)e.nextElement());			
		}

	}

	public Window getParentFrame()
	{
		// Always returns null, so callers get no owning window from this frame.
		return null;
	}

}
