package valsaza.basic;

import java.lang.reflect.Constructor;
import java.util.Vector;

import valsaza.plugins.ValsaZaLoadablePlugin;
import valsaza.plugins.ValsaZaLoadablePluginInterface;

/**
 * Creates the plugins of the client for its root pane, starts them and stops them again.
 */
public class ValsaZaLoader	{

	// the class loader of the external objects (EXTERNALOBJECT), extended by MaskObject
	public static ClassLoader externalObjectClassLoader = null;

	// Loaded and started in this order, so that the error manager and the server plugin are
	// registered with the redirector before the display plugin sends its first request.
	private static final String[] PLUGIN_CLASSES = {
		"valsaza.plugins.ValsaZaXMLErrorManagerPlugin",
		"valsaza.plugins.ValsaZaXMLCommunicationInterfacePlugin",
		"valsaza.plugins.ValsaZaXMLHttpPlugin",
		"valsaza.plugins.ValsaZaXMLDisplayPlugin"
	};

	private ValsaZaRootPane rootPane;
	private ValsaZaPluginManager pluginManager = new ValsaZaPluginManager();

	public ValsaZaLoader(ValsaZaRootPane rootPane)	{
		this.rootPane = rootPane;
	}

	public void load() throws ValsaZaException	{
		String className = null;
		try	{
			// all plugins are created first, so a missing class starts none of them
			ValsaZaLoadablePlugin[] plugins = new ValsaZaLoadablePlugin[PLUGIN_CLASSES.length];
			for(int i = 0; i < PLUGIN_CLASSES.length; i++)	{
				className = PLUGIN_CLASSES[i];
				Class pluginClass = Class.forName(className);
				Class [] constructorParams = { ValsaZaRootPane.class };
				Constructor classConstructor = pluginClass.getConstructor(constructorParams);
				plugins[i] = (ValsaZaLoadablePlugin)classConstructor.newInstance(rootPane);
				plugins[i].setPluginManagerReference(pluginManager);
				plugins[i].setErrorManagerName("XMLErrorManagerPlugin");
				// every request to the server is sent to this plugin
				plugins[i].setServerPluginName("XMLHttpPlugin");
			}
			for(int i = 0; i < plugins.length; i++)	{
				className = PLUGIN_CLASSES[i];
				plugins[i].afterLoad();
				pluginManager.addPlugin(plugins[i]);
			}
		}
		catch(Exception ex)	{
			throw new ValsaZaException("Could not load plugin " + className + ": " + ex, ex);
		}
		rootPane.startValsaZaDone();
	}

	public void unload()	{
		Vector plugins = pluginManager.getPlugins();
		// the last loaded plugin is stopped first, the error manager last
		for(int i = plugins.size() - 1; i >= 0; i--)	{
			((ValsaZaLoadablePluginInterface)plugins.elementAt(i)).beforeUnload();
		}
		plugins.removeAllElements();
	}
}
