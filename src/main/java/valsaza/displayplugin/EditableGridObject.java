/*
 * Builds a Swing table from an XML grid definition and fills it from a separate XML value
 * document. addChild reads PROPERTIES (position, size, fonts, colours and, through processColumns,
 * one EditableColumnItem per column) and EVENTS (action names), then wraps the table in a scroll
 * pane and hands it to the parent. processValues, also reached through updateValue, climbs to the
 * enclosing mask, collects ROW elements into the rows table keyed by id, and rebuilds the data
 * array, table model, column widths, editors and alternating-colour renderer. rows is created in
 * addChild and columns in processColumns, so addChild must have run, with a COLUMNS element,
 * before any value update.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EditableGridObject extends DisplayObject {
    /**
     * Created on the first addChild call and reused afterwards; processValues and getValue read
     * it, so both need addChild to have run first.
     */
    JTable table;
    /**
     * Scroll pane around the table, created in addChild and passed to the parent for layout.
     */
    JScrollPane scrollpane;

    // adding control attributes to EditableGridObject
    TableModel dataModel;
    /**
     * Editor object of the column being handled: processColumns sets it from BODY control elements
     * and stores it in each column item, and processValues overwrites it with each column's stored
     * control in turn.
     */
    Object control;
    /**
     * Each of these holds the most recent object of its kind created in a BODY section; a later
     * one replaces the reference.
     */
    ComboboxObject combobox;
    EditObject edit;
    CheckBoxObject checkbox;

    /**
     * Table background from PROPERTIES/BACKGROUND; null when that element is absent.
     */
    Color propcolor= null;
    Color propfont_color = null;
    /**
     * Header and body styles parsed per column; the _1 variants are used for even data rows and
     * the _2 variants for odd ones.
     */
    Color headerfont_color = null;
    Color headercolor = null;
    Color bodyfont_color_1 = null;
    Color bodyfont_color_2 = null;
    Color bodycolor_1 =null;
    Color bodycolor_2 = null;
    /**
     * Grid colour, applied only when neither vertikal nor horizontal equals "no".
     */
    Color gridcolor = null;

    Font font=null;
    Font headerfont = null;
    Font bodyfont_1 = null;
    Font bodyfont_2 = null;

    /**
     * Action names passed to the mask's throwAction when the matching event happens.
     */
    String onShow=null;
    String onPost=null;
    String onHide=null;
    String onSelectRow = null;
    String onSortup = null;
    String onSortdown = null;
 
    String caption=null;
    String tooltip=null;
    String border=null;
    String transparent=null;

    /**
     * The value "no" hides the vertical or horizontal grid lines respectively.
     */
    String vertikal="";
    String horizontal="";
    String line="0";
    String sortable="";
    String searchable="";
    String headeralign = "";
    String bodyalign = "";
    String shortcutkey = "";
    /**
     * Id of the ROW element being parsed; it is converted with new Integer, so it must be a
     * decimal integer.
     */
    String rowid = "0";
    /**
     * Parsed with Integer.parseInt on every processValues call; defaults to 18 when no ROWHEIGHT
     * element is given.
     */
    String rowheight = "18";
    /**
     * Reset to "100" at the start of each COLUMN, so a column without a WIDTH element gets a width
     * of 100.
     */
    String columnwidth = "100";
    String columncaption ="";

    /**
     * Stays -1 unless a TAB element sets it; passed to parent.drawChild with the table.
     */
    int taborder=-1;
    int cellcount=0;

    /**
     * One row per entry of rows: index 0 holds the Integer row id, indexes 1..n hold the cell
     * items for columns 0..n-1; the model shifts by one so the id is never displayed.
     */
    private Object[][] data;
    /**
     * Row id to Vector of CELL value strings, in document order within each row.
     */
    Hashtable rows;
    /**
     * Integer column index from 0 to column item; processValues looks items up by index, so the
     * keys must have no gaps.
     */
    Hashtable columns;
    /**
     * Cell list of the ROW currently being parsed; a fresh Vector per ROW keeps entries stored in
     * rows separate.
     */
    Vector rowVector = null;
    Vector coleditable = null;
    String cell = "";
    int v = -1;

    /**
     * Only passes parent and top frame on; the table is built later by addChild.
     */
    public EditableGridObject(DisplayObject parent,MainContainerInterface topFrame) {
        super(parent,topFrame);
    }
    /**
     * Properties and events are read before the table is configured because the settings below
     * read the fields they fill; values is only forwarded to processProperties for column
     * controls.
     */
    public void addChild(Node xmlElement,Node values) {

        if(xmlElement.getNodeType()!=Node.ELEMENT_NODE) return;

        // An existing table is kept, so a second call configures the same JTable instead of
        // replacing it.
        if(table==null)table=new JTable();

        NodeList nodes=xmlElement.getChildNodes();
        for(int i=0; i<nodes.getLength(); i++) {
            Node childNode=nodes.item(i);
            if(childNode.getNodeType()==Node.ELEMENT_NODE) {
				String name=((Element) childNode).getNodeName();
				
                // Only PROPERTIES and EVENTS children are used and other elements are ignored; a
                // repeated section overwrites the fields set by an earlier one.
                if("PROPERTIES".equals(((Element) childNode).getNodeName())) processProperties(childNode,values);
                else if("EVENTS".equals(((Element) childNode).getNodeName())) processEvents(childNode);
            }
        }
       
          scrollpane = new JScrollPane();   
          // Created empty here; processValues clears and refills it, so it cannot run before this
          // line.
          rows = new Hashtable();    
		              
          if("yes".equals(transparent))
          scrollpane.setOpaque(false); // JScrollPane        
          if("none".equals(border))
          scrollpane.setBorder(null); //JScrollPane       
          
          addMouseListenerToHeaderInTable(table);
        
          // Every click on the table body fires onSelectRow, not only one that changes the
          // selection, and only when the direct parent is a MaskObject.
          table.addMouseListener(new MouseAdapter()   
          {// JTable   
           public void mouseClicked(MouseEvent e)
           {             
            if(onSelectRow!=null && parent instanceof MaskObject)
            ((MaskObject)parent).throwAction(onSelectRow);
           }
          }
          );
            
       // The checks are chained, so at most one setting applies: with vertikal and horizontal both
       // "no", only the vertical lines are hidden.
       if("no".equals(vertikal))
       table.setShowVerticalLines(false); // JTable
       else if("no".equals(horizontal))
       table.setShowHorizontalLines(false); // JTable
       else if(gridcolor!=null)
       table.setGridColor(gridcolor); // JTable
       
       // Each value comes from PROPERTIES; an element missing from the XML leaves its field null
       // and null is passed here.
       table.setFont(font); // JTable
       table.setForeground(propfont_color); // JTable
       table.setBackground(propcolor); // JTable
       table.setToolTipText(tooltip); // ToolTip
       // width and height come from the SIZE element read in processProperties.
       table.setPreferredScrollableViewportSize(new Dimension(width,height));
       
       scrollpane = new JScrollPane(table);
       
       // The scroll pane is placed at x,y, while the table itself is passed as the component that
       // takes tab position taborder.
       parent.drawChild(scrollpane,new ResizableXYConstraints(x,y,-1,-1),table,taborder);
    }

    /**
     * Maps each event element to its action attribute; a repeated element overwrites the earlier
     * action and unknown elements are ignored.
     */
    public void processEvents(Node xmlElement) {

        if(xmlElement.getNodeType()!=Node.ELEMENT_NODE) return;

        NodeList nodes=xmlElement.getChildNodes();
        for(int i=0; i<nodes.getLength(); i++) {
            Node childNode=nodes.item(i);
            if(childNode.getNodeType()==Node.ELEMENT_NODE) {
                String name=((Element) childNode).getNodeName();

                if("ONPOST".equals(((Element) childNode).getNodeName()))
                onPost=((Element)childNode).getAttribute("action");
                else if("ONHIDE".equals(((Element) childNode).getNodeName()))
                onHide=((Element)childNode).getAttribute("action");
                else if("ONSHOW".equals(((Element) childNode).getNodeName()))
                onShow=((Element)childNode).getAttribute("action");
                else if("ONSELECTROW".equals(((Element) childNode).getNodeName()))
                 onSelectRow=((Element)childNode).getAttribute("action");
                else if("ONSORTUP".equals(((Element) childNode).getNodeName()))
                onSortup=((Element)childNode).getAttribute("action");
                else if("ONSORTDOWN".equals(((Element) childNode).getNodeName()))
                 onSortdown=((Element)childNode).getAttribute("action");
				}
        }
    }

    /**
     * Copies each known property element into fields; font and style locals are rebuilt per FONT
     * element, and COLUMNS is handed on to processColumns with the value document.
     */
    public void processProperties(Node xmlElement,Node values) {
        String font_type="";
        String style="";
        int font_size=0;
        int font_style=0;

        if(xmlElement.getNodeType()!=Node.ELEMENT_NODE) return;

        NodeList nodes=xmlElement.getChildNodes();
        for(int i=0; i<nodes.getLength(); i++) {
            Node childNode=nodes.item(i);
            if(childNode.getNodeType()==Node.ELEMENT_NODE) {
                String name=((Element) childNode).getNodeName();

                if("POSITION".equals(((Element) childNode).getNodeName())){
                	x=getInt( ((Element)childNode).getAttribute("left") );
                    y=getInt( ((Element)childNode).getAttribute("top") );
                }
                else if("SIZE".equals(((Element) childNode).getNodeName())){
                	width=getInt( ((Element)childNode).getAttribute("width") );
                    height=getInt( ((Element)childNode).getAttribute("height") );
                }
                else if("CAPTION".equals(((Element) childNode).getNodeName())){
            		caption=((Element)childNode).getAttribute("caption");
            	}
                else if("FONT".equals(((Element) childNode).getNodeName())){
                	// A style other than bold or italic leaves Font.PLAIN; for example
                	// type="Arial" style="bold" size="12" gives new Font("Arial", Font.BOLD, 12).
                	font_type=((Element)childNode).getAttribute("type");
                    style=((Element)childNode).getAttribute("style");
                    font_size=getInt(((Element)childNode).getAttribute("size"));
                    font_style=Font.PLAIN;
                    
                    if("bold".equals(style))font_style=Font.BOLD;
                    else if("italic".equals(style))font_style=Font.ITALIC;
                    else if("normal".equals(style))font_style=Font.PLAIN;
                    
                    font=new Font(font_type,font_style,font_size);
                    
                    StyleSheet stylesheet = new StyleSheet();
                    // The colour attribute is written as hex digits without '#'; the prefix makes
                    // StyleSheet.stringToColor read it as a hex colour, so color="FF0000" gives
                    // "#FF0000", which is red.
                    propfont_color=stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
                }
                else if("BACKGROUND".equals(((Element) childNode).getNodeName())){
                	StyleSheet stylesheet = new StyleSheet();
                	propcolor=stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
                }                
                else if("TOOLTIP".equals(((Element) childNode).getNodeName()))
            		tooltip=((Element)childNode).getAttribute("text");
        	    else if("TAB".equals(((Element) childNode).getNodeName()))
           		taborder=getInt(((Element)childNode).getAttribute("order"));
                else if("SHORTCUT".equals(((Element) childNode).getNodeName()))
        		shortcutkey=((Element)childNode).getAttribute("key");
                else if("BORDER".equals(((Element) childNode).getNodeName())){
            		border=((Element)childNode).getAttribute("style");
        		    line=((Element)childNode).getAttribute("linesize");
                }
                else if("TRANSPARENT".equals(((Element) childNode).getNodeName()))
        		transparent=((Element)childNode).getAttribute("status");
                else if("COLUMNS".equals(((Element) childNode).getNodeName()))
                processColumns(childNode,values);
                else if("ROWHEIGHT".equals(((Element) childNode).getNodeName()))
        		rowheight=((Element)childNode).getAttribute("height");
                else if("ROWHEIGHT".equals(((Element) childNode).getNodeName())){
                	vertikal=((Element)childNode).getAttribute("vertikal");
                	horizontal=((Element)childNode).getAttribute("horizontal");
                	
                	StyleSheet stylesheet = new StyleSheet();
                	gridcolor=stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
                }                         
            } // if
        }
    }

    /**
     * Builds the column map afresh on each call, discarding column items from an earlier call.
     */
    public void processColumns(Node xmlElement,Node values) {
    	columns = new Hashtable();
        int count = 0;
        
        // Returning here leaves columns as an empty map rather than null.
        if(xmlElement.getNodeType()!=Node.ELEMENT_NODE) return; 
 
        NodeList nodes=xmlElement.getChildNodes();
        for(int i=0; i<nodes.getLength(); i++) { 
            Node childNode=nodes.item(i);
            if(childNode.getNodeType()==Node.ELEMENT_NODE) {
				
                String tmp=((Element) childNode).getNodeName();
            	
                if("COLUMN".equals(((Element) childNode).getNodeName())){
                	
                	// After this line columnwidth always holds "100", whatever the previous column
                	// set.
                	if(columnwidth != "100") columnwidth = "100";
                	
                	// Only the width is reset per column; caption, header and body styles,
                	// alignment, sortable, searchable and control are instance fields and keep the
                	// previous column's values unless this COLUMN sets them again.
                	NodeList new_nodes=childNode.getChildNodes(); 
			        for(int h=0; h<new_nodes.getLength(); h++) { 
			            Node new_childNode=new_nodes.item(h);
			            if(new_childNode.getNodeType()==Node.ELEMENT_NODE) {
							
			                String name=((Element) new_childNode).getNodeName();
			            	if("CAPTION".equals(((Element) new_childNode).getNodeName())){
			            		columncaption=((Element)new_childNode).getAttribute("caption");
			            		}
			                else if("WIDTH".equals(((Element) new_childNode).getNodeName()))
			                columnwidth=((Element)new_childNode).getAttribute("width");
			                else if("HEADER".equals(((Element) new_childNode).getNodeName())){
			                    String font_type="";
			                    String style="";
			                    int font_size=0;
			                    int font_style=0;
			                    
			                    if(new_childNode.getNodeType()!=Node.ELEMENT_NODE) return; 
			                    
			                    NodeList header_nodes=new_childNode.getChildNodes(); 
			                    for(int k=0; k<header_nodes.getLength(); k++) { 
			                        Node header_childNode=header_nodes.item(k);
			                        if(header_childNode.getNodeType()==Node.ELEMENT_NODE) {
										
			                            String colname=((Element) header_childNode).getNodeName();
			                            // Same style mapping as in processProperties, stored as
			                            // the header font and its colour for this and following
			                            // columns.
			                            if("FONT".equals(((Element) header_childNode).getNodeName())){

			                                font_type=((Element)header_childNode).getAttribute("type");
			                            	style=((Element)header_childNode).getAttribute("style");
			                                font_size=getInt( ((Element)header_childNode).getAttribute("size") );
			                                font_style=Font.PLAIN;
			                                
			                                if("bold".equals(style))font_style=Font.BOLD;
			                                else if("italic".equals(style))font_style=Font.ITALIC;
			                                else if("normal".equals(style))font_style=Font.PLAIN;
			                                
			                               	headerfont=new Font(font_type,font_style,font_size);
			                                
			                                StyleSheet stylesheet = new StyleSheet();
			                            	headerfont_color=stylesheet.stringToColor("#"+((Element)header_childNode).getAttribute("color"));
			                            }
			                            else if("BACKGROUND".equals(((Element) header_childNode).getNodeName())){
			                            	StyleSheet stylesheet = new StyleSheet();
			                            	headercolor=stylesheet.stringToColor("#"+((Element)header_childNode).getAttribute("color"));
			                            }           
			                            else if("ALIGN".equals(((Element) header_childNode).getNodeName()))
			                            headeralign=((Element)header_childNode).getAttribute("type");
			                        }
			                    }
			                }
			                else if("BODY".equals(((Element) new_childNode).getNodeName())){
			                    String font_type="";
			                    String style="";
			                    int font_size=0;
			                    int font_style=0;
			                    
			                    if(new_childNode.getNodeType()!=Node.ELEMENT_NODE) return; 
			                    
			                    NodeList body_nodes=new_childNode.getChildNodes(); 
			                    for(int k=0; k<body_nodes.getLength(); k++) { 
			                        Node body_childNode=body_nodes.item(k);
			                        if(body_childNode.getNodeType()==Node.ELEMENT_NODE) {
										
			                            String colname=((Element) body_childNode).getNodeName();
			                            // FONT_1 and FONT_2 give the fonts for even and odd data
			                            // rows; processValues chooses between them by row index.
			                            if("FONT_1".equals(((Element) body_childNode).getNodeName())){
			                                font_type=((Element)body_childNode).getAttribute("type");
			                            	style=((Element)body_childNode).getAttribute("style");
			                                font_size=getInt(((Element)body_childNode).getAttribute("size"));
			                                font_style=Font.PLAIN;
			                                
			                                if("bold".equals(style))font_style=Font.BOLD;
			                                else if("italic".equals(style))font_style=Font.ITALIC;
			                                else if("normal".equals(style))font_style=Font.PLAIN;
			                                
			                                bodyfont_1=new Font(font_type,font_style,font_size);
			                                
			                                StyleSheet stylesheet = new StyleSheet();
			                                bodyfont_color_1=stylesheet.stringToColor("#"+((Element)body_childNode).getAttribute("color"));
			                            }
			                            else if("FONT_2".equals(((Element) body_childNode).getNodeName())){

			                                font_type=((Element)body_childNode).getAttribute("type");
			                            	style=((Element)body_childNode).getAttribute("style");
			                                font_size=getInt( ((Element)body_childNode).getAttribute("size") );
			                                font_style=Font.PLAIN;
			                                
			                                if("bold".equals(style))font_style=Font.BOLD;
			                                else if("italic".equals(style))font_style=Font.ITALIC;
			                                else if("normal".equals(style))font_style=Font.PLAIN;
			                                
			                                bodyfont_2=new Font(font_type,font_style,font_size);
			                                
			                                StyleSheet stylesheet = new StyleSheet();
			                            	bodyfont_color_2=stylesheet.stringToColor("#"+((Element)body_childNode).getAttribute("color"));
			                            }
			                            else if("BACKGROUND_1".equals(((Element) body_childNode).getNodeName())){
			                            	StyleSheet stylesheet = new StyleSheet();
			                            	bodycolor_1=stylesheet.stringToColor("#"+((Element)body_childNode).getAttribute("color"));
			                            }
			                            else if("BACKGROUND_2".equals(((Element) body_childNode).getNodeName())){
			                            	StyleSheet stylesheet = new StyleSheet();
			                            	bodycolor_2=stylesheet.stringToColor("#"+((Element)body_childNode).getAttribute("color"));
			                            }
			                            else if("ALIGN".equals(((Element) body_childNode).getNodeName()))
			                            bodyalign=((Element)body_childNode).getAttribute("type");
			                            else if("COMBOBOX".equals(((Element) body_childNode).getNodeName())) {
				                        	// The child control gets this grid as parent and
				                        	// builds itself from the element with the value
				                        	// document, is registered with the grid's parent, and
				                        	// becomes the column's control.
				                        	String instance=((Element)body_childNode).getAttribute("name");
				                        	combobox=new ComboboxObject(this,topFrame);
				                        	combobox.instanceName=instance;
				                        	combobox.addChild(body_childNode, values);
								       		parent.addDisplayObject(combobox);
								       		control = combobox;
			                            }
			                            else if("EDIT".equals(((Element) body_childNode).getNodeName())) {
				                        	String instance=((Element)body_childNode).getAttribute("name");
				                        	edit=new EditObject(this,topFrame);
				                        	edit.instanceName=instance;
				                        	edit.addChild(body_childNode, values);
								       		parent.addDisplayObject(edit);
								       		control = edit;
			                            }
			                            else if("CHECKBOX".equals(((Element) body_childNode).getNodeName())) {
				                        	String instance=((Element)body_childNode).getAttribute("name");
				                        	checkbox=new CheckBoxObject(this,topFrame);
				                        	checkbox.instanceName=instance;
				                        	checkbox.addChild(body_childNode, values);
								       		parent.addDisplayObject(checkbox);
								       		control = checkbox;
			                            }
			                            else if("IMAGE".equals(((Element) body_childNode).getNodeName())){
						        	    	String instance=((Element)body_childNode).getAttribute("name");
						        	    	ImageObject image=new ImageObject(this,topFrame);
						        	    	image.instanceName=instance;
						        	    	image.addChild(body_childNode,values);
						               		addDisplayObject(image);
						           		control = image;
			                            }
			                        }
			                    }
			                }
			                else if("SORTABLE".equals(((Element) new_childNode).getNodeName()))
			                sortable=((Element)new_childNode).getAttribute("status");
			                else if("SEARCHABLE".equals(((Element) new_childNode).getNodeName()))
			                searchable=((Element)new_childNode).getAttribute("status");
			            }
			        }
                }
             // An item is stored for every element child of COLUMNS, keyed by the count of
             // preceding element children, so keys run 0..n-1 without gaps; the third element
             // child gets key 2.
             columns.put(new Integer(count), new EditableColumnItem(columncaption,columnwidth,headerfont,headerfont_color,headercolor,headeralign,
                         bodyfont_1,bodyfont_color_1,bodyfont_2,bodyfont_color_2,bodycolor_1,bodycolor_2,bodyalign,sortable,searchable,control));
             count++;
            }
        }
    }

    /**
     * Fills the table from the value document, then rebuilds data, model, widths, editors and
     * renderer on every call.
     */
    public void processValues(Node values) {
        // Climbs parents until a MaskObject or MaskControlObject is found; without such an
        // ancestor tempparent becomes null and the loop throws.
        DisplayObject tempparent=parent;
        while(!((tempparent instanceof MaskObject) || (tempparent instanceof MaskControlObject))) tempparent=tempparent.parent;
        
        // Finds the VALUE node through getNode using the enclosing mask's instance name and this
        // grid's instanceName.
        Node valueNode=getNode(values,"VALUE","mask_instance",tempparent.instanceName,"control",instanceName);
        
        // When no matching VALUE exists, rows keeps its previous content and the table below is
        // rebuilt from it.
        if(valueNode!=null){
       	
        // A non-element node returns before the rebuild, leaving the table as it was.
        if(valueNode.getNodeType()!=Node.ELEMENT_NODE) return;
        
        
        // rows is emptied only once a VALUE node is found, so new ROWS replace earlier rows
        // instead of adding to them.
        rows.clear();    
         
        NodeList nodes=valueNode.getChildNodes();
        for(int i=0; i<nodes.getLength(); i++) { 
            Node childNode=nodes.item(i);
            if(childNode.getNodeType()==Node.ELEMENT_NODE) {
				
                String name=((Element) childNode).getNodeName();
                
                if("VISIBLE_STATUS".equals(((Element) childNode).getNodeName())){
                	String status=((Element)childNode).getAttribute("status");
                	
                	// "disabled" disables without hiding, "hidden" hides without disabling, and
                	// "enabled" restores both; firing an action casts parent to MaskObject, so the
                	// parent must be one whenever onHide or onShow is set.
                	if("disabled".equals(status)){
                		table.setEnabled(false);
                		if(onHide!=null)
                		((MaskObject)parent).throwAction(onHide);
                		}
                	else if("enabled".equals(status)){
                		table.setVisible(true);
                		table.setEnabled(true);
                		if(onShow!=null)
                		((MaskObject)parent).throwAction(onShow);
                		}
                	else if("hidden".equals(status)){
                		table.setVisible(false);
                		if(onHide!=null)
                		((MaskObject)parent).throwAction(onHide);
                		}
                }
                else if("ROWS".equals(((Element) childNode).getNodeName())){

                    NodeList new_nodes=childNode.getChildNodes();
                    
                    for(int j=0; j<new_nodes.getLength(); j++) { 
    		            Node new_childNode=new_nodes.item(j);
    		            if(new_childNode.getNodeType()==Node.ELEMENT_NODE) {
    						
    		                String row_name=((Element) new_childNode).getNodeName();
    		            	if("ROW".equals(((Element) new_childNode).getNodeName())){ 

    			        	// A fresh Vector per ROW, so rows does not share one list between ids.
    			        	rowVector = new Vector();
			        		
    		            	rowid=((Element)new_childNode).getAttribute("id");
    		            	
    		            	NodeList new_new_nodes=new_childNode.getChildNodes();
    					    for(int k=0; k<new_new_nodes.getLength(); k++) { 
    		    	            Node new_new_childNode=new_new_nodes.item(k);
    		    	            if(new_new_childNode.getNodeType()==Node.ELEMENT_NODE) {
    								
    		    	                String new_new_name=((Element) new_new_childNode).getNodeName();
    		    	            	// Only CELLS children are read; each CELL value is appended in
    		    	            	// document order and other elements are ignored.
    		    	            	if("CELLS".equals(((Element) new_new_childNode).getNodeName())){
    		    	            		
    		    	            		NodeList new_new_new_nodes = new_new_childNode.getChildNodes();
    		    	            		
    		    	            		for(int l=0; l<new_new_new_nodes.getLength(); l++) { 
    		                                Node new_new_new_childNode=new_new_new_nodes.item(l);
    		                                if(new_new_new_childNode.getNodeType()==Node.ELEMENT_NODE) {

    		                                    String new_new_new_name=((Element) new_new_new_childNode).getNodeName();
    		                                	if("CELL".equals(((Element) new_new_new_childNode).getNodeName())){
    		        				        		rowVector.addElement(((Element)new_new_new_childNode).getAttribute("value"));
    		        								}			        								
    		                                }
    		    	            		}
    	                		}
    		    	            }
    					    // new Integer parses the id as decimal and throws
    					    // NumberFormatException otherwise; a repeated id replaces the earlier
    					    // row, so ids 1, 2, 1 give two rows and the second "1" wins.
    					    rows.put(new Integer(rowid), rowVector);
    	            		}
    		            }
    		        }
                }
            }
        }
        }      
       } 
        
        // One extra slot per row holds the id: 3 rows and 2 columns give a 3 by 3 array.
        data = new Object[rows.size()][columns.size()+1];
        
         int i = 0;
        for (Enumeration e = rows.keys(); e.hasMoreElements();)
        {
                // Hashtable enumeration order follows neither the document nor the numeric ids, so
                // the displayed row order and the colour alternation follow this enumeration.
                Integer key = (Integer) e.nextElement();
                Vector str = (Vector) rows.get(key);

                if (str != null)
                {
                    data[i][0] = key; // row-id
                    // The row's cell count drives the loop: cell y lands in data column y and uses
                    // column item y-1; fewer cells than columns leave the rest null, and more
                    // cells than columns find no column item and throw.
                    for (int y = 1; y <= str.size(); y++)
                    {
                    	Font cellfont;
                    	Color bodycol;
                    	Color fontcol;
                    	
                        // Alternation uses the array index i, so rows 0 and 2 take the _1 styles
                        // and rows 1 and 3 the _2 styles.
                        if(i % 2 == 0) 
                        {
                        	cellfont = ((EditableColumnItem) columns.get(new Integer(y-1))).bodyfont_1;
                        	bodycol = ((EditableColumnItem) columns.get(new Integer(y-1))).bodycolor_1;
                        	fontcol = ((EditableColumnItem) columns.get(new Integer(y-1))).bodyfont_color_1;
                        }
                        else 
                        {
                        	cellfont = ((EditableColumnItem) columns.get(new Integer(y-1))).bodyfont_2;
                        	bodycol = ((EditableColumnItem) columns.get(new Integer(y-1))).bodycolor_2;
                        	fontcol = ((EditableColumnItem) columns.get(new Integer(y-1))).bodyfont_color_2;
                        }
                        
                        String align = ((EditableColumnItem) columns.get(new Integer(y-1))).bodyalign;
                        // control is overwritten here with this column's stored control, so after
                        // the loop it holds the last cell's value.
                        control = ((EditableColumnItem) columns.get(new Integer(y-1))).control;
                        
                        // With a control, the cell wraps the control object instead of the CELL
                        // string, so the string for this column is not put into data.
                        if (control != null)
                        {
                        	data[i][y] = new EditableCellItem(control,bodycol,fontcol,cellfont, align);
                        }
                        else 
                        {
                         	data[i][y] = new EditableCellItem(str.elementAt(y-1),bodycol,fontcol,cellfont, align);
                        }
                    }                  

                	// Advances once per stored row, so it ends equal to rows.size().
                	i++;
                }                
        }
        
        // Captions are read by column index, relying on the gapless keys set in processColumns.
        String columnname[] = new String[columns.size()];
        for (i = 0; i < (columns.size()); i++)
        {
                columnname[i] = ((EditableColumnItem) columns.get(new Integer(i))).columncaption;
        }

        coleditable = new Vector();
        
        // A new model is built on each call; it reads the data field and captures this call's
        // columnname array.
        dataModel = new AbstractTableModel() 
        { 
               public int getColumnCount() { 
               		return columnname.length; } 
               public int getRowCount() { 
               		return data.length;} 
               // View column c maps to data column c+1, so view column 0 shows data[row][1] and
               // the row id at index 0 stays hidden.
               public Object getValueAt(int row, int col) { 
            	   return data[row][col+1]; } 
			   public String getColumnName(int column) { 
			 		return columnname[column]; } 
     		   // The class is taken from row 0, so whenever the table asks for it there must be at
     		   // least one row with a non-null cell in that column.
     		   public Class getColumnClass(int c) { 
     		    	return getValueAt(0, c).getClass(); 
     		  } 
     		   // The first visible column is read-only and all others are editable.
     		   public boolean isCellEditable(int row, int col) {
                     if (col==0) { 
                             return false; 
                     } else { 
                      	return true;
                     } 
             } 
             // The editor's value is stored as is, replacing the EditableCellItem, so the renderer
             // falls back to default rendering for that cell afterwards.
             public void  setValueAt(Object aValue, int row, int column) {
                     data[row][column+1] = aValue; 
             } 
        };

     	// A non-numeric rowheight makes parseInt throw NumberFormatException.
     	table.setRowHeight(Integer.parseInt(rowheight));
     	// setModel recreates the table columns from the model (autoCreateColumnsFromModel is true
     	// by default), which is why widths, editors and renderers are applied only after it.
     	table.setModel(dataModel); 
     	
        // fuer alle Spalten den Renderer durchsetzen
        DefaultTableCellRenderer colorRenderer = new DefaultTableCellRenderer() {
                // getTableCellRendererComponent calls this after applying selection colours and
                // the table font, so for EditableCellItem cells the item's colours and font
                // replace those.
                public void setValue( Object value ) {
                        if( value instanceof EditableCellItem ) {
                                EditableCellItem item = ( EditableCellItem ) value;
                                setBackground( item.bodycol );
                                setForeground( item.fontcol );
                                setFont(item.cellfont);
                                setText(item.wert.toString());

                        } else {
                                super.setValue( value );
                        }
                }
        };
        
        TableColumn tablecolumn=null;
       
	    // columns.size() equals the model's column count, so view column i matches column item i
	    // here.
	    for(i=0;i<columns.size();i++) {
	    	tablecolumn=table.getColumnModel().getColumn(i); // TableColumn
	    	// The width string is parsed with Integer.parseInt; a column without WIDTH uses "100".
	    	tablecolumn.setPreferredWidth(Integer.parseInt(((EditableColumnItem) columns.get(new Integer(i))).columnwidth));
	    		   			    	
	       	control = ((EditableColumnItem) columns.get(new Integer(i))).control;
        
	       	// Each cast that does not match the control's type throws ClassCastException, which
	       	// the empty catch swallows, so only the editor for the matching type is installed and
	       	// an ImageObject installs none.
	       	if(control != null){
	    	   try {
	    	   tablecolumn.setCellEditor(new DefaultCellEditor(((ComboboxObject)control).combobox));
	    	   } catch (Exception e){}
	    	   try {
	    	   tablecolumn.setCellEditor(new DefaultCellEditor(((EditObject)control).edit));
	    	   } catch (Exception e){}
	    	   try {
	    	   tablecolumn.setCellEditor(new DefaultCellEditor(((CheckBoxObject)control).checkbox));
	    	   } catch (Exception e){}
	    	   }             
	    	   
	    	tablecolumn.setCellRenderer(colorRenderer); // mittels Renderer den Table-Cell spezifizieren
	    }	    
    }
    
    /**
     * Does nothing, so components handed to this grid by child display objects are not added to
     * any container.
     */
    public void drawChild(Component comp,Object constr,Component tabComponent,int tabNr) {}

    /**
     * Returns the row id of the selected row as a string; the view index serves as the data index
     * because no row sorter is installed.
     */
    public String getValue() {

        // getSelectedRow returns -1 when nothing is selected, which indexes outside data, so call
        // this only while a row is selected.
        int selectedRow=table.getSelectedRow();       
        return ((Integer)data[selectedRow][0]).toString();
    }

    public void removeChild(Component comp) {}

    public void remove() {
       // Asks the parent to remove the table component.
       parent.removeChild(table);
    }

    /**
     * Same as processValues: re-reads the value document and rebuilds the table.
     */
    public void updateValue(Node values) {
        processValues(values);
    }

    public void resize(double xFactor,double yFactor) {}
    
    /**
     * Listens for clicks on the table header and resolves which model column was hit.
     */
    public void addMouseListenerToHeaderInTable(JTable table) {
        final JTable tableView = table;
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                    TableColumnModel columnModel = tableView.getColumnModel();
                    // getColumnIndexAtX gives -1 when the click lies right of the last column,
                    // which the check below filters out.
                    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                    int column = tableView.convertColumnIndexToModel(viewColumn);
                    // A single click on a column only prints a line to standard output; the rows
                    // are not reordered.
                    if(e.getClickCount() == 1 && column != -1) {
                            System.out.println("Sorting ..."); 
                    }
            }
        };
        
        JTableHeader th = tableView.getTableHeader();
        th.addMouseListener(listMouseListener);        
    }
}
