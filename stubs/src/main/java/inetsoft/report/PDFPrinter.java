// Stand-in for inetsoft.report.PDFPrinter of the commercial report engine (plain stand-in): a print
// job whose pages end up in a PDF file. Each page is drawn through its Printable into an image at
// 144 dpi, and Apache PDFBox puts the image on a PDF page of the same size.
package inetsoft.report;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Pages reach the PDF only through print() on the job from getPrintJob, and nothing is written
 * until close(); the first page whose print result is not PAGE_EXISTS ends the run.
 */
public class PDFPrinter
{
  static final double SCALE = 2.0;

  OutputStream out;

  PDDocument document = new PDDocument();

  PrinterJob job;

  public PDFPrinter(File file) throws IOException
  {
    this(new FileOutputStream(file));
  }

  public PDFPrinter(OutputStream out)
  {
    this.out = out;
  }

  /** The pages are written as images, so font names need no mapping. */
  public void putFontName(String javaName, String pdfName)
  {
  }

  public PrinterJob getPrintJob()
  {
    if (job == null)
    {
      job = new PDFJob();
    }
    return job;
  }

  /** Writes the PDF with the pages printed so far and closes the output. */
  public void close() throws IOException
  {
    try
    {
      document.save(out);
      document.close();
    } finally
    {
      out.close();
    }
  }

  boolean addPage(Printable printable, PageFormat format, int index)
      throws PrinterException, IOException
  {
    float w = (float) format.getWidth();
    float h = (float) format.getHeight();
    BufferedImage image = new BufferedImage((int) Math.ceil(w * SCALE),
        (int) Math.ceil(h * SCALE), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.scale(SCALE, SCALE);
    int result = printable.print(g, format, index);
    g.dispose();
    if (result != Printable.PAGE_EXISTS)
    {
      return false;
    }
    PDPage page = new PDPage(new PDRectangle(w, h));
    document.addPage(page);
    PDImageXObject xobject = LosslessFactory.createFromImage(document, image);
    try (PDPageContentStream content = new PDPageContentStream(document, page))
    {
      content.drawImage(xobject, 0, 0, w, h);
    }
    return true;
  }

  class PDFJob extends PrinterJob
  {
    Pageable pageable;

    Printable printable;

    PageFormat format = new PageFormat();

    int copies = 1;

    String name = "report";

    boolean cancelled;

    public void setPrintable(Printable painter)
    {
      setPrintable(painter, new PageFormat());
    }

    public void setPrintable(Printable painter, PageFormat format)
    {
      printable = painter;
      this.format = format;
      pageable = null;
    }

    public void setPageable(Pageable document)
    {
      pageable = document;
      printable = null;
    }

    /** A file needs no printer choice. */
    public boolean printDialog()
    {
      // Returns true without showing anything, unlike java.awt.print.PrinterJob, whose printDialog
      // shows a dialog and gives false when the user cancels.
      return true;
    }

    public PageFormat pageDialog(PageFormat page)
    {
      // Gives back the same format without a dialog, where PrinterJob lets the user edit it.
      return page;
    }

    public PageFormat defaultPage(PageFormat page)
    {
      return (PageFormat) page.clone();
    }

    public PageFormat validatePage(PageFormat page)
    {
      // Returns the argument itself, unadjusted, where PrinterJob returns a clone fitted to its
      // printer.
      return page;
    }

    public void print() throws PrinterException
    {
      cancelled = false;
      try
      {
        if (pageable != null)
        {
          for (int i = 0; !cancelled && (pageable.getNumberOfPages() == Pageable.UNKNOWN_NUMBER_OF_PAGES
              || i < pageable.getNumberOfPages()); i++)
          {
            if (!addPage(pageable.getPrintable(i), pageable.getPageFormat(i), i))
            {
              break;
            }
          }
        } else if (printable != null)
        {
          for (int i = 0; !cancelled && addPage(printable, format, i); i++)
          {
          }
        }
      } catch (IOException e)
      {
        throw new PrinterException(e.toString());
      }
    }

    /** One PDF holds the pages once; copies are kept but not repeated. */
    public void setCopies(int copies)
    {
      this.copies = copies;
    }

    public int getCopies()
    {
      return copies;
    }

    public String getUserName()
    {
      return System.getProperty("user.name");
    }

    public void setJobName(String jobName)
    {
      name = jobName;
    }

    public String getJobName()
    {
      return name;
    }

    public void cancel()
    {
      cancelled = true;
    }

    public boolean isCancelled()
    {
      return cancelled;
    }
  }
}
