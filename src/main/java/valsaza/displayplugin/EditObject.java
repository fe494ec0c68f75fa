/*
 * Builds and drives one text field of a mask from XML. addChild reads the PROPERTIES and EVENTS
 * children into fields, then creates the field, applies those settings, attaches key, mouse, focus
 * and resize listeners and passes the field to the parent for layout. Later updates arrive through
 * updateValue and processValues, which pick the VALUE node addressed to this control inside its
 * enclosing mask and change text, focus, colours, visibility or read-only state. Stored event
 * actions are sent to the parent cast to MaskObject, and remove detaches the listeners and hands
 * the field back through returnJTextField.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.FocusManager;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.ValsaZa;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

/**
 * <p>Titel: ValsaZa</p>
 * <p>Beschreibung: Abstracts a Swing-JTextField.</p>
 *
 *
 */

public class EditObject extends DisplayObject implements ExternalTextChangeListener
{
  /**
   * Null until addChild creates it and again after remove; getText and processValues check for
   * that, while getValue, set_Text and the visibility methods assume the field exists.
   */
  JTextField edit;

  MouseAdapter mouseAdapter;
  KeyAdapter keyAdapter;
  FocusAdapter focusAdapter;

  Color color = null;
  Color font_color = null;
  Font  font = null;
  /**
   * Each event field holds an action name from EVENTS; null means no action is thrown for that
   * event.
   */
  String onShow = null;
  String onPost = null;
  String onHide = null;
  String onChange = null;
  String onEnterKey  =null;
  String tooltip = null;
  String shortcutkey = null;
  /**
   * Stays -1 when the XML gives no TAB element.
   */
  int taborder = -1;
  String border = null;
  String transparent = null;
  String  line = "0";
  String  casetype = null;
  /**
   * Kept as text and converted with getInt only when a FORMAT document is installed; the default
   * equals Integer.MAX_VALUE.
   */
  String  maxlength = "2147483647";
  /**
   * addChild only checks whether this is null: any PASSWD_CHAR element, even one with an empty
   * char, selects a JPasswordField.
   */
  String passwdchar = null;
  /**
   * Start as empty strings so the equals calls on them in addChild work before the XML sets them;
   * DOM getAttribute returns an empty string rather than null for a missing attribute.
   */
  String readonly = "";
  String textselect = "";
  String  helplink= null;
  String  align="";
  String formatString="";
  String formatType="";

