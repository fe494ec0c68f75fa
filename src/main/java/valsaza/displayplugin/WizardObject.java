/*
 * Shows a wizard as HTML pages from a zip archive (or a plain URL) in a non-editable editor pane,
 * with up to four buttons under it made from the page's anchor tags. addChild reads the PROPERTIES
 * and EVENTS children into fields, builds the pane, buttons and listeners, loads the first page
 * and hands the panel to the parent. Links and buttons either load another page from the same
 * archive or, for targets written as #name#, store the name in description and fire the
 * ONHYPERLINKCLICK action on a MaskObject parent. processValues, through updateValue, later
 * changes visibility or loads a new page, and remove hands the pooled components back.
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
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A wizard has no child controls of its own, so drawChild and removeChild below do nothing;
 * getValue reports the last link target in description.
 */
public class WizardObject extends DisplayObject {


  JEditorPane html;
  JScrollPane scrollpane;
  JPanel panel;
  JButton[] button = new JButton[4];
  MouseAdapter mouseAdapter;
  HyperlinkListener hyperlinkListener;


  Color color =null, font_color=null;
  Font font =null;
  int min_height,min_width,max_height,max_width;
  String onShow=null, onPost = null, onHide=null, onHyperLinkClick=null;
  String tooltip = null;
  String shortcutkey=null;
  int taborder=0;
  String border=null, transparent = null, line = "0";
  String helplink=null;
  /**
   * wizard_package is an archive path that may hold %image_base% or %root_dir% placeholders, and
   * wizard_page is an entry name inside that archive.
   */
  String wizard_package=null, wizard_page=null, wizard_url=null;
  boolean show_buttons=false;
  /**
   * Holds the target of the last clicked link or button; for #name# targets it holds name with the
   * hash marks removed, and getValue returns it.
   */
  String description="";

  
  

  public WizardObject() {
    super(null,null);
  }

