package valsaza.basic;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import valsaza.plugins.ValsaZaXMLPlugin;

/**
 * Routes XML between the plugins by their XML plugin name. Every plugin makes its own instance and
 * registers itself with it; the registry is shared by all instances.
 *
 * Each registered plugin gets one worker thread that delivers its messages one after the other,
 * in the order they were posted. So posting never waits for the receiver (the HTTP plugin blocks
 * on the server request, the event-dispatch thread stays free meanwhile), and a plugin never gets
 * two messages at once.
 *
 * It also hands out the request numbers and keeps the pending requests of the wait dialog.
 */
public class ValsaZaXMLRedirector	{

	// XML plugin name -> Deliverer
	private static Hashtable deliverers = new Hashtable();

	// request number -> Boolean visible
	private static Hashtable pendingRequests = new Hashtable();
	private static int requestNr = 0;

	// the plugin that registered with this instance and sends through it
	private ValsaZaXMLPlugin sender;

	public void registerXMLPlugin(ValsaZaXMLPlugin plugin)	{
		sender = plugin;
		Deliverer deliverer = new Deliverer(plugin);
		synchronized(deliverers)	{
			Deliverer old = (Deliverer)deliverers.put(plugin.getXMLPluginName(), deliverer);
			if(old != null)	{
				old.finish();
			}
		}
		deliverer.start();
	}

	public void unregisterXMLPlugin(ValsaZaXMLPlugin plugin)	{
		synchronized(deliverers)	{
			Deliverer deliverer = (Deliverer)deliverers.get(plugin.getXMLPluginName());
			if(deliverer != null && deliverer.plugin == plugin)	{
				deliverers.remove(plugin.getXMLPluginName());
				deliverer.finish();
			}
		}
	}

	// to the plugin with that name; dropped when no such plugin is registered
	public void postXML(String xml, String receiverPluginName)	{
		Deliverer deliverer = (Deliverer)deliverers.get(receiverPluginName);
		if(deliverer != null)	{
			deliverer.post(xml);
		} else {
			System.out.println("ValsaZaXMLRedirector: no plugin " + receiverPluginName + " for: " + xml);
		}
	}

	// to every registered plugin except the sender (the server's answers)
	public void postXML(String xml)	{
		Enumeration elements = deliverers.elements();
		while(elements.hasMoreElements())	{
			Deliverer deliverer = (Deliverer)elements.nextElement();
			if(deliverer.plugin != sender)	{
				deliverer.post(xml);
			}
		}
	}

	public static synchronized int getRequestNr()	{
		return ++requestNr;
	}

	public static void addPendingRequest(int requestNr, boolean visible)	{
		pendingRequests.put(Integer.valueOf(requestNr), Boolean.valueOf(visible));
	}

	// true if the request was pending
	public static boolean breakPendingRequest(int requestNr)	{
		return pendingRequests.remove(Integer.valueOf(requestNr)) != null;
	}

	// true if any request was pending
	public static boolean breakAllPendingRequests()	{
		synchronized(pendingRequests)	{
			boolean wasPending = !pendingRequests.isEmpty();
			pendingRequests.clear();
			return wasPending;
		}
	}

	public static boolean areVisibleRequestsPending()	{
		return pendingRequests.contains(Boolean.TRUE);
	}

	/**
	 * Parsed once per delivery, so no two plugins share one document. Text that is not XML
	 * (the log and error lines) goes to writeToPlugin(String).
	 */
	static Document parse(String xml)	{
		try	{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// keeps the parser from printing its complaint about plain text
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new InputSource(new StringReader(xml)));
		}
		catch(Exception ex)	{
			return null;
		}
	}

	/**
	 * The worker thread of one plugin.
	 */
	static class Deliverer extends Thread	{

		ValsaZaXMLPlugin plugin;
		private Vector queue = new Vector();
		private boolean finished = false;

		Deliverer(ValsaZaXMLPlugin plugin)	{
			super("ValsaZaXMLRedirector-" + plugin.getXMLPluginName());
			this.plugin = plugin;
			setDaemon(true);
		}

		synchronized void post(String xml)	{
			queue.addElement(xml);
			notifyAll();
		}

		// messages already posted are still delivered
		synchronized void finish()	{
			finished = true;
			notifyAll();
		}

		private synchronized String next()	{
			while(queue.isEmpty() && !finished)	{
				try	{
					wait();
				}
				catch(InterruptedException ex)	{
				}
			}
			if(queue.isEmpty())	{
				return null;
			}
			return (String)queue.remove(0);
		}

		public void run()	{
			String xml;
			while((xml = next()) != null)	{
				try	{
					Document doc = parse(xml);
					if(doc != null)	{
						plugin.writeToPlugin(xml, doc);
					} else {
						plugin.writeToPlugin(xml);
					}
				}
				catch(Exception ex)	{
					ex.printStackTrace();
				}
			}
		}
	}
}
