/*
 * Builds a read-only HTML view from an XML definition and refreshes it from later value messages.
 * addChild reads PROPERTIES and EVENTS into fields, creates the editor pane inside a scroll pane,
 * attaches mouse, hyperlink, key and focus listeners, and hands the scroll pane to the parent with
 * its position, size and tab order. updateValue, through processValues, applies a VALUE node: a
 * visibility status throws the onShow or onHide action, and TEXT content passes through parseText
 * and parseTextTag before it is shown. Hyperlink events store the link description that getValue
 * returns. addChild must run before processValues or remove, which use the components it creates;
 * remove detaches them and nulls every reference.
 */
package valsaza.displayplugin;

import AppServer.basic.PDBasicObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

/**
 * Displays HTML content in a scrollable, read-only editor pane
 */

public class HTMLObject2 extends DisplayObject
{

	/**
	 * Created by the first addChild call and nulled by remove, so a later addChild builds a fresh
	 * one.
	 */
	JEditorPane html;
	JScrollPane scrollpane;
	MouseAdapter mouseAdapter;

	HyperlinkListener hyperlinkListener;

	KeyAdapter keyAdapter;
	FocusAdapter focusAdapter;
	/**
	 * Both colours stay null unless a BACKGROUND or FONT property sets them; addChild applies them
	 * to the pane as they are, null included.
	 */
	Color color = null;   //HTML background color
	Color font_color = null; //HTML font colour
	Font font = null;             //HTML font
	String onShow = null;         //Action to execute on show
	String onPost = null;         //Action to execute on post
	String onHide = null;         //Action to execute on hide
	String onHyperLinkClick = null; //Action to execute on hyperlink click
	String tooltip = null;        //Tool tip
	String shortcutkey = null;    //Short cut key.
	int taborder = 0;             //tabbing order within a mask
	String border = null;         //Border style
	String transparent = null;    //Transparent off/on
	String line = "0";            //Line size for border
	String helplink = null;       //Help link, thrown on Ctrl + left click
	/**
	 * Overwritten by every hyperlink event, not only clicks, so getValue returns the link last
	 * entered, exited or activated.
	 */
	String description = "";      //Description with hyperlink

	//Enhanced default border
	Border borderObj = new javax.swing.border.LineBorder(Color.lightGray, 2);

	/**
	 * Constructor, create an HTML screen object
	 * @param parent the parent object (mask or grid)
	 * @param top the topFrame of this plugin
	 */
	public HTMLObject2(DisplayObject parent, MainContainerInterface top)
	{
		super(parent, top);
	}

	/**
	 * Create the JEditorPane from its definition and draw it in the parent
	 * @param xmlElement the definition node
	 * @param values the values node
	 */
	public void addChild(Node xmlElement, Node values)
	{
		// Text, comment and other non-element nodes carry no definition and are ignored; the same
		// guard opens processEvents and processProperties.
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}

		//Create the JEditorPane component
		if (html == null) {
			// Components are only fetched when absent, that is on the first call or after remove
			// has nulled them.
			html = getJEditorPane();
		}

		if (scrollpane == null) {
			scrollpane = getJScrollPane();
		}

