/*
 * Builds a Swing tree-table control from an XML description and fills and refreshes its rows from
 * XML value documents. addChild reads PROPERTIES (column layout through processColumns) and
 * EVENTS, attaches mouse, key, focus and tree-expansion listeners, and hands the scroll pane to
 * the parent. Those listeners record the chosen node id in selectednode, which getValue returns,
 * and throw the configured action strings on the parent MaskObject. processValues, also reached
 * through updateValue, finds this control's VALUE element, turns each NODE into a NodeItem whose
 * cells processCells styles, groups the items by parent id into a DataModel, then installs
 * renderers, widths and row height. Many fields are shared parse state that is overwritten node by
 * node and column by column, so properties must be parsed before any values arrive.
 */
package valsaza.displayplugin;

import AppServer.enums.LoggingFunction;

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
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

/**
 * Holds both the configuration read from the control XML and the state of the tree being loaded;
 * fields such as nodeid, parentid, children, selected and the body style fields are overwritten
 * for each node or column in turn, so after parsing they describe only the last one processed.
 */
public class TreeTableObject extends DisplayObject
{	
	JTreeTable treetable;
	DataModel treemodel;
	JScrollPane scrollpane;
	MouseAdapter mouseAdapter;
	KeyAdapter keyAdapter;
	FocusAdapter focusAdapter;
	TreeWillExpandListener treeWillExpandListener;
	
	Color color=null;
	Color font_color=null;
	/**
	 * Starts as the look-and-feel tree selection background; a SELECTED_ROWBACKGROUND property
	 * replaces it unless its color is FFFFFF.
	 */
	Color selectedrowcolor= UIManager.getColor("Tree.selectionBackground");
	Color selectedcolumncolor=null;
	Color selectedrowfont_color=null;
	Color selectedcolumnfont_color=null;
	
	Color headerfont_color=null;
	Color headercolor=null;
	Color bodyfont_color_1=null;
	Color bodyfont_color_2=null;
	Color bodycolor_1=null;
	Color bodycolor_2=null;
	Color gridcolor=null;
	
	Font font=null;
	Font selectedrowfont=null;
	Font selectedcolumnfont=null;
	
	Font headerfont=null;
	Font bodyfont_1=null;
	Font bodyfont_2=null;
	
	/**
	 * Action names read from the EVENTS section; null means no action is thrown. Of these,
	 * onExpand, onCollapse, onSelectItem and onSelectBranch are used by the listeners in this
	 * class.
	 */
	String onShow=null;
	String onPost=null;
	String onHide=null;
	String onSelectRow=null;
	String onSort=null;
	String onSelectItem=null;
	String onSelectBranch=null;
	String onExpand=null;
	String onCollapse=null;
	String tooltip=null;
	String border=null;
	
	String transparent=null;
	String vertikal="";
	String horizontal="";
	String line="0";
	
	String sortable="";
	String searchable="";
	String headeralign="left";
	String bodyalign="left";
	String shortcutkey="";
	
	/**
	 * Kept as strings because they are copied straight from XML attributes; -1 means none.
	 * preselectedrow is only changed by a node marked selected, so every later node in the same
	 * pass is built with that same row number.
	 */
	String preselectedrow="-1";
	String preselectedcolumn="-1";
	String columnindex="0";
	
	String shownumber="";
	/**
	 * Default row height in pixels; processImage raises it to the tallest loaded icon, for example
	 * "18" becomes "32" after a 32-pixel image.
	 */
	String rowheight= "18";
	/**
	 * Empty until the first COLUMN, which then defaults it to "100"; it is not reset between
	 * columns, so a column without a SIZE element takes the previous column's width.
	 */
	String columnwidth="";
	String columncaption="";
	String dbfieldname="";
	/**
	 * With "no", selectedNodesHash is cleared on each key release and at the start of each
	 * processValues, so it holds at most the current selection.
	 */
	String multiselect="no";
	String columntype="";
	
	String helplink=null;
	String nodeid="0";
	String nodenumber="0";
	String parentid="";
	String children="";
	String expanded_="";
	String organisation_flag="0";
	/**
	 * Set from the TOP_NODE id and reset to "" once a model is built; while it is "" and a model
	 * exists, processValues adds the new nodes to the existing model instead of building a new
	 * one.
	 */
	String topnodeid="0";
	String selectednode="";
	/**
	 * The "selected" attribute of the NODE being parsed; processCells reads it to give that node's
	 * cells the selected-row style.
	 */
	String selected="-1";
	
	boolean sortableflag=false;
	String selectedColumn="";
	int selectedColumnInt=-1;
	int nodeposition=0;
	int taborder=0;
	int cellcount=0;
	
	/**
	 * Re-created in addChild and cleared in remove.
	 */
	Hashtable nodesHash=new Hashtable();
	Hashtable columnsHash;
	/**
	 * Keys are Integer row numbers when filled from the keyboard and the node's nr string when
	 * filled from XML values.
	 */
	Hashtable selectedNodesHash= new Hashtable();
	Vector nodesVector=null;
	NodeCellItem nodeCellItems[];
	NodeItem topNodeItem;
	
	boolean expanded=false;
	boolean collapsed=false;
	boolean key=false;
	/**
	 * Toggled once per CELLS block in processCells so consecutive rows alternate between body
	 * style 1 and 2; as a field it keeps its state across processValues calls.
	 */
	boolean cellflag=true;
	
	/**
	 * Default border of the scroll pane; a BORDER property can replace it, and focusLost restores
	 * whichever border is current.
	 */
	Border borderObj= new javax.swing.border.LineBorder(Color.lightGray,2);
		
	public TreeTableObject(DisplayObject parent, MainContainerInterface topFrame)
	{
		super(parent, topFrame);
	}
	
