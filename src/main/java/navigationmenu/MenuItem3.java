/*
 * A MenuItem3 is one node of a menu tree. It keeps its child items in order and builds a
 * MenuButton for itself on first use. When that button is clicked, it either opens a borderless
 * window listing its visible children or, for a leaf, reports the choice and closes the whole tree
 * from the root down. Opening a child shrinks the parent's window to that one child unless the
 * parent is the root, while a click on an already open item rebuilds the parent's full list. The
 * click handler, the mouse listeners and the scroll helpers share the window, its scroll pane, the
 * state and the drag flags, and getComponent must run before any click or popup, because the
 * handler reads the button.
 */
package navigationmenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import valsaza.basic.BasicObject;
import valsaza.displayplugin.DisplayObject;
import valsaza.displayplugin.MaskObject;

/**
 * Serves as the ActionListener of its own button, so every click and every popup() call goes
 * through actionPerformed.
 */
public class MenuItem3 implements ActionListener  {

  /**
   * Children in display order, top to bottom; the Vector accepts the same item twice and nothing
   * here checks for it.
   */
  private Vector<MenuItem3> subMenuItems = new Vector<MenuItem3>(); // Untermenues
  /**
   * Set by the private addSubmenuItem and cleared by rmvSubmenuItem; null marks the root, which
   * the leaf path climbs to and closes.
   */
  private MenuItem3 parent; // Übergeordneter Menüeintrag

  /**
   * Minimum height of each child row, multiplied by scalingFactor; taller HTML text wins, e.g. 40
   * at factor 1.5 gives at least 60 pixels.
   */
  private int buttonHeight = 40;
  /**
   * Minimum submenu window width after scaling; the window is also never narrower than this item's
   * own button.
   */
  private int buttonWidth = 240;
  private double scalingFactor = 1.0;
  private String caption; // Menu Caption
  private Font font; // Font
  private java.awt.Color menuForegroundColor; // Overwrite standard FontColor
  private java.awt.Color buttonBackgroundColor = java.awt.Color.gray; // Beackground collor of the menu item
  private java.awt.Color menuBackgroundColor = java.awt.Color.black; // Background color of the submenu
  /**
   * Set to the darker background in the constructor; minimizeWindow only checks it for null.
   */
  private java.awt.Color itemSelected; // color to highlite the selected item
  private int alignment = SwingConstants.LEFT; // Menu alignment
  private int id; // ID for MenuAction
  /**
   * Receives menuClicked for leaves and, on a real click, for items that open a window; it is
   * skipped whenever client_action is set.
   */
  private MenuCallback cb; // callback if an item has been clicked
  /**
   * Hidden items are left out of submenu windows and their heights are not counted.
   */
  private boolean visible = true; // Sichtbare Darstellung
  /**
   * Expected as two parts joined by a dot, the mask instance first and the action second; when set
   * it takes the place of the callback.
   */
  private String client_action = null;


  // Window to display the submenu items
  private JWindow window;
  /**
   * Rebuilt with a fresh SpringLayout each time the window opens; closeWindow empties it so the
   * child buttons can go into the next window.
   */
  private JPanel subMenuItemsPanel;
  private JScrollPane scrollPane;
  


  /**
   * setVisible
   *
   * @param visible boolean
   */
  public void setVisible(boolean visible)
  {
    // The flag is also read by init and by the parent when it lays out its window, so it matters
    // even before the button exists.
    this.visible = visible;
    if (button!=null)
      button.setVisible(visible);
  }
  
  
  public boolean isVisible()
  {
    return visible;
  }
  
  /**
   * Turns off both opaque painting and content filling so the menu background shows through; init
   * applies the same flag to a button built later.
   */
  public void setTransparent(boolean t)
  {
    transparent = t;
    if (button != null) {
        button.setOpaque(!t);
        button.setContentAreaFilled(!t);
    }
  }
  
  public void setFont(Font f)
  {
    font = f;
    if (button != null)
        button.setFont(font);
  }