  /**
   * Order matters: the properties must be read before any loading, since loadPage needs
   * wizard_package, wizard_page and show_buttons, and the buttons must exist before loadPage
   * because it hides or fills them.
   */
  public void addChild(Node xmlElement, Node values) {
    NodeList nodes;
    Node childNode;
    int i;

    // Node type 1 is the DOM element node type; any other node is ignored.
    if (xmlElement.getNodeType() != 1) return;

    if (html==null) html = getJEditorPane();

    {
      nodes = xmlElement.getChildNodes();
      for (i=0; i<nodes.getLength(); i++) {
        childNode = nodes.item(i);
        if (childNode.getNodeType() == 1) {
	  if ("PROPERTIES".equals(((Element)childNode).getNodeName())) 
            processProperties(childNode);
	  else if ("EVENTS".equals(((Element)childNode).getNodeName())) 
            processEvents(childNode);
        }
      }
    }


    html.setContentType("text/html");
  
    panel = getJPanel();
    button[0] = getJButton();  
    button[1] = getJButton();  
    button[2] = getJButton();  
    button[3] = getJButton();  

    // A single listener serves all four buttons, and each button's target comes from its component
    // name, which initButtons sets to the anchor's href.
    MouseListener btnMouseListener = new MouseAdapter() {
	// The press is consumed, and the action runs on release.
	public void mousePressed(MouseEvent e) {
	  e.consume();
	}
	public void mouseReleased(MouseEvent e) {
	  description = e.getComponent().getName();
	  // A name is treated as an action only when it both starts and ends with '#'; otherwise it is
	  // loaded as a page from the current archive. Example: "#next#" stores "next" in description
	  // and fires onHyperLinkClick, while "page2.html" loads that entry.
	  if (!description.startsWith("#") || !description.endsWith("#")) {
	    loadPage(wizard_package,description);
	  } else {
	    // The action fires only for a MaskObject parent with an ONHYPERLINKCLICK event; otherwise
	    // such a click does nothing.
	    if ((parent instanceof MaskObject) && (onHyperLinkClick != null)) {
              description = description.substring(1,description.length()-1);
              ((MaskObject)parent).throwAction(onHyperLinkClick);
	    }
	  }
      	}
      };
    button[0].addMouseListener(btnMouseListener);
    button[1].addMouseListener(btnMouseListener);
    button[2].addMouseListener(btnMouseListener);
    button[3].addMouseListener(btnMouseListener);
    loadPage(wizard_package,wizard_page);



    mouseAdapter = new MouseAdapter() {
	public void mousePressed(MouseEvent e){
          // The click point is turned into screen coordinates and stored on the root pane before
          // any help action runs.
          Point p=new Point(e.getPoint());
          SwingUtilities.convertPointToScreen(p,html);
          topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);
          // Ctrl plus left click opens the HELP entry, and the parent is cast to MaskObject here
          // without a type check.
          if(SwingUtilities.isLeftMouseButton(e) && e.isControlDown() && helplink!=null) {
            ((MaskObject)parent).throwHelpAction(helplink);
          } 
	}
      };
    hyperlinkListener = new HyperlinkListener() {
	public void hyperlinkUpdate(HyperlinkEvent e) {
	  // The cursor flips between hand and default on every hyperlink event, so entering a link
	  // shows the hand and leaving it restores the arrow.
	  if (html.getCursor() == Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)) {
	    html.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	  } else {	
	    html.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	  }

	  // Only activation acts on the link; its description is handled by the same rule as the
	  // buttons.
	  if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	    description = e.getDescription();
	    html.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    if (!description.startsWith("#") || !description.endsWith("#")) {
	      loadPage(wizard_package,description);
	    } else {
	      if ((parent instanceof MaskObject) && (onHyperLinkClick != null)) {
                description = description.substring(1,description.length()-1);
                ((MaskObject)parent).throwAction(onHyperLinkClick);
	      }
	    }
          }
	}
      };
    html.addMouseListener(mouseAdapter);
    html.addHyperlinkListener(hyperlinkListener);

      html.setForeground(font_color);

    try {      
      html.setFont(font);      
     } catch (Exception ex) {
     	ex.printStackTrace();
     } 

    html.setBackground(color);

    if (tooltip != null)
      html.setToolTipText(tooltip);

	html.setEditable(false);
    if ("yes".equals(transparent)) html.setOpaque(false);
    // Border styles other than the four named ones leave the pane's current border as it is.
    if ("none".equals(border)) html.setBorder(new EmptyBorder(0,0,0,0));
    else if ("special_etched".equals(border)) html.setBorder(new SpecialEtchedBorder());
    else if ("half_etched".equals(border)) html.setBorder(new HalfEtchedBorder());
    else if ("icon".equals(border)) html.setBorder(new IconBorder());

    scrollpane = getJScrollPane();
    scrollpane.getViewport().add(html);
    // The bottom 32 pixels of the wizard are kept for the button row, so the scroll pane's
    // preferred and layout height is height-32.
    scrollpane.setSize(new Dimension(width,height)); 
    scrollpane.setPreferredSize(new Dimension(width,height-32)); 

    panel.setLayout(new ResizableXYLayout());
    panel.setOpaque(false);
    panel.add(scrollpane, new ResizableXYConstraints(0,0,width,height-32));
    // The buttons are laid out in reverse: button[3] is leftmost and button[0] rightmost. Example:
    // width 400 and height 300 give buttons at x 0, 100, 200 and 300, each 98 wide and 30 high at
    // y 270.
    panel.add(button[3], new ResizableXYConstraints(0,height-30,(width/4)-2, 30));
    panel.add(button[2], new ResizableXYConstraints((width/4)*1,height-30,(width/4)-2, 30));
    panel.add(button[1], new ResizableXYConstraints((width/4)*2,height-30,(width/4)-2, 30));
    panel.add(button[0], new ResizableXYConstraints((width/4)*3,height-30,(width/4)-2, 30));
    // The panel is placed 10 pixels taller than the configured height, and the editor pane is
    // passed as the tab component.
    parent.drawChild(panel, new ResizableXYConstraints(x,y,width,height+10),html, taborder);

  }

  public void processEvents(Node xmlElement) {
    NodeList nodes;
    Node childNode;
    int i;

    if (xmlElement.getNodeType() != 1) return;

    nodes = xmlElement.getChildNodes();
    for (i=0; i<nodes.getLength(); i++) {
      childNode = nodes.item(i);
      if (childNode.getNodeType() == 1) {
	// Each event element stores its action attribute; an event that is missing leaves its field
	// null, which turns off the matching action.
	if ("ONPOST".equals(((Element)childNode).getNodeName())) 
          onPost=((Element)childNode).getAttribute("action");
	else if ("ONHIDE".equals(((Element)childNode).getNodeName()))  
          onHide=((Element)childNode).getAttribute("action");
	else if ("ONSHOW".equals(((Element)childNode).getNodeName())) 
          onShow=((Element)childNode).getAttribute("action");
	else if ("ONHYPERLINKCLICK".equals(((Element)childNode).getNodeName())) 
          onHyperLinkClick=((Element)childNode).getAttribute("action");
      }
    }
  }


  public void processProperties(Node xmlElement) {
    NodeList nodes;
    Node childNode;
    int i;
    if (xmlElement.getNodeType() != 1) return;
    nodes = xmlElement.getChildNodes();

    for (i=0; i<nodes.getLength(); i++) {
      childNode = nodes.item(i);
      if (childNode.getNodeType() == 1) {
	if ("POSITION".equals(((Element)childNode).getNodeName())) 
	{
          x=getInt(((Element) childNode).getAttribute("left"));
          y=getInt(((Element)childNode).getAttribute("top"));
	} 
	else if ("SIZE".equals(((Element) childNode).getNodeName())) 
	{
          width=getInt(((Element) childNode).getAttribute("width"));
          height=getInt(((Element)childNode).getAttribute("height"));
	}
	else if ("CAPTION".equals(((Element) childNode).getNodeName()))  
	{
	    caption = ((Element)childNode).getAttribute("caption");
    	}      
	else if ("FONT".equals(((Element) childNode).getNodeName())) 
	{
  	  String font_type = ((Element)childNode).getAttribute("type");
	  String style = ((Element)childNode).getAttribute("style");
          int font_size = getInt(((Element)childNode).getAttribute("size"));
          // A style other than bold, italic or normal stays 0, which is Font.PLAIN.
          int font_style = 0;        
          if ("bold".equals(style)) {
            font_style = Font.BOLD;
          } else if ("italic".equals(style)) {
	    font_style = Font.ITALIC;
	  } else if ("normal".equals(style)) {
	    font_style = Font.PLAIN;
	  }
	  font = new Font(font_type,font_style,font_size);        
	  javax.swing.text.html.StyleSheet stylesheet = new javax.swing.text.html.StyleSheet();
	  // Colors are written as hex without '#', so one is prepended before StyleSheet parses them.
	  font_color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));	
	}
        else if ("BACKGROUND".equals(((Element) childNode).getNodeName())) 
        {
	  javax.swing.text.html.StyleSheet stylesheet = new javax.swing.text.html.StyleSheet();
          color = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
        }
        else if ("TOOLTIP".equals(((Element) childNode).getNodeName())) 
        {
	  tooltip = parseForTurkish(((Element)childNode).getAttribute("text"));
        }
         else if ("TAB".equals(((Element) childNode).getNodeName())) 
         {
          taborder = getInt(((Element) childNode).getAttribute("order"));
         }
  
  
        else if ("SHORTCUT".equals(((Element) childNode).getNodeName())) 
        {
      	  shortcutkey = ((Element) childNode).getAttribute("key");
        }
  
       else if ("BORDER".equals(((Element) childNode).getNodeName())) 
       {
        border = ((Element) childNode).getAttribute("style");
    	line = ((Element) childNode).getAttribute("linesize");
       }
       else if ("TRANSPARENT".equals(((Element) childNode).getNodeName())) 
       {
        transparent = ((Element) childNode).getAttribute("status");    
       }    
       else if ("HELP".equals(((Element) childNode).getNodeName())) 
       {
        helplink = ((Element) childNode).getAttribute("name");    
       }
       else if ("PACKAGE".equals(((Element) childNode).getNodeName())) 
       {
        wizard_package = ((Element) childNode).getAttribute("name");    
	wizard_page = ((Element)childNode).getAttribute("page");
       } 
       else if ("SHOW_BUTTONS".equals(((Element) childNode).getNodeName())) 
       {
        // This flag decides whether loadPage turns anchors into buttons; it is read before the
        // first page loads.
        show_buttons = getBool(((Element) childNode).getAttribute("status"));    
       } 
      }
    }    

  }


  public void processValues(Node values) { 

    Node valueNode = null;

    DisplayObject tempparent;
    // Search for parent mask or mask control
    tempparent = parent;
    // The walk goes up the parent chain to the nearest MaskObject or MaskControlObject, and it
    // returns quietly when the chain runs out.
    while ((!(tempparent instanceof MaskObject)) && (!(tempparent instanceof MaskControlObject))) {
      if (tempparent == null) return;
      tempparent = tempparent.parent;
    }

    // The matching VALUE element is the one whose mask_instance is that ancestor's instance name
    // and whose control is this object's instance name.
    valueNode = getNode(values,"VALUE","mask_instance",tempparent.instanceName, "control",instanceName);
 
    NodeList nodes;
    Node childNode;
    int i;


    if (valueNode!=null) {
      if (valueNode.getNodeType()!=1) return;

      nodes = valueNode.getChildNodes();
      for (i=0; i<nodes.getLength(); i++) {
        childNode = nodes.item(i);
        if (childNode.getNodeType() == 1) {
	  if ("VISIBLE_STATUS".equals(((Element)childNode).getNodeName())) {
            String status = ((Element)childNode).getAttribute("status");
            // "disabled" still shows the panel and only fires onHide; "hidden" hides the whole
            // panel, buttons included.
            if ("disabled".equals(status)) {
              panel.setVisible(true);
              html.setEditable(false);
              // This cast assumes the direct parent is a MaskObject whenever an action is set.
              if (onHide!=null) ((MaskObject)parent).throwAction(onHide);
            } else if ("enabled".equals(status)) {
              panel.setVisible(true);
              html.setVisible(true);
              html.setEditable(false);
              if (onShow!=null) ((MaskObject)parent).throwAction(onShow);
            } else if ("hidden".equals(status)) {
      	      panel.setVisible(false);
              if (onHide!=null) ((MaskObject)parent).throwAction(onHide);
            } 
          } else if ("PACKAGE".equals(((Element)childNode).getNodeName())) {
            wizard_package=((Element)childNode).getAttribute("name");
            wizard_page=((Element)childNode).getAttribute("page");
	    // A PACKAGE value switches the archive and page and reloads them; a URL value loads a page
	    // through the plain-URL overload, which never makes buttons.
	    loadPage(wizard_package,wizard_page);   
	  } else if ("URL".equals(((Element)childNode).getNodeName())) {
            wizard_url=((Element)childNode).getAttribute("url");
	    loadPage(wizard_url);   
	  }
        }
      }
    }
  }


  private void loadPage(String wizard, String page) {
    // A null or empty archive or page leaves the current page as it is.
    if ((wizard==null) || (page ==null)) return;
    if (("".equals(wizard)) || ("".equals(page))) return;    
    // The entry name is matched case-insensitively and replaced by the exact name in the archive.
    // If the archive can't be opened, the error is dropped and the given name is used as it is.
    try {
      java.util.zip.ZipFile in = new java.util.zip.ZipFile(parseText(wizard));
      java.util.Enumeration entries = in.entries();
      while (entries.hasMoreElements()) {
        java.util.zip.ZipEntry entry = (java.util.zip.ZipEntry)entries.nextElement();
        if (entry.getName().equalsIgnoreCase(page)) {
          page = entry.getName();
	  break;
        }
      }
      in.close();
    } catch (Exception ex) { }	

    try {      
      // The page is shown through a jar: URL built from the expanded archive path, for example
      // jar:file:/opt/app/w.zip!/start.html.
      html.setPage(new java.net.URL("jar:file:"+parseText(wizard)+"!/"+page));
      html.setEditable(false);

      // The same resource is read a second time as text, with lines joined by spaces, so that
      // initButtons can scan its anchors.
      URL url = new URL("jar:file:"+parseText(wizard)+"!/"+page);	
      BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
      String document= "";
      while (true) {
        String line = r.readLine();
        if (line==null) break;
        document+=line+" ";
      }
      // The buttons are reset for each page and come back only through initButtons.
      act_button = 0;
      button[0].setVisible(false);
      button[1].setVisible(false);
      button[2].setVisible(false);
      button[3].setVisible(false);
      // If the page fails to load, the error is printed and the buttons keep their earlier state.
      if (show_buttons) initButtons(document);

    } catch (Exception ex) { 
      System.out.println("Unable to load wizard 'jar:file:"+parseText(wizard)+"!/"+page+"'");
      ex.printStackTrace();
    }
  }

  private void loadPage(String url) {
    if (url==null) return;    
    if ("".equals(url)) return;
    try {      
      html.setPage(new java.net.URL(url));
      html.setEditable(false);
      // Pages loaded by URL always leave all four buttons hidden.
      act_button = 0;
      button[0].setVisible(false);
      button[1].setVisible(false);
      button[2].setVisible(false);
      button[3].setVisible(false);

    } catch (Exception ex) {
      System.out.println("Unable to load wizard '"+url+"'"); 
      ex.printStackTrace();
    }
  }
  /**
   * Counts how many buttons initButtons has filled for the current page; it goes from 0 to 4.
   */
  int act_button=0;

  private void initButtons(String document) {
      // The first "<a " and the first "</a>" mark one anchor; the search is case-insensitive
      // because it runs on a lowercased copy with the same indexes.
      int pos_open_a = document.toLowerCase().indexOf("<a ");
      int pos_close_a = document.toLowerCase().indexOf("</a>");	
      if ((pos_open_a != -1) && (pos_close_a !=-1)) {
        if (act_button == 4) return;
        // Call initButton for text after formerly found end-element of a
        initButtons(document.substring(pos_close_a+1));
        if (act_button == 4) return;
        // The tag runs from "<a " up to just before "</a>". Example: <a href="p2.html">Next</a>
        // gives href p2.html and text Next.
        String a_tag = document.substring(pos_open_a,pos_close_a);
        // Find the href-tag
        int pos_href = a_tag.toLowerCase().indexOf("href");
        // Find the opening quote
        int pos_href_open = Math.max(pos_href, 0);
        while (a_tag.charAt(pos_href_open) != '"' && a_tag.charAt(pos_href_open) != '\'') pos_href_open++;
        // Find the closing quote
        int pos_href_close = a_tag.indexOf(a_tag.charAt(pos_href_open),pos_href_open+1);
        // The href becomes the button's name, and the button listener reads it back as its target.
        String a_href = a_tag.substring(pos_href_open+1,pos_href_close);
        // The button text is everything after the first '>' of the tag, inner markup included.
        String a_text = a_tag.substring(a_tag.indexOf(">")+1);	    
        button[act_button].setVisible(true);
        button[act_button].setText(a_text);
        button[act_button].setName(a_href);
        act_button++;	
      }
  }

  public void drawChild(Component comp,Object constr,Component tabComponent,int tabNr) {}
  public String getValue() { return description; }
  public void removeChild(Component comp) {}
  /**
   * This undoes addChild: it detaches the panel from the parent, removes the listeners, returns
   * the pane, scroll pane, panel and four buttons to their pools and clears the references. Any
   * exception during this is ignored.
   */
  public void remove() {
    try {     
      parent.removeChild(panel);
      removeChildren();
      html.removeMouseListener(mouseAdapter);
      html.removeHyperlinkListener(hyperlinkListener);
      scrollpane.getViewport().remove(html);
      panel.remove(scrollpane);
      returnJEditorPane(html);
      returnJScrollPane(scrollpane);
      returnJPanel(panel);
      returnJButton(button[0]);
      returnJButton(button[1]);
      returnJButton(button[2]);
      returnJButton(button[3]);
      html = null;
      scrollpane = null;
      panel = null;
      button[0]=null;
      button[1]=null;
      button[2]=null;
      button[3]=null;
      mouseAdapter=null;
      hyperlinkListener=null;
    } catch (Exception e) {}
  }
  public void updateValue(Node values) { 
    processValues(values);
  }



  /** Replaces %image_base% and %root_dir% occurrences with the
   *  corresponding parameters of the root pane. */
  public String parseText(String inString)
  {
    // Each placeholder is replaced in its own pass, %image_base% first, so a %root_dir% inside the
    // image base value is also expanded.
    String outString = "",dir;

    // Lookup %image_base%
    for ( int i = 0, pos ; i < inString.length() ; i ++ )
    {
      pos = inString.indexOf("%image_base%", i);
      if ( pos != -1 )
      {
        outString += inString.substring(i, pos);
        // The replacement comes from the root pane parameter valsaza.image_base.
        dir = topFrame.getXmlPlugin().getRootPane().getParameter("valsaza.image_base");
	outString += dir;
        // With the loop's i++, this moves i to pos+12, just past the 12-character placeholder.
        i = pos + 11;
      }
      else
      {
        // When no placeholder is left, the rest is copied and i ends the loop. An empty input
        // gives an empty result.
        outString += inString.substring(i, inString.length());
        i = inString.length();
      }
    }

    inString = outString;
    outString = "";

    // Lookup %root_dir%
    for ( int i = 0, pos ; i < inString.length() ; i ++ )
    {
      pos = inString.indexOf("%root_dir%", i);
      if ( pos != -1 )
      {
        outString += inString.substring(i, pos);
        dir = topFrame.getXmlPlugin().getRootPane().getParameter("valsaza.root_dir");
	outString += dir;
        // With the i++, this gives pos+10, the length of "%root_dir%". Example: "%root_dir%/w.zip"
        // with root_dir "/opt/app" becomes "/opt/app/w.zip".
        i = pos + 9;
      }
      else
      {
        outString += inString.substring(i, inString.length());
        i = inString.length();
      }
    }

    return outString;
  }




}
