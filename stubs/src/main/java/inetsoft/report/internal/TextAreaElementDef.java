// Stand-in for inetsoft.report.internal.TextAreaElementDef of the commercial report engine (plain
// stand-in): a text printed as a block of its own lines, like a text box.
package inetsoft.report.internal;

public class TextAreaElementDef extends TextElementDef
{
  public TextAreaElementDef(String id, String text)
  {
    super(id, "TextArea", text);
  }
}
