/*
 * Builds a Swing checkbox from an XML description and keeps it in step with later value updates.
 * addChild first reads the PROPERTIES and EVENTS children into fields, then attaches listeners,
 * applies the parsed font, colours, border, caption and size, and hands the checkbox to its parent
 * with position and tab order. processValues, also reached through updateValue, sets the checked
 * state, caption and visibility from a value set and fires the configured show or hide actions.
 * User selection changes fire the change action on the parent mask, and remove detaches the
 * checkbox and the listeners it tracks.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

public class CheckBoxObject extends DisplayObject {
	/**
	 * Created on the first addChild call and set back to null by remove.
	 */
	JCheckBox checkbox;

	MouseAdapter mouseAdapter;

	KeyAdapter keyAdapter;
	
	FocusAdapter focusAdapter;

	/**
	 * Remain null unless FONT and BACKGROUND properties are present; they are passed to the
	 * checkbox as they are.
	 */
	Color color = null, font_color = null;

	Font font = null;

	/**
	 * Action names read from the EVENTS block; each one is thrown only when it is non-null.
	 */
	String onShow = null, onPost = null, onHide = null, onChange = null;

	String tooltip = "", shortcutkey = "";

	/**
	 * For transparent, only the value yes makes the checkbox non-opaque.
	 */
	String border = null, transparent = null, line = "0";

	String helplink = null;

	/**
	 * Stays -1 unless a TAB property gives an order; it is passed to the parent's drawChild.
	 */
	int taborder = -1;


	/**
	 * Default border, replaced by some BORDER styles; focusLost puts whichever border this holds
	 * back after the thicker focus border.
	 */
	Border borderObj  = new LineBorder(Color.lightGray, 1);

	/**
	 * Forwards each selection change to the parent, which must be a MaskObject, as the onChange
	 * action; processValues unregisters it while setting the state from data so that loading a
	 * value does not count as a change.
	 */
	ItemListener listener = new ItemListener() {

		public void itemStateChanged(ItemEvent e) {
			if (onChange != null)
				((MaskObject) parent).throwAction(onChange);
		}
	};

	public CheckBoxObject(DisplayObject parent, MainContainerInterface topFrame) {
		super(parent, topFrame);
	}

	public void addChild(Node xmlElement, Node values) {

		// Text and other non-element nodes are ignored.
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
			return;

		if (checkbox == null)
			checkbox = getJCheckBox();

		// process xml-node
		NodeList Nodes = xmlElement.getChildNodes();

		// Properties and events are parsed before anything is applied, so the fields read further
		// down already hold the XML values.
		for (int i = 0; i < Nodes.getLength(); ++i) {
			Node childNode = Nodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				if ("PROPERTIES".equals(((Element) childNode).getNodeName()))
					processProperties(childNode);
				else if ("EVENTS".equals(((Element) childNode).getNodeName()))
					processEvents(childNode);

			}

		}

		checkbox.addItemListener(listener);

		// Arrow keys move focus: left and up go to the previous component, right and down to the
		// next.
		keyAdapter = new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_LEFT)
					FocusManager.getCurrentManager().focusPreviousComponent(
							checkbox);
				else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
					FocusManager.getCurrentManager().focusNextComponent(
							checkbox);
				else if (e.getKeyCode() == KeyEvent.VK_UP)
					FocusManager.getCurrentManager().focusPreviousComponent(
							checkbox);
				else if (e.getKeyCode() == KeyEvent.VK_DOWN)
					FocusManager.getCurrentManager().focusNextComponent(
							checkbox);
			}
		};

		checkbox.addKeyListener(keyAdapter);

		mouseAdapter = new MouseAdapter() {

			public void mousePressed(MouseEvent e) {

				// The press point is converted to screen coordinates and stored on the root pane
				// on every press, whatever the button.
				Point p = new Point(e.getPoint());
				SwingUtilities.convertPointToScreen(p, checkbox);

				topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);

				// Control plus left click opens help only when a HELP property named a link; the
				// click is logged first with the instance name, selection state and caption.
				if (SwingUtilities.isLeftMouseButton(e) && e.isControlDown()) {

					if (helplink != null) {
            String stringlog = "instance=" + instanceName + " isSelected="
                + checkbox.isSelected() + " caption=" + checkbox.getText();
            WOWGroupLogger.logEventUI(LogLevel.User,ModuleEnum.BasicSystem,getClass(),"mousePressed",stringlog);

						((MaskObject) parent).throwHelpAction(helplink);

					}

				}

			}
		};

		checkbox.addMouseListener(mouseAdapter);

		focusAdapter = new FocusAdapter() {
			public void focusGained(FocusEvent e) {

				// The 3-pixel black border marks focus only on an enabled, visible checkbox.
				if ((checkbox.isEnabled()) && (checkbox.isVisible()))
					checkbox.setBorder(BorderFactory.createLineBorder(
							Color.black, 3));
			}

			public void focusLost(FocusEvent e) {

				checkbox.setBorder(borderObj);

			}
		};

		checkbox.addFocusListener(focusAdapter);

		// Scale the font size along with the component size
		checkbox.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
			public void ancestorResized(HierarchyEvent he) {
				// Rescales the font whenever an ancestor or the checkbox itself is resized or
				// shown, each time starting from the parsed font.
				scaleFont(checkbox, font);
			}

		});
		
		checkbox.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent ce) {
				scaleFont(checkbox, font);
			}
			public void componentResized(ComponentEvent ce) {			
				scaleFont(checkbox, font);	
			}
		});
		
		
		if ("yes".equals(transparent))
			checkbox.setOpaque(false);

		checkbox.setBorder(borderObj);

		// Only the first character is used, so a key value of Sx gives the mnemonic S.
		if (!shortcutkey.equals(""))
			checkbox.setMnemonic(shortcutkey.charAt(0));
		if (!tooltip.equals(""))
			checkbox.setToolTipText(tooltip);
		
		checkbox.setText(caption);
		checkbox.setForeground(font_color);
		checkbox.setFont(font);

		checkbox.setBackground(color);

		checkbox.setPreferredSize(new Dimension(width, height));

		// The parent lays the checkbox out at the parsed x, y, width and height and uses the
		// checkbox itself as the tab component.
		parent.drawChild(checkbox, new ResizableXYConstraints(x, y, width,
				height), checkbox, taborder);

	}

	/**
	 * Each ONPOST, ONHIDE, ONSHOW or ONCHANGE child stores its action attribute; a repeated tag
	 * overwrites the earlier value, and other tags are skipped.
	 */
	public void processEvents(Node xmlElement) {
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
			return;

		// process xml-node
		NodeList Nodes = xmlElement.getChildNodes();

		for (int i = 0; i < Nodes.getLength(); ++i) {
			Node childNode = Nodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				if ("ONPOST".equals(((Element) childNode).getNodeName()))
					onPost = ((Element) childNode).getAttribute("action");
				else if ("ONHIDE".equals(((Element) childNode).getNodeName()))
					onHide = ((Element) childNode).getAttribute("action");
				else if ("ONSHOW".equals(((Element) childNode).getNodeName()))
					onShow = ((Element) childNode).getAttribute("action");
				else if ("ONCHANGE".equals(((Element) childNode).getNodeName()))
					onChange = ((Element) childNode).getAttribute("action");

			}

		}

	}

	/**
	 * Reads geometry, caption, font, colours, tooltip, tab order, shortcut, border, transparency
	 * and help link into fields; unknown tags are skipped and a later tag of the same name wins.
	 */
	public void processProperties(Node xmlElement) {
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
			return;

		// process xml-node
		NodeList Nodes = xmlElement.getChildNodes();

		for (int i = 0; i < Nodes.getLength(); ++i) {
			Node childNode = Nodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				if ("POSITION".equals(((Element) childNode).getNodeName())) {

					x = getInt(((Element) childNode).getAttribute("left"));
					y = getInt(((Element) childNode).getAttribute("top"));

				} else if ("SIZE".equals(((Element) childNode).getNodeName())) {

					width = getInt(((Element) childNode).getAttribute("width"));
					height = getInt(((Element) childNode).getAttribute("height"));

				} else if ("CAPTION".equals(((Element) childNode).getNodeName()))
					caption = parseForTurkish(((Element) childNode)
							.getAttribute("caption"));
				else if ("FONT".equals(((Element) childNode).getNodeName())) {
					String font_type = ((Element) childNode)
							.getAttribute("type");
					String style = ((Element) childNode).getAttribute("style");
					int font_size = getInt(((Element) childNode)
							.getAttribute("size"));

					// Any style other than bold or italic, including a missing one, leaves the
					// font plain.
					int font_style = Font.PLAIN;
					if ("bold".equals(style))
						font_style = Font.BOLD;
					else if ("italic".equals(style))
						font_style = Font.ITALIC;
					else if ("normal".equals(style))
						font_style = Font.PLAIN;

					font = new Font(font_type, font_style, font_size);

					StyleSheet stylesheet = new StyleSheet();
					// The color attribute is a hex value without the hash sign; for example FF0000
					// becomes #FF0000, which StyleSheet parses to red.
					font_color = stylesheet.stringToColor("#"
							+ ((Element) childNode).getAttribute("color"));
				} else if ("BACKGROUND".equals(((Element) childNode)
						.getNodeName())) {
					StyleSheet stylesheet = new StyleSheet();
					color = stylesheet.stringToColor("#"
							+ ((Element) childNode).getAttribute("color"));
				} else if ("TOOLTIP".equals(((Element) childNode).getNodeName()))
					tooltip = parseForTurkish(((Element) childNode)
							.getAttribute("text"));
				else if ("TAB".equals(((Element) childNode).getNodeName()))
					taborder = getInt(((Element) childNode)
							.getAttribute("order"));
				else if ("SHORTCUT".equals(((Element) childNode).getNodeName()))
					shortcutkey = ((Element) childNode).getAttribute("key");
				else if ("BORDER".equals(((Element) childNode).getNodeName())) {
					border = ((Element) childNode).getAttribute("style");
					line = ((Element) childNode).getAttribute("linesize");

					// Only none, special_etched, half_etched and icon replace the default light
					// grey line border; any other style keeps it.
					if ("none".equals(border))
						borderObj = new EmptyBorder(0, 0, 0, 0);
					else if ("special_etched".equals(border))
						borderObj = new SpecialEtchedBorder();
					else if ("half_etched".equals(border))
						borderObj = new HalfEtchedBorder();
                    else if ("icon".equals(border))
                        borderObj = new IconBorder();
				} else if ("TRANSPARENT".equals(((Element) childNode)
						.getNodeName()))
					transparent = ((Element) childNode).getAttribute("status");
				else if ("HELP".equals(((Element) childNode).getNodeName()))
					helplink = ((Element) childNode).getAttribute("name");
			}

		}

	}

	public void processValues(Node values) {

		// transfere attribute from valuset
		DisplayObject tempparent = parent;
		// Walks up the parent chain to the nearest MaskObject or MaskControlObject, whose instance
		// name is used to find this control's entry in the value set.
		while (!((tempparent instanceof MaskObject) || tempparent instanceof MaskControlObject)) {
			tempparent = tempparent.parent;

		}
		// Passes the mask's instance name and this control's own instance name as the
		// mask_instance and control keys; when no node comes back, nothing changes.
		Node valueNode = getNode(values, "VALUE", "mask_instance",
				tempparent.instanceName, "control", instanceName);
		if (valueNode != null) {
			if (valueNode.getNodeType() != Node.ELEMENT_NODE)
				return;

			// process xml-node
			NodeList Nodes = valueNode.getChildNodes();

			for (int i = 0; i < Nodes.getLength(); ++i) {
				Node childNode = Nodes.item(i);
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {
					if ("CHECKED".equals(((Element) childNode).getNodeName())) {
						// The item listener is taken off while the state is set, so data-driven
						// changes never fire onChange; any status other than yes unchecks the box.
						checkbox.removeItemListener(listener);
						if ("yes".equals(((Element) childNode)
								.getAttribute("status")))
							checkbox.setSelected(true);
						else
							checkbox.setSelected(false);

						checkbox.addItemListener(listener);

					} else if ("CAPTION".equals(((Element) childNode)
							.getNodeName())) {
						caption = ((Element) childNode).getAttribute("text");
						// An empty text leaves the shown label unchanged, though the caption field
						// is still overwritten.
						if (!"".equals(caption))
							checkbox.setText(caption);

					} else if ("VISIBLE_STATUS".equals(((Element) childNode)
							.getNodeName())) {
						String status = ((Element) childNode)
								.getAttribute("status");
						// disabled greys the box out but keeps its visibility, enabled makes it
						// both visible and enabled, and hidden hides it without touching the
						// enabled state; disabled and hidden fire onHide, enabled fires onShow.
						if ("disabled".equals(status)) {
							checkbox.setEnabled(false);
							if (onHide != null)
								((MaskObject) parent).throwAction(onHide);

						} else if ("enabled".equals(status)) {
							checkbox.setVisible(true);
							checkbox.setEnabled(true);

							if (onShow != null)
								((MaskObject) parent).throwAction(onShow);
						} else if ("hidden".equals(status)) {
							checkbox.setVisible(false);

							if (onHide != null)
								((MaskObject) parent).throwAction(onHide);
						}
					}
				}

			}

		}

	}

	/**
	 * Left empty: nothing is drawn into a checkbox.
	 */
	public void drawChild(Component comp, Object constr, Component tabComponent,
			int tabNr) {
	}

	public String getValue() {
		// getSelectedObjects returns null when the box is not selected, so the result is 1 for
		// checked and 0 for unchecked.
		if (checkbox.getSelectedObjects() != null)
			return "1";
		else
			return "0";

	}

	public void removeChild(Component comp) {
	}

	public void remove() {
		// Takes the checkbox out of its parent first, then detaches the item, mouse, key and focus
		// listeners before handing it to returnJCheckBox and clearing the references, so no other
		// method may be called afterwards.
		parent.removeChild(checkbox);
		removeChildren();
		// Listener entfernen, um Speicherlecks zu vermeiden
		checkbox.removeItemListener(listener);
		checkbox.removeMouseListener(mouseAdapter);
		checkbox.removeKeyListener(keyAdapter);
		checkbox.removeFocusListener(focusAdapter);
		returnJCheckBox(checkbox);
		mouseAdapter = null;
		keyAdapter = null;
		focusAdapter = null;
		checkbox = null;
		listener = null;
	}

	public void updateValue(Node values) {

		// A later value set can change checked state, caption and visibility again, and may fire
		// onShow or onHide each time.
		processValues(values);
	}
}