  /**
   * A disabled item reports 1 instead of 2 in the MenuPunkt handed to the callback.
   */
  public void setEnabled(boolean enanbled)
  {
    this.enabled = enanbled;
    if (button!=null)
      button.setEnabled(enanbled);    
  }
  /**
   * Held as a URL string; anything new URL rejects, null included, leaves the button without an
   * icon.
   */
  private String icon=null;
  private boolean show_label = true;
  /**
   * Also decides window placement: with the indicator the submenu opens beside the button, without
   * it below the button.
   */
  private boolean show_childindicator = true;
  /**
   * Set once a drag moves more than 5 pixels; actionPerformed then swallows the click that ends
   * the drag.
   */
  private boolean dragging_enabled = false;
  private boolean enabled = true;
  /**
   * When this is the only child of an opening item and has children itself, it opens right after
   * its parent, which can cascade down.
   */
  private boolean automatic_popup;
  private boolean transparent;
  
  
  /**
   * border frames the submenu's scroll pane; buttonBorder stays on the button only while the label
   * is hidden, because init replaces it with a 5 pixel empty border otherwise.
   */
  private Border border, buttonBorder;
  
  
  public void setBorder(Border b)
  {
    border = b;
  }
  public void setButtonBorder(Border b)
  {
    buttonBorder = b;
  }
  
  public void setButtonBackground(Color buttonBackgroundColor)
  {
    this.buttonBackgroundColor = buttonBackgroundColor;    
  }
  public void setMenuBackground(Color menuBackgroundColor)
  {
    this.menuBackgroundColor = menuBackgroundColor;    
  }

  public Color getMenuBackgroundColor() {
    return menuBackgroundColor;
  }
  public Color getButtonBackgroundColor() {
    return buttonBackgroundColor;
  }
  public int getId() {
    return id;
  }
  public String getCaption() {
    return caption;
  }
  
  /**
   * The text is shown only while show_label is set; the tooltip follows the system property
   * enableButtonTooltip, which defaults to true.
   */
  public void setCaption(String cap) {
    caption = cap;
    if (button!=null) {
      button.setText( (show_label?caption:""));
      if ("true".equals(System.getProperty("enableButtonTooltip", "true")))
        button.setToolTipText(cap);
    }
  }
  
  public void setMenuForeground(Color menuForegroundColor)
  {
    this.menuForegroundColor = menuForegroundColor;
    if (button != null)
        button.setForeground(menuForegroundColor);
  }
  
  public void setButtonUpText(String text)
  {
    
  }

  public void setButtonDownText(String text)
  {
    
  }


  /**
   * A null caption returns at once and leaves every field at its default; otherwise
   * buttonBackgroundColor must not be null, since its darker shade is taken.
   */
  public MenuItem3(String icon, String caption,  Font font, Color buttonBackgroundColor, Color buttonForegroundColor,
                  Border border,  String subMenuSymbol, int id, int buttonHeight, int buttonWidth, MenuCallback cb, 
                  boolean enabled, boolean automatic_popup, String client_action, Border buttonBorder, Color menuBackgroundColor)
  {
    if (caption==null)
      return;
    this.icon = icon;
    this.caption = caption;
    this.font = font;
    this.menuForegroundColor = buttonForegroundColor;
    this.buttonBackgroundColor = buttonBackgroundColor;
    this.id = id;
    this.cb = cb;
    this.automatic_popup = automatic_popup;
    
    this.itemSelected = buttonBackgroundColor.darker();
    this.enabled = enabled;
    this.border = border;
    this.buttonHeight = buttonHeight;
    this.buttonWidth = buttonWidth;
    
    this.client_action = client_action;
    this.buttonBorder = buttonBorder;
    this.menuBackgroundColor = menuBackgroundColor;
  }
  
  private MenuButton button;
  
  /**
   * Builds the button on first call, so settings made earlier sit in fields and are applied by
   * init.
   */
  public JButton getComponent()
  {
    if (button==null)
      init();
    return button;
  }
  
  
  
