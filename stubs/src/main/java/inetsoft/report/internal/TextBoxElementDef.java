// Stand-in for inetsoft.report.internal.TextBoxElementDef of the commercial report engine (plain
// stand-in): a text printed as a block of its own lines.
package inetsoft.report.internal;

public class TextBoxElementDef extends TextElementDef
{
  public TextBoxElementDef(String id, String text)
  {
    super(id, "TextBox", text);
  }
}
