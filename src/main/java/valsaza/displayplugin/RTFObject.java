/*
 * Shows read-only RTF content in a JEditorPane inside a scroll pane, set up from an XML control
 * description. addChild passes the PROPERTIES and EVENTS children to processProperties and
 * processEvents, which store their settings in fields. It then applies those fields to the pane,
 * installs a mouse listener and a hyperlink listener, and hands the scroll pane to the parent for
 * layout. processValues, also reached through updateValue, later applies VALUE nodes that change
 * visibility or load new text, and parseText fills placeholders in that text from root pane
 * parameters. remove undoes addChild and hands the components back, so addChild must run before
 * the value methods.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import rtfkit.HyperlinkRTFEditorKit;

public class RTFObject extends DisplayObject{

    /**
     * Created on the first addChild and reused on later calls; remove sets it back to null.
     */
    JEditorPane rtf;
    JScrollPane scrollpane;
    MouseAdapter mouseAdapter;
    HyperlinkListener hyperlinkListener;

    /**
     * These three are filled by processProperties and stay null when no FONT or BACKGROUND element
     * is given; null then reaches the pane setters unchanged.
     */
    Color color = null;
    Color font_color = null;
    Font font = null;
    String onShow = null;
    String onPost = null;
    String onHide = null;
    /**
     * Action thrown on the parent mask when a link is activated; while it is null, activation
     * throws nothing.
     */
    String onHyperLinkClick = null;
    String tooltip = null;
    String shortcutkey = null;
    int taborder = 0;
    /**
     * Matched against fixed strings in addChild; any other value, or none, leaves the pane's own
     * border and opacity as they are.
     */
    String border = null;
    String transparent = null;
    String line = "0";
    String helplink = null;
    /**
     * Description of the last hyperlink event of any type, returned by getValue; it stays empty
     * until the first event.
     */
    String description = "";

    public RTFObject(DisplayObject parent, MainContainerInterface topFrame)
    {
        super(parent, topFrame);
    }

    public void addChild(Node xmlElement, Node values)
    {

        if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
        {
            return;
        }

        // A repeated addChild reconfigures the same pane instead of creating a second one.
        if (rtf == null)
        {
            rtf = getJEditorPane();
        }

        NodeList nodes = xmlElement.getChildNodes();
        Node childNode;

        for (int i = 0; i < nodes.getLength(); i++)
        {
            childNode = (Node)nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if ("PROPERTIES".equals(((Element)childNode).getNodeName()))
                {
                    processProperties(childNode);
                }

                else if ("EVENTS".equals(((Element)childNode).getNodeName()))
                {
                    processEvents(childNode);
                }

            }

        }//end for

        // The kit is registered before setContentType, so text/rtf content is handled by
        // HyperlinkRTFEditorKit rather than the default RTF kit.
        rtf.setEditorKitForContentType("text/rtf", new HyperlinkRTFEditorKit());
        rtf.setContentType("text/rtf");

        // On a repeated addChild the previous listeners are detached first; otherwise each call
        // would add another pair, and one click would fire its actions more than once.
        if (mouseAdapter != null)
        {
            rtf.removeMouseListener(mouseAdapter);
            rtf.removeHyperlinkListener(hyperlinkListener);
        }

        mouseAdapter = new MouseAdapter()
        {

            public void mousePressed(MouseEvent e)
            {
                // The event point is copied and converted to screen coordinates, so the root pane
                // receives a position that does not depend on this component.
                Point p = new Point(e.getPoint());
                SwingUtilities.convertPointToScreen(p, rtf);
                topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);
                // A left click with Ctrl held opens help only when a HELP element supplied a name.
                if (SwingUtilities.isLeftMouseButton(e) && e.isControlDown() && helplink != null)
                {
                    ((MaskObject) parent).throwHelpAction(helplink);
                }
            }
        }
        ;

        hyperlinkListener = new HyperlinkListener()
        {

            public void hyperlinkUpdate(HyperlinkEvent e)
            {

                // Each hyperlink event flips the cursor between default and hand, so entering a
                // link shows the hand and leaving it restores the default; this relies on entered
                // and exited events alternating.
                if (rtf.getCursor() == (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)))
                {
                    rtf.setCursor(Cursor.getPredefinedCursor((Cursor.HAND_CURSOR)));
                }

                else
                {
                    rtf.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }

                description = e.getDescription();

                // Activation always leaves the hand cursor and throws the click action only when
                // the parent is a MaskObject.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                {

                    rtf.setCursor(Cursor.getPredefinedCursor((Cursor.HAND_CURSOR)));
                    if(onHyperLinkClick!=null && parent instanceof MaskObject){
                      ((MaskObject)parent).throwAction(onHyperLinkClick);
                    }

                }

            }
        }
        ;

        rtf.addMouseListener(mouseAdapter);
        rtf.addHyperlinkListener(hyperlinkListener);

        // All properties have been read by this point, so they can be applied in one place.
        rtf.setForeground(font_color);
        rtf.setFont(font);
        rtf.setBackground(color);
        if (tooltip != null)
        {
            rtf.setToolTipText(tooltip);
        }
        // The pane stays read-only.
        rtf.setEditable(false);

        // Only the exact value "yes" makes the pane transparent.
        if ("yes".equals(transparent))
        {
            rtf.setOpaque(false);
        }

        if ("none".equals(border))
        {
            rtf.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        else if ("special_etched".equals(border))
        {
            rtf.setBorder(new SpecialEtchedBorder());
        }

        else if ("half_etched".equals(border))
        {
            rtf.setBorder(new HalfEtchedBorder());
        }

        else if ("icon".equals(border))
        {
            rtf.setBorder(new IconBorder());
        }

        // The pane becomes the viewport's view, and size and preferred size are both set to the
        // parsed width and height. drawChild then places the scroll pane at x, y and registers the
        // pane with taborder for focus order.
        scrollpane = getJScrollPane();
        scrollpane.getViewport().add(rtf);
        scrollpane.setSize(new java.awt.Dimension(width, height));
        scrollpane.setPreferredSize(new java.awt.Dimension(width, height));
        parent.drawChild(scrollpane, new ResizableXYConstraints(x, y, width , height), rtf, taborder);

    }

    public void processEvents(Node xmlElement)
    {
        // Non-element nodes are ignored, so callers may pass any child node.
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
        {
            return;
        }

        NodeList nodes = xmlElement.getChildNodes();
        Node childNode;
        for (int i = 0; i < nodes.getLength(); i++)
        {
            childNode = (Node)nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                // Each recognised event element stores its action attribute; unknown names are
                // skipped, and a repeated element overwrites the earlier one.
                if ("ONPOST".equals(((Element)childNode).getNodeName()))
                {

                    onPost = ((Element)childNode).getAttribute("action");
                    continue;

                }

                if ("ONHIDE".equals(((Element)childNode).getNodeName()))
                {

                    onHide = ((Element)childNode).getAttribute("action");
                    continue;

                }

                if ("ONSHOW".equals(((Element)childNode).getNodeName()))
                {

                    onShow = ((Element)childNode).getAttribute("action");
                    continue;

                }

                if ("ONHYPERLINKCLICK".equals(((Element)childNode).getNodeName()))
                {

                    onHyperLinkClick = ((Element)childNode).getAttribute("action");
                    continue;

                }

            }

        }//end for

    }

    public void processProperties(Node xmlElement)
    {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
        {
            return;
        }

        NodeList nodes = xmlElement.getChildNodes();
        Node childNode;
        for (int i = 0; i < nodes.getLength(); i++)
        {
            childNode = (Node)nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if ("POSITION".equals(((Element)childNode).getNodeName()))
                {
                    // POSITION and SIZE set the layout fields that addChild later hands to
                    // ResizableXYConstraints.
                    x = getInt(((Element)childNode).getAttribute("left"));
                    y = getInt(((Element)childNode).getAttribute("top"));
                    continue;

                }

                if ("SIZE".equals(((Element)childNode).getNodeName()))
                {
                    width = getInt(((Element)childNode).getAttribute("width"));
                    height = getInt(((Element)childNode).getAttribute("height"));
                    continue;

                }

                if ("CAPTION".equals(((Element)childNode).getNodeName()))
                {
                    caption = parseForTurkish(((Element)childNode).getAttribute("caption"));
                    continue;

                }

                if ("FONT".equals(((Element)childNode).getNodeName()))
                {
                    String font_type = ((Element)childNode).getAttribute("type");
                    String style = ((Element)childNode).getAttribute("style");
                    int font_size = getInt(((Element)childNode).getAttribute("size"));
                    // The style starts at 0, which equals Font.PLAIN, so a missing or unknown
                    // style gives a plain font; for example style="bold" size="12" yields a
                    // 12-point bold font.
                    int font_style = 0;
                    if ("bold".equals(style))
                    {
                        font_style = Font.BOLD;
                    }

                    else if ("italic".equals(style))
                    {
                        font_style = Font.ITALIC;
                    }

                    else if ("normal".equals(style))
                    {
                        font_style = Font.PLAIN;
                    }

                    font = new Font(font_type, font_style, font_size);

                    StyleSheet stylesheet = new StyleSheet();
                    // The color attribute is a hex RGB value without the leading hash; for example
                    // color="FF0000" becomes "#FF0000", which StyleSheet.stringToColor turns into
                    // red.
                    font_color = stylesheet.stringToColor("#" + ((Element)childNode).getAttribute("color"));
                    continue;

                }

                if ("BACKGROUND".equals(((Element)childNode).getNodeName()))
                {
                    StyleSheet stylesheet = new StyleSheet();
                    color = stylesheet.stringToColor("#" + ((Element)childNode).getAttribute("color"));
                    continue;

                }

                if ("TOOLTIP".equals(((Element)childNode).getNodeName()))
                {
                    tooltip = parseForTurkish(((Element)childNode).getAttribute("text"));
                    continue;

                }

                if ("TAB".equals(((Element)childNode).getNodeName()))
                {

                    taborder = getInt(((Element)childNode).getAttribute("order"));
                    continue;

                }

                if ("SHORTCUT".equals(((Element)childNode).getNodeName()))
                {

                    shortcutkey = ((Element)childNode).getAttribute("key");
                    continue;

                }

                if ("BORDER".equals(((Element)childNode).getNodeName()))
                {
                    border = ((Element)childNode).getAttribute("style");
                    line = ((Element)childNode).getAttribute("linesize");
                    continue;

                }

                if ("TRANSPARENT".equals(((Element)childNode).getNodeName()))
                {
                    transparent = ((Element)childNode).getAttribute("status");
                    continue;

                }

                if ("HELP".equals(((Element)childNode).getNodeName()))
                {
                    helplink = ((Element)childNode).getAttribute("name");
                    continue;

                }

            }

        }//end for

    }

    public void processValues(Node values)
    {
        DisplayObject tempparent = parent;
        // Walks up the parent chain to the nearest MaskObject or MaskControlObject; such an
        // ancestor must exist. Its instanceName, together with this control's instanceName,
        // selects the VALUE node.
        while(!(tempparent instanceof MaskObject || tempparent instanceof MaskControlObject)){
          tempparent = tempparent.parent;
        }
        Node valueNode = getNode(values, "VALUE", "mask_instance", tempparent.instanceName, "control", instanceName);

        // When no matching VALUE node exists, the pane is left unchanged.
        if (valueNode == null)
        {
            return;
        }

        if (valueNode.getNodeType() != Node.ELEMENT_NODE)
        {
            return;
        }

        NodeList nodes = valueNode.getChildNodes();
        Node childNode;
        for (int i = 0; i < nodes.getLength(); i++)
        {
            childNode = (Node)nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if ("VISIBLE_STATUS".equals(((Element)childNode).getNodeName()))
                {

                    String status = ((Element)childNode).getAttribute("status");

                    // "disabled" leaves visibility unchanged and throws onHide, "enabled" shows
                    // the pane and throws onShow, and "hidden" hides it and throws onHide; any
                    // other status changes nothing.
                    if ("disabled".equals(status))
                    {
                        rtf.setEditable(false);
                        if (onHide != null && parent instanceof MaskObject)
                        {
                            ((MaskObject) parent).throwAction(onHide);
                        }

                    }

                    else if ("enabled".equals(status))
                    {
                        rtf.setVisible(true);
                        rtf.setEditable(false);
                        if (onShow != null && parent instanceof MaskObject)
                        {
                            ((MaskObject) parent).throwAction(onShow);
                        }

                    }

                    else if ("hidden".equals(status))
                    {
                        rtf.setVisible(false);
                        if (onHide != null && parent instanceof MaskObject)
                        {
                            ((MaskObject) parent).throwAction(onHide);
                        }

                    }

                    continue;

                }

                if ("TEXT".equals(((Element)childNode).getNodeName()))
                {
                    // Switching to text/plain and clearing discards the previous RTF document,
                    // because setContentType with a different type installs a new kit with an
                    // empty document. The new text is therefore read into a fresh RTF document.
                    rtf.setEditable(false);
                    rtf.setContentType("text/plain");
                    rtf.setText("");
                    rtf.setContentType("text/rtf");
                    StringBuffer buffer = new StringBuffer();
                    NodeList list = ((Element)childNode).getChildNodes();
                    // The values of all child nodes are joined, so text split across several text
                    // or CDATA nodes arrives as one string.
                    for(int k = 0; k< list.getLength(); k++){
                        buffer.append(list.item(k).getNodeValue());
                    }
                    rtf.setText(parseText(buffer.toString()));
                    try
                    {
                       // Moving the caret to the start scrolls the view to the top; a failure here
                       // is ignored so that it does not abort the update.
                       rtf.setCaretPosition(0);
                    }

                    catch (Exception e)
                    {
                    }

                    // Reinstalling the UI delegate makes the pane lay out and repaint with the new
                    // document.
                    rtf.updateUI();
                }

            }

        }//end for

    }

    public void drawChild(Component comp, Object constr, Component tabComponent, int tabNr)
    {
        //void , no child elements allowed
    }

    public String getValue()
    {
        // The last hyperlink description, not the displayed text.
        return description;
    }

    public void removeChild(Component comp)
    {
        //void , no child elements allowed
    }

    /**
     * The scroll pane is first detached from the parent. Then this object's listeners are removed
     * and the pane is taken out of the viewport, so neither component is returned with listeners
     * or a view still attached. All four fields end as null, so addChild must run again before
     * further use.
     */
    public void remove(){
        parent.removeChild(scrollpane);
        removeChildren();
        rtf.removeMouseListener(mouseAdapter);
        rtf.removeHyperlinkListener(hyperlinkListener);
        scrollpane.getViewport().remove(rtf);
        returnJEditorPane(rtf);
        returnJScrollPane(scrollpane);
        rtf = null;
        scrollpane = null;
        mouseAdapter = null;
        hyperlinkListener = null;
    }

    public void updateValue(Node values)
    {
       processValues(values);
    }

    // replaces the %image_base% and %root_dir% placeholders with the root pane parameters
    public String parseText(String inString){

        String outString = "";

        // Each pass copies the text up to the next %image_base% and then the parameter value. With
        // pos at the first %, i=pos+11 plus the loop's i++ lands just past the 12-character token.
        // When no token remains, the rest is copied and i is set to the length, which ends the
        // loop. Example: "a%image_base%b" with parameter "/img" gives "a/imgb".
        for(int i = 0; i< inString.length(); i++){
            int pos = inString.indexOf("%image_base%", i);
            if(pos!=-1){
              outString+=inString.substring(i, pos);
              String dir = topFrame.getXmlPlugin().getRootPane().getParameter("valsaza.image_base");
              outString+=dir;
              i=pos+11;
            }else{
              outString+=inString.substring(i, inString.length());
              i=inString.length();
            }
        }


        inString = outString;
        outString = "";

        // The same scan for the 10-character %root_dir%, where pos+9 plus i++ skips it. This pass
        // runs on the first pass's output, so a %root_dir% inside the image_base value is replaced
        // too.
        for(int i = 0; i< inString.length(); i++){
            int pos = inString.indexOf("%root_dir%", i);
            if(pos!=-1){
              outString+=inString.substring(i, pos);
              String dir = topFrame.getXmlPlugin().getRootPane().getParameter("valsaza.root_dir");
              outString+=dir;
              i=pos+9;
            }else{
              outString+=inString.substring(i, inString.length());
              i=inString.length();
            }
        }


        return outString;
    }

}