  /**
   * The child indicator reflects the flag and whether children exist right now; later adds and
   * removals update it.
   */
  private void init()
  {
    button = new MenuButton();
    if (show_childindicator && subMenuItems.size()>0)
    {
      button.showChildIndicator(true);
    }else
    {
      button.showChildIndicator(false);
    }

    
    
    try {
        // Null or malformed icon strings throw here and are caught below.
        URL url = new URL(icon);
        if (url != null)
          button.setIcon(new ImageIcon(url, url.toString()));
      }catch(Exception e)
      {
        // no valid icon path: keep the button without icon
      }
      if (transparent) {
          button.setContentAreaFilled(false);
          button.setOpaque(false);
      }
      button.setSize(40,40);
    button.setBackground(buttonBackgroundColor);
    button.setForeground(menuForegroundColor);
    button.setFont(font);
    button.setHorizontalAlignment(SwingConstants.LEFT);
    button.setRolloverEnabled(true);
    button.setIconTextGap(3);      // text distance to the icon
    
  
   
    button.addActionListener(this);
    button.setHorizontalAlignment(alignment);
    
    
    button.addMouseListener(new MouseAdapter() 
    {
      public void mousePressed(MouseEvent e)
      {
        // Remembers the press point in button coordinates and clears any earlier drag, so each
        // press starts as a plain click.
        saved_y = e.getY();
        dragging_enabled = false;
      }

    });
    
    
    // dragging on a button scrolls the parent's submenu window
    button.addMouseMotionListener(new MouseMotionAdapter() 
    {
      // Scrolls the parent's submenu by the distance from the press point. Items without a parent
      // have no submenu window to scroll.
      public void mouseDragged(MouseEvent e)
      {
        // A move of more than 5 pixels from the press point makes this a drag. Example: press at y
        // 20, drag to y 8, difference 12, so the parent scrolls down by 12 and the later click is
        // ignored.
        if (Math.abs(saved_y-e.getY()) > 5)
          dragging_enabled = true;
        if (parent == null)
          return;
        if ((saved_y-e.getY()) > 0)
          parent.downScroll(saved_y-e.getY());
        else
          parent.upScroll(-saved_y+e.getY());
      }
      
    });
    
    
    button.setVisible(visible);
    
    
    button.setText( (show_label?caption:""));
    if ("true".equals(System.getProperty("enableButtonTooltip", "true")))
      button.setToolTipText(caption);
    
    
    button.setEnabled(this.enabled);
    button.setOpaque(!this.transparent);
    // Set first, then replaced by the empty 5 pixel border whenever labels are shown.
    button.setBorder(buttonBorder);
    
    
    if (show_label)
      button.setBorder(new EmptyBorder(new Insets(5,5,5,5)));
    
  }
  
  
  /**
   * If the button does not exist yet, the call on it throws, the catch finds no button, and init
   * later loads the stored path; an invalid path on an existing button clears its icon.
   */
  public void setIcon(String imgPath)
  {
    icon = imgPath;
    try
    {
    URL url = new URL(imgPath);
    if (url != null)
        button.setIcon(new ImageIcon(url, url.toString()));
    }catch(Exception e)
    {
      if (button!=null)
        button.setIcon(null);
    }
  }
  
  
  /**
   * Pushed down the whole subtree; it takes effect the next time a window is built, since sizes
   * are computed then.
   */
  public void setScalingFactor(double factor)
  {
    scalingFactor = factor;
    for (MenuItem3 item : subMenuItems)
      item.setScalingFactor(factor);
  }
  
  
  /**
   * Changes only the text; the border chosen by init stays as it is.
   */
  public void showLabel(boolean b) {    
    this.show_label = b;
    if (button!=null)
    {
      button.setText( (b?caption:""));
      
    }
    
    
  }
  /**
   * Only stored; it reaches the button in init or on the next add.
   */
  public void showChildIndicator(boolean b) {    
    this.show_childindicator = b;
  }

  public void setAlignment(int alignment)
  {
    this.alignment = alignment;
    if (button!=null) {
      button.setHorizontalAlignment(alignment);
    }
  }
  
  
  

  public void setClientAction(String action)
  {
    this.client_action = action;
    
  }

  
  /**
   * addSubmenuItem
   *
   * @param subMenuItem MenuItem3
   */
  public void addSubmenuItem_start(MenuItem3 subMenuItem)
  {
    // Inserts at the top, so it becomes the first row the next time the window opens; an open
    // window is not rebuilt.
    subMenuItems.add(0,subMenuItem);
    
    addSubmenuItem(subMenuItem);    
  }
  public void addSubmenuItem_end(MenuItem3 subMenuItem)
  {
    subMenuItems.add(subMenuItem);
    
    addSubmenuItem(subMenuItem);    
  }

  
  public void addSubmenuItem_before(MenuItem3 subMenuItem, MenuItem3 subMenuItemExist)
  {
    // Inserts at the existing item's index and pushes it down; an unknown item means the front.
    // Example: [A, B, C] before B gives [A, X, B, C].
    int pos = subMenuItems.indexOf(subMenuItemExist);
    subMenuItems.add(pos!=-1?pos:0, subMenuItem);    
    
    addSubmenuItem(subMenuItem);    
  }

