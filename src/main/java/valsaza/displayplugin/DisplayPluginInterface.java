package valsaza.displayplugin;

import valsaza.plugins.ValsaZaXMLDisplayPlugin;

/**
 * <p>Titel: ValsaZa</p>
 * <p>Beschreibung:All the classes which handles an InfopacketData from the Swing-displayplugin have to implement this interface.It
 * publishes the most important methods which are needed by this classes to provide an interchange of information between them.</p>
 *
 */

public interface DisplayPluginInterface {
    /**
     * Returns the xmlPlugin.
     *
     * @return the xmlPlugin.
     */
    ValsaZaXMLDisplayPlugin getXmlPlugin();

    /**
     * Returns the sessionid from the session the DisplayPlugin belongs to.
     *
     * @return the sessionid from the session the DisplayPlugin belongs to.
     */
    String getSessionid(); //returns the sessionID
}
