/*
 * Loads a report template from a stream, fills its named elements with caller data, and then
 * shows, prints or exports the result. The preview and print methods pick one of three paths from
 * the file name they are given: a .pdf file is shown and printed in an IE_Panel3, a .print_doc
 * file is read into a DocumentData and paged in a DocumentPanel, and any other value works on the
 * StyleSheet2D report parsed in the constructor. The constructor must run first because it parses
 * the template, replaces labels in header, body and footer text, and computes the static page
 * width. Callers then use setValue to fill elements, including turning html-prefixed elements into
 * generated report content, before calling preview, print, directPrint, generatePDF or
 * getReportString. Two registered Runnables are started on new threads at fixed points in the
 * preview and print flows.
 */
package valsaza.displayplugin;

import activex.IE_Panel3;

import inetsoft.report.Margin;
import inetsoft.report.PDFPrinter;
import inetsoft.report.PainterElement;
import inetsoft.report.Presenter;
import inetsoft.report.PreviewView;
import inetsoft.report.ReportElement;
import inetsoft.report.ReportEnv;
import inetsoft.report.Size;
import inetsoft.report.TableLens;
import inetsoft.report.internal.TableElementDef;
import inetsoft.report.internal.TextAreaElementDef;
import inetsoft.report.internal.TextBoxElementDef;
import inetsoft.report.internal.TextElementDef;
import inetsoft.report.io.Builder;
import inetsoft.report.j2d.PreviewPane2D;
import inetsoft.report.j2d.StyleSheet2D;
import inetsoft.report.lens.AttributeTableLens;
import inetsoft.report.lens.DefaultTableLens;
import inetsoft.report.lens.swing.JTableLens;
import inetsoft.report.locale.Catalog;
import inetsoft.report.painter.IconCounterPresenter;
import inetsoft.report.painter.ImagePainter;
import inetsoft.report.pdf.PDF3Printer;
import inetsoft.report.style.XTableStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.html.StyleSheet;

import valsaza.ValsaZa;
import valsaza.basic.BasicObject;

import wow.report_engine.DocumentData;
import wow.report_engine.controls.DocumentPanel;
import wow.report_engine.controls.PageScaleMode;
import wow.report_engine.ops.DocumentReaderException;

import wuerth_auto_comp.clientside.PDF_PanelJava;

public class PrintReport
{
  static String reportName = "";

  /**
   * Template parsed in the constructor; setValue edits it in place, and every path that is not
   * file-based prints or exports from it.
   */
  StyleSheet2D report;

  /**
   * Localized labels read by index; preview reads indices 0 to 9, so the array needs at least ten
   * entries.
   */
  String[] printProperties;

  /**
   * Renders the report in the default preview mode; remove() sets it to null.
   */
  PreviewPane2D previewpane = new PreviewPane2D();

  PreviewView previewer;

  MainContainerInterface top;

  JDialog printDialog;

  /**
   * Copy count applied only in the report branch of directPrint.
   */
  int copies = 1;

  /**
   * Styles embedded in the template; setValue searches them by name to style tables.
   */
  Vector styles;

  /**
   * Set only by preview in PDF mode; the print button, close button and zoom handlers branch on
   * whether it is null.
   */
  IE_Panel3 pdfpanel = null;

  /**
   * Viewer for .print_doc files; doc holds the file's data and is also set by directPrint.
   */
  DocumentPanel documentPanel = null;

  DocumentData doc = null;

  /**
   * File-type flags recomputed from the path by preview and directPrint; closePDFPanel acts only
   * when isPDFFile is set.
   */
  private boolean isPDFFile = false;

  private boolean isPrintDocFile = false;

  /**
   * When true, the close button and closePDFPanel delete the previewed file.
   */
  private boolean deleteOnExit = false;

  private JButton buttonBack;

  private JLabel labelPage;

  private JButton buttonForward;

  /**
   * Zero-based page shown in the DocumentPanel; the navigation buttons keep it between 0 and the
   * page count minus one.
   */
  private int activePage = 0;

  /**
   * Static, so every instance shares it; setValue sets it from the report's current table width
   * just before HTML content is generated.
   */
  public static double defaultTableWidth = 0.0;

  /**
   * Static and written by each constructor, so the most recently constructed report determines its
   * value.
   */
  public static double viewablePageWidth = 0.0;

  /**
   * Reads the template with the library Builder, keeps its embedded styles, and replaces labels in
   * the first element list of the body, footer and header. Any failure, including an empty element
   * list, is rethrown as a new Exception that carries no message and no cause.
   */
  public PrintReport(InputStream in, String[] printProperties,
      MainContainerInterface top) throws Exception
  {
    try
    {
      this.printProperties = printProperties;
      // Changes the default locale for the whole JVM, not only for this report.
      Locale.setDefault(Locale.GERMAN);
      Builder fbuilder = Builder.getBuilder(2, in);
      report = (StyleSheet2D) fbuilder.read(null);
      styles = fbuilder.getEmbeddedStyles();

      Vector bodyVectors = report.getAllElements();
      // Only the first element vector of each section is passed to checkElements.
      Vector bodyVector = (Vector) bodyVectors.firstElement();
      checkElements(bodyVector);

      Vector footerVectors = report.getAllFooterElements();
      Vector footerVector = (Vector) footerVectors.firstElement();
      checkElements(footerVector);

      Vector headerVectors = report.getAllHeaderElements();
      Vector headerVector = (Vector) headerVectors.firstElement();
      checkElements(headerVector);

      String pageSize = report.getProperty("PageSize");
      String orientation = report.getProperty("Orientation");
      Margin margin = report.getMargin();
      double pageMarginLeft = margin.left;
      double pageMarginRight = margin.right;
      double pageWidth = 0.0;
      double pageHeight = 0.0;
      // Width and height are derived only for page sizes starting with A4. For any other size both
      // stay 0, so viewablePageWidth becomes minus the two margins, and in portrait a further 0.5
      // is subtracted.
      if (pageSize.startsWith("A4"))
      {
        String[] sizeParts = BasicObject.getStringArray(pageSize, "[]");
        for (String s : sizeParts)
        {
          // A part such as '210x297 mm' yields a width of 210 from the text before x and a height
          // of 297 from the text between x and the first space. Dividing by 25.4 gives about 8.27
          // by 11.69 inches.
          if (s.endsWith("mm"))
          {
            int posx = s.indexOf("x");
            double w = BasicObject.getDouble(s.substring(0, posx));
            double h = BasicObject.getDouble(s
                .substring(posx + 1, s.indexOf(" ")));
            pageWidth = w / 25.4;
            pageHeight = h / 25.4;
          }
        }
      }

      // Any orientation other than Portrait, including a missing one, uses the paper height as the
      // width. With 1-inch margins, portrait A4 gives 8.27 - 1 - 1 - 0.5 = 5.77, and the other
      // case gives 11.69 - 2 = 9.69.
      if ("Portrait".equals(orientation))
      {
        viewablePageWidth = pageWidth - pageMarginLeft - pageMarginRight - 0.5;
      } else
      {
        viewablePageWidth = pageHeight - pageMarginLeft - pageMarginRight;
      }
    } catch (Exception e)
    {
      throw new Exception();
    }
    this.top = top;
  }

