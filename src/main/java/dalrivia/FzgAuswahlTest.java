/*
 * A Swing test window that parses the text typed into a single input field and shows the parser's
 * output in two side-by-side tables. On construction it opens a JDBC connection, taken from the
 * dalrivia.connection_string system property or the in-memory H2 default, and wraps it in an SQL
 * data provider. It then builds a LineParser with no identification providers and lays out the
 * window. Every edit reparses the whole text and swaps in new table models for the suggestions and
 * the parsed items, keeping the parse result in lastResult. Double-clicking a suggestion copies
 * its replace text into the field, which triggers another parse. initParser must run before
 * initUI, because initUI's final inputChanged call uses lp.
 */
package dalrivia;

import AppServer.basic.Session;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class FzgAuswahlTest extends JFrame
{
  /**
   * Set only by initParser; it stays null if the connection or parser creation fails, so every
   * parse then throws and is swallowed in inputChanged.
   */
  private LineParser lp = null;
  private JTextField textFieldInput;
  private JPanel tablePanel;
  private JTable tableSuggestions;
  private JTable tableParsedItems;
  /**
   * Holds the most recent successful parse, so updateInputValue can map a selected row to the same
   * suggestions Vector the table shows; null before the first parse and after any failed one.
   */
  private LineParserResult lastResult = null;
  /**
   * The database unless the setting dalrivia.connection_string names another: an H2 database in
   * memory, filled from the demo schema and data shipped in dalrivia/.
   */
  public static final String DEFAULT_CONNECTION_STRING =
      "jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'classpath:dalrivia/fzg_schema.sql'\\;RUNSCRIPT FROM 'classpath:dalrivia/fzg_data.sql'";
  
  public FzgAuswahlTest() {
    initParser();
    initUI();
  }
  
  /**
   * Connects with an empty user and password; exceptions are only printed, so the window still
   * opens without a parser.
   */
  public void initParser() {
    try {
      String connection_string = System.getProperty("dalrivia.connection_string", DEFAULT_CONNECTION_STRING);
        Connection con = DriverManager.getConnection(connection_string, "","");
      
      FzgDataProvider data = new FzgDataProvider_SQL(con);
      // The empty array means the parser gets no identification providers.
      lp = new LineParser(data, new IdentificationProvider[0]);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Runs on every insert, removal or attribute change of the field, and once at the end of initUI;
   * the first argument to parseLine is always null. A failed parse clears lastResult but keeps the
   * old tables, so double-clicks do nothing until a later parse succeeds.
   */
  public void inputChanged(final Session session, final Hashtable params, final XMLDisplayPluginContainer xmlContainer)
  {
    String text = textFieldInput.getText();
    try {
      LineParserResult lpr = lp.parseLine(null, text, session, params, xmlContainer);
      
      // Both tables and lastResult come from the same lpr, so table row indices line up with
      // lastResult.suggestions.
      updateTables(lpr.suggestions, lpr.items);
      lastResult = lpr;
    } catch (Exception ex) {
      lastResult = null;
    }
  }
  
  private void setColumn(TableColumn c, String title, int minWidth){
    c.setHeaderValue(title);
      c.setMinWidth(minWidth);
  }
  
  /**
   * New models replace the old ones, and JTable.setModel recreates the columns from the model by
   * default, so headers and minimum widths must be set again after every parse. Indices 0–4 and
   * 0–3 match the models' column counts of 5 and 4.
   */
  private void updateTables(Vector<Suggestion> suggestions, Vector<ResultPart> items) {
    tableParsedItems.setModel(new ParsedItemsTableModel(items));
    TableColumnModel columns_items = tableParsedItems.getColumnModel();
    setColumn(columns_items.getColumn(0), "Type", 80);
    setColumn(columns_items.getColumn(1), "ID", 40);
    setColumn(columns_items.getColumn(2), "Value", 180);
    setColumn(columns_items.getColumn(3), "Match", 180);
    setColumn(columns_items.getColumn(4), "Mult.", 40);
    
    tableSuggestions.setModel(new SuggestionsTableModel(suggestions));
    TableColumnModel columns_suggestions = tableSuggestions.getColumnModel();
    setColumn(columns_suggestions.getColumn(0), "Type", 80);
    setColumn(columns_suggestions.getColumn(1), "ShowText", 150);
    setColumn(columns_suggestions.getColumn(2), "Highl.", 50);
    setColumn(columns_suggestions.getColumn(3), "Replace", 200);
  }

  /**
   * Returns without change when there is no result, no selection (row -1), or a padding row is
   * selected; for example, with 3 suggestions, row 7 of the 10 shown rows is ignored.
   */
  private void updateInputValue() {
    if(lastResult == null)
      return;
    int row = tableSuggestions.getSelectedRow();
    if(row < 0 || row >= lastResult.suggestions.size())
      return;
    Suggestion sg = lastResult.suggestions.elementAt(row);
    // setText fires the document listener, so the field is parsed again right away.
    textFieldInput.setText(sg.replace);
  }
  
  
  /**
   * Read-only view over the suggestions Vector; it keeps the reference it is given.
   */
  private class SuggestionsTableModel extends AbstractTableModel {
    private Vector<Suggestion> data;
    public SuggestionsTableModel(Vector<Suggestion> data) {
      this.data = data;
    }

    public int getColumnCount() {
      return 4;
    }

    // always show at least 10 rows
    public int getRowCount() {
      return Math.max(data.size(), 10);
    }

    public Object getValueAt(int row, int col) {
      // Rows past the end of the data are padding and show empty cells.
      if(row >= data.size())
        return "";
      Suggestion sugg = data.elementAt(row);
      switch(col) {
        case 0: return FzgDataTools.getTypeDescription(sugg.type);
        case 1: return sugg.show;
        // A highlightFrom of 2 with a count of 3 shows "2,3"; a count of 0 leaves the cell empty.
        case 2: if(sugg.highLightCount == 0) return "";
                return Integer.toString(sugg.highlightFrom) + ","
                + Integer.toString(sugg.highLightCount);
        case 3: return sugg.replace;
        default: return "";
      }
    }
  }
  
  
  /**
   * Read-only view over the parsed result parts, padded the same way as the suggestions table.
   */
  private class ParsedItemsTableModel extends AbstractTableModel {
    private Vector<ResultPart> data;
    public ParsedItemsTableModel(Vector<ResultPart> data) {
      this.data = data;
    }

    public int getColumnCount() {
      return 5;
    }

    // always show at least 10 rows
    public int getRowCount() {
      return Math.max(data.size(), 10);
    }

    public Object getValueAt(int row, int col) {
      if(row >= data.size())
        return "";
      ResultPart rp = data.elementAt(row);
      switch(col) {
        case 0: return FzgDataTools.getTypeDescription(rp.type);
        case 1: return Integer.toString(rp.id);
        case 2: return rp.text;
        case 3: return rp.matchedTo;
        // multipleResult is shown as "J" when true and "N" when false.
        case 4: if(rp.multipleResult) return "J";
                else                  return "N";
        default: return "";
      }
    }
  }
  
  public void initUI() {
    // Created once and captured by the listener, so every parse shares the same session, params
    // table and plugin container.
    final Session session = new Session();
    final Hashtable params = new Hashtable();
    final XMLDisplayPluginContainer xmlContainer = new XMLDisplayPluginContainer(session);
    
    setSize(1000, 600);
    setTitle("Test Algorithmus Fahrzeugauswahl");
    
    // The initial empty models show 10 blank rows until the first parse replaces them.
    TableModel suggestionsModel = new SuggestionsTableModel(new Vector<Suggestion>());
    TableModel parsedItemsModel = new ParsedItemsTableModel(new Vector<ResultPart>());
    
    Container cp = getContentPane();
    
    textFieldInput = new JTextField();
    textFieldInput.getDocument().addDocumentListener(new DocumentListener() {
      public void removeUpdate(DocumentEvent event) {
        inputChanged(session, params, xmlContainer);
      }
      public void insertUpdate(DocumentEvent event) {
        inputChanged(session, params, xmlContainer);
      }
      public void changedUpdate(DocumentEvent event) {
        inputChanged(session, params, xmlContainer);
      }
    });
    
    cp.add(textFieldInput, BorderLayout.NORTH);
    
    tablePanel = new JPanel();
    cp.add(tablePanel, BorderLayout.CENTER);
    tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.X_AXIS));
    
    JPanel panelSuggestions = new JPanel(new BorderLayout());
    JLabel labelSuggestions = new JLabel("Vorschl\u00e4ge");
    panelSuggestions.add(labelSuggestions, BorderLayout.NORTH);
    tableSuggestions = new JTable(suggestionsModel);
    // Single selection makes getSelectedRow identify exactly one suggestion.
    tableSuggestions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableSuggestions.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // The press is checked rather than the click, so the second press of a double-click
        // triggers the copy.
        if(e.getClickCount() == 2)
          updateInputValue();
      }
    });
    
    panelSuggestions.add(new JScrollPane(tableSuggestions), BorderLayout.CENTER);
    tablePanel.add(panelSuggestions);
    
    JPanel panelParsedItems = new JPanel(new BorderLayout());
    JLabel labelParsedItems = new JLabel("Elemente");
    panelParsedItems.add(labelParsedItems, BorderLayout.NORTH);
    tableParsedItems = new JTable(parsedItemsModel);
    tableParsedItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    panelParsedItems.add(new JScrollPane(tableParsedItems), BorderLayout.CENTER);
    tablePanel.add(panelParsedItems);
    
    // Parses the still-empty field so the tables hold real models before the window is shown.
    inputChanged(session, params, xmlContainer);
    
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // DISPOSE_ON_CLOSE leads to windowClosed, which ends the JVM.
    addWindowListener (new WindowAdapter () {
      public void windowClosed (WindowEvent e) {
        System.exit (0);
      }
    });
  }
  
  /** for standalone testing **/
  public static void main(String[] args)
  {
    try
    {
      // Any exception from construction is printed, and no window is shown.
      FzgAuswahlTest frame = new FzgAuswahlTest();
      frame.setVisible(true);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
