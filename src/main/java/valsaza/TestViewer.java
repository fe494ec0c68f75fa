package valsaza;

import java.awt.AWTEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.JFrame;

import org.w3c.dom.Node;

import valsaza.displayplugin.MaskControlObject;
import valsaza.displayplugin.MaskObject;
import valsaza.displayplugin.TopFrameObject;

/**
 * Test frame that exits the JVM when it is closed.
 */
public class TestViewer extends JFrame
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
	 * Currently does nothing with testfile.
	 */
	public
	void run(String testfile)
		throws Exception
	{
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
			BufferedReader bufr = new BufferedReader(new InputStreamReader(fis));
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
			rp.addChild(mask, null);
		}
		if (maskcontrol != null)
		{
				MaskControlObject rp = new MaskControlObject(parent, parent);
			rp.instanceName = typeinstance;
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
}
