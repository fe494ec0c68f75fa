package valsaza.plugins;

import java.awt.BorderLayout;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.FocusManager;
import javax.swing.JDesktopPane;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.basic.ValsaZaRootPane;
import valsaza.basic.ValsaZaXMLRedirector;
import valsaza.displayplugin.DisplayObject;
import valsaza.displayplugin.MaskObject;
import valsaza.displayplugin.MaskWindowObject;
import valsaza.displayplugin.Menu;
import valsaza.displayplugin.ModalWindowObject;
import valsaza.displayplugin.MyFocusManager;
import valsaza.displayplugin.ResizableXYConstraints;
import valsaza.displayplugin.SemiModalWindowObject;
import valsaza.displayplugin.Toolbar;
import valsaza.displayplugin.TopFrameObject;
import valsaza.displayplugin.WindowObject;

import wow_group.logging.LogLevel;
import wow_group.logging.WOWGroupLogger;

/**
 * The display plugin: turns the server's XML into windows, frames, masks and controls.
 *
 * An answer of the server (README.md, "Server answers"):
 * <DISPLAY>
 *  <PROPERTIES><SESSION id="S"/><REQUEST nr="N"/></PROPERTIES>
 *  <LABELS><LABEL name="#NAME#" text="..."/></LABELS>, <MESSAGES><MESSAGE id="100" text="..."/></MESSAGES>
 *  <FRAMES><FRAME name="TOP">...</FRAME>...</FRAMES>   the frame named TOP is the main frame
 *  <MASKS>...</MASKS>
 *  <WINDOWS> WINDOW, MODAL_WINDOW, SEMIMODAL_WINDOW or MASK_WINDOW (mask="maskInstance") with
 *            instance="...": added, or updated when open; CLOSE instance="...": removed </WINDOWS>
 *  <VALUES><VALUE .../></VALUES>
 * </DISPLAY>
 *
 * Threading: an answer arrives on this plugin's redirector worker thread. The worker hands the
 * Swing work to the event-dispatch thread with invokeLater and never waits for it, then releases
 * the request's wait; so answers keep being taken in while the event-dispatch thread waits. The
 * dialog calls of MaskObject (showDialog, ...) wait, on any thread, for a DIALOG value to clear a
 * flag: those values are applied on the worker before the invokeLater (showDialogValues).
 */
public class ValsaZaXMLDisplayPlugin extends ValsaZaXMLPlugin	{

	// the frame of an answer that is shown in the main frame
	static final String TOP_FRAME = "TOP";

	Menu menu;
	Toolbar toolbar;
	MyFocusManager focusManager;
	TopFrameObject topFrame;
	JLayeredPane layeredPane;
	String sessionid = "0";

	public ValsaZaXMLDisplayPlugin(ValsaZaRootPane rootPane)	{
		super(rootPane);
	}

	public int getObjectID()	{
		return 5;
	}

	public String getXMLPluginName()	{
		return "XMLDisplayPlugin";
	}

	public void afterLoad()	{
		super.afterLoad();
		Runnable createDisplay = new Runnable()	{
			public void run()	{
				createDisplay();
			}
		};
		try	{
			if(SwingUtilities.isEventDispatchThread())	{
				createDisplay.run();
			} else {
				SwingUtilities.invokeAndWait(createDisplay);
			}
		}
		catch(Exception ex)	{
			ex.printStackTrace();
		}
		// the first screen
		sendFunction("system_start");
	}

	void createDisplay()	{
		menu = new Menu();
		toolbar = new Toolbar();
		focusManager = new MyFocusManager(this);
		FocusManager.setCurrentManager(focusManager);
		// the menu bar above the content, the toolbar above the root panel (all hosts place the
		// root panel in the center of a BorderLayout), the windows in the layered pane: a desktop
		// pane, which a JInternalFrame needs to be iconified, with the content in its bottom layer
		JPanel rootPanel = getRootPane().getValsaZaRootPane();
		JRootPane swingRootPane = SwingUtilities.getRootPane(rootPanel);
		layeredPane = new JDesktopPane();
		layeredPane.add(swingRootPane.getContentPane(), JLayeredPane.FRAME_CONTENT_LAYER);
		swingRootPane.setLayeredPane(layeredPane);
		swingRootPane.setJMenuBar(menu);
		rootPanel.getParent().add(toolbar, BorderLayout.NORTH);
		swingRootPane.revalidate();
		topFrame = new TopFrameObject(this, menu, toolbar, focusManager);
	}

