/*
 * Builds a tabbed mask from an XML description and keeps it in step with later value updates.
 * addChild creates a grey-tabbed JTabbedPane and collects the element's PROPERTIES, ACTIONS,
 * TOOLBARITEMS, MENUITEMS and TAB_PAGES children, running EVENTS at once. It then applies them in
 * a fixed order and draws the pane into the parent. While a TAB_PAGE's CONTROLS are processed,
 * tabpanel holds that page's panel, so child objects calling drawChild land on it, and comps
 * records the owning panel for removeChild. updateValue changes pages, toolbar items, the tab
 * header and dialog flags, then forwards the values to every child. remove unregisters everything
 * and hands panels and the pane back through returnJPanel and returnJTabbedPane.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wow.basic.dialog.InputResult;

import wow_group.logging.WOWGroupLogger;

public class MaskControlObject extends MaskObject
{
  JBackgroundPanel1 backgroundPanel;
  /**
   * Created once by the first addChild call, reused by later calls, and set to null at the end of
   * remove.
   */
  javax.swing.JTabbedPane tabbedpane;
  /**
   * Non-null only while processTabPages builds one page and processes its controls; drawChild
   * ignores components whenever it is null.
   */
  javax.swing.JPanel tabpanel;
  String selectedtabpage = null;
  /**
   * Name of the page being built, used as its key in tabpages.
   */
  String pagename = null;
  String tabcaption = null;
  /**
   * Lowercased by processProperties; "top", "tpleft", "tpright" and "bottom" choose a placement,
   * and any other value leaves the pane's own default.
   */
  String tabposition = "top";
  /**
   * Read by the tab UI's calculateTabAreaHeight and by getContainer; a TAB_HEADER value changes it
   * and reinstalls the UI so the new height applies.
   */
  boolean showTabsHeader = true;
  /**
   * Action name from the last EVENTS/ONCHANGE element; null means no action is thrown on tab
   * changes.
   */
  String onTabPageChange = null;
  /**
   * Page name to TabPage; a repeated name replaces the earlier entry in this table.
   */
  java.util.Hashtable tabpages = new java.util.Hashtable();
  /**
   * Maps each component drawn onto a page to the page panel holding it, so removeChild can detach
   * it from the right panel.
   */
  java.util.Hashtable comps = new java.util.Hashtable();
  /**
   * Kept in a field so remove can detach the same listener instance.
   */
  javax.swing.event.ChangeListener changeListener;
  /**
   * Set by the change listener after it throws onTabPageChange, so processValues can tell whether
   * selecting a page already threw the action.
   */
  boolean selectTagPageDone = false;
  
  public MaskControlObject(DisplayObject parent, MainContainerInterface topFrame)
  {
    super(parent, topFrame);
  }

  /**
   * Later steps depend on the order used here. Predefined dialog actions are stored before
   * processActions. Properties come before tab pages because each page panel uses width, height,
   * color and font. Controls come before processTaborder, because drawChild fills tabComponents. A
   * node that is not an element returns before any of this, although the pane has already been
   * created.
   */
  public void addChild(Node xmlElement, Node values)
  {
    Node propertiesNode = null;
    Node actionsNode = null;
    Node tabpagesNode = null;
    Node menuitemsNode = null;
    Node toolbaritemsNode = null;

    if (tabbedpane == null) {
      // Unselected tabs are drawn grey; the tab area collapses when the header is hidden
      class ColoredTabbedPane extends javax.swing.JTabbedPane
      {
        public ColoredTabbedPane() {
          super();
        }
        
        /**
         * Only the selected tab keeps its own background; for example, with tab 2 selected, tabs 0
         * and 1 report RGB (220, 220, 220).
         */
        public Color getBackgroundAt(int index) {
          if (index == getSelectedIndex())
            return super.getBackgroundAt(index);
          else
            return new Color(220, 220, 220);
        }
        
        /**
         * Picks the tab UI that matches the installed look and feel class. Both variants report a
         * tab area height of 0 while showTabsHeader is false, which hides the tab strip but keeps
         * the pages.
         */
        public void updateUI() {
          final Class lafClass = javax.swing.UIManager.getLookAndFeel().getClass();
          if (lafClass == wow.laf.WOWLookAndFeel.class) {
            setUI(new wow.laf.plaf.WOWTabbedPaneUI() {
              protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
                if (showTabsHeader)
                  return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
                else
                  return 0;
              }
            });
          } else {
            setUI(new rac.laf.plaf.RACTabbedPaneUI() {
              protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
                if (showTabsHeader)
                  return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
                else
                  return 0;
              }
            });
          }
        }
      }
      tabbedpane = new ColoredTabbedPane();
    }

    // Only element children are examined. EVENTS runs right away; the other sections are only
    // remembered here and processed after the loop.
    if (xmlElement.getNodeType() == Node.ELEMENT_NODE) {
      NodeList nodes = xmlElement.getChildNodes();
      Node childNode;
      for (int i = 0; i < nodes.getLength(); i++) {
        childNode = nodes.item(i);
        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
          if ("PROPERTIES".equals( ( (Element) childNode).getNodeName())) {
            propertiesNode = childNode;
          }
          else if ("EVENTS".equals( ( (Element) childNode).getNodeName())) {
            processEvents(childNode);
          }
          else if ("ACTIONS".equals( ( (Element) childNode).getNodeName())) {
            actionsNode = childNode;
          }
          else if ("TOOLBARITEMS".equals( ( (Element) childNode).getNodeName())) {
            toolbaritemsNode = childNode;
          }
          else if ("MENUITEMS".equals( ( (Element) childNode).getNodeName())) {
            menuitemsNode = childNode;
          }
          else if ("TAB_PAGES".equals( ( (Element) childNode).getNodeName())) {
            tabpagesNode = childNode;
          }
        }
      }
    }
    else {
      return;
    }

    // The mask name is the single parameter of showDialog and updateDialog, which share this
    // vector; hideDialog and requestDialogStatus get empty parameter vectors.
    Vector vec = new Vector();
    vec.addElement(maskName);
    actions.put("hideDialog", new ActionObject("hideDialog", "", instanceName, "", "", "hideDialog", new Vector(), "", true));
    actions.put("showDialog", new ActionObject("showDialog", "", instanceName, "", "", "showDialog", vec, "", true));
    actions.put("requestDialogStatus", new ActionObject("requestDialogStatus", "", instanceName, "", "", "requestDialogStatus", new Vector(), "", true));
    actions.put("updateDialog", new ActionObject("updateDialog", "", instanceName, "", "", "updateDialog", vec, "", true));
    // Each section is optional, and a missing one leaves the defaults from the fields and
    // MaskObject in place.
    if (actionsNode != null) processActions(actionsNode);
    if (propertiesNode != null) processProperties(propertiesNode);
    if (tabpagesNode != null) processTabPages(tabpagesNode, values);

    if (toolbaritemsNode != null) processToolbaritems(toolbaritemsNode);
    if (menuitemsNode != null) processMenuitems(menuitemsNode);
    // Runs after processTabPages, so it sees every tab-order entry that drawChild added for the
    // page controls.
    processTaborder();
    tabbedpane.setBackground(color);
    tabbedpane.setForeground(font_color);
    tabbedpane.setFont(font);
    tabbedpane.setBorder(new EmptyBorder(0,0,0,0));
    // Keeps all tabs in one scrolling run instead of wrapping them into several rows.
    tabbedpane.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
    tabbedpane.setMinimumSize(new Dimension(150,150));

    // The cursor image path goes through prepareURL before loading; setUserInput later replaces
    // this cursor with the wait or default cursor.
    MousePointer m_pointer =
      new MousePointer(prepareURL(
          "file:///%valsaza.root_dir%/default_cursor.gif"));
    tabbedpane.setCursor(m_pointer.getCursor());
    
    // The value was lowercased in processProperties, so an XML value of "Bottom" also matches
    // here.
    if ("top".equals(tabposition))
      tabbedpane.setTabPlacement(javax.swing.JTabbedPane.TOP);
    else if ("tpleft".equals(tabposition))
      tabbedpane.setTabPlacement(javax.swing.JTabbedPane.LEFT);
    else if ("tpright".equals(tabposition))
      tabbedpane.setTabPlacement(javax.swing.JTabbedPane.RIGHT);
    else if ("bottom".equals(tabposition))
      tabbedpane.setTabPlacement(javax.swing.JTabbedPane.BOTTOM);

    // On every selection change the ONTABPAGECHANGE interceptor runs first. If an action is
    // configured, the loop finds the page whose panel is now selected and stores its name in value
    // before the action is thrown; for example, selecting the panel of page "b" sets value to "b".
    // If no panel matches, value keeps its previous content.
    changeListener = new javax.swing.event.ChangeListener()
    {
      public void stateChanged(ChangeEvent e) {                      
        startEventInterceptorFunction("ONTABPAGECHANGE");
        if (onTabPageChange != null){
          Component c = tabbedpane.getSelectedComponent();
          Enumeration keys = tabpages.keys();
          while(keys.hasMoreElements()) {
            String name = (String)keys.nextElement();
            if (((TabPage)tabpages.get(name)).panel.equals(c)){
              value = name;
            }
          }
          throwAction(onTabPageChange);
          selectTagPageDone = true;
        }        
        // Deferred to the event queue so that heavyweight children are reactivated after Swing has
        // finished switching pages.
        SwingUtilities.invokeLater(new Runnable() 
          {
            public void run()
            {                       
              activateHeavyWeightComponents();
            }
          });
      }
    };
    tabbedpane.addChangeListener(changeListener);
    // The pane fills the mask area from the origin, scaled relative to the parent.
    parent.drawChild(tabbedpane, new ResizableXYConstraints(
        0, 0,
        width, height,
        parent.getRelativeXScalingTo(this), parent.getRelativeYScalingTo(this)), null, 1);
    // Records the parent container as the first panel; remove pops modal panels until only this
    // one remains.
    panels.add(parent.getContainer());
    registerMask(this);
    
    // Queued so that activation runs after the newly built pane has been added and laid out.
    SwingUtilities.invokeLater(new Runnable() 
      {
        public void run()
        {                       
          activateHeavyWeightComponents();
        }
      });
  }

  /**
   * Only ONCHANGE is read. When there are several, the last one's action attribute wins.
   */
  public void processEvents(Node xmlElement)
  {
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }

    NodeList nodes = xmlElement.getChildNodes();
    Node childNode;
    for (int i = 0; i < nodes.getLength(); i++) {
      childNode = nodes.item(i);
      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        if ("ONCHANGE".equals( ( (Element) childNode).getNodeName())) {
          onTabPageChange = ( (Element) childNode).getAttribute("action");
        }
      }
    }
  }

  /**
   * Each TAB_PAGE first resets all per-page state, so colors, fonts, tooltips and image factors
   * never carry over from the previous page. It then reads the page's PROPERTIES and remembers its
   * CONTROLS node. Next it builds the panel, adds it to the pane through TabPage and registers it
   * by name. Only after that are the controls processed, while tabpanel still points at the new
   * panel.
   */
  public void processTabPages(Node xmlElement, Node values)
  {
    String tooltip = "";
    Color page_color;
    Color page_font_color;
    Font page_font;
    int heightfaktor = 0;
    int widthfaktor = 0;
    
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }

    Node tabtempnode = null;
    NodeList nodes = xmlElement.getChildNodes();
    Node childNode;
    for (int i = 0; i < nodes.getLength(); i++) {
      childNode = nodes.item(i);
      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
          if ("TAB_PAGE".equals( ( (Element) childNode).getNodeName())) {
          page_color = null;
          page_font_color = null;
          page_font = null;
          tooltip = "";
          tabcaption = null;
          heightfaktor = 0;
          widthfaktor = 0;
          tabtempnode = null;
          pagename = ( (Element) childNode).getAttribute("name");
          NodeList childNodes = childNode.getChildNodes();
          Node tabNode;
          for (int j = 0; j < childNodes.getLength(); j++) {
            tabNode = childNodes.item(j);
            if (tabNode.getNodeType() == Node.ELEMENT_NODE) {
              if ("PROPERTIES".equals( ( (Element) tabNode).getNodeName())) {
                NodeList propNodes = tabNode.getChildNodes();
                Node propNode;
                for (int k = 0; k < propNodes.getLength(); k++) {
                  propNode = propNodes.item(k);
                  if (propNode.getNodeType() == Node.ELEMENT_NODE) {
                    if ("CAPTION".equals( ( (Element) propNode).getNodeName())) {
                      tabcaption = ( (Element) propNode).getAttribute("caption");
                    }
                    else if ("TOOLTIP".equals( ( (Element) propNode).getNodeName())) {
                    tooltip = ( (Element) propNode).getAttribute("text");
                  } else if ("BACKGROUND".equals( ( (Element) propNode).getNodeName())) {
                      StyleSheet stylesheet = new StyleSheet();
                      // The attribute holds the hex digits without '#', so "FF0000" becomes
                      // "#FF0000" before StyleSheet parses it as red.
                      page_color = stylesheet.stringToColor("#" + ( (Element) propNode).getAttribute("color"));
                    }
                    else if ("FONT".equals( ( (Element) propNode).getNodeName())) {
                      String font_type = ( (Element) propNode).getAttribute("type");
                      String style = ( (Element) propNode).getAttribute("style");
                      int font_size = getInt(( (Element) propNode).getAttribute("size"));
                      // 0 equals Font.PLAIN, so a missing or unknown style gives a plain font.
                      int font_style = 0;
                      if ("bold".equals(style)) {
                        font_style = Font.BOLD;
                      }
                      else if ("italic".equals(style)) {
                        font_style = Font.ITALIC;
                      }
                      else if ("normal".equals(style)) {
                        font_style = Font.PLAIN;
                      }
                      page_font = new Font(font_type, font_style, font_size);
                      StyleSheet stylesheet = new StyleSheet();
                      page_font_color = stylesheet.stringToColor("#" + ( (Element) propNode).getAttribute("color"));
                  } else if ("BACKGROUND_IMAGE".equals( ( (Element) propNode).getNodeName())) {
                    String location = ( (Element) propNode).getAttribute("location");
                    String data = ( (Element) propNode).getAttribute("url");
                    // An empty location skips the image, and only "uri" loads one; any other
                    // location leaves icon null and the page without an image.
                    if (!"".equals(location)) {
                      ImageIcon icon = null;
                      URL url = null;
                      try {
                        if ("uri".equals(location)) {
                          url = new URL(prepareURL(data));
                          if (url != null) {
                            icon = new ImageIcon(url);
                          }
                        }
                      } catch (Exception ex) {
                        // A load failure is only logged, and the page is then built as a plain
                        // panel.
                        topFrame.getXmlPlugin().log("MaskControlObject", "processTabPages", -20311, "Could not load Image with location: " + location + "and data: " + data);
                      }
                      
                      if (icon != null) {
                        int iconheight = icon.getIconHeight();
                        int iconwidth = icon.getIconWidth();
                        
                        // Integer repeat factors for covering the mask with the image. Example:
                        // height 400 and icon height 150 give heightfaktor 2, passed to the panel
                        // as 3. An icon at least as large as the mask keeps the factor 0, passed
                        // as 1.
                        if (iconheight < height)
                          heightfaktor = height / iconheight;
                        
                        if (iconwidth < width)
                          widthfaktor = width / iconwidth;
                        
                        backgroundImage = icon.getImage();
                      }
                    }
                  }
                }
              }
            } else if ("CONTROLS".equals( ( (Element) tabNode).getNodeName())) {
                    tabtempnode = tabNode;
                  }
            }
          }
          
          // backgroundImage is the inherited field set just above; it is cleared after each page
          // so the next page does not reuse it.
          if (backgroundImage != null) {
            tabpanel = new JBackgroundPanel1(backgroundImage, heightfaktor+1, widthfaktor+1);
          } 
          else {
            // Without an image, a panel from getJPanel gets the XY layout and is transparent, so
            // the tabbed pane's background shows through.
            tabpanel = getJPanel();
            tabpanel.setLayout(new ResizableXYLayout());
            tabpanel.setOpaque( false );	      
          }
            // A transparent 1x1 label at (width-1, height-1) marks the bottom-right corner of the
            // mask area, so the page has content reaching that corner even with no controls.
            JLabel lbl = new JLabel();
      	    lbl.setOpaque( false );
      	    lbl.setPreferredSize(new Dimension(1, 1));
      	    lbl.setSize(new Dimension(1, 1));
      	    tabpanel.add(lbl, new ResizableXYConstraints(width-1, height-1, 1, 1));
          // Page-level color, font color and font override the mask-wide values from
          // processProperties; each falls back independently.
          if (page_color != null) {
            tabpanel.setBackground(page_color);
          } 
          else {
            tabpanel.setBackground(color);
          }
          if (page_font_color != null) {
            tabpanel.setForeground(page_font_color);
          } 
          else {
            tabpanel.setForeground(font_color);
          }
          if (page_font != null) {
            tabpanel.setFont(page_font);
          } 
          else {
            tabpanel.setFont(font);
          }
          // The tooltip is set only when it is non-empty and the enableButtonTooltip system
          // property, which defaults to "true", does not turn it off.
          if (!"".equals(tooltip) && getBool(System.getProperty("enableButtonTooltip", "true"))) {
            tabpanel.setToolTipText(tooltip);
          }
          
          tabpanel.setBorder(null);
          // The position is the count of pages already registered, so pages are numbered 0, 1, 2
          // in document order.
          int pos = tabpages.size();
          TabPage tabpage = new TabPage(tabbedpane, pos, tabpanel, tabcaption, color, font_color);
          tabpage.addTabPage();
          tabpages.put(pagename, tabpage);
          // Controls are processed only after the page is registered, so their drawChild calls
          // find tabpanel pointing at this page.
          if (tabtempnode != null) processControls(tabtempnode, values);
          // Cleared so that components drawn after page building go nowhere instead of onto the
          // last page.
          tabpanel = null;
          backgroundImage = null;
        }
      }
    }
  }

  /**
   * Adds the component to the page currently being built and records the owning panel. A tabNr of
   * -1 keeps the component out of the tab order. Exceptions are printed and logged, not rethrown.
   */
  public void drawChild(java.awt.Component comp,
                        Object constr,
                        java.awt.Component tabComponent,
                        int tabNr)
  {
    try {
      if (tabpanel != null) {
        tabpanel.add(comp, constr);
        comps.put(comp, tabpanel);
        if (tabNr != -1)
          tabComponents.add(new TaborderObject(tabNr, tabComp(tabComponent)));
      }
    } catch (Exception e) {
      e.printStackTrace();
      topFrame.getXmlPlugin().log("MaskControlObject", "drawChild", -20310, "Could not draw Object: " + comp);
    }
  }

  /**
   * Detaches the component from the page panel that holds it. A component that was never drawn
   * here only causes a lookup and a removal from comps.
   */
  public void removeChild(java.awt.Component comp)
  {
    JComponent c = (JComponent)comps.get(comp);
    if (c!=null) {
      c.remove(comp);
    }
    comps.remove(comp);
  }

  /**
   * Tears the mask down roughly in reverse of building it. The mask is unregistered, then modal
   * panels are popped, then the listener is detached, then menu, toolbar, action and tab-order
   * registrations are released, and finally pages are returned to the pool. Afterwards most
   * collections and the pane are null, so this object cannot be built or updated again.
   */
  public void remove()
  {
    Enumeration elements;
    unregisterMask(this);
    while (panels.size() > 1)
    {
      removeModalPanel();
    }
    // Detached before the pages are removed below, so any selection changes caused by removing
    // them do not reach the tab-change action.
    tabbedpane.removeChangeListener(changeListener);
    for (int i = 0; i < menuitems.size(); i++)
    {
      topFrame.unregisterMenuitem((MenuitemObject)menuitems.elementAt(i));
    }
    menuitems.clear();
    menuitems = null;
    topFrame.unregisterKeys(toolbarVector);
    for (int i = 0; i < toolbarVector.size(); i++)
    {
      ToolbaritemObject to = (ToolbaritemObject) (toolbarVector.elementAt(i));
      topFrame.unregisterToolbarComponent(to);
      to.jComponent.removeMouseListener(toolbarMouseAdapter);
      to.jComponent.removeNotify();
      to = null;
    }
    toolbarVector.clear();
    toolbarVector = null;
    actions.clear();
    actions = null;
    topFrame.unregisterTabs(tabComponents);
    tabComponents.clear();
    tabComponents = null;

    parent.removeChild(tabbedpane);
    removeChildren();
   	
    // Each page is removed from the pane and its panel goes back through returnJPanel; its
    // references are cleared.
    elements = tabpages.elements();
    while (elements.hasMoreElements()) {
      TabPage page = (TabPage) elements.nextElement();
      page.removeTabPage();
      returnJPanel(page.panel);
      page.panel = null;
      page.tabbedpane = null;
      page = null;
    }
    tabpages.clear();
    tabpages = null;
    returnJTabbedPane(tabbedpane);
    comps.clear();
    comps = null;
    tabbedpane = null;

  // Used memory is totalMemory minus freeMemory, logged at trace level around an explicit garbage
  // collection.
  WOWGroupLogger.logDebug(wow_group.logging.LogLevel.Trace, wow_group.logging.ModuleEnum.BasicSystem, getClass(), "remove", ">>>>> usedMemory before GC: "+(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory()));
	System.gc();
	WOWGroupLogger.logDebug(wow_group.logging.LogLevel.Trace, wow_group.logging.ModuleEnum.BasicSystem, getClass(), "remove", ">>>>> usedMemory after GC: "+(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory()));
	
  }

  /**
   * The mask's own values are applied first, so children are updated after page states and
   * selection have already changed.
   */
  public void updateValue(Node values)
  {
    processValues(values);

    Enumeration elements = displayObjects.elements();
    while (elements.hasMoreElements()){
      DisplayObject obj = (DisplayObject) elements.nextElement();
      obj.updateValue(values);
    }
  }

  /**
   * Reads the VALUE node for this mask, looked up by instanceName; without one nothing changes.
   * Page selection is deferred until after the loop, and only the last "selected" entry takes
   * effect. For example, entries selecting "a" and then "b" select "b" and set value to "b".
   */
  private void processValues(Node values)
  {
    TabPage selectedTabPage = null;
    Node valueNode = getNode(values, "VALUE", "mask", instanceName);
    
    if (valueNode == null)
      return;

    if (valueNode.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }

    NodeList nodes = valueNode.getChildNodes();
    Node childNode;
    for (int i = 0; i < nodes.getLength(); i++) {
      childNode = nodes.item(i);
      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        if ("VISIBLE_STATUS".equals( ( (Element) childNode).getNodeName())) {
          String tabpagename = ( (Element) childNode).getAttribute("tabpage");
          String status = ( (Element) childNode).getAttribute("status");
          TabPage tabpage = (TabPage) tabpages.get(tabpagename);
          if ("disabled".equals(status)) {
            tabpage.setDisabled();
          }
          else if ("enabled".equals(status)) {
            tabpage.setEnabled();
          }
          else if ("selected".equals(status)) {
            selectedTabPage = tabpage;
            value = tabpagename;
          }
          else if ("hidden".equals(status)) {
            // The onTabPageChange action is suppressed while the page is being hidden
            String savedOnTabPageChange = onTabPageChange;
            onTabPageChange = null;
            tabpage.setHidden();
            // Restored right after hiding, so later tab changes throw the action again.
            onTabPageChange = savedOnTabPageChange;
          }
        }
        if ("CAPTION".equals( ( (Element) childNode).getNodeName())) {
          String tabpagename = ( (Element) childNode).getAttribute("tabpage");
          String caption = ( (Element) childNode).getAttribute("caption");
          TabPage tabpage = (TabPage) tabpages.get(tabpagename);
          tabpage.setCaption(caption);
        }
        // The else chain belongs to this TAB_ICON test only, so VISIBLE_STATUS and CAPTION
        // elements also reach it but match none of its names.
        if ("TAB_ICON".equals( ((Element)childNode).getNodeName()) )
        {
          String tabpagename = ((Element)childNode).getAttribute("tabpage");
          String iconPath = ((Element)childNode).getAttribute("icon");
          TabPage tabpage = (TabPage)tabpages.get(tabpagename);
          tabpage.setIcon(iconPath);  
        }
        else {
          if ("TOOLBARITEM".equals( ( (Element) childNode).getNodeName())) {
            String name = ( (Element) childNode).getAttribute("name");
            String text = ( (Element) childNode).getAttribute("text");
            String status = ( (Element) childNode).getAttribute("status");
            String tooltip = ( (Element) childNode).getAttribute("tooltip");
            // Every toolbar item with the given name is updated. Empty text or tooltip attributes
            // keep the current ones, and an unknown status leaves visibility and enabled state
            // unchanged.
            for (int u = 0; u < toolbarVector.size(); u++) {
              ToolbaritemObject to = (ToolbaritemObject) (toolbarVector.elementAt(u));
              if (to.name.equals(name)) {
                if (to.jComponent != null) {
                  if (!"".equals(text) && to.jComponent instanceof JButton)
                    ((JButton)to.jComponent).setText(text);
                  if (!"".equals(tooltip) && to.jComponent instanceof JButton)
                    if (!"".equals(tooltip) && getBool(System.getProperty("enableButtonTooltip", "true")))
                      ((JButton)to.jComponent).setToolTipText(tooltip);
                  if ("hidden".equals(status)) {
                    to.jComponent.setVisible(false);
                  } else if ("enabled".equals(status)) {
                    to.jComponent.setVisible(true);
                    to.jComponent.setEnabled(true);
                  } else if ("disabled".equals(status)) {
                    to.jComponent.setVisible(true);
                    to.jComponent.setEnabled(false);
                  }
                }
              }
            }
          } else if ("TAB_HEADER".equals( ( (Element) childNode).getNodeName()) )
          {
            // updateUI installs a fresh tab UI so calculateTabAreaHeight uses the new flag;
            // getContainer also switches between the pane and the parent's container.
            showTabsHeader = getBool(( (Element) childNode).getAttribute("visible"));
            tabbedpane.updateUI();
          }
          else if ("DIALOG".equals( ( (Element) childNode).getNodeName())) {
            // Every known dialog function clears that function's pending flags and
            // showDialogBlocked. showDialog and requestDialogStatus also deserialize param into
            // dialogResult.
            String function = ((Element) childNode).getAttribute("function");
            String param = ((Element) childNode).getAttribute("param");
            if ("hideDialog".equals(function)) {
              showDialogBlocked = false;
              showDialogRequestPending = false;
              hideDialogRequestPending = false;
              updateDialogRequestPending = false;
            }
            if ("updateDialog".equals(function)) {
              showDialogRequestPending = false;
              showDialogBlocked = false;
              hideDialogRequestPending = false;
              updateDialogRequestPending = false;
            } else if ("showDialog".equals(function)) {
              dialogResult = (InputResult) deSerializeObject(param);
              showDialogBlocked = false;
              showDialogRequestPending = false;
              updateDialogRequestPending = false;
            } else if ("requestDialogStatus".equals(function)) {
              dialogResult = (InputResult) deSerializeObject(param);
              showDialogBlocked = false;
              requestDialogStatusRequestPending = false;
            }
          }
          else if ("ZOOM".equals( ( (Element) childNode).getNodeName())) {
            zoom(( (Element) childNode).getAttribute("status"));
          }
        }
      }
    } 
    // The flag is reset before selecting the page. If setSelected causes the change listener to
    // run, the listener throws the action and sets the flag, so the action is not thrown a second
    // time here. Heavyweight children are then reactivated at once rather than deferred.
    if (selectedTabPage != null) {
      selectTagPageDone = false;
      selectedTabPage.setSelected();
      if (onTabPageChange != null && !selectTagPageDone) {
        throwAction(onTabPageChange);
        selectTagPageDone = true;
      }
      activateHeavyWeightComponents();
    }
  }

  /**
   * Reads the mask-wide size, background, font and tab position. The colors use the same
   * "#"-prefixed hex parsing as the page properties, and a missing or unknown font style gives a
   * plain font.
   */
  protected void processProperties(org.w3c.dom.Node xmlElement)
  {
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }

    NodeList nodes = xmlElement.getChildNodes();
    Node childNode;
    for (int i = 0; i < nodes.getLength(); i++) {
      childNode = nodes.item(i);
      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        if ("SIZE".equals( ( (Element) childNode).getNodeName())) {
          width = getInt(( (Element) childNode).getAttribute("width"));
          height = getInt(( (Element) childNode).getAttribute("height"));
        }
        else if ("BACKGROUND".equals( ( (Element) childNode).getNodeName())) {
          StyleSheet stylesheet = new StyleSheet();
          color = stylesheet.stringToColor("#" + ( (Element) childNode).getAttribute("color"));
        }
        else if ("FONT".equals( ( (Element) childNode).getNodeName())) {
          String font_type = ( (Element) childNode).getAttribute("type");
          String style = ( (Element) childNode).getAttribute("style");
          int font_size = getInt(( (Element) childNode).getAttribute("size"));
          int font_style = 0;
          if ("bold".equals(style)) {
            font_style = Font.BOLD;
          }
          else if ("italic".equals(style)) {
            font_style = Font.ITALIC;
          }
          else if ("normal".equals(style)) {
            font_style = Font.PLAIN;
          }
          font = new Font(font_type, font_style, font_size);
          StyleSheet stylesheet = new StyleSheet();
          font_color = stylesheet.stringToColor("#" + ( (Element) childNode).getAttribute("color"));
        }
        else if ("TABPOSITION".equals( ( (Element) childNode).getNodeName())) {
          tabposition = ( (Element) childNode).getAttribute("pos").toLowerCase();
        }
      }
    }
  }
  
 /**
  * Returns immediately when displayObjects is null; otherwise each child reactivates its own
  * heavyweight components.
  */
 public void activateHeavyWeightComponents() {
   if (displayObjects == null) return;
   
   Enumeration pageElements = displayObjects.elements();
   while (pageElements.hasMoreElements()){
     DisplayObject obj = (DisplayObject) pageElements.nextElement();
     obj.activateHeavyWeightComponents();
   } 
 }

 /**
  * Stores the flag and shows a wait cursor while input is blocked. Unblocking sets the default
  * system cursor rather than the image cursor loaded in addChild.
  */
 public void setUserInput(boolean disabled) {
   this.blockUserInput = disabled;

   if (disabled) {
     tabbedpane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   } else {
     tabbedpane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
 }
 
 /**
  * While the tab header is hidden, the parent's container is returned instead of the tabbed pane.
  */
 protected Container getContainer() {
   if (showTabsHeader)
     return tabbedpane;
   else
     return parent.getContainer();
 }  
}
