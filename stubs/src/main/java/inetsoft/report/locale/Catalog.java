// Stand-in for inetsoft.report.locale.Catalog of the commercial report engine (plain stand-in): the
// texts of the engine's own preview controls. The stand-in preview has no labelled controls of its
// own, so it only keeps them.
package inetsoft.report.locale;

import java.util.Hashtable;

public class Catalog
{
  static Hashtable<String, String> texts = new Hashtable<String, String>();

  public static void put(String key, String text)
  {
    texts.put(key, text);
  }
}
