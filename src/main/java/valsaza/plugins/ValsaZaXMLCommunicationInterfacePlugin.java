/*
 * Starts, drives, resets and stops communication-interface drivers on command from parsed XML
 * documents. writeToPlugin walks the root's child elements in document order. PROPERTIES records
 * the session id and request number, and DRIVER_START loads a driver by reflection, configures it
 * from PARAM children and registers it by instance name in dManager. DRIVER_REQUEST, DRIVER_RESET
 * and DRIVER_STOP look drivers up in that map. The wait dialog for the request number is hidden
 * whether the walk finishes or an exception ends it.
 */
package valsaza.plugins;

import AppServer.display_logic.ComponentLoader;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.basic.ValsaZaRootPane;
import valsaza.communicationinterfaceplugin.CommunicationInterfaceDriver;

public class ValsaZaXMLCommunicationInterfacePlugin extends ValsaZaXMLPlugin	{
    
    /**
     * Maps instance names to drivers and outlives single calls, so a driver started by one
     * document can be addressed by later ones. Hashtable rejects null keys and values, and a put
     * under an existing name replaces that entry.
     */
    private Hashtable dManager = new Hashtable();
    /**
     * Both fields are overwritten only when PROPERTIES carries SESSION or REQUEST; otherwise they
     * keep the values from an earlier document.
     */
    public int sessionId;
    protected int requestNr;
    
    public ValsaZaXMLCommunicationInterfacePlugin(ValsaZaRootPane rootPane)	{
        super(rootPane);
    }
    
    public int getObjectID() {
        return 13;
    }
    
    public String getXMLPluginName() {
        return "XMLCommunicationInterfacePlugin";
    }
    
    public void afterLoad() {
        super.afterLoad();
    }
    
    /**
     * The base class routes the Document overload to this method. Here that overload is
     * overridden, so commands act only when a parsed Document is passed, and a bare string changes
     * nothing.
     */
    public void writeToPlugin(String xml)	{
    }
    