	/**
	 * Asks the server for a function outside any mask (the first screen at start).
	 */
	public void sendFunction(String function)	{
		int requestNr = ValsaZaXMLRedirector.getRequestNr();
		topFrame.sendRequest("<APPLICATION sessionid=\"" + topFrame.getSessionid() + "\" requestnr=\"" + requestNr + "\">"
				+ "<FUNCTION name=\"" + function + "\" /><PARAMS></PARAMS></APPLICATION>", "", requestNr);
	}

	// an answer that is no XML
	public void writeToPlugin(String xml)	{
		error("ValsaZaXMLDisplayPlugin", "writeToPlugin", 20002, "Unreadable server answer.");
	}

	public void writeToPlugin(String xml, Document doc)	{
		final Element answer = doc.getDocumentElement();
		// read before the answer is handed on: the DOM must not be read by two threads at once
		Element request = child(child(answer, "PROPERTIES"), "REQUEST");
		String requestNr = request == null ? null : request.getAttribute("nr");
		showDialogValues(child(answer, "VALUES"));
		SwingUtilities.invokeLater(new Runnable()	{
			public void run()	{
				try	{
					showAnswer(answer);
				}
				catch(Exception ex)	{
					ex.printStackTrace();
				}
			}
		});
		if(requestNr != null)	{
			getRootPane().hideWaitDialog(getInt(requestNr));
		}
	}

	/**
	 * Each DIALOG of a VALUE mask="..." is taken out of the answer and handed to its mask in a
	 * VALUES of its own; so only the mask's dialog flags change here, and they change once.
	 */
	void showDialogValues(Element values)	{
		NodeList dialogs = values == null ? null : values.getElementsByTagName("DIALOG");
		for(int i = dialogs == null ? -1 : dialogs.getLength() - 1; i >= 0; i--)	{
			Element value = (Element)dialogs.item(i).getParentNode();
			MaskObject mask = DisplayObject.getNeighboreMask(value.getAttribute("mask"));
			if(mask != null && "VALUE".equals(value.getNodeName()))	{
				Node dialogValues = values.cloneNode(false);
				dialogValues.appendChild(value.cloneNode(false)).appendChild(value.removeChild(dialogs.item(i)));
				mask.updateValue(dialogValues);
			}
		}
	}

