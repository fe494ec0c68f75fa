/*
 * Main application window and entry point. main copies key=value arguments into system properties
 * and builds the frame, whose constructor sets up logging, a blocking glass pane, the
 * customization class that shows the frame, the panels and the plugin loader, after which main
 * starts loading. The frame then serves plugins: swapping the content for a zoom panel or virtual
 * keyboard, modal message boxes, dialog factories, and wait blocking, where showWaitDialog and
 * hideWaitDialog register requests with ValsaZaXMLRedirector and toggle the glass panes of the
 * frame and its ModalDialogs. Closing the window unloads plugins and exits the JVM.
 */
package valsaza;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import valsaza.basic.BasicObject;
import valsaza.basic.ValsaZaException;
import valsaza.basic.ValsaZaLoader;
import valsaza.basic.ValsaZaRootPane;
import valsaza.basic.ValsaZaXMLRedirector;
import valsaza.displayplugin.DisplayObject;
import valsaza.displayplugin.ExternalTextChangeListener;
import valsaza.displayplugin.KeyboardPanel_TextArea;
import valsaza.displayplugin.KeyboardPanel_Textfield;
import valsaza.displayplugin.ModalDialog;
import valsaza.displayplugin.MyFocusManager;
import valsaza.displayplugin.ResizableXYConstraints;
import valsaza.displayplugin.ResizableXYLayout;
import valsaza.displayplugin.SemiDialog;

import wow_group.logging.FileLogWriter;
import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.PrintStreamLogWriter;
import wow_group.logging.SessionEvent;
import wow_group.logging.StreamToLogRedirectorErrOut;
import wow_group.logging.StreamToLogRedirectorSysOut;
import wow_group.logging.WOWGroupLogger;

public class ValsaZa extends JFrame implements ValsaZaRootPane {

  // static reference to the main frame
  public static ValsaZa jFrame;

  // loader
  public ValsaZaLoader loader;

  /**
   * Sits in the content pane's center and holds either mainPanel or a zoom panel; the virtual
   * keyboard methods take it out of the content pane and hideVirtualKeyboard puts it back.
   */
  public JPanel rootPanel;
  /**
   * Absolute-layout panel that plugins draw into through getValsaZaRootPane.
   */
  public JPanel mainPanel;

  // set when loading is done completely
  private boolean loadingValsaZaDone = false;

  /**
   * initLogging runs first so System.out and System.err are already redirected into the log before
   * anything else prints.
   */
  public ValsaZa() {
    initLogging();
    WOWGroupLogger.logInfo(LogLevel.User,
                              ModuleEnum.BasicSystem,
                              this.getClass(),
                              "ValsaZa",
                              "starting application");
    // Must be set before customizeValsaZa, which shows the frame through this reference;
    // BlockingGlassPane also sizes its animation from it.
    jFrame = this;

    // resolve root dir
    File tmp_file = new File(System.getProperty("valsaza.root_dir"));

    // valsaza.root_dir must be set before startup: new File(null) above throws a
    // NullPointerException, which main does not catch.
    WOWGroupLogger.logInfo(LogLevel.User,
                           ModuleEnum.BasicSystem,
                           this.getClass(),
                           "ValsaZa",
                           "dir=" + tmp_file.getAbsolutePath());
    WOWGroupLogger.logInfo(LogLevel.User,
                           ModuleEnum.BasicSystem,
                           this.getClass(),
                           "ValsaZa",
                           "screensize=" + getScreenSize().width +
                           "," + getScreenSize().height);
    // Rewritten in absolute form so later readers, such as customizeValsaZa and
    // getParameter("root_dir"), don't depend on the working directory.
    System.setProperty("valsaza.root_dir",tmp_file.getAbsolutePath());

    // add protocol handlers
    System.setProperty("java.protocol.handler.pkgs", "wow.mobile.db.protocols");

    // enable window events
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    // set blocking Pane
    BlockingGlassPane glass_pane = new BlockingGlassPane();
    // Installed before customization makes the frame visible; showWaitDialog and hideWaitDialog
    // cast getGlassPane() to this type.
    this.setGlassPane(glass_pane);

    // On a 1920x1080 screen the frame starts at 1920x1050; a screen_size of MAXIMIZED later resets
    // it to the full 1920x1080.
    this.setSize(getScreenSize().width, getScreenSize().height - 30);
    // mainPanel exists when customization runs, but rootPanel and loader are only created after
    // it, so customization code that reaches them finds null.
    mainPanel  =  new JPanel(new ResizableXYLayout());
    mainPanel.setBackground(Color.white);

    customizeValsaZa();

    // add main panel to root
    rootPanel = new JPanel(new BorderLayout());
    rootPanel.add(mainPanel, BorderLayout.CENTER);

    // Published only after customization, so the customization class cannot read these two
    // properties yet.
    System.setProperty("screen.width", getScreenSize().width+"");
    System.setProperty("screen.height", getScreenSize().height+"");

    // add root panel to content pane
    this.getContentPane().add(rootPanel);

    // initialize ValsaZa loader
    loader = new ValsaZaLoader(this);

    // set log levels
    if(BasicObject.getBool(System.getProperty("development_mode"))) {
      // BasicObject and WOWGroupLogger get matching levels, 4 with Development in development mode
      // and 2 with User otherwise, and log.level mirrors the number for other readers.
      BasicObject.DEVELOPMENT_MODE = true;
      BasicObject.setLogLevel(4);
      WOWGroupLogger.setLogLevel(LogLevel.Development);
      System.setProperty("log.level", "4");
    } else {
        BasicObject.setLogLevel(2);
        WOWGroupLogger.setLogLevel(LogLevel.User);
        System.setProperty("log.level", "2");
    }
  }

