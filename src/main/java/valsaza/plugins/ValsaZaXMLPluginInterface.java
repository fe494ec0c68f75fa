/*
 * Minimal XML plugin contract: accept an XML string and report a name.
 */
package valsaza.plugins;

public interface ValsaZaXMLPluginInterface	{
    
    public void writeToPlugin(String xml);
    public String getXMLPluginName();
    
}
