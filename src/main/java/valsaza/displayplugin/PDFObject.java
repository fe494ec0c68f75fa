/*
 * Reads a PDF control's layout, styling and event actions from an XML definition, then applies
 * runtime values by firing show or hide actions on the enclosing mask and opening a document in an
 * external reader process. addChild passes PROPERTIES and EVENTS children to processProperties and
 * processEvents, which only fill fields; processValues, also reached through updateValue, acts on
 * a matching VALUE node. The launched process is kept in one field so that a later launch or
 * remove can destroy it. parseText replaces two placeholders with root pane parameters.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PDFObject extends DisplayObject
{
    
    /**
     * The reader started by processValues; it is destroyed before a new launch and in remove, so
     * this object tracks at most one process.
     */
    Process pdfProcess;
    Color color = null;
    Color font_color = null;
    Font font = null;	
    
    // Events
    String onShow = null;
    String onPost = null;
    String onHide = null;
    String onHyperLinkClick = null;
    
    //Properties
    String tooltip = null;
    String shortcutkey = null;
    int taborder = 0;
    String border = null;
    String transparent = null;
    /**
     * Starts as "0" and is replaced by the linesize attribute of a BORDER element.
     */
    String line = "0";
    String helplink = null;
    String description = "";
    
    /** Creates a new instance of PDFObject */
    public PDFObject(final DisplayObject parent, final MainContainerInterface topFrame)
    {
        super(parent, topFrame);
    }
    
    public void addChild(final Node xmlElement, final Node values)
    {
        // Text, comment and other non-element nodes are ignored at each level.
        if ( xmlElement.getNodeType() != xmlElement.ELEMENT_NODE) return;
        
        NodeList nodes = xmlElement.getChildNodes();
        for ( int i=0; i < nodes.getLength(); i++ )
        {
            Node childNode = nodes.item(i);
            if ( childNode.getNodeType() != childNode.ELEMENT_NODE ) continue;
            
            // Children other than PROPERTIES and EVENTS are skipped; a repeated section overwrites
            // the fields set by an earlier one.
            if ("PROPERTIES".equals(((Element)childNode).getNodeName()))
            {
                processProperties(childNode);
            }
            else if ("EVENTS".equals(((Element)childNode).getNodeName()))
            {
                processEvents(childNode);
            }
        }
    }
    
    public void processEvents(final Node xmlElement)
    {
        if ( xmlElement.getNodeType() != xmlElement.ELEMENT_NODE) return;
        
        NodeList nodes = xmlElement.getChildNodes();
        for ( int i=0; i < nodes.getLength(); i++ )
        {
            Node childNode = nodes.item(i);
            if ( childNode.getNodeType() != childNode.ELEMENT_NODE ) continue;
            
            if ("ONPOST".equals(((Element)childNode).getNodeName()))
            {
                // By the DOM rules a missing attribute reads as an empty string, not null, so a
                // bare ONPOST element still counts as a set action.
                onPost = ((Element)childNode).getAttribute("action");
            }
            else if ("ONHIDE".equals(((Element)childNode).getNodeName()))
            {
                onHide = ((Element)childNode).getAttribute("action");
            }
            else if ("ONSHOW".equals(((Element)childNode).getNodeName()))
            {
                onShow = ((Element)childNode).getAttribute("action");
            }
            else if ("ONHYPERLINKCLICK".equals(((Element)childNode).getNodeName()))
            {
                onHyperLinkClick = ((Element)childNode).getAttribute("action");
            }
        }
    }
    
    public void processProperties(final Node xmlElement)
    {
        if ( xmlElement.getNodeType() != xmlElement.ELEMENT_NODE) return;
        
        NodeList nodes = xmlElement.getChildNodes();
        for ( int i=0; i < nodes.getLength(); i++ )
        {
            Node childNode = nodes.item(i);
            if ( childNode.getNodeType() != childNode.ELEMENT_NODE ) continue;
            
            if ("POSITION".equals(((Element)childNode).getNodeName()))
            {
           		x = getInt(((Element)childNode).getAttribute("left"));
           		y = getInt(((Element)childNode).getAttribute("top"));
            }
            else if ("SIZE".equals(((Element)childNode).getNodeName()))
            {
           		width = getInt(((Element)childNode).getAttribute("width"));
           		height = getInt(((Element)childNode).getAttribute("height"));
            }
            else if ("CAPTION".equals(((Element)childNode).getNodeName()))
            {
            	caption = parseForTurkish(((Element)childNode).getAttribute("caption"));
            }
            else if ("FONT".equals(((Element)childNode).getNodeName()))
            {
            	String font_type = ((Element)childNode).getAttribute("type");
            	String style = ((Element)childNode).getAttribute("style");
            	int font_size = getInt(((Element)childNode).getAttribute("size"));
            	// A missing or unknown style falls back to plain.
            	int font_style = Font.PLAIN;
            	if ("bold".equals(style)) font_style = Font.BOLD;
            	else if ("italic".equals(style)) font_style = Font.ITALIC;
            	else if ("normal".equals(style)) font_style = Font.PLAIN;
                
            	font = new Font(font_type,font_style,font_size);
                
            	StyleSheet stylesheet = new StyleSheet();
            	// The colour attribute is stored without a leading hash, so "ff0000" becomes
            	// "#ff0000" before StyleSheet parses it into red.
            	font_color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
            }
            else if ("BACKGROUND".equals(((Element)childNode).getNodeName()))
            {
            	StyleSheet stylesheet = new StyleSheet();
            	color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
            }
            else if ("TOOLTIP".equals(((Element)childNode).getNodeName()))
            {
                tooltip = parseForTurkish(((Element)childNode).getAttribute("text"));
            }
            else if ("TAB".equals(((Element)childNode).getNodeName()))
            {
                // Only stored here; nothing in this class reads it.
                taborder = getInt(((Element)childNode).getAttribute("order"));
            }
            else if ("SHORTCUT".equals(((Element)childNode).getNodeName()))
            {
            	shortcutkey = ((Element)childNode).getAttribute("key");
            }
            else if ("BORDER".equals(((Element)childNode).getNodeName()))
            {
            	border = ((Element)childNode).getAttribute("style");
                // A BORDER element without linesize replaces the default "0" with an empty string.
                line =  ((Element)childNode).getAttribute("linesize");
            }
            else if ("TRANSPARENT".equals(((Element)childNode).getNodeName()))
            {
            	transparent = ((Element)childNode).getAttribute("status");
            }
            else if ("HELP".equals(((Element)childNode).getNodeName()))
            {
            	helplink = ((Element)childNode).getAttribute("name");
            }
        }
    }
    
    public void processValues(final Node values)
    {
        // Walks up to the nearest MaskObject or MaskControlObject; this requires such an ancestor,
        // because a null parent before one is found throws NullPointerException.
        DisplayObject tempparent = parent;
        while(!(tempparent instanceof MaskObject || tempparent instanceof MaskControlObject))
        {
            tempparent = tempparent.parent;
        }
        // The VALUE node is chosen by the ancestor's instanceName and this control's instanceName;
        // if none matches, nothing changes.
        Node valueNode = getNode(values,"VALUE","mask_instance",tempparent.instanceName,"control",instanceName);
        
        if ( valueNode == null ) return;
        
        if ( valueNode.getNodeType() != valueNode.ELEMENT_NODE) return;
        
        NodeList nodes = valueNode.getChildNodes();
        for ( int i=0; i < nodes.getLength(); i++ )
        {
            Node childNode = nodes.item(i);
            if ( childNode.getNodeType() != childNode.ELEMENT_NODE ) continue;
            
            if ("VISIBLE_STATUS".equals(((Element)childNode).getNodeName()))
            {
                String status = ((Element)childNode).getAttribute("status");
                // Both "disabled" and "hidden" fire onHide, "enabled" fires onShow, and any other
                // status does nothing.
                if ("disabled".equals(status))
                {
                    if ( onHide != null && findMask() != null ) findMask().throwAction(onHide);
                }
                else if ("enabled".equals(status))
                {
                    if ( onShow != null && findMask() != null ) findMask().throwAction(onShow);
                }
                else if ("hidden".equals(status))
                {
                    if ( onHide != null && findMask() != null ) findMask().throwAction(onHide);
                }
            }
            else if ("DATA".equals(((Element)childNode).getNodeName()))
            {
            	String location = ((Element)childNode).getAttribute("location");
            	String data = ((Element)childNode).getAttribute("url");
                // The reader attribute names the program that is launched to show the file.
                String reader = ((Element)childNode).getAttribute("reader");
                           	            	
            	try
            	{
                	// An empty url skips loading, and only the location "uri" launches a reader;
                	// any other location is ignored.
                	if ( !"".equals(data) )
                    {
                        if ("uri".equals(location))
                        {
                            data = prepareURL(data);
                            
                            File file = new File(data);
                            if ( file != null )
                            {
                                try
                                {
                                    if ( pdfProcess != null ) pdfProcess.destroy();
                                    // The array form of exec passes the reader as the program and
                                    // the prepared path as its single argument without splitting
                                    // on spaces.
                                    pdfProcess = java.lang.Runtime.getRuntime().exec(new String[] { reader, data });
                                }
                                catch(Exception ex)
                                {
                                	// Rethrown so that the outer handler logs the failure together
                                	// with the location and url.
                                	throw ex;
                                }
                            }
                        }
                    }
                }
                catch(Exception ex)
                {
					// Any failure while preparing or launching is only logged; processing goes on
					// with the remaining value children.
					topFrame.getXmlPlugin().log("PDFObject", "processValues", 20211, "Could not load PDF with location: "+ location + "and data: " + data);
                }
            }
        }
    }
    
    private MaskObject findMask()
    {
        // Unlike the loop in processValues, this stops at a null parent and then returns null,
        // which the callers check before firing an action.
        DisplayObject p = parent;
        while ( p != null && !(p instanceof MaskObject) ) p = p.parent;
        return (MaskObject)p;
    }
    
    /**
     * Has no effect, so child components are neither drawn nor removed by this object.
     */
    public void drawChild(Component child_comp, final Object child, final Component comp, final int z_order)
    {
    	
    }
    
    public String getValue()
    {
    	// Returns the description field, which stays an empty string because nothing in this class
    	// assigns it.
    	return (description);
    }
    
    public void removeChild(final Component comp)
    {
    	
    }
    
    public void remove()
    {
        // A failure while destroying the process is ignored so that removeChildren still runs.
        if ( pdfProcess != null )
        {
            try
            {
                pdfProcess.destroy();
            } catch (Exception exc)
            {
            }
        }
		removeChildren();
    }
	
    public void updateValue(final Node values)
    {
    	// Running processValues again fires the show or hide actions anew and, for a "uri" value,
    	// replaces the running reader with a new one.
    	processValues(values);
    }
	
    /**
     * Replaces every "%image_base%" and then every "%root_dir%" with the matching root pane
     * parameter; an empty input returns an empty string.
     */
    public String parseText(String inString)
    {
                String outString="";
                int pos;
                for(int i=0;i<inString.length();i++)
                {
                        pos=inString.indexOf("%image_base%",i);
                        if ( pos != -1 )
                        {
                                outString+=inString.substring(i,pos);
                                String dir=topFrame.getXmlPlugin().getRootPane().getParameter("valsaza.image_base");
                                outString+=dir;
                                // The token has 12 characters, so pos+11 plus the loop's i++
                                // resumes right after it.
                                i=pos+11;
                        }
                        else
                        {
                                outString+=inString.substring(i,inString.length());
                                // Copies the rest of the string and sets i so that the loop ends.
                                i=inString.length();
                        }
                }
                inString=outString;
                outString="";
                for(int i=0;i<inString.length();i++)
                {
                        pos=inString.indexOf("%root_dir%",i);
                        if ( pos != -1 )
                        {
                                outString+=inString.substring(i,pos);
                                String dir=topFrame.getXmlPlugin().getRootPane().getParameter("valsaza.root_dir");
                                // If the parameter is absent and getParameter returns null, string
                                // concatenation inserts the text "null".
                                outString+=dir;
                                // For "a%root_dir%b" with root_dir "/r", pos is 1, out becomes
                                // "a/r", i moves to 10 and then 11, and the tail adds "b" to give
                                // "a/rb".
                                i=pos+9;
                        }
                        else
                        {
                                outString+=inString.substring(i,inString.length());
                                i=inString.length();
                        }
                }
                return outString;
       }
}
