/*
 * Shows a read-only HTML page loaded from a URL, described by an XML element. addChild hands the
 * PROPERTIES and EVENTS children to processProperties and processEvents, which fill the fields. It
 * then registers mouse and hyperlink listeners, applies the styling, loads the page, and passes
 * the editor to the parent inside a scroll pane. Later, updateValue runs processValues, which
 * finds this control's VALUE element to change visibility or load a new URL. getValue reports
 * either the help link, after a help click, or the description of the last hyperlink event.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Class for displaying a urlhtmlobject object
 * </p>
 * 
 * 
 */
public class URLHTMLObject extends DisplayObject {
  /**
   * Created in addChild. processValues and remove both dereference it, so addChild must run before
   * either of them.
   */
  JEditorPane html;

  /**
   * Stays null when no URL property was given or its text failed to parse. In that case setPage
   * fails inside the try block and the pane stays empty.
   */
  URL url;

  MouseAdapter mouseAdapter;

  /**
   * Built only when a HELP property is present. The mouse handler throws it on a
   * control-left-click.
   */
  ActionObject onHelpAction;

  Color color = null;

  Color font_color = null;

  Font font = null;

  String onShow = null;

  String onPost = null;

  String onHide = null;

  String onHyperLinkClick = null;

  String tooltip = null;

  String shortcutkey = null;

  int taborder = 0;

  String border = null;

  String transparent = null;

  String line = "0";

  String helplink = "";

  /**
   * Overwritten on every hyperlink event, including entering and leaving a link, not only on
   * clicks. It therefore holds the link the pointer touched last.
   */
  String description = "";

  /**
   * Chooses what getValue returns. It is cleared on every mouse press and set only when the help
   * action is thrown, so it stays true until the next press.
   */
  boolean helpflag = false;

  /**
   * @see DisplayObject#DisplayObject(DisplayObject,MainContainerInterface)
   * 
   */
  public URLHTMLObject(DisplayObject parent, MainContainerInterface topFrame) {
    super(parent, topFrame);
  }

  /**
   * Adds a child to the DisplayObject
   * 
   * @param xmlElement
   *          The xmlElement describing the object
   * @param values
   *          The xmlElement describing the values
   * 
   * @see DisplayObject#addChild(Node, Node)
   */
  public void addChild(Node xmlElement, Node values) {
    // Text, comment and other non-element nodes are ignored, leaving the object unbuilt.
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }

    // A second call reuses the same editor rather than replacing it.
    if (html == null) {
      html = new javax.swing.JEditorPane();
    }

    NodeList n = xmlElement.getChildNodes();

    for (int i = 0; i < n.getLength(); i++) {

      Node e = n.item(i);
      if (e.getNodeType() == Node.ELEMENT_NODE) {
        // The children are handled in document order. This loop must finish before the styling
        // steps below, because those steps read the fields that processProperties and
        // processEvents fill.
        if ("PROPERTIES".equals(((org.w3c.dom.Element) e).getNodeName())) {
          processProperties(e);
        } else if ("EVENTS".equals(((Element) e).getNodeName())) {
          processEvents(e);
        }
      }
    }

