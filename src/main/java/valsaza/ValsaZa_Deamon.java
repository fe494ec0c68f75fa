/*
 * Runs the thin client as a desktop application: a near-full-screen frame whose panel is the root
 * pane the loader fills, plus a small separate frame holding an exit button. On startup, main
 * shows a splash image, loads the core through the loader and keeps the splash up for at least ten
 * seconds. Every close path (main window, small frame, exit button) funnels into shutdown, which
 * unloads the plugins and exits the JVM. Wait-dialog calls do not draw anything here; they
 * register or cancel pending requests with the XML redirector.
 */
package valsaza;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import valsaza.basic.ValsaZaException;
import valsaza.basic.ValsaZaLoader;
import valsaza.basic.ValsaZaRootPane;
import valsaza.basic.ValsaZaXMLRedirector;
import valsaza.displayplugin.DisplayObject;
import valsaza.displayplugin.ModalDialog;
import valsaza.displayplugin.ResizableXYConstraints;
import valsaza.displayplugin.ResizableXYLayout;
import valsaza.displayplugin.SemiDialog;

public class ValsaZa_Deamon extends JFrame implements ValsaZaRootPane
{
  public ValsaZaLoader loader;    //<Provides the interface to the ValsaZa core system
  public JPanel mainPanel;
  public JFrame frame = new JFrame("ValsaZa Deamon");

