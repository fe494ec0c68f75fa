// Stand-in for inetsoft.report.ReportEnv of the commercial report engine (plain stand-in): the
// engine's settings. The stand-in keeps them; none of them changes its plain layout.
package inetsoft.report;

import java.util.Properties;

public class ReportEnv
{
  static Properties properties = new Properties();

  public static void setProperty(String name, String value)
  {
    properties.setProperty(name, value);
  }
}
