/*
 * Builds a Swing JLabel from an XML control description and keeps it updated from later value
 * documents. addChild reads the PROPERTIES and EVENTS children into fields, applies them to the
 * label, registers listeners that rescale the font on resize, and hands the label to the parent at
 * its declared position. updateValue and processValues then find this control's VALUE node under
 * the enclosing mask and change text, colors and visibility, passing onShow or onHide actions to
 * the parent. The label only exists after addChild, so the setters and value updates need it to
 * have run first. remove detaches the label and hands it to returnJLabel.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LabelObject extends DisplayObject
{
    /**
     * The component this object manages; created in addChild and set back to null by remove.
     */
    JLabel label;

    /**
     * Background and font color parsed from properties; they are kept as defaults that value
     * updates with an empty color restore.
     */
    Color color = null;
    Color font_color = null;

    Font font = null;

    /**
     * Action names read from EVENTS: onShow is passed on for the "enabled" state, onHide for
     * "disabled" and "hidden", each through the parent's throwAction.
     */
    String onShow = null;
    String onPost = null;
    String onHide = null;
    String tooltip = null;
    String shortcutkey = null;
    String border = null;
    String transparent = null;
    /**
     * Border style and line size from the BORDER element; addChild acts only on the style "none".
     */
    String line = "0";
    int taborder = 0;
    String labeltext = "";
    String align = "";


    public LabelObject(DisplayObject parent,MainContainerInterface topFrame){
        super(parent,topFrame);
    }

    @Override
    public void remove() {
        parent.removeChild(label);
        removeChildren();
        returnJLabel(label);
        label = null;
    }

    public void set_Text(String text){
        label.setText(text);
    }

    /**
     * A non-empty hex string such as "00FF00" becomes "#00FF00", a green background; an empty
     * string restores the color from properties; null leaves the background as it is.
     */
    public void set_BackGroundColor(String colorString){
        if (colorString != null) {
            if (!"".equals(colorString)){
                StyleSheet stylesheet = new StyleSheet();
                label.setBackground(stylesheet.stringToColor("#" + colorString));
            }else label.setBackground(color);
        }
    }

    /**
     * Null is ignored; other values go to changeVisibleState, where only "disabled", "enabled" and
     * "hidden" have an effect.
     */
    public void set_VisibleState(String newVisibleState){
        if (newVisibleState != null) changeVisibleState(newVisibleState);
    }

    
    /**
     * Non-element nodes are ignored. Properties and events are all read before the label is
     * configured, so every field holds its parsed value when it is applied below.
     */
    public void addChild(Node xmlElement, Node values){
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
        // An existing label is reused if addChild runs again on the same object.
        if (label==null) label = new JLabel();
        NodeList nodes = xmlElement.getChildNodes();
        // go through its direct children
        for (int i = 0; i < nodes.getLength(); i++) {
            Node childNode = nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if ("PROPERTIES".equals(((Element)childNode).getNodeName())) processProperties(childNode);
                else if ("EVENTS".equals(((Element)childNode).getNodeName())) processEvents(childNode);
            }
        }
        // Fields still null, such as font when no FONT element came, are passed as null, which
        // Swing treats as inheriting the value from the parent component.
        label.setText(labeltext);
        // Opaque is set so the background color shows; TRANSPARENT status "yes" turns it off again
        // below.
        label.setOpaque(true);
        label.setForeground(font_color);
        label.setFont(font);
        label.setBackground(color);

        if ("yes".equals(transparent)) label.setOpaque(false);
        // Only the style "none" changes the border here.
        if ("none".equals(border)) label.setBorder(new EmptyBorder(0, 0, 0,0));

        // Any other align value, including the empty default, keeps the JLabel's default
        // alignment.
        if ("left".equals(align)) label.setHorizontalAlignment(JLabel.LEFT);
        else if ("middle".equals(align)) label.setHorizontalAlignment(JLabel.CENTER);
        else if ("right".equals(align)) label.setHorizontalAlignment(JLabel.RIGHT);

        if (tooltip!=null){
            label.setToolTipText(tooltip);
        }
        // Setting both size and preferred size gives the label its declared dimensions whether the
        // container uses the actual or the preferred size.
        label.setSize(new Dimension(width,height));
        label.setPreferredSize(new Dimension(width,height));
        
        // The font is rescaled when an ancestor is resized and when the label itself is shown or
        // resized, each time starting from the font parsed from properties.
        label.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            @Override
            public void ancestorResized(HierarchyEvent e) {
                scaleFont(label, font);
            }
        });

        label.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                scaleFont(label, font);
            }
            @Override
             public void componentResized(ComponentEvent e) {
                scaleFont(label, font);
            }
        }
        );
        // The label is passed both as the component and as the tab component, with tab number -1.
        parent.drawChild(label, new ResizableXYConstraints( x, y, width, height ), label, -1);
        
    }


    public void removeChild(Component comp){
        // a label has no children to remove
    }

    /**
     * Value updates go straight to processValues, which looks up this control's VALUE node.
     */
    public void updateValue(Node values){
        processValues(values);
    }

    /**
     * Nothing is drawn into a label, matching removeChild.
     */
    public void drawChild(Component comp, Object constr, Component tabComponent, int tabNr){

    }

    /**
     * Only ONPOST, ONHIDE and ONSHOW are read; a repeated element overwrites the action read
     * earlier.
     */
    public void processEvents(Node xmlElement)
    {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
        NodeList nodes = xmlElement.getChildNodes();
        // go through its direct children
        for (int i = 0; i < nodes.getLength(); i++) {
            Node childNode = nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE){
                // the node is an element
                if ("ONPOST".equals(((Element)childNode).getNodeName())) onPost = ((Element)childNode).getAttribute("action");
                else if ("ONHIDE".equals(((Element)childNode).getNodeName())) onHide = ((Element)childNode).getAttribute("action");
                else if ("ONSHOW".equals(((Element)childNode).getNodeName())) onShow = ((Element)childNode).getAttribute("action");
            }
        }
    }
    /**
     * Each known child element fills its fields; unknown names are ignored and a later duplicate
     * overrides an earlier one.
     */
    public void processProperties(Node xmlElement)
    {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
        NodeList nodes = xmlElement.getChildNodes();
        // go through its direct children
        for (int i = 0; i < nodes.getLength(); i++) {
            Node childNode = nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE){
                // the node is an element
                if ("POSITION".equals(((Element)childNode).getNodeName())){
                    // These set the inherited x, y, width and height, which addChild uses for the
                    // label size and the layout constraints.
                    x = getInt(((Element)childNode).getAttribute("left"));
                    y = getInt(((Element)childNode).getAttribute("top"));
                    
                }else if ("SIZE".equals(((Element)childNode).getNodeName())){
                    width = getInt(((Element)childNode).getAttribute("width"));
                    height = getInt(((Element)childNode).getAttribute("height"));
                }else if ("CAPTION".equals(((Element)childNode).getNodeName())){
                    // The caption passes through parseForTurkish before it becomes the label text.
                    caption = parseForTurkish(((Element)childNode).getAttribute("caption"));
                    labeltext = caption;
                }else if ("FONT".equals(((Element)childNode).getNodeName())){
                    String font_type = ((Element)childNode).getAttribute("type");
                    String style = ((Element)childNode).getAttribute("style");
                    int font_size = getInt(((Element)childNode).getAttribute("size"));
                    // Unrecognised style values fall back to Font.PLAIN; for example type "Arial",
                    // style "bold" and size "12" give a 12-point bold Arial font.
                    int font_style = Font.PLAIN;
                    if ("bold".equals(style)) font_style = Font.BOLD;
                    else if ("italic".equals(style)) font_style = Font.ITALIC;
                    else if ("normal".equals(style)) font_style = Font.PLAIN;
                    font = new Font(font_type,font_style,font_size);
                    StyleSheet stylesheet = new StyleSheet();
                    // Colors are given as hex without the "#", which is prefixed here; "000080"
                    // becomes "#000080", navy.
                    font_color = stylesheet.stringToColor("#" + ((Element)childNode).getAttribute("color"));
                }else if ("BACKGROUND".equals(((Element)childNode).getNodeName())){
                    StyleSheet stylesheet = new StyleSheet();
                    color = stylesheet.stringToColor("#" + ((Element)childNode).getAttribute("color"));
                }else if ("TOOLTIP".equals(((Element)childNode).getNodeName())) tooltip = ((Element)childNode).getAttribute("text");
                else if ("TAB".equals(((Element)childNode).getNodeName())) taborder = getInt(((Element)childNode).getAttribute("order"));
                else if ("SHORTCUT".equals(((Element)childNode).getNodeName())) shortcutkey = ((Element)childNode).getAttribute("key");
                else if ("BORDER".equals(((Element)childNode).getNodeName())){
                    border = ((Element)childNode).getAttribute("style");
                    line = ((Element)childNode).getAttribute("linesize");
                }
                else if ("TRANSPARENT".equals(((Element)childNode).getNodeName())) transparent = ((Element)childNode).getAttribute("status");
                else if ("ALIGN".equals(((Element)childNode).getNodeName())) align = ((Element)childNode).getAttribute("type");
            }
        }

    }

    /**
     * Walks up parent links to the nearest MaskObject or MaskControlObject, then selects the VALUE
     * node keyed by that mask's instance name and this control's instance name; with no match the
     * label is left unchanged.
     */
    public void processValues(Node values){
        // find the enclosing mask to look up this control's values
        DisplayObject tempparent = parent;
        while (!(tempparent instanceof MaskObject) && !(tempparent instanceof MaskControlObject)) tempparent = tempparent.parent;
        Node valueNode = getNode(values,"VALUE", "mask_instance",tempparent.instanceName,"control",instanceName);
        if (valueNode == null) return;
        if (valueNode.getNodeType() != Node.ELEMENT_NODE) return;
        NodeList Nodes = valueNode.getChildNodes();
        // go through its direct children
        for (int i = 0; i < Nodes.getLength(); i++) {
            Node childNode = Nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE){
                // the node is an element
                if ("TEXT".equals(((Element)childNode).getNodeName())) {
                    // The field is updated too, so labeltext always matches what the label shows.
                    labeltext = ((Element)childNode).getAttribute("text");
                    label.setText(labeltext);
                }
                else if ("FONT_COLOR".equals(((Element)childNode).getNodeName())){
                    String colorValue = ((Element)childNode).getAttribute("color");
                    // An empty color restores the font color from properties instead of clearing
                    // the foreground.
                    if (!"".equals(colorValue)) {
                        StyleSheet stylesheet = new StyleSheet();
                        label.setForeground(stylesheet.stringToColor("#"+colorValue));
                    }else label.setForeground(font_color);
                }
                else if ("BACKGROUND".equals(((Element)childNode).getNodeName())) {
                    String colorValue = ((Element)childNode).getAttribute("color");
                    if (!"".equals(colorValue)) {
                        StyleSheet stylesheet = new StyleSheet();
                        label.setBackground(stylesheet.stringToColor("#"+colorValue));
                    }else label.setBackground(color);
                }
                else if ("VISIBLE_STATUS".equals(((Element)childNode).getNodeName())){
                    // "disabled" keeps the label visible but disabled and fires onHide; "enabled"
                    // shows and enables it and fires onShow; "hidden" only hides it, leaving its
                    // enabled state as it was, and fires onHide. Other values do nothing.
                    String status = ((Element)childNode).getAttribute("status");
                    if ("disabled".equals(status)) {
                        label.setEnabled(false);
                        label.setVisible(true);
                        // The action goes to the direct parent cast to MaskObject, not to the mask
                        // found by the walk above.
                        if (onHide!=null) ((MaskObject)parent).throwAction(onHide);
                    }
                    else if ("enabled".equals(status)) {
                        label.setVisible(true);

                        label.setEnabled(true);
                        if (onShow!=null) ((MaskObject)parent).throwAction(onShow);

                    }
                    else if ("hidden".equals(status)) {
                        label.setVisible(false);
                        if (onHide!=null) ((MaskObject)parent).throwAction(onHide);
                    }
                }
            }
        }
    }

    /**
     * Same state rules as the VISIBLE_STATUS branch of processValues, so a change to one should be
     * matched in the other.
     */
    private void changeVisibleState(String status) {
        if ("disabled".equals(status)) {
            label.setEnabled(false);
            label.setVisible(true);
            if (onHide!=null) ((MaskObject)parent).throwAction(onHide);
        }
        else if ("enabled".equals(status)) {
            label.setVisible(true);

            label.setEnabled(true);
            if (onShow!=null) ((MaskObject)parent).throwAction(onShow);

        }
        else if ("hidden".equals(status)) {
            label.setVisible(false);
            if (onHide!=null) ((MaskObject)parent).throwAction(onHide);
        }
    }

    /**
     * Returns null: the label supplies no value of its own.
     */
    public String getValue(){
        return null;
    }

}
