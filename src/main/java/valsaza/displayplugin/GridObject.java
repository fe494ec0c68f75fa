/*
 * Builds a Swing table grid from definition XML and keeps it in step with value XML sent later.
 * addChild reads PROPERTIES (with COLUMNS) and EVENTS into fields, creates the table and scroll
 * pane, wires the mouse, key, focus and header listeners, and hands the scroll pane to the parent.
 * processValues depends on the table, scroll pane, rows and columns that addChild sets up. It
 * parses ROW elements into rows, builds a model of CellValueModel cells, and either installs it or
 * patches the current model. The selectedRows set holds the marked rows and is shared by the
 * listeners, the renderer and getValue; event actions go to the enclosing MaskObject through
 * throwAction.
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
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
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
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.basic.BasicObject;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

/**
 * Display object drawn as a JTable inside a JScrollPane; the column layout comes from the
 * definition XML and the row data from VALUE elements matched by mask instance and control name.
 */
public class GridObject extends DisplayObject {
	/**
	 * Obtained from getJTable on the first addChild call and handed back through returnJTable in
	 * remove, after which the field is null.
	 */
	JTable table;

	JScrollPane scrollpane;
	/**
	 * Model currently shown; null until the first processValues. A NEW load replaces it, and an
	 * UPDATE load edits it row by row so the table keeps its existing columns.
	 */
	DefaultTableModel dataModel;

	/**
	 * These listener references are kept so remove can detach exactly the instances that
	 * createAndAddListenersToTable attached.
	 */
	MouseListener mouseListener;
	KeyListener keyAdapter;
	FocusAdapter focusListener;
	CellEditorListener cellEditorListener;

	/**
	 * Row offset for Ctrl+Up and Ctrl+Down: UP scrolls to one row above the selected row, DOWN to
	 * one row below it.
	 */
	private enum ScrollDirection {
		UP(-1),
		DOWN(1);

		private int rowValue;

		public int getRowValue() {
			return rowValue;
		}

		ScrollDirection(int rowValue) {
			this.rowValue = rowValue;
		}
	}

	/**
	 * store informations about the colors of the grid
	 */
	Color color = null;

	Color font_color = null;

	/**
	 * Background for rows in selectedRows. It starts at the look-and-feel selection background,
	 * and SELECTED_ROWBACKGROUND reads the same key again.
	 */
	Color selectedrowcolor = UIManager.getColor("Table.selectionBackground");
	Color selectedcolumncolor = null;

	Color selectedrowfont_color = null;

	Color selectedcolumnfont_color = null;

	Color headerfont_color = null;

	Color headercolor = null;

	/**
	 * The bodyfont and bodycolor fields are scratch values for the COLUMN being parsed.
	 * processColumns fills them from FONT_1, FONT_2, BACKGROUND_1 and BACKGROUND_2, copies them
	 * into the ColumnItem, then sets them back to null, so a column without BODY gets null body
	 * styles. The _1 values serve even model rows and the _2 values odd rows.
	 */
	Color bodyfont_color_1 = null;

	Color bodyfont_color_2 = null;

	Color bodycolor_1 = null;

	Color bodycolor_2 = null;

	Color gridcolor = null;

	/**
	 * store informations about the fonts of the grid
	 */
	Font font = null;

	Font selectedrowfont = null;

	Font selectedcolumnfont = null;

	Font headerfont = null;

	Font bodyfont_1 = null;

	Font bodyfont_2 = null;

	/**
	 * Action names from the EVENTS element, passed to MaskObject.throwAction. If an element exists
	 * but has no action attribute, DOM getAttribute returns an empty string, so the field is
	 * non-null and the empty action is still thrown.
	 */
	String onShow = null;

	String onPost = null;

	String onHide = null;

	String onSelectRow = null;

	String onSort = null;

	String onChange = null;

	String onDoubleClick = null;

	String tooltip = null;

	/**
	 * store informations about the kind of border
	 */
	String border = null;

	/**
	 * store informations if the grid is transparent or not
	 */
	String transparent = null;

	/**
	 * Hold the LINES attributes. Only the value no has an effect: it hides that direction, and no
	 * for both turns the grid off.
	 */
	String vertikal = "";

	String horizontal = "";

	String line = "0";

	String sortable = "";

	String searchable = "";

	String headeralign = "";

	String bodyalign = "left";

	String shortcutkey = "";

	/**
	 * rowid and rownumber are overwritten for each ROW parsed. processRowsNode stores the row
	 * under rownumber right after getRowVectorFromRowXml has set it.
	 */
	String rowid = "0";

	Integer rownumber = new Integer(0);

	/**
	 * Unlike the other column fields, this one is not reset for each COLUMN. Once a column sets
	 * selected, later columns without the attribute carry the same value into their ColumnItem.
	 */
	String preselectedcolumn = "-1";

	String columnindex = "0";

	String shownumbers = "";

	/**
	 * Default row height in pixels, kept as text. ROWHEIGHT replaces it, and processImage raises
	 * it to fit a taller loaded image, so 18 becomes 32 for a 32-pixel icon.
	 */
	String rowheight = "18";

	String columnwidth = "";

	String columncaption = "";

	String dbfieldname = "";

	/**
	 * Enable or disable multiselection in JTable.
	 */
	String multiselect = "no";

	String helplink = null;

	/**
	 * Set by a click on a sortable header and cleared by the next getValue, which then returns the
	 * clicked column's field name instead of row data.
	 */
	boolean sortableflag = false;

	/**
	 * Only the value bottom has an effect: after each load the last row is selected and scrolled
	 * into view.
	 */
	String autoscroll = "top";

	/**
	 * Field name and model index of the last clicked header column. Once selectedColumn is
	 * non-empty, the renderer paints every cell whose cellindex equals selectedColumnInt in the
	 * selected-row colors.
	 */
	String selectedColumn = "";

	int selectedColumnInt = -1;

	/**
	 * View column 0, kept after removeNumberColumn takes it out of the view when numbers are not
	 * shown; the model still has this column.
	 */
	TableColumn numbersColumn;

	/**
	 * List of Integer objects, that point to a row of the table.
	 */
	Set<Integer> selectedRows = new HashSet<Integer>();

	/**
	 * Tab position passed to parent.drawChild; set from the TAB order attribute.
	 */
	int taborder = 0;

	int cellcount = 0;

	/**
	 * Border shown while the table is unfocused. BORDER replaces it for the styles none,
	 * special_etched, half_etched and icon, and focusLost puts it back in place of the black focus
	 * border.
	 */
	Border borderObj = new javax.swing.border.LineBorder(Color.lightGray, 2);

	/**
	 * NEW installs a newly built model. UPDATE, asked for by updateModus=update on VALUE, merges
	 * the new rows into the existing model.
	 */
	private static enum UpdateModus {
		UPDATE, NEW
	}

	UpdateModus updateModus = UpdateModus.NEW;

	/**
	 * Cells of each row from the latest ROWS element, keyed by the ROW nr attribute. The sorted
	 * keys give the model row order, so nr values 1 to n become model rows 0 to n-1.
	 */
	Hashtable<Integer, Vector<CellValueFromXml>> rows;

	/**
	 * Column definitions keyed by the COLUMN index attribute. Key 0 is the number column added by
	 * processColumns, whose model cells hold row ids.
	 */
	Hashtable<Integer, ColumnItem> columns;

	/**
	 * Type-ahead index built by getDataContent. Each key is an upper-case first letter plus its
	 * occurrence count, such as A0 or A1, and each value is a model row number as a string.
	 */
	Hashtable characters = new Hashtable();

	/**
	 * Last letter typed and how many times it was pressed in a row, so repeated presses step
	 * through A0, A1 and onward.
	 */
	String tempCharacter = "";

	int counter = 0;

	String cell = "";

	/**
	 * Column keys in ascending order. Position j of this array stands for model column j, so
	 * columns.get(sort_columns[j]) describes that column.
	 */
	Object[] sort_columns = new Object[0];

	String[] columnname = new String[0];

	/**
	 * Shared by every data column. It is created only on NEW loads, so UPDATE loads keep the
	 * renderer already installed.
	 */
	private TableCellRenderer cellRenderer;

	private TableCellRenderer rowHeaderRenderer;
	private boolean removeOldRows = true;

	// Renderer Types
	public static String CONST_CELLTYPE_DEFAULT = "label";

	public static String CONST_CELLTYPE_EDIT = "edit";

	public static String CONST_CELLTYPE_CHECKBOX = "checkbox";

	public static String CONST_CELLTYPE_COMBOBOX = "combobox";

	public static String CONST_CELLTYPE_TEXTAREA = "textarea";

	/**
	 * Creates a new GridObject Object and sets the parent and topFrame
	 * references.
	 * 
	 * @param parent
	 *          A reference to the parent of the GridObject Object
	 * @param topFrame
	 *          A reference to the main container
	 */
	public GridObject(DisplayObject parent, MainContainerInterface topFrame) {
		super(parent, topFrame);
	}

