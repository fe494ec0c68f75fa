/*
 * Builds and drives an editable Swing table from XML. addChild reads PROPERTIES (with a COLUMNS
 * list stored as ColumnItem2 entries keyed by column index) and EVENTS (action names), creates the
 * JTable inside a scroll pane, wires mouse, key and focus listeners, and hands the scroll pane to
 * the parent. processValues, reached through updateValue, reads this control's VALUE node into the
 * rows map, builds a new model of CellItem2 cells and then replaces, appends to or patches the
 * live model, before installing renderers and a MultiEditor per column. getValue serializes either
 * the selected row or a clicked sort column, and remove tears everything down. addChild must run
 * first, because table, scrollpane, rows, columns and sort_columns are created there.
 */
package valsaza.displayplugin;

import AppServer.basic.GridComboBoxObject;
import AppServer.basic.GridComboBoxObjectItem;
import AppServer.basic.GridTextFieldObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.html.StyleSheet;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.basic.BasicObject;

public class GridObject2 extends DisplayObject
{

    /**
     * Chosen per VALUE node from its updateModus attribute. "append", "updateRows" and
     * "updateCells" map to the first three constants. Any other text, including a missing
     * attribute (an empty string in DOM), selects REPLACE.
     */
    private enum UpdateModus {
    	APPEND,
    	UPDATEROWS,
    	UPDATECELLS,
    	REPLACE
    }

	/**
	 * Table model that only passes reads and writes through to DefaultTableModel; createDataModel
	 * subclasses it further to fix the column count, names, classes and editability.
	 */
	class MyTableModel extends DefaultTableModel {
		public MyTableModel(int rows, int columns) {
			super(rows, columns);
		}

		@Override
		public Object getValueAt(int row, int col) {
			
			return super.getValueAt(row, col);
		}

		@Override
		public void setValueAt(Object aValue, int row, int column) {
			super.setValueAt(aValue, row, column);
		}
		
		
	}

	JTable table;

    JScrollPane scrollpane;

    /**
     * The model currently shown by table. processValues replaces it only in REPLACE mode and
     * otherwise patches it in place.
     */
    DefaultTableModel dataModel;

    MouseListener mouseListener;

    KeyListener keyAdapter;

    FocusAdapter focusAdapter;

    CellEditorListener cellEditorListener;

    protected JScrollPane getScrollpane() {
		return scrollpane;
	}

	/**
     * ------------------------------------------------------------------------
     * Farben Variablen
     *
     */

    Color color = null;

    Color font_color = null;

    /**
     * Starts as the look-and-feel selection background. SELECTED_ROWBACKGROUND replaces it unless
     * the colour given is FFFFFF. The renderer and the editors use it for selected cells.
     */
    Color selectedrowcolor = UIManager.getColor( "Table.selectionBackground" );

    Color selectedcolumncolor = null;

    Color selectedrowfont_color = null;

    Color selectedcolumnfont_color = null;

    Color headerfont_color = null;

    Color headercolor = null;

    Color bodyfont_color_1 = null;

    Color bodyfont_color_2 = null;

    Color bodycolor_1 = null;

    Color bodycolor_2 = null;

    Color gridcolor = null;

    /**
     * ------------------------------------------------------------------------
     * Schriftarten Variablen
     *
     */
    Font font = null;

    Font selectedrowfont = null;

    Font selectedcolumnfont = null;

    Font headerfont = null;

    Font bodyfont_1 = null;

    Font bodyfont_2 = null;

    /**
     * ------------------------------------------------------------------------
     * XML Attribute Variablen
     *
     */


    String onShow = null;

    String onPost = null;

    String onHide = null;

    /**
     * Action names set by processEvents from the action attribute of matching event elements. An
     * element present without that attribute yields an empty string, not null, so the null checks
     * before throwAction still pass.
     */
    String onSelectRow = null;

    String onSort = null;
    
    String onChange = null;
    
    String onDoubleClick = null;

    String tooltip = null;

    String border = null;

    String transparent = null;

    String vertikal = "";

    String horizontal = "";

    String line = "0";

    String sortable = "";

    String searchable = "";

    String headeralign = "";

    String bodyalign = "left";

    String shortcutkey   = "";

    /**
     * Set by getRowVectorFromRowXml from the id and nr attributes of the ROW being read.
     * handleRowsNode then uses rownumber as the key into rows, so the two calls must stay in that
     * order.
     */
    String rowid = "0";

    Integer rownumber = new Integer(0);

    /**
     * Only a non-empty selected attribute overwrites this, so the last such value carries over to
     * every following column.
     */
    String preselectedcolumn = "-1";

    /**
     * Scratch values for the COLUMN element processColumns is currently parsing. They are reset at
     * the start of each COLUMN, filled from its children and copied into its ColumnItem2.
     */
    String columnindex = "0";

    String shownumbers = "";

    /**
     * Row height kept as text. processImage raises it to the tallest image loaded, and addChild
     * turns it into the table's uniform row height through getInt.
     */
    String rowheight = "18";

    String columnwidth = "";

    String columncaption = "";

    String dbfieldname = "";

    String multiselect = "no";

    String helplink = null;

    /**
     * Set by a sortable header click just before the sort action is thrown. getValue reads and
     * clears it, so a single getValue after the click returns the column name instead of the row.
     */
    boolean sortableflag = false;

    String autoscroll = "top";

    /**
     * dbfieldname of the column last clicked in the header; selectedColumnInt holds that model
     * column index plus one.
     */
    String selectedColumn = "";

    int selectedColumnInt = -1;

    /**
     * The view column taken out by removeNumberColumn, kept so it stays reachable after removal.
     */
    TableColumn numbersColumn;

    int taborder         = 0;


	int cellcount        = 0;

    /**
     * Border shown while the table lacks focus. BORDER can replace the default two-pixel light
     * grey line, and focusLost puts it back after the black focus border.
     */
    Border borderObj     = new LineBorder(Color.lightGray,2);


    UpdateModus updateModus;

    /**
     * ------------------------------------------------------------------------
     * Vector pro Zeile wo jedes Element einer Zelle entspricht
     *
     */
    Hashtable<Integer, Vector<CellValue>> rows;

    /**
     * ------------------------------------------------------------------------
     * Hashtable aller Spalten die ein ColumnItem beinhaltet mit dem anschliessend das Model
     *  erstellt wird
     *
     */
    Hashtable<Integer, ColumnItem2> columns;

    /**
     * ------------------------------------------------------------------------
     * Hashtable fuer die Ersten Buchstaben der Spalte
     *
     */
    Hashtable               characters  = new Hashtable();

    /**
     * ------------------------------------------------------------------------
     * Vorbereitungen fuer die Tablesuche mit dem Buchstaben
     *
     */
    String tempCharacter = "";

    /**
     * Type-ahead state. tempCharacter is the last key typed and counter is how often it was
     * repeated in a row; together they form the key looked up in characters, a letter followed by
     * the counter.
     */
    int counter          = 0;

    String cell          = "";

    /**
     * Keys of columns sorted ascending, computed in processProperties. processValues maps model
     * and view columns to ColumnItem2 entries through this order.
     */
    Object[] sort_columns	= new Object[0];
    
    String[] columnname	= new String[0];
    
	/**
	 * Cell type names matched against the type attribute of CELL elements and stored in
	 * CellItem2.cellType; the renderer and MultiEditor pick their component from them.
	 */
	public static String CONST_CELLTYPE_DEFAULT = "label";
	
	public static String CONST_CELLTYPE_EDIT = "edit";
	
	public static String CONST_CELLTYPE_CHECKBOX = "checkbox";

	public static String CONST_CELLTYPE_COMBOBOX = "combobox";

    /**
     * ------------------------------------------------------------------------
     * Konstructor
     *
     * @param parent DisplayObject
     * @param topFrame MainContainerInterface
     */
    public GridObject2(DisplayObject parent, MainContainerInterface topFrame)
    {
        super(parent, topFrame);
    }

    /**
     * Serializes the node to the stream through an identity Transformer with indenting on.
     * Transformation errors propagate as TransformerException.
     */
    public static void writeXml(Node n, OutputStream os) throws TransformerException {
    	TransformerFactory tf = TransformerFactory.newInstance();
    	Transformer t = tf.newTransformer();
    	t.setOutputProperty(OutputKeys.INDENT, "yes");
    	t.transform(new DOMSource(n), new StreamResult(os));
    	}
    		    
    /**
     * ------------------------------------------------------------------------
     * Implementation der abstrakten ueber methode.
     *
     * @param xmlElement Node
     */
    public void addChild(Node xmlElement, Node values)
    {
    	// Prints the control definition and the value tree to standard output as indented XML
    	// before any processing. A failure there is printed and parsing continues.
    	try {
			GridObject2.writeXml(xmlElement, System.out);
			writeXml(values, System.out);
		} catch (TransformerException e) {
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
    	
        // Ueberpruefen ob der Knoten gueltig ist
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
            return;

        // The table must exist before PROPERTIES is processed, because MULTI_SELECT sets its
        // selection mode directly.
        if (table == null)
            table = getJTable();
        /**
         * Darstellungsobjekt besteht aus Properties und Events
         */
        NodeList nodes = xmlElement.getChildNodes();

        // PROPERTIES and EVENTS are both optional and may come in any order; other child elements
        // are ignored.
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node childNode = (Node)nodes.item(i);

            // nur Element knoten akzeptieren
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if ("PROPERTIES".equals(((Element)childNode).getNodeName()))
                {
                    processProperties(childNode, values);
                }
                else if ("EVENTS".equals(((Element)childNode).getNodeName()))
                {
                    processEvents(childNode);
                }

            }
        }

        // The scroll pane and the rows map are created only after the properties pass, so
        // processProperties must not touch them.
        scrollpane = getJScrollPane();
        
        rows = new Hashtable<Integer, Vector<CellValue>>();
        
        /**
         * ------------------------------------------------------------------------
         * Mouse Listener der auf das Spalten click Sortable event reagiert
         *
         */

        addMouseListenerToHeaderInTable(table);

