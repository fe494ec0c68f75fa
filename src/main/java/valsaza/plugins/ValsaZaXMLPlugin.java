/*
 * Base for plugins that exchange XML through a ValsaZaXMLRedirector. afterLoad creates a
 * redirector and registers the plugin, and beforeUnload unregisters it. writeToRedirector, log and
 * error post through that redirector, so none of them may be called before afterLoad.
 */
package valsaza.plugins;

import org.w3c.dom.Document;

import valsaza.basic.ValsaZaRootPane;
import valsaza.basic.ValsaZaXMLRedirector;

public abstract class  ValsaZaXMLPlugin extends ValsaZaLoadablePlugin implements ValsaZaXMLPluginInterface {
    
    private ValsaZaXMLRedirector xmlRedirector;
    
    public ValsaZaXMLPlugin(ValsaZaRootPane rootPane)	{
        super(rootPane);
    }
    
    public abstract void writeToPlugin(String xml);
    
    public void writeToPlugin(String xml, Document doc)	{ //default implementation, just exists to provide compatiblity
        writeToPlugin(xml);                                    // to plugins, that only implement the String-method
    }
    
    public abstract String getXMLPluginName();
    
    public void writeToRedirector(String xml, String receiver)	{
        xmlRedirector.postXML(xml, receiver);
    }
    
    public void writeToRedirector(String xml)	{
        xmlRedirector.postXML(xml);
    }
    
    public void afterLoad()	{
        super.afterLoad();
        // Each plugin gets its own redirector instance here.
        xmlRedirector = new ValsaZaXMLRedirector();
        xmlRedirector.registerXMLPlugin(this);
    }
    
    public void beforeUnload()	{
        super.beforeUnload();
        xmlRedirector.unregisterXMLPlugin(this);
    }
    
    // not implemented, always returns an empty string
    public static String getXMLParameter(String xmlString, String xmlPath)	{
        return "";
    }
    
    // not implemented, always returns an empty string
    public static String getXMLAttribute(String xmlString, String xmlPath, String attrName)	{
        return "";
    }
    
    /**
     * log and error build the same text, with error adding a leading '!'. For example, error("A",
     * "f", 5, "m") posts "!A.f produced error 5: m" to XMLErrorManagerPlugin.
     */
    public void log(String object, String function, int code, String message)	{
        writeToRedirector(object+"."+function+" produced error "+code+": "+message,"XMLErrorManagerPlugin");
    }
    
    public void error(String object, String function, int code, String message)	{
        writeToRedirector("!"+object+"."+function+" produced error "+code+": "+message,"XMLErrorManagerPlugin");
    }
}
