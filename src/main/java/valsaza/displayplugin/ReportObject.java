/*
 * Turns server XML into a report that is previewed, printed or exported. addChild passes
 * PROPERTIES to processProperties, which stores the template location, print defaults, preview
 * captions and action names in fields. processValues, also reached through updateValue, then finds
 * this control's VALUE node, loads the template into a new PrintReport, fills named report
 * elements and runs the chosen print mode. Table data is built by processRows, with ReportRowItems
 * and RowComparator putting rows in index order. The report is dropped at the end of each
 * processValues call, so properties must be read first and every value update builds the report
 * again.
 */
package valsaza.displayplugin;

import java.awt.Component;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Display Plugin object for Report
 *
*/

public class ReportObject extends DisplayObject
{

  /**
   * Built inside processValues when null and set back to null at the end of that method and by
   * remove, so it lives only for one value update.
   */
  PrintReport report=null;
  /**
   * Template address and its location kind, set by the URL property; only the location "uri" leads
   * to a template being opened.
   */
  String templateUrl="";
  String location="";
  /**
   * Any mode that processValues does not recognise, including this default, ends in preview.
   */
  String printmode="preview";
  /**
   * Any value other than "yes" makes processValues turn printer selection off.
   */
  String printerselection="yes";
  /**
   * Kept as text; an empty string, which getAttribute returns when the attribute is absent, leaves
   * the report's copy count untouched.
   */
  String copies="1";
  String pdfFilePath="";
  boolean deleteOnExit=false;
  boolean displayPrintMenu=false;

  /**
   * Action names passed to the parent mask when the report signals it is processed or closed; null
   * means no action is fired.
   */
  String onProcessed=null;
  String onProcessedClose=null;

  /**
   * Preview captions start from replaceLabels placeholders when the object is created and can be
   * overridden by processProperties; they are read only when a PrintReport is built.
   */
  String close=replaceLabels("#close#");
  String page_width=replaceLabels("#page_width#");
  String whole_page=replaceLabels("#whole_page#");
  String two_pages=replaceLabels("#two_pages#");
  String print_preview=replaceLabels("#print_preview#");
  String print=replaceLabels("#print#");
  String one_page=replaceLabels("#one_page#");
  String multiple_pages=replaceLabels("#multiple_pages#");
  String full_screen=replaceLabels("#full_screen#");
  String close_preview=replaceLabels("#close_preview#");


  InputStream inputStream=null;
  /**
   * Captions handed to the PrintReport constructor, in the same fixed order as they are gathered
   * in processValues.
   */
  String[] printProperties=null;
  /**
   * Creates a report object
   * @param parent The parent
   * @param topFrame Parent Frame of the created component
   */
  public ReportObject(DisplayObject parent,MainContainerInterface topFrame)
  {
    super(parent,topFrame);
  }

  /**
   * Reads the PROPERTIES of the report from the XML information
   * @param xmlElement The XML information for the object
   * @param values XML data received from server (not used)
   */
  public void addChild(Node xmlElement,Node values)
  {
    // Anything other than an element is ignored.
    if (xmlElement.getNodeType()!= Node.ELEMENT_NODE)
    {
      return ;
    }

    NodeList nodes = xmlElement.getChildNodes();

    for(int i=0;i<nodes.getLength();i++)
    {
      Node childNode=nodes.item(i);
      if  ((childNode.getNodeType() == Node.ELEMENT_NODE) )
      {

        // Only PROPERTIES children are read here; all other children are skipped.
        if ("PROPERTIES".equals(((Element)childNode).getNodeName()))
        {
          processProperties(childNode);
        }
      }
    }
  }