    mouseAdapter = new MouseAdapter() {
      /**
       * @param e
       *          MouseEvent
       * @see java.awt.event.MouseAdapter#mousePressed(MouseEvent)
       */
      public void mousePressed(MouseEvent e) {
        // Cleared first, so that an ordinary click makes getValue return the hyperlink description
        // again.
        helpflag = false;

        // set position of mouse for hyperbutton
        Point p = new Point (e.getPoint());
        // The event point is relative to the editor, so it is converted to screen coordinates
        // before being stored. For example, a press at (5,5) in an editor whose origin is at
        // screen (100,200) is stored as (105,205).
        SwingUtilities.convertPointToScreen(p, html);
        topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);

        // if left mouse button, ctrl, and Hilfe
        if (SwingUtilities.isLeftMouseButton(e) && e.isControlDown() && onHelpAction != null) {
          // Only a left click with control held fires the help action, and only when a HELP
          // property created one.
          helpflag = true;
          ((MaskObject) parent).throwAction(onHelpAction);
        }
      }
    };
    html.addMouseListener(mouseAdapter);
    /* Transparent */
    if ("yes".equals(transparent)) {
      // Only the exact status "yes" makes the editor transparent. Any other value, or none, keeps
      // it opaque.
      html.setOpaque(false);
    }

    /* Border */
    // no border
    if ("none".equals(border)) {
      // The border style is matched as an exact string. An unknown or absent style keeps the
      // editor's default border.
      html.setBorder(new EmptyBorder(0, 0, 0, 0));

      // special etched border
    } else if ("special_etched".equals(border)) {
      html.setBorder(new SpecialEtchedBorder());

      // half etched border
    } else if ("half_etched".equals(border)) {
      html.setBorder(new HalfEtchedBorder());
    } else if ("icon".equals(border)) {
      html.setBorder(new IconBorder());
    }

    // redirects the default-html-behavior when a hyperlink is clicked
    html.addHyperlinkListener(new HyperlinkListener() {
      // Swing calls this for entering, leaving and activating a link. The cursor toggle flips on
      // each call, giving a hand cursor on entry and the default cursor on exit.
      public void hyperlinkUpdate(HyperlinkEvent e) {

        // toggle between default and hand cursor
        if (html.getCursor() == Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)) {
          html.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
          html.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        // set description for return
        description = e.getDescription();

        // get the activation event
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
          // A click forces the hand cursor, since the pointer is still over the link. The click
          // action is thrown only when the direct parent is a MaskObject.
          html.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

          // throw OnHyperLinkClickAction
          if (onHyperLinkClick != null && parent instanceof MaskObject) {
            ((MaskObject) parent).throwAction(onHyperLinkClick);
          }
        }
      }
    });
    // JEditorPane fires hyperlink events only while it is not editable, so the listener above
    // depends on this setting.
    html.setEditable(false);

    // These values stay null when FONT, BACKGROUND or TOOLTIP was absent. A null colour or font
    // makes the component fall back to the value inherited from its container.
    html.setForeground(font_color);
    html.setFont(font);
    html.setBackground(color);
    html.setToolTipText(tooltip);

    try {
      // Any failure while loading, including a null URL, is swallowed, and the pane simply shows
      // nothing.
      html.setPage(url);
    } catch (Exception f) {
    }

    // The scroll pane, not the editor, is handed to the parent, with the editor as the tab target.
    // remove() relies on this nesting.
    JScrollPane scrollpane = new JScrollPane(html);
    scrollpane.setPreferredSize(new Dimension(width, height));

    parent.drawChild(scrollpane, new ResizableXYConstraints(x, y, width, height), html, taborder);
  }

  /**
   * Processes the events of the urlhtmlobject object
   * 
   * @param xmlElement
   *          The xmlElement describing the object
   */
  public void processEvents(Node xmlElement) {
    // Each recognised child stores its action attribute, and a repeated element overwrites the
    // earlier one. DOM getAttribute returns "" for a missing attribute, so an element without an
    // action still gives a non-null value, and that value passes the null checks where the actions
    // are thrown.
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    NodeList n = xmlElement.getChildNodes();

    for (int i = 0; i < n.getLength(); i++) {
      Node e = n.item(i);
      if (e.getNodeType() == Node.ELEMENT_NODE) {
        if ("ONPOST".equals(((Element) e).getNodeName())) {
          onPost = ((Element) e).getAttribute("action");
        } else if ("ONHIDE".equals(((Element) e).getNodeName())) {
          onHide = ((Element) e).getAttribute("action");
        } else if ("ONSHOW".equals(((Element) e).getNodeName())) {
          onShow = ((Element) e).getAttribute("action");
        } else if ("ONHYPERLINKCLICK".equals(((Element) e).getNodeName())) {
          onHyperLinkClick = ((Element) e).getAttribute("action");
        }
      }
    }
  }

  /**
   * Processes the properties of the urlhtmlobject object
   * 
   * @param xmlElement
   *          The xmlElement describing the object
   */
  public void processProperties(Node xmlElement) {
    // Children are read in order, so a repeated property element overwrites the earlier value.
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    NodeList n = xmlElement.getChildNodes();

    for (int i = 0; i < n.getLength(); i++) {
      Node e = n.item(i);
      if (e.getNodeType() == Node.ELEMENT_NODE) {
        if ("POSITION".equals(((Element) e).getNodeName())) {
          x = getInt(((Element) e).getAttribute("left"));
          y = getInt(((Element) e).getAttribute("top"));
        }
        /* Size */
        else if ("SIZE".equals(((Element) e).getNodeName())) {
          width = getInt(((Element) e).getAttribute("width"));
          height = getInt(((Element) e).getAttribute("height"));
        }
        /* Caption */
        else if ("CAPTION".equals(((Element) e).getNodeName())) {
          caption = parseForTurkish(((Element) e).getAttribute("caption"));
        }
        /* Font */
        else if ("FONT".equals(((Element) e).getNodeName())) {
          String font_type = ((Element) e).getAttribute("type");
          String style = ((Element) e).getAttribute("style");
          int font_size = getInt(((Element) e).getAttribute("size"));
          // An unknown, empty or "normal" style leaves the font plain.
          int font_style = Font.PLAIN;

          if ("bold".equals(style)) {
            font_style = Font.BOLD;
          } else if ("italic".equals(style)) {
            font_style = Font.ITALIC;
          } else if ("normal".equals(style)) {
            font_style = Font.PLAIN;
          }

          font = new Font(font_type, font_style, font_size);

          StyleSheet stylesheet = new StyleSheet();
          // The colour attribute holds hex digits without the hash sign, which is added before
          // parsing. For example, "ff0000" becomes "#ff0000", which StyleSheet parses to red.
          font_color = stylesheet.stringToColor("#" + ((Element) e).getAttribute("color"));
        }

        // Background Color
        else if ("BACKGROUND".equals(((Element) e).getNodeName())) {
          StyleSheet stylesheet = new StyleSheet();
          color = stylesheet.stringToColor("#" + ((Element) e).getAttribute("color"));
        }

        /* Tooltip */
        else if ("TOOLTIP".equals(((Element) e).getNodeName())) {
          tooltip = parseForTurkish(((Element) e).getAttribute("text"));
        }

        // TabIndex and Focus Status.
        else if ("TAB".equals(((Element) e).getNodeName())) {
          taborder = getInt(((Element) e).getAttribute("order"));
        }

        // Shortcut key.
        else if ("SHORTCUT".equals(((Element) e).getNodeName())) {
          shortcutkey = ((Element) e).getAttribute("key");
        }

        /* Border */
        else if ("BORDER".equals(((Element) e).getNodeName())) {
          border = ((Element) e).getAttribute("style");
          line = ((Element) e).getAttribute("linesize");
        }

        // Transparent
        else if ("TRANSPARENT".equals(((Element) e).getNodeName())) {
          transparent = ((Element) e).getAttribute("status");
        }

        // HelpLink
        else if ("HELP".equals(((Element) e).getNodeName())) {
          // link
          helplink = ((Element) e).getAttribute("name");
          // help event
          Vector arguments = new Vector();
          // A new help action is built for each HELP element, and it carries this control's
          // instanceName as its only argument.
          arguments.add(instanceName);
          onHelpAction = new ActionObject("", "", null, "Hilfe", null, "showHelp", arguments, "lade Hilfe");
        }

        // URL
        else if ("URL".equals(((Element) e).getNodeName())) {
          try {
            // On a malformed URL, the error is logged with code -20202 and url keeps its previous
            // value, which is null at first.
            url = new URL(((Element) e).getAttribute("url"));
          } catch (Exception f) {
            topFrame.getXmlPlugin().log("URLHTMLObject", "processProperties", -20202,
                "Could not generate URL");
          }
        }
      }
    }
  }

  /**
   * Processes the values of the urlhtmlobject object
   * 
   * @param values
   *          The xmlElement describing the values
   */
  public void processValues(Node values) {

    Node valueElement;

    // Walks up the parent chain to the nearest MaskObject or MaskControlObject. Its instanceName
    // and this control's instanceName select the matching VALUE element.
    DisplayObject tempparent = parent;

    while (!(tempparent instanceof MaskObject) && !(tempparent instanceof MaskControlObject)) {
      tempparent = tempparent.parent;
    }
    valueElement = getNode(values, "VALUE", "mask_instance", tempparent.instanceName, "control", instanceName);

    // When no VALUE element matches, nothing changes.
    if (valueElement == null) {
      return;
    }
    if (valueElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    NodeList n = valueElement.getChildNodes();

    for (int i = 0; i < n.getLength(); i++) {
      Node e = n.item(i);
      if (e.getNodeType() == Node.ELEMENT_NODE) {
        if ("VISIBLE_STATUS".equals(((Element) e).getNodeName())) {
          String status = ((Element) e).getAttribute("status");
          // "disabled" leaves the visibility as it is and only fires onHide. "enabled" shows the
          // page but keeps it non-editable, so its hyperlinks keep working. "hidden" hides the
          // page.
          if ("disabled".equals(status)) {
            html.setEditable(false);
            if (onHide != null) {
              ((MaskObject) parent).throwAction(onHide);
            }
          } else if ("enabled".equals(status)) {
            html.setVisible(true);
            html.setEditable(false);
            if (onShow != null) {
              ((MaskObject) parent).throwAction(onShow);
            }
          } else if ("hidden".equals(status)) {
            html.setVisible(false);
            if (onHide != null) {
              ((MaskObject) parent).throwAction(onHide);
            }
          }
        }
        // URL
        else if ("URL".equals(((Element) e).getNodeName())) {
          try {
            // The page loads as soon as the value arrives. If the URL parses but loading fails,
            // url already holds the new address even though the old page is still shown. Both
            // failures are logged with code -20201.
            url = new URL(((Element) e).getAttribute("url"));
            html.setPage(url);
          } catch (Exception f) {
            topFrame.getXmlPlugin().log("URLHTMLObject", "processValues", -20201,
                "Could not generate URL");
          }
        }
      }
    }
  }

  /**
   * @see DisplayObject#drawChild(Component, Object, Component, int)
   */
  public void drawChild(Component comp, Object constr, Component tabComponent, int tabNr) {
  }

  /**
   * @return the help link if the help was requested, otherwise the description of the last hyperlink
   * @see DisplayObject#getValue()
   */
  public String getValue() {
    // A help click makes this return the HELP name attribute until the next mouse press, which
    // resets the flag.
    if (helpflag){
      return helplink;
    }else{
      return description;
    }
  }

  /**
   * @see DisplayObject#removeChild(Component)
   */
  public void removeChild(Component comp) {
  }

  /**
   * @see DisplayObject#remove()
   */
  public void remove() {
    // The editor's parent is the scroll pane's viewport, and the viewport's parent is the scroll
    // pane that addChild passed to drawChild. That scroll pane is what gets removed here.
    parent.removeChild(html.getParent().getParent());
  }

  /**
   * @see DisplayObject#updateValue(Node)
   */
  public void updateValue(Node values) {
    // Values are reapplied exactly as in the first processing, so the visibility actions fire
    // again on each update.
    processValues(values);
  }
}
