/*
 * Declares the load, unload and reload hooks, names and object id a loadable plugin exposes, plus
 * setters for manager references.
 */
package valsaza.plugins;

import valsaza.basic.ValsaZaPluginManager;

public interface ValsaZaLoadablePluginInterface	{
    
    void afterLoad();
    public void beforeUnload();
    public void beforeReload();
    public void afterReload();
    public String getPluginDescription();
    public String getPluginName();
    public int getObjectID();
    public void setPluginManagerReference(ValsaZaPluginManager mgr);
    public void setErrorManagerName(String name);
    
}