		//Process the Container Definition
		NodeList nodes = xmlElement.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);

			if (childNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			// Property and event blocks are read before the pane is configured below, because
			// font, colours, border, size and actions all come from the fields they fill.
			if ("PROPERTIES".equals(((Element)childNode).getNodeName())) {
				processProperties(childNode);
			} else if ("EVENTS".equals(((Element)childNode).getNodeName())) {
				processEvents(childNode);
			}

		}

		// HTML content is needed so that anchors in the text produce the hyperlink events handled
		// below.
		html.setContentType("text/html");
		mouseAdapter = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				Point p = new java.awt.Point(e.getPoint());
				// The press point is converted from pane coordinates to screen coordinates before
				// the root pane stores it.
				SwingUtilities.convertPointToScreen(p,html);
				topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);
				// Ctrl plus left click raises the help action only when a HELP property gave a
				// name; parent is cast to MaskObject here.
				if(SwingUtilities.isLeftMouseButton(e) && e.isControlDown()) {
					if (helplink!=null)
					((MaskObject)parent).throwHelpAction(helplink);
				}
			}
		};

		hyperlinkListener = new HyperlinkListener() {

			public void hyperlinkUpdate(HyperlinkEvent e) {

				// Entering a link sets the hand and shows the link's TITLE as tooltip, any other
				// event resets both.
				if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
					(html).setCursor(Cursor.getPredefinedCursor(
							Cursor.HAND_CURSOR));
					// Reads the attribute set of the enclosing A tag so its TITLE can become the
					// tooltip; without a title the tooltip is cleared.
					AttributeSet as = (AttributeSet) e.getSourceElement().getAttributes().getAttribute(HTML.Tag.A);
					String title = (String) as.getAttribute(HTML.Attribute.TITLE);
					if (title != null) {
						(html).setToolTipText(title);
					} else {
						(html).setToolTipText("");
					}
				} else {
					(html).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					(html).setToolTipText("");
				}

				// Stored before the ACTIVATED check, so the value is already current when the
				// click action is thrown.
				description = e.getDescription();

				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

					(html).setCursor(Cursor.getPredefinedCursor(
							Cursor.HAND_CURSOR));

					// A click throws its action only when ONHYPERLINKCLICK or ONHYPERLINKCLICKED
					// defined one and the parent is a mask; the link is logged first.
					if (onHyperLinkClick != null && parent instanceof MaskObject) {
						WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, getClass(),
								"beforeNavigate", "link=" + description);
						((MaskObject)parent).throwAction(onHyperLinkClick);
					}
				}
			}
		};

		// Neither handler changes focus; focusGained only tests the enabled and visible state.
		focusAdapter = new FocusAdapter() {

			public void focusGained(FocusEvent e) {

				if ((html).isEnabled()) {

					if ((html).isVisible()) {

						//TO-DO set focus to component properly bring the focus
					}
				}
			}

			public void focusLost(FocusEvent e) {
			}
		};

		keyAdapter = new KeyAdapter() {

			// Down and Up move the vertical scroll bar by 50 pixels, e.g. value 120 becomes 170 or
			// 70, and the scroll bar keeps the value within its range. Left and Right move
			// keyboard focus to the previous or next component rather than the caret.
			public void keyPressed(KeyEvent e) {

				//For Scrolling: 50 pixels per arrow key press
				if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					(scrollpane).getVerticalScrollBar().setValue((scrollpane).
							getVerticalScrollBar().getValue() + 50);
				} else if (e.getKeyCode() == KeyEvent.VK_UP) {
					(scrollpane).getVerticalScrollBar().setValue((scrollpane).
							getVerticalScrollBar().getValue() - 50);
				}

				//For Key tab ordering
				if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					FocusManager.getCurrentManager().focusPreviousComponent(html);
				}

				else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					FocusManager.getCurrentManager().focusNextComponent(html);
				}

				// Every press and release is consumed, so the pane's own key bindings do not also
				// act on these or any other keys.
				e.consume();
			}

			public void keyReleased(KeyEvent e) {

				e.consume();
			}
		};

		/*
		 * Register the mouse, hyperlink, key and focus listeners on the JEditorPane
		 */

		(html).addMouseListener(mouseAdapter);
		(html).addHyperlinkListener(hyperlinkListener);
		(html).addKeyListener(keyAdapter);
		(html).addFocusListener(focusAdapter);

		//Set the font properties
		(html).setForeground(font_color); //here font_color specific  colour is taken which was already saved

		// Without a FONT property the pane keeps its default font.
		if (font != null) {
			(html).setFont(font);
		}

		//Set the background properties
		(html).setBackground(color);

		//make the JEditorPane read-only
		(html).setEditable(false);
		// Only the exact value "yes" makes the pane and scroll pane non-opaque; any other status
		// leaves them opaque.
		if ("yes".equals(transparent)) {
			(html).setOpaque(false);
			scrollpane.setOpaque(false);
		}

		// borderObj is the light grey line border unless a BORDER property replaced it.
		scrollpane.setBorder(borderObj);
		scrollpane.getViewport().add(html);
		// Width and height come from SIZE and x, y from POSITION; the parent lays out the scroll
		// pane, while html is passed as the component for tab order.
		scrollpane.setSize(new Dimension(width, height));
		scrollpane.setPreferredSize(new Dimension(width, height));
		//Add children in the parent mask object

		parent.drawChild(scrollpane, new ResizableXYConstraints(x, y,
				width, height), html, taborder);

	}
	/**
	 * Empty, as is removeChild: this object draws no children of its own.
	 */
	public void drawChild(Component comp, Object constr, Component tabComp, int taborder) {
	}

	public void removeChild(Component comp) {
	}

	/**process events(onshow,onpost,onhide,onhyperlinkclick)*/
	public void processEvents(Node def)
	{
		if (def.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}

		//Process the Events Definition
		NodeList nodes = def.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);

			if (childNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			// Each matching child overwrites its field, so if a tag repeats, the last one in
			// document order wins. A missing action attribute yields an empty string under the DOM
			// API rather than null, so the field becomes non-null once the tag is present.
			if ("ONPOST".equals(((Element)childNode).getNodeName())) {

				onPost = ((Element)childNode).getAttribute("action");
			} else if ("ONHIDE".equals(((Element)childNode).getNodeName())) {

				onHide = ((Element)childNode).getAttribute("action");
			} else if ("ONSHOW".equals(((Element)childNode).getNodeName())) {

				onShow = ((Element)childNode).getAttribute("action");
			} else if ("ONHYPERLINKCLICK".equals(((Element)childNode).getNodeName())) {

				onHyperLinkClick = ((Element)childNode).getAttribute("action");
			}
			//Alternative tag name for the hyperlink click event
			else if ("ONHYPERLINKCLICKED".equals(((Element)childNode).getNodeName())) {

				// Stores into the same field as ONHYPERLINKCLICK, so whichever of the two tags
				// comes later decides the click action.
				onHyperLinkClick = ((Element)childNode).getAttribute("action");
			}
		}

		return;
	}

	/**process tags with in the properties(font,backgroundcolor etc)*/
	public void processProperties(Node def)
	{
		if (def.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}

		//Process the Container Definition
		NodeList nodes = def.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);

			if (childNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			// POSITION and SIZE set the inherited x, y, width and height through getInt; addChild
			// uses them for the scroll pane's bounds.
			if ("POSITION".equals(((Element)childNode).getNodeName())) {
				x = getInt(((Element)childNode).getAttribute("left"));
				y = getInt(((Element)childNode).getAttribute("top"));
			} else if ("SIZE".equals(((Element)childNode).getNodeName())) {

				width = getInt(((Element)childNode).getAttribute("width"));
				height = getInt(((Element)childNode).getAttribute("height"));

			} else if ("CAPTION".equals(((Element)childNode).getNodeName())) {

				caption = parseForTurkish(((Element)childNode).getAttribute("caption"));
			} else if ("FONT".equals(((Element)childNode).getNodeName())) {

				String font_type = ((Element)childNode).getAttribute(
						"type");
				String style = ((Element)childNode).getAttribute(
						"style");
				int font_size = getInt(((Element)childNode).
						getAttribute("size"));

				// A style other than bold, italic or normal leaves 0, which equals Font.PLAIN.
				int font_style = 0;

				if ("bold".equals(style)) {
					font_style = Font.BOLD;
				} else if ("italic".equals(style)) {
					font_style = Font.ITALIC;
				} else if ("normal".equals(style)) {
					font_style = Font.PLAIN;
				}

				(font) = new Font(font_type, font_style, font_size);

				// The colour attribute holds hex digits without the hash, which is prefixed here;
				// e.g. color="FF0000" becomes "#FF0000", pure red. BACKGROUND is parsed the same
				// way.
				StyleSheet stylesheet = new StyleSheet();
				(font_color) = stylesheet.stringToColor(
						"#" + ((Element)childNode).getAttribute("color"));

			} else if ("BACKGROUND".equals(((Element)childNode).getNodeName())) {

				StyleSheet stylesheet = new StyleSheet();
				(color) = stylesheet.stringToColor(
						"#" + ((Element)childNode).getAttribute("color"));

			}
			//Set the tool tip text
			else if ("TOOLTIP".equals(((Element)childNode).getNodeName())) {

				tooltip = parseForTurkish(((Element)childNode).getAttribute("text"));
			}

			else if ("TAB".equals(((Element)childNode).getNodeName())) {

				taborder = getInt(((Element)childNode).getAttribute("order"));
			} else if ("SHORTCUT".equals(((Element)childNode).getNodeName())) {

				shortcutkey = ((Element)childNode).
						getAttribute("key");
			} else if ("BORDER".equals(((Element)childNode).getNodeName())) {

				border = ((Element)childNode).getAttribute("style");
				line = ((Element)childNode).getAttribute("linesize");

				// An unknown border style keeps the previous borderObj, the light grey default if
				// none was set before.
				if ("none".equals(border)) {
					(borderObj) = new EmptyBorder(0, 0, 0, 0);
				} else if ("special_etched".equals(border)) {
					(borderObj) = new SpecialEtchedBorder();
				} else if ("half_etched".equals(border)) {
					(borderObj) = new HalfEtchedBorder();
				} else if ("icon".equals(border)) {
					(borderObj) = new IconBorder();
				}
			}

			else if ("TRANSPARENT".equals(((Element)childNode).getNodeName())) {

				// Only "yes" has an effect, checked in addChild.
				transparent = ((Element)childNode).getAttribute("status");

			}

			else if ("HELP".equals(((Element)childNode).getNodeName())) {
				helplink = ((Element)childNode).getAttribute("name");
			}
		}

		return;
	}

	/**process whats in the VALUE node of the onPost result*/
	public void processValues(Node def)
	{
		//Find the enclosing mask
		DisplayObject mask = parent;
		// Walks up the parent chain to the nearest MaskObject or MaskControlObject, whose instance
		// name together with this control's instanceName selects the VALUE node addressed to this
		// control.
		while (!(mask instanceof MaskObject) && !(mask instanceof MaskControlObject)) {
			mask = mask.parent;
		}

		//Select Correct Node
		Node fieldValue = getNode(def, "VALUE",
				"mask_instance", mask.instanceName,
				"control", instanceName);

		// Without a matching VALUE node nothing changes.
		if (fieldValue == null) {
			return;
		}

		if (fieldValue.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}

		NodeList nodes = fieldValue.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);

			if (childNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			if ("VISIBLE_STATUS".equals(((Element)childNode).getNodeName())) {

				String status = ((Element)childNode).getAttribute(
						"status");

				// "disabled" keeps the scroll pane visible and read-only but throws onHide;
				// "enabled" shows both components and throws onShow; "hidden" hides both and
				// throws onHide. Any other status changes nothing. These actions cast parent to
				// MaskObject.
				if ("disabled".equals(status)) {
					scrollpane.setVisible(true);
					html.setEditable(false);
					if (onHide != null) {
						((MaskObject)parent).throwAction(onHide);
					}
				} else if ("enabled".equals(status)) {

					scrollpane.setVisible(true);
					html.setVisible(true);
					html.setEditable(false);
					if (onShow != null) {
						((MaskObject)parent).throwAction(onShow);
					}
				} else if ("hidden".equals(status)) {
					scrollpane.setVisible(false);
					html.setVisible(false);
					if (onHide != null) {
						((MaskObject)parent).throwAction(onHide);
					}
				}
			} else if ("TEXT".equals(((Element)childNode).getNodeName())) {

				// Switching to plain text and back to HTML installs a fresh editor kit and
				// document, so the old content and its styles are dropped before the new text is
				// set.
				html.setEditable(false);
				html.setContentType("text/plain");
				html.setText("");
				html.setContentType("text/html");
				StringBuffer buffer = new StringBuffer();

				//To get the text value within the annotation 'TEXT'
				NodeList list = ((Element)childNode).getChildNodes();
				// Concatenates the value of each child node, such as text and CDATA sections, to
				// rebuild the content of TEXT; parseText then resolves placeholders and image
				// sizes before parseTextTag strips the text wrappers.
				for (int k = 0; k < list.getLength(); k++) {
					buffer.append(list.item(k).getNodeValue());
				}

				(html).setText(parseTextTag(parseText(buffer.toString())));

				// Scrolls both bars back to the start and moves the caret to the top; any
				// exception here is ignored so the new text stays shown.
				try {
					scrollpane.getHorizontalScrollBar().setValue(1);
					scrollpane.getVerticalScrollBar().setValue(1);
					(html).setCaretPosition(0);
				} catch (Exception e) {
				}

				(html).updateUI();
			}

		}

	}

	/**
	 * Called when a framework wants to remove the entire screen (un-draw it)
	 */
	public void remove()
	{
		// The scroll pane leaves the parent first, then listeners are detached, the pane leaves
		// the viewport and both components are handed back before every reference is nulled.
		// Afterwards processValues finds no pane until addChild runs again.
		parent.removeChild(scrollpane);
		/*Remove all the children*/
		removeChildren();
		/*Remove all Listeners*/
		html.removeMouseListener(mouseAdapter);
		html.removeHyperlinkListener(hyperlinkListener);
		html.removeKeyListener(keyAdapter);
		html.removeFocusListener(focusAdapter);
		scrollpane.getViewport().remove(html);
		returnJEditorPane(html);
		returnJScrollPane(scrollpane);

		html = null;
		scrollpane = null;
		mouseAdapter = null;
		hyperlinkListener = null;
		keyAdapter = null;
		focusAdapter = null;
	}

	/**updates the value settings(text,visible) from the tags inside value tag */
	public void updateValue(Node def)
	{
		processValues(def);
	}


	public String getValue()
	{
		// Empty string until the first hyperlink event.
		return description;
	}

	/** replaces %image_base% and %root_dir% and completes missing image sizes */
	public String parseText(String inString) {
		String t1 = "";

		for (int i = 0; i < inString.length(); i++) {
			// Each "%image_base%" is replaced by the root pane's valsaza.image_base parameter,
			// e.g. "a%image_base%b" with parameter "img/" gives "aimg/b".
			int j = inString.indexOf("%image_base%",i);
			if (j != -1) {
				t1 += inString.substring(i,j);

				final String image_base =  topFrame.getXmlPlugin().getRootPane().getParameter("valsaza.image_base");
				t1 += image_base;
				// The token is 12 characters; setting i to j+11 lets the loop's i++ resume right
				// after it.
				i = j+11;
			} else {
				// No token remains: the rest is copied and i jumps to the end to stop the loop.
				t1 += inString.substring(i,inString.length());
				i=inString.length();
			}
		}

		inString = t1;
		t1 = "";

		for (int i = 0; i < inString.length(); i++) {
			int j = inString.indexOf("%root_dir%",i);
			if (j != -1) {
				t1 += inString.substring(i,j);

				final String root_dir =  topFrame.getXmlPlugin().getRootPane().getParameter("valsaza.root_dir");
				t1 += root_dir;
				// "%root_dir%" is 10 characters, so j+9 plus the loop increment skips exactly the
				// token.
				i = j+9;
			} else {
				t1 += inString.substring(i,inString.length());
				i=inString.length();
			}
		}

		// Add the missing width or height of images from their aspect ratio
		inString = t1;
		t1 = "";
		for (int i=0;i<inString.length();i++)
		{
			// The search runs on a lower-cased copy so "<IMG" and "<Img" match as well.
			int j = inString.toLowerCase(Locale.GERMAN).indexOf("<img",i);
			if (j != -1)
			{
				t1 += inString.substring(i,j);
				// t is the first '>' after the tag start; base stops before it so attributes can
				// be appended, and the loop later resumes at t so the '>' is copied with the
				// following text.
				int t = inString.indexOf('>',j);
				String base = inString.substring(j,t);
				t1 +=  base;
				HashMap atts = HTMLUtil.extractAttributes(base, new String[] {"src","width","height","nowrap","bgcolor", "colspan", "rowspan", "align", "valign"} );
				// Only a tag with exactly one of height and width gets the other; tags with both
				// or neither are copied unchanged.
				if (atts.containsKey("height") && !atts.containsKey("width")) {
					int height = PDBasicObject.getInt((String)atts.get("height"));
					String sourceimg = (String)atts.get("src");
					// A src starting with "archive" loses its first 11 characters and one starting
					// with "file" its first 8, and the remainder is loaded as an ImageIcon.
					if (sourceimg.startsWith("archive")) {
						sourceimg = sourceimg.substring(11);
					} else if (sourceimg.startsWith("file")) {
						sourceimg = sourceimg.substring(8);
					}
					ImageIcon image = new ImageIcon(sourceimg);
					int iheight = image.getIconHeight();
					int iwidth = image.getIconWidth();
					// If the icon reports -1 for either dimension, no attribute is added.
					if (iheight != -1 && iwidth != -1) {
						// Example: height="50" on an image 200 wide and 100 high gives 50*200/100
						// = 100, appended as width="100"; integer division truncates.
						int newwidth = height*iwidth/iheight;
						t1 += " width=\"" + newwidth + "\"";
					}
				} else if (!atts.containsKey("height") && atts.containsKey("width")) {
					int width = PDBasicObject.getInt((String)atts.get("width"));
					String sourceimg = (String)atts.get("src");
					if (sourceimg.startsWith("archive")) {
						sourceimg = sourceimg.substring(11);
					} else if (sourceimg.startsWith("file")) {
						sourceimg = sourceimg.substring(8);
					}
					ImageIcon image = new ImageIcon(sourceimg);
					int iheight = image.getIconHeight();
					int iwidth = image.getIconWidth();
					if (iheight != -1 && iwidth != -1) {
						// Mirror case: width="90" on an image 300 wide and 200 high gives
						// 90*200/300 = 60, so height="60" is added.
						int newheight = width*iheight/iwidth;
						t1 += " height=\"" + newheight + "\"";
					}
				}
				// continue at the closing '>' so it is kept
				i = t - 1;
			}
			else {
				t1 += inString.substring(i,inString.length());
				i=inString.length();
			}

		}


		return t1;
	}

	/*Removes the <text> tags*/
	public String parseTextTag(String inString) {
		// Four passes, each removing every exact occurrence of one marker: <text id="">, </text>,
		// <text> and the self-closing <text id=""/>, keeping what lay between them; e.g. <text
		// id="">Hi</text> becomes Hi. Matching is case-sensitive and only these forms are removed.
		StringBuffer t1 = new StringBuffer();
		for (int i = 0; i < inString.length(); i++) {
			int j = inString.indexOf("<text id=\"\">",i);
			if (j != -1) {
				t1.append( inString.substring(i,j));
				// The marker is 12 characters; j+11 plus the loop increment resumes right after
				// it, as j+6, j+5 and j+12 do for the 7, 6 and 13 character markers below.
				i = j+11;
			} else {
				t1.append(inString.substring(i,inString.length()));
				i=inString.length();
			}
		}

		String t2 = t1.toString();
		t1 = new StringBuffer();

		for (int i = 0; i < t2.length(); i++) {
			int j = t2.indexOf("</text>",i);
			if (j != -1) {
				t1.append( t2.substring(i,j));
				i = j+6;
			} else {
				t1.append(t2.substring(i,t2.length()));
				i=t2.length();
			}
		}

		t2 = t1.toString();
		t1 = new StringBuffer();

		for (int i = 0; i < t2.length(); i++) {
			int j = t2.indexOf("<text>",i);
			if (j != -1) {
				t1.append( t2.substring(i,j));
				i = j+5;
			} else {
				t1.append(t2.substring(i,t2.length()));
				i=t2.length();
			}
		}
		t2 = t1.toString();
		t1 = new StringBuffer();
		for (int i = 0; i < t2.length(); i++) {
			// Runs after the <text id=""> pass, which cannot match this form because a slash
			// follows the quotes.
			int j = t2.indexOf("<text id=\"\"/>",i);
			if (j != -1) {
				t1.append( t2.substring(i,j));
				i = j+12;
			} else {
				t1.append(t2.substring(i,t2.length()));
				i=t2.length();
			}
		}

		return t1.toString();
	}

}
