/*
 * Builds and runs a Swing table control from XML. addChild reads PROPERTIES and EVENTS into
 * fields, a TableObjectStyleProvider and a TableObjectDataProvider, then builds a JTable in a
 * scroll pane whose model reads and writes every cell through the data provider. processValues,
 * also reached through updateValue, later loads rows, header names and enabled or visible state
 * from a VALUE node found by the enclosing mask's instance name and this control's instance name.
 * Mouse, key and cell-editor listeners turn selection changes, edits and header clicks into
 * actions on the parent mask, and typed letters jump to matching rows. addChild must run before
 * processValues, which uses table, scrollpane and tableModel; remove detaches everything and nulls
 * the fields.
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
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.text.html.StyleSheet;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.basic.BasicObject;

public class TableObject extends DisplayObject {
  /**
   * Alignment values written into the style provider and into each cell. Every "align" or "type"
   * attribute maps "middle" to center, "right" to right, and anything else, including a missing
   * attribute, to left.
   */
  private int CONST_ALIGN_LEFT = SwingConstants.LEFT;

  private int CONST_ALIGN_RIGHT = SwingConstants.RIGHT;

  private int CONST_ALIGN_CENTER = SwingConstants.CENTER;

  /**
   * Cell type names compared with a CELL's "type" attribute. The key listeners use the checkbox
   * type to choose between Space and F2 for Enter, and setValueAt uses the combobox type to
   * re-mark the selected item.
   */
  public static String CONST_CELLTYPE_DEFAULT = "label";

  public static String CONST_CELLTYPE_EDIT = "edit";

  public static String CONST_CELLTYPE_CHECKBOX = "checkbox";

  public static String CONST_CELLTYPE_COMBOBOX = "combobox";

  /**
   * Passed as the default argument to BasicObject.getInt when a column's SIZE width is read in
   * processColumns.
   */
  private int CONST_DEFAULT_COLUMN_WIDTH_100 = 100;

  /**
   * Kept across addChild calls: a new JTable is fetched with getJTable only when none exists yet,
   * and remove gives it back with returnJTable.
   */
  JTable table;

  JScrollPane scrollpane;

  /**
   * Maps a first letter plus its run count, for example "A0" or "A1", to a row index held as a
   * String. fillCharacterHash rebuilds it after every processValues fill, and keyReleased reads it
   * to jump to rows.
   */
  Hashtable characters;

  /**
   * The letter typed last, used by keyReleased to tell a repeated key from a new one.
   */
  String tempCharacter = "";

  /**
   * How many times tempCharacter has been typed in a row. It is the suffix for the next lookup in
   * characters, so pressing "A" three times looks up "A0", "A1" and "A2".
   */
  int counter = 0;

  /**
   * Read from POSITION and SIZE. They set the preferred sizes of table and scroll pane and the
   * ResizableXYConstraints passed to the parent.
   */
  int x, y, width, height;

  String autoScrollPosition = "top";

  String toolTip = "";

  int tabOrder = 0;

  String helpLink = "";

  /**
   * Set from MULTI_SELECT. addChild turns it into multiple-interval or single selection mode, so
   * it must be read before the model is built.
   */
  boolean multiSelect = false;

  /**
   * Holds the view row index last reported, not the ROW id. A left click throws ONSELECTROW only
   * when the selected row differs from it, and arrow-key releases update it.
   */
  int lastSelectedRowId = -1;

  /**
   * Action strings for the events. processEvents sets onShow, onPost, onHide, onSelectRow and
   * onChange from the "action" attribute, and every listener checks for null before calling
   * throwAction.
   */
  String onShow = null;

  String onPost = null;

  String onHide = null;

  String onSelectRow = null;

  String onSort = null;

  String onChange = null;

  /**
   * The listener instances are kept so that remove can detach exactly these objects from the table
   * and its header.
   */
  MouseListener mouseListener;

  KeyAdapter keyAdapter;

  FocusAdapter focusAdapter;

  MouseListener headerMouseListener;

  /**
   * The anonymous model built in addChild, which forwards reads and writes to dataProvider.
   * processValues resizes it with setDataVector and fires change events on it.
   */
  DefaultTableModel tableModel;

  /**
   * Starts with no rows and no columns. processColumns adds the columns, processValues adds or
   * replaces the rows, and the model, renderers, editor and row header all read from it.
   */
  TableObjectDataProvider dataProvider = new TableObjectDataProvider(0,
      0);

  /**
   * Shared by renderers, editor and this class. processProperties and processColumns fill it
   * before addChild applies it, and processValues adds the per-row heights.
   */
  TableObjectStyleProvider styleProvider = new TableObjectStyleProvider();

  /**
   * Set by editingStopped when an edit changed a cell's text. The next getValue call appends that
   * cell's information to the row id and then resets the field to null, so the change is reported
   * only once.
   */
  TableObjectCellData lastSelectedCellItem = null;

  /**
   * Created in addListeners and handed to the TableObjectCellEditor in addChild, so addListeners
   * must run before the editor is built.
   */
  CellEditorListener editListener;

  public TableObject(DisplayObject parent, MainContainerInterface topFrame) {
    super(parent, topFrame);
  }

  /**
   * Ignores non-element nodes. PROPERTIES and EVENTS are read before anything is built, because
   * the model's columns, the widths, the renderers and the selection mode all come from what they
   * store. Other child elements are skipped.
   */
  public void addChild(Node xmlElement, Node values) {

    if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
      return;

    // A table left over from an earlier call is reused, while the scroll pane is fetched again on
    // every call.
    if (table == null) {
      table = getJTable();
    }
    scrollpane = getJScrollPane();

    NodeList nodes = xmlElement.getChildNodes();

    for (int i = 0; i < nodes.getLength(); i++) {

      Node childNode = nodes.item(i);

      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        Element anotherElement = (Element) childNode;
        String nodeName = anotherElement.getNodeName();

        // PROPERTIES gets a null values node, so processColumns is also called with null values
        // from here.
        if (("PROPERTIES").equals(((Element) childNode).getNodeName())) {
          processProperties(childNode, null);
        } else if (("EVENTS").equals(((Element) childNode).getNodeName())) {
          processEvents(childNode);
        }
      }
    }

    // Events abfangen
    addListeners();
    // keyPressed turns Enter into F2 or Space; the table's own Enter binding would still win, as
    // it is looked up by the key's unchanged extended key code.
    table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
    // Installs the header click handler. Any header listener this object added earlier is removed
    // first, so repeated addChild calls keep only one.
    addMouseListenerToHeaderInTable();

    // All reads and writes of this model are routed to dataProvider rather than the model's own
    // data vector. It starts with the columns read from PROPERTIES.
    tableModel = new DefaultTableModel(dataProvider.getColumnNames(), 0) {
      // The column class comes from the cell object that dataProvider returns for row 0 of that
      // column.
      public Class getColumnClass(int column) {
        return getValueAt(0, column).getClass();
      }

      // Every read goes to dataProvider, so the Object[][] later passed to setDataVector is never
      // consulted for cell values.
      public Object getValueAt(int row, int column) {
        return dataProvider.getCellData(row, column);
      }

      // The new value is stored last, because the comparison above reads the old cell text. For a
      // combobox cell, only the items whose text equals the new value are marked selected.
      public void setValueAt(Object obj, int r, int c) {
        // The current cell is fetched first so that its text can be compared with the new value
        // before anything is stored.
        TableObjectCellData item = (TableObjectCellData) getValueAt(
            r, c);
        if (obj.toString().equals(item.cellText)) // darf nicht '==' sein
        {
          // Writing back the same text clears the changed flag, so editingStopped throws no
          // ONCHANGE. For example, a cell showing "Diesel" that is edited and confirmed as
          // "Diesel" stays unchanged.
          dataProvider.setCellTextChanged(r, c, false);
        } else {
          if (CONST_CELLTYPE_COMBOBOX.equals(dataProvider.getCellType(
              r, c))) {
            // Example: items test_1 to test_4 with test_4 marked. Storing "test_2" sets selected
            // to true only on test_2 and false on the other three. If no item text matches, every
            // item ends up unselected.
            TableObjectCellDataComboBoxItem[] items = dataProvider
                .getCellComboBoxObjects(r, c);
            for (int i = 0; i < items.length; i++) {
              items[i].selected = obj.toString().equals(items[i].text);
            }
            dataProvider.setCellComboBoxObjects(r, c, items);
          }
          dataProvider.setCellTextChanged(r, c, true);
        }
        dataProvider.setCellData(r, c, obj);
      }
    };

    // The model's columns come from the names dataProvider holds at this point, so processColumns
    // must already have run.
    table.setModel(tableModel);
    // The columns set up below stay when processValues gives the model its rows.
    table.setAutoCreateColumnsFromModel(false);
    tableModel.addTableModelListener(table);

    // The default height applies to all rows until processValues sets a height for each row from
    // the style provider.
    table.setRowHeight(styleProvider.getDefaultRowHeight());
    // One editor and one header renderer are shared by all columns, while each column gets its own
    // cell renderer instance. All of them read the same style and data providers.
    TableObjectCellEditor cellEditor = new TableObjectCellEditor(
        editListener, styleProvider, dataProvider);
    TableObjectColumnHeaderRenderer columnHeaderRenderer = new TableObjectColumnHeaderRenderer(
        styleProvider, dataProvider);
    // The header renderer's visibility follows SHOW_HEADER_LINE as read in processProperties.
    columnHeaderRenderer.setVisible(styleProvider.getHasHeader());

    // Columns are looked up with getColumn by name, and a column's identifier is its header value.
    // Column names must therefore be unique, because getColumn returns the first column whose
    // identifier matches.
    String[] field_names = dataProvider.getColumnNames();
    for (int i = 0; i < field_names.length; i++) {
      table.getColumn(field_names[i]).setCellEditor(cellEditor);
      table.getColumn(field_names[i]).setCellRenderer(
          new TableObjectCellRenderer(styleProvider, dataProvider));
      // Widths are stored by the XML "index" attribute, so the view position i is first mapped
      // through getColumnIndex. For example, the first column declared with index="1" takes the
      // width stored by setColWidth(1, ...).
      table.getColumn(field_names[i]).setPreferredWidth(
          styleProvider.getColWidth(dataProvider
              .getColumnIndex(i)));
      table.getColumn(field_names[i]).setHeaderRenderer(
          columnHeaderRenderer);
    }

    // The row header's size and labels come from dataProvider. Each label is the row's "nr" value,
    // not its position, so rows numbered 1, 2, 5 show exactly those numbers.
    ListModel listModel = new AbstractListModel() {
      public int getSize() {
        return dataProvider.getRowCount();
      }

      public Object getElementAt(int index) {
        return "" + dataProvider.getRowNumber(index);
      }
    };
    // The row header takes its colors and font from the header style of the first column.
    TableObjectRowHeaderRenderer rowHeaderRenderer = new TableObjectRowHeaderRenderer(
        table);
    rowHeaderRenderer.setBackground(styleProvider
        .getColumnHeaderColor(dataProvider.getColumnIndex(0)));
    rowHeaderRenderer.setForeground(styleProvider
        .getColumnHeaderFontColor(dataProvider.getColumnIndex(0)));
    rowHeaderRenderer.setFont(styleProvider.getColumnHeaderFont(dataProvider
        .getColumnIndex(0)));
    JList rowHeader = new JList(listModel);
    // The cell width is fixed at 40 pixels, and the cell height equals the default row height.
    rowHeader.setFixedCellWidth(40);
    rowHeader.setFixedCellHeight(styleProvider.getDefaultRowHeight());
    rowHeader.setCellRenderer(rowHeaderRenderer);
    // The list counts its rows anew whenever processValues changes the table's rows.
    tableModel.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        rowHeader.updateUI();
      }
    });

    // The row number column is attached only when SHOWNUMBER has set the row header flag.
    if (styleProvider.getHasRowHeader()) {
      scrollpane.setRowHeaderView(rowHeader);
    }

    if (multiSelect)
      table.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    else
      table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    // setShowGrid sets both the horizontal and vertical line flags, so getShowGridLines decides
    // what is drawn after the two calls above.
    table.setShowVerticalLines(styleProvider.getShowVerticalLines());
    table.setShowHorizontalLines(styleProvider.getShowHorizontalLines());
    table.setShowGrid(styleProvider.getShowGridLines());
    table.setGridColor(styleProvider.getGridColor());
    table.setFont(styleProvider.getDefaultTableFont());
    table.setForeground(styleProvider.getDefaultTableFontColor());
    table.setBackground(styleProvider.getDefaultTableColor());
    table.setToolTipText(toolTip);
    // Passing -1 resizes the columns with no column treated as the one being resized.
    table.sizeColumnsToFit(-1);
    table.setAutoscrolls(true);
    // Both the table's viewport size and the scroll pane's preferred size come from SIZE.
    table.setPreferredScrollableViewportSize(new Dimension(width,
        height));
    table.setBorder(styleProvider.getBorder());
    scrollpane.setBorder(styleProvider.getBorder());
    scrollpane.setPreferredSize(new Dimension(width, height));
    scrollpane.getViewport().setBackground(
        styleProvider.getDefaultTableColor());
    scrollpane.getViewport().setView(table);
    // The scroll pane is what gets placed, while the table itself is passed as the component for
    // tab order.
    parent.drawChild(scrollpane, new ResizableXYConstraints(x, y,
        width, height), table, tabOrder);
  }

  /**
   * Handles each child element of PROPERTIES by name and ignores unknown names. A repeated element
   * overwrites what an earlier one set.
   */
  public void processProperties(Node xmlElement, Node values) {
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    NodeList nodes = xmlElement.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node childNode = nodes.item(i);
      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        Element anotherElement = (Element) childNode;
        String nodeName = anotherElement.getNodeName();

        if (("POSITION").equals(((Element) childNode).getNodeName())) {
          // POSITION gives the top-left corner used in the constraints built by addChild.
          x = BasicObject.getInt(((Element) childNode)
              .getAttribute("left"));
          y = BasicObject.getInt(((Element) childNode)
              .getAttribute("top"));

        } else if (("AUTOSCROLL").equals(((Element) childNode)
            .getNodeName())) {
          // Stored from the AUTOSCROLL "position" attribute.
          autoScrollPosition = ((Element) childNode)
              .getAttribute("position");
        } else if (("SIZE").equals(((Element) childNode).getNodeName())) {
          width = BasicObject.getInt(((Element) childNode)
              .getAttribute("width"));
          height = BasicObject.getInt(((Element) childNode)
              .getAttribute("height"));
        } else if (("CAPTION").equals(((Element) childNode)
            .getNodeName())) {
          // The caption field is inherited from DisplayObject.
          caption = parseForTurkish(((Element) childNode)
              .getAttribute("caption"));
        }

        else if (("FONT").equals(((Element) childNode).getNodeName())) {

          String font_type = ((Element) childNode).getAttribute("type");
          String style = ((Element) childNode).getAttribute("style");
          int font_size = BasicObject.getInt(((Element) childNode)
              .getAttribute("size"));
          // Only "bold", "italic" and "normal" are recognized; any other style, or none, gives
          // plain. Bold and italic cannot be combined this way.
          int font_style = Font.PLAIN;
          if (("bold").equals(style))
            font_style = Font.BOLD;
          else if (("italic").equals(style))
            font_style = Font.ITALIC;
          else if (("normal").equals(style))
            font_style = Font.PLAIN;
          styleProvider.setDefaultTableFont(new Font(font_type,
              font_style, font_size));
          StyleSheet stylesheet = new StyleSheet();
          // The color attribute is prefixed with "#" so that StyleSheet.stringToColor reads it as
          // hexadecimal RGB. For example, "000000" becomes "#000000", which is black.
          styleProvider.setDefaultTableFontColor(stylesheet
              .stringToColor("#"
                  + ((Element) childNode).getAttribute("color")));
        }

        else if (("BACKGROUND").equals(((Element) childNode)
            .getNodeName())) {
          // The default table background is taken from the look and feel's "Table.background" key.
          StyleSheet stylesheet = new StyleSheet();
          styleProvider.setDefaultTableColor(UIManager
              .getColor("Table.background"));
        }

        else if (("TOOLTIP").equals(((Element) childNode)
            .getNodeName())) {
          toolTip = parseForTurkish(((Element) childNode)
              .getAttribute("text"));
        }

        else if (("TAB").equals(((Element) childNode).getNodeName())) {
          tabOrder = BasicObject.getInt(((Element) childNode)
              .getAttribute("order"));
        }

        else if (("BORDER").equals(((Element) childNode).getNodeName())) {
          // An unknown style leaves the style provider's border as it was.
          String border = ((Element) childNode).getAttribute("style");
          String linesize = ((Element) childNode).getAttribute("linesize");
          if (("none").equals(border)) {
            styleProvider.setBorder(new EmptyBorder(0, 0, 0, 0));
          } else if (("special_etched").equals(border))
            styleProvider.setBorder(new SpecialEtchedBorder());

          else if (("half_etched").equals(border))
            styleProvider.setBorder(new HalfEtchedBorder());

          else if (("icon").equals(border))
            styleProvider.setBorder(new IconBorder());

        }

        else if (("HELP").equals(((Element) childNode).getNodeName())) {
          helpLink = ((Element) childNode).getAttribute("name");
        } else if (("COLUMNS").equals(((Element) childNode)
            .getNodeName())) {

          processColumns(childNode, values);
        } else if (("ROWHEIGHT").equals(((Element) childNode)
            .getNodeName())) {

          // The row height is read with 18 passed as the default argument to BasicObject.getInt.
          styleProvider.setDefaultRowHeight(BasicObject
              .getInt(((Element) childNode).getAttribute("height"),
                  18));
        }

        else if (("LINES").equals(((Element) childNode).getNodeName())) {
          // The vertical and horizontal flags are stored separately. addChild applies them before
          // setShowGrid.
          styleProvider
              .setShowVerticalLines(BasicObject
                  .getBool(((Element) childNode)
                      .getAttribute("vertical")));
          styleProvider
              .setShowHorizontalLines(BasicObject
                  .getBool(((Element) childNode)
                      .getAttribute("horizontal")));
          StyleSheet stylesheet = new StyleSheet();
          String color_name = "#"
              + ((Element) childNode).getAttribute("color");
          styleProvider.setGridColor(stylesheet
              .stringToColor(color_name));
        }

        else if (("SHOWNUMBER").equals(((Element) childNode)
            .getNodeName())) {

          // The SHOWNUMBER status decides whether addChild attaches the row number column.
          styleProvider.setHasRowHeader(BasicObject
              .getBool(((Element) childNode).getAttribute("status")));
        }

        else if (("SELECTED_ROWFONT").equals(((Element) childNode)
            .getNodeName())) {
          String font_type = ((Element) childNode).getAttribute("type");
          String style = ((Element) childNode).getAttribute("style");
          int font_size = BasicObject.getInt(((Element) childNode)
              .getAttribute("size"));
          int font_style = Font.PLAIN;
          if (("bold").equals(style))
            font_style = Font.BOLD;
          else if (("italic").equals(style))
            font_style = Font.ITALIC;
          else if (("normal").equals(style))
            font_style = Font.PLAIN;
          styleProvider.setSelectedRowFont(new Font(font_type,
              font_style, font_size));
          StyleSheet stylesheet = new StyleSheet();
          // The selected-row font comes from the element, but its color is taken from the look and
          // feel's "Table.selectionForeground".
          styleProvider.setSelectedRowFontColor(UIManager
              .getColor("Table.selectionForeground"));
        }

        else if (("SELECTED_ROWBACKGROUND").equals(((Element) childNode)
            .getNodeName())) {
          StyleSheet stylesheet = new StyleSheet();
          // The selected-row background is taken from the look and feel's
          // "Table.selectionBackground".
          styleProvider.setSelectedRowColor(UIManager
              .getColor("Table.selectionBackground"));
        }

        else if (("SELECTED_COLUMNFONT").equals(((Element) childNode)
            .getNodeName())) {
          String font_type = ((Element) childNode).getAttribute("type");
          String style = ((Element) childNode).getAttribute("style");
          int font_size = BasicObject.getInt(((Element) childNode)
              .getAttribute("size"));
          int font_style = Font.PLAIN;
          if (("bold").equals(style))
            font_style = Font.BOLD;
          else if (("italic").equals(style))
            font_style = Font.ITALIC;
          else if (("normal").equals(style))
            font_style = Font.PLAIN;
          // Both the font and the font color for the selected column come from the element's
          // attributes.
          styleProvider.setSelectedColumnFont(new Font(font_type,
              font_style, font_size));
          StyleSheet stylesheet = new StyleSheet();
          styleProvider.setSelectedColumnFontColor(stylesheet
              .stringToColor("#"
                  + ((Element) childNode).getAttribute("color")));
        }

        else if (("SELECTED_COLUMNBACKGROUND")
            .equals(((Element) childNode).getNodeName())) {
          StyleSheet stylesheet = new StyleSheet();
          styleProvider
              .setSelectedColumnColor(stylesheet
                  .stringToColor("#"
                      + ((Element) childNode)
                          .getAttribute("color")));
        }

        else if (("MULTI_SELECT").equals(((Element) childNode)
            .getNodeName())) {
          // Must be read here, before addChild chooses the selection mode.
          multiSelect = BasicObject.getBool(((Element) childNode)
              .getAttribute("status"));
        }

        else if (("SHOW_HEADER_LINE").equals(((Element) childNode)
            .getNodeName())) {
          // Sets the flag that addChild uses for the header renderer's visibility.
          styleProvider.setHasHeader(BasicObject
              .getBool(((Element) childNode).getAttribute("status")));
        }

      }
    }
  }

  /**
   * Builds one TableObjectColumnData per COLUMN in document order and adds them all to
   * dataProvider in a single call at the end. Widths, fonts, colors and alignments go into
   * styleProvider keyed by the column's "index" attribute, not by its position.
   */
  public void processColumns(Node xmlElement, Node values) {

    ArrayList tableColumns = new ArrayList();

    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    NodeList nodes = xmlElement.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node childNode = nodes.item(i);
      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        Element anotherElement = (Element) childNode;
        String nodeName = anotherElement.getNodeName();
        if (("COLUMN").equals(((Element) childNode).getNodeName())) {

          TableObjectColumnData columnItem = new TableObjectColumnData();
          // The index is kept in a local as well, because every style setter below is keyed by it.
          int index = columnItem.columnIndex = BasicObject
              .getInt(((Element) childNode).getAttribute("index"));
          // The "selected" attribute is parsed only when it is present; otherwise
          // columnPreSelected keeps the value from TableObjectColumnData.
          if (!"".equals(((Element) childNode).getAttribute("selected"))) {
            columnItem.columnPreSelected = BasicObject
                .getInt(((Element) childNode)
                    .getAttribute("selected"));
          }

          NodeList columnNodes = childNode.getChildNodes();
          for (int j = 0; j < columnNodes.getLength(); j++) {
            Node columnChildNode = columnNodes.item(j);
            if (columnChildNode.getNodeType() == Node.ELEMENT_NODE) {
              Element anotherColumnElement = (Element) columnChildNode;
              String anotherColumnNodeName = anotherColumnElement
                  .getNodeName();

              if (("CAPTION").equals(((Element) columnChildNode)
                  .getNodeName())) {
                columnItem.columnCaption = parseForTurkish(((Element) columnChildNode)
                    .getAttribute("caption"));
              } else if (("DBFIELDNAME").equals(((Element) columnChildNode)
                  .getNodeName())) {
                columnItem.columnDBFieldName = ((Element) columnChildNode)
                    .getAttribute("name");
              } else if (("SIZE").equals(((Element) columnChildNode)
                  .getNodeName())) {

                // Example: a SIZE element with width="200" stores 200 for this index, and addChild
                // later sets it as the preferred width of that column.
                styleProvider.setColWidth(index, BasicObject
                    .getInt(((Element) columnChildNode)
                        .getAttribute("width"),
                        CONST_DEFAULT_COLUMN_WIDTH_100));
              }

              else if (("HEADER")
                  .equals(((Element) columnChildNode).getNodeName())) {
                if (columnChildNode.getNodeType() != Node.ELEMENT_NODE) {
                  return;
                }
                // HEADER children style the column heading: FONT sets font and color, BACKGROUND
                // sets the fill, and ALIGN sets the text position.
                NodeList headerNodes = columnChildNode.getChildNodes();
                for (int k = 0; k < headerNodes.getLength(); k++) {
                  Node headerChildNode = headerNodes.item(k);
                  if (headerChildNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element anotherHeaderElement = (Element) headerChildNode;
                    String anotherHeaderNodeName = anotherHeaderElement
                        .getNodeName();

                    if (("FONT").equals(((Element) headerChildNode)
                        .getNodeName())) {
                      String font_type = ((Element) headerChildNode)
                          .getAttribute("type");
                      String style = ((Element) headerChildNode)
                          .getAttribute("style");
                      int font_size = BasicObject
                          .getInt(((Element) headerChildNode)
                              .getAttribute("size"));
                      int font_style = Font.PLAIN;
                      if (("bold").equals(style))
                        font_style = Font.BOLD;
                      else if (("italic").equals(style))
                        font_style = Font.ITALIC;
                      else if (("normal").equals(style))
                        font_style = Font.PLAIN;
                      // The header font and its color are stored for this column index only.
                      styleProvider.setColumnHeaderFont(index,
                          new Font(font_type, font_style,
                              font_size));
                      StyleSheet stylesheet = new StyleSheet();
                      styleProvider
                          .setColumnHeaderFontColor(index,
                              stylesheet
                                  .stringToColor("#"
                                      + ((Element) headerChildNode)
                                          .getAttribute("color")));
                    }

                    else if (("BACKGROUND")
                        .equals(((Element) headerChildNode)
                            .getNodeName())) {
                      StyleSheet stylesheet = new StyleSheet();
                      styleProvider
                          .setColumnHeaderColor(index,
                              stylesheet
                                  .stringToColor("#"
                                      + ((Element) headerChildNode)
                                          .getAttribute("color")));
                    }

                    else if (("ALIGN")
                        .equals(((Element) headerChildNode)
                            .getNodeName())) {
                      String type = ((Element) headerChildNode)
                          .getAttribute("type");

                      // "middle" centers the header text, "right" puts it right, and anything else
                      // puts it left.
                      if (("middle").equals(type))
                        styleProvider.setColumnHeaderAlignment(
                            index, CONST_ALIGN_CENTER);
                      else if (("right").equals(type))
                        styleProvider.setColumnHeaderAlignment(
                            index, CONST_ALIGN_RIGHT);
                      else
                        styleProvider.setColumnHeaderAlignment(
                            index, CONST_ALIGN_LEFT);
                    }
                  }
                }
              }

              else if (("BODY").equals(((Element) columnChildNode)
                  .getNodeName())) {
                if (columnChildNode.getNodeType() != Node.ELEMENT_NODE) {
                  return;
                }
                // BODY children style the column's cells. The _1 and _2 variants give two sets of
                // font and background for each column.
                NodeList bodyNodes = columnChildNode.getChildNodes();
                for (int k = 0; k < bodyNodes.getLength(); k++) {
                  Node bodyChildNode = bodyNodes.item(k);
                  if (bodyChildNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element anotherBodyElement = (Element) bodyChildNode;
                    String anotherBodyNodeName = anotherBodyElement
                        .getNodeName();

                    // FONT_1 sets the first body font and color for this column.
                    if (("FONT_1").equals(((Element) bodyChildNode)
                        .getNodeName())) {
                      String font_type = ((Element) bodyChildNode)
                          .getAttribute("type");
                      String style = ((Element) bodyChildNode)
                          .getAttribute("style");
                      int font_size = BasicObject
                          .getInt(((Element) bodyChildNode)
                              .getAttribute("size"));
                      int font_style = Font.PLAIN;
                      if (("bold").equals(style))
                        font_style = Font.BOLD;
                      else if (("italic").equals(style))
                        font_style = Font.ITALIC;
                      else if (("normal").equals(style))
                        font_style = Font.PLAIN;
                      styleProvider.setColumnBodyFont1(index,
                          new Font(font_type, font_style,
                              font_size));
                      StyleSheet stylesheet = new StyleSheet();
                      styleProvider
                          .setColumnBodyFontColor1(
                              index,
                              stylesheet
                                  .stringToColor("#"
                                      + ((Element) bodyChildNode)
                                          .getAttribute("color")));
                    }

                    else if (("FONT_2").equals(((Element) bodyChildNode)
                        .getNodeName())) {
                      // This flag is not tied to an index, so a FONT_2 in any column turns on the
                      // alternating body style for the whole table.
                      styleProvider
                          .setHasAlternatingBodyStyle(true);
                      String font_type = ((Element) bodyChildNode)
                          .getAttribute("type");
                      String style = ((Element) bodyChildNode)
                          .getAttribute("style");
                      int font_size = BasicObject
                          .getInt(((Element) bodyChildNode)
                              .getAttribute("size"));
                      int font_style = Font.PLAIN;
                      if (("bold").equals(style))
                        font_style = Font.BOLD;
                      else if (("italic").equals(style))
                        font_style = Font.ITALIC;
                      else if (("normal").equals(style))
                        font_style = Font.PLAIN;
                      styleProvider.setColumnBodyFont2(index,
                          new Font(font_type, font_style,
                              font_size));
                      StyleSheet stylesheet = new StyleSheet();
                      styleProvider
                          .setColumnBodyFontColor2(
                              index,
                              stylesheet
                                  .stringToColor("#"
                                      + ((Element) bodyChildNode)
                                          .getAttribute("color")));
                    }

                    else if (("BACKGROUND_1")
                        .equals(((Element) bodyChildNode)
                            .getNodeName())) {
                      // BACKGROUND_1 and BACKGROUND_2 store the two cell background colors for
                      // this column.
                      StyleSheet stylesheet = new StyleSheet();
                      styleProvider.setColumnBodyColor1(index,
                          stylesheet.stringToColor("#"
                              + ((Element) bodyChildNode)
                                  .getAttribute("color")));
                    }

                    else if (("BACKGROUND_2")
                        .equals(((Element) bodyChildNode)
                            .getNodeName())) {
                      StyleSheet stylesheet = new StyleSheet();
                      styleProvider.setColumnBodyColor2(index,
                          stylesheet.stringToColor("#"
                              + ((Element) bodyChildNode)
                                  .getAttribute("color")));
                    }

                    else if (("ALIGN")
                        .equals(((Element) bodyChildNode)
                            .getNodeName())) {
                      String type = ((Element) bodyChildNode)
                          .getAttribute("type");

                      // Alignment of body text within this column's cells.
                      if (("middle").equals(type))
                        styleProvider.setColumnAlignment(index,
                            CONST_ALIGN_CENTER);
                      else if (("right").equals(type))
                        styleProvider.setColumnAlignment(index,
                            CONST_ALIGN_RIGHT);
                      else
                        styleProvider.setColumnAlignment(index,
                            CONST_ALIGN_LEFT);
                    }

                  }
                }
              }

              else if (("SORTABLE").equals(((Element) columnChildNode)
                  .getNodeName())) {
                // SORTABLE is what the header click handler checks through
                // dataProvider.getColumnIsSortable.
                columnItem.columnSortable = BasicObject
                    .getBool(((Element) columnChildNode)
                        .getAttribute("status"));
              }

              else if (("SEARCHABLE")
                  .equals(((Element) columnChildNode).getNodeName())) {
                // Stored on the column data for dataProvider.
                columnItem.columnSearchable = BasicObject
                    .getBool(((Element) columnChildNode)
                        .getAttribute("status"));
              }

              else if (("ALIGN").equals(((Element) columnChildNode)
                  .getNodeName())) {
                // An ALIGN directly under COLUMN sets the default header alignment for the whole
                // table, so the last COLUMN that has one wins.
                String type = ((Element) columnChildNode)
                    .getAttribute("type");

                if (("middle").equals(type))
                  styleProvider
                      .setDefaultHeaderAlignment(CONST_ALIGN_CENTER);
                else if (("right").equals(type))
                  styleProvider
                      .setDefaultHeaderAlignment(CONST_ALIGN_RIGHT);
                else
                  styleProvider
                      .setDefaultHeaderAlignment(CONST_ALIGN_LEFT);
              }

            }
          }

          // Every COLUMN is added, even one without child elements, and it keeps whatever fields
          // were set above.
          tableColumns.add(columnItem);
        }
      }
    }

    // Columns reach dataProvider only here. addChild reads their names right after PROPERTIES is
    // processed.
    dataProvider.addColumns((TableObjectColumnData[]) tableColumns
        .toArray(new TableObjectColumnData[0]));
  }

  /**
   * Stores the "action" attribute of each recognized event element and ignores other names. An
   * element without that attribute stores an empty string, which passes the listeners' null
   * checks.
   */
  public void processEvents(Node xmlElement) {
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    NodeList nodes = xmlElement.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node childNode = nodes.item(i);
      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        Element anotherElement = (Element) childNode;
        String nodeName = anotherElement.getNodeName();

        if (("ONPOST").equals(((Element) childNode).getNodeName())) {

          onPost = ((Element) childNode).getAttribute("action");
        } else if (("ONHIDE").equals(((Element) childNode)
            .getNodeName())) {

          onHide = ((Element) childNode).getAttribute("action");
        }

        else if (("ONSHOW").equals(((Element) childNode).getNodeName())) {

          onShow = ((Element) childNode).getAttribute("action");
        }

        else if (("ONSELECTROW").equals(((Element) childNode)
            .getNodeName())) {

          onSelectRow = ((Element) childNode).getAttribute("action");
        }

        else if (("ONCHANGE").equals(((Element) childNode)
            .getNodeName())) {

          onChange = ((Element) childNode).getAttribute("action");
        }

      }
    }
  }

  /**
   * Loads runtime data into a table that addChild has already built. It applies state flags,
   * header names and rows, then rebuilds the model rows, the row heights and the letter index.
   * Nothing changes when no matching VALUE node exists.
   */
  public void processValues(Node values) {
    DisplayObject tempparent = parent;
    // Climbs the parent chain to the nearest MaskObject or MaskControlObject, because the VALUE
    // node is matched by that ancestor's instance name. Such an ancestor must exist, since the
    // loop has no other way to stop.
    while (!(tempparent instanceof MaskObject)
        && !(tempparent instanceof MaskControlObject)) {
      tempparent = tempparent.parent;
    }
    // getNode is given the VALUE element name together with the mask_instance and control
    // attribute names and the two instance names to match.
    Node valueNode = getNode(values, "VALUE", "mask_instance",
        tempparent.instanceName, "control", instanceName);
    if (valueNode != null) {
      if (valueNode.getNodeType() != Node.ELEMENT_NODE) {
        return;
      }
      // When append is false, an incoming ROWS element replaces all rows; when it is true, new
      // rows are added after the existing ones.
      boolean append = BasicObject.getBool(((Element) valueNode)
          .getAttribute("append"));
      NodeList nodes = valueNode.getChildNodes();
      for (int i = 0; i < nodes.getLength(); i++) {
        Node childNode = nodes.item(i);
        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
          Element anotherElement = (Element) childNode;
          String nodeName = anotherElement.getNodeName();

          if (("VISIBLE_STATUS").equals(((Element) childNode)
              .getNodeName())) {
            String status = ((Element) childNode).getAttribute("status");
            // "disabled" leaves visibility as it is, "enabled" shows and enables the control, and
            // "hidden" only hides the scroll pane without changing enabled state. Other values do
            // nothing.
            if (("disabled").equals(status)) {
              scrollpane.setEnabled(false);
              table.setEnabled(false);
            } else if (("enabled").equals(status)) {
              scrollpane.setVisible(true);
              scrollpane.setEnabled(true);
              table.setEnabled(true);
            } else if (("hidden").equals(status)) {
              scrollpane.setVisible(false);
            }
          } else if (("HAS_FOCUS").equals(((Element) childNode)
              .getNodeName())) {
            String status = ((Element) childNode).getAttribute("status");
            if (("yes").equals(status)) {
              // Only "yes" has an effect: the table is handed to topFrame.registerFocus.
              topFrame.registerFocus(table);
            }
          }

          else if (("ROW_SELECTABLE").equals(((Element) childNode)
              .getNodeName())) {
            // The ROW_SELECTABLE and COLUMN_SELECTABLE flags are stored in the style provider.
            styleProvider.setRowSelectable(BasicObject
                .getBool(((Element) childNode).getAttribute("status")));
          }

          else if (("COLUMN_SELECTABLE").equals(((Element) childNode)
              .getNodeName())) {
            styleProvider
                .setColumnSelectable(BasicObject
                    .getBool(((Element) childNode)
                        .getAttribute("status")));
          }

          else if (("HEADERROW").equals(((Element) childNode)
              .getNodeName())) {
            // HEADERROW cells rename columns by index; the column header shows the names the data
            // provider holds.
            Hashtable headerRows = new Hashtable();
            NodeList rowsNodes = childNode.getChildNodes();
            for (int j = 0; j < rowsNodes.getLength(); j++) {
              Node rowsChildNode = rowsNodes.item(j);
              if (rowsChildNode.getNodeType() == Node.ELEMENT_NODE) {
                Element anotherRowsElement = (Element) rowsChildNode;
                String anotherRowsNodeName = anotherRowsElement
                    .getNodeName();

                if (("VISIBLE_STATUS").equals(((Element) rowsChildNode)
                    .getNodeName())) {
                  // Stores the header flag in the style provider.
                  styleProvider.setHasHeader(BasicObject
                      .getBool(((Element) rowsChildNode)
                          .getAttribute("status")));
                } else if (("CELLS").equals(((Element) rowsChildNode)
                    .getNodeName())) {
                  NodeList cellsNodes = rowsChildNode.getChildNodes();
                  for (int l = 0; l < cellsNodes.getLength(); l++) {
                    Node cellsChildNode = cellsNodes.item(l);
                    if (cellsChildNode.getNodeType() == Node.ELEMENT_NODE) {
                      Element anotherCellsElement = (Element) cellsChildNode;
                      String anotherCellsNodeName = anotherCellsElement
                          .getNodeName();
                      if (("CELL").equals(((Element) cellsChildNode)
                          .getNodeName())) {
                        // Example: a CELL with index="2" and value="Fuel" renames column 2 to
                        // "Fuel" in dataProvider.
                        int cellindex = BasicObject
                            .getInt(((Element) cellsChildNode)
                                .getAttribute("index"));
                        Object cellvalue = ((Element) cellsChildNode)
                            .getAttribute("value");

                        dataProvider.setColumnName(cellindex,
                            cellvalue.toString());
                      }
                    }
                  }
                }
              }
            }
          }

          else if (("ROWS").equals(((Element) childNode).getNodeName())) {
            // Rows are cleared before the new rows are parsed, so a ROWS element that fails
            // completely still leaves the table empty.
            if (!append) {
              dataProvider.setRowCount(0);
            }

            // The letter index is emptied here and rebuilt by fillCharacterHash once the model has
            // been refreshed.
            if (characters != null)
              characters.clear();

            // Collects the parsed rows so that they reach dataProvider in one addRows call.
            ArrayList tableRows = new ArrayList();

            NodeList rowsNodes = childNode.getChildNodes();
            for (int j = 0; j < rowsNodes.getLength(); j++) {
              Node rowsChildNode = rowsNodes.item(j);
              if (rowsChildNode.getNodeType() == Node.ELEMENT_NODE) {
                Element anotherRowsElement = (Element) rowsChildNode;
                String anotherRowsNodeName = anotherRowsElement
                    .getNodeName();
                if (("ROW").equals(((Element) rowsChildNode)
                    .getNodeName())) {
                  // An exception in one ROW is logged and that row is dropped, while the rows
                  // before and after it are still added.
                  try {
                    int rowId = BasicObject
                        .getInt(((Element) rowsChildNode)
                            .getAttribute("id"));
                    int rowNumber = BasicObject
                        .getInt(((Element) rowsChildNode)
                            .getAttribute("nr"));
                    boolean rowSelected = BasicObject
                        .getBool(((Element) rowsChildNode)
                            .getAttribute("selected"));
                    // A rowheight of 0 lets the cell loop below choose the height.
                    int rowHeight = BasicObject
                        .getInt(((Element) rowsChildNode)
                            .getAttribute("rowheight"));
                    // Starts equal to rowHeight, and only a cell FONT element replaces it with a
                    // value based on the font size.
                    int minRowHeight = rowHeight;
                    // The largest number of "|" separated parts among the cells read so far in
                    // this row.
                    int lineCount = 1;

                    TableObjectRowData rowData = new TableObjectRowData();
                    rowData.rowID = rowId;
                    rowData.rowNumber = rowNumber;
                    rowData.rowSelected = rowSelected;

                    NodeList rowNodes = rowsChildNode.getChildNodes();
                    for (int k = 0; k < rowNodes.getLength(); k++) {
                      Node rowChildNode = rowNodes.item(k);
                      if (rowChildNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element anotherRowElement = (Element) rowChildNode;
                        String anotherRowNodeName = anotherRowElement
                            .getNodeName();

                        if (("CELLS")
                            .equals(((Element) rowChildNode)
                                .getNodeName())) {
                          ArrayList cells = new ArrayList();
                          NodeList cellsNodes = rowChildNode
                              .getChildNodes();
                          for (int l = 0; l < cellsNodes
                              .getLength(); l++) {
                            Node cellsChildNode = cellsNodes
                                .item(l);
                            if (cellsChildNode.getNodeType() == Node.ELEMENT_NODE) {
                              Element anotherCellsElement = (Element) cellsChildNode;
                              String anotherCellsNodeName = anotherCellsElement
                                  .getNodeName();
                              if (("CELL")
                                  .equals(((Element) cellsChildNode)
                                      .getNodeName())) {
                                // Each cell starts from the constructor values and then takes its
                                // index, value, type and checkbox text from the CELL attributes.
                                TableObjectCellData cellItem = new TableObjectCellData(
                                    -1,
                                    "",
                                    null,
                                    null,
                                    null,
                                    CONST_ALIGN_LEFT,
                                    false,
                                    new TableObjectCellDataComboBoxItem[0]);
                                cellItem.cellIndex = BasicObject
                                    .getInt(((Element) cellsChildNode)
                                        .getAttribute("index"));
                                cellItem.cellText = ((Element) cellsChildNode)
                                    .getAttribute("value");
                                cellItem.cellType = ((Element) cellsChildNode)
                                    .getAttribute("type");
                                cellItem.cellCheckBoxText = ((Element) cellsChildNode)
                                    .getAttribute("text");

                                // Zeilen der Einträge kalkulieren
                                int lineTokenCount = getStringArray(
                                    cellItem.cellText, "|").length;
                                // Example: cell texts "A|B" and "C" give lineCount 2. Since the
                                // count only grows, a cell read later sees the maximum over all
                                // cells before it.
                                if (lineCount < lineTokenCount)
                                  lineCount = lineTokenCount;

                                String align = ((Element) cellsChildNode)
                                    .getAttribute("align");
                                if (("middle").equals(align))
                                  cellItem.cellTextAlign = CONST_ALIGN_CENTER;
                                else if (("right").equals(align))
                                  cellItem.cellTextAlign = CONST_ALIGN_RIGHT;
                                else
                                  cellItem.cellTextAlign = CONST_ALIGN_LEFT;

                                Font cell_bodyfont = null;
                                Color cell_bodyfont_color = null;
                                Color cell_bodycolor = null;

                                NodeList cellChildNodes = cellsChildNode
                                    .getChildNodes();
                                for (int m = 0; m < cellChildNodes
                                    .getLength(); m++) {
                                  Node cellChildNode = cellChildNodes
                                      .item(m);
                                  if (cellChildNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element anotherCellElement = (Element) cellChildNode;
                                    String anotherCellNodeName = anotherCellElement
                                        .getNodeName();
                                    if (("FONT")
                                        .equals(((Element) cellChildNode)
                                            .getNodeName())) {
                                      String font_type = ((Element) cellChildNode)
                                          .getAttribute("type");
                                      String style = ((Element) cellChildNode)
                                          .getAttribute("style");
                                      int font_size = BasicObject
                                          .getInt(((Element) cellChildNode)
                                              .getAttribute("size"));
                                      int font_style = Font.PLAIN;
                                      // Example: font size 13 with lineCount 2 gives (13 + 5) * 2
                                      // = 36. Only the lines counted up to this cell are used.
                                      minRowHeight = (font_size + 5)
                                          * lineCount;
                                      // With no rowheight attribute, the first FONT sets the row
                                      // height straight from the font.
                                      if (rowHeight == 0)
                                        rowHeight = minRowHeight;
                                      if (("bold").equals(style))
                                        font_style = Font.BOLD;
                                      else if (("italic")
                                          .equals(style))
                                        font_style = Font.ITALIC;
                                      else if (("normal")
                                          .equals(style))
                                        font_style = Font.PLAIN;
                                      cellItem.cellBodyFont = new Font(
                                          font_type,
                                          font_style,
                                          font_size);
                                      StyleSheet stylesheet = new StyleSheet();
                                      cellItem.cellBodyFont_Color = stylesheet
                                          .stringToColor("#"
                                              + ((Element) cellChildNode)
                                                  .getAttribute("color"));
                                    }

                                    else if (("BACKGROUND")
                                        .equals(((Element) cellChildNode)
                                            .getNodeName())) {
                                      StyleSheet stylesheet = new StyleSheet();
                                      cellItem.cellBody_Color = stylesheet
                                          .stringToColor("#"
                                              + ((Element) cellChildNode)
                                                  .getAttribute("color"));
                                    }

                                    else if (("COMBOBOX_ITEMS")
                                        .equals(((Element) cellChildNode)
                                            .getNodeName())) {

                                      // getElementsByTagName finds ITEM elements at any depth
                                      // below COMBOBOX_ITEMS, in document order.
                                      NodeList itemList = ((Element) cellChildNode)
                                          .getElementsByTagName("ITEM");
                                      for (int n = 0; n < itemList
                                          .getLength(); n++) {
                                        Node itemNode = itemList
                                            .item(n);
                                        if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
                                          int item_id = BasicObject
                                              .getInt(((Element) itemNode)
                                                  .getAttribute("id"));
                                          String item_text = ((Element) itemNode)
                                              .getAttribute("text");
                                          boolean selected = BasicObject
                                              .getBool(((Element) itemNode)
                                                  .getAttribute("selected"));

                                          // A selected item replaces the cell text, and with
                                          // several selected items the last one wins. Example:
                                          // value "Benzin" with the ITEM "Diesel" marked selected
                                          // ends up as cell text "Diesel".
                                          if (selected) {
                                            cellItem.cellText = item_text;
                                          }

                                          cellItem
                                              .addObject(new TableObjectCellDataComboBoxItem(
                                                  item_id,
                                                  item_text,
                                                  selected));
                                        }
                                      }
                                    }
                                  }
                                }

                                // Setzen der Rowhöhe
                                if (rowHeight == 0)
                                  rowHeight = styleProvider
                                      .getDefaultRowHeight()
                                      * lineCount;
                                else if (rowHeight < minRowHeight)
                                  rowHeight = minRowHeight;
                                else if (minRowHeight == 0)
                                  rowHeight = styleProvider
                                      .getDefaultRowHeight()
                                      * lineCount;

                                // The height is worked out after each cell but stored per row
                                // number, so the last cell of the row decides. Example: no
                                // rowheight, no FONT, default 18 and two lines gives 18 * 2 = 36.
                                // rowheight 20 with a FONT of size 13 on two lines is raised to
                                // 36.
                                styleProvider.setRowHeight(
                                    rowNumber, rowHeight);

                                cells.add(cellItem);
                              }
                            }
                          }

                          // The cells keep document order, and each cell's index attribute says
                          // which column it belongs to.
                          rowData.rowCells = (TableObjectCellData[]) cells
                              .toArray(new TableObjectCellData[0]);
                        }
                      }
                    }

                    tableRows.add(rowData);

                  } catch (Exception e) {
                    // The failure is logged through the XML plugin with a fixed source name and
                    // code, and parsing goes on with the next ROW.
                    topFrame
                        .getXmlPlugin()
                        .log(
                            "GridObject",
                            "processValues",
                            -20142,
                            "Could not inserted Values in a Vector");
                  }
                }
              }
            }

            dataProvider.addRows((TableObjectRowData[]) tableRows
                .toArray(new TableObjectRowData[0]));
          }
        }
      }

      // getValueAt and setValueAt go through dataProvider. The vector passed here therefore mainly
      // fixes the model's row count.
      tableModel.setDataVector(dataProvider.getCells(),
          dataProvider.getColumnNames());
      // The change event also makes the row header list update, through the model listener added
      // in addChild.
      tableModel.fireTableDataChanged();

      int rowCount = dataProvider.getRowCount();
      for (int r = 0; r < rowCount; r++) {
        // Heights are stored by the ROW "nr" attribute, so view row r reads the height stored for
        // number r + 1. For example, view row 0 uses the height saved for nr="1", which assumes
        // rows are numbered from 1 in display order.
        table.setRowHeight(r, styleProvider.getRowHeight(r + 1));
      }

      // The letter index is built from the first column of the rows as dataProvider now holds
      // them.
      fillCharacterHash(dataProvider.getCells());
    }
  }

  /**
   * Does nothing, because addChild places the scroll pane through parent.drawChild itself.
   */
  public void drawChild(Component comp, Object constr,
      Component tabComponent, int tabNr) {
  }

  /**
   * Returns the id of the selected row, for example "8". When an edit has just changed a cell,
   * that cell's getCompleteInformation is appended once and the marker is cleared. Any exception,
   * such as the one caused by having no selected row, gives an empty string.
   */
  public String getValue() {

    try {
      int row = table.getSelectedRow();
      int column = table.getSelectedColumn();
      if (lastSelectedCellItem != null) {
        TableObjectCellData data = (TableObjectCellData) dataProvider
            .getCellData(row, column);
        lastSelectedCellItem = null;
        return dataProvider.getRowId(row)
            + data.getCompleteInformation();
      } else
        return "" + dataProvider.getRowId(row);
    } catch (Exception ex) {
      return "";
    }
  }

  /**
   * Does nothing, because remove takes the scroll pane out of the parent directly.
   */
  public void removeChild(Component comp) {

  }

  /**
   * Tears the control down in order: the scroll pane leaves the parent, children and listeners are
   * removed, the table leaves the viewport, the column header goes, and the pooled table and
   * scroll pane are returned. The fields are nulled last, so no method of this object may be
   * called afterwards.
   */
  public void remove() {

    parent.removeChild((Component) scrollpane);
    removeChildren();
    table.removeMouseListener(mouseListener);
    table.removeKeyListener(keyAdapter);
    table.removeFocusListener(focusAdapter);
    if (table.getTableHeader() != null)
      table.getTableHeader().removeMouseListener(headerMouseListener);
    // removeNotify is called directly so that the table releases its native resources before it is
    // returned to the pool.
    table.removeNotify();
    if (tableModel != null)
      tableModel.removeTableModelListener(table);

    scrollpane.getViewport().remove(table);
    // The column header viewport that JTable put in the scroll pane is removed, so that a reused
    // scroll pane does not keep this table's header.
    JViewport v = scrollpane.getColumnHeader();
    if (v != null) {
      scrollpane.remove(v);
      scrollpane.revalidate();
    }
    // The components are handed back only after this object's listeners are off, so their next
    // user gets them without these handlers.
    returnJScrollPane(scrollpane);
    returnJTable(table);

    styleProvider = null;
    dataProvider = null;
    scrollpane = null;
    table = null;
    tableModel = null;
    focusAdapter = null;
    keyAdapter = null;
    mouseListener = null;
    headerMouseListener = null;
    lastSelectedCellItem = null;
    editListener = null;
  }

  /**
   * Updates go through the same path as the first load.
   */
  public void updateValue(Node values) {
    processValues(values);
  }

  /**
   * Ignores the factors, so the control keeps the size it got from SIZE.
   */
  public void resize(double xFactor, double yFactor) {

  }

  /**
   * Diese Funktion erzeugt die Events für die Tabelle
   * 
   */
  private void addListeners() {
    // On release: records the screen position, moves focus on a double click, and then either
    // throws the help action for Ctrl plus left click or throws ONSELECTROW for a plain left click
    // that changed the row.
    mouseListener = new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        Point p = new Point(e.getPoint());
        // The point is converted from table coordinates to screen coordinates before it is stored
        // on the root pane.
        SwingUtilities.convertPointToScreen(p, (Component) table);
        topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);
        if (e.getClickCount() == 2) {
          // A double click moves focus to the next component instead of editing the cell.
          FocusManager.getCurrentManager().focusNextComponent(
              (Component) table);
        }
        // This path requires a non-empty help link and an enabled table. parent is cast to
        // MaskObject without a check, so here it must be one.
        if (SwingUtilities.isLeftMouseButton(e) && e.isControlDown()
            && helpLink != null && helpLink.length() > 0) {
          if (table.isEnabled())
            ((MaskObject) parent).throwHelpAction(helpLink);
        } else if (SwingUtilities.isLeftMouseButton(e)) {
          int selectedRow = table.getSelectedRow();
          int selectedColumn = table.getSelectedColumn();
          // A click on the same row does not fire again. The interceptor runs before the mask
          // action, and the action is thrown only for an enabled table under a MaskObject.
          if (lastSelectedRowId != selectedRow) {
            startEventInterceptorFunction("ONSELECTROW");
            if (onSelectRow != null && parent instanceof MaskObject
                && table.isEnabled()) {
              ((MaskObject) parent).throwAction(onSelectRow);
            }
          }
          lastSelectedRowId = selectedRow;
        }
      }
    };
    keyAdapter = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // An empty table returns at once, since the type lookup below needs a real cell.
        if (table.getRowCount() == 0 || table.getColumnCount() == 0)
          return;
        // When nothing is selected, the first row and column are selected first, so selectedRow
        // and selectedColumn are at least 0 for the lookup.
        if (table.getSelectedRow() == -1)
          table.setRowSelectionInterval(0, 0);
        if (table.getSelectedColumn() == -1)
          table.setColumnSelectionInterval(0, 0);

        int selectedRow = table.getSelectedRow();
        int selectedColumn = table.getSelectedColumn();
        boolean isEditing = table.isEditing();
        // The type of the selected cell decides both how Enter is remapped and whether Space is
        // let through.
        String celltype = ((TableObjectCellData) table.getModel()
            .getValueAt(selectedRow, selectedColumn)).cellType;

        int key = e.getKeyCode();
        // Enter on a checkbox cell becomes Space, which toggles the box; Enter on any other cell
        // becomes F2, which starts editing.
        if (key == KeyEvent.VK_ENTER) {
          if (CONST_CELLTYPE_CHECKBOX.equals(celltype)) {
            e.setKeyCode(KeyEvent.VK_SPACE);
            key = KeyEvent.VK_SPACE;
          } else {
            e.setKeyCode(KeyEvent.VK_F2);
            key = KeyEvent.VK_F2;
          }
        }
        // Tab scrolls the current cell into view, including its spacing.
        if (key == KeyEvent.VK_TAB) {
          table.scrollRectToVisible(table.getCellRect(selectedRow,
              selectedColumn, true));
        }
        // Outside an edit, only F2, the arrow keys and Space on a checkbox cell pass. Every other
        // key is consumed, so it does not reach the table's key bindings, which JComponent handles
        // after the key listeners.
        if (!(isEditing)) {
          boolean keepEvent = false;
          if (key == KeyEvent.VK_F2 || key == KeyEvent.VK_UP
              || key == KeyEvent.VK_DOWN || key == KeyEvent.VK_RIGHT
              || key == KeyEvent.VK_LEFT)
            keepEvent = true;
          if (key == KeyEvent.VK_SPACE
              && CONST_CELLTYPE_CHECKBOX.equals(celltype))
            keepEvent = true;
          if (!keepEvent) {
            e.consume();
          }
        } else {
          // During an edit, Up and Down are consumed so that they do not move the selection away
          // from the cell being edited.
          if (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN) {
            e.consume();
          }

        }
      }

      // Repeats the Enter remapping and the filtering on release. It also does the first-letter
      // jump and reports row changes made with the arrow keys.
      public void keyReleased(KeyEvent e) {
        int selectedRow = table.getSelectedRow();
        int selectedColumn = table.getSelectedColumn();
        String celltype = ((TableObjectCellData) table.getModel()
            .getValueAt(selectedRow, selectedColumn)).cellType;

        int key = e.getKeyCode();
        boolean isEditing = table.isEditing();
        if (key == KeyEvent.VK_ENTER) {
          if (CONST_CELLTYPE_CHECKBOX.equals(celltype)) {
            e.setKeyCode(KeyEvent.VK_SPACE);
            key = KeyEvent.VK_SPACE;
          } else {
            e.setKeyCode(KeyEvent.VK_F2);
            key = KeyEvent.VK_F2;
          }
        }
        if (!(isEditing)) {
          boolean keepEvent = false;
          if (key == KeyEvent.VK_F2 || key == KeyEvent.VK_UP
              || key == KeyEvent.VK_DOWN || key == KeyEvent.VK_RIGHT
              || key == KeyEvent.VK_LEFT)
            keepEvent = true;
          if (key == KeyEvent.VK_SPACE
              && CONST_CELLTYPE_CHECKBOX.equals(celltype))
            keepEvent = true;

          // Zur nächsten Zeile mit dem getippten Anfangsbuchstaben springen
          String c = new StringBuilder().append(e.getKeyChar())
              .toString().toUpperCase();
          String ctemp;
          // Example: first-column texts "AMC", "Asia", "Audi" give keys A0, A1 and A2. Pressing
          // "a" selects row 0, then row 1, then row 2. A fourth press finds no A3, resets, and
          // loops back to A0. A letter with no entry stops at once because counter is 0, and Space
          // never jumps.
          while (true) {
            if (tempCharacter.equals(c)) {
              counter++;
              ctemp = c + counter;
            } else {
              tempCharacter = c;
              counter = 0;
              ctemp = c + counter;
            }
            if (characters.containsKey(ctemp)
                && KeyEvent.VK_SPACE != e.getKeyCode()) {
              // characters must have been built by processValues before this lookup runs.
              int item = BasicObject.getInt((String) characters
                  .get(ctemp));
              table.setRowSelectionInterval(item, item);
              // The jump scrolls to the cell in column 1 of the found row.
              table.scrollRectToVisible(table.getCellRect(item, 1,
                  true));
              break;
            } else {
              if (counter == 0)
                break;
              else
                tempCharacter = "";
            }
          }

          if (!keepEvent) {
            e.consume();
          } else if (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN) {
            lastSelectedRowId = selectedRow;
            startEventInterceptorFunction("ONSELECTROW");
            if (onSelectRow != null && parent instanceof MaskObject
                && table.isEnabled()) {
              ((MaskObject) parent).throwAction(onSelectRow);
            }
          }
        } else {
          if (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN) {
            e.consume();
          }
        }
      }
    };
    // Focus gain and focus loss both set the style provider's border; gain does so only for an
    // enabled, visible table.
    focusAdapter = new FocusAdapter() {
      public void focusGained(final FocusEvent e) {
        if (table.isEnabled() && table.isVisible())
          scrollpane.setBorder(styleProvider.getBorder());
      }

      public void focusLost(final FocusEvent e) {
        scrollpane.setBorder(styleProvider.getBorder());
      }
    };
    table.addMouseListener(mouseListener);
    table.addKeyListener(keyAdapter);
    table.addFocusListener(focusAdapter);
    // Turns a finished edit into an ONCHANGE action. This relies on setValueAt having already set
    // cellTextChanged for the edited cell. Canceled edits are ignored.
    editListener = new CellEditorListener() {
      public void editingCanceled(ChangeEvent event) {
      };

      public void editingStopped(ChangeEvent event) {
        int r = table.getSelectedRow();
        int c = table.getSelectedColumn();
        // Only acts when a cell is selected, since row -1 or column -1 cannot be looked up in the
        // model.
        if (r != -1 && c != -1) {
          lastSelectedCellItem = (TableObjectCellData) table.getModel()
              .getValueAt(table.getSelectedRow(),
                  table.getSelectedColumn());
          if (lastSelectedCellItem.cellTextChanged) {
            // The flag is reset so that stopping again without a change does not fire twice, while
            // the cell stays in lastSelectedCellItem for the next getValue.
            lastSelectedCellItem.cellTextChanged = false;
            startEventInterceptorFunction("ONCHANGE");
            if (onChange != null && parent instanceof MaskObject
                && table.isEnabled()) {
              ((MaskObject) parent).throwAction(onChange);
            }
          } else {
            // With no change, the marker is cleared so that getValue returns only the row id.
            lastSelectedCellItem = null;
          }
        }
      };
    };
  }

  /**
   * Throws the onSort action on a single header click over a column, provided the sortable check
   * passes, onSort is set, the parent is a MaskObject and the table is enabled.
   */
  private void addMouseListenerToHeaderInTable() {
    MouseAdapter listMouseListener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        TableColumnModel columnModel = table.getColumnModel();
        // getColumnIndexAtX gives -1 when the click is to the right of the last column, and the
        // column != -1 check then blocks the action.
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        int column = table.convertColumnIndexToModel(viewColumn);
        if (dataProvider.getColumnIsSortable(table
            .getSelectedColumn())
            && e.getClickCount() == 1 && column != -1) {
          if (onSort != null && parent instanceof MaskObject
              && table.isEnabled()) {
            ((MaskObject) parent).throwAction(onSort);
          }
        }
      }
    };
    JTableHeader th = table.getTableHeader();
    th.removeMouseListener(headerMouseListener);
    headerMouseListener = listMouseListener;
    th.addMouseListener(listMouseListener);
  }

  /**
   * Indexes each row by the upper-cased first letter of its first cell, counting runs of equal
   * letters that follow each other. Example: "Asia", "BMW", "Audi" give A0 to 0 and B0 to 1, and
   * then A0 is overwritten with 2, because a new run restarts the count at 0. Empty text is
   * indexed under a space.
   */
  private void fillCharacterHash(Object[][] fieldValues) {
    characters = new Hashtable();
    String character;
    String tempchar = "";
    int count = 0;
    for (int i = 0; i < fieldValues.length; i++) {
      TableObjectCellData item = (TableObjectCellData) fieldValues[i][0];
      String value = item.cellText;
      if (value.length() > 0)
        character = value.substring(0, 1).toUpperCase();
      else
        character = " ";
      if (tempchar.equals(character)) {
        count++;
        characters.put(character + count, "" + i);
      } else {
        tempchar = character;
        count = 0;
        characters.put(character + count, "" + i);
      }
    }
  }

  /**
   * Builds a fixed PROPERTIES tree with position, size, fonts, selection styles, lines and two
   * fully styled columns, then parses it. Returns the root element, or null when parsing fails.
   */
  public Node getXMLProperties() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<PROPERTIES>");
    {
      buffer.append("<POSITION left=\"180\" top=\"108\" />");
      buffer.append("<SIZE width=\"284\" height=\"139\" />");
      buffer
          .append("<FONT color=\"000000\" size=\"13\" type=\"Arial\" style=\"bold\"/>");
      buffer.append("<TAB order=\"1\"/>");
      buffer.append("<ROWHEIGHT height=\"21\"/>");
      buffer.append("<SHOWNUMBER status=\"yes\"/>");
      buffer.append("<SEARCHABLE status=\"yes\"/>");
      buffer.append("<SHOW_HEADER_LINE status=\"yes\"/>");
      buffer.append("<MULTI_SELECT status=\"yes\"/>");
      buffer.append("<SELECTED_COLBACKGROUND color=\"FFFFFF\"/>");
      buffer.append("<SELECTED_ROWBACKGROUND color=\"ccccff\"/>");
      buffer.append("<SELECTED_ROWFONT color=\"000000\" size=\"13\" "
          + "type=\"Arial\" style=\"bold\"/>");
      buffer
          .append("<SELECTED_COLUMNFONT color=\"000000\" size=\"11\" "
              + "type=\"Arial\" style=\"normal\"/>");
      buffer
          .append("<LINES color=\"FFFFFF\" vertical=\"yes\" horizontal=\"yes\"/>");
      buffer.append("<COLUMNS>");
      buffer.append("<COLUMN index=\"1\">");
      buffer.append("<BODY>");
      buffer
          .append("<FONT_1 color=\"000000\" size=\"13\" type=\"Arial\" style=\"bold\"/>");
      buffer
          .append("<FONT_2 color=\"000000\" size=\"13\" type=\"Arial\" style=\"bold\"/>");
      buffer.append("<BACKGROUND_1 color=\"FFFFFF\"/>");
      buffer.append("<BACKGROUND_2 color=\"FFFF00\"/>");
      buffer.append("<VISIBLE visible=\"yes\"/>");
      buffer.append("<ALIGN type=\"middle\"/>");
      buffer.append("</BODY>");
      buffer.append("<CAPTION caption=\"Hersteller\"/>");
      buffer.append("<SORTABLE status=\"yes\"/>");
      buffer.append("<SIZE width=\"100\"/>");
      buffer.append("<ALIGN type=\"middle\"/>");
      buffer.append("<HEADER>");
      buffer.append("<BACKGROUND color=\"808080\"/>");
      buffer
          .append("<FONT color=\"FFFFFF\" size=\"16\" type=\"Arial\" style=\"bold\"/>");
      buffer.append("<ALIGN type=\"middle\"/>");
      buffer.append("</HEADER>");
      buffer.append("</COLUMN>");
      buffer.append("<COLUMN index=\"2\">");
      buffer.append("<BODY>");
      buffer
          .append("<FONT_1 color=\"000000\" size=\"13\" type=\"Arial\" style=\"bold\"/>");
      buffer
          .append("<FONT_2 color=\"000000\" size=\"13\" type=\"Arial\" style=\"bold\"/>");
      buffer.append("<BACKGROUND_1 color=\"FFFFFF\"/>");
      buffer.append("<BACKGROUND_2 color=\"FFFF00\"/>");
      buffer.append("<VISIBLE visible=\"yes\"/>");
      buffer.append("</BODY>");
      buffer.append("<CAPTION caption=\"ddd\"/>");
      buffer.append("<SORTABLE status=\"no\"/>");
      buffer.append("<SIZE width=\"200\"/>");
      buffer.append("<ALIGN type=\"right\"/>");
      buffer.append("<HEADER>");
      buffer.append("<BACKGROUND color=\"808080\"/>");
      buffer
          .append("<FONT color=\"FFFFFF\" size=\"16\" type=\"Arial\" "
              + "style=\"bold\"/>");
      buffer.append("</HEADER>");
      buffer.append("</COLUMN>");
      buffer.append("</COLUMNS>");
      buffer.append("</PROPERTIES>");
    }
    Document doc = null;
    Node node = null;
    try {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance()
          .newDocumentBuilder();
      // The text is turned into bytes with the platform default charset before parsing.
      doc = builder.parse(new ByteArrayInputStream(buffer
          .toString().getBytes()));
      node = doc.getDocumentElement();
    } catch (Exception e) {
    }
    return node;
  }

  /**
   * Builds a fixed VALUE tree with five ROW elements in the shape processValues reads, including
   * combobox items, a checkbox cell and selected rows. Returns the VALUE root, or null when
   * parsing fails.
   */
  public Node getRowsXML() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<VALUE><ROWS>"
        + "<ROW id=\"8\" nr=\"1\""
        + "><CELLS>"
        + "\t<CELL index=\"1\" value=\"Alfa&#32;Romeo\" type=\"edit\">   </CELL>"
        + "\t<CELL index=\"2\" value=\"Benzin\" type=\"combobox\">"
        + "\t\t<COMBOBOX_ITEMS>"
        + "\t\t\t<ITEM id=\"1\"  text=\"test_1\"/>"
        + "\t\t\t<ITEM id=\"2\"  text=\"test_2\"/>"
        + "\t\t\t<ITEM id=\"3\"  text=\"test_3\"/>"
        + "\t\t\t<ITEM id=\"4\"  text=\"test_4\"  selected=\"yes\" />"
        + "\t\t</COMBOBOX_ITEMS>" + "\t</CELL>"
        + "</CELLS></ROW>" + "<ROW id=\"11\" nr=\"2\" selected=\"yes\""
        + "><CELLS>" + "\t<CELL index=\"1\" value=\"Alfa&#32;Romeo\"></CELL>"
        + "\t<CELL index=\"2\" value=\"Diesel\" type=\"edit\"></CELL>"
        + "</CELLS></ROW>" + "<ROW id=\"56\" nr=\"3\""
        + " selected=\"yes\"" + "><CELLS>"
        + "\t<CELL index=\"1\" value=\"AMC\"></CELL>"
        + "\t<CELL index=\"2\" value=\"false\" type=\"checkbox\" align=\"middle\" text=\"blabla\">   </CELL>"
        + "</CELLS></ROW>" + "<ROW id=\"132\" nr=\"4\""
        + "><CELLS>" + "\t<CELL index=\"1\" value=\"Asia\"></CELL>"
        + "\t<CELL index=\"2\" value=\"Benzin\" type=\"combobox\">"
        + "\t\t<COMBOBOX_ITEMS>"
        + "\t\t\t<ITEM id=\"1\"  text=\"Benzin\"/>"
        + "\t\t\t<ITEM id=\"2\"  text=\"Fluessiggas\"/>"
        + "\t\t\t<ITEM id=\"3\"  text=\"Irgendwas\"/>"
        + "\t\t\t<ITEM id=\"4\"  text=\"Diesel\"  selected=\"yes\" />"
        + "\t\t</COMBOBOX_ITEMS>" + "\t</CELL>"
        + "</CELLS></ROW>" + "<ROW id=\"135\" nr=\"5\" selected=\"yes\""
        + "><CELLS>" + "\t<CELL index=\"1\" value=\"Asia\"></CELL>"
        + "\t<CELL index=\"2\" value=\"Diesel\"></CELL>"
        + "</CELLS></ROW>" + "</ROWS></VALUE>");
    Document doc = null;
    Node node = null;
    try {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance()
          .newDocumentBuilder();
      doc = builder.parse(new ByteArrayInputStream(buffer
          .toString().getBytes()));
      node = doc.getDocumentElement();
    } catch (Exception e) {
    }
    // Parse errors are swallowed, so callers must handle a null result.
    return node;
  }

}