        /**
         * ------------------------------------------------------------------------
         * Mouse Listener fuer die Zeilenauswahl
         *
         */
        mouseListener = new MouseAdapter()
        {

            // Each release first stores the screen position on the root pane. A double click moves
            // focus on. Ctrl plus left click raises the help action named by HELP. A plain left
            // click selects and reveals the row under the pointer and, unless the cell is a
            // combobox or text-field cell, raises ONSELECTROW.
            public void mouseReleased(MouseEvent e)
            {
                Point p = new Point(e.getPoint());

                // Event points are relative to the table, so they are converted to screen
                // coordinates before being stored.
                SwingUtilities.convertPointToScreen(p,table);

                topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);

                if (e.getClickCount() == 2) {
                    // Spring in das naechst folgende Feld
                    FocusManager.getCurrentManager().focusNextComponent(table);

                }
                else if(SwingUtilities.isLeftMouseButton(e) && e.isControlDown() && helplink != null)
                {
                	if (table.isEnabled()) ((MaskObject) parent).throwHelpAction(helplink);
                }  else if(SwingUtilities.isLeftMouseButton(e)) {
                
                

		                int row = table.getSelectedRow();
		                int column = table.getSelectedColumn();
		                
		                // Collapses any multi-row selection to the single row that was clicked.
		                table.setRowSelectionInterval(row,row);

		  		        table.scrollRectToVisible(table.getCellRect(row, 1,true)); 
		  		        
		  		      // The model's column 0 holds the row id and is removed from the view unless
		  		      // row numbers are shown. View columns therefore sit one behind the model,
		  		      // and column+1 reaches the clicked cell's CellItem2.
		  		      CellItem2 ci = getCellItemFromDataModel(row, column+1, dataModel);
		  		      // Combobox and text-field cells raise ONSELECTROW from
		  		      // MultiEditor.getCellEditorValue once an edit is finished, so a click on
		  		      // them does not raise it here as well.
		  		      if (!(ci.cellDataObject instanceof GridComboBoxObject) &&
		  		    		!(ci.cellDataObject instanceof GridTextFieldObject)
		  		    		) {
			    			startEventInterceptorFunction("ONSELECTROW");
			                if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
			             		((MaskObject)parent).throwAction(onSelectRow);
			                }
		  		      }
                }
            }
        };

        /**
         * ------------------------------------------------------------------------
         * Key Listener der auf die Tastatursuche reagiert
         *
         */
        keyAdapter = new KeyAdapter()
        {
            // Consuming Enter on press stops the table's own Enter binding, which would move the
            // selection to the next row. Enter is handled in keyReleased instead.
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyChar() == KeyEvent.VK_ENTER)
                {
                    e.consume();
                }
            }

            public void keyReleased(KeyEvent e)
            {

                // With no rows held or an empty model there is nothing to search or move, so the
                // key is swallowed.
                if (rows.size() == 0)
                {
                    e.consume();

                    return;
                }
                if (table.getModel().getRowCount() == 0)
                {
                    e.consume();
                    return;
                }

                // Type-ahead loop: repeating a letter advances counter, and the lookup key is the
                // letter plus counter. If the first column holds Apple, Avocado and Banana,
                // characters has A0, A1 and B0. Pressing A selects via A0 and a second A via A1. A
                // third A finds no A2, so tempCharacter is cleared and the next pass starts again
                // at A0. A letter with no entry at counter 0 leaves the loop at once.
                String    c     	= e.getKeyChar() + "";
                String   ctemp  = "";

                c = c.toUpperCase();

                while (true)
                {
                    if (tempCharacter.equals(c))
                    {
                        counter++;
                         ctemp = c + counter;
                    }
                    else
                    {
                        tempCharacter = c;
                        counter = 0;
                         ctemp = c + counter;
                    }

                    // Space is excluded so that it falls through to the selection actions below
                    // instead of searching for texts starting with a blank.
                    if (characters.containsKey(ctemp) && KeyEvent.VK_SPACE != e.getKeyCode())
                    {
                        // The stored value is the row number getDataContent recorded for that key,
                        // kept as text.
                        int item  = getInt((String) characters.get(ctemp));

                        table.setRowSelectionInterval(item, item);

                        table.scrollRectToVisible(table.getCellRect(item, 1,true)); 

                        table.updateUI();

                        break;
                    }
                    else
                    {
                        if (counter == 0)
                        {
                            break;
                        }
                        else
                        {
                            tempCharacter = "";
                        }
                    }

                }

                // Pfeiltasten
                if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_DOWN)
                {
                    // Ctrl+Down and Ctrl+Up move the selection by one row and stop at the last and
                    // first rows; no action is raised.
                    e.consume();

                    int row = table.getSelectedRow();

                    if (row + 1 >= table.getRowCount()) return;

                    table.setRowSelectionInterval(row + 1, row + 1);

		  		    table.scrollRectToVisible(table.getCellRect(row+1, 1,true)); 

                }
                else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_UP)
                {
                    e.consume();

                    int row = table.getSelectedRow();

                    if (row < 1) return;

                    table.setRowSelectionInterval(row - 1, row - 1);

		  		    table.scrollRectToVisible(table.getCellRect(row-1, 1,true)); 

                }
                else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_SPACE)
                {
                    // Space, with or without Ctrl, confirms the current row by running the
                    // ONSELECTROW interceptor and then the onSelectRow action.
                    e.consume();

                    table.updateUI();

        			startEventInterceptorFunction("ONSELECTROW");
                    if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
                 		((MaskObject)parent).throwAction(onSelectRow);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    e.consume();

                    table.updateUI();

        			startEventInterceptorFunction("ONSELECTROW");
                    if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
                 		((MaskObject)parent).throwAction(onSelectRow);
                    }
                }
                else if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP)
                {

                    // Plain Up and Down were already handled by the table's own bindings on key
                    // press, so only onChange is raised here, for the row just reached.
                    e.consume();

                    int row = table.getSelectedRow();

                    if (onChange != null && parent instanceof MaskObject && table.isEnabled()) {
                 		((MaskObject)parent).throwAction(onChange);
                    }
                    
                    table.updateUI();
                }
                else if (e.getKeyChar() == KeyEvent.VK_ENTER)
                {
                    // Enter moves focus on and runs the interceptor. It then raises onDoubleClick
                    // when one is defined, and onSelectRow otherwise.
                    e.consume();

                    table.updateUI();

                    FocusManager.getCurrentManager().focusNextComponent(table);

                	startEventInterceptorFunction("ONSELECTROW");

                    if (onDoubleClick != null) {
                        if (parent instanceof MaskObject && table.isEnabled())
                            ((MaskObject)parent).throwAction(onDoubleClick);
                    } else
                    
                    if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
                 		((MaskObject)parent).throwAction(onSelectRow);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_LEFT)
                {
                    // Left is not consumed and only moves focus backwards. Right moves focus
                    // forwards and raises onSelectRow without running the interceptor.
                    FocusManager.getCurrentManager().focusPreviousComponent(table);
                } else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
                {
                    e.consume();

                    table.updateUI();

                    FocusManager.getCurrentManager().focusNextComponent(table);
                    if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
                 		((MaskObject)parent).throwAction(onSelectRow);
                    }
                }

            }
        };

        /**
         * ------------------------------------------------------------------------
         * Focus listener
         *
         */
        focusAdapter = new FocusAdapter()
        {
            // The black focus border is shown only for an enabled, visible table; otherwise the
            // normal border stays.
            public void focusGained(FocusEvent e)
            {
                if (table.isEnabled() && table.isVisible()) scrollpane.setBorder(BorderFactory.createLineBorder(Color.black, 2));
            }

            public void focusLost(FocusEvent e)
            {
            	scrollpane.setBorder(borderObj);
            }
        };
 
        // The listeners are kept in fields so that remove can detach exactly these instances.
        table.addMouseListener(mouseListener);
        table.addKeyListener(keyAdapter);
        table.addFocusListener(focusAdapter);

        // Parameter fuer Tabellen Aussehen
        if ("no".equals(vertikal))
        {
            // In LINES, "no" hides lines in that direction, and when both directions are "no" the
            // whole grid is switched off.
            table.setShowVerticalLines(false);
        }

        if ("no".equals(horizontal))
        {
            table.setShowHorizontalLines(false);
        }

        if ("no".equals(vertikal) && "no".equals(horizontal))
        {
            table.setShowGrid(false);
        }

        if (gridcolor != null)
        {
            table.setGridColor(gridcolor);
        }

        // When FONT or BACKGROUND was missing these receive null, and Swing then falls back to the
        // inherited or look-and-feel values.
        table.setFont(font);

        table.setForeground(font_color);

        table.setBackground(color);

        table.setToolTipText(tooltip);

        table.sizeColumnsToFit(-1);

        // rowheight defaults to "18". The renderer may still override the height of single rows.
        table.setRowHeight(getInt(rowheight));
        table.setAutoscrolls(true);
        
        table.setRowSelectionAllowed(true);
        
        // The SIZE values set both the viewport size and the scroll pane's preferred size.
        table.setPreferredScrollableViewportSize(new Dimension (width,height));

        scrollpane.setBorder(borderObj);

        scrollpane.setPreferredSize(new Dimension(width, height));
        
        scrollpane.getViewport().setBackground(color);

        scrollpane.getViewport().setView(table);
        
        // Places the scroll pane at the POSITION and SIZE values and passes the table as the
        // component that takes focus at position taborder.
        this.parent.drawChild(
        		scrollpane, 
        		new ResizableXYConstraints
        					(
			        			this.x	, 
								this.y	, 
								this.width, 
								this.height
				            ), 
				            table, 
				            this.taborder);
    }

    /**
     * Reads the raw data vector instead of getValueAt and casts to CellItem2, so it suits columns
     * 1 and up only, since column 0 holds the row id.
     */
    private CellItem2 getCellItemFromDataModel(int row, int column, DefaultTableModel processValuesTableModel) {
    	
        return (CellItem2) ((Vector) processValuesTableModel.getDataVector().elementAt(row)).elementAt(column);
      
    }
    /**
     * ------------------------------------------------------------------------
     * Events unterroutine
     *
     * @param xmlElement Node
     */
    public void processEvents(Node xmlElement)
    {
        // Ueberpruefen ob der Knoten gueltig ist
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
            return;

        // Each known event element stores its action attribute in the matching field. Unknown
        // elements are ignored, and a repeated element overwrites the earlier one.
        NodeList nodes = xmlElement.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node childNode = (Node)nodes.item(i);

            // nur Element knoten akzeptieren
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if ("ONPOST".equals(((Element)childNode).getNodeName()))
                {
        			onPost                    = ((Element)childNode).getAttribute("action");
                }
                else if ("ONHIDE".equals(((Element)childNode).getNodeName()))
                {
        			onHide                    = ((Element)childNode).getAttribute("action");
                }
                else if ("ONSHOW".equals(((Element)childNode).getNodeName()))
                {
        			onShow                    = ((Element)childNode).getAttribute("action");
                }
                else if ("ONSELECTROW".equals(((Element)childNode).getNodeName()))
                {
        			onSelectRow               = ((Element)childNode).getAttribute("action");
                }
                else if ("ONCHANGE".equals(((Element)childNode).getNodeName()))
                {
                	onChange               = ((Element)childNode).getAttribute("action");
                }
                else if ("ONDOUBLECLICK".equals(((Element)childNode).getNodeName()))
                {
                	onDoubleClick               = ((Element)childNode).getAttribute("action");
                }
            }
        }
    }

    /**
     * ------------------------------------------------------------------------
     * Properties unter Routine fuer das Darstellungsobjekt
     *
     * @param xmlElement Node
     */
    public void processProperties(Node xmlElement, Node values)
    {
        // Ueberpruefen ob der Knoten gueltig ist
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
            return;

        // Reads the PROPERTIES children into fields and hands COLUMNS to processColumns together
        // with the value tree. The sorted keys and header captions derived after the loop read
        // columns unconditionally, so a COLUMNS element is required.
        NodeList nodes = xmlElement.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node childNode = (Node)nodes.item(i);

            // nur Element knoten akzeptieren
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if ("POSITION".equals(((Element)childNode).getNodeName()))
                {
                	this.x                     = getInt(((Element)childNode).getAttribute("left"));
                	this.y                     = getInt(((Element)childNode).getAttribute("top"));
                }
                else if ("AUTOSCROLL".equals(((Element)childNode).getNodeName()))
                {
        			autoscroll              = ((Element)childNode).getAttribute("position");
                }
                else if ("SIZE".equals(((Element)childNode).getNodeName()))
                {
                	this.width                 = getInt(((Element)childNode).getAttribute("width"));
                	this.height                = getInt(((Element)childNode).getAttribute("height"));
                }
                else if ("CAPTION".equals(((Element)childNode).getNodeName()))
                {
        			// Captions and tooltips are passed through parseForTurkish before they are
        			// stored.
        			caption                 = parseForTurkish(((Element)childNode).getAttribute("caption"));
                }
                else if ("FONT".equals(((Element)childNode).getNodeName()))
                {
                    String   font_type   = ((Element)childNode).getAttribute("type");
                    String   style       = ((Element)childNode).getAttribute("style");
                    int      font_size   = getInt(((Element)childNode).getAttribute("size"));
                    // Any style other than bold, italic or normal leaves 0, which is the value of
                    // Font.PLAIN.
                    int      font_style  = 0;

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
                    this.font = new Font(font_type, font_style, font_size);
                    StyleSheet stylesheet = new StyleSheet();
                    // Colours arrive as hex strings without a leading #; adding it lets
                    // StyleSheet.stringToColor read them as hex.
                    this.font_color = stylesheet.stringToColor("#" + ((Element)childNode).getAttribute("color"));
                }
                else if ("BACKGROUND".equals(((Element)childNode).getNodeName()))
                {
                    StyleSheet stylesheet = new StyleSheet();
                    this.color = stylesheet.stringToColor("#" + ((Element)childNode).getAttribute("color"));

                }
                else if ("TOOLTIP".equals(((Element)childNode).getNodeName()))
                {
        			tooltip                    = parseForTurkish(((Element)childNode).getAttribute("text"));
                }
                else if ("TAB".equals(((Element)childNode).getNodeName()))
                {
                	this.taborder                       = getInt(((Element)childNode).getAttribute("order"));
                }
                else if ("SHORTCUT".equals(((Element)childNode).getNodeName()))
                {
        			shortcutkey                    = ((Element)childNode).getAttribute("key");
                }
                else if ("BORDER".equals(((Element)childNode).getNodeName()))
                {
                    // none, special_etched, half_etched and icon select their own border class;
                    // any other style keeps the default line border.
                    border = ((Element)childNode).getAttribute("style");
                    line = ((Element)childNode).getAttribute("linesize");
                    
                    if ("none".equals(border))
                    {
                        this.borderObj = new EmptyBorder(0,0,0,0);
                    }
                else if ("special_etched".equals(border)) 
                {
                    	this.borderObj = new SpecialEtchedBorder();	
                }
                else if ("half_etched".equals(border)) 
                {
                    this.borderObj = new HalfEtchedBorder();	
                }
                else if ("icon".equals(border)) 
                {
                        this.borderObj = new IconBorder();
                }                    
                  
                }
                else if ("TRANSPARENT".equals(((Element)childNode).getNodeName()))
                {
                	transparent                     = ((Element)childNode).getAttribute("status");
                }
                else if ("HELP".equals(((Element)childNode).getNodeName()))
                {
                	helplink                       = ((Element)childNode).getAttribute("name");
                }
                else if ("COLUMNS".equals(((Element)childNode).getNodeName()))
                {
                    processColumns(childNode, values);
                }
                else if ("ROWHEIGHT".equals(((Element)childNode).getNodeName()))
                {
        			rowheight             = ((Element)childNode).getAttribute("height");
                }
                else if ("LINES".equals(((Element)childNode).getNodeName()))
                {
        			vertikal             = ((Element)childNode).getAttribute("vertical");
        			horizontal           = ((Element)childNode).getAttribute("horizontal");

                    StyleSheet stylesheet = new StyleSheet();
                    gridcolor = stylesheet.stringToColor("#" + ((Element)childNode).getAttribute("color"));
                }
                else if ("SHOWNUMBER".equals(((Element)childNode).getNodeName()))
                {
        			shownumbers             = ((Element)childNode).getAttribute("status");
                }
                else if ("SELECTED_ROWFONT".equals(((Element)childNode).getNodeName()))
                {
                    String   font_type   = ((Element)childNode).getAttribute("type");
                    String   style       = ((Element)childNode).getAttribute("style");
                    int      font_size   = getInt(((Element)childNode).getAttribute("size"));
                    int      font_style  = 0;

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

                    selectedrowfont = new Font(font_type, font_style, font_size);
                    
                    selectedrowfont_color = convertStringToColor(((Element)childNode).getAttribute("color"));
                   
                }
                else if ("SELECTED_ROWBACKGROUND".equals(((Element)childNode).getNodeName()))
                {
                    // FFFFFF is skipped, so a white value keeps the look-and-feel selection
                    // colour.
                    String color = ((Element)childNode).getAttribute("color");
                    if (!"FFFFFF".equals(color)) selectedrowcolor = convertStringToColor(color);
                }
                else if ("SELECTED_COLUMNFONT".equals(((Element)childNode).getNodeName()))
                {
                    String   font_type   = ((Element)childNode).getAttribute("type");
                    String   style       = ((Element)childNode).getAttribute("style");
                    int      font_size   = getInt(((Element)childNode).getAttribute("size"));
                    int      font_style  = 0;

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
                    selectedcolumnfont        = new Font(font_type, font_style, font_size);
                    StyleSheet stylesheet     = new StyleSheet();
                    selectedcolumnfont_color  = stylesheet.stringToColor("#" + ((Element)childNode).getAttribute("color"));
                }
                else if ("SELECTED_COLUMNBACKGROUND".equals(((Element)childNode).getNodeName()))
                {
                    StyleSheet stylesheet = new StyleSheet();
                    selectedcolumncolor = stylesheet.stringToColor("#" + ((Element)childNode).getAttribute("color"));
                }
                else if ("MULTI_SELECT".equals(((Element)childNode).getNodeName()))
                {
                    // A status of "yes" allows several selected ranges; anything else allows one
                    // row.
                    table.setRowSelectionAllowed(true);
                    if ("yes".equals(((Element)childNode).getAttribute("status")))
                    {
                        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                    }
                    else
                    {
                        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    }
                }
            }
        }

        // Spaltennamen Uebergeben
        // sortieren der index attribute durch die methode
        sort_columns = new Object[columns.size()];

        // Hashtable keys come back in no fixed order, so they are copied and sorted. Keys 0, 3 and
        // 1 give [0, 1, 3], which puts the number column's key 0 first whenever the other indexes
        // are positive.
        int cn=0;

        for( Enumeration e = columns.keys(); e.hasMoreElements(); )
        {
        	sort_columns[cn] = e.nextElement();
        	cn++;
        }

        // sortieren der column index
        Arrays.sort(sort_columns);

        columnname = new String[columns.size()];

        String headerStatus="no";

        // Erstellen des Arrays das anschliessend eingefuegt wird
        for (int i =0;i < columns.size();i++)
        {
        	columnname[i] = ((ColumnItem2)columns.get(sort_columns[i])).columncaption;

            if (" ".equals(columnname[i])) {
            	headerStatus          = "yes";
            } else
            {
            	headerStatus          = "no";
            }
        }

		// The header has one shared default renderer, a JLabel, so each pass overwrites the header
		// font, colours, text and alignment, and the column last in sort order decides what
		// remains. If the cast fails, the failure is logged and the pass writes to a detached
		// JLabel.
		JTableHeader header = table.getTableHeader();

        JLabel renderer = new JLabel();

        for (int j = 0; j < columns.size(); j++)
        {	
            try
            {
                renderer = (JLabel)header.getTable().getTableHeader().getDefaultRenderer();
            }
            catch (Exception e)
            {
    			topFrame.getXmlPlugin().log("GridObject", "processProperties", -20143, "Could not initialize HeaderRenderer");
            }

            ColumnItem2 item = (ColumnItem2)columns.get(sort_columns[j]);

            if (item != null)
            {
                header.setFont(item.headerfont);
                header.setBackground(item.headercolor);
                header.setForeground(item.headerfont_color);
                renderer.setText(item.columncaption);

                if ("middle".equals(item.headeralign))
                {
                	renderer.setHorizontalAlignment(JLabel.CENTER);
                }
                else if ("right".equals(item.headeralign))
                {
                	renderer.setHorizontalAlignment(JLabel.RIGHT);
                }
                else
                {
                	renderer.setHorizontalAlignment(JLabel.LEFT);
                }

            }
        }

        // Header ist leer dann soll Header deaktiviert werden
        if ("yes".equals(headerStatus)) table.getTableHeader().setEnabled(false);
    }

	/**
	 * Prefixes # to a hex colour string and parses it with a new StyleSheet.
	 */
	private Color convertStringToColor(String color) {
		StyleSheet stylesheet = new StyleSheet();
		Color selectedrowbackground_color = stylesheet.stringToColor("#" + color);
		return 
		selectedrowbackground_color;
	}

    /**
     * ------------------------------------------------------------------------
     * Column process Routine fuer Spalten werte
     *
     *
     */
    public void processColumns(Node xmlElement, Node values)
    {
        // neue Hashtable da alles neu aufgebaut wird
        this.columns = new Hashtable<Integer, ColumnItem2>();

        boolean showflag = true;

        // Ueberpruefen ob der Knoten gueltig ist
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
            return;

        NodeList nodes = xmlElement.getChildNodes();

        // Key 0 is filled first, before any COLUMN, with an empty, 30-pixel entry built from the
        // current header settings; it describes the leading number column.
        columns.put(new Integer(0),new ColumnItem2("","-1","","30",headerfont,headerfont_color,headercolor,headeralign,headerfont,headerfont_color,headerfont,headerfont_color,headercolor,headercolor,headeralign,sortable, searchable));

        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node childNode = (Node)nodes.item(i);
            // nur Element knoten akzeptieren
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if ("COLUMN".equals(((Element)childNode).getNodeName()))
                {
		        	// Initialisierung fuer die spalten werte
			        headeralign          = "left";
			        // Defaults for each COLUMN are left alignment, a width of 100, and an empty
			        // caption, field name and flags.
			        bodyalign            = "left";
			        columnwidth       = "100";
			        columncaption     = "";
			        dbfieldname       = "";
			        sortable          = "";
			        searchable        = "";

			        // index is parsed into an Integer key when the entry is stored, so it has to
			        // be numeric.
			        columnindex  = ((Element)childNode).getAttribute("index");
			        String preselcol = ((Element)childNode).getAttribute("selected");
			        if (!"".equals(preselcol)) this.preselectedcolumn         = preselcol;
	

                    NodeList columnNodes = childNode.getChildNodes();

                    for (int j = 0; j < columnNodes.getLength(); j++)
                    {
                        Node columnChildNode = (Node)columnNodes.item(j);

                        // nur Element knoten akzeptieren
                        if (columnChildNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                        	
                            if ("CAPTION".equals(((Element)columnChildNode).getNodeName()))
                            {
			                    columncaption          = parseForTurkish(((Element)columnChildNode).getAttribute("caption"));
                            }
                            else if ("DBFIELDNAME".equals(((Element)columnChildNode).getNodeName()))
                            {
			                    dbfieldname          = ((Element)columnChildNode).getAttribute("name");
                            }
                            else if ("SIZE".equals(((Element)columnChildNode).getNodeName()))
                            {
			                    columnwidth        = ((Element)columnChildNode).getAttribute("width");
                            }
                            else if ("HEADER".equals(((Element)columnChildNode).getNodeName()))
                            {
                                if (columnChildNode.getNodeType() != Node.ELEMENT_NODE)
                                    return;

                                NodeList headerNodes = columnChildNode.getChildNodes();

                                for (int k = 0; k < headerNodes.getLength(); k++)
                                {
                                    Node headerChildNode = (Node)headerNodes.item(k);

                                    // nur Element knoten akzeptieren
                                    if (headerChildNode.getNodeType() == Node.ELEMENT_NODE)
                                    {
                                        if ("FONT".equals(((Element)headerChildNode).getNodeName()))
                                        {
                                            String   font_type   = ((Element)headerChildNode).getAttribute("type");
                                            String   style       = ((Element)headerChildNode).getAttribute("style");
                                            int      font_size   = getInt(((Element)headerChildNode).getAttribute("size"));
                                            int      font_style  = 0;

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

                                            this.headerfont = new Font(font_type, font_style, font_size);
                                            StyleSheet stylesheet = new StyleSheet();
                                            this.headerfont_color = stylesheet.stringToColor("#" + ((Element)headerChildNode).getAttribute("color"));
                                        }
                                        else if ("BACKGROUND".equals(((Element)headerChildNode).getNodeName()))
                                        {
                                            StyleSheet stylesheet = new StyleSheet();
                                            this.headercolor = stylesheet.stringToColor("#" + ((Element)headerChildNode).getAttribute("color"));

                                        }
                                        else if ("ALIGN".equals(((Element)headerChildNode).getNodeName()))
                                        {
                                        	headeralign          = ((Element)headerChildNode).getAttribute("type");
                                        }
                                    }
                                }
                            }
                            else if ("BODY".equals(((Element)columnChildNode).getNodeName()))
                            {
                                if (columnChildNode.getNodeType() != Node.ELEMENT_NODE)
                                    return;

                                bodyalign = "left";

                                NodeList bodyNodes = columnChildNode.getChildNodes();

                                for (int k = 0; k < bodyNodes.getLength(); k++)
                                {
                                    Node bodyChildNode = (Node)bodyNodes.item(k);

                                    // nur Element knoten akzeptieren
                                    if (bodyChildNode.getNodeType() == Node.ELEMENT_NODE)
                                    {
                                        if ("FONT_1".equals(((Element)bodyChildNode).getNodeName()))
                                        {
                                            String   font_type   = ((Element)bodyChildNode).getAttribute("type");
                                            String   style       = ((Element)bodyChildNode).getAttribute("style");
                                            int      font_size   = getInt(((Element)bodyChildNode).getAttribute("size"));
                                            int      font_style  = 0;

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

                                            this.bodyfont_1 = new Font(font_type, font_style, font_size);
                                            StyleSheet stylesheet = new StyleSheet();
                                            this.bodyfont_color_1 = stylesheet.stringToColor("#" + ((Element)bodyChildNode).getAttribute("color"));
                                        }
                                        else if ("FONT_2".equals(((Element)bodyChildNode).getNodeName()))
                                        {
                                            String   font_type   = ((Element)bodyChildNode).getAttribute("type");
                                            String   style       = ((Element)bodyChildNode).getAttribute("style");
                                            int      font_size   = getInt(((Element)bodyChildNode).getAttribute("size"));
                                            int      font_style  = 0;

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

                                            this.bodyfont_2 = new Font(font_type, font_style, font_size);
                                            StyleSheet stylesheet = new StyleSheet();
                                            this.bodyfont_color_2 = stylesheet.stringToColor("#" + ((Element)bodyChildNode).getAttribute("color"));
                                        }
                                        else if ("BACKGROUND_1".equals(((Element)bodyChildNode).getNodeName()))
                                        {
                                            StyleSheet stylesheet = new StyleSheet();
                                            this.bodycolor_1 = stylesheet.stringToColor("#" + ((Element)bodyChildNode).getAttribute("color"));

                                        }
                                        else if ("BACKGROUND_2".equals(((Element)bodyChildNode).getNodeName()))
                                        {
                                            StyleSheet stylesheet = new StyleSheet();
                                            this.bodycolor_2 = stylesheet.stringToColor("#" + ((Element)bodyChildNode).getAttribute("color"));

                                        }
                                        else if ("ALIGN".equals(((Element)bodyChildNode).getNodeName()))
                                        {
                                        	bodyalign          = ((Element)bodyChildNode).getAttribute("type");
                                        }
                                    }
                                }
                            }
                            else if ("SORTABLE".equals(((Element)columnChildNode).getNodeName()))
                            {
                            	sortable               = ((Element)columnChildNode).getAttribute("status");
                            }
                            else if ("SEARCHABLE".equals(((Element)columnChildNode).getNodeName()))
                            {
                            	searchable             = ((Element)columnChildNode).getAttribute("status");
                            }

                        }
                    }
                }

            	// Stores the entry under its index; an index used twice keeps only the later
            	// column.
            	columns.put(new Integer(columnindex),new ColumnItem2(columncaption ,preselectedcolumn ,dbfieldname , columnwidth,headerfont , headerfont_color,  headercolor, headeralign, bodyfont_1, bodyfont_color_1, bodyfont_2, bodyfont_color_2, bodycolor_1, bodycolor_2, bodyalign, sortable, searchable));

        		// Body styles are cleared after each stored entry so they do not spill into the
        		// next COLUMN. Header font, colours and background are not cleared, so a column
        		// without HEADER inherits them from the one before.
        		bodycolor_1 = null;
        		bodycolor_2 = null;
        		bodyfont_color_1 = null;
        		bodyfont_color_2 = null;
	    	    bodyfont_1 = null;
	    	    bodyfont_2 = null;
            }
        }
    }


    /**
     * ------------------------------------------------------------------------
     * Process Image fuer Bilder per URI in der Zelle
     *
     *
     */
    public Object processImage(Object cellvalue, String celltype)
    {
        // Returns an ImageIcon loaded from the URL that prepareURL builds for image and uriimage
        // cells, or an empty string when anything fails. For other cell types image stays null and
        // getIconHeight throws, which also ends in the empty string. A taller image raises
        // rowheight: with "18" and a 32-pixel icon it becomes "32".
        String cellvalue_ = (String)cellvalue;

        try
        {
            ImageIcon image = null;
            URL url = null;

            if ("uriimage".equals(celltype) || "image".equals(celltype))
            {
                url = new URL(prepareURL(cellvalue_));
                if (url != null)
                {
                    image = new ImageIcon(url, url.toString());
                }
            }

            int tmp = image.getIconHeight();

            // Zeilenhoehe an das Bild anpassen
            if (getInt(rowheight) < tmp) rowheight       = "" + tmp;
            return image;
        }
        catch (Exception ex)
        {
        	topFrame.getXmlPlugin().log("GridObject", "processImage" , -20144, "Could not load Image with location: " + celltype + " and data: " + cellvalue_);
            return "";
        }
    }

    public void processValues(Node values)
    {
        // get the corresponding mask or maskcontrol object
        DisplayObject tempparent;
        // Walks up the parent chain to the nearest MaskObject or MaskControlObject. Without one
        // there is no instance name to match, so nothing is updated.
        for (tempparent = parent; !(    tempparent instanceof MaskObject
                                                   || tempparent instanceof MaskControlObject
                                                 )
                                                && tempparent != null;
                                        tempparent = tempparent.parent) {
        }
        if (null == tempparent)
        {
            return;
        }
        List<Integer> selectedRowsAtStart = new ArrayList<Integer>();
        // find the VALUE node corresponding to this control
        Node valueNode = getNode(values, "VALUE", "mask_instance", getParentInstanceName(tempparent), "control", instanceName);
        // The VALUE node is found by two attribute pairs: mask_instance equal to the enclosing
        // mask's instance name and control equal to this control's instanceName.
        if (null != valueNode)
        {
	        if (valueNode.getNodeType() != Node.ELEMENT_NODE) return;
	
	        String updateModus =((Element) valueNode).getAttribute("updateModus");
	        if (updateModus.equals("append")) {
	        	this.updateModus = UpdateModus.APPEND;
	        } else if (updateModus.equals("updateRows")){
	        	this.updateModus = UpdateModus.UPDATEROWS;
	        	
	        } else if (updateModus.equals("updateCells")) {
	        	this.updateModus = UpdateModus.UPDATECELLS;
	        } else {
	        	this.updateModus = UpdateModus.REPLACE;
	        }
	        
	        // Only REPLACE discards earlier rows and the selection. The other modes keep rows, so
	        // rows sent now are added to those already held or replace them by number.
	        if (this.updateModus == UpdateModus.REPLACE) {
	            table.clearSelection();
	        	rows.clear();
	        }
	        
	        NodeList nodes = valueNode.getChildNodes();
	
	        for (int i = 0; i < nodes.getLength(); i++)
	        {
	            Node childNode = (Node)nodes.item(i);
	
	            // nur Element knoten akzeptieren
	            if (childNode.getNodeType() == Node.ELEMENT_NODE)
	            {
	                if ("VISIBLE_STATUS".equals(((Element)childNode).getNodeName()))
	                {
	                	String status  = ((Element)childNode).getAttribute("status");
	
	                    // disabled leaves visibility alone, enabled also makes the control
	                    // visible, and hidden only hides it without changing the enabled state.
	                    if ("disabled".equals(status))
	                    {
	                        scrollpane.setEnabled(false);
	                        table.setEnabled(false);
	                    }
	                    else if ("enabled".equals(status))
	                    {
	                        scrollpane.setVisible(true);
	                        scrollpane.setEnabled(true);
	                        table.setEnabled(true);
	                    }
	                    else if ("hidden".equals(status))
	                    {
	                        scrollpane.setVisible(false);
	                    }
	                }
	                else if ("HAS_FOCUS".equals(((Element)childNode).getNodeName()))
	                {
	                	String status  = ((Element)childNode).getAttribute("status");
	
	                    if ("yes".equals(status))
	                    {
	                        topFrame.registerFocus(table);
	                    }
	                } else if ("HEADERROW".equals(((Element)childNode).getNodeName()))
	                {
	                	// Sets new captions on the existing ColumnItem2 objects and rebuilds
	                	// columns from the indexes listed here alone, so columns not named drop
	                	// out of the map. Each listed index must already exist in columns.
	                	Hashtable tempColumns = new Hashtable<Integer, ColumnItem2>();
	                    NodeList rowsNodes = childNode.getChildNodes();
	
	                    for (int j = 0; j < rowsNodes.getLength(); j++)
	                    {
	                        Node rowsChildNode = (Node)rowsNodes.item(j);
	
	                        if (rowsChildNode.getNodeType() == Node.ELEMENT_NODE && "CELLS".equals(((Element)rowsChildNode).getNodeName()))
	                        {
	                            NodeList cellsNodes = rowsChildNode.getChildNodes();
	
	                            for (int l = 0; l < cellsNodes.getLength(); l++)
	                            {
	                                Node cellsChildNode = (Node)cellsNodes.item(l);
	
	                                // nur Element knoten akzeptieren
	                                if (cellsChildNode.getNodeType() == Node.ELEMENT_NODE && "CELL".equals(((Element)cellsChildNode).getNodeName()))
	                                {
	                            		String   cellindex = ((Element)cellsChildNode).getAttribute("index");
	                                	Object   cellvalue = ((Element)cellsChildNode).getAttribute("value");
		                            	ColumnItem2 c = (ColumnItem2) columns.get(new Integer(cellindex));
		                            	c.columncaption = cellvalue.toString();
		                            	tempColumns.put(new Integer(cellindex), c);
	                                }
	                            }
	                        }
	                    }
	                    columns = null;
	                    columns = tempColumns;
	                    tempColumns = null;
	                } else if ("ROWS".equals(((Element)childNode).getNodeName()))
	                {
	                	// ROWS fills rows and collects the numbers of rows marked as selected.
	                	handleRowsNode(selectedRowsAtStart, childNode);
	                }
	            }
	        }

        String[] columnnames = new String[this.columns.size()];
        /**
         * Columnheader erstellen
         */
        String headerStatus = "no";

        // Erstellen des Arrays das anschliessend eingefuegt wird
        for (int i =0;i < columns.size();i++)
        {
        	// Captions are taken in the order of sort_columns from processProperties.
        	columnnames[i] = columns.get(sort_columns[i]).columncaption;

            if (" ".equals(columnnames[i])) {
            	headerStatus          = "yes";
            } else
            {
            	headerStatus          = "no";
            }
        }

        /**
        * Erstellen des TableModels mit der dynamischen Breite und Hoehe
        *
        */
        DefaultTableModel processValuesTableModel = createDataModel(columnnames, rows.size(), columns.size() + 1 /* 1 fuers versteckte Id Spalte */ );
        // temp re-sorts the current column keys, which may differ from sort_columns after a
        // HEADERROW; it drives the header captions.
        Object[] temp = sortColumnsByIndex();
        // The new model is filled from every row held, ordered by row number, and the type-ahead
        // table is rebuilt from it before it is merged into the live model.
        writeCellValuesIntoTableModel(processValuesTableModel);
        characters = getDataContent(processValuesTableModel);
        
        if (this.updateModus == UpdateModus.REPLACE) {
        	// REPLACE swaps in the whole model. setModel recreates the view columns, which is why
        	// the id column is removed again further down.
        	dataModel = processValuesTableModel;
            table.setModel(dataModel);
            dataModel.addTableModelListener(this.table);
        } else if (this.updateModus == UpdateModus.APPEND) {
            // APPEND copies only the rows past the live row count. Because rows was not cleared,
            // the new model repeats the old rows first: with 5 live rows and 8 rows held, rows 5
            // to 7 are added.
            Vector rows = processValuesTableModel.getDataVector();
            for (int r = dataModel.getRowCount(); r < rows.size(); r++) {
                dataModel.addRow((Vector) rows.get(r));
            }
        } else if (this.updateModus == UpdateModus.UPDATEROWS) {
        	// UPDATEROWS writes each data cell of each held row into the live row with the same
        	// row id, at the cell's own index; column 0 is skipped.
        	Vector<Vector<CellItem2>> rows = (Vector) processValuesTableModel.getDataVector();
            for (Vector<CellItem2> row : rows) {
            	for (int j = 1; j < row.size(); j++) {
            		CellItem2 cell = row.get(j);
            		int foundRowIndex = findRowWithRowId(cell.rowId); 
            		dataModel.setValueAt(cell, foundRowIndex, cell.cellindex);
            	}
            }
                
        } else if (this.updateModus == UpdateModus.UPDATECELLS) {
        	// UPDATECELLS does the same but skips null cells, so a ROW may carry only the cells
        	// that changed; cells not sent stay null in the new model.
        	Vector<Vector<CellItem2>> rows = (Vector) processValuesTableModel.getDataVector();
            for (Vector<CellItem2> row : rows) {
            	for (int j = 1; j < row.size(); j++) {
            		CellItem2 cell = row.get(j);
            		if (cell != null) {
            			int foundRowIndex = findRowWithRowId(cell.rowId); 
            			dataModel.setValueAt(cell, foundRowIndex, cell.cellindex);
            		}
            	}
            }
        }
        
        createHeaderRenderer(temp, headerStatus);

        DefaultTableCellRenderer cellRenderer       = createCellRendererForData();
        
        DefaultTableCellRenderer rowHeaderRenderer  = createCellRendererForData();
        
	    TableColumn tablecolumn         = null;

	    // With numbers shown, view column 0 keeps the model's column 0 and takes the width of the
	    // key-0 entry. Otherwise that column is removed, but only after a REPLACE, when setModel
	    // has recreated it; in the other modes it is already gone.
	    if ("yes".equals(shownumbers)) {
	    	tablecolumn                 = table.getColumnModel().getColumn(0);

	    	tablecolumn.setCellRenderer(rowHeaderRenderer);
			tablecolumn.setMaxWidth(Integer.parseInt(columns.get(sort_columns[0]).columnwidth));
			tablecolumn.setPreferredWidth(Integer.parseInt(columns.get(sort_columns[0]).columnwidth));
	    } else {
	    	if (this.updateModus == UpdateModus.REPLACE) removeNumberColumn();
	    }
	    
		TableColumnModel columnModel           = table.getColumnModel();

        for (int i = 0; i < columnModel.getColumnCount(); i++)
        {
            // With numbers hidden, view column i maps to sort_columns[i + 1], so view column 0
            // takes the width of the first real column and skips the key-0 entry.
            int columncountoffset = 0;

            if (!"yes".equals(shownumbers)) columncountoffset            = 1;

	        tablecolumn                                   = table.getColumnModel().getColumn(i);
	        tablecolumn.setMinWidth(Integer.parseInt(columns.get(sort_columns[i + columncountoffset]).columnwidth));
	        tablecolumn.setPreferredWidth(Integer.parseInt(columns.get(sort_columns[i + columncountoffset]).columnwidth));
	        tablecolumn.setCellRenderer(cellRenderer);
	        // Each column gets its own MultiEditor, which picks a combobox, checkbox or text field
	        // from the cell's type when editing starts.
	        tablecolumn.setCellEditor(new MultiEditor());
        }
        
        // Row numbers from nr are one-based, hence the -1. Selected numbers 3 and 7 are sorted and
        // reversed to 7, 3. The view scrolls to row 2, the smallest, and rows 6 and 2 are added to
        // the selection without clearing earlier ones.
        if (selectedRowsAtStart.size() > 0){
	        List<Integer> selectedRowsReversed = new ArrayList<Integer>(selectedRowsAtStart);
	        Collections.sort(selectedRowsReversed);
	        Collections.reverse(selectedRowsReversed);
	        table.scrollRectToVisible(table.getCellRect(selectedRowsReversed.get(selectedRowsReversed.size()-1)-1, 1,true));
	        for(int selectedRow : selectedRowsReversed){
	        	table.addRowSelectionInterval(selectedRow -1, selectedRow-1);
	        }
        }
        }
    }

	/**
	 * Model row i receives the i-th smallest row number, so gaps in nr close up. Within a row the
	 * cells are reordered by index and written to columns 1 to n, while column 0 gets the row id.
	 * Style comes from the ColumnItem2 at the same sorted position, using the _1 variants on even
	 * rows and _2 on odd rows, and a cell's own align, font and colours override it.
	 */
	private void writeCellValuesIntoTableModel(DefaultTableModel processValuesTableModel) {
		Integer[] numbers = sortRowsByRowNumber();
		int i=0;
        for (i = 0; i < numbers.length; i++)
        {
            Vector<CellValue> rowItems  = rows.get(numbers[i]);
            if (rowItems != null) {
	                Object[]          indices = new Object[rowItems.size()];

	                // Collects each cell's index and sorts them. The vector is then rebuilt by
	                // taking, for each sorted index, the first remaining cell with that index, so
	                // cells with equal indexes keep their relative order.
	                for (int k = 0; k < rowItems.size(); k++) indices[k] = ((CellValue) rowItems.get(k)).getCellindex();

	                //Elemente unsortiert im Vector: Sortieren
	                Arrays.sort(indices);
	
	                Vector<CellValue> tempv = new Vector<CellValue>(rowItems);
	                rowItems = new Vector<CellValue>();
	
	                for (int c = 0; c < indices.length; c++)
	                {
	                    for (int k = 0; k < tempv.size(); k++)
	                    {
	                        if (indices[c].equals(tempv.get(k).getCellindex()))
	                        {
	                            rowItems.addElement(tempv.remove(k));
	                            break;
	                        }
	                    }

	                }
	
	                // An exception while writing ends work on that row; its remaining cells stay
	                // null and the next row is processed.
	                try
	                {
	                	
	                    for (int j = 1; j <= indices.length; j++)
	                    {
	                        CellValue cellValue = ((CellValue) rowItems.get(j-1));
	                        
	                        processValuesTableModel.setValueAt(cellValue.getRowid(), i, 0);
	
	                        Font     cellfont ;
	                        Color    bodycol ;
	                        Color    fontcol ;
	
	                        // jede zweite Zeile eine andere Schriftart
	                        // jede zweite Zeile andere Hintergrundfarbe
	                        if ((i % 2) == 0)
	                        {
	                            // Even model rows use the first body font and colours and odd rows
	                            // the second, which gives alternating stripes.
	                            cellfont          = ((ColumnItem2) columns.get(sort_columns[j])).bodyfont_1;
	                            bodycol           = ((ColumnItem2) columns.get(sort_columns[j])).bodycolor_1;
	                            fontcol           = ((ColumnItem2) columns.get(sort_columns[j])).bodyfont_color_1;
	                        }
	                        else
	                        {
	                            cellfont          = ((ColumnItem2) columns.get(sort_columns[j])).bodyfont_2;
	                            bodycol           = ((ColumnItem2) columns.get(sort_columns[j])).bodycolor_2;
	                            fontcol           = ((ColumnItem2) columns.get(sort_columns[j])).bodyfont_color_2;
	                        }
	
	                        String align = ((ColumnItem2) columns.get(sort_columns[j])).bodyalign;
	
	                        // An empty cell_align means the column's alignment is kept.
	                        if (!"".equals(cellValue.cellAlign)) align = cellValue.cellAlign;
	
	                        if (null != cellValue.cell_bodyfont)
	                        {
	                            cellfont   = cellValue.cell_bodyfont;
	                        }
	
	                        if (null != cellValue.cell_bodycolor)
	                        {
	                            bodycol    = cellValue.cell_bodycolor;
	                        }
	
	                        if (null != cellValue.cell_bodyfont_color)
	                        {
	                            fontcol    = cellValue.cell_bodyfont_color;
	                        }

	                        processValuesTableModel.setValueAt(new CellItem2(i,BasicObject.getInt(cellValue.getCellindex()),
					                                                           					 new Integer( ((ColumnItem2)columns.get(sort_columns[j-1])).preselectedcolumn),
					                                                           					 cellValue.getCellvalue(),
					                                                           					 bodycol,
					                                                           					 fontcol,
					                                                           					 cellfont,
					                                                           					 align,
					                                                           					 cellValue.cellType,
					                                                           					 cellValue.cellDataObject,
					                                                           					 cellValue.rowid,
					                                                           					 cellValue.checkboxtext),i,j);
	                    }
	                }
	                catch (Exception e)
	                {
	                }
            }
        }
	}

	/**
	 * Scans column 1 of the live model and returns the index of the last row whose CellItem2
	 * carries rowID, or -1 when none does. Column 1 of every row must hold a CellItem2.
	 */
	private int findRowWithRowId(String rowID) {
		int foundRowIndex = -1;
		int numberOfRows = ((DefaultTableModel) table.getModel()).getRowCount();
		for (int col=1, k=0; k < numberOfRows; k++) {
			CellItem2 value = (CellItem2) ((DefaultTableModel) table.getModel()).getValueAt(k, col);
			if (value.rowId.equals(rowID)) {
				foundRowIndex=k;
			}
		}
		return foundRowIndex;
	}

	/**
	 * Removes view column 0, the row id, from the column model only. The model keeps that data,
	 * which is why model indexes stay one ahead of view indexes.
	 */
	private void removeNumberColumn() {
		TableColumnModel m = table.getColumnModel();
		numbersColumn = m.getColumn(0);
		m.removeColumn(numbersColumn);
	}

	/**
	 * Renders number cells like the header of column 1 by copying its border, colours, font and
	 * alignment, and shows the CellItem2 value as text.
	 */
	private DefaultTableCellRenderer createCellRendererForNumberColumn() {
		DefaultTableCellRenderer rowHeaderRenderer  = new DefaultTableCellRenderer()
        {
            public void setValue(Object value)
            {
                DefaultTableCellRenderer rend = (DefaultTableCellRenderer) table.getColumnModel().getColumn(1).getHeaderRenderer();
                setBorder(rend.getBorder());
                setBackground(rend.getBackground());
                setForeground(rend.getForeground());
                setFont(rend.getFont());
                setHorizontalAlignment(rend.getHorizontalAlignment());
                
                if (value instanceof CellItem2) {
                	CellItem2 item = (CellItem2) value;
                	setText(item.value.toString());
                }
                
            }
        };
		return rowHeaderRenderer;
	}

	private DefaultTableCellRenderer createCellRendererForData() {
		DefaultTableCellRenderer cellRenderer       = new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
            	// Returns a component per cell type. Checkbox, combobox and edit cells get a fresh
            	// JCheckBox, JComboBox or JLabel, while other cells reuse this renderer's own
            	// label. Selected cells use the grid's selected-row colours and font; other cells
            	// use the CellItem2's own.
            	boolean overrideNormalCellSizing = false;
            	
            	
            	// For view column 0, a rowHeight given on the ROW, looked up in rows under row+1
            	// and read from its first CellValue, fixes that row's height and turns off the
            	// content-based sizing below.
            	if (column == 0) {
            		Vector<CellValue> rowItems = rows.get(new Integer(row+1));
            		if (rowItems != null) {
            			if(rowItems.get(0)!= null) {
            				CellValue rowItem2 = rowItems.get(0);
            				if (rowItem2.rowHeight!=null) {
    		            		GridObject2.this.table.setRowHeight(row, rowItem2.rowHeight.intValue());
    		            		overrideNormalCellSizing=true;
            				}
            			}
            		}
            		
            	}
            	
                // Plain strings are shown in a bare JLabel without any styling.
                if (value instanceof String) return new JLabel((String) value);


                CellItem2 cellItem = (CellItem2) value;
                
            	if (cellItem.cellType.equals(CONST_CELLTYPE_CHECKBOX)) {
            		JCheckBox checkbox = new JCheckBox();
            		
            		// A checkbox is ticked only when the value is the string "true"; anything else
            		// leaves it unticked.
            		String selectedValue = (String)cellItem.value;
            		
            		if (isCellSelected(isSelected, row, column))
                    {
            			checkbox.setBackground(GridObject2.this.selectedrowcolor);
            			checkbox.setForeground(GridObject2.this.selectedrowfont_color);
            			checkbox.setFont(GridObject2.this.selectedrowfont);
                    }
                    else
                    {
                    	checkbox.setBackground(cellItem.bodycol);
                    	checkbox.setForeground(cellItem.fontcol);
                    	checkbox.setFont(cellItem.cellfont);
                    }
            		
            		checkbox.setEnabled(true);
                    checkbox.setOpaque(true);
                    
                    if ("true".equals(selectedValue)) {
                    	checkbox.setSelected(true);
                    } else {
                    	checkbox.setSelected(false);
                    }
                    
                    checkbox.setText(cellItem.checkboxtext);
                    
                    setHorizontalAlignment(getHorizontalAlignmentValue(cellItem.align));
                    
                    return checkbox;
            		
				} else if (cellItem.cellType.equals(CONST_CELLTYPE_COMBOBOX)) {
					
					JComboBox comboBox = new JComboBox();

					GridComboBoxObject cbo = (GridComboBoxObject) cellItem.cellDataObject;
					
					GridComboBoxObjectItem selectedItem = null;

					// Im Renderer wird nur der ausgewaehlte Eintrag angezeigt
					for(GridComboBoxObjectItem item : cbo.comboBoxItems) {
						// Only the item whose itemId equals selectedId is added, so the closed box
						// shows the current choice; the editor fills in all items.
						if (item.itemId == cbo.selectedId) {
							comboBox.addItem(item);
							selectedItem = item;
						}
					}
					
					if (selectedItem != null) comboBox.setSelectedItem(selectedItem);
					
					if (isCellSelected(isSelected, row, column))
                    {
						comboBox.setBackground(GridObject2.this.selectedrowcolor);
						comboBox.setForeground(GridObject2.this.selectedrowfont_color);
						comboBox.setFont(GridObject2.this.selectedrowfont);
                    }
                    else
                    {
                    	comboBox.setBackground(cellItem.bodycol);
                    	comboBox.setForeground(cellItem.fontcol);
                    	comboBox.setFont(cellItem.cellfont);
                    }
					
					comboBox.setEnabled(true);
					comboBox.setOpaque(true);
					
					return comboBox;
					
				} else if (cellItem.cellType.equals(CONST_CELLTYPE_EDIT)) {
					GridTextFieldObject tao = (GridTextFieldObject) cellItem.cellDataObject;
					
					JLabel label = new JLabel(tao.text);
					
            		if (isCellSelected(isSelected, row, column))
                    {
						label.setBackground(GridObject2.this.selectedrowcolor);
						label.setForeground(GridObject2.this.selectedrowfont_color);
						label.setFont(GridObject2.this.selectedrowfont);
                    }
                    else
                    {
                    	label.setBackground(cellItem.bodycol);
                    	label.setForeground(cellItem.fontcol);
                    	label.setFont(cellItem.cellfont);
                    }
					
					label.setEnabled(true);
					label.setOpaque(true);

                    // Editable text cells are marked with a red border.
                    label.setBorder(new MarkEditableFieldBorder2(Color.red));

                    
					return label;
					
				} else {
					
	                JComponent comp = (JComponent) super.getTableCellRendererComponent(GridObject2.this.table, value, isSelected, hasFocus, row, column);
	
	                int rowHeight = GridObject2.this.table.getRowHeight();
	                // Content sizing: when view column 0 is painted, the preferred heights of all
	                // cells in the row are measured. The row is set to the largest height when
	                // that differs from the current one and is not 0, so a row of height 18
	                // holding a 40-pixel image grows to 40.
	                if (column == 0 && !overrideNormalCellSizing) {
	                    comp = this;
	                    rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
	                    for (int i = 1; i < GridObject2.this.table.getColumnCount(); i++) {
	                       JComponent other = (JComponent) GridObject2.this.table.prepareRenderer(GridObject2.this.table.getCellRenderer(row, i), row, i);
	                       rowHeight = Math.max(rowHeight, other.getPreferredSize().height);
	                    }
	                    if (GridObject2.this.table.getRowHeight(row) != rowHeight && rowHeight != 0) GridObject2.this.table.setRowHeight(row, rowHeight);
	                }
	
	                if (isCellSelected(isSelected, row, column))
	                {
	                    comp.setBackground(GridObject2.this.selectedrowcolor);
	                    comp.setForeground(GridObject2.this.selectedrowfont_color);
	                    comp.setFont(GridObject2.this.selectedrowfont);
	                }
	                else
	                {
	                	comp.setBackground(cellItem.bodycol);
	                	comp.setForeground(cellItem.fontcol);
	                	comp.setFont(cellItem.cellfont);
	                }
	
	                // Icons are drawn without text; any other value is shown through toString.
	                if (cellItem.value instanceof Icon)
	                {
	                    ImageIcon icon = (ImageIcon) cellItem.value;
	
	                    this.setSize(icon.getIconWidth(),icon.getIconHeight());
	          
	                    this.setIcon(icon);
	                    this.setText("");
	                }
	
	                else
	                {
	                    this.setIcon(null);
	                    this.setText(cellItem.value.toString());
	                }
	
	                setHorizontalAlignment(getHorizontalAlignmentValue(cellItem.align));
	
	                return comp;
				}


            }

			// A cell counts as selected only when the table reports it as selected and the
			// renderer was also called with isSelected.
			private boolean isCellSelected(boolean isSelected, int row, int column) {
				if (table.isCellSelected(row,column) && isSelected) {
					return true;
				}
				return false;
			}

			// middle gives centre, right gives right, and anything else gives left.
			private int getHorizontalAlignmentValue(String align) {
				if ("middle".equals(align))
				{
				    return JLabel.CENTER;
				}
				else if ("right".equals(align))
				{
				    return JLabel.RIGHT;
				}
				else
				{
				    return JLabel.LEFT;
				}
			}
        };
		return cellRenderer;
	}

	/**
	 * Makes the same shared-renderer pass as processProperties, over the live model's column count
	 * minus one and the keys in temp. When headerStatus is "yes", the header is hidden here rather
	 * than disabled.
	 */
	private void createHeaderRenderer(Object[] temp, String headerStatus) {
		JTableHeader header = table.getTableHeader();

        JLabel renderer = new JLabel();
        for (int j = 0; j < (dataModel.getColumnCount()-1); j++)
        {
            try
            {
                renderer = (JLabel)header.getTable().getTableHeader().getDefaultRenderer();
            }
            catch (Exception e)
            {
            	topFrame.getXmlPlugin().log("GridObject", "processValues", -20143, "Could not initialize HeaderRenderer");
            }

            ColumnItem2 item = (ColumnItem2)columns.get(temp[j]);

            if (item != null)
            {
                header.setFont(item.headerfont);
                header.setBackground(item.headercolor);
                header.setForeground(item.headerfont_color);
                renderer.setText(item.columncaption);

                if ("middle".equals(item.headeralign))
                {
                    renderer.setHorizontalAlignment(SwingConstants.CENTER);
                }
                else if ("right".equals(item.headeralign))
                {
                    renderer.setHorizontalAlignment(SwingConstants.RIGHT);
                }
                else
                {
                    renderer.setHorizontalAlignment(SwingConstants.LEFT);
                }
            }
        }

        // Header ist leer dann soll Header Unsichtbar geschalten werden
        if ("yes".equals(headerStatus)) {
           table.getTableHeader().setVisible(false);
        }
	}

	/**
	 * getColumnCount and getColumnName report the columnnames array, whatever column count was
	 * passed to the constructor. Every cell is editable, and a column's class is the class of its
	 * value in row 0.
	 */
	private DefaultTableModel createDataModel(String[] columnnames, int rows, int columns) {
		DefaultTableModel dataModel = new MyTableModel(rows, columns) 
        {
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
            		return true; 
            }
            
            public int getColumnCount() {
                if (columnnames != null) return columnnames.length;
                return 0;
            }

            public String getColumnName(int column) {
                if (columnnames != null) return columnnames[column];
                return "";
            }

            public Class getColumnClass(int c) {
			    return getValueAt(0, c).getClass();
            }
        };
		return dataModel;
	}

	/**
	 * Hashtable keys are unordered, so sorting gives the display order: numbers 7, 2 and 5 become
	 * [2, 5, 7].
	 */
	private Integer[] sortRowsByRowNumber() {
		int n    = 0;

		Integer[] numbers = new Integer[rows.size()];

		for( Enumeration<Integer> e = rows.keys(); e.hasMoreElements(); n++ )
		{
			numbers[n] = (Integer)e.nextElement();
		}

		// sortieren der sequenz index keys
		Arrays.sort(numbers);
		return numbers;
	}

	/**
	 * Same sort as in processProperties, but on the current columns, which HEADERROW may have
	 * replaced.
	 */
	private Object[] sortColumnsByIndex() {
		Object[] temp = new Object[columns.size()];

        int cn=0;
        for( Enumeration elementse = columns.keys(); elementse.hasMoreElements(); )
        {
        	temp[cn] = elementse.nextElement();
        	cn++;
        }

        // sortieren der index
        Arrays.sort(temp);
		return temp;
	}

	private void handleRowsNode(List<Integer> selectedRowsAtStart, Node childNode) {
		// characters is cleared here; processValues rebuilds it from the new model.
		characters.clear();
        NodeList rowsNodes = childNode.getChildNodes();

        for (int j = 0; j < rowsNodes.getLength(); j++)
        {
            Node rowsChildNode = (Node)rowsNodes.item(j);

            // nur Element knoten akzeptieren
            if (rowsChildNode.getNodeType() == Node.ELEMENT_NODE && "ROW".equals(((Element)rowsChildNode).getNodeName()))
            {
                //values in einen vector einfuegen
                try
                {
                	// getRowVectorFromRowXml sets rownumber and rowid as side effects, so it must
                	// run before they are used as key and id. A repeated nr replaces the earlier
                	// row.
                	Vector<CellValue> rowVector     = getRowVectorFromRowXml(selectedRowsAtStart, rowsChildNode);
                    rows.put(rownumber ,rowVector);
                    if ("yes".equals(shownumbers))
                    {
                        // With numbers shown, each row gets an extra label cell with index "0" and
                        // the row number as its value.
                        rowVector.addElement(new CellValue(rowid,"0",rownumber,null,null,null,CONST_CELLTYPE_DEFAULT,"",18, null, null));
                    }
                }
                catch (Exception e)
                {
                	// A failing row, such as one with a non-numeric nr, is logged and skipped;
                	// later rows are still read.
                	topFrame.getXmlPlugin().log("GridObject2", "handleRowsNode", -20142, "Could not insert Values in a Vector");
                }
            }
        }
	}

	/**
	 * Reads one ROW element into a vector of CellValue, one for each CELL under its CELLS
	 * children, in document order. It sets the rowid and rownumber fields, and a row with
	 * selected="yes" adds its number to selectedRowsAtStart.
	 */
	private Vector getRowVectorFromRowXml(List<Integer> selectedRowsAtStart, Node rowsChildNode) {
		Integer individualRowHeight = null;
		Vector rowVector    = new Vector();
		
		rowid   			= ((Element)rowsChildNode).getAttribute("id");
		rownumber			= new Integer(((Element)rowsChildNode).getAttribute("nr"));
		String isSelected	= ((Element)rowsChildNode).getAttribute("selected");
		
		// rowHeight is optional. When present it is stored in each CellValue of the row, and the
		// renderer applies it for column 0.
		if (!"".equals(((Element)rowsChildNode).getAttribute("rowHeight"))) {
			individualRowHeight = new Integer(((Element)rowsChildNode).getAttribute("rowHeight"));
		}
		if (isSelected.equals("yes")){
			selectedRowsAtStart.add(rownumber);
		}
		

		NodeList rowNodes = rowsChildNode.getChildNodes();

		for (int k = 0; k < rowNodes.getLength(); k++)
		{
		    Node rowChildNode = (Node)rowNodes.item(k);

		    // nur Element knoten akzeptieren
		    if (rowChildNode.getNodeType() == Node.ELEMENT_NODE && "CELLS".equals(((Element)rowChildNode).getNodeName()))
		    {
		        NodeList cellsNodes = rowChildNode.getChildNodes();

		        for (int l = 0; l < cellsNodes.getLength(); l++)
		        {
		            Node cellsChildNode = (Node)cellsNodes.item(l);

		            // nur Element knoten akzeptieren
		            if (cellsChildNode.getNodeType() == Node.ELEMENT_NODE && "CELL".equals(((Element)cellsChildNode).getNodeName()))
		            {
		                String   cellindex      = ((Element)cellsChildNode).getAttribute("index");
		                Object   cellvalue      = ((Element)cellsChildNode).getAttribute("value");
		                String   celltype       = ((Element)cellsChildNode).getAttribute("type");
		                String 	 cellalign      = ((Element)cellsChildNode).getAttribute("cell_align");
		                String   checkboxtext = ((Element)cellsChildNode).getAttribute("checkboxtext");
		                Object cellDataObject = null;
		                
		                // Cells typed other than label, checkbox or empty carry a serialized
		                // cell_data_object, such as combobox or text-field state, which is
		                // deserialized here.
		                if (!("label".equals(celltype)) && !("checkbox".equals(celltype)) && !("".equals(celltype))) {
		                	
		                	cellDataObject = deSerializeObject(((Element)cellsChildNode).getAttribute("cell_data_object"));
		                }
		
		                // For image cells the value is replaced by the loaded icon, or by an empty
		                // string on failure.
		                if ("image".equals(celltype)) cellvalue = processImage(cellvalue, celltype);
		                
		                Font     cell_bodyfont       = null;
		                Color    cell_bodyfont_color = null;
		                Color    cell_bodycolor      = null;
		                
		                NodeList cellChildNodes = cellsChildNode.getChildNodes();
		
		                for (int m = 0; m < cellChildNodes.getLength(); m++)
		                {
		                    Node cellChildNode = (Node)cellChildNodes.item(m);
		
		                    // nur Element knoten akzeptieren
		                    if (cellChildNode.getNodeType() == Node.ELEMENT_NODE)
		                    {
		                        // Optional FONT and BACKGROUND children override the column style
		                        // for this cell only; null means no override.
		                        if ("FONT".equals(((Element)cellChildNode).getNodeName()))
		                        {
		                            String   font_type   = ((Element)cellChildNode).getAttribute("type");
		                            String   style       = ((Element)cellChildNode).getAttribute("style");
		                            int      font_size   = getInt(((Element)cellChildNode).getAttribute("size"));
		                            int      font_style  = 0;
		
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
		
		                            cell_bodyfont = new Font(font_type, font_style, font_size);
		                            StyleSheet stylesheet = new StyleSheet();
		                            cell_bodyfont_color   = stylesheet.stringToColor("#" + ((Element)cellChildNode).getAttribute("color"));
		                        }
		                        else if ("BACKGROUND".equals(((Element)cellChildNode).getNodeName()))
		                        {
		                            StyleSheet stylesheet = new StyleSheet();
		                            cell_bodycolor = stylesheet.stringToColor("#" + ((Element)cellChildNode).getAttribute("color"));
		
		                        }
		                    }
		                }
		
				        rowVector.addElement(new CellValue(rowid,cellindex,cellvalue,cell_bodyfont,cell_bodyfont_color,cell_bodycolor,celltype,cellalign,individualRowHeight, cellDataObject, checkboxtext));
		            }
		        }
		    }
		}
		return rowVector;
	}
    /**
     * ------------------------------------------------------------------------
     * PostObject Implementierung.
     *
     */
    public void drawChild(Component comp, Object constr, Component tabComponent, int taborder) {

    }

    /**
     * ------------------------------------------------------------------------
     * Liefert den Instanznamen des uebergeordneten Objekts.
     *
     * @param tempparent DisplayObject
     */
    public String getParentInstanceName(DisplayObject tempparent)
    {
        return tempparent.instanceName;
    }

    /**
     * ------------------------------------------------------------------------
     * PostObject Implementierung.
     *
     * @return String
     */
    public String getValue()
    {

        // Normally returns the selected row's values, serialized. Right after a sortable header
        // click it returns the dbfieldname of that column instead, once. Any failure, such as
        // having no selected row, yields a serialized empty array.
        Object[] retValue = new Object[0];
        
        try{

	        if (sortableflag)
	        {
	            sortableflag = false;
	
	            retValue = new Object[]{selectedColumn};
	        }
	        else
	        {
	            int selectedRow = table.getSelectedRow();
	
	            // Takes the whole model row, including the row id in column 0.
	            retValue = getArrayFromRow(((Vector)dataModel.getDataVector().elementAt(selectedRow)).toArray());	            
	        }
        } catch (Exception ex) {
        	retValue = new Object[0];
        }
        return serializeObject(retValue);
    }

	/**
	 * For CellItem2 cells the data object is returned when present, so edited combobox and text
	 * values are posted; otherwise the plain value is returned. Other entries, such as the row id,
	 * pass through unchanged.
	 */
	private Object[] getArrayFromRow(Object[] rowData) {
		Object[] value = new Object[rowData.length];
		
		for (int i = 0; i < rowData.length; i++) {
            if (rowData[i] instanceof CellItem2) {
            	CellItem2 item = (CellItem2)rowData[i];
            	if (item.cellDataObject != null) {
            		value[i] = item.cellDataObject;
            	} else {
            		value[i] = item.value;
            	}
            } else {

            	value[i] = rowData[i]; 
            }
        }
		return value;
	}

    /**
     * ------------------------------------------------------------------------
     * PostObject Implementierung.
     *
     */
    public void removeChild(Component comp)
    {
    }

    /**
     * ------------------------------------------------------------------------
     * PostObject Implementierung.
     *
     */
    public void remove()
    {

        // Detaches from the parent first, then drops the listeners, the model listener and the
        // viewport content. It hands the scroll pane and table to returnJScrollPane and
        // returnJTable and finally clears and nulls the fields, so the object cannot process
        // values afterwards.
        parent.removeChild(scrollpane);
        removeChildren();
        table.removeMouseListener(mouseListener);
        table.removeKeyListener(keyAdapter);
        table.removeFocusListener(focusAdapter);
        table.removeNotify();
        
        if (dataModel != null) dataModel.removeTableModelListener(table);
        scrollpane.getViewport().remove(table);

        // The column header viewport is removed so that the returned scroll pane no longer holds
        // this table's header.
        JViewport v = scrollpane.getColumnHeader();

        if (v != null)
        {
            scrollpane.remove(v);
            scrollpane.revalidate();
        }

        returnJScrollPane(scrollpane);
        returnJTable(table);

        //Auf null verweisen
        if (rows != null) rows.clear();
        if (columns != null) columns.clear();

        
        scrollpane        = null;
        table             = null;
        dataModel         = null;
        columns           = null;
        rows              = null;
        focusAdapter      = null;
        keyAdapter        = null;
        mouseListener     = null;

    }

    /**
     * ------------------------------------------------------------------------
     * PostObject Implementierung.
     *
     * @param values Node
     */
    public void updateValue(Node values) {
    	processValues(values);
    }

     public void setSortActionName(String actionName) {
    	 // Replaces the action thrown after a sortable header click.
    	 onSort = actionName;
     }

    /**
     * On a header click the view column is mapped to the model column, whose index is looked up
     * directly as a key in columns. The column's dbfieldname is remembered whether or not the
     * column is sortable.
     */
    public void addMouseListenerToHeaderInTable(final JTable table) {

        final JTable tableView = table;
        MouseAdapter listMouseListener = new MouseAdapter() {

           public void mouseClicked(MouseEvent e) {
               TableColumnModel columnModel = tableView.getColumnModel();
               int viewColumn               = columnModel.getColumnIndexAtX(e.getX());
               int column                   = tableView.convertColumnIndexToModel(viewColumn);

               GridObject2.this.selectedColumnInt    = column + 1;
               GridObject2.this.selectedColumn       = ((ColumnItem2)GridObject2.this.columns.get(new Integer(column))).dbfieldname;

        	   // A sort is requested only for single clicks on columns whose SORTABLE status is
        	   // "yes". The flag is set before the action, so getValue returns the column name
        	   // until it is read once.
        	   if ("yes".equals(((ColumnItem2) GridObject2.this.columns.get(new Integer(column))).sortable) && e.getClickCount() == 1 && column != -1)
               {
            	       // Nur falls vom Server gefordert senden wir ein an den Server pushpost senden
        	   			   if (GridObject2.this.onSort != null  && GridObject2.this.parent instanceof MaskObject) {
		                       GridObject2.this.sortableflag         = true;
		                       if (table.isEnabled()) ((MaskObject)GridObject2.this.parent).throwAction(GridObject2.this.onSort);
		                   }
               }
           }
       };
       JTableHeader th = tableView.getTableHeader();
       th.addMouseListener(listMouseListener);

    }

	protected JTable getTable() {
		return table;
	}

	/**
	 * getSelectedRows returns indexes in ascending order, which binarySearch needs; a non-negative
	 * result means the row is selected.
	 */
	private boolean isSelected(int rowIndex) {
		int[] selectedRows = table.getSelectedRows();
		
		if (Arrays.binarySearch(selectedRows, rowIndex) < 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Hashtable fuer die Ersten Buchstaben der Spalte
	 * 
	 * @param processValuesTableModel
	 * 
	 * @return Hashtable Hashtable
	 */
	public Hashtable getDataContent(DefaultTableModel processValuesTableModel) {
		// Builds the type-ahead table from the first data column. Only String values count, keyed
		// by the upper-case first letter (a blank for empty text) plus a running number per
		// letter. maxID keeps the highest number per letter, so a letter that comes back later
		// continues its numbering: texts Ab, Bc and Ad give A0, B0 and A1.
		Hashtable modelHash = new Hashtable();
		int count = 0;
		String tempchar = "";
		CellItem2 item = null;
		String value = "";
        String character = "";
        Hashtable maxID = new Hashtable();
        for (int i = 0; i < processValuesTableModel.getRowCount(); i++)
        {
            item = getCellItemFromDataModel(i, 1, processValuesTableModel);

            if (item.value instanceof String)
            {
	            value = item.value.toString();

	            if (value.length() > 0)
	            {
	                character = value.substring(0, 1).toUpperCase();
	            }
	            else
	            {
	                character = " ";
	            }

	            if (tempchar.equals(character))
                {
                    count++;
                    modelHash.put(character + count,"" + item.rownumber);
                    maxID.put(character,"" + count);
                }
	            else
                {
                    tempchar = character;
                    if (maxID.containsKey(character)) count = getInt(maxID.get(character).toString()) + 1;
                    else count = 0;
                    modelHash.put(character + count,"" + item.rownumber);
                    maxID.put(character,"" + count);
                }
            }
        }    
		return modelHash;
	}

	
	
	/**
	 *  Multieditor Class fuer Combobox-, Checkbox- und Textzellen
	 */
	class MultiEditor implements TableCellEditor {
		
        /**
         * Indexes into cellEditors. flg starts at NUM_EDITOR, which lies outside the array, and is
         * set by getTableCellEditorComponent. JTable asks for the editor component before it adds
         * its listener, so the delegating methods below see a valid index.
         */
        private final static int COMBO = 0;
        private final static int BOOLEAN = 1;
        private final static int STRING = 2;
        private final static int NUM_EDITOR = 3;
        DefaultCellEditor[] cellEditors;
        JComboBox comboBox;
        int flg;
        CellItem2 selectedObj = null;

        public MultiEditor() {
            cellEditors = new DefaultCellEditor[NUM_EDITOR];
            comboBox = new JComboBox();
            cellEditors[COMBO] = new DefaultCellEditor(comboBox);
            JCheckBox checkBox = new JCheckBox();
            cellEditors[BOOLEAN] = new DefaultCellEditor(checkBox);
            JTextField textField = new JTextField();
            cellEditors[STRING] = new DefaultCellEditor(textField);
            flg = NUM_EDITOR;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
                // One DefaultCellEditor per kind is reused, and the edited CellItem2 is kept in
                // selectedObj, which getCellEditorValue updates and returns. Values that are not
                // CellItem2, and cell types other than the three editable ones, get no editor
                // component.
                if (value instanceof CellItem2) {
                	CellItem2 cellItem = (CellItem2) value;
                	if (cellItem.cellType.equals(CONST_CELLTYPE_COMBOBOX)) {
                        flg = COMBO;
                        comboBox = (JComboBox) cellEditors[flg].getTableCellEditorComponent(table, value, isSelected, row, column);
                        // Unlike the renderer, the editor lists every item and preselects the one
                        // whose itemId equals selectedId.
                        comboBox.removeAllItems();
    					GridComboBoxObject cbo = (GridComboBoxObject) cellItem.cellDataObject;
    					GridComboBoxObjectItem selectedItem = null;
    					for(GridComboBoxObjectItem item : cbo.comboBoxItems) {
    						if (item.itemId == cbo.selectedId) {
    							selectedItem = item;
    						}
   							comboBox.addItem(item);
    					}
    					if (selectedItem != null) comboBox.setSelectedItem(selectedItem);

    					comboBox.setEnabled(true);
                        comboBox.setOpaque(true);
                        selectedObj = cellItem;
                        return comboBox;

                	} else if (cellItem.cellType.equals(CONST_CELLTYPE_CHECKBOX)) {
                		flg = BOOLEAN;
                        // The delegate sets the box from the cell's value, and a string counts as
                        // ticked only when it is "true". The state is then flipped, so the click
                        // that starts editing also toggles the box.
                        JCheckBox checkBox = (JCheckBox) cellEditors[flg].getTableCellEditorComponent(table, cellItem.value, isSelected, row, column);
                        checkBox.setBackground(GridObject2.this.selectedrowcolor);
                        checkBox.setForeground(GridObject2.this.selectedrowfont_color);
                        checkBox.setFont(GridObject2.this.selectedrowfont);
                        
                        if (checkBox.isSelected()) {
                        	checkBox.setSelected(false);
                        } else {
                        	checkBox.setSelected(true); 
                        }
                        
                        checkBox.setEnabled(true);
                        checkBox.setOpaque(true);
                        selectedObj = cellItem;
                        return checkBox;
					} else if (cellItem.cellType.equals(CONST_CELLTYPE_EDIT)) {
                		flg = STRING;
                		
        				GridTextFieldObject tao = (GridTextFieldObject) cellItem.cellDataObject;
        				selectedObj = cellItem;
                        // The text field starts from the text held in the cell's
                        // GridTextFieldObject rather than from the CellItem2 value.
                        Component comp = cellEditors[flg].getTableCellEditorComponent(table, value, isSelected, row, column);
                        JTextField text = (JTextField)comp;
                        text.setText(tao.text);
                        text.setEnabled(true);
                        return comp;
                    }
                    
                } 
                    
                return null;
            }	

        /**
         * Uses the same mapping as the renderer: middle gives centre, right gives right, and
         * anything else gives left.
         */
        private int getHorizontalAlignmentValue(String align) {
			if ("middle".equals(align))
			{
			    return JLabel.CENTER;
			}
			else if ("right".equals(align))
			{
			    return JLabel.RIGHT;
			}
			else
			{
			    return JLabel.LEFT;
			}
		}

        /**
         * Writes the edit back into the remembered CellItem2 and returns it, so JTable stores the
         * same object again. Combobox and text edits also run the ONSELECTROW interceptor and
         * raise onSelectRow straight away. A checkbox edit only stores "true" or "false" as the
         * value, which the renderer then reads.
         */
        public Object getCellEditorValue() {
        	
        	switch (this.flg) {
				case COMBO:
					GridComboBoxObjectItem item = (GridComboBoxObjectItem) comboBox.getSelectedItem();
		        	GridComboBoxObject cbo = (GridComboBoxObject) selectedObj.cellDataObject;
		        	cbo.selectedId=item.itemId;

		        	// Hier lösen wir bei Auswahl eines Eintrags direkt ein POST aus
	        	
			    	startEventInterceptorFunction("ONSELECTROW");
	                if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
	             		((MaskObject)parent).throwAction(onSelectRow);
	                }
		        	return selectedObj;
				case BOOLEAN:
					selectedObj.value = cellEditors[flg].getCellEditorValue().toString();
					return selectedObj; 
				case STRING:
					((GridTextFieldObject) selectedObj.cellDataObject).text = (String) cellEditors[STRING].getCellEditorValue();

		        	// Hier lösen wir nach dem Editieren direkt ein POST aus
	        	
			    	startEventInterceptorFunction("ONSELECTROW");
	                if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
	             		((MaskObject)parent).throwAction(onSelectRow);
	                }
	                return selectedObj;
				default:
					break;
			}
        	return null;
        }

        /**
         * These delegate to the editor chosen for the current edit.
         */
        public Component getComponent() {
            return cellEditors[flg].getComponent();
        }

        public boolean stopCellEditing() {
            return cellEditors[flg].stopCellEditing();
        }

        public void cancelCellEditing() {
            cellEditors[flg].cancelCellEditing();
        }

        /**
         * Any event may start editing; getTableCellEditorComponent decides whether a cell type has
         * an editor.
         */
        public boolean isCellEditable(EventObject anEvent) {
            return true; // always editable
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return cellEditors[flg].shouldSelectCell(anEvent);
        }


        public void addCellEditorListener(CellEditorListener l) {
            cellEditors[flg].addCellEditorListener(l);
        }

        public void removeCellEditorListener(CellEditorListener l) {
            cellEditors[flg].removeCellEditorListener(l);
        }


        public void setClickCountToStart(int n) {
            cellEditors[flg].setClickCountToStart(n);
        }

        public int getClickCountToStart() {
            return cellEditors[flg].getClickCountToStart();
        }
    }

}
