// Stand-in for the host of the applet (an applet viewer or browser plug-in, none of which exists
// here): plain, it gives valsaza.ValsaZaApplet its parameters and runs its life cycle in a frame.
package valsaza;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JFrame;

/**
 * The host's part for ValsaZaApplet, where no applet viewer or browser plug-in exists: the
 * arguments name=value are the applet's parameters (the param tags of a page), init and start run
 * in a frame, stop and destroy when the frame is closed.
 */
public class ValsaZaAppletHost implements AppletStub
{
	private Hashtable params = new Hashtable();
	ValsaZaApplet applet = new ValsaZaApplet();
	JFrame frame = new JFrame("ValsaZa Applet");

	public static void main(String[] args)
	{
		final ValsaZaAppletHost host = new ValsaZaAppletHost();
		for (int i = 0; i < args.length; i++)
		{
			int eq = args[i].indexOf('=');
			host.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		host.applet.setStub(host);
		host.frame.getContentPane().add(host.applet);
		host.frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				host.applet.stop();
				host.applet.destroy();
				host.frame.dispose();
			}
		});
		host.applet.init();
		host.applet.start();
		host.frame.pack();
		host.frame.setVisible(true);
	}

	public String getParameter(String name)
	{
		return (String)params.get(name);
	}

	public boolean isActive()
	{
		return frame.isShowing();
	}

	public URL getDocumentBase()
	{
		return null;
	}

	public URL getCodeBase()
	{
		return null;
	}

	public AppletContext getAppletContext()
	{
		return null;
	}

	public void appletResize(int width, int height)
	{
	}
}