	/**
	 * Builds the control from its XML description; only element nodes are handled. The styling
	 * applied near the end depends on processProperties having run first, which the loop below
	 * guarantees for any PROPERTIES child.
	 */
	public void addChild(Node xmlElement,Node values)
	{
		if(xmlElement.getNodeType()==Node.ELEMENT_NODE)
		{
			// The table is created only on the first call; later calls reuse it.
			if(treetable==null)
			{
				treetable = new JTreeTable();          
				scrollpane=getJScrollPane();
			}
			
			// PROPERTIES and EVENTS are read before anything else because the colors, fonts,
			// tooltip, size and action names used below come from them.
			NodeList nodes = xmlElement.getChildNodes();

            for(int i=0;i<nodes.getLength();i++)
            {
                Node childNode = nodes.item(i);
				if(childNode.getNodeType()==Node.ELEMENT_NODE)
				{
					if ("PROPERTIES".equals(((Element)childNode).getNodeName()))
					{
						processProperties(childNode,values);
					}
					else if("EVENTS".equals(((Element)childNode).getNodeName()))
					{
						processEvents(childNode);
					}	
				}
            }
			
			scrollpane = new JScrollPane();
			nodesHash= new Hashtable();
			
			// Runs before the tree opens or closes a path. The isExpanded and isCollapsed checks
			// skip calls for paths already in the target state. onExpand is thrown only for a node
			// whose childCount is 0, so the mask is asked for children only when none are loaded;
			// a node that already has children just opens. processValues detaches this listener
			// while it expands paths itself.
			treeWillExpandListener = new TreeWillExpandListener()
			{
				public void treeWillExpand(TreeExpansionEvent tsl)
				{
					if(!treetable.getTree().isExpanded(tsl.getPath()))
					{
						// Stored before the action is thrown so the mask can read the expanded
						// node through getValue.
						selectednode=((NodeItem)tsl.getPath().getLastPathComponent()).nodeid;
						logSession(parent.instanceName,((MaskObject)parent).maskName, instanceName, LoggingFunction.TreeTableExpand, selectednode+":"+tsl.getPath().getLastPathComponent());
						if(onExpand!=null && ((NodeItem)tsl.getPath().getLastPathComponent()).childCount==0 && parent instanceof MaskObject)
							((MaskObject)parent).throwAction(onExpand);
					}
				}

				public void treeWillCollapse(TreeExpansionEvent tsl)
				{
					if(!treetable.getTree().isCollapsed(tsl.getPath()))
					{
						logSession(parent.instanceName,((MaskObject)parent).maskName, instanceName, LoggingFunction.TreeTableCollapse, ((NodeItem)tsl.getPath().getLastPathComponent()).nodeid+":"+tsl.getPath().getLastPathComponent());
						if(onCollapse!=null && parent instanceof MaskObject)
							((MaskObject)parent).throwAction(onCollapse);
					}
				}
			};
			
			mouseAdapter = new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					// key is cleared on each press and set true again by keyPressed or by a
					// release on a leaf that has onSelectItem.
					key=false;
					// The click is converted to screen coordinates and kept on the plugin root
					// pane.
					Point p = new Point(e.getPoint());
					SwingUtilities.convertPointToScreen(p,treetable);
					topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);
			        
					if(SwingUtilities.isLeftMouseButton(e))
					{
						// Control plus left click opens the help link, if one is configured, and
						// consumes the event.
						if(e.isControlDown() && helplink!=null)
						{
							((MaskObject)parent).throwHelpAction(helplink);
							e.consume();
						}
					}
				}

