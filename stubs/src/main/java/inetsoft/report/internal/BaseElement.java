// Part of the plain stand-in for the commercial report engine (inetsoft.report.*): the common part
// of the stand-in's report elements, with the id, the type, and the font and colour it prints in.
// Alone it is the placeholder of an html element (type "HTML", prints nothing) or a horizontal
// rule between blocks (type "AreaBreak").
package inetsoft.report.internal;

import inetsoft.report.ReportElement;

import java.awt.Color;
import java.awt.Font;

public class BaseElement implements ReportElement
{
  String id;

  String type;

  public Font font = new Font("Dialog", Font.PLAIN, 10);

  public Color foreground = Color.black;

  public BaseElement(String id, String type)
  {
    this.id = id;
    this.type = type;
  }

  public String getType()
  {
    return type;
  }

  public String getID()
  {
    return id;
  }
}