  /**
   * Started on a new thread after the preview dialog is shown, after a confirmed print(), and at
   * the end of directPrint. If it is null, that thread does nothing.
   */
  Runnable onProcessedRunnable = null;

  public void registerOnProcessedRunnable(Runnable onProcessed)
  {
    onProcessedRunnable = onProcessed;
  }

  /**
   * Started on a new thread when the preview's close button is released.
   */
  Runnable onProcessedCloseRunnable = null;

  public void registerOnProcessedCloseRunnable(Runnable onProcessedClose)
  {
    onProcessedCloseRunnable = onProcessedClose;
  }

  /**
   * Releases the report and the preview pane and drops the other references, ignoring any
   * exception. Afterwards report and previewpane are null, so preview, print, setValue and the
   * export methods can no longer be used on this instance.
   */
  public void remove()
  {
    try
    {
      if (report != null)
      {
        report.clear();
        report.clearFormat();
        report.clearPresenter();
        report = null;
      }
      if (previewpane != null)
      {
        previewpane.removeAll();
        previewpane = null;
      }
      previewer = null;
      top = null;
      styles = null;
    } catch (Exception e)
    {
    }
  }

  /**
   * Replaces label placeholders via DisplayObject.replaceLabels in the text of text box, text area
   * and text elements. The first matching type check wins, and an exception on one element is
   * swallowed so the remaining elements are still processed.
   */
  private void checkElements(Vector elementsVector)
  {
    int i;
    Object[] obj = new Object[elementsVector.size()];
    for (i = 0; i < elementsVector.size(); i++)
    {
      obj[i] = elementsVector.get(i);
      try
      {
        if (obj[i] instanceof TextBoxElementDef)
        {
          ((TextBoxElementDef) obj[i]).setText(DisplayObject
              .replaceLabels(((TextBoxElementDef) obj[i]).getText()));
        } else if (obj[i] instanceof TextAreaElementDef)
        {
          ((TextAreaElementDef) obj[i]).setText(DisplayObject
              .replaceLabels(((TextAreaElementDef) obj[i]).getText()));
        } else if (obj[i] instanceof TextElementDef)
        {
          ((TextElementDef) obj[i]).setText(DisplayObject
              .replaceLabels(((TextElementDef) obj[i]).getText()));
        }
      } catch (Exception e)
      {
      }
    }
  }

