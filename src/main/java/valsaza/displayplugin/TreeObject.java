/*
 * Builds a Swing tree control from XML: addChild reads PROPERTIES and EVENTS into fields, wires
 * mouse, key, focus and expand listeners, and hands a scroll pane to the parent container.
 * processValues then fills or updates the tree model from a VALUE element, placing each NODE under
 * its parent by id. Leaf picks, branch picks and expand or collapse of an empty branch are passed
 * to the owning MaskObject as named actions via throwAction. getValue reports the key of the node
 * last picked, which the listeners keep in selectednode, and remove undoes the wiring.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

public class TreeObject extends DisplayObject {
    
    /**
     * Created lazily on the first addChild call and set to null again by remove, so every method
     * that touches it needs addChild to have run first.
     */
    JTree tree;
    JScrollPane scrollpane;
    
    /**
     * Root of the current model; it holds a plain caption String as its user object, while every
     * other node holds a TreeItem.
     */
    DefaultMutableTreeNode top;
    /**
     * Last node built from a NODE element; processValues reads it again in the insert step after
     * the element is handled.
     */
    DefaultMutableTreeNode node;
    /**
     * Node last expanded, collapsed, clicked or chosen by key; getValue reads its key.
     */
    DefaultMutableTreeNode selectednode;
    DefaultTreeModel treemodel;

    MouseAdapter mouseAdapter;
    KeyAdapter keyAdapter;
    FocusAdapter focusAdapter;

    TreeWillExpandListener treeWillExpandListener;

    Color color = null;

    Color font_color = null;
    Font font = null;

    String onShow = null;
    String onPost = null;
    String onHide = null;
    String onSelectItem = null;
    String onSelectBranch = null;
    String onExpand = null;
    String onCollapse = null;

    String tooltip = null;

    String border = null;

    String transparent = null;
    /**
     * Value of the BORDER linesize attribute; the borders built in processProperties do not use
     * it.
     */
    String line = "0";

    String shortcutkey = null;
    String helplink = null;
    
    /**
     * Stays -1 unless a TAB element gives an order; it is passed to the parent's drawChild along
     * with the tree.
     */
    int taborder = -1;

    String topnodetext = null;
    String nodetext = null;
    String selected = null;
    /**
     * Stores the raw attribute string from the last NODE element; "yes" makes the node a branch.
     */
    String children = "no";
    String expanded_ = "no";
    

    /**
     * Id given by TOP_NODE; a NODE whose parentid equals it is inserted directly under the root,
     * and getValue returns it when the root is picked.
     */
    String topnodeid = "-1";
    String parentid = "-1";
    String id = "-1";
    Vector value;
    
    /**
     * Maps a node id string to its tree node, so later NODE elements can find their parent;
     * cleared whenever the model is rebuilt.
     */
    Hashtable nodesHash = new Hashtable();
    /**
     * Maps a node id to the index where its next child goes, kept as a decimal string; each
     * inserted node starts at "0".
     */
    Hashtable nodesCountHash = new Hashtable();

    int selrow = -1;

    boolean expanded = false;
    boolean collapsed = false;
    /**
     * Set true by any key press and by a mouse pick that fires onSelectItem, false on mouse press.
     */
    boolean key = false;
    
    /**
     * Default border, replaced by a BORDER property and put back on focus loss.
     */
    Border borderObj = new javax.swing.border.LineBorder(Color.lightGray,2);

    public TreeObject(DisplayObject parent, MainContainerInterface topFrame) {
        super(parent, topFrame);
    }
    
    /**
     * Must run before processValues, because that method writes to the tree created here; the
     * values argument is not read in this method.
     */
    public void addChild(Node xmlElement,Node values) {
        
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
        
        // Only the first call gets the components; a second call would add the listeners again to
        // the same tree.
        if (tree == null) {
            tree = getJTree();
            scrollpane = getJScrollPane();
        }
               
        // Properties and events are read before any styling below, since setBackground, setFont
        // and the renderer take their values from the fields these calls fill.
        NodeList nodes = xmlElement.getChildNodes();
        for (int i=0; i<nodes.getLength(); i++) {
            Node childNode = (Node) nodes.item(i);
            
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                
                if ("PROPERTIES".equals(((Element)childNode).getNodeName())) {
                    processProperties(childNode);
                } else if ("EVENTS".equals(((Element)childNode).getNodeName())) {
                    processEvents(childNode);
                }
            }
        }
        
        if ("yes".equals(transparent)) {
            tree.setOpaque(false);
        }

	// The expand hook only fires when the expanded node has no children yet, so the mask action
	// can load them on demand; collapse fires every time.
	treeWillExpandListener = new TreeWillExpandListener(){

		public void treeWillExpand(TreeExpansionEvent tsl){

			// Guard so a path that is already expanded does not raise the action again.
			if(!tree.isExpanded(tsl.getPath())){

				selectednode=(DefaultMutableTreeNode)tsl.getPath().getLastPathComponent();
				
				if(onExpand!=null){
					
					// A branch made with children="yes" but no child nodes still shows as
					// expandable, because the model asks allowsChildren; this is the case that
					// raises onExpand.
					if(((DefaultMutableTreeNode) tsl.getPath().getLastPathComponent()).getChildCount()==0){
						
						if(parent instanceof MaskObject){
                                                    
							WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem,getClass(),"treeWillExpand", new StringBuilder().append("instance=").append(instanceName).append(" caption=").append(selectednode.getUserObject().toString()).toString());
							((MaskObject)parent).throwAction(onExpand);
						}
					}
				}
			}
		}

		// selectednode is set before the action runs, so getValue inside that action returns the
		// collapsing node's key.
		public void treeWillCollapse(TreeExpansionEvent tsl){

			if(!tree.isCollapsed(tsl.getPath())){

				selectednode=(DefaultMutableTreeNode)tsl.getPath().getLastPathComponent();

				if(onCollapse!=null){

					if(parent instanceof MaskObject){
                                            
						WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem,getClass(),"treeWillCollapse", new StringBuilder().append("instance=").append(instanceName).append(" caption=").append(selectednode.getUserObject().toString()).toString());
						((MaskObject)parent).throwAction(onCollapse);
					}

				}
			}
		}

	};

        // Mouse handling splits the work: the press records where the click was and handles the
        // help shortcut, the release picks the node and raises the action.
        mouseAdapter = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                
                key = false;

                Point p = new Point(e.getPoint());
                // Converts the click point from tree coordinates to screen coordinates before
                // storing it with the root pane.
                SwingUtilities.convertPointToScreen(p, tree);
                topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);

                // Ctrl plus left click opens help when a HELP property gave a name; consuming the
                // event keeps the tree from treating it as a plain click.
                if (SwingUtilities.isLeftMouseButton(e) && e.isControlDown() && (helplink != null)) {
                    ((MaskObject)parent).throwHelpAction(helplink);
                    e.consume();
                }
            }

            // Uses the node under the pointer, not the tree selection, so a release over empty
            // space returns without changing selectednode.
            public void mouseReleased(MouseEvent e) {

		TreePath treePath = tree.getPathForLocation(e.getX(),e.getY());

		if ( treePath == null ) return;
	    
		selectednode = (DefaultMutableTreeNode)(treePath.getLastPathComponent());

		if(selectednode == null) return;

		// A node that does not allow children counts as an item and raises onSelectItem; any
		// branch, the root included, raises onSelectBranch.
		if(!selectednode.getAllowsChildren()){

                    if (onSelectItem!=null){

			if(parent instanceof MaskObject){
                            
                            WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem,getClass(),"mouseReleased", new StringBuilder().append("instance=").append(instanceName).append(" caption=").append(selectednode.getUserObject().toString()).toString());
                            ((MaskObject)parent).throwAction(onSelectItem);
			}

                        key = true;
                    }
		} else if (onSelectBranch != null) {
                    
                    if(parent instanceof MaskObject){
                        
                        WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem,getClass(),"mouseReleased", new StringBuilder().append("instance=").append(instanceName).append(" caption=").append(selectednode.getUserObject().toString()).toString());
                        ((MaskObject)parent).throwAction(onSelectBranch);
                    }
		}
            }
        };
        
        // Enter acts like a click: it toggles a branch open or shut and picks a leaf; Space raises
        // onSelectBranch for whatever node is selected, leaf or branch.
        keyAdapter = new KeyAdapter() {
            
            public void keyPressed(KeyEvent e) {

                key=true;

                // Works on the tree selection, so with no selection Enter does nothing beyond
                // setting key.
                if ( e.getKeyChar() == '\n' ) {
                    
                    selectednode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();

                    if (selectednode == null) return;

                    // Toggling a branch through expandPath or collapsePath also sends the
                    // will-expand and will-collapse events, so onExpand or onCollapse can fire
                    // from this path.
                    if(selectednode.getAllowsChildren()){
                        
                        TreePath path=tree.getSelectionPath();

                        if (! tree.isExpanded(path))
                            tree.expandPath(path);
                        else
                            tree.collapsePath(path);
		    
                        e.consume();
                        
                    }else{
	    
			// Consumed before the action runs, so Enter on a leaf does not reach other key
			// listeners.
			e.consume();

                        if (onSelectItem!=null){
                            
                            if(parent instanceof MaskObject){
                                
                                WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem,getClass(),"keyPressed", new StringBuilder().append("instance=").append(instanceName).append(" caption=").append(selectednode.getUserObject().toString()).toString());
                                ((MaskObject)parent).throwAction(onSelectItem);
                            }
                        }
                    }

		    collapsed=false;

                } else if( e.getKeyChar() == ' ' ) {
                    
                    // Unlike Enter, Space does not check allowsChildren, so a leaf fires
                    // onSelectBranch here too.
                    selectednode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();

		    if(onSelectBranch != null && selectednode != null){
                        
                        if(parent instanceof MaskObject){
                            
                            WOWGroupLogger.logDebug(LogLevel.User, ModuleEnum.BasicSystem,getClass(),"keyPressed", new StringBuilder().append("instance=").append(instanceName).append(" caption=").append(selectednode.getUserObject().toString()).toString());
                            ((MaskObject)parent).throwAction(onSelectBranch);
                        }
		    }
                }
            }
            
            // Enter is consumed on release as well as on press.
            public void keyReleased(KeyEvent e) {
                if ( e.getKeyChar() == '\n' ) e.consume();
            }

        };

        // Shows a 2 pixel black border only while the tree has focus and is enabled and visible;
        // focus loss always restores borderObj.
        focusAdapter = new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (tree.isEnabled() && tree.isVisible()) scrollpane.setBorder(BorderFactory.createLineBorder(Color.black,2));
            }

            public void focusLost(FocusEvent e) {
                scrollpane.setBorder(borderObj);
            }
        };
               
        // Every listener is added to the tree itself, not to the scroll pane, so remove must take
        // them off the same component.
        tree.addKeyListener(keyAdapter);
	tree.addTreeWillExpandListener(treeWillExpandListener);
        tree.addMouseListener(mouseAdapter);
        tree.addFocusListener(focusAdapter);
        // If no BACKGROUND or FONT property was given these are null, and setBackground and
        // setForeground with null fall back to the look and feel colors.
        tree.setBackground(color);
        tree.setForeground(font_color);
        tree.setFont(font);
        tree.setToolTipText(tooltip);

        /* for dynamic background settings */
        DefaultTreeCellRenderer colorRenderer = new DefaultTreeCellRenderer();
        // The cell renderer paints its own background, so the background color is also set here;
        // without it unselected rows keep the renderer's default color.
        colorRenderer.setBackgroundNonSelectionColor(color);
        colorRenderer.setFont(font);
        tree.setCellRenderer(colorRenderer);
        
        // The tree goes into the viewport before the scroll pane is sized and passed to the
        // parent, with the XML position and size as layout constraints.
        scrollpane.getViewport().setView(tree);

        scrollpane.setBorder(borderObj);
        scrollpane.setPreferredSize(new Dimension(width,height));

        //Add scrollpane of tree to parent container
        parent.drawChild(scrollpane,new ResizableXYConstraints(x,y,width,height),tree,taborder);
    }
    
    /**
     * Each ONxxx element stores its action attribute in the matching field; unknown element names
     * are ignored and a repeated name overwrites the earlier value.
     */
    public void processEvents(Node xmlElement) {
    
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
        
        NodeList nodes = xmlElement.getChildNodes();
        for (int i=0; i<nodes.getLength(); i++) {
            Node childNode = (Node) nodes.item(i);
    
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
            
                if ("ONPOST".equals(((Element)childNode).getNodeName())) {
                    onPost = ((Element)childNode).getAttribute("action");
                } else if ("ONHIDE".equals(((Element)childNode).getNodeName())) {
                    onHide = ((Element)childNode).getAttribute("action");
                } else if ("ONSHOW".equals(((Element)childNode).getNodeName())) {
                    onShow = ((Element)childNode).getAttribute("action");
                } else if ("ONSELECTITEM".equals(((Element)childNode).getNodeName())) {
                    onSelectItem = ((Element)childNode).getAttribute("action");
                } else if ("ONSELECTBRANCH".equals(((Element)childNode).getNodeName())) {
                    onSelectBranch = ((Element)childNode).getAttribute("action");
                } else if ("ONEXPAND".equals(((Element)childNode).getNodeName())) {
                    onExpand = ((Element)childNode).getAttribute("action");
                } else if ("ONCOLLAPSE".equals(((Element)childNode).getNodeName())) {
                    onCollapse = ((Element)childNode).getAttribute("action");
                }
            }
        }
    }
    
    /**
     * Reads layout and look settings into fields only; nothing is applied to components here,
     * addChild does that after this returns.
     */
    public void processProperties(Node xmlElement) {
        
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
        
        NodeList nodes = xmlElement.getChildNodes();
        for (int i=0; i<nodes.getLength(); i++) {
         
            Node childNode = (Node)nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                
                if ("POSITION".equals(((Element)childNode).getNodeName())) {
                    x = getInt(((Element)childNode).getAttribute("left"));
                    y = getInt(((Element)childNode).getAttribute("top"));
                } else if ("SIZE".equals(((Element)childNode).getNodeName())) {
                    width = getInt(((Element)childNode).getAttribute("width"));
                    height = getInt(((Element)childNode).getAttribute("height"));
                } else if ("CAPTION".equals(((Element)childNode).getNodeName())) {
                    // Caption and tooltip text pass through parseForTurkish, while other
                    // attributes are stored unchanged.
                    caption = parseForTurkish(((Element)childNode).getAttribute("caption"));
                } else if ("FONT".equals(((Element)childNode).getNodeName())) {
                    String font_type = ((Element)childNode).getAttribute("type");
                    String style = ((Element)childNode).getAttribute("style");
                    int font_size = getInt(((Element)childNode).getAttribute("size"));
                    // Any style other than bold or italic, including a missing one, gives a plain
                    // font.
                    int font_style = Font.PLAIN;
                    if ("bold".equals(style)) {
                        font_style = Font.BOLD;
                    } else if ("italic".equals(style)) {
                        font_style = Font.ITALIC;
                    } else if ("normal".equals(style)) {
                        font_style = Font.PLAIN;
                    }
                    font = new Font(font_type,font_style,font_size);
                    StyleSheet stylesheet = new StyleSheet();
                    // The color attribute is a hex value without the leading hash, for example
                    // "FF0000" becomes "#FF0000" for stringToColor.
                    font_color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
                } else if ("BACKGROUND".equals(((Element)childNode).getNodeName())) {
                    StyleSheet stylesheet = new StyleSheet();
                    color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
                } else if ("TOOLTIP".equals(((Element)childNode).getNodeName())) {
                    tooltip = parseForTurkish(((Element)childNode).getAttribute("text"));
                } else if ("TAB".equals(((Element)childNode).getNodeName())) {
                    taborder = getInt(((Element)childNode).getAttribute("order"));
                } else if ("SHORTCUT".equals(((Element)childNode).getNodeName())) {
                    shortcutkey = ((Element)childNode).getAttribute("key");
                } else if ("BORDER".equals(((Element)childNode).getNodeName())) {
                    border = ((Element)childNode).getAttribute("style");
                    line = ((Element)childNode).getAttribute("linesize");
                    // A style not in this list keeps the current border, so "none" is the only way
                    // to drop the default line border.
                    if ("none".equals(border)) {
                        borderObj = new EmptyBorder(0,0,0,0);
                    } else if ("special_etched".equals(border)) {
                        borderObj = new valsaza.displayplugin.SpecialEtchedBorder();
                    } else if ("half_etched".equals(border)) {
                        borderObj = new valsaza.displayplugin.HalfEtchedBorder();
                    } else if ("icon".equals(border)) {
                        borderObj = new valsaza.displayplugin.IconBorder();
                    }
                } else if ("TRANSPARENT".equals(((Element)childNode).getNodeName())) {
                    transparent = ((Element)childNode).getAttribute("status");
                } else if ("HELP".equals(((Element)childNode).getNodeName())) {
                    helplink = ((Element)childNode).getAttribute("name");
                }
            }
        }
    }
    
    /**
     * Looks up this control's VALUE element, then handles each child element in turn:
     * VISIBLE_STATUS changes visibility, TOP_NODE asks for a new root, NODE builds a node, and
     * after every element the shared step below either rebuilds the model or inserts the current
     * node.
     */
    public void processValues(Node values) {
    
        // Counts nodes placed under the root in this call only, so on each update root children
        // are placed from index 0 again.
        int nodecount = 0;
        DisplayObject tempparent = parent;
        // Climbs the parent chain to the nearest MaskObject or MaskControlObject, whose instance
        // name together with this control's name picks the VALUE element.
        while(!(tempparent instanceof MaskObject) && !(tempparent instanceof MaskControlObject)){
            tempparent = tempparent.parent;
        }
        Node valueNode = getNode(values,"VALUE","mask_instance",tempparent.instanceName,"control",instanceName);
        if (valueNode==null) return;
        else if (valueNode.getNodeType() != Node.ELEMENT_NODE) return;

        NodeList nodes = valueNode.getChildNodes();
        for (int i=0; i<nodes.getLength(); i++) {
            Node childNode = nodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                
                // disabled only turns off editing and leaves the tree visible; enabled shows it
                // and turns editing on; hidden hides it; each raises onShow or onHide if set.
                if ("VISIBLE_STATUS".equals(((Element)childNode).getNodeName())) {
                    
                    String status = ((Element)childNode).getAttribute("status");
                    
                    if ("disabled".equals(status)) {
                        tree.setEditable(false);
                        if (onHide != null) {
                            ((MaskObject)parent).throwAction(onHide);
                        }
                    } else if ("enabled".equals(status)) {
                        tree.setVisible(true);
                        tree.setEditable(true);
                        if (onShow != null) {
                            ((MaskObject)parent).throwAction(onShow);
                        }
                    } else if ("hidden".equals(status)) {
                        tree.setVisible(false);
                        if (onHide != null) {
                            ((MaskObject)parent).throwAction(onHide);
                        }
                    }
                    
		}  else if ("TOP_NODE".equals(((Element)childNode).getNodeName())) {

                    // The root label comes from the control's caption, not from the element; a
                    // non-empty value here triggers the model rebuild below.
                    topnodetext = caption;
                    topnodeid = ((Element)childNode).getAttribute("id");

		}  else if ("NODE".equals(((Element)childNode).getNodeName())) {

                    // The attributes stay in fields after the element is done, because the insert
                    // step below reads them.
                    parentid = ((Element)childNode).getAttribute("parentid");
                    id = ((Element)childNode).getAttribute("id");
                    nodetext = ((Element)childNode).getAttribute("text");
                    selected = ((Element)childNode).getAttribute("selected");
                    children = ((Element)childNode).getAttribute("children");
                    expanded_ = ((Element)childNode).getAttribute("expanded");

                        try{
                            
                            node = new DefaultMutableTreeNode(new TreeItem(id,nodetext,children,expanded_));	    
                                                  
                        } catch ( Exception e ) {
                            
                            topFrame.getXmlPlugin().log("TreeObject","processValues",-20151, new StringBuilder().append("Could not generate TreeNode: ").append(nodetext).toString());
                        }
                        
                        // Sets allowsChildren from the children attribute; since the model asks
                        // allowsChildren, this decides whether the node shows as a branch or a
                        // leaf.
                        if ("yes".equals(children)) {
                            node.setAllowsChildren(true);
                        } else {
                            node.setAllowsChildren(false);
                        }
                }

		// Runs for every element child, not only NODE: the model is rebuilt when none exists yet
		// or a TOP_NODE has just set topnodetext, otherwise the current node is inserted.
		if (treemodel==null || !topnodetext.equals("")) {
                    
                    try{

                        nodesHash.clear();
                        nodesCountHash.clear();

                        // A new root drops all earlier nodes, so the id maps are cleared first to
                        // keep them matching the model.
                        top = new DefaultMutableTreeNode(topnodetext);
		
                        // true makes the model use allowsChildren to decide leaf status, so an
                        // empty branch can still be expanded.
                        treemodel = new DefaultTreeModel(top, true);
                        tree.setModel(treemodel);

			// Emptied so that later elements in this pass go to the insert branch instead of
			// rebuilding again.
			topnodetext = "";
		
		    } catch ( Exception e ) {
                        
                        topFrame.getXmlPlugin().log("TreeObject","processValues",-20152, new StringBuilder().append("Could not generate TreeModel with TopNode: ").append(topnodetext).toString());
                    }
		} else {

                        try{

                            // Root children: a node whose id already exists anywhere in the tree
                            // is removed and the new one put at the old node's index under the
                            // root; otherwise it goes at position nodecount.
                            if(topnodeid.equals(parentid)){
                                
                                DefaultMutableTreeNode node2 = getExistingNode(top,id);
                                
                                if (node2 != null) {
                                    
                                    int index = treemodel.getIndexOfChild(top,node2);
                                    
                                    treemodel.removeNodeFromParent(node2);
                                    treemodel.insertNodeInto(node,top,index);
                                    
                                }else{
                                    treemodel.insertNodeInto(node,top,nodecount);
                                }

                                // selected is passed to getBool, and when it holds the node is
                                // made the tree selection through its path from the root.
                                if(getBool(selected)){
                                    tree.setSelectionPath(new TreePath(treemodel.getPathToRoot(node)));
                                }

                                nodesHash.put(id,node);
                                nodesCountHash.put(id,"0");

                                nodecount++;

                            }else{

                                // A node whose parent id is not in nodesHash is skipped without
                                // error, so parents must come before their children in the XML.
                                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)nodesHash.get(parentid);

                                if(parentNode != null){

                                    // Takes the parent's next insert index, for example "2" gives
                                    // 2, so the node goes third; the entry is put back below as
                                    // "3".
                                    int nodecount_= getInt((String)(nodesCountHash.remove(parentid)));

                                    DefaultMutableTreeNode node2 = getExistingNode(top,id);

                                    // On replacement the old index is used, so an update keeps the
                                    // node's place; the stored counter then becomes that index
                                    // plus one.
                                    if(node2 != null){
                                        int index = treemodel.getIndexOfChild(parentNode,node2);
                                        nodecount_=index;
                                        treemodel.removeNodeFromParent(node2);
                                    }                                

                                    treemodel.insertNodeInto(node,parentNode,nodecount_);
					
                                    if(getBool(selected)){
                                        tree.setSelectionPath(new TreePath(treemodel.getPathToRoot(node)));
                                    }

                                    nodesHash.put(id,node);
                                    nodesCountHash.put(id,"0");

                                    // The pre-increment stores the slot after the one just used;
                                    // for a replaced node at index 0 the counter becomes "1".
                                    nodesCountHash.put(parentid,new StringBuilder().append(++nodecount_).toString());

                                }
                            }

                            // Expanding through the tree sends the will-expand event, so an empty
                            // branch marked expanded can raise onExpand while values load.
                            if ("yes".equals(expanded_)) {
                                tree.expandPath(new TreePath(treemodel.getPathToRoot(node)));
                            }
        
                        } catch ( Exception e ) {
                            
                            topFrame.getXmlPlugin().log("TreeObject","processValues",-20153 ,new StringBuilder().append("Could not insert TreeNode in the TreeModel: ").append(nodetext).toString());
                        }
		}
	    } 
        }
    }
    
    /**
     * Depth-first search below root comparing ids through getInt on both sides; the root itself is
     * never compared, which matters because its user object is a String, not a TreeItem.
     */
    public DefaultMutableTreeNode getExistingNode(DefaultMutableTreeNode root, String nodeID) {
      if (root == null) return null;
        Enumeration childs = root.children();

        while (childs.hasMoreElements()) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode)childs.nextElement();
                TreeItem t = (TreeItem)child.getUserObject();
                // On a match the node is returned at once; otherwise its subtree is searched
                // before the next sibling.
                if (getInt(nodeID) == getInt(t.key)) {
                    return child;
                }
                DefaultMutableTreeNode existTreeNode = getExistingNode(child,nodeID);
                if (existTreeNode != null) return existTreeNode;
            }

            return null;
    }
    
    /**
     * Same depth-first walk as getExistingNode but keyed on the given node's TreeItem, answering
     * only whether an equal id is present below root.
     */
    public boolean isNodeExist(DefaultMutableTreeNode root, DefaultMutableTreeNode node) {
      if (root == null || node == null) return false;
      TreeItem nodeItem = (TreeItem)node.getUserObject();
        Enumeration childs = root.children();
        while (childs.hasMoreElements()) {
              DefaultMutableTreeNode child = (DefaultMutableTreeNode)childs.nextElement();
              TreeItem t = (TreeItem)child.getUserObject();
              if (getInt(nodeItem.key) == getInt(t.key)) {
                 return true;
             }
             if (isNodeExist(child, node)) return true;
           }

           return false;
    }
    
    /**
     * The tree has no child display objects, so this call and removeChild do nothing.
     */
    public void drawChild(Component comp, Object constr, Component tabComponent, int tabNr) {
    }
    
    /**
     * Returns null before any pick, the TreeItem key for a picked child node, and for the picked
     * root the TOP_NODE id, or "" when none was given.
     */
    public String getValue() {
    
        if (selectednode == null) return null;
	
	if (selectednode.getUserObject() instanceof TreeItem) {
            return ((TreeItem)(selectednode.getUserObject())).key;
	}
        
        if (!"-1".equals(topnodeid)) return topnodeid;
        
        return "";

    }

    public void removeChild(Component comp) {
    }
    
    /**
     * Takes the scroll pane out of the parent and the listeners off the tree before handing both
     * components back through returnJTree and returnJScrollPane, then clears references; this
     * object needs a new addChild call before it is usable again.
     */
    public void remove() {
    
        parent.removeChild(scrollpane);
        removeChildren();
        
        tree.removeTreeWillExpandListener(treeWillExpandListener);
        tree.removeMouseListener(mouseAdapter);
        tree.removeKeyListener(keyAdapter);
        tree.removeFocusListener(focusAdapter);
        scrollpane.getViewport().remove(tree);
        returnJTree(tree);
        returnJScrollPane(scrollpane);
        
        nodesHash.clear();
        nodesHash = null;
        
        nodesCountHash.clear();
        nodesCountHash = null;

        tree = null;
        scrollpane = null;
        
        mouseAdapter = null;
        focusAdapter = null;
        treeWillExpandListener = null;
        
        treemodel = null;
        node = null;
        top = null;
        selectednode = null;
    }
    
    /**
     * Updates go through the same code as the first load, so a NODE with a known id replaces the
     * existing node in place, while a TOP_NODE rebuilds the whole tree.
     */
    public void updateValue(Node values) {
        processValues(values);
    }
    
}