  public void addSubmenuItem_after(MenuItem3 subMenuItem, MenuItem3 subMenuItemExist)
  {
    // Inserts just after the existing item; an unknown item means the front, not the end. Example:
    // [A, B, C] after B gives [A, B, X, C].
    int pos = subMenuItems.indexOf(subMenuItemExist);
    subMenuItems.add(pos!=-1?pos+1:0, subMenuItem);    
    
    addSubmenuItem(subMenuItem);    
  }  
  
  /**
   * Shared tail of the public add methods: links the child back to this item and refreshes the
   * indicator on an existing button.
   */
  private void addSubmenuItem(MenuItem3 subMenuItem)
  {
    subMenuItem.parent = this;
    if (button!=null) {
      button.showChildIndicator(show_childindicator);
    }
  }


  /**
   * Closes the removed item's window tree and drops its parent link; the indicator goes off once
   * no children remain. Items not in the list are ignored.
   */
  public void rmvSubmenuItem(MenuItem3 subMenuItem)
  {
    if (subMenuItems.contains(subMenuItem))
    {
      subMenuItems.remove(subMenuItem);
      subMenuItem.closeWindow();
      if (subMenuItem.parent != null)
        subMenuItem.parent = null;
      if (subMenuItems.size()==0 && button!=null) {
        button.showChildIndicator(false);
      }
      
    }    
  }

  public void rmvSubmenuItems()
  {
    // Closing first takes the child buttons out of the panel before the list is emptied.
    closeWindow();
    subMenuItems.clear();
    if (button!=null) {
      button.showChildIndicator(false);
    }    
    

  }
  
  /**
   * Opens the submenu without an event, so the callback is not called for a non-leaf, though a
   * client_action is still thrown; a leaf reports its choice as on a click. getComponent must have
   * run first.
   */
  public void popup()
  {
    actionPerformed(null);
  }
  
  
  
  /**
   * getSubMenuItems
   *
   * @return MenuItem3[]
   */
  public MenuItem3[] getSubMenuItems()
  {
    return subMenuItems.toArray(new MenuItem3 [0]);
  }

  public MenuItem3 getParentMenuItem()
  {
    return parent;
  }

  
  /**
   * Takes screen coordinates, and the window's edges count as inside. Open child windows are
   * searched recursively, but only while this item's own window is showing.
   */
  public boolean isMouseOverMenu(int x, int y)
  {
    if (window==null || !window.isShowing())
      return false;
    Point winLocationOnScreen =window.getLocationOnScreen();
    
    int winWidth = window.getWidth();
    int winHeight = window.getHeight();
    
    if (x>=winLocationOnScreen.x && x<= winLocationOnScreen.x+winWidth && 
        y>=winLocationOnScreen.y && y<=winLocationOnScreen.y+winHeight)
      return true;
    
    
    
    for (MenuItem3 item : subMenuItems)
    {
      if (item.isMouseOverMenu(x, y))
        return true;
    }
    
    return false;
  }
  
  
  