				// Resolves the clicked node and throws the item or branch action for it.
				public void mouseReleased(MouseEvent e)
				{
					// Getting element on the given point
					TreePath path = treetable.getTree().getPathForLocation(e.getX(), e.getY());
					
					// When the point is not over a node label, the table's selected row is used
					// instead; if that also gives no path, nothing happens.
					if(path == null)
					{
						int r = treetable.getSelectedRow();
						path = treetable.getTree().getPathForRow(r);
					}
					
					if(path == null)
						return;
					
					NodeItem node = (NodeItem)path.getLastPathComponent();
					
					if(node == null)
						return;
						
					// Assigned before the null check, so a node without an id still replaces the
					// previous selection with null.
					selectednode = node.nodeid;
					
					if(selectednode == null)
						return;
						
					// A node counts as a branch only when its children attribute is exactly "yes";
					// any other value, including empty, makes it a leaf and leads to onSelectItem.
					if(!"yes".equals(node.children))
					{
						if(onSelectItem != null)
						{
							if(parent instanceof MaskObject)
							{
								logSession(parent.instanceName,((MaskObject)parent).maskName, instanceName, LoggingFunction.TreeTableSelect, selectednode + ":" + path.getLastPathComponent());
								((MaskObject)parent).throwAction(onSelectItem);
							}
							key=true;
						}
					}
					else
					{
						if(onSelectBranch != null && parent instanceof MaskObject)
						{
							// A click on a branch is logged as an expand event even though it
							// throws onSelectBranch.
							logSession(parent.instanceName,((MaskObject)parent).maskName, instanceName, LoggingFunction.TreeTableExpand, selectednode + ":" + path.getLastPathComponent());
							((MaskObject)parent).throwAction(onSelectBranch);
						}
					}
					e.consume();
				}
			};
			
			treetable.addMouseListener(mouseAdapter);
			
			// Keeps the selection hash in step with keyboard navigation and maps Enter, arrow keys
			// and space to tree actions.
			keyAdapter = new KeyAdapter()
			{
				public void keyReleased(KeyEvent e)
				{
					// Runs after each key release, except with Control held, while a node is
					// selected.
					if(!e.isControlDown() && treetable.getTree().getLastSelectedPathComponent()!=null)
					{
						selectednode = ((NodeItem)treetable.getTree().getLastSelectedPathComponent()).nodeid;
						
						// The selected path's row number is the key, so the hash tracks rows
						// rather than node ids.
						int row = treetable.getTree().getRowForPath(treetable.getTree().getSelectionPath());
					    
						// In single-select mode the hash is emptied first, so it ends with exactly
						// the current row. In other modes releasing a key again on the same row
						// removes it: for example row 3 released twice is added and then removed.
						if("no".equals(multiselect))
						   selectedNodesHash.clear();
					
						if(selectedNodesHash.containsKey(new Integer(row)))
							selectedNodesHash.remove(new Integer(row));
						else
						    selectedNodesHash.put(new Integer(row),selectednode);
						
						if(e.getKeyChar()=='\n')
							e.consume();
					}
				}

				public void keyPressed(KeyEvent e)
				{
					// Set for every key press so code reading the flag can tell keyboard from
					// mouse selection.
					key=true;
					
					// Enter opens or closes a branch, or throws onSelectItem on a leaf; in both
					// cases the event is consumed so the table does not handle Enter itself.
					if(e.getKeyChar()=='\n')
					{
						NodeItem node=(NodeItem)treetable.getTree().getLastSelectedPathComponent();
						if(node==null)
							return;
						
						
						if("yes".equals(node.children))
						{
							selectednode = node.nodeid;
							
							TreePath path=treetable.getTree().getSelectionPath();
							
							// expandPath and collapsePath call the will-expand listener, so Enter
							// on an unloaded branch can still throw onExpand.
							if(!treetable.getTree().isExpanded(path))
								treetable.getTree().expandPath(path); 
							else
								treetable.getTree().collapsePath(path);
							
							e.consume();
						}	
						else
						{
							e.consume();

							if(onSelectItem!=null && parent instanceof MaskObject)
							{
								WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem,getClass(),"keyPressed", "instance=" + instanceName + " id=" + node.nodeid + " caption=" + treetable.getTree().getLastSelectedPathComponent());
								((MaskObject)parent).throwAction(onSelectItem);
							}
						}	
							
						collapsed=false;
					}	
					else if(e.getKeyCode()==39)
					{
						NodeItem node=(NodeItem)treetable.getTree().getLastSelectedPathComponent();
						if(node==null)
							return;
						
						if("yes".equals(node.children))
						{
							selectednode = node.nodeid;
							
							TreePath path=treetable.getTree().getSelectionPath();
							
							if(!treetable.getTree().isExpanded(path))
								treetable.getTree().expandPath(path); 
						}	
						collapsed=false;
					}	
					else if(e.getKeyCode()==37)
					{
						NodeItem node=(NodeItem)treetable.getTree().getLastSelectedPathComponent();
						if(node==null)
							return;
						
						if("yes".equals(node.children))
						{
							selectednode = node.nodeid;
							
							TreePath path=treetable.getTree().getSelectionPath();
							
							if(treetable.getTree().isExpanded(path))
								treetable.getTree().collapsePath(path); 
						}
						collapsed=true;
					}
					else if(e.getKeyChar()==' ')
					{
						if(onSelectBranch!=null && parent instanceof MaskObject)
						{
							NodeItem node=(NodeItem)treetable.getTree().getLastSelectedPathComponent();
							if(node==null)
								return;
							WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem,getClass(),"keyPressed", "instance=" + instanceName + " id=" + node.nodeid + " caption=" + treetable.getTree().getLastSelectedPathComponent());
							((MaskObject)parent).throwAction(onSelectBranch);
						}
					}
				}
			};
			
			// Shows a black two-pixel border while the table has focus and is enabled and visible;
			// on focus loss the configured border returns.
			focusAdapter = new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					if(treetable.isEnabled() && treetable.isVisible())
					{
						scrollpane.setBorder(BorderFactory.createLineBorder(Color.black,2));
					}
                }

                public void focusLost(FocusEvent e)
                {
                	scrollpane.setBorder(borderObj);
                }
			};
			
			treetable.addKeyListener(keyAdapter);
			treetable.addFocusListener(focusAdapter);
			
			// Only the exact value "yes" makes the table non-opaque.
			if("yes".equals(transparent))
				treetable.setOpaque(false);
			
			treetable.setBackground(color);
			treetable.setForeground(font_color);
			treetable.setFont(font);
			treetable.setToolTipText(tooltip);
			
			// The table fills the whole viewport height, so clicks below the last row still reach
			// the mouse listener, which then falls back to the selected row.
			treetable.setFillsViewportHeight(true);
			treetable.setSelectionBackground(selectedrowcolor);
			treetable.setSelectionForeground(selectedrowfont_color);

			scrollpane.getViewport().setView(treetable);
			scrollpane.setBorder(borderObj);
			// Size and position come from the SIZE and POSITION properties; taborder sets the
			// scroll pane's place in the parent's tab order.
			scrollpane.setPreferredSize(new Dimension(width,height));
			parent.drawChild(scrollpane, new ResizableXYConstraints(x,y,width,height), treetable,taborder);	
		}
	}
	
	/**
	 * Copies the action attribute of each known event element into its field. Unknown element
	 * names are ignored, a repeated element replaces the earlier value, and a missing action
	 * attribute gives an empty string rather than null.
	 */
	public void processEvents(Node xmlElement)
	{
		if(xmlElement.getNodeType()==Node.ELEMENT_NODE)
		{
			NodeList nodes = xmlElement.getChildNodes();
			
            for(int i=0;i<nodes.getLength();i++)
            {
                Node childNode = nodes.item(i);
				
				if(childNode.getNodeType()==Node.ELEMENT_NODE)
				{
					if("ONPOST".equals(((Element)childNode).getNodeName()))
						onPost = ((Element)childNode).getAttribute("action");
				    else if("ONHIDE".equals(((Element)childNode).getNodeName()))
						onHide = ((Element)childNode).getAttribute("action");
					else if("ONSHOW".equals(((Element)childNode).getNodeName()))
						onShow = ((Element)childNode).getAttribute("action");
					else if("ONSELECTITEM".equals(((Element)childNode).getNodeName()))
						onSelectItem = ((Element)childNode).getAttribute("action");
					else if("ONSELECTBRANCH".equals(((Element)childNode).getNodeName()))
						onSelectBranch = ((Element)childNode).getAttribute("action");
					else if("ONEXPAND".equals(((Element)childNode).getNodeName()))
						onExpand = ((Element)childNode).getAttribute("action");
					else if("ONCOLLAPSE".equals(((Element)childNode).getNodeName()))
						onCollapse = ((Element)childNode).getAttribute("action");
				}
			}
		}
	}
	
	/**
	 * Sets one group of fields for each known child element, in document order, so a later
	 * duplicate wins. COLUMNS is handed to processColumns, which reads shownumber, so SHOWNUMBER
	 * must come before COLUMNS to add the number column.
	 */
	public void processProperties(Node xmlElement,Node values)
	{
		if(xmlElement.getNodeType()==Node.ELEMENT_NODE)
		{
			NodeList nodes = xmlElement.getChildNodes();
			
            for(int i=0;i<nodes.getLength();i++)
            {
                Node childNode = nodes.item(i);
				if(childNode.getNodeType()==Node.ELEMENT_NODE)
				{
					if ("POSITION".equals(((Element)childNode).getNodeName()))
					{
						x=getInt(((Element)childNode).getAttribute("left"));
						y = getInt(((Element)childNode).getAttribute("top"));
					}
					else if("SIZE".equals(((Element)childNode).getNodeName()))
					{
						width = getInt(((Element)childNode).getAttribute("width"));
						height = getInt(((Element)childNode).getAttribute("height"));	
					}
					else if("CAPTION".equals(((Element)childNode).getNodeName()))
					{
						caption=parseForTurkish(((Element)childNode).getAttribute("caption"));
					}		
					else if("FONT".equals(((Element)childNode).getNodeName()))
					{
						String font_type = ((Element)childNode).getAttribute("type");
						String style=((Element)childNode).getAttribute("style");
						int font_size = getInt(((Element)childNode).getAttribute("size"));
					
						// A missing or unknown style leaves 0, which is the same as Font.PLAIN.
						int font_style=0;
						if("bold".equals(style))
							font_style=Font.BOLD;
						else if("italic".equals(style))
							font_style=Font.ITALIC;
						else if("normal".equals(style))
							font_style=Font.PLAIN;
						font=new Font(font_type,font_style,font_size);
						
						StyleSheet stylesheet=new StyleSheet();
						// Colors are written without the leading '#', which is added here for
						// StyleSheet.stringToColor; for example "FF0000" is parsed as "#FF0000".
						font_color=stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));  
					}
					else if("BACKGROUND".equals(((Element)childNode).getNodeName()))
					{
						StyleSheet stylesheet=new StyleSheet();
					    color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));  
					}
					else if("TOOLTIP".equals(((Element)childNode).getNodeName()))
					{
						tooltip =parseForTurkish(((Element)childNode).getAttribute("text"));
					}
					else if("TAB".equals(((Element)childNode).getNodeName()))
					{
						taborder=getInt(((Element)childNode).getAttribute("order"));
					}
					else if("SHORTCUT".equals(((Element)childNode).getNodeName()))
					{
						shortcutkey=((Element)childNode).getAttribute("key");
					}
					else if("BORDER".equals(((Element)childNode).getNodeName()))
					{
						border=((Element)childNode).getAttribute("style");
						line=((Element)childNode).getAttribute("linesize");
						
						// Styles other than the four listed keep the current borderObj, which is
						// the light gray line by default.
						if("none".equals(border))
							borderObj=new EmptyBorder(0,0,0,0);
						else if("special_etched".equals(border))
							borderObj=new SpecialEtchedBorder();
						else if("half_etched".equals(border))
							borderObj=new HalfEtchedBorder();
						else if("icon".equals(border))
							borderObj=new IconBorder();
					}
					else if("TRANSPARENT".equals(((Element)childNode).getNodeName()))
					{
						transparent=((Element)childNode).getAttribute("status");
					}
					else if("HELP".equals(((Element)childNode).getNodeName()))
					{
						helplink=((Element)childNode).getAttribute("name");
					}
					else if("COLUMNS".equals(((Element)childNode).getNodeName()))
					{
						// Column definitions are parsed in full here, so columnsHash exists before
						// any values are loaded.
						processColumns(childNode,values);
					}
					else if("ROWHEIGHT".equals(((Element)childNode).getNodeName()))
					{
						rowheight=((Element)childNode).getAttribute("height");
					} 
					else if("LINES".equals(((Element)childNode).getNodeName()))
					{
						vertikal=((Element)childNode).getAttribute("vertikal");
						horizontal=((Element)childNode).getAttribute("horizontal");
						
						StyleSheet stylesheet=new StyleSheet();
	    				gridcolor = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));						
					}
					else if("SHOWNUMBER".equals(((Element)childNode).getNodeName()))
					{
						shownumber=((Element)childNode).getAttribute("status");
					} 
					else if("SELECTED_ROWFONT".equals(((Element)childNode).getNodeName()))
					{
						String font_type = ((Element)childNode).getAttribute("type");
						String style=((Element)childNode).getAttribute("style");
						int font_size = getInt(((Element)childNode).getAttribute("size"));
						
						StyleSheet stylesheet=null;
						int font_style=0;
						if("bold".equals(style))
							font_style=Font.BOLD;
						else if("italic".equals(style))
							font_style=Font.ITALIC;
						else if("normal".equals(style))
							font_style=Font.PLAIN;
						selectedrowfont=new Font(font_type,font_style,font_size);
						stylesheet = new StyleSheet();
						selectedrowfont_color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
					} 
					else if("SELECTED_ROWBACKGROUND".equals(((Element)childNode).getNodeName()))
					{
						StyleSheet stylesheet = new StyleSheet();
						String color=((Element)childNode).getAttribute("color");
						// The value FFFFFF is ignored, which keeps the look-and-feel tree
						// selection background.
						if(!"FFFFFF".equals(color))
							selectedrowcolor = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
					} 
					else if("SELECTED_COLUMNFONT".equals(((Element)childNode).getNodeName()))
					{
						String font_type = ((Element)childNode).getAttribute("type");
						String style=((Element)childNode).getAttribute("style");
						int font_size = getInt(((Element)childNode).getAttribute("size"));
						
						StyleSheet stylesheet=null;
						int font_style=0;
						if("bold".equals(style))
							font_style=Font.BOLD;
						else if("italic".equals(style))
							font_style=Font.ITALIC;
						else if("normal".equals(style))
							font_style=Font.PLAIN;
						selectedcolumnfont=new Font(font_type,font_style,font_size);
						stylesheet = new StyleSheet();
						selectedcolumnfont_color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
					} 
					else if("SELECTED_COLUMNBACKGROUND".equals(((Element)childNode).getNodeName()))
					{
						StyleSheet stylesheet = new StyleSheet();
						selectedcolumncolor = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
					} 
					else if("MULTI_SELECT".equals(((Element)childNode).getNodeName()))
					{
						multiselect = ((Element)childNode).getAttribute("status");	
					}
				}	
            }
		}	
	}
	
	/**
	 * Builds a new columnsHash keyed by each column's index. Header style, caption, field name,
	 * type, sortable and searchable are shared fields that are not cleared, so a column without
	 * its own element inherits the previous column's value. Only alignment is reset at the start
	 * of each column, and body styles after it.
	 */
	public void processColumns(Node xmlElement, Node values)
	{
		columnsHash=new Hashtable();
		boolean showflag=true;
		
		if(xmlElement.getNodeType()==Node.ELEMENT_NODE)
		{
			NodeList nodes = xmlElement.getChildNodes();

            for(int i=0;i<nodes.getLength();i++)
            {
                Node childNode = nodes.item(i);
				if(childNode.getNodeType()==Node.ELEMENT_NODE)
				{
					if("COLUMN".equals(((Element)childNode).getNodeName()))
					{
					    headeralign="left";
					    bodyalign="left";
					    
					    if("".equals(columnwidth))
					    	columnwidth="100";
					    
						// The index must be a decimal integer string: it becomes an Integer key
						// below, and new Integer throws NumberFormatException on any other text.
						columnindex=((Element)childNode).getAttribute("index");
						
						// Once any column has a selected attribute, that value is also stored for
						// every later column.
						String preselcol = ((Element)childNode).getAttribute("selected");
						if(!"".equals(preselcol))
							preselectedcolumn=preselcol;

						NodeList columnNodes=childNode.getChildNodes();
						for(int j=0;j<columnNodes.getLength();j++)
						{
							Node columnChildNode = columnNodes.item(j);
							if(columnChildNode.getNodeType()==Node.ELEMENT_NODE)
							{
								if("CAPTION".equals(((Element)columnChildNode).getNodeName()))
								{
									columncaption=((Element)columnChildNode).getAttribute("caption");
								}
								else if("DBFIELDNAME".equals(((Element)columnChildNode).getNodeName()))
								{
									dbfieldname=((Element)columnChildNode).getAttribute("name");
								}
								else if("SIZE".equals(((Element)columnChildNode).getNodeName()))
								{
									columnwidth=((Element)columnChildNode).getAttribute("width");
								} 
								else if("TYPE".equals(((Element)columnChildNode).getNodeName()))
								{
									columntype=((Element)columnChildNode).getAttribute("type");
								} 
								else if("HEADER".equals(((Element)columnChildNode).getNodeName()))
								{
									if(columnChildNode.getNodeType() != Node.ELEMENT_NODE)
									{
										return;
									}
									
									NodeList headerNodes = columnChildNode.getChildNodes();
									
									for(int k=0;k<headerNodes.getLength();k++)
									{
										Node headerChildNode = headerNodes.item(k);

										if(headerChildNode.getNodeType() == Node.ELEMENT_NODE)
										{
											if("FONT".equals(((Element)headerChildNode).getNodeName()))
											{
												String font_type = ((Element)headerChildNode).getAttribute("type");
												String style=((Element)headerChildNode).getAttribute("style");
												int font_size = getInt(((Element)headerChildNode).getAttribute("size"));
												
												StyleSheet stylesheet=null;
												int font_style=0;
												if("bold".equals(style))
													font_style=Font.BOLD;
												else if("italic".equals(style))
													font_style=Font.ITALIC;
												else if("normal".equals(style))
													font_style=Font.PLAIN;
												headerfont=new Font(font_type,font_style,font_size);
												stylesheet=new StyleSheet();
												headerfont_color=stylesheet.stringToColor("#"+((Element)headerChildNode).getAttribute("color"));    
											}
											else if("BACKGROUND".equals(((Element)headerChildNode).getNodeName()))
											{
												StyleSheet stylesheet=new StyleSheet();
												headercolor = stylesheet.stringToColor("#"+((Element)headerChildNode).getAttribute("color"));    
											}
											else if("ALIGN".equals(((Element)headerChildNode).getNodeName()))
											{
												headeralign=((Element)headerChildNode).getAttribute("type");
											} 
										}	
									}
									
									// The row-number column is stored under key 0, 30 pixels wide,
									// with the header style for both header and body. showflag
									// limits it to the first HEADER found.
									if("yes".equals(shownumber) && showflag)
									{
										columnsHash.put(new Integer(0),new TreeTableColumnItem("","-1","","30",
												headerfont,headerfont_color,headercolor,headeralign,
												headerfont,headerfont_color,headerfont,headerfont_color,
												headercolor,headercolor,headeralign,sortable,searchable,columntype));
										showflag=false;
									}	
								}
								else if("BODY".equals(((Element)columnChildNode).getNodeName()))
								{
									if(columnChildNode.getNodeType() != Node.ELEMENT_NODE)
									{
										return;
									}
									
									NodeList bodyNodes = columnChildNode.getChildNodes();
									
									for(int k=0;k<bodyNodes.getLength();k++)
									{
										Node bodyChildNode = bodyNodes.item(k);

										if(bodyChildNode.getNodeType() == Node.ELEMENT_NODE)
										{
											if("FONT_1".equals(((Element)bodyChildNode).getNodeName()))
											{
												String font_type = ((Element)bodyChildNode).getAttribute("type");
												String style=((Element)bodyChildNode).getAttribute("style");
												int font_size = getInt(((Element)bodyChildNode).getAttribute("size"));
												
												StyleSheet stylesheet=null;
												int font_style=0;
												if("bold".equals(style))
													font_style=Font.BOLD;
												else if("italic".equals(style))
													font_style=Font.ITALIC;
												else if("normal".equals(style))
													font_style=Font.PLAIN;
												bodyfont_1=new Font(font_type,font_style,font_size);
												stylesheet=new StyleSheet();
												bodyfont_color_1=stylesheet.stringToColor("#"+((Element)bodyChildNode).getAttribute("color"));  
											}		
											else if("FONT_2".equals(((Element)bodyChildNode).getNodeName()))
											{
												String font_type = ((Element)bodyChildNode).getAttribute("type");
												String style=((Element)bodyChildNode).getAttribute("style");
												int font_size = getInt(((Element)bodyChildNode).getAttribute("size"));
												
												StyleSheet stylesheet=null;
												int font_style=0;
												if("bold".equals(style))
													font_style=Font.BOLD;
												else if("italic".equals(style))
													font_style=Font.ITALIC;
												else if("normal".equals(style))
													font_style=Font.PLAIN;
												bodyfont_2=new Font(font_type,font_style,font_size);
												stylesheet=new StyleSheet();
												bodyfont_color_2=stylesheet.stringToColor("#"+((Element)bodyChildNode).getAttribute("color")); 
											}
											else if("BACKGROUND_1".equals(((Element)bodyChildNode).getNodeName()))
											{
												StyleSheet stylesheet=new StyleSheet();
												bodycolor_1 = stylesheet.stringToColor("#"+((Element)bodyChildNode).getAttribute("color")); 
											}
											else if("BACKGROUND_2".equals(((Element)bodyChildNode).getNodeName()))
											{
												StyleSheet stylesheet=new StyleSheet();
												bodycolor_2 = stylesheet.stringToColor("#"+((Element)bodyChildNode).getAttribute("color"));  
											}
											else if("ALIGN".equals(((Element)bodyChildNode).getNodeName()))
											{
												bodyalign=((Element)bodyChildNode).getAttribute("type");
											} 
										}	
									}	
									
				
								}	
								else if("SORTABLE".equals(((Element)columnChildNode).getNodeName()))
								{
									sortable = ((Element)columnChildNode).getAttribute("status");	
								}	  
								else if("SEARCHABLE".equals(((Element)columnChildNode).getNodeName()))
								{
									searchable = ((Element)columnChildNode).getAttribute("status");
								}
							}	
						}	
					}	
					
					// Keyed by the column index, so a repeated index replaces the earlier column.
					columnsHash.put(new Integer(columnindex),new TreeTableColumnItem(columncaption,preselectedcolumn,dbfieldname,
							columnwidth,headerfont,headerfont_color,headercolor,headeralign,
							bodyfont_1,bodyfont_color_1,bodyfont_2,bodyfont_color_2,bodycolor_1,bodycolor_2,bodyalign,
							sortable,searchable,columntype));

					// Body styles are cleared after each column, so a column without a BODY
					// element gets null body fonts and colors, and processCells passes these nulls
					// on to its leaf cells.
					bodycolor_1=null;
					bodycolor_2=null;
					bodyfont_color_1=null;
					bodyfont_color_2=null;
					bodyfont_1=null;
					bodyfont_2=null;
				}
            }
		}	
	}
	
	/**
	 * Turns a typed cell value into an icon. For "uriimage" the text is turned into a URL with
	 * prepareURL, loaded into an ImageIcon described by the URL text, and the row height is raised
	 * to fit. If the URL cannot be built or the image step fails, the catch logs the location and
	 * data and returns an empty string, so the cell shows no text.
	 */
	public Object processImage(Object cellvalue, String celltype)
    {
		String cellvalue_ = (String)cellvalue;

		try
        {
			ImageIcon image = null;
            URL url=null;
            
            if("uriimage".equals(celltype))
            {
				url = new URL(prepareURL(cellvalue_));
				
				if(url!=null)
					image = new ImageIcon(url, url.toString());
            }

			int tmp=image.getIconHeight();
			
			// For example rowheight "18" and an icon 24 pixels high gives "24"; a shorter icon
			// leaves it unchanged.
			if(getInt(rowheight) < tmp)
				rowheight=""+tmp;
			
			return image;
        }
		catch(Exception ex)
        {
			topFrame.getXmlPlugin().log("TreeTableObject", "processImage", -20144, "Could not load Image with location: " + celltype + " and data: " + cellvalue_);
			return "";
        }
    }
	
	/**
	 * Loads or refreshes the tree from the values document. It reads visibility, header captions
	 * and nodes for this control, builds or adds to the DataModel, opens the nodes marked
	 * expanded, then sets renderers, column widths and row height. Column definitions must already
	 * be parsed, since each step looks up columnsHash.
	 */
	public void processValues(Node values)
	{
		// Collects only the columns named in a HEADERROW; these then replace columnsHash.
		Hashtable tempColumns=new Hashtable();
		nodesVector= new Vector();
		
		if("no".equals(multiselect))
		   selectedNodesHash.clear();

		// Find instance to get value from
		Node valueNode;
		// Walks up to the nearest MaskObject or MaskControlObject; that instance's name and this
		// control's name are passed to getNode as the mask_instance and control values.
		DisplayObject tempparent=parent;

		while(!(tempparent instanceof MaskObject) && !(tempparent instanceof MaskControlObject))
			tempparent=tempparent.parent;

		valueNode = getNode(values, "VALUE", "mask_instance", tempparent.instanceName, "control", instanceName);

		// A null VALUE element leaves the control as it is.
		if(valueNode!=null)
		{
			if(valueNode.getNodeType()==Node.ELEMENT_NODE)
			{
				NodeList nodes = valueNode.getChildNodes();
			
	            for(int i=0;i<nodes.getLength();i++)
	            {
	                Node childNode = nodes.item(i);
	
					if(childNode.getNodeType()==Node.ELEMENT_NODE)
					{
						if("VISIBLE_STATUS".equals(((Element)childNode).getNodeName()))
						{
					        String status = ((Element)childNode).getAttribute("status");
					        
					        // disabled only disables, hidden only hides and enabled both shows and
					        // enables; other statuses change nothing.
					        if("disabled".equals(status))
							{
					   			scrollpane.setEnabled(false);
					    	}
							else if("enabled".equals(status))
							{
					   			scrollpane.setVisible(true);
					   			scrollpane.setEnabled(true);
					    	}
					  		else if("hidden".equals(status))
					  		{
					   			scrollpane.setVisible(false);
					    	}
	
					   	}
						else if("HEADERROW".equals(((Element)childNode).getNodeName()))
						{
							NodeList rowsNodes = childNode.getChildNodes();
							
				            for(int j=0;j<rowsNodes.getLength();j++)
				            {
				                Node rowsChildNode = rowsNodes.item(j);
								if(rowsChildNode.getNodeType()==Node.ELEMENT_NODE)
								{
									if ("CELLS".equals(((Element)rowsChildNode).getNodeName()))
									{
										NodeList cellsNodes = rowsChildNode.getChildNodes();
										
							            for(int l=0;l<cellsNodes.getLength();l++)
							            {
							                Node cellsChildNode = cellsNodes.item(l);
											if(cellsChildNode.getNodeType()==Node.ELEMENT_NODE)
											{
												
												if("CELL".equals(((Element)cellsChildNode).getNodeName()))
												{
													String cellindex =((Element)cellsChildNode).getAttribute("index");
													Object cellvalue = ((Element)cellsChildNode).getAttribute("value");
													
													TreeTableColumnItem c=(TreeTableColumnItem)columnsHash.get(new Integer(cellindex));
													c.columncaption=cellvalue.toString();
													tempColumns.put(new Integer(cellindex),c);
												}	
											}	
							            }	
									}	
								}
				            }
				            
				            columnsHash=null;
				            columnsHash=tempColumns;
				            tempColumns=null;
						}	
						else if("NODES".equals(((Element)childNode).getNodeName()))
						{
							NodeList rowsNodes = childNode.getChildNodes();
							
				            for(int j=0;j<rowsNodes.getLength();j++)
				            {
				                Node rowsChildNode = rowsNodes.item(j);
								if(rowsChildNode.getNodeType()==Node.ELEMENT_NODE)
								{
									if ("TOP_NODE".equals(((Element)rowsChildNode).getNodeName()))
									{
										// The top node gets a blank cell per column and no
										// organisation function. Setting topnodeid here marks the
										// pass as a full rebuild of the model.
										nodeCellItems= new NodeCellItem[columnsHash.size()];
										
										nodeid=((Element)rowsChildNode).getAttribute("id");
										parentid=((Element)rowsChildNode).getAttribute("parentid");
										nodenumber=((Element)rowsChildNode).getAttribute("nr");
										children=((Element)rowsChildNode).getAttribute("children");
										expanded_=((Element)rowsChildNode).getAttribute("expanded");
										
										String node = ((Element)rowsChildNode).getAttribute("selected");
										topnodeid=nodeid;
									
										// Selection toggles: a node marked selected that is
										// already in the hash is removed and clears
										// preselectedrow. For example nr "5" sent as selected in
										// two updates in multi-select mode is added and then
										// removed.
										if("yes".equals(node) && selectedNodesHash.containsKey(nodenumber))
										{
											selectedNodesHash.remove(nodenumber);
											preselectedrow="-1";
										}
										else if("yes".equals(node))
										{
											selectedNodesHash.put(nodenumber,node);
											preselectedrow=nodenumber;
										}

										for(int ij=0;ij<nodeCellItems.length;ij++)
											nodeCellItems[ij]=new NodeCellItem("",null,null,null,"");
										
										topNodeItem=new NodeItem(nodeid,parentid,getInt(nodenumber),children,expanded_,getInt(preselectedrow),nodeCellItems,0,NodeItem.ORGANISATION_NOFUNCTION);
									}
									else if ("NODE".equals(((Element)rowsChildNode).getNodeName()))
									{
										expanded=false;
										
										// A new array for each node, so each NodeItem owns its own
										// cells.
										nodeCellItems= new NodeCellItem[columnsHash.size()];
										
										nodeid=((Element)rowsChildNode).getAttribute("id");
										parentid=((Element)rowsChildNode).getAttribute("parentid");
										nodenumber=((Element)rowsChildNode).getAttribute("nr");
										children=((Element)rowsChildNode).getAttribute("children");
										expanded_=((Element)rowsChildNode).getAttribute("expanded");
										
										// Also written to the selected field, which processCells
										// reads while it styles this node's cells.
										String node = selected = ((Element)rowsChildNode).getAttribute("selected");
										organisation_flag=((Element)rowsChildNode).getAttribute("organisation_flag");
										
										nodeposition++;
										
										if("yes".equals(node) && selectedNodesHash.containsKey(nodenumber))
										{
											selectedNodesHash.remove(nodenumber);
											preselectedrow="-1";
										}
										else if("yes".equals(node))
										{
											selectedNodesHash.put(nodenumber,node);
											preselectedrow=nodenumber;
										}
										
										NodeList rowNodes = rowsChildNode.getChildNodes();
										
										// Fills nodeCellItems using this node's children and
										// selected values and the column styles.
										processCells(rowNodes,nodeCellItems);
										
										NodeItem nodeItem=new NodeItem(nodeid,parentid,getInt(nodenumber),children,expanded_,getInt(preselectedrow),nodeCellItems,0,getInt(organisation_flag));
										nodesVector.add(nodeItem);
									}	
								}
				            }
						}	
					}
				}

				// Groups nodes by parent id in document order. For example A (parent 0), B (parent
				// A) and C (parent 0) give "0" -> [A, C] and "A" -> [B].
				Hashtable tmp=new Hashtable();

				for(int i=0;i<nodesVector.size();i++)
				{
					// This local parentid hides the field of the same name.
					String parentid=((NodeItem)nodesVector.get(i)).parentid;
					if(tmp.containsKey(parentid))
					{
						Vector v=(Vector)tmp.get(parentid);
						v.add(nodesVector.get(i));
						tmp.put(parentid,v);
					}	
					else
					{
						Vector v= new Vector();
						v.add(nodesVector.get(i));
						tmp.put(parentid,v);
					}	
				}	

				// With a model already present and no TOP_NODE in this update, each group is added
				// to the existing model under its parent id.
				if(treemodel!=null && "".equals(topnodeid))
				{
					for(int i=0;i<tmp.size();i++)
					{
						Enumeration keys=tmp.keys();
						while(keys.hasMoreElements())
						{
							Object key=keys.nextElement();
							treemodel.setDataValues((Vector)tmp.get(key),key.toString());
						}	
					}	
				}
				else
				{
					// Names leave out the number column at key 0 and are read from keys 1 to n.
					// For example keys {0,1,2,3} give three names from keys 1, 2 and 3; keys {1,2}
					// give two names from keys 1 and 2.
					String columnNames[]= new String[columnsHash.containsKey(new Integer(0))?columnsHash.size()-1:columnsHash.size()];

					for(int i=0;i<columnNames.length;i++) 
						columnNames[i]=((TreeTableColumnItem)columnsHash.get(new Integer(i+1))).columncaption;	

					// The expansion listener is detached while the new model is built and
					// installed and attached again afterwards.
					if(treeWillExpandListener!=null && treetable.getTree()!=null)
						treetable.getTree().removeTreeWillExpandListener(treeWillExpandListener);

					treemodel= new DataModel(topNodeItem);	
					treemodel.setColumnNames(columnNames);

					// The top node's children are loaded first; the loop below skips that key so
					// they are not added twice.
					treemodel.setDataValues((Vector)tmp.get(topnodeid),topnodeid);

					for(int i=0;i<tmp.size();i++)
					{
						Enumeration keys=tmp.keys();
						while(keys.hasMoreElements())
						{
							String key=keys.nextElement().toString();

							if(key.equals(topnodeid))
								continue;
							treemodel.setDataValues((Vector)tmp.get(key),key);
						}	
					}	

					treetable.setTreeTableModel(treemodel);	

					if(treeWillExpandListener!=null)
						treetable.getTree().addTreeWillExpandListener(treeWillExpandListener);

					// Cleared so that the next update without a TOP_NODE adds to this model rather
					// than replacing it.
					topnodeid="";
				}	

				// Nodes marked expanded="yes" are opened with the listener detached, so loading
				// data neither logs expand events nor throws onExpand.
				if(treeWillExpandListener!=null)
					treetable.getTree().removeTreeWillExpandListener(treeWillExpandListener);
					
				for(int i=0;i<nodesVector.size();i++)
				{
					NodeItem no_it=(NodeItem)nodesVector.get(i);
					
					String exp=no_it.expanded;
					if("yes".equals(exp))
					{
						treetable.getTree().expandPath(treemodel.getTreePath(no_it));
					}	
				}	
				
				if(treeWillExpandListener!=null)
					treetable.getTree().addTreeWillExpandListener(treeWillExpandListener);

				// Renders every column except the tree column. The row of the tree's selected node
				// gets the selected-row style and other rows use their own cell style. Because one
				// renderer is reused for all cells, an align value other than left, middle or
				// right keeps the alignment of the previously rendered cell. An Icon value is
				// shown without text.
				DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer()
				{
					public void setValue(Object value)
					{
					    if(value instanceof NodeCellItem)
					    {
					    	NodeCellItem item=(NodeCellItem)value;
					    	
					    	String selected="";
							Object obj=treetable.getTree().getLastSelectedPathComponent();
							
							if(obj!=null)
								selected = ((NodeItem)obj).nodeid;

							// Highlighting compares node ids, so it follows the tree's selected
							// node rather than the table's row selection.
							if(item.nodeitem.nodeid.equals(selected))
							{
								setBackground(selectedrowcolor);
								setForeground(selectedrowfont_color);
								setFont(selectedrowfont);
							}	
							else
					        {
							    setBackground(item.bodycolor);
							    setForeground(item.bodyfont_color);
							    setFont(item.bodyfont);
					        }	
							
							if("left".equals(item.align))
								setHorizontalAlignment(JLabel.LEFT);
							else if("middle".equals(item.align))
								setHorizontalAlignment(JLabel.CENTER);
							else if("right".equals(item.align))
								setHorizontalAlignment(JLabel.RIGHT);

					    	if (item.cellvalue instanceof Icon)
					    	{
								setIcon((ImageIcon)item.cellvalue );
					        	setText("");
					    	}
					    	else
					    	{
					        	setIcon(null);
					        	setText(item.cellvalue.toString());
					    	}
					    }
					}
				};
				
				// The tree column's width comes from the column at key 1.
				treetable.getColumnModel().getColumn(0).setPreferredWidth(getInt(((TreeTableColumnItem)columnsHash.get(new Integer(1))).columnwidth));

				// Draws the first cell of each node in the tree column, with the same
				// selected-node rule as the table renderer. Its width is the larger of column 0's
				// preferred and actual width plus 100, at a height of 20: for example preferred
				// 100 and actual 150 give 250 by 20.
				ColorTreeCellRenderer colorTreeRenderer = new ColorTreeCellRenderer()
				{
					public void setValue(Object value)
					{
					    if(value instanceof NodeItem)
					    {
							NodeCellItem item[]=((NodeItem)value).nodeCellItems;
							
							String selected="";
							Object obj=treetable.getTree().getLastSelectedPathComponent();
							
							if(obj!=null)
								selected = ((NodeItem)obj).nodeid;
							
							if(item[0].nodeitem.nodeid.equals(selected))
							{
								setSelectedBackground(selectedrowcolor);
								setSelectedForeground(selectedrowfont_color);
								setFont(selectedrowfont);
							}	
							else
					        {
							    setBackground(item[0].bodycolor);
							    setForeground(item[0].bodyfont_color);
							    setFont(item[0].bodyfont);
					        }	
							
						    if(item[0].cellvalue instanceof Icon)
							{
								setIcon((ImageIcon)item[0].cellvalue );
							    setText("");
							}
							else
					  	    {
					  	        setIcon(null);
							    setText(item[0].cellvalue.toString());
							}
						    
						    int w1=treetable.getColumnModel().getColumn(0).getPreferredWidth();
							int w2=treetable.getColumnModel().getColumn(0).getWidth();
							
							if(w1< w2)
								w1=w2;
							
						    setPreferredSize (new Dimension (w1+100,20));
						    setSize(new Dimension (w1+100,20));
					    }	
					}
				};
				
				treetable.getTree().setCellRenderer(colorTreeRenderer);
				JTableHeader header=treetable.getTableHeader();
				JLabel renderer = new JLabel();

				// Font and colors are set on the whole header and alignment on its shared default
				// renderer, so the last column that has an item decides both. Any alignment other
				// than left or right, including "middle", centers. If the default renderer is not
				// a JLabel the failure is logged and the alignment goes to an unattached label.
				for(int j=0;j<treemodel.getColumnCount();j++) 
				{
					try
					{
						renderer = (JLabel) header.getTable().getTableHeader().getDefaultRenderer();
					}
					catch(Exception e)
					{
						topFrame.getXmlPlugin().log("TreeTableObject", "processValues", -20143, "Could not initialize HeaderRenderer");
					}	

	   				TreeTableColumnItem item=(TreeTableColumnItem)columnsHash.get(new Integer(j+1));
	   				
	   				if(item!=null)
	   				{
	   		  			header.setFont(item.headerfont);
	   		  			header.setBackground(item.headercolor);
	   		  			header.setForeground(item.headerfont_color);
						
						if("left".equals(item.headeralign))
							renderer.setHorizontalAlignment(JLabel.LEFT);
						else if("right".equals(item.headeralign))
							renderer.setHorizontalAlignment(JLabel.RIGHT);
						else
							renderer.setHorizontalAlignment(JLabel.CENTER);
					}	
				}	

				TableColumn tablecolumn=null;

				// Model columns 1 onward get the shared cell renderer and the width of the column
				// at key i+1. For example with keys {1,2,3} the loop runs for i = 1 and 2 and uses
				// keys 2 and 3; column 0 is the tree column set above.
				for(int i=1; i<(columnsHash.containsKey(new Integer(0))?columnsHash.size()-1:columnsHash.size()); i++)
				{
				    tablecolumn=treetable.getColumnModel().getColumn(i);
				    tablecolumn.setCellRenderer(cellRenderer);
				    tablecolumn.setPreferredWidth(getInt(((TreeTableColumnItem)columnsHash.get(new Integer(i+1))).columnwidth));
				}	
				
				// The height set here includes any rise caused by tall images; the columns are
				// then resized to fit and the look and feel is applied again.
				treetable.getTree().setRowHeight(getInt(rowheight));				
				treetable.sizeColumnsToFit(-1);
				treetable.updateUI();
			}
		}	
	}
	
	/**
	 * Builds one NodeCellItem per CELL and stores it at index minus one, so index 1 fills slot 0,
	 * which is the tree column. Explicit CELL_FONT and CELL_BACKGROUND win. Otherwise a leaf takes
	 * the column's body style 1 or 2 depending on cellflag, and a branch takes the control's own
	 * font and colors. A node marked selected gets the selected-row style in any case, and
	 * alignment always comes from the column.
	 */
	public void processCells(NodeList rowNodes,NodeCellItem nodeCellItems[])
	{
		for(int k=0;k<rowNodes.getLength();k++)
        {
            Node rowChildNode = rowNodes.item(k);
			
			if(rowChildNode.getNodeType()==Node.ELEMENT_NODE)
			{
				if ("CELLS".equals(((Element)rowChildNode).getNodeName()))
				{
					NodeList cellsNodes = rowChildNode.getChildNodes();
					
				    for(int l=0;l<cellsNodes.getLength();l++)
				    {
				        Node cellsChildNode = cellsNodes.item(l);
				        
						if(cellsChildNode.getNodeType()==Node.ELEMENT_NODE)
						{
							if ("CELL".equals(((Element)cellsChildNode).getNodeName()))
							{
								
								Font cell_bodyfont=null;
								Color cell_bodyfont_color=null;
								Color cell_bodycolor=null;
								
								String cellindex =((Element)cellsChildNode).getAttribute("index");
								Object cellvalue = ((Element)cellsChildNode).getAttribute("value");
								String celltype = ((Element)cellsChildNode).getAttribute("type");
								
								// A non-empty type routes the value through processImage, which
								// may return an icon or an empty string.
								if (!"".equals(celltype))
							    {
							        cellvalue=processImage(cellvalue, celltype);
							    }
								
								NodeList cellChildNodes = cellsChildNode.getChildNodes();
								
							    for(int m=0;m<cellChildNodes.getLength();m++)
							    {
							        Node cellChildNode = cellChildNodes.item(m);
									if(cellChildNode.getNodeType()==Node.ELEMENT_NODE)
									{
										if ("CELL_FONT".equals(((Element)cellChildNode).getNodeName()))
										{
											String font_type = ((Element)cellChildNode).getAttribute("type");
											String style=((Element)cellChildNode).getAttribute("style");
											int font_size = getInt(((Element)cellChildNode).getAttribute("size"));
											
											StyleSheet stylesheet= null;
											int font_style=0;
											if("bold".equals(style))
												font_style=Font.BOLD;
											else if("italic".equals(style))
												font_style=Font.ITALIC;
											else if("normal".equals(style))
												font_style=Font.PLAIN;
											cell_bodyfont=new Font(font_type,font_style,font_size);
											stylesheet=new StyleSheet();
											cell_bodyfont_color=stylesheet.stringToColor("#"+((Element)cellChildNode).getAttribute("color")); 
										}
										else if("CELL_BACKGROUND".equals(((Element)cellChildNode).getNodeName()))
										{
											StyleSheet stylesheet=null;
											stylesheet = new StyleSheet();
											cell_bodycolor = stylesheet.stringToColor("#"+((Element)cellChildNode).getAttribute("color")); 
										}
									}	
							    }	
							    // children and selected are the fields set by processValues for
							    // the node whose cells are being read.
							    if(!"yes".equals(children))
						        {
							    	if(cellflag)
							    	{
							    		cell_bodyfont=cell_bodyfont==null?
								    			((TreeTableColumnItem)columnsHash.get(new Integer(cellindex))).bodyfont_1:cell_bodyfont;	
								    	cell_bodycolor=cell_bodycolor==null?
									    		((TreeTableColumnItem)columnsHash.get(new Integer(cellindex))).bodycolor_1:cell_bodycolor;
								    	cell_bodyfont_color=cell_bodyfont_color==null?
								    			((TreeTableColumnItem)columnsHash.get(new Integer(cellindex))).bodyfont_color_1:cell_bodyfont_color;
							    	}	
							    	else
							    	{
							    		cell_bodyfont=cell_bodyfont==null?
								    			((TreeTableColumnItem)columnsHash.get(new Integer(cellindex))).bodyfont_2:cell_bodyfont;	
								    	cell_bodycolor=cell_bodycolor==null?
									    		((TreeTableColumnItem)columnsHash.get(new Integer(cellindex))).bodycolor_2:cell_bodycolor;
								    	cell_bodyfont_color=cell_bodyfont_color==null?
								    			((TreeTableColumnItem)columnsHash.get(new Integer(cellindex))).bodyfont_color_2:cell_bodyfont_color;
							    	}	
							    }	
							    else
								{
							    	cell_bodyfont=cell_bodyfont==null?font:cell_bodyfont;
							    	cell_bodycolor=cell_bodycolor==null?color:cell_bodycolor;
							    	cell_bodyfont_color=cell_bodyfont_color==null?font_color:cell_bodyfont_color;
								}	
							    
							    if("yes".equals(selected))
						        {
									cell_bodyfont=selectedrowfont;
									cell_bodycolor=selectedrowcolor;
									cell_bodyfont_color=selectedrowfont_color;
							    }	
							    
							    // The index must lie between 1 and the number of columns in
							    // columnsHash, since it addresses both the array slot and the
							    // column entry.
							    nodeCellItems[getInt(cellindex)-1]=new NodeCellItem(cellvalue,
							    		cell_bodyfont,cell_bodyfont_color,cell_bodycolor,
												((TreeTableColumnItem)columnsHash.get(new Integer(getInt(cellindex)))).bodyalign);
							}	
				        }	
				    }
				    
				    // Alternate the body style from one row to the next
				    if(cellflag)
			    		cellflag=false;
			    	else
			    		cellflag=true;
				}	
			}
        }	
	}

	/**
	 * Empty: the tree table takes no child display objects.
	 */
	public void drawChild(Component comp, Object constr, Component tabComponent,int tabNr){}

	/**
	 * Returns the id most recently stored by a click, key or expansion, or an empty string before
	 * any selection. A node without an id stores null, which is returned as is.
	 */
	public String getValue()
	{
		if(!"".equals(selectednode))
			return selectednode;
		else
			return "";	
	}

	public void removeChild(Component comp){}
	
	/**
	 * Detaches the scroll pane and its children from the parent, removes every listener, hands the
	 * scroll pane back through returnJScrollPane and drops all tree data. columnsHash must have
	 * been built, and the object cannot be used after this because its fields are set to null.
	 */
	public void remove()
	{
		parent.removeChild(scrollpane);
		removeChildren();
		
		if(treetable.getTree()!=null)
			treetable.getTree().removeTreeWillExpandListener(treeWillExpandListener);
		
		treetable.removeMouseListener(mouseAdapter);
		treetable.removeKeyListener(keyAdapter);
		treetable.removeFocusListener(focusAdapter);
		scrollpane.getViewport().remove(treetable);
		
		returnJScrollPane(scrollpane);
		
		columnsHash.clear();
		columnsHash=null;
		nodeCellItems=null;
		nodesHash.clear();
		nodesHash=null;
		if(nodesVector!=null)
		{
			nodesVector.clear();
			nodesVector=null;
		}	
		
		selectedNodesHash.clear();
		selectedNodesHash=null;
		treetable=null;
		scrollpane=null;
		treeWillExpandListener=null;
		mouseAdapter=null;
		keyAdapter=null;
		focusAdapter=null;
		topNodeItem=null;
		treemodel=null;

	}
	
	/**
	 * Runs a full processValues; when a model exists and the update has no TOP_NODE, its nodes are
	 * added to the current tree.
	 */
	public void updateValue(Node values)
	{
		processValues(values);
	}
}