  /**
   * A null panel is ignored. Without a constraint the zoom panel lands in the BorderLayout center
   * that mainPanel left; unsetZoomPanel must be passed the same component to undo it.
   */
  public void setZoomPanel(Component panel) {
    if(panel != null) {
      rootPanel.remove(mainPanel);
      rootPanel.add(panel);
      rootPanel.validate();
    }
  }

  public void unsetZoomPanel(Component panel) {
    if(panel != null) {
      rootPanel.remove(panel);
      rootPanel.add(mainPanel);
      rootPanel.validate();
      rootPanel.repaint();
    }
  }

  /**
   * Each keyboard method clears the whole content pane, so rootPanel and any zoom panel stay
   * hidden until hideVirtualKeyboard adds rootPanel back.
   */
  public void showVirtualKeyboard_Textfield(ExternalTextChangeListener text_listener) {
    KeyboardPanel_Textfield kb_panel = new KeyboardPanel_Textfield(text_listener);
    this.getContentPane().removeAll();
    this.getContentPane().add(kb_panel, BorderLayout.CENTER);
    this.getContentPane().validate();
  }

  public void showVirtualKeyboard_Textarea(ExternalTextChangeListener text_listener) {
    KeyboardPanel_TextArea kb_panel = new KeyboardPanel_TextArea(text_listener);
    this.getContentPane().removeAll();
    this.getContentPane().add(kb_panel, BorderLayout.CENTER);
    this.getContentPane().validate();
  }

  public void showVirtualKeyboard_Custom(JPanel kb_panel) {
    this.getContentPane().removeAll();
    this.getContentPane().add(kb_panel, BorderLayout.CENTER);
    this.getContentPane().validate();
  }


  public void hideVirtualKeyboard() {
    this.getContentPane().removeAll();
    this.getContentPane().add(rootPanel, BorderLayout.CENTER);
    this.getContentPane().repaint();
  }

  /*******
   * find, load and modify customisation file
   */