  //////////////////////////////////////
  // Window stuff
  //////////////////////////////////////
  public void closeWindow()
  {
    if (window != null)
    {
      
      
      // Children close first so the whole open subtree goes; removing the buttons frees them to be
      // placed in a later window.
      for (int i=0; i< subMenuItems.size();i++)
      {
        subMenuItems.get(i).closeWindow();
      }
   
      subMenuItemsPanel.removeAll();
      window.dispose();
      
      window = null;


    }
    // Background and state are reset even when no window was open, which undoes the darkened
    // highlight minimizeWindow puts on a chosen child.
    if (button != null) {
      button.setBackground(buttonBackgroundColor);
    }
    state = 0;
  }
  
  
    /**
     * Child windows close first because they sit at screen positions that scrolling would leave
     * behind. A p of -1 moves up one visible page through the scroll bar; any other p moves the
     * view up p pixels, floored at 0. Nothing moves when already at the top or before any window
     * was built.
     */
    private void upScroll(int p)
  {
    for (int i=0; i< subMenuItems.size();i++)
    {
      subMenuItems.get(i).closeWindow();
    }

    if (scrollPane==null)
      return;
    int value = scrollPane.getVerticalScrollBar().getValue();
    if (value > scrollPane.getVerticalScrollBar().getMinimum())
    {
      if (p==-1)
      {
        value -= scrollPane.getVerticalScrollBar().getVisibleAmount();
        scrollPane.getVerticalScrollBar().setValue(value);
      }else
      {
        JViewport vp = scrollPane.getViewport();
        
        Point pos = vp.getViewPosition();
        pos.y = Math.max(0, pos.y - p);
        vp.setViewPosition(pos);
      }
    }

  }
    
  
    
  /**
   * p is capped at the room left below the view: with maximum 600, value 300 and pane height 200,
   * a p of 150 becomes 100. If that room is negative, the bar moves by one visible page instead.
   */
  private void downScroll(int p)
  {
    for (int i=0; i< subMenuItems.size();i++)
    {
      subMenuItems.get(i).closeWindow();
    }

    if (scrollPane==null)
      return;
    int value = scrollPane.getVerticalScrollBar().getValue();
    int max_value = scrollPane.getVerticalScrollBar().getMaximum();
    int delta = scrollPane.getHeight();
    if (p >  max_value-value-delta)
        p = max_value-value-delta;
    if (p <  0)
        scrollPane.getVerticalScrollBar().setValue(value+scrollPane.getVerticalScrollBar().getVisibleAmount());
    else
    {
      JViewport vp = scrollPane.getViewport();
      
      Point pos = vp.getViewPosition();
      pos.y += p;
      vp.setViewPosition(pos);
    }    
  }
    
  /**
   * Y of the last press inside this item's button; the drag listener measures from it.
   */
  int saved_y = 0;
  
