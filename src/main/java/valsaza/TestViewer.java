package valsaza;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import valsaza.basic.ValsaZaRootPane;
import valsaza.displayplugin.MaskControlObject;
import valsaza.displayplugin.MaskObject;
import valsaza.displayplugin.Menu;
import valsaza.displayplugin.MyFocusManager;
import valsaza.displayplugin.SemiDialog;
import valsaza.displayplugin.Toolbar;
import valsaza.displayplugin.TopFrameObject;
import valsaza.plugins.ValsaZaXMLDisplayPlugin;

/**
 * Test frame that exits the JVM when it is closed. It shows the MASK and MASK_CONTROL of a mask
 * file without a server, and is the root pane of the masks it shows.
 */
public class TestViewer extends JFrame implements ValsaZaRootPane
{
	public TestViewer()
	{
		// Erlaube das ueberschreiben von processWindowEvent
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			System.exit(0);
		}
	}

	/**
	 * Shows the first MASK and the first MASK_CONTROL under MASKS of testfile in a top frame.
	 */
	public
	void run(String testfile)
		throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(getFile(testfile))));
		// no server: what the masks send goes to the console
		ValsaZaXMLDisplayPlugin plugin = new ValsaZaXMLDisplayPlugin(this)
		{
			public void writeToRedirector(String xml, String receiver)
			{
				System.out.println(xml);
			}
		};
		TopFrameObject top = new TopFrameObject(plugin, new Menu(), new Toolbar(), new MyFocusManager(plugin));
		// builds the top frame's panels
		top.addChild(doc.getDocumentElement(), null);
		// the definitions under MASKS (an ACTION names its mask with a MASK element too)
		XPath xpath = XPathFactory.newInstance().newXPath();
		processMask((Node)xpath.evaluate("//MASKS/MASK", doc, XPathConstants.NODE), (Node)xpath.evaluate("//MASKS/MASK_CONTROL", doc, XPathConstants.NODE), top);
		setTitle(testfile);
		getContentPane().add(top.panel);
		pack();
		setVisible(true);
	}

	public
	String getFile(String name)
	{
		// An empty file yields "".
		String file = "";
		String line = "";
		try
		{
			FileInputStream fis = new FileInputStream(name);
			BufferedReader bufr = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			while (true)
			{
				line = bufr.readLine();
				if (line == null)
				{
					break;
				}
				// Every line, including the last, ends with CRLF, whatever the file's own line
				// endings were.
				file += line + "\r\n";
			}
			fis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On any error, returns a message string instead of throwing. Callers cannot tell it
			// apart from a file with that content.
			return "Template " + name + " not found.";
		}
		return file;
	}

	protected
	void processMask(Node mask, Node maskcontrol, TopFrameObject parent)
	{
		String typename = "mask";
		String typeinstance = "instance";
		if (mask != null)
		{
			// parent is passed as both constructor arguments.
			MaskObject rp = new MaskObject(parent, parent);
			rp.instanceName = typeinstance;
			rp.maskName = typename;
			rp.addChild(mask, null);
		}
		if (maskcontrol != null)
		{
				MaskControlObject rp = new MaskControlObject(parent, parent);
			rp.instanceName = typeinstance;
			rp.maskName = typename;
			rp.addChild(maskcontrol, null);
		}

	}

	public static void main(String[] args)
	{
		TestViewer frame1 = new TestViewer();
		try
		{
			// If no argument is given, the resulting exception is caught and printed below.
			frame1.run(args[0]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	// ValsaZaRootPane: no server, no wait and no windows of the server

	public void shutdown()
	{
		System.exit(0);
	}

	public JPanel getValsaZaRootPane()
	{
		return (JPanel)getContentPane();
	}

	public void setApplicationState(String state)
	{
	}

	public void showMessageBox(String title, String message)
	{
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public void setStatusBarText(String message)
	{
	}

	public String getParameter(String paramName)
	{
		return System.getProperty(paramName, System.getProperty("valsaza." + paramName));
	}

	public void showWaitDialog(String message, int requestNr, boolean visible)
	{
	}

	public void hideWaitDialog(int requestNr)
	{
	}

	Point lastPoint = new Point(0, 0);
	public void setLastMouseCoordinates(Point p)
	{
		lastPoint = p;
	}

	public Point getLastMouseCoordinates()
	{
		return lastPoint;
	}

	public JDialog createModalDialog()
	{
		return null;
	}

	public SemiDialog createSemiModalDialog()
	{
		return null;
	}

	public FileDialog createFileDialog(String title, int mode)
	{
		return new FileDialog(this, title, mode);
	}

	public Dimension getScreenSize()
	{
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	public void startValsaZaDone()
	{
	}
}