  /**
   * Default border, also restored by focusLost after the thicker focus border.
   */
  Border borderObj = new javax.swing.border.LineBorder(Color.lightGray,1);;

/**
 * <p>Constructor. Creates a new instance of EditObject</p>
 *
 * @param parent The parent as a DisplayObject
 * @param topFrame The MainContainerInterface
 */
  public EditObject(DisplayObject parent, MainContainerInterface topFrame)
  {
    super(parent,topFrame);
  }

/**
 * <p>Adds a new child to the container.</p>
 *
 * <p>Creates a new JTextField and adds the corresponding listeners.
 * The JTextField is drawn into the parent.</p>
 *
 * @param xmlElement The XML-Element description of the new entity.
 */
  @Override
public void addChild(org.w3c.dom.Node xmlElement, org.w3c.dom.Node values)
  {
    // Properties are parsed before the field is created because passwdchar decides which field
    // type to build.
    if (xmlElement.getNodeType()!=Node.ELEMENT_NODE) return;
    org.w3c.dom.NodeList nodes = xmlElement.getChildNodes();
    for(int i=0; i<nodes.getLength();i++)
    {
      Node childNode = (Node)nodes.item(i);
      if (childNode.getNodeType()==Node.ELEMENT_NODE)
      {
        if ("PROPERTIES".equals(((Element)childNode).getNodeName()))
        {
          processProperties(childNode);
        }
        else
        if ("EVENTS".equals(((Element)childNode).getNodeName()))
        {
          processEvents(childNode);
        }
      }
    }
    // The field is built only once; a repeated addChild reuses it, so a later PASSWD_CHAR cannot
    // change its type.
    if (edit==null)
    {
      if (passwdchar!=null)
        edit = new JPasswordField();
      else
        edit = getJTextField();
    }
    if ("yes".equals(transparent)) edit.setOpaque(false);
    edit.setBorder(borderObj);
    edit.setFont(font);
    edit.setBackground(color);
    edit.setForeground(font_color);
    edit.setToolTipText(tooltip);
    // A formatted document is installed only when FORMAT supplied a pattern and its type is
    // exactly "Numeric" or "String"; any other type keeps the plain document.
    if ((!"".equals(formatString))&&(formatString!=null))
    {
      if ("Numeric".equals(formatType))
        edit.setDocument( new DecimalDocument( edit,formatString, getInt(maxlength)));
      if ("String".equals(formatType))
        edit.setDocument( new StringDocument( edit,formatString, getInt(maxlength),casetype));
    }
    if ("left".equals(align))
      edit.setHorizontalAlignment(JTextField.LEFT);
    else if ("middle".equals(align))
      edit.setHorizontalAlignment(JTextField.CENTER);
    else if ("right".equals(align))
      edit.setHorizontalAlignment(JTextField.RIGHT);
    if (textselect.equals("yes"))
    {
      edit.selectAll();
    }
    if (readonly.equals("yes"))
    {
      edit.setEditable(false);
    }
    edit.setSize(new Dimension(width,height));
    edit.setPreferredSize(new Dimension(width,height));
    // The font is rescaled through scaleFont whenever an ancestor resizes, or when the field
    // itself is shown or resized, so the text follows the layout.
    edit.addHierarchyBoundsListener(new HierarchyBoundsAdapter()
    {
      @Override
      public void ancestorResized(HierarchyEvent e)
      {
        scaleFont(edit,font);
      }
    }
    );
    edit.addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentShown(ComponentEvent e)
      {
        scaleFont(edit,font);
      }
      @Override
      public void componentResized(ComponentEvent e)
      {
        scaleFont(edit,font);
      }
    }
                         );
    keyAdapter = new KeyAdapter()
    {
      @Override
      public void keyReleased(KeyEvent e)
      {
        // Every key release except Enter fires onChange silently, including arrow and modifier
        // keys, so navigation also triggers it.
        if ((onChange!=null)&&(e.getKeyChar()!='\n'))
        {
          WOWGroupLogger.logEventUI(LogLevel.Trace,ModuleEnum.BasicSystem,getClass(),"keyReleased","instance="+instanceName + " text=" +edit.getText());
          ((MaskObject)parent).throwSilentAction(onChange);
        }
        // Enter first moves focus to the next component, then runs the ONENTERKEY interceptor,
        // then throws onEnterKey, so the action runs after focus has already left this field.
        if (e.getKeyChar()=='\n')
        {
          FocusManager.getCurrentManager().focusNextComponent(edit);
          startEventInterceptorFunction("ONENTERKEY");
          if (onEnterKey!=null)
          {
            WOWGroupLogger.logEventUI(LogLevel.Trace,ModuleEnum.BasicSystem,getClass(),"keyReleased","instance="+instanceName + " text=" +edit.getText());
            ((MaskObject)parent).throwAction(onEnterKey);
          }
        }
        else
        if (e.getKeyCode()==KeyEvent.VK_UP)
        {
          FocusManager.getCurrentManager().focusPreviousComponent(edit);
        }
        else
        if (e.getKeyCode()==KeyEvent.VK_DOWN)
        {
          FocusManager.getCurrentManager().focusNextComponent(edit);
        }
      }
    };
    edit.addKeyListener(keyAdapter);
    mouseAdapter = new MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent e)
      {
        // Stores the press point in screen coordinates on the root pane before any help or
        // keyboard action runs.
        java.awt.Point p = new java.awt.Point(e.getPoint());
        SwingUtilities.convertPointToScreen(p,edit);
        topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);
        // Ctrl plus left click opens help only when a HELP element gave a name.
        if (SwingUtilities.isLeftMouseButton( e ) && (e.isControlDown()) && helplink!=null)
          ((MaskObject)parent).throwHelpAction(helplink);
        // The virtual keyboard opens only when the system property valsaza.virtual_keyboard
        // is "1" (default "0") and the field accepts input.
        if (edit.isEnabled()&&edit.isVisible()&&edit.isEditable()&&"1".equals(System.getProperty("valsaza.virtual_keyboard","0")))
          ValsaZa.jFrame.showVirtualKeyboard_Textfield(EditObject.this);
      }
    };
    edit.addMouseListener(mouseAdapter);
    focusAdapter = new FocusAdapter()
    {
      @Override
      public void focusGained(FocusEvent e)
      {
        // The 2-pixel black border marks focus only on an enabled, visible field.
        if (edit.isEnabled()&&edit.isVisible())
          edit.setBorder( javax.swing.BorderFactory.createLineBorder(Color.black,2)  );
      }
      @Override
      public void focusLost(FocusEvent e)
      {
        edit.setBorder( borderObj );
      }
    };
    edit.addFocusListener(focusAdapter );
    // The field is passed both as the drawn component and as the tab component, using the tab
    // order from the XML.
    parent.drawChild(edit,new ResizableXYConstraints(x,y,width,height),edit,taborder);
}

  @Override