  public ValsaZa_Deamon()
  {
    //Register the URL handler packages
    java.lang.System.setProperty("java.protocol.handler.pkgs", "wow.mobile.db.protocols");
    // Needed so processWindowEvent below receives window events at all.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // Leaves 30 pixels of the screen height uncovered.
    this.setSize(getScreenSize().width, getScreenSize().height - 30);
    mainPanel = new JPanel(new ResizableXYLayout());
    getContentPane().add(mainPanel);
    loader = new ValsaZaLoader(this);
    // Builds and shows the small exit-button frame, which is separate from this window.
    showApplicationWindow();
    System.out.println("Log:... ValsaZa_Deamon started...");
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e)
  {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      shutdown();
    }
  }

  public static void main(String[] args)
  {
    System.out.println("Initializing....");
    // Deadline ten seconds after start: if loading takes 4 s, the loop below waits about 6 s more
    // in 100 ms steps; if it takes longer, the loop does not run.
    long time=System.currentTimeMillis()+10000;
    ValsaZa_Deamon valsaZa = new ValsaZa_Deamon();
    valsaZa.toBack();
    // Path is built from the valsaza.root_dir system property. If that property is unset, the
    // path starts with "null/".
    StartImage s=new StartImage(System.getProperty("valsaza.root_dir")+"/wow_logo.jpg",valsaZa);
    try
    {
        // A load failure is only printed, so the splash still times out and is disposed.
        valsaZa.loader.load();
    } catch (ValsaZaException ex)
    {
        System.out.println("Message"+ex.getMessage()+"\n");
        ex.printStackTrace();
    }
    while(System.currentTimeMillis()<time)
    {
        try
        {
            Thread.sleep(100);
        } catch (Exception e)
        {}
    }
    s.dispose();
  }

  public void shutdown()
  {
    try
    {
        // Unload errors are swallowed so the static finalizers and the exit still run.
        loader.unload();
    } catch (Exception ex)
    {
        System.out.println("Error unloading plugins");
    }
    DisplayObject.call_static_finalizers();
    System.exit(0);
  }

  public JPanel getValsaZaRootPane()
  {
    return mainPanel;
  }

    /**
     * Pass-through to this frame's own glass pane; the setter below replaces it.
     */
    public Component getValsaZaGlassPane()
    {
        return getGlassPane();
    }

    public void setValsaZaGlassPane(Component c)
    {
        setGlassPane(c);
    }
    
    public void setApplicationState(String data){}
  public void showMessageBox(String title, String text)
  {
    // Modal: show at the end blocks the caller until the dialog is disposed.
    final JDialog m = new JDialog(this, title, true);
    m.setBounds(300, 200, 400, 200);

    JPanel p0 = new JPanel();
    JEditorPane textarea = new JEditorPane();
    // The message is rendered as HTML, so markup in text is interpreted.
    textarea.setContentType("text/html");

    textarea.setEditable(false);
    textarea.setBackground(Color.white);
    textarea.setBorder(new EmptyBorder(0, 0, 0, 0));

    textarea.setText(text);
    final JScrollPane scroll = new JScrollPane(textarea);
    scroll.setBorder(new EmptyBorder(0, 0, 0, 0));
    scroll.setPreferredSize(new Dimension(380 + 10, 140));
    p0.add(scroll);
    p0.setBorder(new EmptyBorder(0, 0, 0, 0));
    JPanel p1 = new JPanel(new ResizableXYLayout());
    final JButton okButton = new JButton("ok");
    okButton.setPreferredSize(new Dimension(120, 24));
    okButton.addKeyListener(new KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        // Enter closes the dialog; the listener added further down closes it on any typed key as
        // well.
        if (e.getKeyChar() == '\n')
        {
          m.dispose();
        }
      }
    });
    okButton.addMouseListener(new MouseAdapter()
    {
      public void mouseReleased(MouseEvent e)
      {
        m.dispose();
      }
    });
    okButton.addKeyListener(new KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        m.dispose();
      }
    });
    p1.add(okButton, new ResizableXYConstraints(270, 3, -1, -1));
    //Übertragen in die Dialogbox
    JPanel p2 = new JPanel(new BorderLayout());
    p2.add(p0, BorderLayout.CENTER);
    p2.add(p1, BorderLayout.SOUTH);
    // Queued rather than run directly because show below blocks; the modal dialog keeps pumping
    // events, so this runs once the dialog is on screen and can take focus.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        okButton.setRequestFocusEnabled(true);
        okButton.requestFocus();
        okButton.dispatchEvent(new FocusEvent(okButton, FocusEvent.FOCUS_GAINED, false));
      }
    });
    m.getContentPane().add(p2);
    m.show();
  }

  public void setStatusBarText(String text)
  {


  }

  public String getParameter(String s)
  {
    // Tries the plain key first, then the prefixed one. For example, "root_dir" falls back to
    // "valsaza.root_dir".
    return System.getProperty(s, System.getProperty("valsaza." + s));
  }

  /**
   * Written only by the two-argument showWaitDialog and not read anywhere.
   */
  private int requestNr=0;
  
    public void showWaitDialog(String s, int requestNr)
    {
        this.requestNr=requestNr;
    }

    public void hideWaitDialog()
    {
    }
  /**
   * Starts at (0,0), so the getter returns that point until a position is set.
   */
  Point lastPoint=new Point(0,0);
  public void setLastMouseCoordinates(Point mousePosition)
  {
    lastPoint=mousePosition;
  }

  public Point getLastMouseCoordinates()
  {
    return lastPoint;
  }


  public JDialog createModalDialog()
  {
    ModalDialog md=new ModalDialog(this);
    // Each dialog gets its own new glass pane instance; the same applies to the semi-modal dialog
    // below.
    md.setGlassPane(new BlockingGlassPane());
    return md;
  }

  public SemiDialog createSemiModalDialog()
  {
    SemiDialog md=new SemiDialog(this);
    md.setGlassPane(new BlockingGlassPane());
    return md;
  }

  public FileDialog createFileDialog(String s, int i)
  {
    return new FileDialog(this,s,i);
  }


  public Dimension getScreenSize()
  {
    // Copies the toolkit's screen size into a fresh Dimension with int width and height.
    return new Dimension((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth(),(int)Toolkit.getDefaultToolkit().getScreenSize().getHeight());
  }

    //Applicationanzeigefenster
    void frame_windowClosing(WindowEvent e) {
        shutdown();
    }

    public void showApplicationWindow() {
        // Any setup error is swallowed, and the small frame is then not shown.
        try {
            jbInit();
            frame.show();
        } catch (Exception e) {

        }
    }
    JButton button = new JButton();
    void jbInit() throws Exception {
        Dimension dim = this.getToolkit().getScreenSize();
        button.setText("Deamon Beenden");
        button.setMaximumSize(new Dimension(100, 27));
        button.setMinimumSize(new Dimension(100, 27));
        button.setPreferredSize(new Dimension(100, 27));
        button.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                button_actionPerformed(e);
            }
        });
        // Bottom-right placement: on a 1920x1080 screen the 205x60 frame sits at (1710, 980).
        frame.setLocation((int) (dim.getWidth() - 210), (int) (dim.getHeight() - 100));
        JPanel panel = new JPanel();
        // Replaces the panel created on the line above with the frame's existing content pane,
        // which is cast to JPanel.
        panel = (JPanel) frame.getContentPane();
        frame.setContentPane(panel);
        panel.add(button);


        frame.setResizable(false);
        frame.setSize(205, 60);
        // Closing the small frame shuts the whole application down, the same as the exit button.
        frame.addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                frame_windowClosing(e);
            }
        });
    }

    void button_actionPerformed(ActionEvent e) {
        shutdown();
    }

  /**
   * hide the wait dialog (currently active or the one with requestnumber==requestNr)
   * @param requestNr -1 if all shall be hidden else the request number of the only one to be hidden
   */
  public void hideWaitDialog(int requestNr)
  {
        // -1 cancels every pending request at the redirector; any other value cancels only that
        // request number.
        if(requestNr==-1)
        {
            ValsaZaXMLRedirector.breakAllPendingRequests();
        }
        else
        {
            ValsaZaXMLRedirector.breakPendingRequest(requestNr);
        }
  }

    public void showWaitDialog(final String text, final int requestNr, final boolean visible)
    {
      if(visible)
      {
          // A visible wait first cancels all requests still pending, then registers the new one.
          hideWaitDialog(-1);
      }
	  ValsaZaXMLRedirector.addPendingRequest(requestNr,visible);
	  if(visible)
      {
	      // Picks the wait text: the translated "#loading#" label, or "Ladevorgang" if the label
	      // comes back untranslated. A non-empty caller text replaces both, so text null with no
	      // translator gives "Ladevorgang".
	      String waitText= DisplayObject.replaceLabels("#loading#");//<Try to use translator to create the dialog text
	      if("#loading#".equals(waitText)||"#LOADING#".equals(waitText))//<If the translator service is not available - use the default text
	      {
	          waitText="Ladevorgang";
	      }
	      if(text!=null&&!"".equals(text))//<If there is a user defined text - use it instead of the standard text
	      {
	          waitText=text;
	      }
      }
    }


    public void startValsaZaDone()
    {
    }



}
