/*
 * Base class for loadable plugins. It keeps the root pane given at construction, offers empty
 * lifecycle hooks and default name, description and id values for subclasses to override, and
 * stores the plugin manager, error manager name and server plugin name handed in through setters.
 */
package valsaza.plugins;

import valsaza.basic.BasicObject;
import valsaza.basic.ValsaZaPluginManager;
import valsaza.basic.ValsaZaRootPane;

public abstract class  ValsaZaLoadablePlugin extends BasicObject implements ValsaZaLoadablePluginInterface	{
	
	private ValsaZaPluginManager pluginManager;
	private String errorManagerName = "";
	private String serverPluginName = "";
	private ValsaZaRootPane rootPane;
	
	public ValsaZaLoadablePlugin(ValsaZaRootPane rootPane)	{
		this.rootPane = rootPane;
	}
	
	/**
	 * The hooks do nothing here; the subclasses shown call super before their own work.
	 */
	public void afterLoad() {	
	}
	
	public void beforeUnload() {
	}
	
	public void beforeReload() {
	}
	
	public void afterReload() {
	}
	
	public String getPluginDescription() {
		return "ValsaZaLoadablePlugin: abstract plugin";
	}
	
	public String getPluginName() {
		return "BasicPlugin";
	}
	
	public int getPluginID() {
		return 1;
	}
	
	public void setPluginManagerReference(ValsaZaPluginManager mgr) {
		pluginManager = mgr;
	}
	
	public void setErrorManagerName(String name)	{
		errorManagerName = name;
	}
	
	public String getServerPluginName()	{
		return serverPluginName;
	}
	
	public void setServerPluginName(String name)	{
		serverPluginName = name;
	}
	
	public ValsaZaRootPane getRootPane()	{
		return rootPane;
	}
}
