package valsaza.plugins;

import javax.swing.SwingUtilities;

import org.w3c.dom.Document;

import valsaza.basic.ValsaZaRootPane;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

/**
 * Receives what the plugins send with log() and error() ("XMLErrorManagerPlugin"). Every line is
 * logged. An error (a line starting with '!') also ends the pending requests, so that a failed
 * request does not leave the frame blocked, and is shown in a message box.
 */
public class ValsaZaXMLErrorManagerPlugin extends ValsaZaXMLPlugin	{

	public ValsaZaXMLErrorManagerPlugin(ValsaZaRootPane rootPane)	{
		super(rootPane);
	}

	public int getObjectID()	{
		return 3;
	}

	public String getXMLPluginName()	{
		return "XMLErrorManagerPlugin";
	}

	// the server's answers reach every plugin; log and error lines are never XML
	public void writeToPlugin(String xml, Document doc)	{
	}

	public void writeToPlugin(String xml)	{
		if(xml.startsWith("!"))	{
			final String message = xml.substring(1);
			WOWGroupLogger.logError(ModuleEnum.BasicSystem, getClass(), "writeToPlugin", message);
			getRootPane().hideWaitDialog(-1);
			SwingUtilities.invokeLater(new Runnable()	{
				public void run()	{
					getRootPane().showMessageBox("Error", message);
				}
			});
		} else {
			WOWGroupLogger.logWarning(LogLevel.User, ModuleEnum.BasicSystem, getClass(), "writeToPlugin", xml);
		}
	}
}