  private void customizeValsaZa() {
    // The first subdirectory of root_dir holding customization.zip wins over one lying in root_dir
    // itself. Without either, the class named by valsaza.customize_class is used. Any
    // exception, including a class that cannot be found, is printed and skips the visibility
    // handling below.
    try {

      // check if customization.zip is in file system and load it into system then
      File dir = new File(System.getProperty("valsaza.root_dir"));
      // listFiles returns null if root_dir is not a readable directory; the loop then throws and
      // the catch leaves the frame hidden.
      File[] dirs = dir.listFiles();
      File file = null;
      File tmp_file = null;
      // file is left pointing at the last subdirectory's candidate even when nothing matched,
      // which is why the branch below checks exists() again.
      for(int i=0;i<dirs.length;i++) {
        if(dirs[i].getName().equals("customization.zip")) {
          tmp_file = new File(dirs[i].getPath());
        }
        if(dirs[i].isDirectory()) {
          file = new File(dirs[i].getPath()+"/customization.zip");
          if(file.exists()) {
            break;
          }
        }
      }

      // load customization class
      Class external_customize_class;

      if(file != null && file.exists()) {
        WOWGroupLogger.logDebug(LogLevel.User,
                                ModuleEnum.BasicSystem,
                                this.getClass(),
                                "customizeValsaZa",
                                "customization="+file.getAbsolutePath());
        // The parent class loader lets the loaded Custom_ValsaZa see CustomizeInterface and
        // ValsaZa from the running application; this local loader hides the field of the same
        // name, which is still null here.
        URLClassLoader loader = new URLClassLoader(new URL[]{new URL("file:///"+file.getPath())},this.getClass().getClassLoader());
        external_customize_class = loader.loadClass("custom_valsaza.code.Custom_ValsaZa");

      } else if(tmp_file != null && tmp_file.exists()) {

        WOWGroupLogger.logDebug(LogLevel.User,
                                ModuleEnum.BasicSystem,
                                this.getClass(),
                                "customizeValsaZa",
                                "customization="+tmp_file.getAbsolutePath());
        URLClassLoader loader = new URLClassLoader(new URL[]{new URL("file:///"+tmp_file.getPath())},this.getClass().getClassLoader());
        external_customize_class = loader.loadClass("custom_valsaza.code.Custom_ValsaZa");
      } else {
        external_customize_class = Class.forName(System.getProperty("valsaza.customize_class","<none>"));
      }

      // The class needs an accessible no-argument constructor and must implement
      // CustomizeInterface, otherwise newInstance or the cast throws into the catch.
      CustomizeInterface external_customize_obj = (CustomizeInterface)external_customize_class.newInstance();
      external_customize_obj.customize(this);

      // ICONIFIED and HIDDEN behave the same, leaving the frame iconified and hidden; any other
      // value, including none, shows it at the size set in the constructor.
      String screensize = System.getProperty("valsaza.screen_size");
      if("MAXIMIZED".equals(screensize)) {
        this.setSize(getScreenSize().width, getScreenSize().height);
        jFrame.setVisible(true);
        return;
      } else if("ICONIFIED".equals(screensize)) {
        this.setState(Frame.ICONIFIED);
        jFrame.setVisible(false);
        return;
      } else if("HIDDEN".equals(screensize)) {
        this.setState(Frame.ICONIFIED);
        jFrame.setVisible(false);
        return;
      }

      jFrame.setVisible(true);
    } catch(Exception ex) {
      ex.printStackTrace();
    }

  }

  /*********
   * functions from ValsaZaRootPane interface
   */
  public void startValsaZaDone() {
    // Only sets the flag read by isLoadingValsaZaDone; a null mainPanel is reported on the console
    // but does not stop it.
    if(mainPanel == null) {
        System.out.println("called startValsaZaDone and progressPane is null");
    }

    loadingValsaZaDone = true;
  }

  public boolean isLoadingValsaZaDone() {
    return loadingValsaZaDone;
  }

