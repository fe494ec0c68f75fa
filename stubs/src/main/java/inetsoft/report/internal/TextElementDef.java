// Stand-in for inetsoft.report.internal.TextElementDef of the commercial report engine (plain
// stand-in): a text that runs on in the line, like words in a paragraph. "\n" starts a new line.
package inetsoft.report.internal;

public class TextElementDef extends BaseElement
{
  String text;

  public TextElementDef(String id, String text)
  {
    this(id, "Text", text);
  }

  protected TextElementDef(String id, String type, String text)
  {
    super(id, type);
    this.text = text;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }
}
