package valsaza.plugins;

import valsaza.basic.ValsaZaRootPane;

/**
 * The display plugin: turns the server's XML into windows, frames, masks and controls.
 */
public class ValsaZaXMLDisplayPlugin extends ValsaZaXMLPlugin	{

	public ValsaZaXMLDisplayPlugin(ValsaZaRootPane rootPane)	{
		super(rootPane);
	}

	public int getObjectID()	{
		return 5;
	}

	public String getXMLPluginName()	{
		return "XMLDisplayPlugin";
	}

	public void writeToPlugin(String xml)	{
	}

	public void requestMenuUpdate()	{
	}

	public void requestToolbarUpdate()	{
	}

	public void doStartLog()	{
	}

	public void doScreenshot()	{
	}

	public void addComment()	{
	}

	public void doStopLog()	{
	}
}