	void showAnswer(Element answer)	{
		Element session = child(child(answer, "PROPERTIES"), "SESSION");
		if(session != null)	{
			sessionid = session.getAttribute("id");
			topFrame.sessionid = sessionid;
		}
		Element labels = child(answer, "LABELS");
		if(labels != null)	{
			DisplayObject.setLabels(readProperties(labels, "LABEL", "name"));
		}
		Element messages = child(answer, "MESSAGES");
		if(messages != null)	{
			DisplayObject.setMessages(readProperties(messages, "MESSAGE", "id"));
		}
		Element values = child(answer, "VALUES");

		Node frame = getNode(answer, "FRAMES.FRAME", "name", TOP_FRAME);
		if(frame != null)	{
			topFrame.addChild(frame, values);
			if(topFrame.panel.getParent() == null)	{
				JPanel rootPanel = getRootPane().getValsaZaRootPane();
				rootPanel.add(topFrame.panel, new ResizableXYConstraints(topFrame.getX(), topFrame.getY(), topFrame.getWidth(), topFrame.getHeight()));
				rootPanel.revalidate();
				rootPanel.repaint();
			}
		}

		Element windows = child(answer, "WINDOWS");
		NodeList nodes = windows == null ? null : windows.getChildNodes();
		for(int i = 0; nodes != null && i < nodes.getLength(); i++)	{
			if(nodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
			Element window = (Element)nodes.item(i);
			String instance = window.getAttribute("instance");
			if("CLOSE".equals(window.getNodeName()))	{
				closeWindow(instance);
			} else if("WINDOW".equals(window.getNodeName()))	{
				WindowObject windowObject = (WindowObject)WindowObject.windows.get(instance);
				if(windowObject == null)	{
					windowObject = new WindowObject(layeredPane, this, menu, toolbar, focusManager);
					windowObject.sessionid = sessionid;
					WindowObject.windows.put(instance, windowObject);
				}
				windowObject.addChild(window, values);
			} else if("MODAL_WINDOW".equals(window.getNodeName()))	{
				ModalWindowObject windowObject = ModalWindowObject.windows.get(instance);
				if(windowObject != null)	{
					windowObject.updateChild(window, values);
				} else {
					windowObject = new ModalWindowObject(layeredPane, this, menu, toolbar, focusManager);
					windowObject.sessionid = sessionid;
					ModalWindowObject.windows.put(instance, windowObject);
					windowObject.addChild(window, values);
				}
			} else if("SEMIMODAL_WINDOW".equals(window.getNodeName()))	{
				SemiModalWindowObject windowObject = SemiModalWindowObject.windows.get(instance);
				if(windowObject == null)	{
					windowObject = new SemiModalWindowObject(layeredPane, this, menu, toolbar, focusManager);
					windowObject.sessionid = sessionid;
					SemiModalWindowObject.windows.put(instance, windowObject);
				}
				windowObject.addChild(window, values);
			} else if("MASK_WINDOW".equals(window.getNodeName()))	{
				MaskWindowObject windowObject = MaskWindowObject.windows.get(instance);
				MaskObject mask = DisplayObject.getNeighboreMask(window.getAttribute("mask"));
				if(windowObject != null)	{
					windowObject.updateChild(window, values);
				} else if(mask != null)	{
					windowObject = new MaskWindowObject(this, focusManager, mask);
					windowObject.sessionid = sessionid;
					MaskWindowObject.windows.put(instance, windowObject);
					windowObject.addChild(window, values);
				} else {
					log("ValsaZaXMLDisplayPlugin", "showAnswer", 20003, "unknown mask " + window.getAttribute("mask") + " for mask window " + instance);
				}
			}
		}

		if(values != null)	{
			topFrame.updateValue(values);
			Hashtable[] registries = registries();
			for(int i = 0; i < registries.length; i++)	{
				Enumeration elements = registries[i].elements();
				while(elements.hasMoreElements())	{
					((DisplayObject)elements.nextElement()).updateValue(values);
				}
			}
		}
		requestMenuUpdate();
		requestToolbarUpdate();
	}

	static Hashtable[] registries()	{
		return new Hashtable[] { WindowObject.windows, ModalWindowObject.windows, SemiModalWindowObject.windows, MaskWindowObject.windows };
	}

	void closeWindow(String instance)	{
		Hashtable[] registries = registries();
		for(int i = 0; i < registries.length; i++)	{
			DisplayObject window = (DisplayObject)registries[i].get(instance);
			if(window != null)	{
				// WindowObject.remove chooses the next selected window from the registry
				window.remove();
				registries[i].remove(instance);
			}
		}
		layeredPane.repaint();
	}

	Properties readProperties(Element list, String itemName, String keyName)	{
		Properties properties = new Properties();
		NodeList items = list.getElementsByTagName(itemName);
		for(int i = 0; i < items.getLength(); i++)	{
			Element item = (Element)items.item(i);
			properties.setProperty(item.getAttribute(keyName), item.getAttribute("text"));
		}
		return properties;
	}

	// the first child element of that name, null if there is none
	static Element child(Element parent, String name)	{
		if(parent == null) return null;
		NodeList nodes = parent.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++)	{
			if(nodes.item(i).getNodeType() == Node.ELEMENT_NODE && name.equals(nodes.item(i).getNodeName()))	{
				return (Element)nodes.item(i);
			}
		}
		return null;
	}

	public void requestMenuUpdate()	{
		menu.reorganize();
		menu.revalidate();
		menu.repaint();
	}

	public void requestToolbarUpdate()	{
		toolbar.reorganize();
		toolbar.repaint();
	}

	/**
	 * Alt+L: from here on the log takes every entry, a detailed log of the user's session up to
	 * Alt+F.
	 */
	public void doStartLog()	{
		WOWGroupLogger.setLogLevel(LogLevel.Development);
		WOWGroupLogger.logComment("session log started");
	}

	/**
	 * Alt+S: a picture of the client's frame, saved where the log goes (the working directory).
	 */
	public void doScreenshot()	{
		try	{
			Window frame = SwingUtilities.getWindowAncestor(getRootPane().getValsaZaRootPane());
			File file = new File(convertLongToDateString(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss_SSS") + "_screenshot.png");
			ImageIO.write(new Robot().createScreenCapture(frame.getBounds()), "png", file);
			WOWGroupLogger.logComment("screenshot " + file.getAbsolutePath());
		}
		catch(Exception ex)	{
			error("ValsaZaXMLDisplayPlugin", "doScreenshot", 20004, "Could not save the screenshot: " + ex);
		}
	}

	/**
	 * Alt+C: a comment the user types goes into the log.
	 */
	public void addComment()	{
		String comment = JOptionPane.showInputDialog(SwingUtilities.getWindowAncestor(getRootPane().getValsaZaRootPane()), "Comment:");
		if(comment != null && !"".equals(comment))	{
			WOWGroupLogger.logComment(comment);
		}
	}

	/**
	 * Alt+F: ends the session log; the log takes the entries of the client's own level again.
	 */
	public void doStopLog()	{
		WOWGroupLogger.logComment("session log stopped");
		WOWGroupLogger.setLogLevel("4".equals(System.getProperty("log.level")) ? LogLevel.Development : LogLevel.User);
	}
}