  /**
   * Loads the report template if needed, fills in the received values and
   * prints, previews or exports the report according to the print mode
   * @param values XML data received from server
   */
  public void processValues(Node values)
  {
    // getNode receives the parent's instance name and this control's instance name together with
    // the attribute names mask_instance and control, so only the VALUE node addressed to this
    // report is used; if none is found, nothing is printed.
    Node valueNode = getNode(values,"VALUE","mask_instance",parent.instanceName,"control",instanceName);
    if (valueNode!= null)
    {
      if (valueNode.getNodeType() != Node.ELEMENT_NODE)
      {
        return;
      }

      // Because report is cleared at the end of this method, this branch runs on each update and
      // opens the template again.
      if (report==null)
      {
        String templateUrlStr=templateUrl;
        inputStream=null;
        URL url = null;
        File file = null;

        try
        {
          // Only a "uri" location opens a connection; any other location leaves inputStream null,
          // so no report is built and the method returns after reading the values.
          if ("uri".equals(location))
          {
            url = new URL(prepareURL(templateUrlStr));
            if (url != null)
            {
              URLConnection connection=url.openConnection ();
              connection.setDoInput (true);
              connection.setDoOutput (true);
              connection.setRequestProperty("METHODE","POST");
              inputStream=connection.getInputStream();
            }
          }
        }
        catch (Exception ex)
        {
          // A bad URL or a failed connection is reported with code -20262 and leaves inputStream
          // null.
          topFrame.getXmlPlugin().error("ReportObject","addChild",-20262,"Could not load Report with location: "+location+" and data: "+templateUrlStr);
        }

        // Uses the caption fields as they are now, including any overrides from processProperties.
        printProperties=new String[] { close, page_width, whole_page, two_pages, print_preview, print, one_page, multiple_pages, full_screen, close_preview };

        if (inputStream != null)
        {
          try
          {
            report = new PrintReport(inputStream, printProperties,topFrame);

            // The callbacks cast parent to MaskObject, so when they fire the parent must be a
            // MaskObject; they check the action fields only at that moment, not when they are
            // registered.
            report.registerOnProcessedRunnable(new Runnable()
            {
              public void run()
              {
                if (onProcessed != null)
                {
                  ((MaskObject) parent).throwAction(onProcessed);
                }
              }
            });

            report.registerOnProcessedCloseRunnable(new Runnable()
            {
              public void run()
              {
                if (onProcessedClose != null)
                {
                  ((MaskObject) parent).throwAction(onProcessedClose);
                }
              }
            });
          }
          catch (Exception e)
          {
            // If the template stream cannot be turned into a report, report stays null and the
            // final check ends the method without printing.
            topFrame.getXmlPlugin().log("ReportObject","addChild",-20265,"Could not initialize Report with location: " + location + " and data: " + templateUrl);
          }
        }
      }
      // Values sent with the update override the defaults taken from the properties, for example a
      // PRINT_MODE here replaces the mode and file path from processProperties.
      NodeList nodes = valueNode.getChildNodes();

      for(int i=0;i<nodes.getLength();i++)
      {
        Node childNode=nodes.item(i);
        if  ((childNode.getNodeType() == Node.ELEMENT_NODE) )
        {
          if ("DOCUMENT_COPIES".equals(((Element)childNode).getNodeName()))
          {
            copies= ((Element)childNode).getAttribute("copies");
          }
          else if ("PRINT_MODE".equals(((Element)childNode).getNodeName()))
          {
            printmode= ((Element)childNode).getAttribute("mode");
            pdfFilePath= ((Element)childNode).getAttribute("filepath");
          }
          else if ("DELETE_ON_EXIT".equals(((Element)childNode).getNodeName()))
          {
            // getBool turns the attribute text into the flag that is passed on to
            // report.deleteOnExit before printing.
            deleteOnExit= getBool(((Element)childNode).getAttribute("deleteonexit"));
          }
          else if ("DISPLAY_PRINT_MENU".equals(((Element)childNode).getNodeName()))
          {
            displayPrintMenu= getBool(((Element)childNode).getAttribute("displayprintmenu"));
          }
          else if ("ELEMENTS".equals(((Element)childNode).getNodeName()))
          {
            // getElementsByTagName collects ELEMENT nodes at any depth below ELEMENTS, not only
            // its direct children.
            NodeList elementNodeList=((Element)childNode).getElementsByTagName("ELEMENT");

            for (int j=0;j<elementNodeList.getLength();j++)
            {
              Node elementNode=elementNodeList.item(j);

              String elementname =((Element)elementNode).getAttribute("name");
              String type =((Element)elementNode).getAttribute("type");
              // Each element is dispatched on its type attribute; unknown types are skipped
              // without a log entry.
              if ("TEXTBOX".equals(type))
              {
                NodeList params = ((Element)elementNode).getElementsByTagName("PARAM");
                // Exactly one PARAM must be found below the element; zero or several PARAM nodes
                // leave the element unset.
                if (params.getLength()==1)
                {
                  try
                  {
                    // If the template failed to load, report is null here, so this call throws and
                    // the catch only logs the element name.
                    report.setValue(elementname, new Object[] { ((Element)params.item(0)).getAttribute("value")});
                  }
                  catch (Exception e)
                  {
                    topFrame.getXmlPlugin().log("ReportObject","processValues",-20266,"Could not set value on TEXTBOX: " + elementname);
                  }
                }
              }
              else if ("TEXT".equals(type))
              {
                // Unlike TEXTBOX, the TEXT value comes from the content of the PARAM node, joined
                // from all its child nodes, not from an attribute.
                NodeList params = ((Element)elementNode).getElementsByTagName("PARAM");
                if (params.getLength()==1)
                {
                  StringBuffer buffer = new StringBuffer();
                  NodeList paramsChildNodes = params.item(0).getChildNodes();
                  for (int k = 0; k < paramsChildNodes.getLength(); k++)
                  {
                    buffer.append(paramsChildNodes.item(k).getNodeValue());
                  }
                  try
                  {
                    report.setValue(elementname, new Object[] { buffer.toString()});
                  }
                  catch (Exception e)
                  {
                    topFrame.getXmlPlugin().log("ReportObject","processValues",-20266,"Could not set value on TEXT: " + elementname);
                  }
                }
              }
              else if ("IMAGE".equals(type))
              {
                // Stays null unless the location is "uri" and the URL parses, and a null image is
                // still passed to setValue.
                ImageIcon image=null;
                NodeList params = ((Element)elementNode).getElementsByTagName("PARAM");
                if (params.getLength()==1)
                {
                  String imageLocation=((Element)params.item(0)).getAttribute("location");
                  String imageUrl=((Element)params.item(0)).getAttribute("url");
                  String data="";
                  URL url = null;
                  File file = null;

                  try
                  {
                    if ("uri".equals(imageLocation))
                    {
                      url = new URL(prepareURL(imageUrl));
                      if (url != null)
                      {
                        image=new ImageIcon(url,url.toString());
                      }
                    }
                  }
                  catch (Exception ex)
                  {
                    topFrame.getXmlPlugin().log("ReportObject","processValues",-20261,"Could not load Image with location: "+imageLocation+"and data: "+imageUrl);
                  }

                  try
                  {
                    report.setValue(elementname, new Object[] { image});
                  }
                  catch (Exception e)
                  {
                    topFrame.getXmlPlugin().log("ReportObject","processValues",-20266,"Could not set value on IMAGE: "+elementname);
                  }
                }
              }

              else if ("TABLE".equals(type))
              {
                // Needs exactly one ROWS node below the element; the rows arrive sorted by row
                // index from processRows.
                NodeList rowsList=((Element)elementNode).getElementsByTagName("ROWS");
                if (rowsList.getLength()==1)
                {
                  Object[] rows=processRows(rowsList.item(0).getChildNodes());
                  try
                  {
                    report.setValue(elementname, rows);
                    rows=null;
                  }
                  catch (Exception e)
                  {
                    topFrame.getXmlPlugin().log("ReportObject","processValues",-20266,"Could not set value on TABLE: "+elementname);
                  }
                }
              }
              else if ("HTML".equals(type))
              {
                NodeList params = ((Element)elementNode).getElementsByTagName("PARAM");
                if (params.getLength()==1)
                {
                  try
                  {
                    report.setValue(elementname, new Object[] { ((Element)params.item(0)).getAttribute("value")});
                  }
                  catch (Exception e)
                  {
                    topFrame.getXmlPlugin().log("ReportObject","processValues",-20266,"Could not set value on HTML: "+elementname);
                  }
                }
              }
            }
          }
        }
      }
      // The template could not be loaded; the failure has already been logged
      if (report==null)
      {
        return;
      }
      // Printer selection is only turned off; a "yes" value does not call anything on the report.
      if (! "yes".equals(printerselection))
      {
        report.setPrinterSelectionNone();
      }
      if (!"".equals(copies))
      {
        // getInt converts the copies text from DOCUMENT_COPIES or the default "1".
        report.setCopies(getInt(copies));
      }

      report.deleteOnExit(deleteOnExit);

      // Print modes are compared exactly, so a misspelt mode falls through to preview together
      // with pdfFilePath and the print-menu flag.
      if ("print".equals(printmode))
      {
        report.print();
      }
      else if ("direct_print".equals(printmode))
      {
        report.directPrint(pdfFilePath);
      }
      else if ("pdf".equals(printmode))
      {
        report.generatePDF(pdfFilePath);
      }
      else if ("pdf_print".equals(printmode))
      {
        report.printPDF(pdfFilePath);
      }
      else
      {
        report.preview(pdfFilePath,displayPrintMenu);
      }
    }
    // Runs on every path that reaches here, including when no VALUE node matched, so the next
    // update starts without a report.
    report = null;
  }