  /**
   * Reached because the constructor enabled WINDOW_EVENT_MASK. The superclass runs first so window
   * listeners still see the closing event before shutdown exits the JVM.
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
      shutdown();
    }
  }

  public static void main(String[] args) {
    try {

      // set command line arguments as properties
      for(int i=0;i<args.length;i++) {

        // Each argument is key=value and becomes the system property "myargs"+key, with one
        // leading slash dropped: "/port=80" sets myargsport to "80". Text after a second "=" is
        // dropped. An argument without "=" is skipped.
        StringTokenizer token = new StringTokenizer(args[i], "=");
        String tok_1 = token.hasMoreTokens() ? token.nextToken() : "";
        String tok_2 = token.hasMoreTokens() ? token.nextToken() : "";

        if(!"".equals(tok_1) && !"".equals(tok_2) && tok_1 != null && tok_2 != null) {
          if(tok_1.startsWith("/")) {
            tok_1 = tok_1.substring(1,tok_1.length());
          }
          System.setProperty("myargs"+tok_1,tok_2);
        }

      }

      // The constructor does all setup, including showing the frame through the customization
      // class, before plugins are loaded; only ValsaZaException is caught here, so other
      // exceptions end main.
      ValsaZa valsaZa = new ValsaZa();
      valsaZa.loader.load();

    } catch(ValsaZaException ex) {
      System.out.println("Message"+ex.getMessage()+"\n");
      ex.printStackTrace();
    }
  }


  /**
   * One log file per day in the working directory, named from the yyyy_MM_dd pattern; when it
   * already exists the writer appends, so several runs on one day share a file. Any exception here
   * is swallowed, so startup continues without complete logging.
   */
  private void initLogging() {
    try
    {
      String date = BasicObject.convertLongToDateString(System.currentTimeMillis(), "yyyy_MM_dd");

      boolean append = false;
      File logFile = new File(date + "_application.log");

      if(logFile.exists())
      {
        append = true;
      }

      WOWGroupLogger.setLogWriter(new FileLogWriter(new File(date + "_application.log"), append));

      // With log.console=1 a console writer is also set; in both branches System.out and
      // System.err are redirected into the logger.
      if("1".equals(System.getProperty("log.console", "0")))
      {
        PrintStreamLogWriter printStreamLW = new PrintStreamLogWriter(System.out);
        WOWGroupLogger.setLogWriter(printStreamLW);
        System.setOut(new PrintStream(new StreamToLogRedirectorSysOut(),false));
        System.setErr(new PrintStream(new StreamToLogRedirectorErrOut(),false));
      }
      else
      {
        System.setOut(new PrintStream(new StreamToLogRedirectorSysOut(),false));
        System.setErr(new PrintStream(new StreamToLogRedirectorErrOut(),false));
      }

      String osName = System.getProperty("os.name", "null");
      String osArch = System.getProperty("os.arch", "null");
      String osVersion = System.getProperty("os.version", "null");
      // sun.os.patch.level has no default, so its header may be logged as null.
      String osPatchLevel = System.getProperty("sun.os.patch.level");
      String runtimeName = System.getProperty("java.runtime.name", "null");
      String runtimeVersion = System.getProperty("java.runtime.version", "null");
      String userCountry = System.getProperty("user.country", "null");
      String userDir = System.getProperty("user.dir", "null");
      String userLanguage = System.getProperty("user.language", "null");
      String userTimezone = System.getProperty("user.timezone", "null");

      String company = System.getProperty("company", "null");
      String language = System.getProperty("language", "null");
      String develop = System.getProperty("development_mode", "null");

      String rootDir = System.getProperty("valsaza.root_dir", "null");
      String pluginClass = System.getProperty("run.pluginClass", "null");



      WOWGroupLogger.logComment("starting application at " + BasicObject.convertLongToDateString(System.currentTimeMillis(), "yyyy.MM.dd / HH:mm:ss"));
      WOWGroupLogger.logSessionInfo(SessionEvent.ApplicationStart, null);
      WOWGroupLogger.logMeta(LogLevel.User, "log.version", String.valueOf(WOWGroupLogger.getLogVersion()));
      WOWGroupLogger.logHeader("os.name", osName);
      WOWGroupLogger.logHeader("os.arch", osArch);
      WOWGroupLogger.logHeader("os.version", osVersion);
      WOWGroupLogger.logHeader("os.patch", osPatchLevel);
      WOWGroupLogger.logHeader("runtime.name", runtimeName);
      WOWGroupLogger.logHeader("runtime.version", runtimeVersion);
      WOWGroupLogger.logHeader("user.country", userCountry);
      WOWGroupLogger.logHeader("user.language", userLanguage);
      WOWGroupLogger.logHeader("user.timezone", userTimezone);
      WOWGroupLogger.logHeader("user.dir", userDir);
      WOWGroupLogger.logHeader("application.root", rootDir);
      WOWGroupLogger.logHeader("application.plugin", pluginClass);
      WOWGroupLogger.logHeader("application.development", develop);

      WOWGroupLogger.logMeta(LogLevel.User, "application.company", company);
      WOWGroupLogger.logMeta(LogLevel.User, "application.language", language);
      WOWGroupLogger.logMeta(LogLevel.User, "application.key", System.getProperty("installed_program_key", "wow"));            
    }
    catch(Exception e)
    {
    }

  }