    public void writeToPlugin(String xml, Document doc)	{
        try	{
                Node node = doc.getDocumentElement();
                ( (Element) node).getNodeName();
                NodeList nodeList = ( (Element) node).getChildNodes();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node tmpNode = nodeList.item(i);
                    // Type 1 is Node.ELEMENT_NODE; the check skips whitespace text and comments so
                    // the Element casts below hold.
                    if (tmpNode.getNodeType() == 1) {
                        if ("PROPERTIES".equals( ( (Element) tmpNode).getNodeName()) ) {
                            NodeList nodeList2 = ( (Element) tmpNode).getChildNodes();
                            for (int j = 0; j < nodeList2.getLength(); j++) {
                                Node tmpNode3 = nodeList2.item(j);
                                if (tmpNode3.getNodeType() == 1) {
                                    if ("SESSION".equals( ( (Element) tmpNode3).getNodeName()) ) {
                                        // getAttribute returns an empty string, not null, for a
                                        // missing attribute, and that string is what reaches
                                        // getInt.
                                        sessionId = getInt( ( (Element) tmpNode3).getAttribute("id") );
                                    }
                                    else if ("REQUEST".equals( ( (Element) tmpNode3).getNodeName()) ) {
                                        requestNr = getInt( ( (Element) tmpNode3).getAttribute("nr") );
                                    }
                                }
                            }
                        }
                        else if ("DRIVER_START".equals( ( (Element) tmpNode).getNodeName()) ) {
                            // A null driver means loading failed; this element is then skipped
                            // without notice and later siblings still run.
                            CommunicationInterfaceDriver driver = loadDriver(((Element)tmpNode).getAttribute("className"));
                            if(driver != null)	{
                                Hashtable f_params = new Hashtable();
                                NodeList functionNodes = tmpNode.getChildNodes();
                                for(int k = 0; k < functionNodes.getLength(); k++) {
                                    Node functionNode = functionNodes.item(k);
                                    if((functionNode.getNodeType() == 1) && ("PARAM".equals(((Element)functionNode).getNodeName()))) {
                                        String param_name = ((Element)functionNode).getAttribute("name");
                                        String param_value = ((Element)functionNode).getAttribute("value");
                                        f_params.put(param_name,param_value);
                                    }
                                }
                                driver.setInstanceName(((Element)tmpNode).getAttribute("instance"));
                                driver.setCallbackFunc(((Element)tmpNode).getAttribute("receiverequestcallbackfunction"));
                                // Positional arguments come from paramCount and param0 to
                                // paramN-1. For example, PARAM paramCount=2, param0=a, param1=b
                                // gives params {a, b}. A missing paramK leaves a null slot, and a
                                // negative count throws NegativeArraySizeException, which ends the
                                // document in the catch block.
                                int paramCount = getInt((String)f_params.get("paramCount"));
                                String [] params = new String[paramCount];
                                for(int k = 0; k < paramCount; k++) {
                                    params[k] = (String)f_params.get("param"+k);
                                }
                                driver.startDriver(params);
                                driver.setParameter(f_params);
                                // Registration comes after startDriver and setParameter, so a
                                // driver whose start throws never enters dManager and cannot be
                                // addressed later.
                                dManager.put(driver.getInstanceName(),driver);
                            }
                        }
                        else if ("DRIVER_REQUEST".equals( ( (Element) tmpNode).getNodeName()) ) {
                            // Only drivers registered by an earlier DRIVER_START, in this or a
                            // previous document, are found; an unknown instance is ignored.
                            CommunicationInterfaceDriver driver = (CommunicationInterfaceDriver)dManager.get( ( (Element) tmpNode).getAttribute("instance"));
                            if(driver != null)	{
                                // Both callbacks are replaced on each request before sendRequest
                                // receives the whole DRIVER_REQUEST node.
                                driver.setRequestSuccessCallbackFunction( ( (Element) tmpNode).getAttribute("success_callback"));
                                driver.setRequestErrorCallbackFunction( ( (Element) tmpNode).getAttribute("error_callback"));
                                driver.sendRequest(tmpNode);
                            }
                        }
                        else if ("DRIVER_RESET".equals( ( (Element) tmpNode).getNodeName()) ) {
                            CommunicationInterfaceDriver driver = (CommunicationInterfaceDriver)dManager.get( ( (Element) tmpNode).getAttribute("instance"));
                            if(driver != null)	{
                                Hashtable f_params = new Hashtable();
                                NodeList functionNodes = tmpNode.getChildNodes();
                                for(int k = 0; k < functionNodes.getLength(); k++) {
                                    Node functionNode = functionNodes.item(k);
                                    if((functionNode.getNodeType() == 1) && ("PARAM".equals(((Element)functionNode).getNodeName()))) {
                                        String param_name = ((Element)functionNode).getAttribute("name");
                                        String param_value = ((Element)functionNode).getAttribute("value");
                                        f_params.put(param_name,param_value);
                                    }
                                }
                                // Same positional scheme as DRIVER_START; instance name and
                                // callback stay as they were.
                                int paramCount = getInt((String)f_params.get("paramCount"));
                                String [] params = new String[paramCount];
                                for(int k = 0; k < paramCount; k++) {
                                    params[k] = (String)f_params.get("param"+k);
                                }
                                driver.resetDriver(params);
                                driver.setParameter(f_params);
                            }
                        }
                        else if ("DRIVER_STOP".equals( ( (Element) tmpNode).getNodeName()) ) {
                            String instance = ((Element)tmpNode).getAttribute("instance");
                            if(instance != null)	{
                                boolean b = dManager.containsKey(instance);
                                if(b)	{
                                    CommunicationInterfaceDriver driver = (CommunicationInterfaceDriver)dManager.get(instance);
                                    if(driver != null)	{
                                        // The name is set back to the key it was found under, so
                                        // the remove below deletes this exact entry.
                                        driver.setInstanceName(((Element)tmpNode).getAttribute("instance"));
                                        if(dManager != null)
                                            dManager.remove(driver.getInstanceName());
                                        driver.stopDriver();
                                    }
                                }
                            }
                        }
                    }
                }
                // If any element throws, the rest are skipped and the catch block hides the same
                // dialog.
                getRootPane().hideWaitDialog(requestNr);
        }
        catch(Exception ex)	{
            ex.printStackTrace();
            getRootPane().hideWaitDialog(requestNr);
        }
    }
    
    public void beforeUnload() {
        super.beforeUnload();
        // Stops the registered drivers, then empties and nulls the map. Any driver command after
        // this throws on the null map and ends in writeToPlugin's catch block.
        Enumeration elements = dManager.elements();
        while(elements.hasMoreElements()) {
            ((CommunicationInterfaceDriver)elements.nextElement()).stopDriver();
        }
        dManager.clear();
        dManager = null;
    }
    
    private CommunicationInterfaceDriver loadDriver(String driverClassName) {
        try{
            Class pluginClass =  ComponentLoader.loadClass(driverClassName);
            if (pluginClass == null || !CommunicationInterfaceDriver.class.isAssignableFrom(pluginClass)) {
                return null;
            }
            // The driver class needs a public constructor taking exactly this plugin type, because
            // getConstructor finds no other. Passing this also fits subclasses. Any reflection
            // failure is printed and yields null.
            Class [] constructorParams = { Class.forName("valsaza.plugins.ValsaZaXMLCommunicationInterfacePlugin") };
            Constructor classConstructor = pluginClass.getConstructor(constructorParams);
            CommunicationInterfaceDriver loadableDriver = (CommunicationInterfaceDriver)classConstructor.newInstance(this);
            return loadableDriver;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
}
