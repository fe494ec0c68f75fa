package valsaza;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JPanel;

import valsaza.basic.ValsaZaLoader;
import valsaza.basic.ValsaZaRootPane;
import valsaza.displayplugin.ResizableXYLayout;
import valsaza.displayplugin.SemiDialog;

/**
 * Applet host for the thin client. The dialog, wait and mouse hooks of ValsaZaRootPane are
 * empty or return null here.
 */
public class ValsaZaApplet extends JApplet implements ValsaZaRootPane 
{
    boolean isStandalone = false;
    private ValsaZaLoader loader;
    public JPanel mainPanel;
    
    //Get a parameter value
    public String getParameter(String key, String def) {
        // Standalone mode reads system properties. Otherwise applet parameters are used, falling
        // back to def when a parameter is absent.
        return isStandalone ? System.getProperty(key, def) :
            (getParameter(key) != null ? getParameter(key) : def);
    }

    public void shutdown(){}
    //Initialize the applet
    public void init() {
        try  {
            // Exceptions are printed only, so the applet keeps whatever part of the UI was built
            // before the failure.
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    //Destroy the applet
    public void destroy() {
      try
      {
        // loader is assigned only when jbInit gets that far. If init failed earlier, this call
        // throws and is caught below.
        loader.unload();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    //Component initialization

    private void jbInit() throws Exception  {
        this.setSize(new Dimension(800, 600));
        // The panel is created and added before the loader is built, because
        // getValsaZaRootPane returns this field and it stays null until then.
        mainPanel = new JPanel(new ResizableXYLayout());
        getContentPane().add(mainPanel);
        mainPanel.setMinimumSize(new Dimension(800, 600));
        mainPanel.setPreferredSize(new Dimension(800, 600));
      loader= new ValsaZaLoader(this);
      loader.load();
    }
  public String getAppletInfo()
  {
    return("ValsaZa Applet");
  }
  public String[][] getParameterInfo(){
    return null;
  }
  public void setApplicationState(String data){}
  public JPanel getValsaZaRootPane()
  {
    return mainPanel;
  }
  public void showMessageBox(String title, String text)
  {
    Component c=getParent();
    // Climbs the component tree until an enclosing Frame is found, since AppletDialog needs a
    // Frame owner.
    while(!(c instanceof Frame))
    {
      c=c.getParent();
    }
    AppletDialog ad=new AppletDialog((Frame)c,title,text);
  }
    public void setStatusBarText(String text)
    {
        showStatus(text);
    }

  /**
   *
   * @param text Text to be shown
   * @param requestNr Number of the request associated with thie wait dialog (used by the imagetag)
   * @param showRealDialog shall the message be shown (false==only register)
     */
  public void showWaitDialog(String text, int requestNr, boolean showRealDialog){
      
  };
  /**
   * hide the wait dialog (currently active or the one with requestnumber==requestNr)
   * @param requestNr -1 if all shall be hidden else the request number of the only one to be hidden
   */
    public void hideWaitDialog(int requestNr)
    {
    }

    public void setLastMouseCoordinates(Point mousePosition)
    {
    }

    public Point getLastMouseCoordinates()
    {
        return null;
    }

    public JDialog createModalDialog()
    {
        return null;
    }

    public SemiDialog createSemiModalDialog()
    {
        return null;
    }

    public FileDialog createFileDialog(String s, int i)
    {
        return null;
    }

    public Dimension getScreenSize()
    {
        // Fixed 100x100, not the real screen size.
        return new Dimension(100,100);
    }

    public void startValsaZaDone() {
    }
}
