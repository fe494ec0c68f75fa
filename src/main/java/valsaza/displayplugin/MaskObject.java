/*
 * Builds a Swing form from an XML description and connects it to server requests. addChild splits
 * the element into PROPERTIES, ACTIONS, CONTROLS, TOOLBARITEMS and MENUITEMS sections, builds the
 * child controls, toolbar buttons and menu items, registers them with topFrame, then draws the
 * panel into the parent. User input becomes APPLICATION request strings built by the throwAction
 * family and sent through topFrame. Server replies arrive through updateValue and processValues,
 * which update toolbar items and clear the dialog flags. The dialog methods set a volatile flag,
 * send a showDialog or updateDialog action carrying dialogValues, and poll every 100 ms until
 * processValues clears that flag.
 */
package valsaza.displayplugin;

import AppServer.basic.MyClassLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.basic.ValsaZaLoader;
import valsaza.basic.ValsaZaXMLRedirector;

import wow.basic.dialog.Button;
import wow.basic.dialog.Input;
import wow.basic.dialog.InputResult;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;


/**
 * Acts as the parent of its controls: each control draws itself through drawChild, so a MaskObject
 * is both a child of its own parent and the container for its controls.
 */
public class MaskObject extends DisplayObject {

  /**
   * Created only when a BACKGROUND_IMAGE loads; when present, drawChild puts the controls into it
   * instead of into panel.
   */
  JBackgroundPanel backgroundPanel;


  /**
   * Root panel of the form, taken from getJPanel with a ResizableXYLayout in addChild and handed
   * back through returnJPanel in remove, after which it is null.
   */
  JPanel panel;
  JDialog window;
  JPanel window_panel;


  /**
   * Compared with the MASK element of each ACTION in processActions, written as the MASK name in
   * throwHelp-free requests, and used as a parameter name that stands for this form's own
   * serialized value.
   */
  public String maskName;

  /**
   * Background colour, font and font colour from PROPERTIES; addChild applies them to panel and
   * puts in Arial bold 12 when no FONT was given.
   */
  protected Color color = null;
  protected Color font_color = null;
  protected Font font = null;
  /**
   * Maps action names to ActionObject instances. It holds the four built-in dialog actions, every
   * ACTION from the XML and one sort action per GRID or TABLE. Later puts with the same name
   * replace earlier ones.
   */
  Hashtable actions = new Hashtable();


  /**
   * Replaced by a fresh vector in processMenuitems; remove unregisters each entry and then sets
   * the field to null.
   */
  protected Vector menuitems = new Vector();
  /**
   * ToolbaritemObject entries in XML order; the shared mouse adapter and processValues search it
   * by button or by name.
   */
  protected Vector toolbarVector = new Vector();
  /**
   * Holds TaborderObject entries while controls are being drawn; processTaborder replaces it with
   * the bare components sorted by tab number.
   */
  protected Vector tabComponents = new Vector();
  String caption = "";
  Image backgroundImage;
  /**
   * The value "yes" makes panel non-opaque, but it is read only in addChild, so a later
   * TRANSPARENT value takes effect only if addChild runs again.
   */
  String transparent = null;

  /**
   * Handshake flags for the dialog calls: a dialog method sets one to true before sending, and the
   * matching DIALOG reply in processValues clears it. They are volatile so that the polling loops
   * see a write made on the thread that handles replies.
   */
  protected volatile boolean hideDialogRequestPending = false;
  protected volatile boolean showDialogRequestPending = false;
  protected volatile boolean updateDialogRequestPending = false;
  protected volatile boolean showDialogBlocked = false;
  protected volatile boolean requestDialogStatusRequestPending = false;
  /**
   * Result handed back by the blocking dialog methods; preset before each request and overwritten
   * from the deserialized DIALOG param for showDialog and requestDialogStatus replies.
   */
  protected InputResult dialogResult = null;

  /**
   * Serialized together with dialogValues by getValue; the first element of dialogValues is a tag
   * string naming the kind of dialog request.
   */
  String value = null;
  Object[] dialogValues;


  /**
   * Stack of containers used for modal panels. addChild seeds it with the parent's container,
   * addModalPanel pushes a wrapper and removeModalPanel pops one; remove pops until only the seed
   * entry is left.
   */
  protected Vector<Component> panels = new Vector<Component>();


  public MaskObject(DisplayObject parent, MainContainerInterface topFrame) {
    super(parent, topFrame);
  }


  /**
   * Reads the mask element and builds the form in a fixed order. Built-in actions come before
   * processActions, so an XML ACTION with the same name replaces them. Controls come before
   * processTaborder, because drawing the controls is what fills tabComponents. Font, colours and
   * the background panel are applied after PROPERTIES has set them.
   */
  @Override
  public void addChild(Node xmlElement, Node values) {

    Node propertiesNode = null;
    Node actionsNode = null;
    Node controlsNode = null;
    Node menuitemsNode = null;
    Node toolbaritemsNode = null;

    // A non-element node returns before panel is created, so nothing is drawn or registered.
    if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
    {
      return;
    }

    // Reuses an existing panel, so a second addChild adds to the same panel instead of allocating
    // a new one.
    if (panel == null)
    {
      panel = getJPanel();
      panel.setLayout(new ResizableXYLayout());
    }



    NodeList nodes = xmlElement.getChildNodes();

    // Only direct children are examined; if a section tag appears twice, the last one wins.
    for (int i = 0; i < nodes.getLength(); i++) {
      Node childNode = nodes.item (i);

      if (childNode.getNodeType() == Node.ELEMENT_NODE) {

        if ("PROPERTIES".equals (((Element) childNode).getNodeName ())) {
          propertiesNode = childNode;
        } else if ("ACTIONS".equals (((Element) childNode).getNodeName ())) {
          actionsNode = childNode;
        } else if ("CONTROLS".equals (((Element) childNode).getNodeName ())) {
          controlsNode = childNode;
        } else if ("TOOLBARITEMS".equals (((Element) childNode).getNodeName ())) {
          toolbaritemsNode = childNode;
        } else if ("MENUITEMS".equals (((Element) childNode).getNodeName ())) {
          menuitemsNode = childNode;
        }
      }
    }
    // vec holds maskName as the single parameter of showDialog and updateDialog. In throwAction a
    // parameter equal to maskName resolves to getValue, which serializes value together with
    // dialogValues, so this is how the dialog arguments reach the server.
    Vector vec = new Vector();
    vec.addElement (maskName);
    // The last argument marks the built-in actions as silent. Their object is "" rather than null,
    // so throwAction still sends them while blockUserInput is set.
    actions.put ("hideDialog", new ActionObject("hideDialog", "", instanceName, "", "", "hideDialog", new Vector(), "", true));
    actions.put ("showDialog", new ActionObject("showDialog", "", instanceName, "", "", "showDialog", vec, "", true));
    actions.put ("requestDialogStatus", new ActionObject("requestDialogStatus", "", instanceName, "", "", "requestDialogStatus", new Vector(), "", true));
    actions.put ("updateDialog", new ActionObject("updateDialog", "", instanceName, "", "", "updateDialog", vec, "", true));


    if (actionsNode != null) {
      processActions (actionsNode);
    }


    if (propertiesNode != null) {
      processProperties (propertiesNode);
    }


    if (controlsNode != null) {
      processControls (controlsNode, values);
    }



    if (toolbaritemsNode != null) {
      processToolbaritems (toolbaritemsNode);
    }


    if (menuitemsNode != null) {
      processMenuitems (menuitemsNode);
    }



    processTaborder();




    if (font == null) {
      font = new Font ("Arial", Font.BOLD, 12);
    }

    panel.setFont (font);
    panel.setBackground (color);
    panel.setForeground (font_color);

    if ("yes".equals (transparent)) {
       panel.setOpaque(false);
    }

    // The cursor image path goes through prepareURL before MousePointer loads it; setUserInput
    // later swaps this cursor for the wait or default cursor.
    MousePointer m_pointer = new MousePointer( prepareURL("file:///%valsaza.root_dir%/default_cursor.gif"));    
    panel.setCursor(m_pointer.getCursor());

    // The background panel covers the whole form area, from 0,0 to width by height, and is
    // appended at the end of panel's children.
    if (backgroundPanel != null) {
      panel.add (backgroundPanel, new ResizableXYConstraints (0, 0, width, height), -1);
    }


    // Draws the form into the parent with scaling factors taken from the parent, passing a null
    // tab component and tab number 1.
    parent.drawChild (panel, new ResizableXYConstraints (0, 0, width, height, parent.getRelativeXScalingTo (this), parent.getRelativeYScalingTo (this)), null, 1);

    // Seeds the modal-panel stack with the parent's container, so the first addModalPanel swaps a
    // wrapper in at the parent container's position.
    panels.add (parent.getContainer());


    WOWGroupLogger.logDebug(LogLevel.Trace, ModuleEnum.BasicSystem, this.getClass(), "addChild", "maskName=" + maskName + " instanceName=" + instanceName);


    // Registration is the last step, so registerMask only ever sees a fully built form.
    registerMask (this);
  }