public void textChanged(String text)
  {
    // Receives text set from outside the field, such as the virtual keyboard, and fires onChange
    // silently as if it had been typed.
    try
    {
      edit.setText(text);
      if (onChange!=null)
      {
        WOWGroupLogger.logEventUI(LogLevel.Trace,ModuleEnum.BasicSystem,this.getClass(),"keyReleased","instance="+instanceName + " text=" +edit.getText());
        ((MaskObject)parent).throwSilentAction(onChange);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    // Hides the virtual keyboard even when setting the text failed and only printed a stack trace.
    ValsaZa.jFrame.hideVirtualKeyboard();
  }

  @Override
public String getText()
  {
    if (edit!=null)
      return edit.getText();
    else
      return "";
  }


/**
 * <p>Updates the child with the new values passed within the node.</p>
 *
 * <p>Sets the text, focus, colors, visibility and read-only state as defined in the node.</p>
 *
 * @param values The XML-Element description of the updated child.
 */
  public void processValues(Node values)
  {
    DisplayObject tempparent = parent;
    // Climbs to the nearest MaskObject or MaskControlObject, because VALUE nodes are matched by
    // that instance name together with this control's name.
    while (!(tempparent instanceof MaskObject)&&!(tempparent instanceof MaskControlObject))
    {
      tempparent = tempparent.parent;
    }
    Node valueNode = getNode(values, "VALUE", "mask_instance", tempparent.instanceName, "control", this.instanceName);
    if ((valueNode != null)&&(edit!=null))
    {
      // Settings arrive as element children of the VALUE node and are applied in document order,
      // so a later child overrides an earlier one.
      if (valueNode.getNodeType() != Node.ELEMENT_NODE) return;
      NodeList nodes = valueNode.getChildNodes();
      for(int i=0; i<nodes.getLength(); i++)
      {
        Node childNode = (Node)nodes.item(i);
        if (childNode.getNodeType()==Node.ELEMENT_NODE)
        {
          if ("TEXT".equals(((Element)childNode).getNodeName()))
          {
            edit.setText("");
            edit.setText(((Element)childNode).getAttribute("text"));
          }
          else
          if ("HAS_FOCUS".equals(((Element)childNode).getNodeName()))
          {
            String status = ((Element)childNode).getAttribute("status");
            // Only "yes" moves focus; any other status leaves focus unchanged.
            if ("yes".equals(status))
            {
              topFrame.registerFocus(edit);
              topFrame.doFocus();
            }
          }
          else
          if ("FONT_COLOR".equals(((Element)childNode).getNodeName()))
          {
            StyleSheet stylesheet = new StyleSheet();
            // Colours arrive without a leading '#' and get it prepended here, e.g. "FF0000"
            // becomes "#FF0000" for StyleSheet.stringToColor.
            this.font_color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
            edit.setForeground(this.font_color);
          }
          else
          if ("BACKGROUND".equals(((Element)childNode).getNodeName()))
          {
            StyleSheet stylesheet = new StyleSheet();
            this.color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
            edit.setBackground(color);
          }
          else
          if ("VISIBLE_STATUS".equals(((Element)childNode).getNodeName()))
          {
            String status = ((Element)childNode).getAttribute("status");
            // Follows the same rules as changeVisibleState: "disabled" keeps the field visible but
            // not editable and throws onHide, "enabled" restores editability from readonly and
            // throws onShow, and "hidden" hides the field and throws onHide. Unknown statuses
            // change nothing.
            if ("disabled".equals(status))
            {
              edit.setVisible(true);
              edit.setEditable(false);
              if (onHide!=null)
              ((MaskObject)parent).throwAction(onHide);
            }
            else
            if ("enabled".equals(status))
            {
              edit.setVisible(true);
              if ("yes".equals(readonly))
                edit.setEditable(false);
              else
                edit.setEditable(true);
              if (onShow!=null)
              ((MaskObject)parent).throwAction(onShow);
            }
            else
            if ("hidden".equals(status))
            {
              edit.setVisible(false);
              if (onHide!=null)
              ((MaskObject)parent).throwAction(onHide);
            }
          }
          else
          if ("READ_ONLY".equals(((Element)childNode).getNodeName()))
          {
            // The status is stored so that a later "enabled" visibility change still respects it.
            readonly = ((Element)childNode).getAttribute("status");
            if ("yes".equals(readonly))
              edit.setEditable(false);
              else edit.setEditable(true);
          }
        }
      }
    }
  }

/**
 * <p>Reads events to the edit-definition.</p>
 *
 * <p>Stores the different event-actions which are defined in the description xmlElement object.
 * Readable events are ONCHANGE, ONPOST, ONHIDE, ONSHOW and ONENTERKEY.</p>
 *
 * @param xmlElement The description of the GuiElement.
 */
  public void processEvents(org.w3c.dom.Node xmlElement)
  {
    // A later duplicate event element overwrites the earlier action. An element without an action
    // attribute still sets its field, to an empty string rather than null.
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
      return;
    org.w3c.dom.NodeList nodes = xmlElement.getChildNodes();
    for (int i = 0; i < nodes.getLength(); ++i) {
      Node childNode = (Node) nodes.item(i);
      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        if ("ONCHANGE".equals( ((Element) childNode).getNodeName())) {
          this.onChange = ((Element) childNode).getAttribute("action");
        }
        else
         if ("ONPOST".equals( ((Element) childNode).getNodeName())) {
           this.onPost = ((Element) childNode).getAttribute("action");
         }
        else
        if ("ONHIDE".equals( ((Element) childNode).getNodeName())) {
          this.onHide = ((Element) childNode).getAttribute("action");
        }
        else
        if ("ONSHOW".equals( ((Element) childNode).getNodeName())) {
          this.onShow = ((Element) childNode).getAttribute("action");
        }
        else
        if ("ONENTERKEY".equals(((Element) childNode).getNodeName())) {
          this.onEnterKey = ((Element) childNode).getAttribute("action");
        }
      }
    }
  }


/**
 * <p>Reads properties to the edit-definition.</p>
 *
 * <p>Stores the different properties which are defined in the description xmlElement object,
 * such as POSITION, SIZE, CAPTION, FONT, BACKGROUND, BORDER and FORMAT.</p>
 *
 * @param xmlElement The description of the GuiElement.
 */
  public void processProperties(org.w3c.dom.Node xmlElement)
  {
    // Only fills fields; none of this reaches the text field until addChild applies it, so a
    // second call after creation leaves the field's look unchanged.
    if (xmlElement.getNodeType()!=Node.ELEMENT_NODE) return;
    org.w3c.dom.NodeList nodes = xmlElement.getChildNodes();
    for(int i=0; i<nodes.getLength();i++)
    {
      Node childNode = (Node)nodes.item(i);
      if (childNode.getNodeType()==Node.ELEMENT_NODE)
      {
        if ("POSITION".equals(((Element)childNode).getNodeName()))
        {
          this.x = getInt(((Element)childNode).getAttribute("left"));
          this.y = getInt(((Element)childNode).getAttribute("top"));
        }
        else
        if ("SIZE".equals(((Element)childNode).getNodeName()))
        {
          this.width = getInt(((Element)childNode).getAttribute("width"));
          this.height = getInt(((Element)childNode).getAttribute("height"));
        }
        else
        if ("CAPTION".equals(((Element)childNode).getNodeName()))
        {
          this.caption = parseForTurkish(((Element)childNode).getAttribute("caption"));
        }
        else
        if ("FONT".equals(((Element)childNode).getNodeName()))
        {
          String font_type = ((Element)childNode).getAttribute("type");
          String style = ((Element)childNode).getAttribute("style");
          int font_size = getInt(((Element)childNode).getAttribute("size"));
          // An unknown or missing style falls back to a plain font.
          int font_style = Font.PLAIN;
          if ("bold".equals(style))
            font_style = Font.BOLD;
          else
          if ("italic".equals(style))
            font_style = Font.ITALIC;
          else
          if ("normal".equals(style))
            font_style = Font.PLAIN;
          this.font = new Font(font_type,font_style,font_size);
          StyleSheet stylesheet = new StyleSheet();
          // The FONT element also carries the text colour in the same hex form used elsewhere.
          this.font_color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
        }
        else
        if ("BACKGROUND".equals(((Element)childNode).getNodeName()))
        {
          StyleSheet stylesheet = new StyleSheet();
          this.color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
        }
        else
        if ("TOOLTIP".equals(((Element)childNode).getNodeName()))
        {
          this.tooltip = parseForTurkish(((Element)childNode).getAttribute("text"));
        }
        else
        if ("TAB".equals(((Element)childNode).getNodeName()))
        {
          this.taborder = getInt(((Element)childNode).getAttribute("order"));
        }
        else
        if ("SHORTCUT".equals(((Element)childNode).getNodeName()))
        {
          shortcutkey = ((Element)childNode).getAttribute("key");
        }
        else
        if ("BORDER".equals(((Element)childNode).getNodeName()))
        {
          this.border = ((Element)childNode).getAttribute("style");
          this.line = ((Element)childNode).getAttribute("linesize");
          // An unrecognised border style keeps the current borderObj, which starts as the light
          // grey line border.
          if ("none".equals(this.border)) this.borderObj = new EmptyBorder(0,0,0,0);
          else
          if ("special_etched".equals(this.border)) this.borderObj = new SpecialEtchedBorder();
          else
          if ("half_etched".equals(this.border)) this.borderObj = new HalfEtchedBorder();
          else
          if ("icon".equals(this.border)) this.borderObj = new IconBorder();
        }
        else
        if ("TRANSPARENT".equals(((Element)childNode).getNodeName()))
        {
          this.transparent = ((Element)childNode).getAttribute("status");
        }
        else
        if ("CHARCASE".equals(((Element)childNode).getNodeName()))
        {
          this.casetype = ((Element)childNode).getAttribute("type");
        }
        else
        if ("MAX_LENGTH".equals(((Element)childNode).getNodeName()))
        {
          this.maxlength = ((Element)childNode).getAttribute("length");
        }
        else
        if ("PASSWD_CHAR".equals(((Element)childNode).getNodeName()))
        {
          this.passwdchar = ((Element)childNode).getAttribute("char");
        }
        else
        if ("READ_ONLY".equals(((Element)childNode).getNodeName()))
        {
          readonly = ((Element)childNode).getAttribute("status");
        }
        else
        if ("TEXT_SELECT".equals(((Element)childNode).getNodeName()))
        {
          textselect = ((Element)childNode).getAttribute("status");
        }
        else
        if ("HELP".equals(((Element)childNode).getNodeName()))
        {
          helplink = ((Element)childNode).getAttribute("name");
        } else
        if ("ALIGN".equals(((Element)childNode).getNodeName()))
        {
          align = ((Element)childNode).getAttribute("type");
        } else
        if ("FORMAT".equals(((Element)childNode).getNodeName()))
        {
          formatType = ((Element)childNode).getAttribute("type");
          // The pattern is the element's first child value, e.g. <FORMAT
          // type="Numeric">#,##0.00</FORMAT> yields "#,##0.00". An empty element leaves
          // formatString as "", so no formatted document is installed.
          org.w3c.dom.Node dataNode = childNode.getFirstChild();
          if (dataNode!=null)
            formatString = dataNode.getNodeValue();
        }
      }
    }
  }

  /**
   * The field has no children, so drawing and removing children do nothing.
   */
  @Override
public void drawChild(Component comp, Object constr, Component tabComponent, int tabNr)
  {}

  @Override
public String getValue()
  {
    return edit.getText();
  }


  public void set_Text(String text)
  {
    edit.setText(text);
  }

  /**
   * A null colour is ignored; other values use the same hex form, prefixed with '#'.
   */
  public void set_BackGroundColor(String colorString)
  {
    if (colorString!=null)
    {
      StyleSheet stylesheet = new StyleSheet();
      this.color = stylesheet.stringToColor("#"+colorString);
      edit.setBackground(color);
    }
  }

  public void set_VisibleState(String newVisibleState)
  {
    if (newVisibleState!=null){
       changeVisibleState(newVisibleState);
    }
  }

 public void requestFocus()
 {
    // Same register-then-focus pair that processValues uses for HAS_FOCUS.
    topFrame.registerFocus(edit);
    topFrame.doFocus();
 }

  @Override
public void removeChild(Component comp)
  {}

  @Override
public void remove()
  {
      // The parent drops the field before the listeners are detached and the field is handed to
      // returnJTextField; afterwards getText returns an empty string.
      parent.removeChild(edit);
      this.removeChildren();
      edit.removeKeyListener(this.keyAdapter);
      edit.removeMouseListener(this.mouseAdapter);
      edit.removeFocusListener(this.focusAdapter);
      returnJTextField(edit);
      edit = null;
      keyAdapter = null;
      focusAdapter = null;
  }

  @Override
public void updateValue(Node values)
  {
    processValues(values);
  }

  /**
   * Reached through set_VisibleState and applies the same status rules as VISIBLE_STATUS in
   * processValues.
   */
  private void changeVisibleState(String status)
  {
      if ("disabled".equals(status))
      {
          edit.setVisible(true);
          edit.setEditable(false);
          if (onHide!=null)
              ((MaskObject)parent).throwAction(onHide);
      }
      else if ("enabled".equals(status))
      {
          edit.setVisible(true);
          if ("yes".equals(readonly))
              edit.setEditable(false);
          else
              edit.setEditable(true);
          if (onShow!=null)
              ((MaskObject)parent).throwAction(onShow);
      }
      else if ("hidden".equals(status))
      {
          edit.setVisible(false);
          if (onHide!=null)
              ((MaskObject)parent).throwAction(onHide);
      }

  }
}
