/*
 * Displays one named FRAME inside a mask, the frame's content being looked up from the mask xml
 * and laid out at its own position and size. addChild reads this element's PROPERTIES to learn the
 * frame name, position, size, mode, transparency and background colour. It then climbs a fixed
 * number of ancestors to reach the node searched for FRAMES.FRAME, fills a panel from the frame's
 * MASK_CONTAINER and FRAME_CONTAINER children, and asks the parent to draw it. processValues
 * reacts to a VALUE entry addressed to this control, whose REPLACE children rebuild the content.
 * updateValue does that first and then passes the values on to every child display object.
 */
package valsaza.displayplugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

/**
 * A MaskFrameObject shows the FRAME element named in its PROPERTIES
 * inside a mask of the mask xml document.
 */
public class MaskFrameObject extends FrameObject {

	String frameName;
	String instance;
	/**
	 * Stays null unless a TRANSPARENT property supplies a status; only the exact text "yes" later
	 * makes the panel transparent.
	 */
	String transparent = null;
	/**
	 * Set only by a BACKGROUND property; when absent the opaque panel receives a null background.
	 */
	Color color = null;
	
	public MaskFrameObject() {
		super(null,null);
		// Default layout mode, kept unless a MODE property overrides it in processProperties.
		mode = "fit";
	}
	