	/**
	 * Adds child xml elements to the GridObject Object, such as properties and
	 * events.
	 * 
	 * @param xmlElement
	 *          XmlElement that contains the childxmlelements.
	 * @param values
	 *          XmlElement that contains the values.
	 */
	public void addChild(Node xmlElement, Node values) {
		// Nodes that are not elements are ignored, and the grid is then not built at all.
		if (xmlElement.getNodeType() != Element.ELEMENT_NODE)
			return;
		// An existing table is reused if addChild runs again.
		if (table == null)
			table = getJTable();
		// Process all child Nodes of the
		// "xmlElement"-Argument of this method.
		NodeList nodes = xmlElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);
			if (childNode.getNodeType() == Element.ELEMENT_NODE) {
				// PROPERTIES KNOTEN
				if ("PROPERTIES".equals(((Element) childNode).getNodeName())) {
					// processProperties needs a COLUMNS child, because after its loop it sorts the
					// columns table that processColumns creates.
					processProperties(childNode, values);
				}
				// EVENTS KNOTEN
				else if ("EVENTS".equals(((Element) childNode).getNodeName())) {
					processEvents(childNode);
				}
			}
		}
		scrollpane = getJScrollPane();
		// rows is created only here, so processValues cannot run before addChild.
		rows = new Hashtable<Integer, Vector<CellValueFromXml>>();
		createAndAddListenersToTable();
		// Each no hides the grid lines of one direction; no for both turns the grid off entirely.
		if ("no".equals(vertikal))
			table.setShowVerticalLines(false);
		if ("no".equals(horizontal))
			table.setShowHorizontalLines(false);
		if ("no".equals(vertikal) && "no".equals(horizontal))
			table.setShowGrid(false);
		if (gridcolor != null)
			table.setGridColor(gridcolor);
		// font, font_color and color stay null unless FONT or BACKGROUND appeared; if they did,
		// these fields hold look-and-feel values.
		table.setFont(font);
		table.setForeground(font_color);
		table.setBackground(color);
		table.setToolTipText(tooltip);
		table.sizeColumnsToFit(-1);
		table.setRowHeight(getInt(rowheight));
		table.setAutoscrolls(true);
		table.setRowSelectionAllowed(true);
		// The table's viewport size, the scroll pane and its viewport all take the SIZE width and
		// height, and the viewport background matches the table.
		table.setPreferredScrollableViewportSize(new Dimension(width, height));
		scrollpane.setBorder(borderObj);
		scrollpane.setPreferredSize(new Dimension(width, height));
		scrollpane.getViewport().setBackground(color);
		scrollpane.getViewport().setView(table);
		// Placement uses POSITION and SIZE, and the table is passed as the tab component with
		// taborder.
		parent.drawChild(scrollpane, new ResizableXYConstraints(x, y, width, height), table, taborder);
	}

	/**
	 * Attaches the header sort listener and the body mouse, key and focus listeners; only the last
	 * three are kept in fields.
	 */
	private void createAndAddListenersToTable() {
		addMouseListenerToHeaderInTable(table);
		mouseListener = createMouseListener();
		table.addMouseListener(mouseListener);
		keyAdapter = createKeyListener();
		table.addKeyListener(keyAdapter);
		focusListener = createFocusListener();
		table.addFocusListener(focusListener);
	}

	/**
	 * A left click marks rows in selectedRows and fires ONSELECTROW. A double click moves focus
	 * on, and a Ctrl+left click with a HELP link opens help.
	 */
	private MouseAdapter createMouseListener() {
		MouseAdapter mouseListener = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				Point p = new Point(e.getPoint());
				// The release point is stored in screen coordinates for every release, before any
				// button check.
				SwingUtilities.convertPointToScreen(p, table);
				topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);
				// A double click only moves focus to the next component. onDoubleClick is thrown
				// by the Enter key, not here.
				if (e.getClickCount() == 2) {
					FocusManager.getCurrentManager().focusNextComponent(table);
				}
				// STRG + Linke Maustaste
				else if (SwingUtilities.isLeftMouseButton(e) && e.isControlDown() && helplink != null) {
					// Help is thrown only while the table is enabled.
					if (table.isEnabled()) {
						((MaskObject) parent).throwHelpAction(helplink);
					}
				} else if (SwingUtilities.isLeftMouseButton(e)) {
					// In single-select mode the set is emptied first, so the toggle below leaves
					// exactly the clicked row marked. In multi-select mode, clicking a marked row
					// unmarks it.
					if ("no".equals(multiselect)) {
						selectedRows.clear();
					}
					// Aktuelles Objekt in der Zeile holen
					int row = table.getSelectedRow();
					// The view column is converted to a model index because the number column may
					// be gone from the view while the model keeps it. The row index is used as it
					// is.
					int column = table.getSelectedColumn();
					CellValueModel ci = getCellItemFromDataModel(row, table.convertColumnIndexToModel(column), dataModel);
					// Check if a combobox object was clicked in Grid, then no event
					// ONSELECTROW will be executed
					if (!(ci != null && ((ci.cellDataObject instanceof GridComboBoxObject) || (ci.cellDataObject instanceof GridTextFieldObject)))) {
						// Combobox and text-field cells are edited in place, so clicks on them
						// skip ONSELECTROW. The interceptor runs even when no onSelectRow action
						// is set.
						startEventInterceptorFunction("ONSELECTROW");
						if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
							WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "mouseReleased",
									"instance=" + instanceName + " " + "selectedRow=" + table.getSelectedRow() + " " + "selectedColumn="
											+ table.getSelectedColumn() + " " + "caption=" + getSelectedRowAsString());
							((MaskObject) parent).throwAction(onSelectRow);
						}
					}
					toggleRowSelection(row);
					// The JTable selection is set to the clicked row, and column 1 of that row is
					// scrolled into view. updateUI then repaints so the renderer picks up the
					// changed selectedRows.
					table.setRowSelectionInterval(row, row);
					table.scrollRectToVisible(table.getCellRect(row, 1, true));
					table.updateUI();
				}
			}
		};
		return mouseListener;
	}

	/**
	 * The black 2-pixel border shows focus only while the table is enabled and visible. Losing
	 * focus always puts borderObj back.
	 */
	private FocusAdapter createFocusListener() {
		FocusAdapter focusListener = new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (table.isEnabled() && table.isVisible()) {
					scrollpane.setBorder(BorderFactory.createLineBorder(Color.black, 2));
				}
			}

			public void focusLost(FocusEvent e) {
				scrollpane.setBorder(borderObj);
			}
		};
		return focusListener;
	}

	private KeyAdapter createKeyListener() {
		KeyAdapter keyAdapter = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter and Ctrl+Space are consumed on key press so the table's own key bindings
				// do not act on them; their handling happens in keyReleased.
				if (e.getKeyChar() == KeyEvent.VK_ENTER || e.isControlDown() && e.getKeyCode() == KeyEvent.VK_SPACE) {
					e.consume();
				}
			}

			public void keyReleased(KeyEvent e) {
				// Nothing happens before rows have been loaded or while the model has no rows.
				if (rows.size() == 0) {
					e.consume();
					return;
				}
				int items = table.getModel().getRowCount();
				if (items == 0) {
					e.consume();
					return;
				}
				// Letters are matched case-insensitively against the upper-case keys of
				// characters.
				String c = new Character(e.getKeyChar()).toString().toUpperCase();
				String ctemp = "";
				// jump to the next row starting with the typed character
				for (;;) {
					// Example: rows starting with A at model rows 2 and 5 give A0=2 and A1=5. The
					// first A is a new letter, so counter is 0, the key is A0, and row 2 is
					// chosen. The second A gives counter 1 and key A1, so row 5. On the third A,
					// A2 is missing and counter is not 0, so tempCharacter is cleared and the loop
					// tries again as a new letter, which lands on A0. A letter with no 0 key stops
					// after one pass.
					if (tempCharacter.equals(c)) {
						counter++;
						ctemp = c + counter;
					} else {
						tempCharacter = c;
						counter = 0;
						ctemp = c + counter;
					}
					// Key code 32 is the space bar, which toggles the selection below instead of
					// jumping. A jump leaves only the found row in selectedRows.
					if (characters.containsKey(ctemp) && 32 != e.getKeyCode()) {
						selectedRows.clear();
						int item = GridObject.getInt((String) characters.get(ctemp));
						toggleRowSelection(item);
						table.setRowSelectionInterval(item, item);
						table.scrollRectToVisible(table.getCellRect(item, 1, true));
						table.updateUI();
						break;
					}
					if (counter == 0)
						break;
					tempCharacter = "";
				}
				// Up/Down-Ctrl
				if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_DOWN) {
					// Ctrl+Down and Ctrl+Up move the view by one row without changing the
					// selection or firing events.
					scrollWithoutSelection(e, ScrollDirection.DOWN);
				} else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_UP) {
					scrollWithoutSelection(e, ScrollDirection.UP);
				}
				// CTRL + SPACE
				else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_SPACE) {
					// Ctrl+Space toggles the current row in selectedRows; in single-select mode
					// that row ends up as the only one marked. onSelectRow is thrown after the
					// repaint.
					e.consume();
					if ("no".equals(multiselect)) {
						selectedRows.clear();
					}
					toggleRowSelection(table.getSelectedRow());
					// Neu zeichnen des JTables
					table.updateUI();
					startEventInterceptorFunction("ONSELECTROW");
					if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
						WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "keyReleased",
								"instance=" + instanceName + " " + "selectedRow=" + table.getSelectedRow() + " " + "selectedColumn="
										+ table.getSelectedColumn() + " " + "caption=" + getSelectedRowAsString());
						((MaskObject) parent).throwAction(onSelectRow);
					}
				}
				// SPACE
				else if (e.getKeyCode() == KeyEvent.VK_SPACE) {
					// A plain space does the same as Ctrl+Space.
					e.consume();
					if ("no".equals(multiselect)) {
						selectedRows.clear();
					}
					int row = table.getSelectedRow();
					toggleRowSelection(row);
					// Neu zeichnen des JTables
					table.updateUI();
					startEventInterceptorFunction("ONSELECTROW");
					if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
						WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "keyReleased",
								"instance=" + instanceName + " " + "selectedRow=" + table.getSelectedRow() + " " + "selectedColumn="
										+ table.getSelectedColumn() + " " + "caption=" + getSelectedRowAsString());
						((MaskObject) parent).throwAction(onSelectRow);
					}
				}
				// UP and DOWN
				else if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
					// The table has already moved its selection on key press, and in single-select
					// mode the set follows it. Arrow moves throw onChange, not onSelectRow, and in
					// multi-select mode the marked rows stay as they were.
					e.consume();
					int row = table.getSelectedRow();
					if ("no".equals(multiselect)) {
						selectedRows.clear();
						selectedRows.add(row);
					}
					if (onChange != null && parent instanceof MaskObject && table.isEnabled()) {
						WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "keyReleased",
								"instance=" + instanceName + " " + "selectedRow=" + table.getSelectedRow() + " " + "selectedColumn="
										+ table.getSelectedColumn() + " " + "caption=" + getSelectedRowAsString());
						((MaskObject) parent).throwAction(onChange);
					}
					// Neu zeichnen des JTables
					table.updateUI();
				}
				// RETURN
				else if (e.getKeyChar() == KeyEvent.VK_ENTER) {
					// Enter marks the row, moves focus on, and throws onDoubleClick if one is
					// defined, otherwise onSelectRow.
					e.consume();
					if ("no".equals(multiselect)) {
						selectedRows.clear();
					}
					int row = table.getSelectedRow();
					toggleRowSelection(row);
					// Neu zeichnen des JTables
					table.updateUI();
					FocusManager.getCurrentManager().focusNextComponent(table);
					startEventInterceptorFunction("ONSELECTROW");
					if (onDoubleClick != null) {
						if (parent instanceof MaskObject && table.isEnabled()) {
							WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "keyReleased",
									"instance=" + instanceName + " " + "selectedRow=" + table.getSelectedRow() + " " + "selectedColumn="
											+ table.getSelectedColumn() + " " + "caption=" + getSelectedRowAsString());
							((MaskObject) parent).throwAction(onDoubleClick);
						}
					} else {
						if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
							WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "keyReleased",
									"instance=" + instanceName + " " + "selectedRow=" + table.getSelectedRow() + " " + "selectedColumn="
											+ table.getSelectedColumn() + " " + "caption=" + getSelectedRowAsString());
							((MaskObject) parent).throwAction(onSelectRow);
						}
					}
				}
				// LEFT
				else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					// Left only moves focus back; the event is not consumed.
					FocusManager.getCurrentManager().focusPreviousComponent(table);
				}
				// RIGHT
				else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					// Right marks the row and moves focus forward like Enter. It always throws
					// onSelectRow and does not call the interceptor.
					e.consume();
					if ("no".equals(multiselect)) {
						selectedRows.clear();
					}
					int row = table.getSelectedRow();
					toggleRowSelection(row);
					// Neu zeichnen des JTables
					table.updateUI();
					FocusManager.getCurrentManager().focusNextComponent(table);
					if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
						WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "keyReleased",
								"instance=" + instanceName + " " + "selectedRow=" + table.getSelectedRow() + " " + "selectedColumn="
										+ table.getSelectedColumn() + " " + "caption=" + getSelectedRowAsString());
						((MaskObject) parent).throwAction(onSelectRow);
					}
				}
			}

			private void scrollWithoutSelection(KeyEvent e, ScrollDirection direction) {
				e.consume();
				int row = table.getSelectedRow();
				// Scrolls to the cell one row away from the selected row, using column 1 as the
				// other scroll calls do.
				table.scrollRectToVisible(table.getCellRect(row + direction.getRowValue(), 1, true));
			}
		};
		return keyAdapter;
	}

	/**
	 * Reads the model's data vector directly, so view ordering plays no part. It returns null for
	 * entries that are not CellValueModel, such as the row-id strings in column 0. A row outside
	 * the vector makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
	 */
	private CellValueModel getCellItemFromDataModel(int row, int column, DefaultTableModel processValuesTableModel) {
		Object cellItem = ((Vector) processValuesTableModel.getDataVector().elementAt(row)).elementAt(column);
		if (cellItem instanceof CellValueModel) {
			return (CellValueModel) cellItem;
		}
		return null;
	}

	/**
	 * Processes the events. Initializes the onPost, onHide, onShow, onSelectRow,
	 * onChange and onDoubleClick events with the action attribute of the events.
	 * 
	 * @param xmlElement
	 *          XmlElement that contains all events and its attributes.
	 */
	public void processEvents(Node xmlElement) {
		// Each known child sets one action. A repeated element overwrites the earlier one, and
		// unknown elements are ignored.
		if (xmlElement.getNodeType() != Element.ELEMENT_NODE)
			return;
		NodeList nodes = xmlElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {

			Node childNode = nodes.item(i);

			if (childNode.getNodeType() == Element.ELEMENT_NODE) {

				if ("ONPOST".equals(((Element) childNode).getNodeName())) {
					onPost = ((Element) childNode).getAttribute("action");
				} else if ("ONHIDE".equals(((Element) childNode).getNodeName())) {
					onHide = ((Element) childNode).getAttribute("action");
				} else if ("ONSHOW".equals(((Element) childNode).getNodeName())) {
					onShow = ((Element) childNode).getAttribute("action");
				} else if ("ONSELECTROW".equals(((Element) childNode).getNodeName())) {
					onSelectRow = ((Element) childNode).getAttribute("action");
				} else if ("ONCHANGE".equals(((Element) childNode).getNodeName())) {
					onChange = ((Element) childNode).getAttribute("action");
				} else if ("ONDOUBLECLICK".equals(((Element) childNode).getNodeName())) {
					onDoubleClick = ((Element) childNode).getAttribute("action");
				}
			}
		}
	}

	/**
	 * Flips the row's membership in selectedRows. In single-select mode callers clear the set
	 * first, so a toggle there ends with exactly one row marked.
	 */
	private void toggleRowSelection(int row) {
		if (selectedRows.contains(row)) {
			selectedRows.remove(new Integer(row));
		} else {
			selectedRows.add(row);
		}
	}

	/**
	 * Processes the properties. Initializes all the attributes, that are specified
	 * in the XML
	 * 
	 * @param xmlElement
	 *          XML element that contains all properties and its attributes.
	 */
	public void processProperties(Node xmlElement, Node values) {
		// Input that is not an element returns before the column sort, so sort_columns stays as it
		// was.
		if (xmlElement.getNodeType() != Element.ELEMENT_NODE)
			return;
		NodeList nodes = xmlElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);
			if (childNode.getNodeType() == Element.ELEMENT_NODE) {
				// POSITION KNOTEN
				if ("POSITION".equals(((Element) childNode).getNodeName())) {
					// POSITION and SIZE fill the inherited x, y, width and height that addChild
					// uses.
					x = getInt(((Element) childNode).getAttribute("left"));
					y = getInt(((Element) childNode).getAttribute("top"));
				} else if ("AUTOSCROLL".equals(((Element) childNode).getNodeName())) {
					autoscroll = ((Element) childNode).getAttribute("position");
				}
				// SIZE KNOTEN
				else if ("SIZE".equals(((Element) childNode).getNodeName())) {
					width = getInt(((Element) childNode).getAttribute("width"));
					height = getInt(((Element) childNode).getAttribute("height"));
				}
				// CAPTION KNOTEN
				else if ("CAPTION".equals(((Element) childNode).getNodeName())) {
					caption = parseForTurkish(((Element) childNode).getAttribute("caption"));
				}

				// FONT KNOTEN
				else if ("FONT".equals(((Element) childNode).getNodeName())) {
					String font_type = ((Element) childNode).getAttribute("type");
					String style = ((Element) childNode).getAttribute("style");
					int font_size = getInt(((Element) childNode).getAttribute("size"));
					// A missing or unknown style keeps 0, which is Font.PLAIN.
					int font_style = 0;
					if ("bold".equals(style))
						font_style = Font.BOLD;
					else if ("italic".equals(style))
						font_style = Font.ITALIC;
					else if ("normal".equals(style))
						font_style = Font.PLAIN;
					font = new Font(font_type, font_style, font_size);
					// Only the type, style and size come from the element. The font color comes
					// from the look-and-feel key Table.foreground, and BACKGROUND likewise uses
					// Table.background.
					font_color = UIManager.getColor("Table.foreground");
				}

				// BACKGROUND KnOTEN
				else if ("BACKGROUND".equals(((Element) childNode).getNodeName())) {
					color = UIManager.getColor("Table.background");
				}

				// TOOLTIP KNOTEN
				else if ("TOOLTIP".equals(((Element) childNode).getNodeName())) {
					tooltip = parseForTurkish(((Element) childNode).getAttribute("text"));
				} else if ("TAB".equals(((Element) childNode).getNodeName())) {
					taborder = getInt(((Element) childNode).getAttribute("order"));
				} else if ("SHORTCUT".equals(((Element) childNode).getNodeName())) {
					shortcutkey = ((Element) childNode).getAttribute("key");
				}
				// BORDER KNOTEN
				else if ("BORDER".equals(((Element) childNode).getNodeName())) {
					// Any other style keeps the current borderObj; linesize is stored in line.
					border = ((Element) childNode).getAttribute("style");
					line = ((Element) childNode).getAttribute("linesize");
					if ("none".equals(border)) {
						borderObj = new EmptyBorder(0, 0, 0, 0);
					} else if ("special_etched".equals(border)) {
						borderObj = new SpecialEtchedBorder();
					} else if ("half_etched".equals(border)) {
						borderObj = new HalfEtchedBorder();
					} else if ("icon".equals(border)) {
						borderObj = new IconBorder();
					}
				}

				// TRANSPARENT KnOTEN
				else if ("TRANSPARENT".equals(((Element) childNode).getNodeName())) {
					transparent = ((Element) childNode).getAttribute("status");
				} else if ("HELP".equals(((Element) childNode).getNodeName())) {
					helplink = ((Element) childNode).getAttribute("name");
				} else if ("COLUMNS".equals(((Element) childNode).getNodeName())) {
					// COLUMNS KNOTEN
					processColumns(childNode, values);
				} else if ("ROWHEIGHT".equals(((Element) childNode).getNodeName())) {
					// ROWHEIGHT KNOTEN
					rowheight = ((Element) childNode).getAttribute("height");
				} else if ("LINES".equals(((Element) childNode).getNodeName())) {
					// LINES KNOTEN
					vertikal = ((Element) childNode).getAttribute("vertical");
					horizontal = ((Element) childNode).getAttribute("horizontal");
					StyleSheet stylesheet = new StyleSheet();
					// Colors are given as hex digits without a leading #. StyleSheet.stringToColor
					// parses them once # is added, so ff0000 becomes red.
					gridcolor = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
				} else if ("SHOWNUMBER".equals(((Element) childNode).getNodeName())) {
					shownumbers = ((Element) childNode).getAttribute("status");
				} else if ("SELECTED_ROWFONT".equals(((Element) childNode).getNodeName())) {
					// SELECTED_ROWFONT KNOTEN
					String font_type = ((Element) childNode).getAttribute("type");
					String style = ((Element) childNode).getAttribute("style");
					int font_size = getInt(((Element) childNode).getAttribute("size"));
					int font_style = 0;
					if ("bold".equals(style))
						font_style = Font.BOLD;
					else if ("italic".equals(style))
						font_style = Font.ITALIC;
					else if ("normal".equals(style))
						font_style = Font.PLAIN;
					selectedrowfont = new Font(font_type, font_style, font_size);
					// The selected-row font color comes from the look-and-feel.
					// SELECTED_ROWBACKGROUND below likewise reads Table.selectionBackground again
					// rather than an XML color.
					selectedrowfont_color = UIManager.getColor("Table.selectionForeground");
				} else if ("SELECTED_ROWBACKGROUND".equals(((Element) childNode).getNodeName())) {
					// SELECTED_ROWBACKGROUND KNOTEN
					selectedrowcolor = UIManager.getColor("Table.selectionBackground");
				} else if ("SELECTED_COLUMNFONT".equals(((Element) childNode).getNodeName())) {
					// SELECTED_COLUMNFONT KNOTEN
					String font_type = ((Element) childNode).getAttribute("type");
					String style = ((Element) childNode).getAttribute("style");
					int font_size = getInt(((Element) childNode).getAttribute("size"));
					int font_style = 0;
					if ("bold".equals(style))
						font_style = Font.BOLD;
					else if ("italic".equals(style))
						font_style = Font.ITALIC;
					else if ("normal".equals(style))
						font_style = Font.PLAIN;
					selectedcolumnfont = new Font(font_type, font_style, font_size);
					StyleSheet stylesheet = new StyleSheet();
					selectedcolumnfont_color = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
				} else if ("SELECTED_COLUMNBACKGROUND".equals(((Element) childNode).getNodeName())) {
					// SELECTED_COLUMNBACKGROUND KNOTEN
					StyleSheet stylesheet = new StyleSheet();
					selectedcolumncolor = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
				} else if ("MULTI_SELECT".equals(((Element) childNode).getNodeName())) {
					// MULTI_SELECT KNOTEN
					multiselect = ((Element) childNode).getAttribute("status");
				}
			}
		}
		// sort columns
		sort_columns = new Object[columns.size()];
		// Integer keys sort numerically, so {10, 0, 2, 1} becomes [0, 1, 2, 10]; this fixes the
		// model column order.
		int cn = 0;
		Enumeration elementse = columns.keys();
		while (elementse.hasMoreElements()) {
			sort_columns[cn] = elementse.nextElement();
			cn++;
		}
		Arrays.sort(sort_columns);
		columnname = new String[columns.size()];
		String headerStatus = "no";
		// headerStatus is overwritten on every pass, so only the last sorted column decides. A
		// caption of exactly one space there sets it to yes, which disables the header below.
		for (int i = 0; i < columns.size(); i++) {
			columnname[i] = ((ColumnItem) columns.get(sort_columns[i])).columncaption;
			if (" ".equals(columnname[i])) {
				headerStatus = "yes";
			} else {
				headerStatus = "no";
			}
		}
		JTableHeader header = table.getTableHeader();
		JLabel renderer = new JLabel();
		// The header and its default renderer are shared by all columns, so each setHeaderText
		// call overwrites the one before. The last column in sorted order therefore sets the
		// header font, colors, text and alignment. A failed cast is logged and the previous JLabel
		// is kept.
		for (int j = 0; j < columns.size(); j++) {
			try {
				renderer = (JLabel) header.getTable().getTableHeader().getDefaultRenderer();
			} catch (Exception e) {
				topFrame.getXmlPlugin().log("GridObject", "processProperties", -20143,
						"Could not initialize HeaderRenderer");
			}
			ColumnItem item = (ColumnItem) columns.get(sort_columns[j]);
			if (item != null) {
				setHeaderText(header, renderer, item);
			}
		}
		if ("yes".equals(headerStatus)) {
			table.getTableHeader().setEnabled(false);
		}
	}

	/**
	 * Parses hex digits without a leading # into a Color.
	 */
	private Color convertStringToColor(String color) {
		StyleSheet stylesheet = new StyleSheet();
		Color selectedrowbackground_color = stylesheet
				.stringToColor("#" + color);
		return selectedrowbackground_color;
	}

	public void processColumns(Node xmlElement, Node values) {
		// columns is replaced at the start, so a second COLUMNS element discards the first set,
		// key 0 included.
		columns = new Hashtable<Integer, ColumnItem>();
		if (xmlElement.getNodeType() != Element.ELEMENT_NODE)
			return;
		NodeList nodes = xmlElement.getChildNodes();
		// Key 0 is the number column: empty caption, width 30, no preselection. It is styled with
		// the header fields as they stand before any COLUMN is read, which are null on the first
		// call.
		columns.put(new Integer(0), new ColumnItem("", "-1", "", "30", headerfont, headerfont_color, headercolor, headeralign,
				headerfont, headerfont_color, headerfont, headerfont_color, headercolor, headercolor, headeralign, sortable,
				searchable));
		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);
			if (childNode.getNodeType() == Element.ELEMENT_NODE) {
				// COLUMN
				if ("COLUMN".equals(((Element) childNode).getNodeName())) {
					// Defaults for each column: left alignment, width 100, and no caption, field
					// name, sort or search. Header font and colors are not reset, so a COLUMN
					// without HEADER takes the previous column's header styling.
					headeralign = "left";
					bodyalign = "left";
					columnwidth = "100";
					columncaption = "";
					dbfieldname = "";
					sortable = "";
					searchable = "";
					// index becomes the key this column is stored under and must parse as an
					// integer.
					columnindex = ((Element) childNode).getAttribute("index");
					String preselcol = ((Element) childNode).getAttribute("selected");
					if (!"".equals(preselcol))
						preselectedcolumn = preselcol;
					NodeList columnNodes = childNode.getChildNodes();
					for (int j = 0; j < columnNodes.getLength(); j++) {
						Node columnChildNode = columnNodes.item(j);
						if (columnChildNode.getNodeType() == Element.ELEMENT_NODE) {
							// CAPTION KNOTEN
							if ("CAPTION".equals(((Element) columnChildNode).getNodeName())) {
								columncaption = parseForTurkish(((Element) columnChildNode).getAttribute("caption"));
							}
							// DBFIELDNAME KNOTEN
							else if ("DBFIELDNAME".equals(((Element) columnChildNode).getNodeName())) {
								dbfieldname = ((Element) columnChildNode).getAttribute("name");
							}
							// SIZE KNOTEN
							else if ("SIZE".equals(((Element) columnChildNode).getNodeName())) {
								columnwidth = ((Element) columnChildNode).getAttribute("width");
							}
							// HEADER KNOTEN
							else if ("HEADER".equals(((Element) columnChildNode).getNodeName())) {
								if (columnChildNode.getNodeType() != Element.ELEMENT_NODE)
									return;
								NodeList headerNodes = columnChildNode.getChildNodes();
								for (int k = 0; k < headerNodes.getLength(); k++) {
									Node headerChildNode = headerNodes.item(k);
									if (headerChildNode.getNodeType() == Element.ELEMENT_NODE) {
										// FONT KNOTEN
										if ("FONT".equals(((Element) headerChildNode).getNodeName())) {
											String font_type = ((Element) headerChildNode).getAttribute("type");
											String style = ((Element) headerChildNode).getAttribute("style");
											int font_size = getInt(((Element) headerChildNode).getAttribute("size"));
											int font_style = 0;
											if ("bold".equals(style))
												font_style = Font.BOLD;
											else if ("italic".equals(style))
												font_style = Font.ITALIC;
											else if ("normal".equals(style))
												font_style = Font.PLAIN;
											headerfont = new Font(font_type, font_style, font_size);
											StyleSheet stylesheet = new StyleSheet();
											headerfont_color = stylesheet
													.stringToColor("#" + ((Element) headerChildNode).getAttribute("color"));
										}
										// HEADERBACKGROUND KNOTEN
										else if ("BACKGROUND".equals(((Element) headerChildNode).getNodeName())) {
											StyleSheet stylesheet = new StyleSheet();
											headercolor = stylesheet
													.stringToColor("#" + ((Element) headerChildNode).getAttribute("color"));
										}
										// HEADERALIGN KNOTEN
										else if ("ALIGN".equals(((Element) headerChildNode).getNodeName())) {
											headeralign = ((Element) headerChildNode).getAttribute("type");
										}
									}
								}
							}
							// BODY KNOTEN
							else if ("BODY".equals(((Element) columnChildNode).getNodeName())) {
								if (columnChildNode.getNodeType() != Element.ELEMENT_NODE)
									return;
								bodyalign = "left";
								NodeList bodyNodes = columnChildNode.getChildNodes();
								for (int k = 0; k < bodyNodes.getLength(); k++) {
									Node bodyChildNode = bodyNodes.item(k);
									if (bodyChildNode.getNodeType() == Element.ELEMENT_NODE) {
										// FONT KNOTEN
										if ("FONT_1".equals(((Element) bodyChildNode).getNodeName())) {
											String font_type = ((Element) bodyChildNode).getAttribute("type");
											String style = ((Element) bodyChildNode).getAttribute("style");
											int font_size = getInt(((Element) bodyChildNode).getAttribute("size"));
											int font_style = 0;
											if ("bold".equals(style))
												font_style = Font.BOLD;
											else if ("italic".equals(style))
												font_style = Font.ITALIC;
											else if ("normal".equals(style))
												font_style = Font.PLAIN;
											bodyfont_1 = new Font(font_type, font_style, font_size);
											StyleSheet stylesheet = new StyleSheet();
											bodyfont_color_1 = stylesheet
													.stringToColor("#" + ((Element) bodyChildNode).getAttribute("color"));
										}
										// FONT KNOTEN
										else if ("FONT_2".equals(((Element) bodyChildNode).getNodeName())) {
											String font_type = ((Element) bodyChildNode).getAttribute("type");
											String style = ((Element) bodyChildNode).getAttribute("style");
											int font_size = getInt(((Element) bodyChildNode).getAttribute("size"));
											int font_style = 0;
											if ("bold".equals(style))
												font_style = Font.BOLD;
											else if ("italic".equals(style))
												font_style = Font.ITALIC;
											else if ("normal".equals(style))
												font_style = Font.PLAIN;
											bodyfont_2 = new Font(font_type, font_style, font_size);
											StyleSheet stylesheet = new StyleSheet();
											bodyfont_color_2 = stylesheet
													.stringToColor("#" + ((Element) bodyChildNode).getAttribute("color"));
										}
										// BACKGROUND KNOTEN
										else if ("BACKGROUND_1".equals(((Element) bodyChildNode).getNodeName())) {
											StyleSheet stylesheet = new StyleSheet();
											bodycolor_1 = stylesheet
													.stringToColor("#" + ((Element) bodyChildNode).getAttribute("color"));
										}
										// BACKGROUND KNOTEN
										else if ("BACKGROUND_2".equals(((Element) bodyChildNode).getNodeName())) {
											StyleSheet stylesheet = new StyleSheet();
											bodycolor_2 = stylesheet
													.stringToColor("#" + ((Element) bodyChildNode).getAttribute("color"));
										}
										// BODYALIGN KNOTEN
										else if ("ALIGN".equals(((Element) bodyChildNode).getNodeName())) {
											bodyalign = ((Element) bodyChildNode).getAttribute("type");
										}
									}
								}
							}
							// SORTABLE KNOTEN
							else if ("SORTABLE".equals(((Element) columnChildNode).getNodeName())) {
								sortable = ((Element) columnChildNode).getAttribute("status");
							}
							// SEARCHABLE KNOTEN
							else if ("SEARCHABLE".equals(((Element) columnChildNode).getNodeName())) {
								searchable = ((Element) columnChildNode).getAttribute("status");
							}
						}
					}
				}
				// This put runs for every element child of COLUMNS, not only COLUMN, using the
				// current columnindex. A later entry with the same index replaces the earlier one,
				// and index 0 replaces the number column.
				columns.put(new Integer(columnindex), new ColumnItem(columncaption, preselectedcolumn, dbfieldname, columnwidth,
						headerfont, headerfont_color, headercolor, headeralign, bodyfont_1, bodyfont_color_1, bodyfont_2,
						bodyfont_color_2, bodycolor_1, bodycolor_2, bodyalign, sortable, searchable));
				// reset for next column
				bodycolor_1 = null;
				// Body styles are cleared so the next column does not inherit them.
				bodycolor_2 = null;
				bodyfont_color_1 = null;
				bodyfont_color_2 = null;
				bodyfont_1 = null;
				bodyfont_2 = null;
			}
		}
	}

	/**
	 * 
	 * @param cellvalue
	 *          the image name.
	 * @param celltype
	 *          the type of the cell.
	 * @return the object of the image.
	 */
	public Object processImage(Object cellvalue, String celltype) {
		// Only the uriimage type loads an image, from the URL returned by prepareURL; for other
		// types the image stays null and the height check ends in the catch. Any failure is logged
		// and an empty string is returned, which the cell then shows instead of an icon.
		String cellvalue_ = (String) cellvalue;
		try {
			ImageIcon image = null;
			URL url = null;
			if ("uriimage".equals(celltype)) {
				url = new URL(prepareURL(cellvalue_));
				if (url != null)
					image = new ImageIcon(url, url.toString());
			}
			int tmp = image.getIconHeight();
			// A taller image raises the default row height: rowheight 18 and a 32-pixel icon give
			// 32.
			if (getInt(rowheight) < tmp)
				rowheight = tmp + "";
			return image;
		} catch (Exception ex) {
			topFrame.getXmlPlugin().log("GridObject", "processImage", -20144,
					"Could not load Image with location: " + celltype + " and data: " + cellvalue_);
		}
		return "";
	}

	public void processValues(Node values) {
		// getting the mask_instance for values
		DisplayObject tempparent = parent;
		// Walks up the parent chain to the nearest MaskObject or MaskControlObject; if there is
		// none, the values are ignored.
		while (!((tempparent instanceof MaskObject) || (tempparent instanceof MaskControlObject)) && tempparent != null) {
			tempparent = tempparent.parent;
		}
		if (tempparent == null)
			return;
		// Handle current selected rows before updating
		List<Integer> selectedRowsAtStart = new ArrayList<Integer>();
		// Only a VALUE element whose mask_instance names that ancestor and whose control names
		// this grid is used.
		Node vchildNode = getNode(values, "VALUE", "mask_instance", getParentInstanceName(tempparent), "control", instanceName);
		// if mask_instance and controlname is correct than
		if ((vchildNode) != null) {
			if (vchildNode.getNodeType() != Element.ELEMENT_NODE)
				return;
			String updateModus = ((Element) vchildNode).getAttribute("updateModus");
			// update takes effect only when a model already exists, so the first load is always
			// NEW.
			if (updateModus.equals("update") && dataModel != null) {
				this.updateModus = UpdateModus.UPDATE;
			} else {
				this.updateModus = UpdateModus.NEW;
			}
			table.clearSelection();
			// Old rows are dropped before parsing. If VALUE has no ROWS child, the grid is rebuilt
			// with zero rows.
			rows.clear();
			NodeList nodes = vchildNode.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node childNode = nodes.item(i);
				if (childNode.getNodeType() == Element.ELEMENT_NODE) {
					// VISIBLESTATUS KNOTEN
					if ("VISIBLE_STATUS".equals(((Element) childNode).getNodeName())) {
						// disabled does not change visibility, enabled also makes the scroll pane
						// visible, and hidden only hides the scroll pane.
						String status = ((Element) childNode).getAttribute("status");
						if ("disabled".equals(status)) {
							scrollpane.setEnabled(false);
							table.setEnabled(false);
						} else if ("enabled".equals(status)) {
							scrollpane.setVisible(true);
							scrollpane.setEnabled(true);
							table.setEnabled(true);
						} else if ("hidden".equals(status)) {
							scrollpane.setVisible(false);
						}
					}
					// Fokus KNOTEN
					else if ("HAS_FOCUS".equals(((Element) childNode).getNodeName())) {
						String status = ((Element) childNode).getAttribute("status");
						if ("yes".equals(status)) {
							topFrame.registerFocus(table);
						}
					}
					// Header KNOTEN
					else if ("HEADERROW".equals(((Element) childNode).getNodeName())) {
						// HEADERROW rewrites captions in the stored ColumnItems, so the change
						// lasts for later loads. Each CELL index must name an existing column.
						NodeList rowsNodes = childNode.getChildNodes();
						for (int j = 0; j < rowsNodes.getLength(); j++) {
							Node rowsChildNode = rowsNodes.item(j);
							if (rowsChildNode.getNodeType() == Element.ELEMENT_NODE) {
								// CELLS KNOTEN
								if ("CELLS".equals(((Element) rowsChildNode).getNodeName())) {
									NodeList cellsNodes = rowsChildNode.getChildNodes();
									for (int l = 0; l < cellsNodes.getLength(); l++) {
										Node cellsChildNode = cellsNodes.item(l);
										if (cellsChildNode.getNodeType() == Element.ELEMENT_NODE) {
											// CELL KNOTEN
											if ("CELL".equals(((Element) cellsChildNode).getNodeName())) {
												String cellindex = ((Element) cellsChildNode).getAttribute("index");
												Object cellvalue = ((Element) cellsChildNode).getAttribute("value");
												ColumnItem c = (ColumnItem) columns.get(new Integer(cellindex));
												c.columncaption = cellvalue.toString();
											}
										}
									}
								}
							}
						}
					}
					// ROWS KNOTEN
					else if ("ROWS".equals(((Element) childNode).getNodeName())) {
						// processRowsNode refills rows and selectedRowsAtStart and clears the
						// type-ahead index.
						processRowsNode(selectedRowsAtStart, childNode);
					}
				}
			}// end first for
			// see if header should be displayed
			String[] columnnames = new String[columns.size()];
			String headerStatus = "no";
			// As in processProperties, the last sorted column alone decides headerStatus. Here yes
			// hides the header on NEW loads.
			for (int i = 0; i < columns.size(); i++) {
				columnnames[i] = ((ColumnItem) columns.get(sort_columns[i])).columncaption;
				if (" ".equals(columnnames[i])) {
					headerStatus = "yes";
				} else {
					headerStatus = "no";
				}
			}
			// The model gets one column per ColumnItem, the number column included, and one row
			// per parsed ROW.
			DefaultTableModel newTableModel = createDataModel(columnnames, rows.size(), columns.size() + 1);
			Object[] temp = sortColumnsByIndex();
			writeCellValuesIntoTableModel(newTableModel);
			// The type-ahead index is rebuilt from model column 1 of the new data.
			characters = getDataContent(newTableModel);
			// show header
			if (this.updateModus == UpdateModus.NEW) {
				// NEW: the old model is unhooked from the table before the new one is installed,
				// and fireTableDataChanged makes the table redraw every row.
				if (dataModel != null) {
					dataModel.removeTableModelListener(table);
				}
				dataModel = newTableModel;
				table.setModel(dataModel);
				dataModel.addTableModelListener(table);
				dataModel.fireTableDataChanged();
			} else if (this.updateModus == UpdateModus.UPDATE) {
				// clear all selections before changing the table model.
				selectedRows.clear();
				// UPDATE: selections are cleared and the table is made unfocusable while rows are
				// removed and rewritten, then made focusable again. The table's column setup stays
				// as it was.
				table.clearSelection();
				table.setFocusable(false);
				removeRedundantRowsInTableModel(newTableModel, dataModel);
				updateDataInTableModel(newTableModel, dataModel);
				table.setFocusable(true);
			}
			// Header text, renderers and removal of the number column happen only with a new
			// model; UPDATE keeps the existing ones.
			if (this.updateModus == UpdateModus.NEW) {
				createHeaderRenderer(temp, headerStatus);
				cellRenderer = createCellRendererForData();
				rowHeaderRenderer = createCellRendererForData();
			}
			TableColumn tablecolumn = null;
			// With numbers shown, view column 0 takes the number column's width, which is 30
			// unless changed.
			if ("yes".equals(shownumbers)) {
				tablecolumn = (TableColumn) table.getColumnModel().getColumn(0);
				if (this.updateModus == UpdateModus.NEW) {
					tablecolumn.setCellRenderer(rowHeaderRenderer);
				}
				tablecolumn.setMaxWidth(Integer.parseInt(((ColumnItem) columns.get(sort_columns[0])).columnwidth));
				tablecolumn.setPreferredWidth(Integer.parseInt(((ColumnItem) columns.get(sort_columns[0])).columnwidth));
			} else {
				// Remove the first column, if the number-column should not be displayed
				if (this.updateModus == UpdateModus.NEW) {
					removeNumberColumn();
				}
			}
			TableColumnModel columnModel = table.getColumnModel();
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				// When the number column is hidden, view column i is model column i+1, so its
				// width comes from sort_columns[i+1]; view column 0, for example, reads the first
				// real column. Every visible column, a shown number column included, ends up with
				// cellRenderer and a new MultiEditor.
				int columncountoffset = 0;
				if (!"yes".equals(shownumbers))
					columncountoffset = 1;
				tablecolumn = (TableColumn) table.getColumnModel().getColumn(i);
				tablecolumn.setMinWidth(Integer.parseInt(((ColumnItem) columns.get(sort_columns[i + columncountoffset])).columnwidth));
				tablecolumn.setPreferredWidth(Integer
						.parseInt(((ColumnItem) columns.get(sort_columns[i + columncountoffset])).columnwidth));
				tablecolumn.setCellRenderer(cellRenderer);
				tablecolumn.setCellEditor(new MultiEditor());
			}
			if (this.updateModus == UpdateModus.NEW) {
				// Row heights are computed only after a new model has been installed.
				adjustTableRowHeight();
			}

			// Marked rows are rebuilt from the XML after every load, in either update mode.
			processSelectedRowsAtStart(selectedRowsAtStart);
		}
	}

	/**
	 * Trims the live model to the new row count. Rows are removed from the end so lower indexes
	 * stay valid: 5 old rows and 3 new ones remove row 4, then row 3.
	 */
	private void removeRedundantRowsInTableModel(DefaultTableModel newTableModel, DefaultTableModel dataModel) {
		Vector<Vector<CellValueModel>> actualrows = (Vector) dataModel.getDataVector();
		Vector<Vector<CellValueModel>> newRows = (Vector) newTableModel.getDataVector();
		int newRowsSize = newRows.size();
		int actualRowsSize = actualrows.size();
		for (int i = (actualRowsSize - 1); i >= newRowsSize; i--) {
			dataModel.fireTableDataChanged();
			dataModel.removeRow(i);
		}
	}

	/**
	 * Walks the new rows. For existing rows, column 0 is always set and other cells are replaced
	 * only when they differ from the old value. Rows past the old end are appended.
	 */
	private void updateDataInTableModel(DefaultTableModel newTableModel, DefaultTableModel dataModel) {
		Vector<Vector<CellValueModel>> actualrows = (Vector) dataModel.getDataVector();
		Vector<Vector<CellValueModel>> newRows = (Vector) newTableModel.getDataVector();
		for (int i = 0; i < newRows.size(); i++) {
			Vector<CellValueModel> newRow = newRows.get(i);
			if (i < actualrows.size()) {
				for (int j = 0; j < newRow.size(); j++) {
					if (j == 0) {
						dataModel.setValueAt(newRow.get(j), i, j);
					} else {
						CellValueModel cellValue = newRow.get(j);
						if (!dataModel.getValueAt(i, j).equals(cellValue)) {
							dataModel.setValueAt(cellValue, i, j);
						}
					}
				}
			} else {
				dataModel.fireTableDataChanged();
				dataModel.addRow(newRow);
			}
		}
	}

	/**
	 * Rebuilds selectedRows and the JTable selection after a load. Bottom autoscroll takes
	 * priority over rows selected in the XML, and with neither, no row is selected.
	 */
	private void processSelectedRowsAtStart(List<Integer> selectedRowsAtStart) {
		// Selektierte Rows löschen
		selectedRows.clear();
		if ("bottom".equals(autoscroll) && rows.size() > 0) {
			table.setRowSelectionInterval(table.getModel().getRowCount() - 1, table.getModel().getRowCount() - 1);
			table.scrollRectToVisible(table.getCellRect(table.getModel().getRowCount() - 1, 1, true));
			selectedRows.add(table.getModel().getRowCount() - 1);
		} else if (selectedRowsAtStart.size() > 0) {
			// XML nr values start at 1; each is stored as nr-1, which is the model row it lands on
			// when the nr values run 1 to n. A repeated nr toggles the row off again.
			for (int selectedRowAtStart : selectedRowsAtStart) {
				if (selectedRows.contains(selectedRowAtStart - 1)) {
					selectedRows.remove(selectedRowAtStart - 1);
				} else {
					selectedRows.add(selectedRowAtStart - 1);
				}
			}
			// The search compares row keys starting at 1 with set entries starting at 0. nr 3
			// gives set entry 2, which matches key 2, so model row 2 is selected. A lone selected
			// nr 1 gives 0, finds no key 0, and falls back to row 0. The first match in the set's
			// iteration order wins.
			Integer[] numbers = sortRowsByRowNumber();
			int first = -1;
			for (int selectedRow : selectedRows) {
				for (int k = 0; k < numbers.length; k++) {
					int j = numbers[k];
					if (j == selectedRow && first == -1) {
						first = j;
						break;
					}
				}
			}
			if (first != -1) {
				table.setRowSelectionInterval(first, first);
				table.scrollRectToVisible(table.getCellRect(first, 1, true));
			} else {
				table.setRowSelectionInterval(0, 0);
				table.scrollRectToVisible(table.getCellRect(0, 1, true));
			}
		}
	}

	/**
	 * Row nr values are taken to be row+1. For each row, an explicit rowHeight on its first cell
	 * wins. Otherwise the height is the tallest preferred size among the rendered cells, never
	 * below the table's default; a default of 18 and a cell preferring 45 give 45.
	 */
	private void adjustTableRowHeight() {
		// adjust Row Heights if individual RowHeights have been set in the xml
		// start
		int rowCount = dataModel.getRowCount();
		int columnCount = dataModel.getColumnCount();
		// Without the number column the view has one column fewer than the model, so the render
		// loop stops one column earlier.
		if (!"yes".equals(shownumbers)) {
			columnCount--;
		}
		for (int row = 0; row < rowCount; row++) {
			int rowHeight = table.getRowHeight();
			Vector<CellValueFromXml> rowItems = (Vector<CellValueFromXml>) rows.get(row + 1);
			if (rowItems != null && rowItems.get(0) != null) {
				CellValueFromXml rowItem = (CellValueFromXml) rowItems.get(0);
				if (rowItem.rowHeight == null) {
					for (int column = 0; column < columnCount; column++) {
						JComponent comp = (JComponent) table.prepareRenderer(table.getCellRenderer(row, column), row, column);
						rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
					}
				} else {
					rowHeight = rowItem.rowHeight.intValue();
				}
			}
			if (table.getRowHeight(row) != rowHeight) {
				table.setRowHeight(row, rowHeight);
			}
		}
		// adjust Row Heights if individual RowHeights have been set in the xml
		// end
	}

	/**
	 * Copies the parsed rows into the model. Rows in ascending nr order become model rows 0 to
	 * n-1, and each row's cells are reordered by cellindex so the k-th cell in index order lands
	 * in model column k+1.
	 */
	private void writeCellValuesIntoTableModel(DefaultTableModel processValuesTableModel) {
		Integer[] numbers = sortRowsByRowNumber();
		int i = 0;
		for (i = 0; i < numbers.length; i++) {
			Vector<CellValueFromXml> rowItems = (Vector<CellValueFromXml>) rows.get(numbers[i]);
			if (rowItems != null) {
				// Example: cells with indexes 3, 1 and 2 give sorted indexes [1, 2, 3]. Each slot
				// c takes the cell whose index equals indices[c], read from a copy so the original
				// order stays available.
				Object[] indices = new Object[rowItems.size()];
				for (int k = 0; k < rowItems.size(); k++) {
					indices[k] = getInt(((CellValueFromXml) rowItems.get(k)).cellindex);
				}
				Arrays.sort(indices);
				Vector<CellValueFromXml> tempv = new Vector<CellValueFromXml>(rowItems);
				for (int c = 0; c < indices.length; c++) {
					for (int k = 0; k < rowItems.size(); k++) {
						if (indices[c].equals(getInt(tempv.get(k).cellindex))) {
							rowItems.set(c, tempv.get(k));
						}
					}
				}
				// Any exception silently skips the remaining cells of that row; cells already
				// written stay.
				try {
					for (int j = 1; j <= indices.length; j++) {
						CellValueFromXml cellValue = (CellValueFromXml) rowItems.get(j - 1);
						// Column 0 holds the row id string, which the data renderer shows as a
						// plain label.
						processValuesTableModel.setValueAt(cellValue.rowid, i, 0);
						Font cellfont;
						Color fontcol, bodycol;
						// zebra style: ODD/EVEN
						if (i % 2 == 0) {
							// Zebra styling: even model rows use the column's _1 font and colors
							// and odd rows the _2 ones, looked up by model column position j.
							cellfont = ((ColumnItem) columns.get(sort_columns[j])).bodyfont_1;
							bodycol = ((ColumnItem) columns.get(sort_columns[j])).bodycolor_1;
							fontcol = ((ColumnItem) columns.get(sort_columns[j])).bodyfont_color_1;
						} else {
							cellfont = ((ColumnItem) columns.get(sort_columns[j])).bodyfont_2;
							bodycol = ((ColumnItem) columns.get(sort_columns[j])).bodycolor_2;
							fontcol = ((ColumnItem) columns.get(sort_columns[j])).bodyfont_color_2;
						}
						// Alignment LEFT MIDDLE RIGHT
						String align = ((ColumnItem) columns.get(sort_columns[j])).bodyalign;
						// Align, font and colors from the CELL element override the column's
						// values.
						if (!"".equals(cellValue.cellAlign))
							align = cellValue.cellAlign;
						if (cellValue.cell_bodyfont != null)
							cellfont = cellValue.cell_bodyfont;
						if (cellValue.cell_bodycolor != null)
							bodycol = cellValue.cell_bodycolor;
						if (cellValue.cell_bodyfont_color != null)
							fontcol = cellValue.cell_bodyfont_color;
						// The CellValueModel's rownumber is model row i, which the renderer checks
						// against selectedRows. The preselected column is read from the previous
						// sorted column, j-1.
						processValuesTableModel.setValueAt(new CellValueModel(cellValue.isMultiline, i, BasicObject.getInt(cellValue.cellindex),
								Integer.parseInt(((ColumnItem) columns.get(sort_columns[j - 1])).preselectedcolumn), cellValue.cellvalue,
								bodycol, fontcol, cellfont, align, cellValue.cellType, cellValue.cellDataObject, cellValue.rowid,
								cellValue.checkboxtext), i, j);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Scans model column 1 for a CellValueModel whose rowId matches. The last match wins, and -1
	 * means none matched.
	 */
	private int findRowWithRowId(String rowID, TableModel tableModel) {
		int foundRowIndex = -1;
		int numberOfRows = ((DefaultTableModel) tableModel).getRowCount();
		// We search the rows beginning from the second cell (cell 0 is the cell containing the row-number within the line)
		int col = 1;
		for (int k = 0; k < numberOfRows; k++) {
			CellValueModel value = (CellValueModel) ((DefaultTableModel) tableModel).getValueAt(k, col);
			if (value.rowId.equals(rowID)) {
				foundRowIndex = k;
			}
		}
		return foundRowIndex;
	}

	private void removeNumberColumn() {
		// remove the refereneced number column and don't display it in the grid
		TableColumnModel m = table.getColumnModel();
		// The column is removed from the view only, so model column indexes stay one higher than
		// view indexes.
		numbersColumn = m.getColumn(0);
		m.removeColumn(numbersColumn);
	}

	/**
	 * Renderer that copies border, colors, font and alignment from column 1's header renderer and
	 * prints a CellValueModel's value.
	 */
	private DefaultTableCellRenderer createCellRendererForNumberColumn() {
		DefaultTableCellRenderer rowHeaderRenderer = new DefaultTableCellRenderer() {
			@Override
			public void setValue(Object value) {
				DefaultTableCellRenderer rend = (DefaultTableCellRenderer) table.getColumnModel().getColumn(1).getHeaderRenderer();
				setBorder(rend.getBorder());
				setBackground(rend.getBackground());
				setForeground(rend.getForeground());
				setFont(rend.getFont());
				setHorizontalAlignment(rend.getHorizontalAlignment());
				if (value instanceof CellValueModel) {
					CellValueModel item = (CellValueModel) value;
					setText(item.value.toString());
				}
			}
		};
		return rowHeaderRenderer;
	}

	/**
	 * Builds a new component on each call, chosen by cell type: checkbox, combobox, edit,
	 * multiline or single-line label. Plain strings, which are the row ids, become simple labels.
	 * A row is highlighted when it is in selectedRows, not when JTable selects it.
	 */
	private TableCellRenderer createCellRendererForData() {
		TableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable arg0, Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				if (value instanceof String) {
					return new JLabel((String) value);
				}
				CellValueModel cellItem = (CellValueModel) value;
				// A checkbox cell is checked when its value is the string true.
				if (cellItem.cellType.equals(CONST_CELLTYPE_CHECKBOX)) {
					JCheckBox checkbox = new JCheckBox();
					String selectedValue = (String) cellItem.value;
					if (isItemSelected(cellItem)) {
						checkbox.setBackground(selectedrowcolor);
						checkbox.setForeground(selectedrowfont_color);
						checkbox.setFont(selectedrowfont);
					} else {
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
					this.setHorizontalAlignment(getHorizontalAlignmentValueSingleLineCellRenderer(cellItem.align));
					return checkbox;
				} else if (cellItem.cellType.equals(CONST_CELLTYPE_COMBOBOX)) {
					JComboBox comboBox = new JComboBox();
					GridComboBoxObject cbo = (GridComboBoxObject) cellItem.cellDataObject;
					GridComboBoxObjectItem selectedItem = null;
					// Only the item matching selectedId is added, so the drawn combobox shows just
					// the current choice; MultiEditor shows the full list.
					for (GridComboBoxObjectItem item : cbo.comboBoxItems) {
						if (item.itemId == cbo.selectedId) {
							comboBox.addItem(item);
							selectedItem = item;
						}
					}
					if (selectedItem != null) {
						comboBox.setSelectedItem(selectedItem);
					}
					if (isItemSelected(cellItem)) {
						comboBox.setBackground(selectedrowcolor);
						comboBox.setForeground(selectedrowfont_color);
						comboBox.setFont(selectedrowfont);
					} else {
						comboBox.setBackground(cellItem.bodycol);
						comboBox.setForeground(cellItem.fontcol);
						comboBox.setFont(cellItem.cellfont);
					}
					comboBox.setEnabled(true);
					comboBox.setOpaque(true);
					return comboBox;
				} else if (cellItem.cellType.equals(CONST_CELLTYPE_EDIT)) {
					// Edit cells show the text object's current text with a red marker border.
					GridTextFieldObject tao = (GridTextFieldObject) cellItem.cellDataObject;
					JLabel label = new JLabel(tao.text);
					if (isItemSelected(cellItem)) {
						label.setBackground(selectedrowcolor);
						label.setForeground(selectedrowfont_color);
						label.setFont(selectedrowfont);
					} else {
						label.setBackground(cellItem.bodycol);
						label.setForeground(cellItem.fontcol);
						label.setFont(cellItem.cellfont);
					}
					label.setEnabled(true);
					label.setOpaque(true);
					label.setBorder(new MarkEditableFieldBorder(Color.red));
					return label;
				}
				// Every parsed cell is stored as multiline, so label cells take this path. The
				// renderer is cached in the cell and replaced when rowheight has changed since it
				// was made.
				if (cellItem.isMultiline) {
					MultiLineTableCellRenderer multilineCellRenderer = cellItem.getCellRenderer();
					if (multilineCellRenderer == null) {
						multilineCellRenderer = new MultiLineTableCellRenderer(getInt(rowheight));
						cellItem.setCellRenderer(multilineCellRenderer);
					} else if (multilineCellRenderer.getMinRowHeight() != getInt(rowheight)) {
						multilineCellRenderer = new MultiLineTableCellRenderer(getInt(rowheight));
						cellItem.setCellRenderer(multilineCellRenderer);
					}
					boolean tmpSelected = isItemSelected(cellItem);
					if (tmpSelected) {
						multilineCellRenderer.setSelectionFont(selectedrowfont);
					}
					JComponent cellRenderer = (JComponent) multilineCellRenderer.getTableCellRendererComponent(table, value,
							tmpSelected, hasFocus, row, column);
					if (isItemSelected(cellItem)) {
						cellRenderer.setBackground(selectedrowcolor);
						cellRenderer.setForeground(selectedrowfont_color);
						cellRenderer.setFont(selectedrowfont);
					} else {
						cellRenderer.setBackground(cellItem.bodycol);
						cellRenderer.setForeground(cellItem.fontcol);
						cellRenderer.setFont(cellItem.cellfont);
					}
					// Icon values are expected to be ImageIcon instances.
					if (cellItem.value instanceof Icon) {
						ImageIcon icon = (ImageIcon) cellItem.value;
						cellRenderer.setSize(icon.getIconWidth(), icon.getIconHeight());
						JLabel label = new JLabel(icon);
						StyleContext context = new StyleContext();
						Style labelStyle = context.getStyle(StyleContext.DEFAULT_STYLE);
						StyleConstants.setComponent(labelStyle, label);
						this.setText("");
					} else {
						this.setText(cellItem.value.toString());
					}
					multilineCellRenderer.setParagraphAttributes(getHorizontalAlignmentValue(cellItem.align), false);
					return cellRenderer;
				} else {
					// Single-line path: a marked row uses the selection colors. A row that only
					// JTable selects keeps its own colors and gets a 2-pixel border in the
					// selection color.
					DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
					JComponent comp = (JComponent) renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
							column);
					if (isItemSelected(cellItem)) {
						comp.setBackground(selectedrowcolor);
						comp.setForeground(selectedrowfont_color);
						comp.setFont(selectedrowfont);
					} else if (isSelected) {
						comp.setBorder(new javax.swing.border.LineBorder(selectedrowcolor, 2));
						comp.setBackground(cellItem.bodycol);
						comp.setForeground(cellItem.fontcol);
						comp.setFont(cellItem.cellfont);
					} else {
						comp.setBackground(cellItem.bodycol);
						comp.setForeground(cellItem.fontcol);
						comp.setFont(cellItem.cellfont);
					}
					if (cellItem.value instanceof Icon) {
						ImageIcon icon = (ImageIcon) cellItem.value;
						this.setSize(icon.getIconWidth(), icon.getIconHeight());
						this.setIcon((Icon) icon);
						this.setText("");
					} else {
						this.setIcon(null);
						this.setText(cellItem.value.toString());
					}
					this.setHorizontalAlignment(getHorizontalAlignmentValueSingleLineCellRenderer(cellItem.align));
					return comp;
				}
			}

			// A cell is highlighted if its model row is marked or its cellindex equals the last
			// clicked header column.
			private boolean isItemSelected(CellValueModel item) {
				if (selectedRows.contains(item.rownumber)) {
					return true;
				}
				if (!selectedColumn.equals("") && selectedColumnInt == item.cellindex) {
					return true;
				}
				return false;
			}

			// middle maps to centered and right to right-aligned; anything else is left-aligned.
			private int getHorizontalAlignmentValueSingleLineCellRenderer(String align) {
				if ("middle".equals(align)) {
					return JLabel.CENTER;
				} else if ("right".equals(align)) {
					return JLabel.RIGHT;
				}
				return JLabel.LEFT;
			}

			// Same mapping as paragraph alignment for the multiline renderer.
			private SimpleAttributeSet getHorizontalAlignmentValue(String align) {
				SimpleAttributeSet attribs = new SimpleAttributeSet();
				if ("middle".equals(align)) {
					StyleConstants.setAlignment(attribs, StyleConstants.ALIGN_CENTER);
				} else if ("right".equals(align)) {
					StyleConstants.setAlignment(attribs, StyleConstants.ALIGN_RIGHT);
				} else {
					StyleConstants.setAlignment(attribs, StyleConstants.ALIGN_LEFT);
				}
				return attribs;
			}
		};
		return cellRenderer;
	}

	/**
	 * Walks the first columnCount-1 sorted keys, starting with the number column, and applies
	 * header styling; as in processProperties, the last call wins. Here yes hides the header
	 * instead of disabling it.
	 */
	private void createHeaderRenderer(Object[] temp, String headerStatus) {
		JTableHeader header = table.getTableHeader();
		JLabel renderer = new JLabel();
		for (int j = 0; j < dataModel.getColumnCount() - 1; j++) {
			try {
				renderer = (JLabel) header.getTable().getTableHeader().getDefaultRenderer();
			} catch (Exception e) {
				topFrame.getXmlPlugin().log("GridObject", "processValues", -20143,
						"Could not initialize HeaderRenderer");
			}
			ColumnItem item = (ColumnItem) columns.get(temp[j]);
			if (item != null) {
				setHeaderText(header, renderer, item);
			}
		}
		if ("yes".equals(headerStatus)) {
			table.getTableHeader().setVisible(false);
		}
	}

	/**
	 * Sets font and colors on the header itself, and text and alignment on the given renderer.
	 */
	private void setHeaderText(JTableHeader header, JLabel renderer, ColumnItem item) {
		header.setFont(item.headerfont);
		header.setBackground(item.headercolor);
		header.setForeground(item.headerfont_color);
		renderer.setText(item.columncaption);
		if ("middle".equals(item.headeralign)) {
			renderer.setHorizontalAlignment(JLabel.CENTER);
		} else if ("right".equals(item.headeralign)) {
			renderer.setHorizontalAlignment(JLabel.RIGHT);
		} else {
			renderer.setHorizontalAlignment(JLabel.LEFT);
		}
	}

	/**
	 * DefaultTableModel subclass whose getValueAt passes straight through to the superclass.
	 */
	class MyTableModel extends DefaultTableModel {

		public MyTableModel(int rows, int columns) {
			super(rows, columns);
		}

		public Object getValueAt(int row, int col) {
			Object value = super.getValueAt(row, col);
			return value;
		}

	}

	/**
	 * Model whose column count and names come from the columnnames array and which reports every
	 * cell editable, leaving MultiEditor to decide which cells actually edit. Column classes are
	 * taken from row 0.
	 */
	private DefaultTableModel createDataModel(final String[] columnnames, int rows, int columns) {
		// create model for the grid
		DefaultTableModel dataModel = new MyTableModel(rows, columns) {
			
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return true;
			}

			public int getColumnCount() {
				if (columnnames != null) {
					return columnnames.length;
				} else {
					return 0;
				}
			}

			public String getColumnName(int column) {
				if (columnnames != null) {
					return columnnames[column];
				} else {
					return "";
				}
			}

			public Class getColumnClass(int c) {
				return getValueAt(0, c).getClass();
			}
		};
		return dataModel;
	}

	/**
	 * Row keys in ascending order, so {3, 1, 2} gives [1, 2, 3].
	 */
	private Integer[] sortRowsByRowNumber() {
		int n = 0;
		Integer[] numbers = new Integer[rows.size()];
		Enumeration<Integer> keys = rows.keys();
		while (keys.hasMoreElements()) {
			numbers[n] = (Integer) keys.nextElement();
			n++;
		}
		Arrays.sort(numbers);
		return numbers;
	}

	/**
	 * Same ascending key order as sort_columns, computed from columns again.
	 */
	private Object[] sortColumnsByIndex() {
		Object[] temp = new Object[columns.size()];
		int cn = 0;
		Enumeration elementse = columns.keys();
		while (elementse.hasMoreElements()) {
			temp[cn] = elementse.nextElement();
			cn++;
		}
		Arrays.sort(temp);
		return temp;
	}

	/**
	 * Parses each ROW. A row that fails, such as one with a non-numeric nr, is logged and skipped
	 * while the others continue. A repeated nr replaces the earlier row.
	 */
	private void processRowsNode(List<Integer> selectedRowsAtStart, Node childNode) {
		characters.clear();
		selectedRowsAtStart.clear();
		NodeList rowsNodes = childNode.getChildNodes();
		for (int j = 0; j < rowsNodes.getLength(); j++) {
			Node rowsChildNode = rowsNodes.item(j);
			if (rowsChildNode.getNodeType() == Element.ELEMENT_NODE) {
				// ROW KNOTEN
				if ("ROW".equals(((Element) rowsChildNode).getNodeName())) {
					// add values to Vector rows
					try {
						Vector<CellValueFromXml> rowVector = getRowVectorFromRowXml(selectedRowsAtStart, rowsChildNode);
						// rownumber was just set by getRowVectorFromRowXml.
						rows.put(rownumber, rowVector);
					} catch (Exception e) {
						topFrame.getXmlPlugin().log("GridObject2", "handleRowsNode", -20142,
								"Could not insert Values in a Vector");
					}
				}
			}
		}
	}

	private Vector getRowVectorFromRowXml(List<Integer> selectedRowsAtStart, Node rowsChildNode) {
		Integer individualRowHeight = null;
		Vector rowVector = new Vector();
		// get id and number of current row
		rowid = ((Element) rowsChildNode).getAttribute("id");
		// nr must be an integer; otherwise the exception makes processRowsNode skip the row.
		rownumber = new Integer(((Element) rowsChildNode).getAttribute("nr"));
		// is the row selected
		String isSelected = ((Element) rowsChildNode).getAttribute("selected");
		// rowHeight is optional and is copied into every cell of the row.
		if (!(((Element) rowsChildNode).getAttribute("rowHeight")).equals("")) {
			individualRowHeight = new Integer(((Element) rowsChildNode).getAttribute("rowHeight"));
		}
		if (isSelected.equals("yes")) {
			selectedRowsAtStart.add(rownumber);
		}
		NodeList rowNodes = rowsChildNode.getChildNodes();
		for (int k = 0; k < rowNodes.getLength(); k++) {
			Node rowChildNode = rowNodes.item(k);
			if (rowChildNode.getNodeType() == Element.ELEMENT_NODE) {
				// CELLS KNOTEN
				if ("CELLS".equals(((Element) rowChildNode).getNodeName())) {
					NodeList cellsNodes = rowChildNode.getChildNodes();
					for (int l = 0; l < cellsNodes.getLength(); l++) {
						Node cellsChildNode = cellsNodes.item(l);
						if (cellsChildNode.getNodeType() == Element.ELEMENT_NODE) {
							// CELL KNOTEN
							if ("CELL".equals(((Element) cellsChildNode).getNodeName())) {
								String cellindex = ((Element) cellsChildNode).getAttribute("index");
								Object cellvalue = ((Element) cellsChildNode).getAttribute("value");
								String celltype = ((Element) cellsChildNode).getAttribute("type");
								String cellalign = ((Element) cellsChildNode).getAttribute("cell_align");
								String checkboxtext = ((Element) cellsChildNode).getAttribute("checkboxtext");
								boolean isMultiline = ((Element) cellsChildNode).getAttribute("isMultiline").equals("yes");
								Object cellDataObject = null;
								// Types other than label, checkbox and empty carry a serialized
								// object in cell_data_object.
								if (!("label".equals(celltype) || "checkbox".equals(celltype) || ""
										.equals(celltype))) {
									cellDataObject = deSerializeObject(((Element) cellsChildNode).getAttribute("cell_data_object"));
								}
								// Image cells replace their text value with the loaded icon, or
								// with an empty string if loading failed.
								if ("uriimage".equals(celltype)) {
									cellvalue = processImage(cellvalue, celltype);
								}
								Font cell_bodyfont = null;
								Color cell_bodyfont_color = null;
								Color cell_bodycolor = null;
								NodeList cellChildNodes = cellsChildNode.getChildNodes();
								for (int m = 0; m < cellChildNodes.getLength(); m++) {
									Node cellChildNode = cellChildNodes.item(m);
									if (cellChildNode.getNodeType() == Element.ELEMENT_NODE) {
										// FONT KNOTEN
										if ("FONT".equals(((Element) cellChildNode).getNodeName())) {
											String font_type = ((Element) cellChildNode).getAttribute("type");
											String style = ((Element) cellChildNode).getAttribute("style");
											int font_size = getInt(((Element) cellChildNode).getAttribute("size"));
											int font_style = 0;
											if ("bold".equals(style))
												font_style = Font.BOLD;
											else if ("italic".equals(style))
												font_style = Font.ITALIC;
											else if ("normal".equals(style))
												font_style = Font.PLAIN;
											cell_bodyfont = new Font(font_type, font_style, font_size);
											StyleSheet stylesheet = new StyleSheet();
											cell_bodyfont_color = stylesheet.stringToColor("#"
													+ ((Element) cellChildNode).getAttribute("color"));
										} else if ("BACKGROUND".equals(((Element) cellChildNode).getNodeName())) {
											StyleSheet stylesheet = new StyleSheet();
											cell_bodycolor = stylesheet
													.stringToColor("#" + ((Element) cellChildNode).getAttribute("color"));
										}
									}
								}
								// The isMultiline attribute read above is overwritten here, so
								// every cell is stored as multiline.
								isMultiline = true;
								rowVector.addElement(new CellValueFromXml(isMultiline, rowid, cellindex, cellvalue, cell_bodyfont,
										cell_bodyfont_color, cell_bodycolor, celltype, cellalign, individualRowHeight, cellDataObject,
										checkboxtext));
							}
						}
					}
				}
			}
		}
		return rowVector;
	}

	public String getParentInstanceName(DisplayObject tempparent) {
		return tempparent.instanceName;
	}

	/**
	 * Cell editor that picks one of three DefaultCellEditors for each cell: combobox, checkbox or
	 * text field.
	 */
	class MultiEditor implements TableCellEditor {
		private final static int COMBO = 0, BOOLEAN = 1, STRING = 2, NUM_EDITOR = 3;

		DefaultCellEditor cellEditors[] = new DefaultCellEditor[3];

		JComboBox comboBox;

		/**
		 * flg indexes cellEditors. NUM_EDITOR is not a valid index, so the delegating methods rely
		 * on getTableCellEditorComponent having set flg for the current cell first.
		 */
		int flg; // current cell editor

		CellValueModel selectedObj = null;

		public MultiEditor() {
			cellEditors[0] = new DefaultCellEditor(comboBox = new JComboBox());
			JCheckBox checkBox = new JCheckBox();
			cellEditors[1] = new DefaultCellEditor(checkBox);
			JTextField textField = new JTextField();
			cellEditors[2] = new DefaultCellEditor(textField);
			flg = NUM_EDITOR; // invalid value
		}

		/**
		 * Returns null for values that are not CellValueModel and for label cells, which makes
		 * JTable decline to edit them.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			if (value instanceof CellValueModel) {
				CellValueModel cellItem = (CellValueModel) value;
				// The combobox is refilled with all items, and the one matching selectedId is
				// preselected.
				if (cellItem.cellType.equals(CONST_CELLTYPE_COMBOBOX)) {
					flg = COMBO;
					comboBox = (JComboBox) cellEditors[flg].getTableCellEditorComponent(table, value, isSelected, row, column);
					comboBox.removeAllItems();
					GridComboBoxObject cbo = (GridComboBoxObject) cellItem.cellDataObject;
					GridComboBoxObjectItem selectedItem = null;
					for (GridComboBoxObjectItem item : cbo.comboBoxItems) {
						comboBox.addItem(item);
						if (item.itemId == cbo.selectedId) {
							selectedItem = item;
						}
					}
					if (selectedItem != null) {
						comboBox.setSelectedItem(selectedItem);
					}
					comboBox.setEnabled(true);
					comboBox.setOpaque(true);
					selectedObj = cellItem;
					return (Component) comboBox;
				}
				if (cellItem.cellType.equals(CONST_CELLTYPE_CHECKBOX)) {
					flg = BOOLEAN;
					JCheckBox checkBox = (JCheckBox) cellEditors[flg].getTableCellEditorComponent(table, cellItem.value, isSelected, row,
							column);
					checkBox.setBackground(selectedrowcolor);
					checkBox.setForeground(selectedrowfont_color);
					checkBox.setFont(selectedrowfont);
					// The checkbox starts from the cell's value and is flipped at once, so the
					// click that starts editing toggles it: false becomes true.
					if (checkBox.isSelected()) {
						checkBox.setSelected(false);
					} else {
						checkBox.setSelected(true);
					}
					checkBox.setEnabled(true);
					checkBox.setOpaque(true);
					selectedObj = cellItem;
					return (Component) checkBox;
				}
				// Text cells edit the text object's text.
				if (cellItem.cellType.equals(CONST_CELLTYPE_EDIT)) {
					flg = STRING;
					GridTextFieldObject tao = (GridTextFieldObject) cellItem.cellDataObject;
					selectedObj = cellItem;
					Component comp = (Component) cellEditors[flg].getTableCellEditorComponent(table, value, isSelected, row, column);
					JTextField text = (JTextField) comp;
					text.setText(tao.text);
					text.setEnabled(true);
					return comp;
				}
				return null;
			}
			return null;
		}

		private int getHorizontalAlignmentValue(String align) {
			if ("middle".equals(align)) {
				return JLabel.CENTER;
			} else if ("right".equals(align)) {
				return JLabel.RIGHT;
			}
			return JLabel.LEFT;
		}

		/**
		 * Writes the edited value back into the same CellValueModel and returns it. A checkbox
		 * stores true or false as text, a combobox stores the chosen itemId as selectedId, and a
		 * text field stores its text. Combobox and text commits throw onSelectRow; checkbox
		 * commits throw nothing.
		 */
		public Object getCellEditorValue() {
			switch (flg) {
			case BOOLEAN:
				selectedObj.value = cellEditors[flg].getCellEditorValue().toString();
				return selectedObj;
			case COMBO:
				GridComboBoxObjectItem item = (GridComboBoxObjectItem) comboBox.getSelectedItem();
				GridComboBoxObject cbo = (GridComboBoxObject) selectedObj.cellDataObject;
				cbo.selectedId = item.itemId;
				startEventInterceptorFunction("ONSELECTROW");
				if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
					WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "getCellEditorValue",
							"instance=" + instanceName + " " + "comboboxItemID=" + item.itemId + " " + "caption=" + item.itemText);
					((MaskObject) parent).throwAction(onSelectRow);
				}
				return selectedObj;
			case STRING:
				((GridTextFieldObject) selectedObj.cellDataObject).text = (String) cellEditors[flg].getCellEditorValue();
				startEventInterceptorFunction("ONSELECTROW");
				if (onSelectRow != null && parent instanceof MaskObject && table.isEnabled()) {
					WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "getCellEditorValue",
							"instance=" + instanceName + " " + "selectedRow=" + table.getSelectedRow() + " " + "selectedColumn="
									+ table.getSelectedColumn() + " " + "caption=" + ((GridTextFieldObject) selectedObj.cellDataObject).text);
					((MaskObject) parent).throwAction(onSelectRow);
				}
				return selectedObj;
			default:
				return null;
			}
		}

		/**
		 * The remaining methods forward to the editor chosen by flg, so listeners attach to
		 * whichever delegate is current.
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

		public boolean isCellEditable(EventObject anEvent) {
			return true;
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

	/**
	 * Required by the DisplayObject interface. Has no function at the Grid
	 * Object.
	 * 
	 * @param comp
	 *          Component that should appear on the screen.
	 * @param constr
	 *          Layout for the Object.
	 * @param tabComponent
	 *          Component that is relevant for tabulator keys.
	 * @param tabNr
	 *          Defines the order of tab keys.
	 */
	public void drawChild(Component comp, Object constr, Component tabComponent, int tabNr) {
	}

	/**
	 * Required by the DisplayObject interface. Returns the serialized data of the
	 * selected row, or the field name of the clicked column after a sort click.
	 * 
	 * @return String with the serialized value.
	 */
	public String getValue() {
		// Three cases in order: a pending sort click returns the clicked field name once;
		// single-select with one marked row returns that row; otherwise the JTable's selected row
		// is returned. Any exception, such as having no selected row, gives an empty array, which
		// is still serialized.
		Object[] retValue = new Object[0];
		try {
			if (sortableflag) {
				sortableflag = false;
				retValue = new Object[] { selectedColumn };
			} else if (this.selectedRows != null && this.selectedRows.size() == 1 && "no".equals(multiselect)) {
				// The set entry is a model row, read straight from the data vector.
				for (int selectedRow : selectedRows) {
					retValue = getArrayFromRow(((Vector) dataModel.getDataVector().elementAt(selectedRow)).toArray());
				}
			} else {
				int selectedRow = table.getSelectedRow();
				retValue = getArrayFromRow(((Vector) dataModel.getDataVector().elementAt(selectedRow)).toArray());
			}
		} catch (Exception ex) {
			retValue = new Object[0];
		}
		return serializeObject(retValue);
	}

	/**
	 * Each cell becomes its data object when it has one, otherwise its value; the row id in column
	 * 0 is copied unchanged.
	 */
	private Object[] getArrayFromRow(Object[] rowData) {
		Object[] value = new Object[rowData.length];
		for (int i = 0; i < rowData.length; i++) {
			if (rowData[i] instanceof CellValueModel) {
				CellValueModel item = (CellValueModel) rowData[i];
				if (item.cellDataObject != null)
					value[i] = item.cellDataObject;
				else
					value[i] = item.value;
			} else {
				value[i] = rowData[i];
			}
		}
		return value;
	}

	/**
	 * Required by the DisplayObject interface. Has no function at the Grid
	 * Object.
	 * 
	 * @param comp
	 *          Component that is removed from the Update.
	 */
	public void removeChild(Component comp) {
	}

	/**
	 * Method to remove the Object completely from the screen.
	 */
	public void remove() {
		// Detaches the scroll pane, listeners and model, hands back the table and scroll pane,
		// clears the stored rows and columns, and nulls the fields, so the object cannot be used
		// afterwards.
		parent.removeChild(scrollpane);
		removeChildren();
		table.removeMouseListener(mouseListener);
		table.removeKeyListener(keyAdapter);
		table.removeFocusListener(focusListener);
		table.removeNotify();
		if (dataModel != null) {
			dataModel.removeTableModelListener(table);
		}
		scrollpane.getViewport().remove(table);
		JViewport v = scrollpane.getColumnHeader();
		if (v != null) {
			scrollpane.remove(v);
			scrollpane.revalidate();
		}
		if (selectedRows != null)
			selectedRows.clear();
		returnJScrollPane(scrollpane);
		returnJTable(table);
		if (rows != null)
			rows.clear();
		if (columns != null)
			columns.clear();
		scrollpane = null;
		table = null;
		dataModel = null;
		columns = null;
		rows = null;
		focusListener = null;
		keyAdapter = null;
		mouseListener = null;
	}

	/**
	 * Method via which the GridObject Object can update its values.
	 * 
	 * @param values
	 *          XmlElement containing the new values.
	 */
	public void updateValue(Node values) {
		// Delegates to processValues, so the VALUE element's updateModus decides between replacing
		// and merging.
		processValues(values);
	}
	
	/**
	 * Sets the action that a click on a sortable header throws.
	 */
	public void setSortActionName(String actionName) {
		onSort = actionName;
	}

	/**
	 * A header click records the clicked column for highlighting and for getValue. A single click
	 * on a sortable column also sets sortableflag and throws onSort.
	 */
	public void addMouseListenerToHeaderInTable(JTable table) {
		JTable tableView = table;
		MouseAdapter listMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				// Converted to a model index because the number column may be hidden, and that
				// index is the key into columns. -1 means the click landed beside every column.
				int column = tableView.convertColumnIndexToModel(viewColumn);
				if (column == -1) return;
				selectedColumnInt = column;
				selectedColumn = ((ColumnItem) columns.get(new Integer(column))).dbfieldname;
				if ("yes".equals(((ColumnItem) columns.get(new Integer(column))).sortable) && e.getClickCount() == 1 && column != -1
						&& onSort != null && parent instanceof MaskObject) {
					// The flag is set even while the table is disabled, though the action is
					// thrown only when it is enabled.
					sortableflag = true;
					if (tableView.isEnabled()) {
						((MaskObject) parent).throwAction(onSort);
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
	 * JTable.getSelectedRows returns indexes in ascending order, which binarySearch requires.
	 */
	private boolean isSelected(int rowIndex) {
		int[] selectedRows = table.getSelectedRows();
		// binarySearch returns a negative value if the row is not in the list
		if (java.util.Arrays.binarySearch(selectedRows, rowIndex) < 0) {
			return false;
		}
		return true;
	}

	/**
	 * put the data from the grid (first data column) into a hashtable for be able
	 * to jump on the character in the grid
	 * 
	 * @param processValuesTableModel
	 * @return The modelHash
	 */
	public Hashtable getDataContent(DefaultTableModel processValuesTableModel) {
		// Builds the type-ahead index from model column 1 and skips values that are not text.
		// Example: Apple, Avocado, Banana and apricot in rows 0 to 3 give A0=0, A1=1 and B0=2.
		// apricot then sees A again after B, reads the highest A count, 1, from maxID, and stores
		// A2=3. Empty text is indexed under a space.
		Hashtable modelHash = new Hashtable();
		String tempchar = "";
		String character;
		int count = 0;
		Hashtable maxID = new Hashtable();
		for (int i = 0; i < (processValuesTableModel.getRowCount()); i++) {
			CellValueModel item = getCellItemFromDataModel(i, 1, processValuesTableModel);
			if (item.value instanceof String) {
				String value = item.value.toString();
				if (value.length() > 0)
					character = value.substring(0, 1).toUpperCase();
				else
					character = " ";
				if (tempchar.equals(character)) {
					count++;
					modelHash.put(character + count, "" + item.rownumber);
					maxID.put(character, "" + count);
				} else {
					tempchar = character;
					if (maxID.containsKey(character)) {
						count = getInt(maxID.get(character).toString()) + 1;
					} else {
						count = 0;
					}
					modelHash.put(character + count, "" + item.rownumber);
					maxID.put(character, "" + count);
				}
			}
		}
		return modelHash;
	}

	/**
	 * Joins the toString of each data cell, each followed by a bar, such as a|b|; the result is
	 * used only in log messages.
	 */
	private String getSelectedRowAsString() {
		int row = table.getSelectedRow();
		String rowValue = "";
		for (int i = 0; i < dataModel.getColumnCount() - 1; i++) {
			CellValueModel ci = getCellItemFromDataModel(row, i + 1, dataModel);
			rowValue = rowValue + ci.toString() + "|";
		}
		return rowValue;
	}

  }