  /**
   * Processes an XML object describing the object properties
   * @param xmlElement XML information on the object
   */
  public void processProperties(Node xmlElement)
  {
    // Non-element nodes are ignored, and unrecognised child elements are skipped.
    if (xmlElement.getNodeType()!= Node.ELEMENT_NODE)
    {
      return;
    }

    NodeList nodes = xmlElement.getChildNodes();


    for(int i=0;i<nodes.getLength();i++)
    {
      Node childNode=nodes.item(i);
      if  ((childNode.getNodeType() == Node.ELEMENT_NODE) )
      {

        if ("URL".equals(((Element)childNode).getNodeName()))
        {
          // A URL element without these attributes sets both fields to empty strings, which stops
          // the template from loading.
          templateUrl= ((Element)childNode).getAttribute("url");
          location= ((Element)childNode).getAttribute("location");
        }
        else if ("PRINT_MODE".equals(((Element)childNode).getNodeName()))
        {
          printmode= ((Element)childNode).getAttribute("mode");
          pdfFilePath= ((Element)childNode).getAttribute("filepath");
        }
        else if ("SHOW_PRINTER_SELECTION".equals(((Element)childNode).getNodeName()))
        {
          printerselection= ((Element)childNode).getAttribute("status");
        }
        else if ("CLOSE".equals(((Element)childNode).getNodeName()))
        {
          close= ((Element)childNode).getAttribute("caption");
        }
        else if ("PAGE_WIDTH".equals(((Element)childNode).getNodeName()))
        {
          page_width= ((Element)childNode).getAttribute("caption");
        }
        else if ("WHOLE_PAGE".equals(((Element)childNode).getNodeName()))
        {
          whole_page= ((Element)childNode).getAttribute("caption");
        }
        else if ("TWO_PAGES".equals(((Element)childNode).getNodeName()))
        {
          two_pages= ((Element)childNode).getAttribute("caption");
        }
        else if ("PRINT_PREVIEW".equals(((Element)childNode).getNodeName()))
        {
          print_preview= ((Element)childNode).getAttribute("caption");
        }
        else if ("PRINT".equals(((Element)childNode).getNodeName()))
        {
          print= ((Element)childNode).getAttribute("caption");
        }
        else if ("ONE_PAGE".equals(((Element)childNode).getNodeName()))
        {
          one_page= ((Element)childNode).getAttribute("caption");
        }
        else if ("MULTIPLE_PAGES".equals(((Element)childNode).getNodeName()))
        {
          multiple_pages= ((Element)childNode).getAttribute("caption");
        }
        else if ("FULL_SCREEN".equals(((Element)childNode).getNodeName()))
        {
          full_screen= ((Element)childNode).getAttribute("caption");
        }
        else if ("CLOSE_PREVIEW".equals(((Element)childNode).getNodeName()))
        {
          close_preview= ((Element)childNode).getAttribute("caption");
        }
        else if ("ONPROCESSED".equals(((Element)childNode).getNodeName()))
        {
          // A present ONPROCESSED element with no action attribute sets an empty, non-null action
          // name, which the callback will still pass to throwAction.
          onProcessed= ((Element)childNode).getAttribute("action");
        }
        else if ("ONPROCESSED_CLOSE".equals(((Element)childNode).getNodeName()))
        {
          onProcessedClose= ((Element)childNode).getAttribute("action");
        }
      }
    }
  }

