// Stand-in for wow.report_engine.DocumentData of the maker's document engine (plain stand-in): a
// printable document read from a .print_doc file. The stand-in's .print_doc files are in the plain
// template format of the report engine stand-in (see inetsoft.report.io.Builder), laid out on the
// pages that their PageSize and Orientation ask for.
package wow.report_engine;

import inetsoft.report.io.Builder;
import inetsoft.report.j2d.StyleSheet2D;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import wow.report_engine.ops.DocumentReaderException;

public class DocumentData
{
  StyleSheet2D report;

  int pageCount;

  public void readFromFile(File file) throws DocumentReaderException, IOException
  {
    InputStream in = new FileInputStream(file);
    try
    {
      report = (StyleSheet2D) Builder.getBuilder(2, in).read(file.getParent());
    } catch (IOException e)
    {
      throw new DocumentReaderException(file + ": " + e.getMessage());
    } finally
    {
      in.close();
    }
    pageCount = report.printBook(report.getPageFormat()).getNumberOfPages();
  }

  /** The document's own page. */
  public PageFormat getPageFormat()
  {
    return report.getPageFormat();
  }

  public Pageable getPrinterPageable(PageFormat format)
  {
    return report.printBook(format);
  }

  public int getPageCount()
  {
    return pageCount;
  }
}