  /*******
   * functions from ValsaZaRootPane interface
   */

  public void shutdown() {
    // A failing unload is only reported, so static finalizers, the session end entry and the exit
    // still run.
    try {
      loader.unload();
    } catch(Exception ex) {
       System.out.println("Error unloading plugins");
    }
    DisplayObject.call_static_finalizers();
    WOWGroupLogger.logSessionInfo(SessionEvent.ApplicationEnd, null);
    System.exit(0);
  }

  public JPanel getValsaZaRootPane() {
    return mainPanel;
  }

  public void showMessageBox(String title, final String message) {
    // Modal, so dialog.show() at the end blocks the caller until one of the button handlers
    // disposes the dialog; the message is rendered as HTML.
    final JDialog dialog = new JDialog(this, title, true);

    dialog.setBounds(300, 200, 400, 200);

    JPanel dialog_panel = new JPanel();
    JEditorPane textarea = new JEditorPane();
    textarea.setContentType("text/html");
    textarea.setEditable(false);
    textarea.setBackground(Color.white);
    textarea.setBorder(new EmptyBorder(0, 0, 0, 0));
    textarea.setText(message);
    JScrollPane scrollpane = new JScrollPane(textarea);
    scrollpane.setBorder(new EmptyBorder(0, 0, 0, 0));
    scrollpane.setPreferredSize(new Dimension(390, 140));
    dialog_panel.add(scrollpane);
    dialog_panel.setBorder(new EmptyBorder(0, 0, 0, 0));

    JPanel button_panel = new JPanel(new ResizableXYLayout());
    final JButton button = new JButton("ok");
    button.setPreferredSize(new Dimension(120, 24));
		button.addKeyListener(
				new KeyAdapter() {
					public void keyTyped(KeyEvent e) {
						// Enter, newline or space closes the dialog; every typed key, closing or
						// not, is consumed and, under a MyFocusManager, disables all events for
						// 1000 ms.
						if(e.getKeyChar() == '\r' || e.getKeyChar() == '\n' || e.getKeyChar() == ' ') dialog.dispose();
						FocusManager myFocusManager = FocusManager.getCurrentManager();
						if(myFocusManager instanceof MyFocusManager) {
							((MyFocusManager)myFocusManager).disableAllEventForTime(1000);
						}
						e.consume();
					}
				}
		);
		button.addMouseListener(
				new MouseAdapter()
				{
					// Closes on mouse release without waiting for a full click.
					public void mouseReleased(MouseEvent e) {
						dialog.dispose();
					}
				}
		);
    button_panel.add(button, new ResizableXYConstraints(270, 3, -1,-1));

    JPanel dialog_main_panel = new JPanel(new BorderLayout());
    dialog_main_panel.add(dialog_panel, BorderLayout.CENTER);
    dialog_main_panel.add(button_panel, BorderLayout.SOUTH);

    // to keep focus from plugins
		FocusManager myFocusManager = FocusManager.getCurrentManager();
		if(myFocusManager instanceof MyFocusManager) {
			((MyFocusManager)myFocusManager).registerFocus(button);
			((MyFocusManager)myFocusManager).focusComponent();
		}

    dialog.getContentPane().add(dialog_main_panel);

    dialog.show();
  }

  /**
   * "minimized" and "iconified" both iconify but only the latter stays visible; "hidden" only
   * hides, and an unknown state leaves the extended state and shows the frame.
   */
  public void setApplicationState(String state) {

    boolean visible  =  true;
    if("minimized".equals(state)) {
      this.setExtendedState(JFrame.ICONIFIED);
      visible = false;
    } else if("iconified".equals(state)) {
      this.setExtendedState(JFrame.ICONIFIED);
      visible=true;
    } else if("maximized".equals(state)) {
      this.setExtendedState(JFrame.MAXIMIZED_BOTH);
    } else if("normal".equals(state)) {
      this.setExtendedState(JFrame.NORMAL);
    } else if("toFront".equals(state)) {
      this.setExtendedState(JFrame.NORMAL);
      toFront();
    } else if("toBack".equals(state)) {
      this.setExtendedState(JFrame.ICONIFIED);
      toBack();
      visible = false;
    } else if("hidden".equals(state)) {
      visible=false;
    }
    // Only the exact value "1" forces the frame visible here, regardless of the requested state.
    if("1".equals(System.getProperty("development_mode", "0"))) {
      this.setVisible(true);
      jFrame.setVisible(true);
    } else {
      this.setVisible(visible);
      jFrame.setVisible(visible);
    }
  }