  /**
   * Called on the parent of an item being opened. It rebuilds this item's window to hold only that
   * item, darkened three shades and pinned to the top, and sets state 2. The root returns at once
   * and keeps its full list.
   */
  public void minimizeWindow(MenuItem3 menuItem)
  {
    if (parent==null)
      return;
    closeWindow();

    int w;
    // At least as wide as this button and at least the scaled buttonWidth.
    w = Math.max(button.getWidth(), (int)(buttonWidth*scalingFactor));
    
    
    window = new BackgroundImageWindow();
    window.setBackground(Color.pink);
    window.setLayout(new BorderLayout());
    
    
    subMenuItemsPanel = new JPanel();
    
    subMenuItemsPanel.setBounds(0,0, w, 300);
    subMenuItemsPanel.setBackground(menuBackgroundColor);
    subMenuItemsPanel.setLayout( new SpringLayout());
    scrollPane = new JScrollPane(subMenuItemsPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    window.add(scrollPane, BorderLayout.CENTER);
    
    int h = 0;
    
    {
      
      menuItem.getComponent().setBackground(buttonBackgroundColor.darker().darker().darker());
      if (menuItem.getComponent().isVisible()) {
        JButton button = menuItem.getComponent();
        javax.swing.text.View htmlView = javax.swing.plaf.basic.BasicHTML.createHTMLView(menuItem.getComponent(), menuItem.getComponent().getText());
        // Row height is the HTML text's preferred height plus 8, raised to the scaled
        // buttonHeight; 16 pixels of text at buttonHeight 40 gives 40.
        int ch = (int)Math.max(htmlView.getPreferredSpan(View.Y_AXIS)+8, (int)(buttonHeight * scalingFactor));
        int cw = (int)htmlView.getPreferredSpan(View.X_AXIS);

        button.setBackground(buttonBackgroundColor.darker().darker().darker());

        button.setMinimumSize(new Dimension(120, ch));
        button.setPreferredSize(new Dimension(120, ch));
        button.setMaximumSize(new Dimension(120, Integer.MAX_VALUE));
        button.setMargin(new Insets(10,20,10,10));
        subMenuItemsPanel.add(menuItem.getComponent());
        ((SpringLayout)subMenuItemsPanel.getLayout()).putConstraint(SpringLayout.WEST, button, 0,
                SpringLayout.WEST, subMenuItemsPanel);
    ((SpringLayout)subMenuItemsPanel.getLayout()).putConstraint(SpringLayout.EAST, button, -0,
                SpringLayout.EAST, subMenuItemsPanel);    
    ((SpringLayout)subMenuItemsPanel.getLayout()).putConstraint(SpringLayout.NORTH, button, 0,
                                                                SpringLayout.NORTH,
                                                                subMenuItemsPanel);

        
        
         h += ch+5;
      }
    }
    
    int x = button.getLocationOnScreen().x;
    int y = button.getLocationOnScreen().y;
    // The 5 added per row is taken back once, so the window is exactly one row tall.
    h -= 5;
    
    GraphicsEnvironment graphicsEnvironment = 
        GraphicsEnvironment.getLocalGraphicsEnvironment();    
    Rectangle maximumWindowBounds = 
        graphicsEnvironment.getMaximumWindowBounds();    
    Dimension screenSize = maximumWindowBounds.getSize();
    
    // Without the indicator the window drops below the button, right-aligned to it when it would
    // run past the screen's right edge.
    if (!show_childindicator)
    {
      if ((x+button.getWidth()+w) > screenSize.width)
      {
        x = x-w + button.getWidth();
        y = y+ button.getHeight()+3;
      }else
      {
        x += 0;
        y = y+ button.getHeight()+3;
      }
      
      window.setBounds(x+2, y, w, h);
    }else  
    { 
      // Beside the button: on overflow it flips left, less a seventh of the button width.
      // Otherwise it moves right by the button width, then back by a quarter when this item sits
      // directly under the root, or by eight ninths deeper down. For a 240 pixel button, that
      // gives x+180 or x+32.
      if ((x+button.getWidth()+w) > screenSize.width)
      {
        x = x-w + button.getWidth() - button.getWidth()/7*1; 
      }  
      else
      {
        x = x + button.getWidth();
        if (this.parent!=null && this.parent.parent==null)
        {
          x = x - button.getWidth()/4;
        }else if (this.parent!=null && this.parent.parent!=null)
          x = x - button.getWidth()/9*8;
      }    
      y = y + button.getHeight()/6*5;
      window.setBounds(x+2, y, w, h);
    }
      
    if (this.itemSelected != null)      
      menuItem.setButtonBackground(menuItem.getButtonBackgroundColor());
      
      state = 2;
      window.setVisible(true);
  }
  
  /**
   * 0 with no window, 1 while the full child list is open, 2 while the window shows only the
   * chosen child; a click on an item in state 1 or 2 reopens its parent's full list instead.
   */
  private int state = 0;

  /**
   * Stops this item from re-entering actionPerformed while it runs; the finally block resets it on
   * every return or exception.
   */
  private boolean in_action = false;
  /**
   * A null event means a call from code, such as popup or a child reopening this list; the state
   * checks and the non-leaf callback then do not apply.
   */
  public void actionPerformed(ActionEvent evt) {
    if (in_action)
      return;
    in_action = true;
    try {
    // The click that ends a drag only clears the flag.
    if (dragging_enabled)
    {
      dragging_enabled = false;
      return;
    }
    // For an item shown in a parent window, the windows of all its siblings close so only one
    // branch stays open.
    if (parent !=null && button.isShowing())   
    {                                           
      if (state==1 && evt != null)
      {
        try {
          parent.actionPerformed(null);
        } catch (Exception e)
        {
          // If reopening the parent throws, this item's own window is still closed.
          closeWindow();
          
        }
        return;
      }
      if (state==2 && evt != null)
      {
        try {
          parent.actionPerformed(null);
        } catch (Exception e)
        {
          closeWindow();
          
        }
        return;  
      }
      for (int i=0; i<parent.subMenuItems.size();i++)
      {
        parent.subMenuItems.get(i).closeWindow();                                 
      }
     
    }
    
    
    
    MenuItem3[] menuItems = getSubMenuItems();
    // Leaf: after the action or callback, the whole tree closes from the root. The callback gets
    // the button text (empty while the label is hidden), 2 when enabled and 1 when disabled, the
    // id, and true for a leaf.
    if (menuItems==null || menuItems.length <= 0)
    {
      MenuItem3 _parent = this;
      for (;_parent.getParentMenuItem() != null;)
      {
        _parent = _parent.getParentMenuItem();
      }
      
      if (client_action!=null)
          throwAction(client_action);
      else
        if (cb!=null)                                           
          cb.menuClicked(new MenuPunkt(button.getText(), button.isEnabled()?2:1, id), getSubMenuItems().length==0);
      
      
      
      _parent.closeWindow();
      return;
    }
    
   
    
    if (menuItems.length==0)
      return;
    
    // Under a non-root parent, the parent's window shrinks to this item; under the root it stays
    // as it is. A root item closes its own old window before rebuilding.
    if (parent != null)
      parent.minimizeWindow(this);
    else
      closeWindow();
  

    
    int w;
    
    w = Math.max(button.getWidth(), (int)(buttonWidth*scalingFactor));
    
    
    window = new BackgroundImageWindow();
    window.setLayout(new BorderLayout());
    
    

    subMenuItemsPanel = new JPanel();
    subMenuItemsPanel.setBackground(menuBackgroundColor);
    subMenuItemsPanel.setOpaque(true);
    subMenuItemsPanel.setLayout( new SpringLayout());
    scrollPane = new JScrollPane(subMenuItemsPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setOpaque(true);
    scrollPane.getViewport().setOpaque(true);
    
    scrollPane.setBorder(border);
    scrollPane.getVerticalScrollBar().setUnitIncrement(25);
    window.getContentPane().add(scrollPane, BorderLayout.CENTER);
    
    // The wheel moves 25 pixels per event through the same helpers a drag uses, which also close
    // open child windows.
    scrollPane.addMouseWheelListener(new MouseWheelListener() {
      public void mouseWheelMoved(MouseWheelEvent e)
      {
        if (e.getWheelRotation()>0)
        {
          downScroll(25);
        }
        else
        {
          upScroll(25);
        }
      }
      
    });
    
    
    // Starts from the scroll pane's top and bottom insets less one; each visible row then adds its
    // height plus a 3 pixel gap.
    int h = scrollPane.getInsets().top +scrollPane.getInsets().bottom-1;
    MenuItem3 lastItem = null;
    
   
    for (MenuItem3 menuItem : menuItems)
    {
      
      if (menuItem.isVisible()) {
        JButton button = menuItem.getComponent();

        javax.swing.text.View htmlView = javax.swing.plaf.basic.BasicHTML.createHTMLView(menuItem.getComponent(), menuItem.getComponent().getText());
        int ch = (int)Math.max(htmlView.getPreferredSpan(View.Y_AXIS)+8, (int)(buttonHeight * scalingFactor));
        int cw = (int)htmlView.getPreferredSpan(View.X_AXIS);
        button.setBackground(menuItem.buttonBackgroundColor);

        button.setMinimumSize(new Dimension(120, ch));
        button.setPreferredSize(new Dimension(120, ch));
        button.setMaximumSize(new Dimension(120, Integer.MAX_VALUE));
       
        // Each button stretches between the panel's west and east edges; the first hangs from the
        // panel top, each later one 3 pixels below the previous visible button.
        subMenuItemsPanel.add(button);
        
        ((SpringLayout)subMenuItemsPanel.getLayout()).putConstraint    (SpringLayout.WEST, button, 0,
                  SpringLayout.WEST, subMenuItemsPanel);
        ((SpringLayout)subMenuItemsPanel.getLayout()).putConstraint(SpringLayout.EAST, button, 0,
                  SpringLayout.EAST, subMenuItemsPanel);

        
        ((SpringLayout)subMenuItemsPanel.getLayout()).putConstraint(SpringLayout.NORTH, button, (lastItem==null?0:3),
                                                              (lastItem==null?SpringLayout.NORTH:SpringLayout.SOUTH),
                                                              (lastItem==null?subMenuItemsPanel:lastItem.getComponent()));

        
        h += ch+3;
        lastItem = menuItem;
      }
    }
    
    
    int x = button.getLocationOnScreen().x;
    int y = button.getLocationOnScreen().y;

    GraphicsEnvironment graphicsEnvironment = 
        GraphicsEnvironment.getLocalGraphicsEnvironment();    
    Rectangle maximumWindowBounds = 
        graphicsEnvironment.getMaximumWindowBounds();    
    Dimension screenSize = maximumWindowBounds.getSize();
    // 80 pixels stay free at the bottom. Example: usable height 1040 gives 960, so a 300 pixel
    // list at y 800 moves up to y 660.
    screenSize.height -=80;
    if (y+h>screenSize.height)
    {
      y = screenSize.height-h;
    }
    // A list taller than that starts at the top and keeps its full height as the panel's preferred
    // size so it scrolls, while the window gets the usable height.
    if (h > screenSize.height)
    {
      y = 0;
      subMenuItemsPanel.setPreferredSize(new Dimension(220, h));
      h = screenSize.height;
    }
    
    // Drops the gap counted after the last row. With insets of 1 and three 40 pixel rows: 1 + 3 ×
    // 43 − 3 = 127.
    h -= 3;
    
    if (!show_childindicator)
      {
        if ((x+button.getWidth()+w) > screenSize.width)
        {
          x = x-w + button.getWidth();
          y = y+ button.getHeight()+3; 
        }
        else
        {
          x += 0;
          y = y+ button.getHeight()+3; 
        }

        
        window.setBounds(x+2, y, w, h);
      }else  
      {        
          // Beside the button: it flips left on overflow. Otherwise it moves right by seven ninths
          // of the button width for an item directly under the root, or by one ninth for any other
          // item, the root included. For 240 pixels that is 182 or 26.
          if ((x+button.getWidth()+w) > screenSize.width)
          {
            x = x-w + button.getWidth() - button.getWidth()/7*1; 
          }  
          else if(this.parent!=null && this.parent.parent==null)
          {
            x = x + button.getWidth()/9*7;
          }
          else
          {
            x = x + button.getWidth()/9*1;
          }      
        y = y + button.getHeight()/6*5;
        window.setBounds(x+2, y, w, h);
      }
      
      window.invalidate();
    
      // The client action is thrown on every opening, the callback only on a real click, with
      // false because this item has children.
      state = 1;
      window.setVisible(true);
    
      if (client_action!=null)
        throwAction(client_action);
      else if (cb!=null && evt!=null)
        cb.menuClicked(new MenuPunkt(button.getText(), button.isEnabled()?2:1, id), getSubMenuItems().length==0);

    
      
      
      // A single child that has children and automatic_popup opens at once, and this can repeat
      // down the tree.
      if (getSubMenuItems().length==1 && getSubMenuItems()[0].getSubMenuItems().length != 0 && getSubMenuItems()[0].automatic_popup)
      {
        getSubMenuItems()[0].popup();
      }
    } finally
    {
      in_action = false;
    }
  
  }
  
  
  
  
  
  //////////////////////////////////////
  // Stringer
  //////////////////////////////////////
  public String toString()
  {
    // Builds the path from the root joined by arrows, e.g. File-->Open for Open under File.
    return (parent != null ? parent.toString()+"-->" : "")  + caption;
  }

  
  
  /**
   * The action must split into exactly two parts on a dot; the first picks the mask through
   * DisplayObject.getNeighboreMask and the second is thrown on it. Other shapes are ignored, and
   * when no mask is found an error is logged at level 2.
   */
  public void throwAction(String action)
  {
      if (action==null)
          return;
          
      String[] splitted_action = BasicObject.getStringArray(action, ".");
      if (splitted_action.length != 2)
          return;
          
      MaskObject mask = DisplayObject.getNeighboreMask(splitted_action[0]);
      if  (mask != null)
      mask.throwAction(splitted_action[1]);
      else
          BasicObject.logging("MenuItem3", "throwAction", 2, "ERROR : mask is null for instance="+ splitted_action[0] +" action="+ action);
  }
  
  
  
  
  /**
   * Every submenu window is one of these; in the code here it adds no behavior to JWindow.
   */
  class BackgroundImageWindow extends JWindow
{
  private Image screen_img = null;
  

  public BackgroundImageWindow()
  {
    super();
 }
}
}
