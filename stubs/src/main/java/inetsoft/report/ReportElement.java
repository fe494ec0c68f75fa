// Stand-in for inetsoft.report.ReportElement of the commercial report engine (plain stand-in): one
// element of a report, with its id from the template and its type ("Text", "TextBox", "TextArea",
// "Image", "Table", "HTML" or "AreaBreak").
package inetsoft.report;

public interface ReportElement
{
  String getType();

  String getID();
}
