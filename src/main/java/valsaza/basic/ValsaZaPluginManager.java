package valsaza.basic;

import java.util.Vector;

import valsaza.plugins.ValsaZaLoadablePluginInterface;

/**
 * Holds the loaded plugins, in the order they were loaded. ValsaZaLoader fills it and hands it to
 * every plugin (setPluginManagerReference).
 */
public class ValsaZaPluginManager	{

	private Vector plugins = new Vector();

	public void addPlugin(ValsaZaLoadablePluginInterface plugin)	{
		plugins.addElement(plugin);
	}

	public Vector getPlugins()	{
		return plugins;
	}
}