  /**
   * Walks ROW, then CELLS, then CELL elements and turns each ROW into a ReportRowItems, keeping
   * cells in document order; cell index attributes do not change their position.
   */
  public Object[] processRows(NodeList rowsList)
  {
    Vector<ReportRowItems> reportRows=new Vector<ReportRowItems>();
    for (int i=0;i<rowsList.getLength();i++)
    {
      Node rowsChildNode=rowsList.item(i);
      if  ((rowsChildNode.getNodeType() == Node.ELEMENT_NODE) )
      {
        String tmp= ((Element)rowsChildNode).getNodeName();
        if ("ROW".equals( ((Element)rowsChildNode).getNodeName()))
        {
          try
          {
            // The index attribute becomes slot 0 of the row array and is the only sort key; a
            // missing attribute yields an empty string.
            String rowid=((Element)rowsChildNode).getAttribute("index");
            ReportRowItems rowItems=new ReportRowItems(rowid);
            NodeList rowNodes= rowsChildNode.getChildNodes();
            for (int k=0;k<rowNodes.getLength();k++)
            {
              Node rowChildNode=rowNodes.item(k);
              if  ((rowChildNode.getNodeType() == Node.ELEMENT_NODE) )
              {
                tmp= ((Element)rowChildNode).getNodeName();
                if ("CELLS".equals( ((Element)rowChildNode).getNodeName()))
                {
                  NodeList cellsNodes= rowChildNode.getChildNodes();
                  for (int l=0;l<cellsNodes.getLength();l++)
                  {
                    Node cellsChildNode=cellsNodes.item(l);
                    if  ((cellsChildNode.getNodeType() == Node.ELEMENT_NODE) )
                    {
                      tmp= ((Element)cellsChildNode).getNodeName();
                      if ("CELL".equals( ((Element)cellsChildNode).getNodeName()))
                      {
                        String cellindex=((Element)cellsChildNode).getAttribute("index");
                        String cellvalue=((Element)cellsChildNode).getAttribute("value");
                        String celltype=((Element)cellsChildNode).getAttribute("type");
                        if ("uriimage".equals(celltype))
                        {
                          // Image cells of type "uriimage" have their address prepared here, and
                          // ReportRowItems later loads them as ImageIcon objects.
                          cellvalue=prepareURL(cellvalue);
                        }
                        rowItems.addRowReportItem(new RowReportItem(rowid,cellindex,cellvalue,celltype));
                      }
                    }
                  }
                }
              }
            }
            reportRows.add(rowItems);
          }
          catch(Exception e)
          {
            topFrame.getXmlPlugin().log("ReportObject","processRows",-20263,"Could not inserted Values in a Vector");
          }
        }
      }
    }
    Object[] objectArray=new Object[reportRows.size()];
    for (int i=0;i<reportRows.size();i++)
    {
      // Each row becomes an Object[] with the row id in slot 0 and the cell values after it.
      objectArray[i]=((ReportRowItems)reportRows.get(i)).getRowItemsAsObjectArray();
    }

    // Sortieren
    java.util.Arrays.sort(objectArray, new RowComparator());

    return objectArray;
  }
  /**
   * Removes a child object from this object (Does nothing in this implementation)
   * @param object The child to be removed
   */
  public void removeChild(Component object)
  {
  }