  /**
   * Builds the preview dialog for the mode chosen from filePath and shows it later on the event
   * thread. displayPrintMenu matters only in PDF mode; the other two modes add the toolbar
   * unconditionally.
   */
  public void preview(final String filePath, final boolean displayPrintMenu)
  {
    // printProperties indices 0 to 9 map to these Catalog keys. The same labels are reused below
    // for the buttons (0 and 5), the zoom entries (1 to 3) and the dialog title (4).
    Catalog.put("Close", printProperties[0]);
    Catalog.put("Page_Width", printProperties[1]);
    Catalog.put("Whole_Page", printProperties[2]);
    Catalog.put("Two_Pages", printProperties[3]);
    Catalog.put("Print_Preview", printProperties[4]);
    Catalog.put("Print", printProperties[5]);
    Catalog.put("One_Page", printProperties[6]);
    Catalog.put("Multiple_Pages", printProperties[7]);
    Catalog.put("Full_Screen", printProperties[8]);
    Catalog.put("Close_Preview", printProperties[9]);

    ReportEnv.setProperty("StyleReport.useCustomDriver", "true");
    // The path is matched on its lower-cased ending, so 'REPORT.PDF' counts as PDF. A null or
    // empty path selects the report preview.
    isPDFFile = filePath != null && !"".equals(filePath)
        && filePath.toLowerCase().endsWith(".pdf") ? true : false;
    isPrintDocFile = filePath != null && !"".equals(filePath)
        && filePath.toLowerCase().endsWith(".print_doc") ? true : false;
    printDialog = new JDialog(ValsaZa.jFrame);
    // Closing the window only runs closePDFPanel, which does something only in PDF mode. The close
    // callback, and file deletion in the other modes, are tied to the close button alone.
    printDialog.addWindowListener(new WindowListener()
    {
      @Override
      public void windowOpened(WindowEvent arg0)
      {
      }

      @Override
      public void windowIconified(WindowEvent arg0)
      {
      }

      @Override
      public void windowDeiconified(WindowEvent arg0)
      {
      }

      @Override
      public void windowDeactivated(WindowEvent arg0)
      {
      }

      @Override
      public void windowClosing(WindowEvent arg0)
      {
        closePDFPanel(filePath);
      }

      @Override
      public void windowClosed(WindowEvent arg0)
      {
      }

      @Override
      public void windowActivated(WindowEvent arg0)
      {
      }
    });
    final JButton printBtn = new JButton(printProperties[5]);
    printBtn.setPreferredSize(new Dimension(120, 30));
    final JButton closeBtn = new JButton(printProperties[0]);
    closeBtn.setPreferredSize(new Dimension(120, 30));
    Object[] comboItem;
    // The zoom listener maps the selection by position, so the list length must match its switch:
    // 9 entries for the DocumentPanel and 8 for the preview pane.
    if (isPrintDocFile)
    {
      comboItem = new Object[] { "200%", "150%", "100%", "75%", "50%", "25%",
          "10%", printProperties[1], printProperties[2] };
    } else
    {
      comboItem = new Object[] { "100%", "75%", "50%", "25%", "10%",
          printProperties[1], printProperties[2], printProperties[3] };
    }
    final JComboBox zoomCbx = new JComboBox(comboItem);
    // Printing is deferred to the event thread, and the dialog is disposed afterwards whether or
    // not the user confirmed a print dialog.
    printBtn.addMouseListener(new MouseAdapter()
    {
      public void mouseReleased(MouseEvent e)
      {
        Runnable r = new Runnable()
        {
          @Override
          public void run()
          {
            if (pdfpanel != null)
            {
              pdfpanel.print();
            } else
            {
              if (doc != null)
              {
                // The imageable area is widened to the whole default sheet, from 0,0 to its full
                // width and height, before the document builds its pageable for that format.
                PrinterJob printJob = PrinterJob.getPrinterJob();
                PageFormat pageFormat = printJob.defaultPage();
                Paper p = pageFormat.getPaper();
                double w = p.getWidth();
                double h = p.getHeight();
                p.setImageableArea(0, 0, w, h);
                pageFormat.setPaper(p);
                Pageable pageable = doc.getPrinterPageable(pageFormat);
                printJob.setPageable(pageable);
                boolean ok = printJob.printDialog();
                if (ok)
                {
                  try
                  {
                    printJob.print();
                  } catch (Exception ex)
                  {
                    ex.printStackTrace();
                  }
                }
              } else
              {
                print();
              }
            }
            printDialog.dispose();
          }
        };
        SwingUtilities.invokeLater(r);
      }
    });
    closeBtn.addMouseListener(new MouseAdapter()
    {
      public void mouseReleased(MouseEvent e)
      {
        // The close callback runs on its own thread while the dialog is torn down; if no callback
        // is registered, the thread does nothing.
        Thread t = new Thread(onProcessedCloseRunnable);
        t.start();
        if (pdfpanel != null)
        {
          closePDFPanel(filePath);
        } else
        {
          previewpane.removeAll();
        }
        printDialog.dispose();
        // In PDF mode with deleteOnExit set, closePDFPanel has already deleted the file, so
        // exists() is false here and no second delete is attempted.
        if (deleteOnExit && filePath != null && !"".equals(filePath))
        {
          File f = new File(filePath);
          if (f.exists())
          {
            boolean success = f.delete();
            if (!success)
            {
              System.out
                  .println("ERROR: could not delete print-file: "
                      + f.getAbsolutePath());
            }
          }
        }
      }
    });
    // Does nothing in PDF mode; otherwise it zooms whichever viewer the current mode created.
    zoomCbx.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        int i = zoomCbx.getSelectedIndex();
        if (pdfpanel == null)
        {
          if (documentPanel != null)
          {
            // Indices follow the 9-item .print_doc list: 0 to 6 set a percentage, and 7 and 8 pick
            // the fit modes labeled by printProperties[1] and [2].
            switch (i)
            {
            case 0:
              documentPanel.setScalePercent(200d);
              break;
            case 1:
              documentPanel.setScalePercent(150d);
              break;
            case 2:
              documentPanel.setScalePercent(100d);
              break;
            case 3:
              documentPanel.setScalePercent(75d);
              break;
            case 4:
              documentPanel.setScalePercent(50d);
              break;
            case 5:
              documentPanel.setScalePercent(25d);
              break;
            case 6:
              documentPanel.setScalePercent(10d);
              break;
            case 7:
              documentPanel.setScaleMode(PageScaleMode.FitToWidth);
              break;
            case 8:
              documentPanel.setScaleMode(PageScaleMode.FitToPage);
              break;
            default:
              break;
            }
          } else
          {
            // Indices follow the 8-item list: 0 to 4 pass the fractions 1.0 down to 0.10, and
            // entries 5 to 7, labeled by printProperties[1] to [3], pass -1, -2 and -3 to zoom.
            switch (i)
            {
            case 0:
              previewpane.zoom(1.0);
              break;
            case 1:
              previewpane.zoom(0.75);
              break;
            case 2:
              previewpane.zoom(0.50);
              break;
            case 3:
              previewpane.zoom(0.25);
              break;
            case 4:
              previewpane.zoom(0.10);
              break;
            case 5:
              previewpane.zoom(-1.0);
              break;
            case 6:
              previewpane.zoom(-2.0);
              break;
            case 7:
              previewpane.zoom(-3.0);
              break;
            default:
              break;
            }
          }
        }
      }
    });
    // PDF mode: the panel loads the file directly, the zoom box is disabled, and the toolbar
    // appears only when displayPrintMenu is true.
    if (isPDFFile)
    {
      pdfpanel = new IE_Panel3();
      pdfpanel.loadPage(filePath);
      JPanel panel = new JPanel(new BorderLayout());
      panel.setVisible(true);
      if (displayPrintMenu)
      {
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout());
        zoomCbx.setEnabled(false);
        northPanel.add(printBtn, BorderLayout.WEST);
        northPanel.add(zoomCbx, BorderLayout.CENTER);
        northPanel.add(closeBtn, BorderLayout.EAST);
        panel.add(northPanel, BorderLayout.NORTH);
      }
      pdfpanel.setSize(700, 600);
      pdfpanel.setPreferredSize(new Dimension(700, 600));
      panel.add(pdfpanel, BorderLayout.CENTER);
      printDialog.getContentPane().add(panel);
      printDialog.setPreferredSize(new Dimension(500, 700));
      printDialog.setSize(new Dimension(500, 700));
      printDialog.toFront();
    } else if (isPrintDocFile)
    {
      try
      {
        // If reading fails, the error is printed and the dialog is still packed and shown, without
        // the document content.
        doc = new DocumentData();
        doc.readFromFile(new File(filePath));
        activePage = 0;
        documentPanel = new DocumentPanel();
        documentPanel.setDocument(doc);
        documentPanel.setActivePageIndex(activePage);
        documentPanel.setBackground(java.awt.Color.black);
        documentPanel.setSize(700, 600);
        documentPanel.setPreferredSize(new Dimension(700, 600));
        JViewport viewport = new JViewport();
        viewport.add(documentPanel);
        buttonBack = new JButton("  <<  ");
        buttonBack.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent arg0)
          {
            backAction();
          }
        });
        labelPage = new JLabel("");
        labelPage.setBorder(BorderFactory.createBevelBorder(2));
        buttonForward = new JButton("  >>  ");
        buttonForward.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent arg0)
          {
            forwardAction();
          }
        });
        updatePageControls();
        JPanel northPanel_PageControl = new JPanel();
        northPanel_PageControl.setLayout(new BorderLayout());
        northPanel_PageControl.add(buttonBack, BorderLayout.WEST);
        northPanel_PageControl.add(labelPage, BorderLayout.CENTER);
        northPanel_PageControl.add(buttonForward, BorderLayout.EAST);
        // This runs after documentPanel is set, so the selection change fires the listener and
        // applies FitToPage as the starting zoom.
        zoomCbx.setSelectedIndex(8);
        JPanel northPanel_Center = new JPanel();
        northPanel_Center.setLayout(new BorderLayout());

        // menü dynamisch nach links und rechts ausrichten
        northPanel_Center.add(zoomCbx, BorderLayout.WEST);
        northPanel_Center.add(northPanel_PageControl, BorderLayout.EAST);

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout());
        northPanel.add(printBtn, BorderLayout.WEST);
        northPanel.add(northPanel_Center, BorderLayout.CENTER);
        northPanel.add(closeBtn, BorderLayout.EAST);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setVisible(true);
        panel.add(northPanel, BorderLayout.NORTH);
        panel.add(viewport, BorderLayout.CENTER);
        printDialog.getContentPane().add(panel);
        printDialog.setPreferredSize(new Dimension(500, 700));
        printDialog.setSize(new Dimension(500, 700));
        printDialog.toFront();
      } catch (DocumentReaderException e1)
      {
        e1.printStackTrace();
      } catch (IOException e1)
      {
        e1.printStackTrace();
      }
    } else
    {
      // Default mode: the loaded report is rendered into the preview pane.
      previewpane.print(report);
      JPanel northPanel = new JPanel();
      northPanel.setLayout(new BorderLayout());
      northPanel.add(printBtn, BorderLayout.WEST);
      northPanel.add(zoomCbx, BorderLayout.CENTER);
      northPanel.add(closeBtn, BorderLayout.EAST);
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(northPanel, BorderLayout.NORTH);
      panel.setVisible(true);
      panel.add(previewpane, BorderLayout.CENTER);
      printDialog.getContentPane().add(panel);
    }
    printDialog.pack();
    // pack uses the dialog's preferred size where one was set, so in the PDF and .print_doc modes
    // a 500x700 dialog ends up at 520x625.
    printDialog.setSize(printDialog.getWidth() + 20,
        printDialog.getHeight() - 75);
    printDialog.setTitle(printProperties[4]);
    // Showing the dialog and starting onProcessedRunnable happen on the event thread after the
    // current work finishes; the callback thread is named 'PrintReport Thread'.
    Runnable r = new Runnable()
    {
      @Override
      public void run()
      {
        printDialog.setVisible(true);
        printDialog.toFront();
        Thread t = new Thread(onProcessedRunnable);
        t.setName("PrintReport Thread");
        t.start();
      }
    };
    SwingUtilities.invokeLater(r);
  }

  /**
   * Steps one page back unless the first page is already shown, then refreshes the buttons and the
   * label.
   */
  private void backAction()
  {
    if (activePage > 0)
    {
      activePage--;
      documentPanel.setActivePageIndex(activePage);
    }
    updatePageControls();
  }

  /**
   * Steps one page forward unless the last page is shown; for a 5-page document activePage stops
   * at 4.
   */
  private void forwardAction()
  {
    if (activePage < doc.getPageCount() - 1)
    {
      activePage++;
      documentPanel.setActivePageIndex(activePage);
    }
    updatePageControls();
  }

  /**
   * Enables each arrow only when a page exists in that direction and shows the one-based position,
   * for example '  2 / 5  ' when activePage is 1.
   */
  private void updatePageControls()
  {
    if (activePage > 0)
    {
      buttonBack.setEnabled(true);
    } else
    {
      buttonBack.setEnabled(false);
    }
    if (activePage < doc.getPageCount() - 1)
    {
      buttonForward.setEnabled(true);
    } else
    {
      buttonForward.setEnabled(false);
    }
    if (doc != null)
    {
      int page_count = doc.getPageCount();
      labelPage.setText("  " + (activePage + 1) + " / " + page_count + "  ");
    } else
    {
      labelPage.setText("---");
    }
  }

  /**
   * Closes the PDF panel and, if deleteOnExit is set, deletes the file; outside PDF mode it does
   * nothing. Both the window-closing handler and the close button call it.
   */
  public void closePDFPanel(String filePath)
  {
    if (isPDFFile)
    {
      pdfpanel.close();
      if (deleteOnExit && filePath != null && !"".equals(filePath))
      {
        File f = new File(filePath);
        if (f.exists())
        {
          boolean success = f.delete();
          if (!success)
          {
            System.out
                .println("ERROR: could not delete pdf-file: "
                    + f.getAbsolutePath());
          }
        }
      }
    }
  }

  /**
   * Prints the report through the system print dialog, building the PageFormat from the report's
   * Orientation and PageSize properties. onProcessedRunnable starts only when the user confirms
   * the dialog, and any exception is printed rather than thrown.
   */
  public void print()
  {
    try
    {
      PrinterJob pj = PrinterJob.getPrinterJob();
      PageFormat pf = new PageFormat();
      Properties p = report.getProperties();
      Enumeration keys = p.keys();
      while (keys.hasMoreElements())
      {
        String key = (String) keys.nextElement();
        String value = p.getProperty(key);
        if ("Orientation".equals(key))
        {
          // Orientation values other than Landscape and Portrait leave the PageFormat's default.
          if ("Landscape".equals(value))
          {
            pf.setOrientation(PageFormat.LANDSCAPE);
          } else if ("Portrait".equals(value))
          {
            pf.setOrientation(PageFormat.PORTRAIT);
          }
        } else if ("PageSize".equals(key))
        {
          double x = 0.0;
          double y = 0.0;
          // factor is the number of units per inch. With no unit token it stays 72, so the numbers
          // are taken as points and left unchanged.
          double factor = 72.0;
          // With the delimiters '[', 'x', ']' and space, a value such as 'A4 [210x297 mm]' yields
          // the tokens A4, 210, 297 and mm.
          StringTokenizer token = new StringTokenizer(value, "[x] ", false);
          while (token.hasMoreTokens())
          {
            String tmp = token.nextToken();
            if ("mm".equals(tmp))
            {
              factor = 25.4;
            } else if ("in".equals(tmp))
            {
              factor = 1.0;
            }
            double d = BasicObject.getDouble(tmp);
            // Only tokens that parse to a nonzero value are kept: the first becomes x, the second
            // y, and any further ones are ignored.
            if (0.0 != d)
            {
              if (x == 0.0)
              {
                x = d;
              } else if (y == 0.0)
              {
                y = d;
              }
            }
          }
          // Conversion happens after the loop, so the unit token may follow the numbers: 210 mm
          // gives 210 / 25.4 * 72, about 595.3 points, and 297 mm gives about 841.9.
          x = (x / factor) * 72.0;
          y = (y / factor) * 72.0;
          Paper pap = new Paper();
          pap.setSize(x, y);
          pf.setPaper(pap);
        }
      }
      // printBook lays out the report for this PageFormat, and the Book becomes the job's
      // pageable.
      Book bk = report.printBook(pf);
      pj.setPageable(bk);
      if (pj.printDialog())
      {
        pj.print();
        Thread t = new Thread(onProcessedRunnable);
        t.start();
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Prints without the preview dialog, detecting the file type from filePath the same way preview
   * does. Unlike print(), it starts onProcessedRunnable whenever a branch finishes without an
   * exception, whether or not the user confirmed.
   */
  public void directPrint(String filePath)
  {
    try
    {
      isPDFFile = filePath != null && !"".equals(filePath)
          && filePath.toLowerCase().endsWith(".pdf") ? true : false;
      isPrintDocFile = filePath != null && !"".equals(filePath)
          && filePath.toLowerCase().endsWith(".print_doc") ? true : false;
      if (isPDFFile)
      {
        // The PDF branch shows its own dialog, separate from the printDialog field, holding a new
        // IE_Panel3, and then prints from that panel; closing the dialog disposes it.
        JDialog printDialog = new JDialog(ValsaZa.jFrame);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setVisible(true);
        IE_Panel3 _pdfpanel = new IE_Panel3();
        _pdfpanel.loadPage(filePath);
        _pdfpanel.setSize(700, 600);
        _pdfpanel.setPreferredSize(new Dimension(700, 600));
        panel.add(_pdfpanel, BorderLayout.CENTER);
        printDialog.getContentPane().add(panel);
        printDialog.pack();
        printDialog.setSize(700, 600);
        printDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        printDialog.setVisible(true);
        _pdfpanel.print();
      } else if (isPrintDocFile)
      {
        // Uses the same full-sheet imageable area as the preview's print button and reads the
        // document into the doc field.
        PrinterJob printJob = PrinterJob.getPrinterJob();
        PageFormat pageFormat = printJob.defaultPage();
        Paper p = pageFormat.getPaper();
        double w = p.getWidth();
        double h = p.getHeight();
        p.setImageableArea(0, 0, w, h);
        pageFormat.setPaper(p);
        doc = new DocumentData();
        doc.readFromFile(new File(filePath));
        Pageable pageable = doc.getPrinterPageable(pageFormat);
        printJob.setPageable(pageable);
        boolean ok = printJob.printDialog();
        if (ok)
        {
          try
          {
            printJob.print();
          } catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      } else
      {
        // Report branch: the only place the copies setting is applied, with report.print driving
        // the job.
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        printerJob.setCopies(copies);
        report.print(printerJob);
      }
      Thread t = new Thread(onProcessedRunnable);
      t.start();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setPrinterSelectionNone()
  {
  }

  public void setCopies(int copies)
  {
    this.copies = copies;
  }

  /**
   * Writes the report to a PDF file through PDFPrinter, mapping the Arial font name to Helvetica.
   * Success and IOException are both logged through BasicObject.logging, and nothing is thrown to
   * the caller.
   */
  public void generatePDF(String fileName)
  {
    try
    {
      PDFPrinter pdf = new PDFPrinter(new File(fileName));
      pdf.putFontName("Arial", "Helvetica");
      report.print(pdf.getPrintJob());
      pdf.close();
      BasicObject.logging("PrintReport", "generatePDF", 2,
          "Generate PDF-File with name=" + fileName);
    } catch (java.io.IOException e)
    {
      BasicObject.logging("PrintReport", "generatePDF", 2,
          "Could not generate PDF-File with name=" + fileName);
    }
  }

  /**
   * Variant that uses PDF3Printer with font embedding on and reportFont set; otherwise it behaves
   * like the one-argument method.
   */
  public void generatePDF(String fileName, Font reportFont)
  {
    try
    {
      PDF3Printer pdf = new PDF3Printer(new FileOutputStream(new File(fileName)));
      pdf.setEmbedFont(true);
      pdf.setFont(reportFont);
      report.print(pdf.getPrintJob());
      pdf.close();
      BasicObject.logging("PrintReport", "generatePDF", 2,
          "Generate PDF-File with name=" + fileName + " and font="
              + reportFont);
    } catch (java.io.IOException e)
    {
      BasicObject.logging("PrintReport", "generatePDF", 2,
          "Could not generate PDF-File with name=" + fileName + " and font="
              + reportFont);
    }
  }

  /**
   * Opens the file in a PDF_PanelJava and prints it; any exception is only printed.
   */
  public void printPDF(String fileName)
  {
    try
    {
      PDF_PanelJava panel = new PDF_PanelJava();
      panel.openDocument(fileName);
      panel.print(false);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Controls whether the previewed file is deleted when the preview closes.
   */
  public void deleteOnExit(boolean deleteOnExit)
  {
    this.deleteOnExit = deleteOnExit;
  }

  /**
   * Fills the named element with values according to its type (image, table, text box or text), or
   * turns it into generated content when the name starts with html. A missing element or type
   * returns quietly, and an empty values array removes the element. Only NoSuchElementException is
   * caught here; other exceptions reach the caller.
   */
  public void setValue(String elementName, Object[] values) throws Exception
  {
    // Runs on every call before any check, so the report's IconCounterPresenter registration is
    // removed even when the element is missing.
    report.removePresenter(Class.forName("inetsoft.report.painter.IconCounterPresenter"));
    try
    {
      ReportElement e = report.getElement(elementName);
      if (e == null) { return; }
      String type = e.getType();
      if (type == null) { return; }
      if (values.length == 0)
      {
        report.removeElement(report.getElementIndex(report
            .getElement(elementName)));
        return;
      }
      // The html name prefix takes precedence over the element's type.
      if (!elementName.startsWith("html"))
      {
        if ("Image".equals(type))
        {
          ImageIcon image = null;
          // values[0] must be a java.awt.Image or an ImageIcon; anything else leaves the element
          // unchanged.
          if (values[0] instanceof java.awt.Image)
          {
            image = new ImageIcon((java.awt.Image) values[0]);
          } else if (values[0] instanceof ImageIcon)
          {
            image = (ImageIcon) values[0];
          } else
          {
            return;
          }
          PainterElement elem = (PainterElement) report.getElement(elementName);
          Size si = elem.getPreferredSize();
          double width;
          double height;
          // Images wider than the element are scaled to its width with their aspect ratio kept;
          // others keep their pixel size at 72 per inch. For an element 144 wide, a 400x200 image
          // gives factor 2 and a size of 2.0 x 1.0, while a 100x50 image gives 1.39 x 0.69.
          if ((int) si.width < image.getIconWidth())
          {
            double factor = (double) image.getIconWidth()
                / (double) image.getIconHeight();
            width = si.width / 72.0;
            height = (si.width / factor) / 72.0;
          } else
          {
            width = image.getIconWidth() / 72.0;
            height = image.getIconHeight() / 72.0;
          }
          elem.setSize(new Size(width, height));
          elem.setPainter(new ImagePainter(image.getImage()));
          report.setCurrentPainterLayout(1);
        }
        if ("Table".equals(type))
        {
          // Each entry of values must be an Object[] row whose first entry is skipped, and the
          // column count is taken from values[0].
          if (values.length != 0)
          {
            DefaultTableLens defLens = (DefaultTableLens) ((TableElementDef) report
                    .getElement(elementName)).getTable();
            // check for styles
            Object o = null;
            // The style is looked up as the upper-cased name plus _STYLE, so 'orders' finds
            // ORDERS_STYLE; if several styles match, the last one is used.
            String stylename = new StringBuilder(elementName.toUpperCase())
                .append("_STYLE").toString();
            for (int i = 0; i < styles.size(); i++)
            {
              XTableStyle xtablestyle = (XTableStyle) styles.get(i);
              if (stylename.equals(xtablestyle.getName()))
              {
                o = xtablestyle;
              }
            }
            // Without a style, the template's DefaultTableLens is wrapped in a new
            // AttributeTableLens; a matching XTableStyle is used as the AttributeTableLens and
            // bound to that table.
            if (o == null)
            {
              o = new AttributeTableLens(defLens);
            } else
            {
              ((AttributeTableLens) o).setTable(defLens);
            }
            // check for columns|rows autoreset
            boolean colWidthAvailable = false;
            boolean rowHeightAvailable = false;
            // Auto-sizing is switched on only for a dimension that has no explicit size anywhere.
            // A spanned cell skips the columns it covers: a span 3 wide at j = 1 moves j to 3, and
            // the loop continues at 4.
            for (int i = 0; i < ((AttributeTableLens) o).getRowCount(); i++)
            {
              for (int j = 0; j < ((AttributeTableLens) o).getColCount(); j++)
              {
                if (((AttributeTableLens) o).getColWidth(j) > 0)
                {
                  colWidthAvailable = true;
                }
                if (((AttributeTableLens) o).getRowHeight(i) > 0)
                {
                  rowHeightAvailable = true;
                }
                if (((AttributeTableLens) o).getSpan(i, j) != null)
                {
                  Dimension dim = ((AttributeTableLens) o).getSpan(i, j);
                  j = j + (dim.width - 1);
                }
              }
            }
            if (!colWidthAvailable)
            {
              ((AttributeTableLens) o).setColAutoSize(true);
            }
            if (!rowHeightAvailable)
            {
              ((AttributeTableLens) o).setRowAutoSize(true);
            }
            // create table for Image.istances
            Presenter myPresenter = new IconCounterPresenter()
            {
              // ImageIcon cells ask for one third of the icon's size, and the presenter claims the
              // ImageIcon class and draws icons stretched to the cell. All other objects fall back
              // to IconCounterPresenter.
              public Dimension getPreferredSize(Object obj)
              {
                if (obj instanceof javax.swing.ImageIcon)
                {
                  return new Dimension(
                      ((javax.swing.ImageIcon) obj).getIconWidth() / 3,
                      ((javax.swing.ImageIcon) obj).getIconHeight() / 3);
                } else
                {
                  return super.getPreferredSize(obj);
                }
              }

              public boolean isPresenterOf(Class obj)
              {
                try
                {
                  if (obj.equals(Class.forName("javax.swing.ImageIcon")))
                  {
                    return true;
                  } else
                  {
                    return super.isPresenterOf(obj);
                  }
                } catch (Exception ex)
                {
                  return false;
                }
              }

              public void paint(Graphics g, Object obj, int x, int y, int w,
                  int h)
              {
                if (obj instanceof javax.swing.ImageIcon)
                {
                  g.drawImage(((javax.swing.ImageIcon) obj).getImage(), x, y,
                      w, h, null);
                } else
                {
                  super.paint(g, obj, x, y, w, h);
                }
              }
            };
            // Header labels come from row 0 of the styled template table, with labels replaced.
            // Each data row drops its first entry, so the row [id, 'A', 'B'] becomes ['A', 'B'].
            Object[][] data = new Object[values.length][((Object[]) values[0]).length - 1];
            String[] header = new String[((Object[]) values[0]).length - 1];
            for (int i = 1; i < ((Object[]) values[0]).length; i++)
            {
              header[i - 1] = DisplayObject
                  .replaceLabels(((AttributeTableLens) o).getObject(0, i - 1)
                      .toString());
            }
            // Any Image or ImageIcon in the data suppresses the style's per-cell attributes
            // further down.
            boolean imageIcon = false;
            for (int i = 0; i < values.length; i++)
            {
              for (int j = 1; j < ((Object[]) values[i]).length; j++)
              {
                Object obj = ((Object[]) values[i])[j];
                if (obj instanceof java.awt.Image)
                {
                  imageIcon = true;
                } else if (obj instanceof javax.swing.ImageIcon)
                {
                  imageIcon = true;
                }
                data[i][j - 1] = obj;
              }
            }
            // The new rows are wrapped in a JTable and a JTableLens, and that lens then replaces
            // the template data under the style.
            JTable table = new JTable(new MyAbstractTableModel(data, header));
            JTableLens tablelens = new JTableLens(table);
            // When the template table has no header row, the JTableLens gets none either.
            if (((AttributeTableLens) o).getHeaderRowCount() == 0)
            {
              tablelens.setHeaderRowCount(0); // leave out empty row
              tablelens.setRowLineWrap(0, false);
            }
            // The image presenter is set on every column.
            for (int j = 0; j < header.length; j++)
            {
              tablelens.setPresenter(j, myPresenter);
            }
            tablelens.setRowLineWrap(0, true);
            tablelens.setLineWrap(true);
            tablelens.setFont(HTML_TABLE.getFont());
            ((AttributeTableLens) o).setTable(tablelens);
            ((AttributeTableLens) o).getAlignment(0, 0);
            int left = 1;
            int center = 2;
            // set Cell Attributes
            if (!imageIcon && o instanceof XTableStyle)
            {
              // Per-cell attributes are copied from the style's specifications only for an
              // XTableStyle with no images in the data.
              setAttributesonLens(((AttributeTableLens) o));
            }
            // set table font
            (((AttributeTableLens) o)).setFont(HTML_TABLE.getFont());
            ((TableElementDef) report.getElement(elementName)).setTable((TableLens) o);
          } else
          { // values.length = 0
            report.removeElement(report.getElementIndex(report
                .getElement(elementName)));
          }
        } // end if table
        // TextBox and Text elements take values[0] as a String; elements of other types are left
        // unchanged.
        if ("TextBox".equals(type))
        {
          ((TextBoxElementDef) report.getElement(elementName))
              .setText((String) values[0]);
        }
        if ("Text".equals(type))
        {
          ((TextElementDef) report.getElement(elementName))
              .setText((String) values[0]);
        }
      } else
      {
        // HTML branch: every element of every section vector from getAllElements is collected and
        // removed from the report by repeatedly removing index 0. The elements are then re-added
        // in order, so the generated content lands where the html element stood.
        Vector elems = report.getAllElements();
        Vector elements = new Vector();
        for (int i = 0; i < elems.size(); i++)
        {
          Vector v = (Vector) elems.elementAt(i);
          for (int j = 0; j < v.size(); j++)
          {
            elements.add(v.elementAt(j));
          }
          for (int j = v.size(); j > 0; j--)
          {
            report.removeElement(0);
          }
        }
        // Only the first element whose ID equals elementName is replaced; any later element with
        // the same ID is re-added like the others.
        Hashtable<String, String> workedHTML = new Hashtable<String, String>();
        for (int i = 0; i < elements.size(); i++)
        {
          ReportElement reportElement = (ReportElement) elements.elementAt(i);
          String id = reportElement.getID();
          if (id.startsWith("html") && id.equals(elementName)
              && !workedHTML.containsKey(id))
          {
            workedHTML.put(id, id);
            String html = parse((String) values[0]);
            // Style rules between <style ...> and </style> update the shared HTML_* style holders
            // before the body is generated.
            int pos_style = html.toLowerCase().indexOf("<style");
            int pos2_style = html.toLowerCase().indexOf("</style>");
            if (pos_style != -1 && pos2_style != -1)
            {
              int pos3_style = html.indexOf(">", pos_style);
              String styleHTML = html.substring(pos3_style + 1, pos2_style);
              try
              {
                // Each pass reads up to the first '}'. The text before '{' is split at commas into
                // selectors, and the text inside is split at ';' and then ':' into trimmed
                // name/value pairs. For example, 'h1, p { color: red; font-size: 12px }' styles
                // both h1 and p. A declaration without ':' throws, the exception is printed, and
                // the remaining rules are not parsed.
                int end_brake = styleHTML.indexOf("}");
                while (end_brake != -1)
                {
                  int start_brake = styleHTML.indexOf("{");
                  String text = styleHTML.substring(start_brake + 1, end_brake)
                      .trim();
                  String[] selectors = BasicObject.getStringArray(styleHTML
                      .substring(0, start_brake), ",");
                  String[] props = BasicObject.getStringArray(text, ";");
                  Properties p = new Properties();
                  for (int j = 0; j < props.length; j++)
                  {
                    String[] splitted = BasicObject.getStringArray(props[j],
                        ":");
                    p.put(splitted[0].trim(), splitted[1].trim());
                  }
                  fillStyleSheetClasses(selectors, p);
                  styleHTML = styleHTML.substring(end_brake + 1);
                  end_brake = styleHTML.indexOf("}");
                }
              } catch (Exception ex)
              {
                ex.printStackTrace();
              }
            }
            // The content between the ">" of the opening body tag and "</body>" is used. &nbsp;
            // becomes a space, labels are replaced and arrows are rewritten before report
            // generation.
            String body = parse(html).replaceAll("&nbsp;", " ");
            int pos = body.toLowerCase().indexOf("<body");
            int pos2 = body.toLowerCase().indexOf("</body>");
            if (pos != -1 && pos2 != -1)
            {
              int pos3 = body.indexOf(">", pos);
              body = body.substring(pos3 + 1, pos2);
              try
              {
                // Labels are replaced before arrows are rewritten, and defaultTableWidth is
                // captured just before generateReport adds the content to the report.
                HTMLBody htmlBody = new HTMLBody(parseSpecialCharacter(DisplayObject.replaceLabels(body)), null);
                defaultTableWidth = report.getCurrentTableWidth();
                htmlBody.generateReport(report);
              } catch (Exception ex)
              {
                ex.printStackTrace();
              }
            }
          } else
          {
            report.addElement(reportElement);
          }
        }
      }
    } catch (NoSuchElementException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Computes the font and border values once per rule and applies them to each recognised
   * selector. Borders apply only to th and td, and unknown selectors are ignored.
   */
  private void fillStyleSheetClasses(String[] selectors, Properties p)
  {
    String fontFamily = getFontFamily(p);
    Color fontColor = getFontColor(p);
    int fontSize = getFontSize(p);
    int fontStyle = getFontStyle(p);
    int borderBottom = getBorderBottom(p);
    int borderTop = getBorderTop(p);
    int borderLeft = getBorderLeft(p);
    int borderRight = getBorderRight(p);
    for (int j = 0; j < selectors.length; j++)
    {
      if (selectors[j].trim().equals("h1"))
      {
        HTML_HEADER_H1.setAllValues(fontFamily, fontSize, fontStyle, fontColor);
      } else if (selectors[j].trim().equals("h2"))
      {
        HTML_HEADER_H2.setAllValues(fontFamily, fontSize, fontStyle, fontColor);
      } else if (selectors[j].trim().equals("h3"))
      {
        HTML_HEADER_H3.setAllValues(fontFamily, fontSize, fontStyle, fontColor);
      } else if (selectors[j].trim().equals("h4"))
      {
        HTML_HEADER_H4.setAllValues(fontFamily, fontSize, fontStyle, fontColor);
      } else if (selectors[j].trim().equals("h5"))
      {
        HTML_HEADER_H5.setAllValues(fontFamily, fontSize, fontStyle, fontColor);
      } else if (selectors[j].trim().equals("h6"))
      {
        HTML_HEADER_H6.setAllValues(fontFamily, fontSize, fontStyle, fontColor);
      } else if (selectors[j].trim().equals("th"))
      {
        HTML_TABLE_TH.setAllValues(fontFamily, fontSize, fontStyle, fontColor,
            borderBottom, borderTop, borderLeft, borderRight);
      } else if (selectors[j].trim().equals("td"))
      {
        HTML_TABLE_TD.setAllValues(fontFamily, fontSize, fontStyle, fontColor,
            borderBottom, borderTop, borderLeft, borderRight);
      } else if (selectors[j].trim().equals("p"))
      {
        HTML_P.setAllValues(fontFamily, fontSize, fontStyle, fontColor);
      } else if (selectors[j].trim().equals("ul"))
      {
        HTML_UL.setAllValues(fontFamily, fontSize, fontStyle, fontColor);
      } else if (selectors[j].trim().equals("ol"))
      {
        HTML_OL.setAllValues(fontFamily, fontSize, fontStyle, fontColor);
      } else if (selectors[j].trim().equals("li"))
      {
        HTML_LI.setAllValues(fontFamily, fontSize, fontStyle, fontColor);
      }
    }
  }

  private String getFontFamily(Properties p)
  {
    return p.getProperty("font-family");
  }

  /**
   * A missing color gives null; a present value is converted by Swing's StyleSheet.stringToColor.
   */
  private Color getFontColor(Properties p)
  {
    if (p.containsKey("color"))
    {
      StyleSheet stylesheet = new StyleSheet();
      return stylesheet.stringToColor((String) p.get("color"));
    }
    return null;
  }

  /**
   * Only px values are read: '12px' gives 12, while '12pt' or a missing size gives 0.
   */
  private int getFontSize(Properties p)
  {
    if (p.containsKey("font-size"))
    {
      String size = p.getProperty("font-size");
      int pos = size.indexOf("px");
      if (pos != -1) { return BasicObject.getInt(size.substring(0, pos)); }
    }
    return 0;
  }

  /**
   * font-style is read as an integer via BasicObject.getInt; a missing value gives -1.
   */
  private int getFontStyle(Properties p)
  {
    if (p.containsKey("font-style")) { return BasicObject.getInt(p.getProperty("font-style")); }
    return -1;
  }

  /**
   * Maps a border value to 4097, 4098 or 4099 by keyword or px width, and otherwise to 0. For
   * example, '1px solid black' gives 4097, 'medium' gives 4098 and '5px' gives 4099. A width
   * without px, such as '3', leaves sizeInt at 0 and returns 0, and null also returns 0.
   */
  public static int getBorderType(String resString)
  {
    if (resString == null) { return 0; }
    int pos = resString.indexOf("px");
    int sizeInt = 0;
    if (pos != -1)
    {
      sizeInt = BasicObject.getInt(resString.substring(0, pos));
    }
    if ("thin".equals(resString.toLowerCase()) || sizeInt == 1)
    { return 4097; }
    if ("medium".equals(resString.toLowerCase()) || sizeInt == 2)
    { return 4098; }
    if ("thick".equals(resString.toLowerCase()) || sizeInt >= 3)
    { return 4099; }
    if ("0".equals(resString.toLowerCase()) || sizeInt == 0)
    { return 0; }
    return 0;
  }

  /**
   * Each of the four border getters returns 0 when its property is missing.
   */
  private int getBorderBottom(Properties p)
  {
    if (p.containsKey("border-bottom"))
    {
      return getBorderType(p.getProperty("border-bottom"));
    }
    return 0;
  }

  private int getBorderTop(Properties p)
  {
    if (p.containsKey("border-top"))
    {
      return getBorderType(p.getProperty("border-top"));
    }
    return 0;
  }

  private int getBorderLeft(Properties p)
  {
    if (p.containsKey("border-left"))
    {
      return getBorderType(p.getProperty("border-left"));
    }
    return 0;
  }

  private int getBorderRight(Properties p)
  {
    if (p.containsKey("border-right"))
    {
      return getBorderType(p.getProperty("border-right"));
    }
    return 0;
  }

  private String parse(String str)
  {
    int index = -1;
    // Each replacement restarts the scan on the new string, so a replacement can produce a match
    // for an earlier pattern. "&amp;gt;" becomes "&gt;" and then ">". Recursion depth equals the
    // number of replacements made.
    if ((index = str.indexOf("<li/>")) != -1) { return parse(str.substring(0,
        index)
        + str.substring(index + 5)); }
    if ((index = str.indexOf("&deg;")) != -1) { return parse(str.substring(0,
        index)
        + "\u00b0"
        + str.substring(index + 5)); }
    if ((index = str.indexOf("&lsquo;")) != -1) { return parse(str.substring(0,
        index)
        + "'"
        + str.substring(index + 7)); }
    if ((index = str.indexOf("&gt;")) != -1) { return parse(str.substring(0,
        index)
        + ">"
        + str.substring(index + 4)); }
    if ((index = str.indexOf("&lt;")) != -1) { return parse(str.substring(0,
        index)
        + "<"
        + str.substring(index + 4)); }
    if ((index = str.indexOf("&amp;")) != -1) { return parse(str.substring(0,
        index)
        + "&"
        + str.substring(index + 5)); }
    if ((index = str.indexOf("<body></font>")) != -1) { return parse(str
        .substring(0, index)
        + "<body>"
        + str.substring(index + 13)); }
    if ((index = str.indexOf("<body><br><br></font>")) != -1) { return parse(str
        .substring(0, index)
        + "<body>"
        + str.substring(index + 21)); }
    // These patterns match only when the tags touch, so '<tbody> <tr>' with a space between them
    // is left unchanged.
    if ((index = str.indexOf("<tbody><tr>")) != -1) { return parse(str
        .substring(0, index) + "<tr>" + str.substring(index + 11)); }
    if ((index = str.indexOf("</tr></tbody>")) != -1) { return parse(str
        .substring(0, index) + "</tr>" + str.substring(index + 13)); }
    return str;
  }

  /**
   * Replaces each U+2192 rightwards arrow with '->', recursing once per arrow.
   */
  private String parseSpecialCharacter(String str)
  {
    int index = str.indexOf(8594);
    if (index != -1) { return parseSpecialCharacter(str.substring(0, index)
        + "->" + str.substring(index + 1)); }
    return str;
  }

  /**
   * The lens must be an XTableStyle. Its specifications are split into row and column groups by
   * their isRow flag and keyed by index text, so a later specification with the same index and
   * direction replaces an earlier one.
   */
  private void setAttributesonLens(AttributeTableLens lens)
  {
    int col = lens.getColCount();
    int row = lens.getRowCount();
    Object[][] data = new Object[row][col];
    Hashtable rows = null;
    Hashtable columns = null;
    int index;
    columns = new Hashtable();
    rows = new Hashtable();
    XTableStyle xtablestyle = (XTableStyle) lens;
    int spec_count = xtablestyle.getSpecificationCount();
    for (int i = 0; i < spec_count; i++)
    {
      XTableStyle.Specification specification = xtablestyle
          .getSpecification(i);
      index = specification.getIndex();
      boolean isrow = specification.isRow();
      if (isrow)
      {
        rows.put("" + index, specification);
      } else
      {
        columns.put("" + index, specification);
      }
    }
    // Columns are filled first and rows second, so where both apply to a cell, the row
    // specification wins.
    data = createColumns(data, columns, row, col);
    data = createRows(data, rows, row, col);
    // Of the eleven copied slots, only 3, 5, 6, 7 and 8 are applied, as foreground color, font,
    // alignment, row border and row border color; a null slot is skipped.
    for (int r = 0; r < data.length; r++)
    {
      for (int c = 0; c < data[r].length; c++)
      {
        Object[] obj = (Object[]) data[r][c];
        if (obj != null)
        {
          if (obj[3] != null)
          {
            lens.setForeground(r, c, (Color) obj[3]);
          }
          if (obj[5] != null)
          {
            lens.setFont(r, c, (Font) obj[5]);
          }
          if (obj[6] != null)
          {
            lens.setAlignment(r, c, ((Integer) obj[6]).intValue());
          }
          if (obj[7] != null)
          {
            lens.setRowBorder(r, c, ((Integer) obj[7]).intValue());
          }
          if (obj[8] != null)
          {
            lens.setRowBorderColor(r, c, (Color) obj[8]);
          }
        }
      }
    }
  }

  /**
   * Marks the cells each column specification covers. Keys are sorted as strings, so '10' is
   * handled before '2', and a later key overwrites cells set by an earlier one.
   */
  private Object[][] createColumns(Object[][] data, Hashtable columns, int row,
      int col)
  {
    XTableStyle.Specification specification;
    int r, c, index;
    Object[] keys = columns.keySet().toArray();
    Arrays.sort(keys);
    for (int i = 0; i < keys.length; i++)
    {
      specification = (XTableStyle.Specification) columns.get(keys[i]);
      index = specification.getIndex();
      Object obj_0 = specification.get(0);
      Object obj_1 = specification.get(1);
      Object obj_2 = specification.get(2);
      Object obj_3 = specification.get(3);
      Object obj_4 = specification.get(4);
      Object obj_5 = specification.get(5);
      Object obj_6 = specification.get(6);
      Object obj_7 = specification.get(7);
      Object obj_8 = specification.get(8);
      Object obj_9 = specification.get(9);
      Object obj_10 = specification.get(10);
      boolean isrepeat = specification.isRepeat();
      int[] range = specification.getRange();
      int start_range = 0;
      int end_range = row;
      // A range limits the rows to range[0] through range[1], capped at the row count.
      if (range != null)
      {
        start_range = range[0];
        end_range = Math.min(range[1] + 1, end_range);
      }
      // A repeating specification with index k covers columns k, 2k, 3k and so on; index 2 with 7
      // columns covers 2, 4 and 6. The index != 0 check keeps c += index from looping forever.
      if (isrepeat && index != 0)
      {
        for (r = start_range; r < end_range; r++)
          for (c = index; c < col; c += index)
          {
            data[r][c] = new Object[] { obj_0, obj_1, obj_2, obj_3, obj_4,
                obj_5, obj_6, obj_7, obj_8, obj_9, obj_10 };
          }
      } else
      {
        for (r = start_range; r < end_range; r++)
        {
          data[r][index] = new Object[] { obj_0, obj_1, obj_2, obj_3, obj_4,
              obj_5, obj_6, obj_7, obj_8, obj_9, obj_10 };
        }
      }
    }
    return data;
  }

  /**
   * Mirrors createColumns with rows and columns swapped: a range limits the columns, and repeat
   * covers rows index, 2 * index and so on.
   */
  private Object[][] createRows(Object[][] data, Hashtable rows, int row, int col)
  {
    XTableStyle.Specification specification;
    int r, c, index;
    Object[] keys = rows.keySet().toArray();
    Arrays.sort(keys);
    for (int i = 0; i < keys.length; i++)
    {
      specification = (XTableStyle.Specification) rows.get(keys[i]);
      index = specification.getIndex();
      Object obj_0 = specification.get(0);
      Object obj_1 = specification.get(1);
      Object obj_2 = specification.get(2);
      Object obj_3 = specification.get(3);
      Object obj_4 = specification.get(4);
      Object obj_5 = specification.get(5);
      Object obj_6 = specification.get(6);
      Object obj_7 = specification.get(7);
      Object obj_8 = specification.get(8);
      Object obj_9 = specification.get(9);
      Object obj_10 = specification.get(10);
      boolean isrepeat = specification.isRepeat();
      int[] range = specification.getRange();
      int start_range = 0;
      int end_range = col;
      if (range != null)
      {
        start_range = range[0];
        end_range = Math.min(range[1] + 1, end_range);
      }
      if (isrepeat && index != 0)
      {
        for (c = start_range; c < end_range; c++)
          for (r = index; r < row; r += index)
          {
            data[r][c] = new Object[] { obj_0, obj_1, obj_2, obj_3, obj_4,
                obj_5, obj_6, obj_7, obj_8, obj_9, obj_10 };
          }
      } else
      {
        for (c = start_range; c < end_range; c++)
        {
          data[index][c] = new Object[] { obj_0, obj_1, obj_2, obj_3, obj_4,
              obj_5, obj_6, obj_7, obj_8, obj_9, obj_10 };
        }
      }
    }
    return data;
  }

  /**
   * Serializes the current report with the library Builder and returns it decoded in the platform
   * default charset; an IOException is printed and yields an empty string.
   */
  public String getReportString()
  {
    try
    {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      Builder builder = Builder.getBuilder(2, os);
      builder.write(report);
      os.close();
      return os.toString();
    } catch (IOException e)
    {
      e.printStackTrace();
    }
    return "";
  }
}
