/*
 * Displays a scroll pane whose refreshing is handed to a RefreshThread, configured from an XML
 * element. addChild lets processProperties and processEvents fill the fields, then starts the
 * thread with the scroll pane, the DATA url and the parsed REFRESH rate. It then applies
 * transparency and border and gives the pane to the parent. updateValue runs processValues, which
 * finds this control's VALUE element and shows, hides, enables or disables the pane, throwing the
 * matching action on the nearest MaskObject. remove detaches the pane and stops the thread, so it
 * needs addChild to have run first.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Class for displaying a webcam object that is refreshed from a url
 * </p>
 * 
 * 
 */
public class WebcamObject extends DisplayObject {
  JScrollPane scrollpane;

  /**
   * Taken from the DATA element's url attribute as plain text, with no parsing here. It is "" when
   * that attribute is missing and null when there is no DATA element.
   */
  String url;

  /**
   * Started by addChild and stopped by remove.
   */
  RefreshThread refreshThread;

  Color color = null;

  String value = "";

  String onClick = null;

  String onShow = null;

  String onPost = null;

  String onHide = null;

  String tooltip = null;

  String shortcutkey = null;

  int taborder = 0;

  String border = null;

  String transparent = null;

  String line = "0";

  /**
   * Kept as text and converted only when the thread is created. A REFRESH element therefore has to
   * be processed before that point, and without one the rate is "1000".
   */
  String refresh = "1000";

  /**
   * @see DisplayObject#DisplayObject(DisplayObject,MainContainerInterface)
   * 
   */
  public WebcamObject(DisplayObject parent, MainContainerInterface topFrame) {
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
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }

    // A second call reuses the same scroll pane.
    if (scrollpane == null) {
      scrollpane = new JScrollPane();
    }
    NodeList n = xmlElement.getChildNodes();

    for (int i = 0; i < n.getLength(); i++) {

      Node e = n.item(i);
      if (e.getNodeType() == Node.ELEMENT_NODE) {
        if ("PROPERTIES".equals(((org.w3c.dom.Element) e).getNodeName())) {
          processProperties(e);
        } else if ("EVENTS".equals(((Element) e).getNodeName())) {
          processEvents(e);
        }
      }
    }

    // Created after the property loop, so the thread sees the final url and refresh values. Each
    // call to addChild starts another thread.
    refreshThread = new RefreshThread(scrollpane, url, getInt(refresh));
    refreshThread.start();

    /* Transparent */
    if ("yes".equals(transparent)) {
      // Only the exact status "yes" turns off opacity.
      scrollpane.setOpaque(false);
    }

    /* Border */
    // no border
    if ("none".equals(border)) {
      // "none" is the only border style handled. Any other style keeps the scroll pane's default
      // border.
      scrollpane.setBorder(new EmptyBorder(0, 0, 0, 0));

    }
    scrollpane.setPreferredSize(new Dimension(width, height));

    // The constraints pass -1 for width and height, so the SIZE values reach the layout only
    // through the preferred size set above. No tab component is given, and the tab number is -1.
    parent.drawChild(scrollpane, new ResizableXYConstraints(x, y, -1, -1), null, -1);

  }

  /**
   * Processes the values of the webcam object
   * 
   * @param values
   *          The xmlElement describing the values
   */
  public void processValues(Node values) {
    Node valueElement;

    DisplayObject tempparent = parent;

    // The lookup stops at either a MaskObject or a MaskControlObject. The actions below go through
    // getMask instead, which stops only at a MaskObject, so under a MaskControlObject they are
    // thrown on a MaskObject further up the chain.
    while (!(tempparent instanceof MaskObject) && !(tempparent instanceof MaskControlObject)) {
      tempparent = tempparent.parent;
    }

    valueElement = getNode(values, "VALUE", "mask_instance", tempparent.instanceName, "control", instanceName);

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

          // "disabled" disables the pane but keeps it visible. "enabled" shows and enables it.
          // "hidden" hides it without changing the enabled state.
          if ("disabled".equals(status)) {
            scrollpane.setEnabled(false);
            if (onHide != null) {
              getMask().throwAction(onHide);
            }
          } else if ("enabled".equals(status)) {
            scrollpane.setVisible(true);
            scrollpane.setEnabled(true);
            if (onShow != null) {
              getMask().throwAction(onShow);
            }
          } else if ("hidden".equals(status)) {
            scrollpane.setVisible(false);
            if (onHide != null) {
              getMask().throwAction(onHide);
            }
          }
        }

      }
    }
  }

  /**
   * @return the nearest MaskObject ancestor of this object
   */
  private MaskObject getMask() {
    // Requires a MaskObject somewhere above this object. The loop climbs one parent per step until
    // it finds one.
    DisplayObject p = parent;
    while (!(p instanceof MaskObject)) {
      p = p.parent;
    }
    return (MaskObject) p;
  }

  /**
   * Processes the events of the webcam object
   * 
   * @param xmlElement
   *          The xmlElement describing the object
   */
  public void processEvents(Node xmlElement) {
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    NodeList n = xmlElement.getChildNodes();

    for (int i = 0; i < n.getLength(); i++) {
      Node e = n.item(i);
      if (e.getNodeType() == Node.ELEMENT_NODE) {
        // Each recognised event stores its action attribute, and a repeated element overwrites the
        // earlier one. A missing attribute gives "", not null.
        if ("ONCLICK".equals(((Element) e).getNodeName())) {
          onClick = ((Element) e).getAttribute("action");
        } else if ("ONPOST".equals(((Element) e).getNodeName())) {
          onPost = ((Element) e).getAttribute("action");
        } else if ("ONHIDE".equals(((Element) e).getNodeName())) {
          onHide = ((Element) e).getAttribute("action");
        } else if ("ONSHOW".equals(((Element) e).getNodeName())) {
          onShow = ((Element) e).getAttribute("action");
        }
      }
    }
  }

  /**
   * Processes the properties of the webcam object
   * 
   * @param xmlElement
   *          The xmlElement describing the object
   */
  public void processProperties(Node xmlElement) {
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
          caption = ((Element) e).getAttribute("caption");
        }
        // Background Color
        else if ("BACKGROUND".equals(((Element) e).getNodeName())) {
          StyleSheet stylesheet = new StyleSheet();
          color = stylesheet.stringToColor("#" + ((Element) e).getAttribute("color"));
        }

        /* Tooltip */
        else if ("TOOLTIP".equals(((Element) e).getNodeName())) {
          tooltip = ((Element) e).getAttribute("text");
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

        // Refresh
        else if ("REFRESH".equals(((Element) e).getNodeName())) {
          // Stored unparsed. getInt converts it only in addChild.
          refresh = ((Element) e).getAttribute("rate");
        }

        // Data
        else if ("DATA".equals(((Element) e).getNodeName())) {

          try {
            // Any later DATA element replaces the url read from an earlier one.
            url = ((Element) e).getAttribute("url");
          } catch (Exception f) {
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
   * @return an empty string
   * @see DisplayObject#getValue()
   */
  public String getValue() {
    // The webcam object carries no value of its own, so this always returns an empty string.
    return "";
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
    // The pane is detached first, and then the thread created in addChild is told to stop
    // refreshing.
    parent.removeChild(scrollpane);
    refreshThread.stopRefresh();
  }

  /**
   * @see DisplayObject#updateValue(Node)
   */
  public void updateValue(Node values) {
    // Only visibility and enabled state can change after creation. The url and refresh rate stay
    // fixed for the lifetime of the thread.
    processValues(values);
  }

}