  public void setStatusBarText(String message) {

  }

  public String getParameter(String paramName) {
    // The plain name wins, then the "valsaza." prefix, so getParameter("root_dir") falls back
    // to valsaza.root_dir.
    return System.getProperty(paramName,System.getProperty("valsaza."+paramName));
  }

  /**
   * Every request is registered, but only visible ones block. The focused window is blocked only
   * if it is a shown ModalDialog, and the frame's own pane is blocked too; the casts rely on
   * createModalDialog having installed a BlockingGlassPane.
   */
  public void showWaitDialog(String message, int requestNr, boolean visible) {
    
    ValsaZaXMLRedirector.addPendingRequest(requestNr, visible);

    if(visible) {
      Window lastWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
      if(lastWindow instanceof ModalDialog &&
         ((ModalDialog)lastWindow).isVisible() &&
         !((BlockingGlassPane)((JDialog)lastWindow).getGlassPane()).isBlocked()) {
        ((BlockingGlassPane)((JDialog)lastWindow).getGlassPane()).block(true);
      }
      
      if(!((BlockingGlassPane)this.getGlassPane()).isBlocked()) {
          ((BlockingGlassPane)this.getGlassPane()).block(true);
      }
    }
  }

  public void hideWaitDialog(int requestNr) {
    boolean was_pending;
    // -1 breaks every pending request at once.
    if(requestNr == -1) {
      was_pending = ValsaZaXMLRedirector.breakAllPendingRequests();
    } else {
      was_pending = ValsaZaXMLRedirector.breakPendingRequest(requestNr);
    }
    // Returns early while any visible request is still pending or when the break reports that
    // nothing was pending, so the glass panes stay blocked until the last visible request ends.
    if(ValsaZaXMLRedirector.areVisibleRequestsPending() || !was_pending) return;

    Window[] windows = this.getOwnedWindows();
    for(int i = 0; i < windows.length; i++) {
      Window lastWindow = windows[i];
      // Owned ModalDialogs that are still blocked are released here, shown or already closed.
      if(lastWindow instanceof ModalDialog &&
         ((BlockingGlassPane)((JDialog)lastWindow).getGlassPane()).isBlocked()) {
        ((BlockingGlassPane)((JDialog)lastWindow).getGlassPane()).block(false);
      }
    }

    // block(false) may hold this call for up to a second while a just-shown animation finishes its
    // minimum time.
    if(((BlockingGlassPane)this.getGlassPane()).isBlocked()) {
        ((BlockingGlassPane)this.getGlassPane()).block(false);
    }
  }


  /**
   * Only stored and returned here; it stays (0,0) until a caller sets it.
   */
  Point lastPoint = new Point(0, 0);
  public void setLastMouseCoordinates(Point p) {
  	lastPoint = p;
  }


  public Point getLastMouseCoordinates() {
  	return lastPoint;
  }
  
  /**
   * Each dialog gets its own BlockingGlassPane so the wait methods can block it and cast its glass
   * pane.
   */
  public JDialog createModalDialog() {
    ModalDialog modalDialog = new ModalDialog(this);
    modalDialog.setGlassPane(new BlockingGlassPane());
    return modalDialog;
  }
  
  public SemiDialog createSemiModalDialog() {
    SemiDialog semiModalDialog = new SemiDialog(this);
    semiModalDialog.setGlassPane(new BlockingGlassPane());
    return semiModalDialog;
  }
  
  public FileDialog createFileDialog(String title, int mode) {
    return new FileDialog(this, title, mode);
  }
  

  /**
   * Queried from the toolkit on each call and truncated to int, so a changed screen size shows up
   * without caching.
   */
  public Dimension getScreenSize() {
    return new Dimension((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth(),
                         (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight());
  }

}
