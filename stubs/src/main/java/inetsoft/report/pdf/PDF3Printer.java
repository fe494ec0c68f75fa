// Stand-in for inetsoft.report.pdf.PDF3Printer of the commercial report engine (plain stand-in): the
// PDF print job of inetsoft.report.PDFPrinter, writing to a stream.
package inetsoft.report.pdf;

import inetsoft.report.PDFPrinter;

import java.awt.Font;
import java.io.OutputStream;

public class PDF3Printer extends PDFPrinter
{
  public PDF3Printer(OutputStream out)
  {
    super(out);
  }

  /** The pages are written as images, so no font is embedded. */
  public void setEmbedFont(boolean embed)
  {
  }

  /** The report's elements carry their own fonts into the page images. */
  public void setFont(Font font)
  {
  }
}