  /**
   * Called by child controls while they build. A tabNr of -1 means the control takes no part in
   * the tab order; any other number is queued with the component from tabComp for processTaborder.
   * Exceptions are logged, not thrown, so one failing control does not stop the others.
   */
  @Override
  public void drawChild (Component comp, Object constr, Component tabComponent, int tabNr) {

    try {
      if (backgroundPanel != null) {
        backgroundPanel.add (comp, constr);
      } else {
        panel.add (comp, constr);
      }

      if (tabNr != -1) {
        tabComponents.add (new TaborderObject (tabNr, tabComp (tabComponent)));
      }


    } catch (Exception e) {
      topFrame.getXmlPlugin ().log (MaskObject.class.getSimpleName(), "drawChild", -20303, "Could not draw Object: " + comp);
    }

  }



  /**
   * Subclasses can override this to put a different component into the tab order; the default uses
   * the drawn component itself.
   */
  protected Component tabComp (Component comp) {
    return comp;
  }



  /**
   * Dispatches on each direct child tag of CONTROLS. Every control gets this mask as parent, gets
   * its instanceName before addChild so it can find its own values, and is added to displayObjects
   * afterwards. A failure is logged with its own code and the loop goes on with the next control.
   * Unknown tags are ignored.
   */
  protected void processControls (Node controlsNode, Node values) {

    if (controlsNode.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }

    NodeList nodes = controlsNode.getChildNodes();

    for (int i = 0; i < nodes.getLength(); i++) {
      Node childNode = nodes.item (i);

      if (childNode.getNodeType() == Node.ELEMENT_NODE) {


        if ("COMBOBOX".equals (((Element) childNode).getNodeName ()) || "LOOKUP_COMBOBOX".equals (((Element) childNode).getNodeName ())) {


          // DOM getAttribute returns "" for a missing attribute, so a control without a name gets
          // an empty instanceName.
          String instance = ((Element) childNode).getAttribute ("name");

          try {
            ComboboxObject combobox = new ComboboxObject (this, topFrame);

            combobox.instanceName = instance;
            combobox.addChild (childNode, values);

            addDisplayObject (combobox);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20100, "Could not load ComboBoxObject: " + instance + " " + e.getMessage());
            e.printStackTrace();
          }



        } else if ("EDIT".equals (((Element) childNode).getNodeName ())) {


          String instance = ((Element) childNode).getAttribute ("name");

          try {
            EditObject edit = new EditObject (this, topFrame);

            edit.instanceName = instance;
            edit.addChild (childNode, values);

            addDisplayObject (edit);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20110, "Could not load EditObject: " + instance);
            e.printStackTrace();
          }




        } else if ("BUTTON".equals (((Element) childNode).getNodeName ())) {





          String instance = ((Element) childNode).getAttribute ("name");

          try {
            ButtonObject button = new ButtonObject (this, topFrame);

            button.instanceName = instance;
            button.addChild (childNode, values);

            addDisplayObject (button);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20120, "Could not load ButtonObject: " + instance);
            e.printStackTrace();
          }


        } else if ("LABEL".equals (((Element) childNode).getNodeName ())) {



          String instance = ((Element) childNode).getAttribute ("name");

          try {
            LabelObject label = new LabelObject (this, topFrame);

            label.instanceName = instance;
            label.addChild (childNode, values);

            addDisplayObject (label);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20130, "Could not load LabelObject: " + instance);
            e.printStackTrace();
          }



        } else if ("GRID".equals (((Element) childNode).getNodeName ())  || "LOOKUP_GRID".equals (((Element) childNode).getNodeName ())) {



          String instance = ((Element) childNode).getAttribute ("name");

          try {
            GridObject grid = new GridObject (this, topFrame);

            grid.instanceName = instance;
            grid.addChild (childNode, values);

            Vector params = new Vector();

            params.add (instance);

            // Example: a grid named orders gets the action sortaction_orders, which calls function
            // sort on object orders and passes the orders control's value as its only PARAM.
            ActionObject sortAction = new ActionObject ("sortaction_" + instance, "", instanceName, "", instance, "sort", params, "");
            actions.put (sortAction.actionName, sortAction);
            // The grid is told its sort action name; the TABLE branch below registers the same
            // kind of action but does not pass the name to the table.
            grid.setSortActionName (sortAction.actionName);

            addDisplayObject (grid);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20140, "Could not load GridObject: " + instance);
            e.printStackTrace();
          }




        } else if ("TABLE".equals (((Element) childNode).getNodeName ())) {




          String instance = ((Element) childNode).getAttribute ("name");

          try {
            TableObject table = new TableObject (this, topFrame);

            table.instanceName = instance;
            table.addChild (childNode, values);

            Vector params = new Vector();

            params.add (instance);

            ActionObject sortAction = new ActionObject ("sortaction_" + instance, "", instanceName, "", instance, "sort", params, "");
            actions.put (sortAction.actionName, sortAction);

            addDisplayObject (table);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20230, "Could not load TableObject: " + instance);
            e.printStackTrace();
          }



        } else if ("TREE".equals (((Element) childNode).getNodeName ())  || "LOOKUP_TREE".equals (((Element) childNode).getNodeName ())) {



          String instance = ((Element) childNode).getAttribute ("name");

          try {
            TreeObject tree = new TreeObject (this, topFrame);

            tree.instanceName = instance;
            tree.addChild (childNode, values);

            addDisplayObject (tree);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20150, "Could not load TreeObject: " + instance);
            e.printStackTrace();
          }




        } else if ("CHECKBOX".equals (((Element) childNode).getNodeName ())) {



          String instance = ((Element) childNode).getAttribute ("name");

          try {
            CheckBoxObject checkbox = new CheckBoxObject (this, topFrame);

            checkbox.instanceName = instance;
            checkbox.addChild (childNode, values);

            addDisplayObject (checkbox);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20160, "Could not load CheckboxObject: " + instance);
            e.printStackTrace();
          }



        } else if ("LISTBOX".equals (((Element) childNode).getNodeName ()) || "LOOKUP_LISTBOX".equals (((Element) childNode).getNodeName ())) {



          String instance = ((Element) childNode).getAttribute ("name");

          try {
            ListBoxObject listbox = new ListBoxObject (this, topFrame);

            listbox.instanceName = instance;
            listbox.addChild (childNode, values);

            addDisplayObject (listbox);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20170, "Could not load ListboxObject: " + instance);
            e.printStackTrace();
          }



        } else if ("MEMO".equals (((Element) childNode).getNodeName ())) {




          String instance = ((Element) childNode).getAttribute ("name");

          try {
            MemoObject memo = new MemoObject (this, topFrame);

            memo.instanceName = instance;
            memo.addChild (childNode, values);

            addDisplayObject (memo);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20180, "Could not load MemoObject: " + instance);
            e.printStackTrace();
          }



        } else if ("HTML_IE".equals (((Element) childNode).getNodeName ())) {




          String instance = ((Element) childNode).getAttribute ("name");

          try {
            HTMLObject html = new HTMLObject (this, topFrame);

            html.instanceName = instance;
            html.addChild (childNode, values);

            addDisplayObject (html);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20190, "Could not load HTMLObject: " + instance);
            e.printStackTrace();
          }

        } else if ("HTML".equals (((Element) childNode).getNodeName ())) {




          String instance = ((Element) childNode).getAttribute ("name");

          try {
            HTMLObject2 html = new HTMLObject2 (this, topFrame);

            html.instanceName = instance;
            html.addChild (childNode, values);

            addDisplayObject (html);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20190, "Could not load HTMLObject: " + instance);
            e.printStackTrace();
          }

        } else if ("RTF".equals (((Element) childNode).getNodeName ())) {




          String instance = ((Element) childNode).getAttribute ("name");

          try {
            RTFObject rtf = new RTFObject (this, topFrame);

            rtf.instanceName = instance;
            rtf.addChild (childNode, values);

            addDisplayObject (rtf);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20190, "Could not load RTFObject: " + instance);
            e.printStackTrace();
          }

        } else if ("PDF".equals (((Element) childNode).getNodeName ())) {




          String instance = ((Element) childNode).getAttribute ("name");

          try {
            PDFObject pdf = new PDFObject (this, topFrame);

            pdf.instanceName = instance;
            pdf.addChild (childNode, values);

            addDisplayObject (pdf);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20190, "Could not load RTFObject: " + instance);
            e.printStackTrace();
          }



        } else if ("URLHTML".equals (((Element) childNode).getNodeName ())) {




          String instance = ((Element) childNode).getAttribute ("name");

          try {
            URLHTMLObject urlhtml = new URLHTMLObject (this, topFrame);

            urlhtml.instanceName = instance;
            urlhtml.addChild (childNode, values);

            addDisplayObject (urlhtml);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20200, "Could not load URLHTMLObject: " + instance);
            e.printStackTrace();
          }

        } else if ("IMAGE".equals (((Element) childNode).getNodeName ())) {




          String instance = ((Element) childNode).getAttribute ("name");

          try {
            ImageObject image = new ImageObject (this, topFrame);

            image.instanceName = instance;
            image.addChild (childNode, values);

            addDisplayObject (image);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20210, "Could not load ImageObject: " + instance);
            e.printStackTrace();
          }



        } else if ("WEBCAM".equals (((Element) childNode).getNodeName ())) {




          String instance = ((Element) childNode).getAttribute ("name");

          try {
            WebcamObject webcam = new WebcamObject (this, topFrame);

            webcam.instanceName = instance;
            webcam.addChild (childNode, values);

            addDisplayObject (webcam);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20220, "Could not load WebcamObject: " + instance);
            e.printStackTrace();
          }


        } else if ("EXTERNALOBJECT".equals (((Element) childNode).getNodeName ())) {



          String instance = ((Element) childNode).getAttribute ("name");
          // url may hold several entries separated by ";", which getExternalObject splits and
          // resolves.
          String classUrl = ((Element) childNode).getAttribute ("url");
          String className = ((Element) childNode).getAttribute ("class");

          try {


            // When loading fails, getExternalObject returns null, so the instanceName assignment
            // throws and the catch logs code -20240.
            DisplayObject externalObject = getExternalObject (this, topFrame, className, classUrl);
            externalObject.instanceName = instance;

            // Unlike the other branches, the object is added to displayObjects before its addChild
            // runs.
            addDisplayObject (externalObject);

            externalObject.addChild (childNode, values);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20240, "Could not load ExternalObject: " + instance);
            e.printStackTrace();
          }


        } else if ("TREETABLE".equals (((Element) childNode).getNodeName ())  || "LOOKUP_TREETABLE".equals (((Element) childNode).getNodeName ())) {




          String instance = ((Element) childNode).getAttribute ("name");

          try {
            TreeTableObject treeTable = new TreeTableObject (this, topFrame);

            treeTable.instanceName = instance;
            treeTable.addChild (childNode, values);

            addDisplayObject (treeTable);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20250, "Could not load TreeTableObject: " + instance);
            e.printStackTrace();
          }




        } else if ("REPORT".equals (((Element) childNode).getNodeName ())) {




          String instance = ((Element) childNode).getAttribute ("name");

          try {
            ReportObject report = new ReportObject (this, topFrame);

            report.instanceName = instance;
            report.addChild (childNode, values);

            addDisplayObject (report);

          } catch (Exception e) {
            topFrame.getXmlPlugin().error("MaskObject", "processControls", -20260, "Could not load ReportObject: " + instance);
            e.printStackTrace();
          }



        }
      }
    }
  }



  /**
   * getElementsByTagName finds ACTION elements at any depth under the node. Each ACTION collects
   * its FUNCTION, MASK, OBJECT, CAPTION, FORCED_INPUT and PARAMS children into one ActionObject.
   * An ACTION without a MASK child keeps maskInstance null, and throwAction then sends no MASK
   * element for it.
   */
  protected void processActions (Node controlsNode) {

    String actionName;          //no initialization  - must be set

    if (controlsNode.getNodeType() != Node.ELEMENT_NODE)
    {
       return;
    }


    NodeList nodes = ((Element) controlsNode).getElementsByTagName ("ACTION");

    for (int i = 0; i < nodes.getLength(); i++) {
      Node childNode = nodes.item (i);


      actionName = ((Element) childNode).getAttribute ("name");


      String function = null;
      String object = null;
      String a_maskName = null;
      String maskInstance = null;
      String message = null;
      Vector params = new Vector();
      String a_caption = null;
      boolean silent = false;

      NodeList actionNodes = childNode.getChildNodes();


      for (int j = 0; j < actionNodes.getLength(); j++) {
        Node actionChildNode = actionNodes.item (j);

        if (actionChildNode.getNodeType() == Node.ELEMENT_NODE) {


          if ("FUNCTION".equals (((Element) actionChildNode).getNodeName ())) {

            function = ((Element) actionChildNode).getAttribute ("name");


          } else if ("MASK".equals (((Element) actionChildNode).getNodeName ())) {

            a_maskName = ((Element) actionChildNode).getAttribute ("name");
            maskInstance = ((Element) actionChildNode).getAttribute ("instance");


            // A MASK naming this form by name or by instance is rewritten to this object's
            // instanceName. Example: maskName customer with MASK name="customer" instance="c1"
            // sends instance equal to this instanceName. A mismatch is logged, and the attribute
            // values are kept as given.
            if (!maskName.equals (maskInstance) && !maskName.equals (a_maskName)) {
              topFrame.getXmlPlugin().log("MaskObject", "processActions", -20500, "maksName " + a_maskName + " unknown for action " + actionName + ".");
            } else {
              maskInstance = instanceName;
            }


          } else if ("OBJECT".equals (((Element) actionChildNode).getNodeName ())) {

            object = ((Element) actionChildNode).getAttribute ("instance");


          } else if ("CAPTION".equals (((Element) actionChildNode).getNodeName ())) {

            a_caption = parseForTurkish (((Element) actionChildNode).getAttribute ("caption"));


          } else if ("FORCED_INPUT".equals (((Element) actionChildNode).getNodeName ())) {

            message = ((Element) actionChildNode).getAttribute ("message");


          } else if ("PARAMS".equals (((Element) actionChildNode).getNodeName ())) {

            // PARAM elements are collected in document order; throwAction sends them in that same
            // order.
            NodeList paramNodes = ((Element) actionChildNode).getElementsByTagName ("PARAM");

            for (int k = 0; k < paramNodes.getLength(); k++) {
              Node paramNode = paramNodes.item (k);

              String paramName = ((Element) paramNode).getAttribute ("name");

              // The marker [silent] is not sent as a parameter; it only switches the action to
              // sendSilentRequest.
              if ("[silent]".equals (paramName)) {
                silent = true;
              } else {
                params.add (paramName);
              }
            }

          }
        }
      }


      // A later ACTION with the same name replaces an earlier one, including the built-in dialog
      // actions.
      actions.put (actionName, new ActionObject (actionName, a_maskName, maskInstance, message, object, function, params, a_caption, silent));
    }
  }



  /**
   * For each TOOLBARITEM, reads text, container, position, tooltip, key and image from PROPERTIES
   * and the action from ONCLICK. It then builds a JButton and wraps it in a ToolbaritemObject
   * whose keyEvent fires the action. key, container and position stay -1 when their elements are
   * missing.
   */
  protected void processToolbaritems (Node controlsNode) {

    if (controlsNode.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }


    NodeList nodes = ((Element) controlsNode).getElementsByTagName ("TOOLBARITEM");


    for (int i = 0; i < nodes.getLength(); i++) {
      Node childNode = nodes.item (i);

      String toolbarItemName = ((Element) childNode).getAttribute ("name");

      String text = null;
      String tooltip = null;
      int key = -1;
      ImageIcon image = null;
      String action = null;
      int container = -1;
      int position = -1;

      NodeList toolbarChildNodes = childNode.getChildNodes();


      for (int j = 0; j < toolbarChildNodes.getLength(); j++) {
        Node toolbarChildNode = toolbarChildNodes.item (j);

        if (toolbarChildNode.getNodeType() == Node.ELEMENT_NODE) {


          if ("PROPERTIES".equals (((Element) toolbarChildNode).getNodeName ())) {

            NodeList propList = toolbarChildNode.getChildNodes();

            for (int k = 0; k < propList.getLength(); k++) {
              Node propNode = propList.item (k);

              if (propNode.getNodeType() == Node.ELEMENT_NODE) {

                if ("TEXT".equals (((Element) propNode).getNodeName ())) {

                  text = parseForTurkish (((Element) propNode).getAttribute ("text"));


                } else if ("CONTAINER".equals (((Element) propNode).getNodeName ())) {

                  container = getInt (((Element) propNode).getAttribute ("nr"));


                } else if ("POSITION".equals (((Element) propNode).getNodeName ())) {

                  position = getInt (((Element) propNode).getAttribute ("nr"));




                } else if ("TOOLTIP".equals (((Element) propNode).getNodeName ())) {

                  tooltip = parseForTurkish (((Element) propNode).getAttribute ("text"));




                } else if ("KEY".equals (((Element) propNode).getNodeName ())) {

                  String _key = ((Element) propNode).getAttribute ("name");

                  // resolve the key code from the KeyEvent constant of the same name
                  try {
                    Class c = Class.forName ("java.awt.event.KeyEvent");
                    // The KEY name must be the exact field name, for example VK_F5; an unknown
                    // name prints the stack trace and leaves key at -1.
                    Field f = c.getDeclaredField (_key);


                    key = f.getInt (null);

                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }


                } else if ("IMAGE".equals (((Element) propNode).getNodeName ())) {

                  String location = ((Element) propNode).getAttribute ("location");
                  String data = ((Element) propNode).getAttribute ("url");

                  URL url = null;

                  try {
                    // Only the location value uri loads an icon; any other value leaves the button
                    // without an image.
                    if ("uri".equals (location)) {
                      url = new URL(prepareURL(data));
                      if (url != null) {
                        image = new ImageIcon (url, url.toString());
                      }
                    }
                  } catch (Exception ex) {
                    topFrame.getXmlPlugin().log("MaskObject", "processToolbarItems", -20302, "Could not load Image with location: " + location + "and data: " + data);
                  }


                }
              }
            }


          } else if ("EVENTS".equals (((Element) toolbarChildNode).getNodeName ())) {

            NodeList eventList = toolbarChildNode.getChildNodes();

            for (int k = 0; k < eventList.getLength(); k++) {
              Node eventNode = eventList.item (k);

              if (eventNode.getNodeType() == Node.ELEMENT_NODE) {

                if ("ONCLICK".equals (((Element) eventNode).getNodeName ())) {

                  action = ((Element) eventNode).getAttribute ("action");



                }
              }

            }

          }
        }
      }













      JButton toolbarBtn = getJButton();
      toolbarBtn.setText (text);

      // Text becomes the tooltip only when TOOLTIP was given explicitly as an empty string, text
      // is non-empty and the system property enableButtonTooltip, which defaults to true, is true.
      // With no TOOLTIP element, tooltip stays null and the button gets no tooltip.
      if ("".equals (tooltip) &&
              !"".equals (text) &&
              getBool(System.getProperty("enableButtonTooltip", "true"))) {

        tooltip = text;
      }


      toolbarBtn.setToolTipText (tooltip);
      toolbarBtn.setMargin (new Insets(1, 0, 0, 0));

      // One shared adapter serves all toolbar buttons; remove detaches it from each button.
      toolbarBtn.addMouseListener (toolbarMouseAdapter);


      if (image != null) {
        toolbarBtn.setIcon (image);
      }



      // The anonymous subclass lets a registered shortcut key fire the button's action.
      ToolbaritemObject toolbarItem = new ToolbaritemObject(toolbarItemName, action, container, position, toolbarBtn, key) {
        @Override
        public boolean keyEvent() {

          // Records the button centre in screen coordinates as the last mouse position before
          // firing, so anything placed at the last mouse point appears at the button as if it had
          // been clicked.
          Point p = new Point( jComponent.getWidth() / 2, jComponent.getHeight() / 2);
          SwingUtilities.convertPointToScreen(p, jComponent);
          MaskObject.this.topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);

          // Fires only when the button is enabled and on screen; the false result tells the caller
          // that the key was not handled.
          if (jComponent.isEnabled() && jComponent.isShowing()) {
           MaskObject.this.throwAction(this.action);
           return true;
          }
         return false;
        }
      };
      toolbarVector.add (toolbarItem);




      topFrame.registerToolbarComponent (toolbarItem);


    }

    // The shortcut keys of all items are registered in one call after the loop; remove undoes this
    // with unregisterKeys.
    topFrame.registerKeys(toolbarVector);

  }


  /**
   * On mouse release over an enabled button, stores the release point in screen coordinates as the
   * last mouse position. It then searches toolbarVector by identity for the button and throws its
   * action; a button not in the list does nothing.
   */
  MouseAdapter toolbarMouseAdapter = new MouseAdapter() {

    @Override
    public void mouseReleased(MouseEvent e) {

      if (e.getComponent().isEnabled()) {

        Point p = new Point(e.getPoint());
        SwingUtilities.convertPointToScreen(p, e.getComponent());
        topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);

        for (int i = 0; i < toolbarVector.size(); i++) {
          ToolbaritemObject to = (ToolbaritemObject) toolbarVector.elementAt (i);

              //button must be found
              if (to.jComponent == e.getComponent()) {
                throwAction(to.action);
                return;
              }
        }
      }

    }

   };


  /**
   * Builds a MenuitemObject for each MENUITEM found at any depth and registers it with topFrame.
   * menuitems is reset before the node-type check, so even a non-element node leaves an empty
   * list.
   */
  protected void processMenuitems (Node controlsNode) {

    menuitems = new Vector();

    if (controlsNode.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }


    NodeList nodes = ((Element) controlsNode).getElementsByTagName ("MENUITEM");

    for (int i = 0; i < nodes.getLength(); i++) {
      Node childNode = nodes.item (i);

      String general_text = null;
      String text = null;
      String path = null;
      String tooltip = null;
      String action = null;

      NodeList menuChildNodes = childNode.getChildNodes();


      for (int j = 0; j < menuChildNodes.getLength(); j++) {
        Node menuChildNode = menuChildNodes.item (j);

        if (menuChildNode.getNodeType() == Node.ELEMENT_NODE) {


          if ("PROPERTIES".equals (((Element) menuChildNode).getNodeName ())) {

            NodeList propList = menuChildNode.getChildNodes();

            for (int k = 0; k < propList.getLength(); k++) {
              Node propNode = propList.item (k);

              if (propNode.getNodeType() == Node.ELEMENT_NODE) {

                if ("GENERAL_TEXT".equals (((Element) propNode).getNodeName ())) {

                  general_text = parseForTurkish (((Element) propNode).getAttribute ("text"));

                } else if ("TEXT".equals (((Element) propNode).getNodeName ())) {

                  text = parseForTurkish (((Element) propNode).getAttribute ("text"));


                } else if ("POSITION".equals (((Element) propNode).getNodeName ())) {

                  path = ((Element) propNode).getAttribute ("path");


                } else if ("TOOLTIP".equals (((Element) propNode).getNodeName ())) {

                  // The tooltip is taken from the TOOLTIP element only while the
                  // enableButtonTooltip property is true.
                  if (!"".equals (tooltip) && getBool(System.getProperty("enableButtonTooltip", "true"))) {
                    tooltip = ((Element) propNode).getAttribute ("text");
                  }
                }
              }

            }




          } else if ("EVENTS".equals (((Element) menuChildNode).getNodeName ())) {

            NodeList eventList = menuChildNode.getChildNodes();

            for (int k = 0; k < eventList.getLength(); k++) {
              Node eventNode = eventList.item (k);

              if (eventNode.getNodeType() == Node.ELEMENT_NODE) {

                if ("ONCLICK".equals (((Element) eventNode).getNodeName ())) {

                  action = ((Element) eventNode).getAttribute ("action");



                }
              }

            }

          }
        }
      }


      // This mask is passed as the menu item's owner, alongside path, tooltip and the ONCLICK
      // action name.
      MenuitemObject menuitem = new MenuitemObject (general_text, text, path, tooltip, action, this);

      menuitems.add (menuitem);

      topFrame.registerMenuitem (menuitem);

    }

  }




  /**
   * Reads the direct children of PROPERTIES. SIZE sets the width and height that addChild uses for
   * the panel bounds; the other tags fill color, backgroundImage and backgroundPanel, font and
   * font_color.
   */
  protected void processProperties (Node xmlElement) {

    if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }

    NodeList nodes = xmlElement.getChildNodes();

    for (int i = 0; i < nodes.getLength(); i++) {
      Node childNode = nodes.item (i);

      if (childNode.getNodeType() == Node.ELEMENT_NODE) {

        if ("SIZE".equals (((Element) childNode).getNodeName ())) {
          width = getInt (((Element) childNode).getAttribute ("width"));
          height = getInt (((Element) childNode).getAttribute ("height"));


        } else if ("BACKGROUND".equals (((Element) childNode).getNodeName ())) {

          StyleSheet stylesheet = new StyleSheet ();
          // The colour attribute is given without a leading #, so one is prefixed before
          // StyleSheet.stringToColor parses it, for example FF0000 becomes #FF0000 and gives red.
          color = stylesheet.stringToColor ("#" + ((Element) childNode).getAttribute ("color"));


        } else if ("BACKGROUND_IMAGE".equals (((Element) childNode).getNodeName ())) {



          String location = ((Element) childNode).getAttribute ("location");
          String data = ((Element) childNode).getAttribute ("url");

          URL url = null;

          try {
            // Only the location uri loads an image; when loading fails, the failure is logged and
            // backgroundPanel is created only if backgroundImage is set.
            if (location.equals ("uri")) {
              url = new URL(prepareURL(data));

              if (url != null) {
                backgroundImage = new ImageIcon (url).getImage();
              }
            }
          } catch (Exception ex) {
            topFrame.getXmlPlugin().log("MaskObject", "processProperties", -20301, "Could not load Image with location: " + location + "and data: " + data);
          }

          if (backgroundImage != null) {
            backgroundPanel = new JBackgroundPanel (backgroundImage);
          }


        } else if ("FONT".equals (((Element) childNode).getNodeName ())) {

          String font_type = ((Element) childNode).getAttribute ("type");

          String style = ((Element) childNode).getAttribute ("style");

          int font_size = getInt (((Element) childNode).getAttribute ("size"));

          // An unknown or missing style leaves 0, which is Font.PLAIN, the same as normal.
          int font_style = 0;


          if ("bold".equals (style)) {
            font_style = Font.BOLD;
          } else if ("italic".equals (style)) {
            font_style = Font.ITALIC;
          } else if ("normal".equals (style)) {
            font_style = Font.PLAIN;
          }


          font = new Font (font_type, font_style, font_size);

          StyleSheet stylesheet = new StyleSheet ();
          font_color = stylesheet.stringToColor ("#" + ((Element)childNode).getAttribute ("color"));
        }
      }
    }
  }






   /**
    * Sends a direct call to a named object and function, with one serialized_params parameter,
    * always as a silent request. Example: blockUserInput("grid1", true) sends OBJECT grid1,
    * FUNCTION blockUserInput and serialized_params true inside this form's MASK element.
    */
   public void throwAction (String object, String function, String serialized_params) {

    String xmlString = "";
    int requestNr = ValsaZaXMLRedirector.getRequestNr();

    xmlString += "<APPLICATION sessionid=\"" + topFrame.getSessionid() + "\" requestnr=\"" + requestNr + "\">";
    xmlString += "<MASK name=\"" + maskName + "\" instance=\"" + instanceName + "\">";
    xmlString += "<OBJECT instance=\"" + object + "\" />";
    xmlString += "<FUNCTION direct_call=\"true\" name=\"" + function + "\" />";
    xmlString += "<PARAMS>";
    xmlString += "<PARAM name=\"serialized_params\">" + convertToXMLString(serialized_params) + "</PARAM>";
    xmlString += "</PARAMS>";
    xmlString += "</MASK>";
    xmlString += "</APPLICATION>";


    topFrame.sendSilentRequest(xmlString, caption, requestNr);
  }



  /**
   * Forces the action to silent for this one call; the finally block restores the old flag even
   * when throwAction throws.
   */
  public void throwSilentAction (String actionName) {

    if (actions != null) {

      ActionObject action = (ActionObject) actions.get (actionName);
      boolean wasSilent = action.silent;
      action.silent = true;

      try {
        throwAction(action);
      } finally {
        action.silent = wasSilent;
      }

    }
  }

  /**
   * Same temporary silent switch as throwSilentAction, around throwActionDirect with a single
   * explicit parameter.
   */
  public void throwSilentActionDirect(String actionName, String name, String _value) {


      ActionObject action = (ActionObject) actions.get(actionName);
      boolean wasSilent = action.silent;
      action.silent = true;

      try {
        throwActionDirect(action, name, _value);
      } finally {
        action.silent = wasSilent;
      }

  }

  public void throwAction (String actionName) {

    if (actions != null) {
      throwAction ( (ActionObject) actions.get (actionName));
    }
  }


  public void throwActionDirect(String actionName, String name, String _value) {

      throwActionDirect( (ActionObject) actions.get(actionName), name, _value);
  }

  /**
   * Builds and sends the request for an action. While user input is blocked, actions without an
   * object are dropped. MASK, OBJECT and FUNCTION elements appear only when their fields are set.
   * Each parameter name is resolved to a control value through displayObjects. A name equal to
   * maskName resolves to this form's own serialized value.
   */
  public void throwAction (ActionObject action) {

    if (blockUserInput && action.object == null) {
      return;
    }


    String xmlString = "";
    int requestNr = ValsaZaXMLRedirector.getRequestNr();

    xmlString += "<APPLICATION sessionid=\"" + topFrame.getSessionid() + "\" requestnr=\"" + requestNr + "\">";


    if (action.maskInstance != null) {
      xmlString += "<MASK name=\"" + action.maskName + "\" instance=\"" + action.maskInstance + "\">";
    }


    if (action.object != null) {
      xmlString += "<OBJECT instance=\"" + action.object + "\" />";
    }

    if (action.function != null) {
      xmlString += "<FUNCTION name=\"" + action.function + "\" />";
    }

    xmlString += "<PARAMS>";

    for (int i = 0; i < action.params.size(); i++) {
      String name = (String) action.params.elementAt (i);
      String value = "";
      String message = action.message ;


      // a leading '!' marks a forced input parameter that must not be empty
      if (name.charAt (0) == '!') {
        try {
          if (name.substring (1).equals (instanceName)) {
            value = getValue();
          } else {
            value = ((DisplayObject) displayObjects.get (name.substring (1))).getValue();
          }

          if (message == null) {
             message = "";
          }

          int pos = message.indexOf("%caption%");

          if (pos != -1) {

            String m1 = message.substring(0, pos);
            // 9 is the length of %caption%, so m2 is the text after the placeholder; only the
            // first occurrence is replaced.
            String m2 = message.substring(pos + 9, message.length());

            message = m1 + "<B>" + ((DisplayObject) displayObjects.get (name.substring (1))).getCaption() + "</B>" + m2;
          }

          boolean z = ((DisplayObject) displayObjects.get (name.substring (1))) instanceof CheckBoxObject;


          if ("".equals(value) || ("0".equals(value) && ((DisplayObject) displayObjects.get (name.substring (1))) instanceof CheckBoxObject))  {
            topFrame.getXmlPlugin().getRootPane().showMessageBox("", "<HTML><BODY><FONT face='Arial' size=5>" + message + "</FONT></BODY></HTML>");
            return;
          }

        } catch (Exception e) {
          // A lookup failure is logged, and the parameter is still sent, with whatever value was
          // set before the failure, at least an empty string.
          topFrame.getXmlPlugin().log("MaskObject", "throwAction", 20000, "unknown Paramter: " + name);
        }

        xmlString += "<PARAM name=\"" + name.substring (1) + "\">" + convertToXMLString(value) + "</PARAM>";


      } else {

        try {

          // Here the self reference is maskName, whereas a forced parameter refers to the form by
          // instanceName.
          if (name.equals (maskName)) {
            value = getValue();
          } else {
            value = ((DisplayObject) displayObjects.get (name)).getValue();
          }

        } catch (Exception e) {
          // An unknown control name makes the lookup throw; the parameter is then sent with an
          // empty value.
          topFrame.getXmlPlugin().log("MaskObject", "throwAction", 20000, "unknown Paramter: " + name);
        }

        xmlString += "<PARAM name=\"" + name + "\">" + convertToXMLString(value) + "</PARAM>";
      }
    }

    xmlString += "</PARAMS>";


    if (action.maskInstance != null) {
      xmlString += "</MASK>";

    }

    xmlString += "</APPLICATION>";


    // Silent actions go through sendSilentRequest; every other action goes through sendRequest,
    // and both calls pass caption and the same requestNr that is written into the XML.
    if (action.silent) {
      topFrame.sendSilentRequest(xmlString, caption, requestNr);
    } else {
      topFrame.sendRequest(xmlString, caption, requestNr);
    }
  }



  /**
   * Sends one explicit name and value instead of the action's params and skips the blockUserInput
   * check; the MASK, OBJECT and FUNCTION handling matches throwAction.
   */
  public void throwActionDirect (ActionObject action, String name, String _value) {

    String xmlString = "";
    int requestNr = ValsaZaXMLRedirector.getRequestNr();

    xmlString += "<APPLICATION sessionid=\"" + topFrame.getSessionid() + "\" requestnr=\"" + requestNr + "\">";

    if (action.maskInstance != null) {
      xmlString += "<MASK name=\"" + action.maskName + "\" instance=\"" + action.maskInstance + "\">";
    }

    if (action.object != null) {
      xmlString += "<OBJECT instance=\"" + action.object + "\" />";
    }

    if (action.function != null) {
      xmlString += "<FUNCTION name=\"" + action.function + "\" />";
    }

    xmlString += "<PARAMS>";

    xmlString += "<PARAM name=\"" + name + "\">" + convertToXMLString(_value) + "</PARAM>";

    xmlString += "</PARAMS>";

    if (action.maskInstance != null) {
      xmlString += "</MASK>";
    }

    xmlString += "</APPLICATION>";

    if (action.silent) {
      topFrame.sendSilentRequest(xmlString, caption, requestNr);
    } else {
      topFrame.sendRequest(xmlString, caption, requestNr);
    }
  }



  /**
   * The help request carries no MASK or OBJECT element, only the showHelp function and the link,
   * and is sent as a normal request.
   */
  public void throwHelpAction (String helplink) {


    String xmlString = "";
    int requestNr = ValsaZaXMLRedirector.getRequestNr();

    xmlString += "<APPLICATION sessionid=\"" + topFrame.getSessionid() + "\" requestnr=\"" + requestNr + "\">";
    xmlString += "<FUNCTION name=\"showHelp\" />";

    xmlString += "<PARAMS>";
    xmlString += "<PARAM name=\"helplink\">" + convertToXMLString(helplink) + "</PARAM>";
    xmlString += "</PARAMS>";
    xmlString += "</APPLICATION>";


    topFrame.sendRequest(xmlString, caption, requestNr);
  }




  /**
   * Serializes the two-element array [value, dialogValues]; this is the value the showDialog and
   * updateDialog actions send, because their parameter is maskName.
   */
  @Override
  public String getValue() {
    return serializeObject (new Object[] {value, dialogValues});
  }


  /**
   * Removes only direct children of panel.
   */
  @Override
  public void removeChild (Component comp) {
    panel.remove (comp);
  }


  /**
   * Tears the form down in a fixed order. It unregisters the mask, pops the modal panels back to
   * the seed entry, unregisters menu items, keys, toolbar components and tabs, clears the actions,
   * detaches panel from the parent and returns it for reuse. The collections and panel are set to
   * null afterwards, so this object is not usable after remove.
   */
  @Override
  public void remove() {

    WOWGroupLogger.logDebug(LogLevel.Trace, ModuleEnum.BasicSystem, this.getClass(), "remove", "maskName=" + maskName + " instanceName=" + instanceName);

    unregisterMask(this);


    // Stops at one entry, because the first entry is the parent's container and is not a modal
    // panel.
    while (panels.size() > 1) {
      removeModalPanel();
    }


    for (int i = 0; i < menuitems.size(); i++) {
      topFrame.unregisterMenuitem ( (MenuitemObject) menuitems.elementAt (i));
    }


    menuitems.clear();
    menuitems = null;

    topFrame.unregisterKeys(toolbarVector);

    for (int i = 0; i < toolbarVector.size(); i++) {
      ToolbaritemObject to = (ToolbaritemObject) toolbarVector.elementAt (i);

      topFrame.unregisterToolbarComponent(to);
      to.jComponent.removeMouseListener(toolbarMouseAdapter);
      // removeNotify is called on each toolbar button after its listener is removed and it is
      // unregistered from topFrame.
      to.jComponent.removeNotify();
      to = null;
    }


    toolbarVector.clear();
    toolbarVector = null;

    topFrame.unregisterTabs(tabComponents);

    tabComponents.clear();
    tabComponents = null;


    actions.clear();
    actions = null;




    // The panel is detached from the parent before the children are removed and before it is
    // handed back to the panel pool.
    parent.removeChild (panel);
    removeChildren();


    if (backgroundPanel != null) {
      panel.remove (backgroundPanel);
    }

    returnJPanel(panel);

    backgroundPanel = null;
    panel = null;

  }


  /**
   * Applies the values addressed to this form first, then passes the same node to every child
   * control so each can pick out its own values.
   */
  @Override
  public void updateValue (Node values) {

    processValues (values);

    Enumeration elements = displayObjects.elements();

    while (elements.hasMoreElements()) {
      ((DisplayObject) elements.nextElement()).updateValue (values);
    }
  }



  /**
   * Sorts the queued TaborderObject entries by their natural ordering, keeps only their components
   * and registers that list with topFrame. With no queued entries nothing is registered, and
   * remove later unregisters whatever list the field holds.
   */
  protected void processTaborder() {

    if (tabComponents.size() == 0) {
      return;
    }

    Object[] objects = tabComponents.toArray();

    Arrays.sort(objects);

    Vector sortedTabs = new Vector();

    for (int i = 0; i < objects.length; i++) {
      sortedTabs.add (((TaborderObject) objects[i]).comp);
    }

    tabComponents = sortedTabs;

    topFrame.registerTabs(tabComponents);
  }



  /**
   * Looks up the VALUE node addressed to this form's instanceName and handles its TOOLBARITEM,
   * DIALOG, TRANSPARENT, ZOOM and GET_VALUES children. Without such a node, nothing changes.
   */
  private void processValues (Node values) {

    Node valueNode = getNode (values, "VALUE", "mask", instanceName);


    if (valueNode == null) {
      return;
    }

    if (valueNode.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }



    NodeList nodes = valueNode.getChildNodes();

    for (int i = 0; i < nodes.getLength(); i++) {
      Node childNode = nodes.item (i);

      if (childNode.getNodeType() == Node.ELEMENT_NODE) {


        if ("TOOLBARITEM".equals (((Element) childNode).getNodeName ())) {

          String name = ((Element) childNode).getAttribute ("name");
          String text = ((Element) childNode).getAttribute ("text");
          String status = ((Element) childNode).getAttribute ("status");
          String tooltip = ((Element) childNode).getAttribute ("tooltip");
          String location = ((Element) childNode).getAttribute ("location");
          String data = ((Element) childNode).getAttribute ("url");



          // Every toolbar item with a matching name is updated, not only the first one; items
          // whose button is null are skipped.
          for (int u = 0; u < toolbarVector.size(); u++) {
            ToolbaritemObject to = (ToolbaritemObject) toolbarVector.elementAt (u);

            if (to.name.equals (name) && to.jComponent != null) {




              // Empty text leaves the button text unchanged; new text also becomes the tooltip
              // only when neither the reply nor the button has one and enableButtonTooltip is
              // true.
              if (!"".equals (text) && to.jComponent instanceof JButton) {


                ((JButton) to.jComponent).setText (text);
                if ("".equals (tooltip) && "".equals(((JButton) to.jComponent).getToolTipText()) && getBool(System.getProperty("enableButtonTooltip", "true"))) {
                   ((JButton) to.jComponent).setToolTipText (text);
                }
              }

              if ( !"".equals (tooltip) && to.jComponent instanceof JButton && !"".equals (tooltip) &&
                       getBool(System.getProperty("enableButtonTooltip", "true"))) {

                 ((JButton) to.jComponent).setToolTipText (tooltip);

              }




              // Statuses other than hidden, enabled and disabled leave visibility and the enabled
              // state as they are.
              if ("hidden".equals (status)) {


                to.jComponent.setVisible (false);


              } else if ("enabled".equals (status)) {

                to.jComponent.setVisible (true);
                to.jComponent.setEnabled (true);


              } else if ("disabled".equals (status)) {

                to.jComponent.setVisible (true);
                to.jComponent.setEnabled (false);

              }




              // An icon is loaded only when both url and location are non-empty and location is
              // uri; location empty clears the icon only when the url attribute is empty, because
              // a non-empty url takes the first branch.
              if (!"".equals (data) && !"".equals (location)) {


                if (to.jComponent instanceof JButton) {


                  URL url = null;
                  try {
                    if ("uri".equals (location)) {
                      url = new URL(prepareURL(data));
                      if (url != null) {
                        ( (JButton) (to.jComponent)).setIcon (new ImageIcon (url, url.toString()));
                      }
                    }
                  } catch (Exception ex) {
                    topFrame.getXmlPlugin().log("MaskObject", "processToolbarItems", -20302, "Could not load Image with location: " + location + "and data: " + data);
                  }



                }

              } else if ("empty".equals (location)) {


                if (to.jComponent instanceof JButton) {


                  ( (JButton) (to.jComponent)).setIcon (null);

                }

              }


            }
          }


        } else if ("DIALOG".equals (((Element) childNode).getNodeName ())) {

          String function = ((Element) childNode).getAttribute ("function");
          String param = ((Element) childNode).getAttribute ("param");

          // Any DIALOG reply for hideDialog or updateDialog clears all pending flags and the
          // blocked flag, which releases every waiting hideDialog, showDialog and update call.
          if ("hideDialog".equals (function)) {

            showDialogRequestPending = false;
            showDialogBlocked = false;
            hideDialogRequestPending = false;
            updateDialogRequestPending = false;
          }
          if ("updateDialog".equals (function)) {

            showDialogRequestPending = false;
            showDialogBlocked = false;
            hideDialogRequestPending = false;
            updateDialogRequestPending = false;
          } else if ("showDialog".equals (function)) {

            // dialogResult is assigned before showDialogRequestPending is cleared, so the polling
            // caller returns the server's result and not the preset one.
            dialogResult = (InputResult) deSerializeObject (param);

            showDialogBlocked = false;
            showDialogRequestPending = false;
            updateDialogRequestPending = false;

          } else if ("requestDialogStatus".equals (function)) {


            // As with showDialog, the result is stored before the flag is cleared, so
            // requestDialogStatus returns the server's status.
            dialogResult = (InputResult) deSerializeObject (param);

            requestDialogStatusRequestPending = false;
          }

        } else if ("TRANSPARENT".equals (((Element) childNode).getNodeName ())) {

          // Stored only; addChild reads it, so a change does not repaint the current panel.
          transparent = ((Element) childNode).getAttribute ("status");


        } else if ("ZOOM".equals (((Element) childNode).getNodeName ())) {

         zoom (((Element) childNode).getAttribute ("status"));


        } else if ("GET_VALUES".equals (((Element) childNode).getNodeName ())) {

        String function = ((Element) childNode).getAttribute ("callback");
        // The components attribute is split on |, for example a|b gives the params a and b. The
        // resulting action sends their values to the callback function with this form's MASK and
        // no OBJECT, so it is dropped while user input is blocked.
        String[] components = getStringArray (((Element) childNode).getAttribute ("components"), "|");

        Vector params = new Vector();

        for (String c : components) {
              params.add (c);
        }

        throwAction(new ActionObject("", maskName, instanceName, "", null, function, params, ""));

       }
      }
    }
  }


  /**
   * The zoom request is passed to the parent unchanged.
   */
  @Override
  protected void zoom (String zoom) {
    parent.zoom (zoom);
  }



  /**
   * Loads and instantiates an external DisplayObject class. The url list is split on ;, each entry
   * starting with %root_dir% is rewritten, and the class comes from a class loader shared through
   * ValsaZaLoader. Any failure prints and logs, and the method returns null.
   */
  private DisplayObject getExternalObject (DisplayObject parent, MainContainerInterface topFrame, String className, String classURL) {


    try {

      String[] classUrlStrs = getStringArray (classURL, ";");

      for (int i = 0; i < classUrlStrs.length; i++) {
        String newString = classUrlStrs[i];

        if (classUrlStrs[i].startsWith ("%root_dir%")) {

          newString = "file:///" + System.getProperty ("valsaza.root_dir") + classUrlStrs[i].substring (10);
        }

        classUrlStrs[i] = prepareURL(newString);
      }


      URL[] url = new URL[classUrlStrs.length];


      try {

        for (int i = 0; i < classUrlStrs.length; i++) {

          url[i] = new URL(classUrlStrs[i]);
        }





        // An existing shared loader is reused when it already finds the class; otherwise a new
        // loader for these URLs is chained on top of it, so classes loaded earlier stay reachable
        // through the parent.
        if (ValsaZaLoader.externalObjectClassLoader != null) {

          try {
            ValsaZaLoader.externalObjectClassLoader.loadClass (className);
          } catch (Exception notFound) {
            ValsaZaLoader.externalObjectClassLoader = new MyClassLoader (url, ValsaZaLoader.externalObjectClassLoader);
          }

        } else {
          ValsaZaLoader.externalObjectClassLoader = new MyClassLoader (url, this.getClass().getClassLoader());
        }





      } catch (Exception e) {
        // keep the current class loader if the URLs cannot be used
      }



      Class externalClass = null;

      if (ValsaZaLoader.externalObjectClassLoader != null) {
        externalClass = ValsaZaLoader.externalObjectClassLoader.loadClass (className);
      } else {
        externalClass = Class.forName (className);
      }

      // The class needs a public no-argument constructor; parent and topFrame are assigned
      // directly afterwards, since the two-argument constructor is not used.
      DisplayObject dispObj = (DisplayObject)externalClass.newInstance();


      dispObj.parent = parent;
      dispObj.topFrame = topFrame;

      return dispObj;

    } catch (Exception ex) {
      ex.printStackTrace();

      topFrame.getXmlPlugin().log("MaskObject", "getExternalObject", 20054, "Could not get or initialize " + classURL + "/" + className);

      return null;
    }


  }




  /**
   * Sends the hideDialog action unless one is already pending and then polls every 100 ms. The
   * flag is cleared only by a DIALOG reply in processValues, so the caller blocks until that reply
   * arrives and must not be the thread that delivers replies.
   */
  @Override
  public void hideDialog() {

    if (!hideDialogRequestPending) {
       hideDialogRequestPending = true;
       throwAction("hideDialog");
    }
    while (hideDialogRequestPending) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {}
    }
  }





  /**
   * Presets dialogResult to InputResult(0, -1, null) before sending, so a reply arriving without a
   * usable param still leaves a defined value; a call made while a request is pending just waits
   * for the same reply.
   */
  @Override
  public InputResult requestDialogStatus() {

    if (!requestDialogStatusRequestPending) {
       requestDialogStatusRequestPending = true;

       dialogResult = new InputResult(0, -1, null);

       throwAction("requestDialogStatus");
    }
    while (requestDialogStatusRequestPending) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {}
    }
    return dialogResult;
  }



  /**
   * Sends a wizard dialog request and waits for the reply. When a request is pending, the caller
   * waits for it without sending. When a blocking dialog is marked and nothing is pending, the
   * call sends nothing and returns the current dialogResult at once.
   */
  @Override
  public synchronized InputResult showDialog(boolean block, boolean closeAfterUserAction, int wizard_id, Input object, Button btn1, Button btn2, Button btn3, Button btn4) {


    if (!showDialogRequestPending && !showDialogBlocked) {

       showDialogBlocked = block;
       showDialogRequestPending = true;
       dialogResult = new InputResult ( 0, 0, 0);

       // Layout read by the receiving side: tag, block, closeAfterUserAction, wizard id, input,
       // then the four buttons in order.
       dialogValues = new Object[] {"showDialog_Wizard", new Boolean(block), new Boolean(closeAfterUserAction), new Integer(wizard_id), object, btn1, btn2, btn3, btn4};



       throwAction("showDialog");
    }
    while (showDialogRequestPending) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {}
    }
    return dialogResult;
  }


  /**
   * Sends an iFrame dialog without waiting and always marks it as blocking, so further showDialog
   * calls send nothing until a DIALOG reply clears showDialogBlocked.
   */
  @Override
  public synchronized void showDialog(String iFrameControlReference) {


    if (!showDialogRequestPending && !showDialogBlocked) {

       showDialogBlocked = true;
       showDialogRequestPending = true;

       dialogValues = new Object[] {"showDialog_iFrame", iFrameControlReference};

       throwAction("showDialog");
    }
  }





  /**
   * Message dialog variant; the polling and blocking rules are the same as in the wizard variant,
   * and dialogValues carries title, image id and message after the two flags.
   */
  @Override
  public synchronized InputResult showDialog(boolean block, boolean closeAfterUserAction, String title, int image_id, String message, Input object, Button btn1, Button btn2, Button btn3, Button btn4) {


    if (!showDialogRequestPending && !showDialogBlocked) {

       showDialogBlocked = block;
       showDialogRequestPending = true;
       dialogResult = new InputResult ( 0, 0, 0);

       dialogValues = new Object[] {"showDialog", new Boolean(block), new Boolean(closeAfterUserAction), title, new Integer(image_id), message, object, btn1, btn2, btn3, btn4};

       throwAction("showDialog");
    }
    while (showDialogRequestPending) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {}
    }
    return dialogResult;
  }


  /**
   * HTML dialog variant with the same handshake; unlike the other waiting variants it is not
   * synchronized.
   */
  @Override
  public InputResult showDialog(boolean block, boolean closeAfterUserAction, String html, Input object, Button btn1, Button btn2, Button btn3, Button btn4) {


    if (!showDialogRequestPending && !showDialogBlocked) {

       showDialogBlocked = block;
       showDialogRequestPending = true;
       dialogResult = new InputResult ( 0, 0, 0);

       dialogValues = new Object[] {"showDialog_Html", new Boolean(block), new Boolean(closeAfterUserAction), html,  object, btn1, btn2, btn3, btn4};

       throwAction("showDialog");
    }
    while (showDialogRequestPending) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {}
    }
    return dialogResult;
  }


  /**
   * Matrix dialog variant; the matrix and the header-row flag travel in dialogValues after the
   * title.
   */
  @Override
  public InputResult showMatrixDialog(boolean block, boolean closeAfterUserAction, String title, String[][] matrix, boolean firstRowIsHeader,  Input object, Button btn1, Button btn2, Button btn3, Button btn4) {


    if (!showDialogRequestPending && !showDialogBlocked) {

       showDialogBlocked = block;
       showDialogRequestPending = true;
       dialogResult = new InputResult ( 0, 0, 0);

       dialogValues = new Object[] {"showDialog_Matrix", new Boolean(block), new Boolean(closeAfterUserAction), title, matrix, new Boolean(firstRowIsHeader),  object, btn1, btn2, btn3, btn4};

       throwAction("showDialog");
    }
    while (showDialogRequestPending) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {}
    }
    return dialogResult;
  }


  /**
   * All update calls share updateDialogRequestPending, so while any update is pending a second
   * call sends nothing and only waits for the first reply.
   */
  @Override
  public void updateDialogButtons(Button btn1, Button btn2, Button btn3, Button btn4) {

   if (!updateDialogRequestPending) {
       updateDialogRequestPending = true;
       dialogValues = new Object[] {"updateDialog_Buttons", btn1, btn2, btn3, btn4};

       throwAction("updateDialog");
   }
    while (updateDialogRequestPending) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {}
    }
  }


  @Override
  public void updateDialogTitle(String title) {

   if (!updateDialogRequestPending) {
       updateDialogRequestPending = true;
       dialogValues = new Object[] {"updateDialog_Title", title};

       throwAction("updateDialog");
   }
    while (updateDialogRequestPending) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {}
    }
  }



  @Override
  public void updateDialogMessage(String message) {

   if (!updateDialogRequestPending) {
       updateDialogRequestPending = true;
       dialogValues = new Object[] {"updateDialog_Message", message};

       throwAction("updateDialog");
   }
    while (updateDialogRequestPending) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {}
    }
  }



  /**
   * The progress value is boxed into dialogValues after the updateDialog_Progressbar tag.
   */
  @Override
  public void updateDialogProgressBar(int value) {

   if (!updateDialogRequestPending) {
       updateDialogRequestPending = true;
       dialogValues = new Object[] {"updateDialog_Progressbar", new Integer(value)};

       throwAction("updateDialog");
   }
    while (updateDialogRequestPending) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Same tag as the int variant, with an Input object in place of the number.
   */
  @Override
  public void updateDialogProgressBar(Input progressBar) {

   if (!updateDialogRequestPending) {
       updateDialogRequestPending = true;
       dialogValues = new Object[] {"updateDialog_Progressbar", progressBar};

       throwAction("updateDialog");
   }
    while (updateDialogRequestPending) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ex) {}
    }
  }



  /**
   * Covers the current top entry of panels, which is at first the parent's container, with the
   * given panel. The top is removed from its parent, and a BorderLayout wrapper holding the panel,
   * with a white background and a 2-pixel border in the TabbedPane.selectedForeground colour, is
   * added at the same bounds and pushed. A top entry with no parent leaves the stack unchanged.
   */
  public void addModalPanel(JPanel panel) {

    Component actual_panel = (Component)panels.lastElement();

    Container actual_parent = actual_panel.getParent();

    Rectangle r = null;

    if (actual_parent != null && actual_parent.getLayout() instanceof ResizableXYLayout) {
      r = ((ResizableXYLayout)actual_parent.getLayout()).getComponentBounds(actual_panel, false);

    } else {
      r = actual_panel.getBounds();
    }

    Dimension dim = new Dimension(r.width, r.height);

    if (actual_parent != null) {

      actual_parent.remove(actual_panel);

      JPanel container = new JPanel();
      container.setLayout(new BorderLayout());
      container.setOpaque(true);
      panel.setOpaque(true);
      panel.setBackground(Color.white);
      container.add ( panel, BorderLayout.CENTER );

      panel.setBorder(new javax.swing.border.LineBorder(UIManager.getColor("TabbedPane.selectedForeground"), 2));



      if (actual_parent.getLayout() instanceof ResizableXYLayout) {
          actual_parent.add(container, new ResizableXYConstraints(r.x, r.y, dim.width, dim.height));
      } else {
          actual_parent.add(container, BorderLayout.CENTER);
      }


      actual_parent.validate();
      actual_parent.repaint();

      panels.add(container);
    }

  }


  /**
   * Pops the top wrapper, removes it from its parent and puts the new top back at the same bounds.
   * It needs at least two entries, and the popped entry must still have a parent.
   */
  public void removeModalPanel() {

    Component actual_panel = (Component)panels.remove(panels.size() - 1);

    Container actual_parent = actual_panel.getParent();

    Rectangle r = null;

    if (actual_parent != null && actual_parent.getLayout() instanceof ResizableXYLayout) {
      r = ((ResizableXYLayout)actual_parent.getLayout()).getComponentBounds(actual_panel, false);

    } else {
      r = actual_panel.getBounds();
    }

    actual_parent.remove(actual_panel);


    if (actual_parent.getLayout() instanceof ResizableXYLayout) {
        actual_parent.add((Component)panels.lastElement(), new ResizableXYConstraints(r.x, r.y, r.width, r.height));
    } else {
        actual_parent.add((Component)panels.lastElement(), BorderLayout.CENTER);
    }


    actual_parent.validate();
    actual_parent.repaint();
  }




  /**
   * Set by setUserInput; while true, throwAction drops actions that have no object.
   */
  protected boolean blockUserInput = false;


  /**
   * Shows the wait cursor while input is blocked; unblocking sets the default cursor, not the
   * custom cursor chosen in addChild.
   */
  @Override
  public void setUserInput(boolean disabled) {

    blockUserInput = disabled;


   if (disabled) {
    panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   } else {
    panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
  }

  /**
   * The flag is sent as the text true or false through a silent direct call to the named instance.
   */
  @Override
  public void blockUserInput(String instance, boolean block) {
     throwAction(instance, "blockUserInput", block + "");
  }


  /**
   * Returns the form panel; it is null after remove.
   */
  @Override
  protected Container getContainer() {
     return panel;
  }
}