	/**
	 * PROPERTIES must be read before the frame lookup, because frameName and the geometry used
	 * further down are filled in by processProperties in the first loop.
	 */
	public void addChild(Node xmlElement,Node values) {
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
		NodeList nodes = xmlElement.getChildNodes();
		for (int i=0;i<nodes.getLength();i++) {
			Node childNode = nodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				if ("PROPERTIES".equals(((Element)childNode).getNodeName())) {
					processProperties(childNode);
				}
			}
		}
		// get FRAME-element from xml-tree
		Node top = null;
		// The depth climbed depends on the parent type: six ancestors when nested in a
		// MaskControlObject, four in a MaskObject. With any other parent, top stays null and is
		// passed to getNode as is.
		if (parent instanceof MaskControlObject) {
			top = xmlElement.getParentNode().getParentNode().getParentNode().getParentNode().getParentNode().getParentNode();
		} else
		if (parent instanceof MaskObject) {
			top = xmlElement.getParentNode().getParentNode().getParentNode().getParentNode();
		}
		try {
			xmlElement = getNode(top,"FRAMES.FRAME","name",frameName);
			// A missing frame is logged with its name and ends the call without building a panel.
			if (xmlElement == null) {WOWGroupLogger.logError(
					ModuleEnum.BasicSystem
					,getClass()
					,"addChild","no xml element found for: " + frameName);return;}
			if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
			// The panel and its inner zoom_panel are built only on the first successful call, so
			// later calls reuse them and add to the same zoom_panel.
			if (panel == null) {
				panel = getJPanel();
				panel.setLayout(new BorderLayout());
				panel.setOpaque(false);
				zoom_panel = getJPanel();
				zoom_panel.setLayout(new ResizableXYLayout());
				zoom_panel.setOpaque(false);
				panel.add(zoom_panel,BorderLayout.CENTER);
			}
			// Any value other than "yes", including null when no TRANSPARENT property was given,
			// makes the panel opaque with the BACKGROUND colour.
			if ("yes".equals(transparent)) {
				panel.setOpaque(false);
			} else {
				panel.setOpaque(true);
				panel.setBackground(color);
			}
	        nodes = xmlElement.getChildNodes();
	    	for (int i=0;i<nodes.getLength();i++) {
	    		Node childNode = nodes.item(i);
	    		if (childNode.getNodeType() == Node.ELEMENT_NODE) {
		   			if ("MASK_CONTAINER".equals(((Element)childNode).getNodeName())) {
		   				processMask(xmlElement, childNode, values);
		   			} else
		   			if ("FRAME_CONTAINER".equals(((Element)childNode).getNodeName())) {
		   				processFrame(xmlElement, childNode,values);
		   			} 
	    		}
		    }
			// Without a parent the panel is filled but never placed; otherwise it is sized to
			// width by height and placed at x, y through the parent.
			if (parent != null) {
				panel.setPreferredSize(new Dimension(width,height));
				panel.setSize(new Dimension(width,height));
				parent.drawChild(panel,new ResizableXYConstraints(x,y,width,height),null, 2);
				panel.revalidate();
			}
		} catch (Exception e) {
			// Any exception during lookup or building is logged with the frame name instead of
			// reaching the caller.
			WOWGroupLogger.logError(
					ModuleEnum.BasicSystem
					,getClass()
					,"addChild","unable to load frame:"+frameName,e,true);
		}
	}
	
	/**
	 * Each recognised child overwrites its fields, so when a tag appears twice the later one wins;
	 * unknown tags are ignored.
	 */
	public void processProperties(Node xmlElement) {
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
		NodeList nodes = xmlElement.getChildNodes();
    	for (int i=0;i<nodes.getLength();i++) {
    		Node childNode = nodes.item(i);
    		if (childNode.getNodeType() == Node.ELEMENT_NODE) {
	   			if ("FRAME".equals(((Element)childNode).getNodeName())) {
	   				frameName = ((Element)childNode).getAttribute("frame");
	   				instance = ((Element)childNode).getAttribute("instance");
	   			} else
	   			if ("POSITION".equals(((Element)childNode).getNodeName())) {
	   				x = getInt(((Element)childNode).getAttribute("left"));
	   				y = getInt(((Element)childNode).getAttribute("top"));
	   			} else
	   			if ("SIZE".equals(((Element)childNode).getNodeName())) {
	   				width = getInt(((Element)childNode).getAttribute("width"));
	   				height = getInt(((Element)childNode).getAttribute("height"));
	   			} else
   				if ("MODE".equals(((Element)childNode).getNodeName())) {
   					mode = ((Element)childNode).getAttribute("mode");
   				} else
   				if ("TRANSPARENT".equals(((Element)childNode).getNodeName())) {
   					transparent = ((Element)childNode).getAttribute("status");
   				} else
				if ("BACKGROUND".equals(((Element)childNode).getNodeName())) {
					StyleSheet stylesheet = new StyleSheet();
					// The attribute is taken as hex digits without a leading hash, e.g.
					// color="00FF00" becomes "#00FF00" before StyleSheet parses it.
					color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
				}
    		}
	    }
	}
	
	public void processValues(Node values) {
		// Walks up the parent chain to the nearest MaskObject or MaskControlObject, whose instance
		// name identifies the mask in the VALUE lookup.
		DisplayObject tempparent = parent;
		while (!(tempparent instanceof MaskObject) && ! (tempparent instanceof MaskControlObject)) tempparent = tempparent.parent; 
		// The VALUE must match both the enclosing mask's instance and this object's own
		// instanceName.
		Node valueNode = getNode(values,"VALUE","mask_instance",tempparent.instanceName,"control",instanceName);
		if (valueNode != null) {
			if (valueNode.getNodeType() != Node.ELEMENT_NODE) return;
			NodeList valueNodes = valueNode.getChildNodes();
			for (int i=0;i<valueNodes.getLength();i++) {
				Node childNode = valueNodes.item(i);
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {
	   				if ("REPLACE".equals(((Element)childNode).getNodeName())) {
	   					// Frames are searched relative to the parent of the values node, not the
	   					// mask xml used in addChild.
	   					Node top = values.getParentNode();
	   						Node xmlElement = null;
		 	   				String name = ((Element)childNode).getAttribute("frame");
		 	   				// A REPLACE without a frame attribute reloads the current frameName; a
		 	   				// named frame is loaded but frameName itself is not changed.
		 	   				if (!"".equals(name)) {
		 	   					xmlElement = getNode(top,"FRAMES.FRAME","name",name);
		 	   				} else {
		 	   					xmlElement = getNode(top,"FRAMES.FRAME","name",frameName);
		 	   				}
					        // A missing frame returns at once and also skips any later REPLACE
					        // children.
					        if (xmlElement == null || xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
					        // Unlike addChild, a panel first created here gets ResizableXYLayout
					        // directly and has no inner zoom_panel.
					        if (panel == null) {
								panel = getJPanel();
								panel.setLayout(new ResizableXYLayout());
							}
					        NodeList nodes = xmlElement.getChildNodes();
					    	for (int k=0;k<nodes.getLength();k++) {
					    		Node innerChild = nodes.item(k);
					    		if (innerChild.getNodeType() == Node.ELEMENT_NODE) {
						   			if ("MASK_CONTAINER".equals(((Element)innerChild).getNodeName())) {
						   				processMask(xmlElement, innerChild, values);
						   			} else
						   			if ("FRAME_CONTAINER".equals(((Element)innerChild).getNodeName())) {
						   				processFrame(xmlElement, innerChild, values);
						   			}
					    		}
						    }
					    	if (parent != null) {
								panel.setPreferredSize(new Dimension(width,height));
								panel.setSize(new Dimension(width,height));
								parent.drawChild(panel,new ResizableXYConstraints(x,y,width,height),null, 2);
								panel.revalidate();
							}
	   				}
	   			}
			}
		}
	}

    /**
     * This object's own REPLACE handling runs before the children receive the same values.
     */
    public void updateValue(Node values) {
		processValues(values);
		Enumeration enu = displayObjects.elements();
		while (enu.hasMoreElements()) {
			((DisplayObject)enu.nextElement()).updateValue(values);
		}
    }
    
   protected void zoom(String zoom) {
        super.zoom(zoom);
    }
}