  /**
   * Re-draws an object (Does nothing in this implementation)
   * @param objComponent Swing component for the represented child
   * @param objConstraint Swing constraint for the represented child
   * @param objTabComponent Swing  tab component for the represented child
   * @param  objIndex  If the parent is a tabbed pane this parameter specifies the
   *      index
   */
  public void drawChild(Component objComponent,Object objConstraint,Component objTabComponent, int objIndex)
  {
  }
  /**
   * Returns the selected value (Does nothing in this implementation)
   * @return Empty String
   */
  public String getValue()
  {
    return "";
  }
  /**
   * Does nothing when no report exists, which is the usual state once processValues has finished.
   */
  public void remove()
  {
    if (report==null)
    {
      return;
    }
    // The report is told to remove itself before the references are cleared, then a garbage
    // collection is requested and the thread pauses for one millisecond.
    report.remove();
    inputStream=null;
    report=null;
    System.gc();
    try
    {
      Thread.currentThread().sleep(1);
    }
    catch (InterruptedException ex)
    {
    }
  }

  public void resize(double xFactor,double yFactor)
  {
  }
  /**
   * Value updates go through the same path as the first values, so each one builds, fills and
   * prints a fresh report.
   */
  public void updateValue(Node values)
  {
    processValues(values);
  }

}
