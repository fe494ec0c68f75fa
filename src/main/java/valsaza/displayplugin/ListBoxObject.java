/*
 * Builds and drives a Swing list box for an XML-described mask. addChild reads the PROPERTIES and
 * EVENTS elements, attaches mouse, key and focus listeners, and hands the scroll pane to the
 * parent for placement. processValues, also reached through updateValue, fills the model from
 * ITEMS, applies visibility and focus, and rebuilds the first-letter search map. Clicks and keys
 * are turned into the action names stored from EVENTS, logged and passed to the parent
 * MaskObject's throwAction. addChild must run before processValues, which uses listbox and
 * scrollpane, and remove releases the components and nulls the fields.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

public class ListBoxObject extends DisplayObject {
	JList listbox;
	JScrollPane scrollpane;
	/**
	 * Backing model of the list; cleared and refilled on every ITEMS update, so it always shows
	 * only the latest item set.
	 */
	DefaultListModel model = new DefaultListModel();
	Color color = null;
	Color font_color = null;
	Font font = null;
	String onShow = null;
	String onPost = null;
	String onHide = null;
	String onSelected = null;
	String onChange = null;
	String onDoubleClick = null;
	String tooltip = null;
	String shortcutkey = null;
	String border = null;
	String transparent = null;
	String line = "0";
	String multiselect = null;
	String sorted = null;
	String helplink = null;
	/**
	 * Stays -1 when the properties contain no TAB element; passed unchanged to drawChild.
	 */
	int taborder = -1;
	/**
	 * Unfocused border, set at creation and restored on every focus loss.
	 */
	Border borderObj = new LineBorder(Color.lightGray, 2);
	/**
	 * Row last chosen by click or key, used by the single-click handler to spot a second click on
	 * the same row.
	 */
	ListboxItem selectedItem = null;
	/**
	 * Maps upper-case first letter plus occurrence number (e.g. "A0", "A1") to text items; built
	 * by getModelContent after each values update.
	 */
	Hashtable characters = new Hashtable();
	/**
	 * Last letter typed for search and how many times it was repeated in a row; together they pick
	 * the next key to look up in characters.
	 */
	String tempCharacter = "";
	int counter = 0;

	// event handling
	KeyAdapter keyAdapter;
	FocusAdapter focusAdapter;
	MouseAdapter mouseAdapter = new MouseAdapter() {

		@Override
		public void mousePressed(MouseEvent e) {
			// setting last mouse Position
			Point p = new Point(e.getPoint());
			// The point is stored in screen coordinates, so it is converted from list coordinates
			// first.
			SwingUtilities.convertPointToScreen(p, listbox);
			topFrame.getXmlPlugin().getRootPane().setLastMouseCoordinates(p);

			// Ctrl plus left click with a HELP link only raises help; no selection or change
			// action fires for that press.
			if (SwingUtilities.isLeftMouseButton(e) && e.isControlDown() && helplink != null) {
				((MaskObject) parent).throwHelpAction(helplink);
				return;

			}

			// Focus moves on first, then the action fires only if the list is enabled and a row is
			// selected.
			if (e.getClickCount() == 2) { // double click triggers the onDoubleClick-Action
				FocusManager.getCurrentManager().focusNextComponent(listbox);
				if (onDoubleClick != null && listbox.isEnabled() && listbox.getSelectedIndex() != -1) {
					if (parent instanceof MaskObject) {
						StringBuilder sb = new StringBuilder();
						sb.append("instance=").append(instanceName).append(" selectedIndex=")
								.append(listbox.getSelectedIndex()).append(" caption=").append(listbox.getSelectedValue());
						WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "keyReleased",
								sb.toString());
						((MaskObject) parent).throwAction(onDoubleClick);
					}
				}
			} else if (e.getClickCount() == 1) { // simple click --> handle onSelected/onChange events
				// onSelected takes precedence: onChange is handled only when no onSelected action
				// is configured.
				if (onSelected != null && listbox.isEnabled()) {
					if (selectedItem != null) {
						// if already selected item --> deselect
						if (selectedItem == (ListboxItem) listbox.getSelectedValue()) {
							// Clicking the row that is already selected clears the selection and
							// fires no action.
							listbox.getSelectionModel().clearSelection();
							selectedItem = null;
						} else {
							// A different row was clicked: remember it and fire onSelected if the
							// list really holds a selection.
							selectedItem = (ListboxItem) listbox.getSelectedValue();
							if (listbox.getSelectedIndex() != -1) {
								// TODO Multiselect implementieren
								if (parent instanceof MaskObject) {
									StringBuilder sb = new StringBuilder();
									sb.append("instance=").append(instanceName).append(" selectedIndex=")
											.append(listbox.getSelectedIndex()).append(" caption=")
											.append(selectedItem.item);
									WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(),
											"keyReleased", sb.toString());
									((MaskObject) parent).throwAction(onSelected);
								}
							}
						}
					} else {
						// No earlier selection remembered, so any selected row counts as a new
						// choice.
						selectedItem = (ListboxItem) listbox.getSelectedValue();
						if (listbox.getSelectedIndex() != -1) {
							// TODO Multiselection implementieren
							if (parent instanceof MaskObject) {
								StringBuilder sb = new StringBuilder();
								sb.append("instance=").append(instanceName).append(" selectedIndex=")
										.append(listbox.getSelectedIndex()).append(" caption=")
										.append(selectedItem.item);
								WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(),
										"keyReleased", sb.toString());
								((MaskObject) parent).throwAction(onSelected);
							}
						}
					}
					// handling of onChange
				} else if (onChange != null && listbox.isEnabled() && listbox.getSelectedIndex() != -1) {
					// onChange fires on every single click that leaves a row selected, including a
					// click on the same row.
					if (parent instanceof MaskObject) {
						StringBuilder sb = new StringBuilder();
						sb.append("instance=").append(instanceName).append(" selectedIndex=")
								.append(listbox.getSelectedIndex()).append(" caption=")
								.append(listbox.getSelectedValue());
						WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "keyReleased",
								sb.toString());
						((MaskObject) parent).throwAction(onChange);
					}
				}
			}
		}
	};

	public ListBoxObject(DisplayObject parent, MainContainerInterface topFrame) {
		super(parent, topFrame);
	}

	@Override
	public void addChild(Node xmlElement, Node values) {
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
			return;
		if (listbox == null) {
			// The list is created once and kept across later addChild calls; getJList supplies it
			// and returnJList in remove takes it back.
			listbox = getJList();
			listbox.setModel(model);
		}

		NodeList nodes = xmlElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {

				if ("PROPERTIES".equals(((Element) childNode).getNodeName())) {
					processProperties(childNode);
				} else if ("EVENTS".equals(((Element) childNode).getNodeName())) {
					processEvents(childNode);
				}
			}
		}

		// Properties and events are parsed above first, because these styling calls and the later
		// size and placement use the values they set.
		if ("yes".equals(transparent))
			listbox.setOpaque(false);

		listbox.setForeground(font_color);
		listbox.setFont(font);
		listbox.setBackground(color);
		if (tooltip != null)
			listbox.setToolTipText(tooltip);
		// The image-capable renderer lets rows hold either text or an ImageIcon.
		listbox.setCellRenderer(new ImageListCellRenderer());
		// KeyListener
		keyAdapter = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// implemented search by pressing one character --> enable for
				// multi characters
				String c = ("" + e.getKeyChar()).toUpperCase();
				String ctemp;
				while (true) {
					if (tempCharacter.equals(c)) {
						counter++;
						ctemp = c + counter;
					} else {
						tempCharacter = c;
						counter = 0;
						ctemp = c + counter;
					}
					if (characters.containsKey(ctemp)) {
						ListboxItem item = (ListboxItem) characters.get(ctemp);
						selectedItem = item;
						listbox.setSelectedValue(item, true);
						listbox.scrollRectToVisible(listbox.getCellBounds(listbox.getSelectedIndex(),
								listbox.getSelectedIndex()));
						break;
					} else if (counter == 0) {
						break;
					} else {
						tempCharacter = "";
					}
				}

				// Arrow navigation is done by the JList itself; here only the new selection is
				// recorded.
				if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
					// Strg + UP or Strg + Down functionality needed
					selectedItem = (ListboxItem) listbox.getSelectedValue();

				} else if (e.getKeyCode() == KeyEvent.VK_SPACE) {
					// space: no action
				} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					// Left and right arrows move focus away from the list; right also confirms the
					// selection through onSelected.
					FocusManager.getCurrentManager().focusPreviousComponent(listbox);
				} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					FocusManager.getCurrentManager().focusNextComponent(listbox);
					if (listbox.getSelectedIndex() != -1 && onSelected != null) {
						StringBuilder sb = new StringBuilder();
						sb.append("instance=").append(instanceName).append(" selectedIndex=")
								.append(listbox.getSelectedIndex()).append(" caption=")
								.append(listbox.getSelectedValue());
						WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(),
								"keyReleased", sb.toString());
						((MaskObject) parent).throwAction(onSelected);
					}
				}
				if (onChange != null) {
					// Enter and Tab yield key chars '\n' and '\t', whose values equal VK_ENTER
					// (10) and VK_TAB (9), so these checks match those keys. With onChange, any
					// other key fires it while a row is selected.
					if (!((e.getKeyChar() == KeyEvent.VK_ENTER) || (e.getKeyChar() == KeyEvent.VK_TAB))
							&& listbox.getSelectedIndex() != -1) {
						((MaskObject) parent).throwAction(onChange);
					}
				} else if (onSelected != null) {
					// Without onChange, Enter or Tab acts as confirmation: focus moves on and
					// onSelected fires if a row is selected.
					if ((e.getKeyChar() == KeyEvent.VK_ENTER) || (e.getKeyChar() == KeyEvent.VK_TAB)) {
						FocusManager.getCurrentManager().focusNextComponent(listbox);
						if (listbox.getSelectedIndex() != -1) {
							StringBuilder sb = new StringBuilder();
							sb.append("instance=").append(instanceName).append(" selectedIndex=")
									.append(listbox.getSelectedIndex()).append(" caption=")
									.append(listbox.getSelectedValue());
							WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(),
									"keyReleased", sb.toString());
							((MaskObject) parent).throwAction(onSelected);
						}
					}
				}
			}
		};

		// FocusListener
		focusAdapter = new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (listbox.isEnabled() && listbox.isVisible()) {
					// A black border marks focus only while the list is enabled and visible;
					// focusLost always restores borderObj.
					scrollpane.setBorder(BorderFactory.createLineBorder(Color.black, 2));
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				scrollpane.setBorder(borderObj);
			}
		};

		listbox.addMouseListener(mouseAdapter);
		listbox.addKeyListener(keyAdapter);
		listbox.addFocusListener(focusAdapter);
		scrollpane = getJScrollPane();
		// The list sits in the scroll pane's viewport, and the scroll pane, not the list, is what
		// the parent places; the list is passed as the tab component.
		scrollpane.getViewport().add(listbox);
		scrollpane.setBorder(borderObj);

		scrollpane.setPreferredSize(new Dimension(width, height));
		parent.drawChild(scrollpane, new ResizableXYConstraints(x, y, width, height), listbox, taborder);

	}

	public void processEvents(Node xmlElement) {
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
			return;

		NodeList nodes = xmlElement.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				if ("ONPOST".equals(((Element) childNode).getNodeName())) {
					onPost = ((Element) childNode).getAttribute("action");
				} else if ("ONHIDE".equals(((Element) childNode).getNodeName())) {
					onHide = ((Element) childNode).getAttribute("action");
				} else if ("ONSHOW".equals(((Element) childNode).getNodeName())) {
					onShow = ((Element) childNode).getAttribute("action");
				} else if ("ONSELECTED".equals(((Element) childNode).getNodeName())) {
					onSelected = ((Element) childNode).getAttribute("action");
				} else if ("ONDOUBLECLICK".equals(((Element) childNode).getNodeName())) {
					onDoubleClick = ((Element) childNode).getAttribute("action");
				} else if ("ONCHANGE".equals(((Element) childNode).getNodeName())) {
					onChange = ((Element) childNode).getAttribute("action");
				}
			}
		}
	}

	public void processProperties(Node xmlElement) {
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
			return;

		NodeList nodes = xmlElement.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				if ("POSITION".equals(((Element) childNode).getNodeName())) {
					// Position and size feed the constraints used in addChild; elements missing
					// here leave the inherited values.
					x = getInt(((Element) childNode).getAttribute("left"));
					y = getInt(((Element) childNode).getAttribute("top"));
				} else if ("SIZE".equals(((Element) childNode).getNodeName())) {
					width = getInt(((Element) childNode).getAttribute("width"));
					height = getInt(((Element) childNode).getAttribute("height"));
				} else if ("CAPTION".equals(((Element) childNode).getNodeName())) {
					caption = parseForTurkish(((Element) childNode).getAttribute("caption"));
				} else if ("FONT".equals(((Element) childNode).getNodeName())) {
					String font_type = ((Element) childNode).getAttribute("type");
					String style = ((Element) childNode).getAttribute("style");
					int font_size = getInt(((Element) childNode).getAttribute("size"));
					// An unknown or missing style keeps the font plain.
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
					// The colour attribute is a hex value without "#", so one is prepended before
					// StyleSheet parses it.
					font_color = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
				} else if ("BACKGROUND".equals(((Element) childNode).getNodeName())) {
					StyleSheet stylesheet = new StyleSheet();
					color = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
				} else if ("TOOLTIP".equals(((Element) childNode).getNodeName())) {
					tooltip = parseForTurkish(((Element) childNode).getAttribute("text"));
				} else if ("TAB".equals(((Element) childNode).getNodeName())) {
					taborder = getInt(((Element) childNode).getAttribute("order"));
				} else if ("SHORTCUT".equals(((Element) childNode).getNodeName())) {
					shortcutkey = ((Element) childNode).getAttribute("key");
				} else if ("BORDER".equals(((Element) childNode).getNodeName())) {
					border = ((Element) childNode).getAttribute("style");
					line = ((Element) childNode).getAttribute("linesize");
				} else if ("TRANSPARENT".equals(((Element) childNode).getNodeName())) {
					transparent = ((Element) childNode).getAttribute("status");
				} else if ("MULTI_SELECT".equals(((Element) childNode).getNodeName())) {
					multiselect = ((Element) childNode).getAttribute("status");
				} else if ("SORTED".equals(((Element) childNode).getNodeName())) {
					sorted = ((Element) childNode).getAttribute("status");
				} else if ("HELP".equals(((Element) childNode).getNodeName())) {
					helplink = ((Element) childNode).getAttribute("name");
				}
			}
		}

	}

	public void processValues(Node values) {
		ListboxItem select = null;
		// Walks up the parents to the nearest MaskObject or MaskControlObject; its instance name
		// plus this control's name identifies the VALUE node.
		DisplayObject tempparent = parent;
		while (!(tempparent instanceof MaskObject || tempparent instanceof MaskControlObject)) {
			tempparent = tempparent.parent;
		}
		Node valueNode = getNode(values, "VALUE", "mask_instance", tempparent.instanceName, "control", instanceName);
		if (valueNode == null)
			return;
		if (valueNode.getNodeType() != Node.ELEMENT_NODE)
			return;
		NodeList nodes = valueNode.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				// The Values for the Listobject
				if ("VISIBLE_STATUS".equals(((Element) childNode).getNodeName())) {
					String status = ((Element) childNode).getAttribute("status");
					// "disabled" greys the list out but leaves visibility unchanged; "enabled"
					// also makes it visible again.
					if ("disabled".equals(status)) {
						listbox.setEnabled(false);
						if (onHide != null)
							((MaskObject) parent).throwAction(onHide);
					} else if ("enabled".equals(status)) {
						listbox.setVisible(true);
						listbox.setEnabled(true);
						if (onShow != null)
							((MaskObject) parent).throwAction(onShow);
					} else if ("hidden".equals(status)) {
						listbox.setVisible(false);
						if (onHide != null)
							((MaskObject) parent).throwAction(onHide);
					}

				} else if ("HAS_FOCUS".equals(((Element) childNode).getNodeName())) {
					String status = ((Element) childNode).getAttribute("status");
					if ("yes".equals(status))
						topFrame.registerFocus(listbox);
				} else if ("ITEMS".equals(((Element) childNode).getNodeName())) {
					// The old rows are dropped first, so ITEMS replaces the content rather than
					// appending.
					model.clear();
					NodeList itemList = ((Element) childNode).getElementsByTagName("ITEM");

					for (int j = 0; j < itemList.getLength(); j++) {
						try {
							Node itemNode = itemList.item(j);
							if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
								// modelPos is the index among ITEM elements, so after an item
								// fails and is skipped it is no longer the row's index in the
								// model.
								int item_id = getInt(((Element) itemNode).getAttribute("id"));
								String data = ((Element) itemNode).getAttribute("text");
								String selected = ((Element) itemNode).getAttribute("selected");
								String type = ((Element) itemNode).getAttribute("type");
								boolean scaling = getBool(((Element) itemNode).getAttribute("scale"));
								URL url = null;
								ImageIcon icon = null;
								if ("uriimage".equals(type)) {
									url = new URL(prepareURL(data));
									if (url != null) {
										icon = new ImageIcon(url, url.toString());
										if (scaling) {
											// Fits the icon into the scroll pane less a 25-pixel
											// margin using the smaller ratio. With a 200x150 pane
											// and a 700x250 icon: f1 = 175/700 = 0.25, f2 =
											// 125/250 = 0.5, factor 0.25, giving 175x62. The
											// scroll pane exists only after addChild.
											double f1 = (scrollpane.getPreferredSize().getWidth() - 25) / icon.getIconWidth();
											double f2 = (scrollpane.getPreferredSize().getHeight() - 25) / icon.getIconHeight();
											double factor;
											if (f1 < 1 && f2 < 1) {
												// reduction -> take the lowest proportion to have no background
												factor = f1 < f2 ? f1 : f2;
											} else if (f1 > 1 && f2 > 1) {
												// enlargement -> if not possible to high for one of the dimensions take the lowest proportion
												factor = f1 < f2 ? f1 : f2;
											} else {
												// reduction and enlargement
												factor = f1 < f2 ? f1 : f2;
											}

											Image resized_image = icon.getImage().getScaledInstance(
													(int) (icon.getIconWidth() * factor),
													(int) (icon.getIconHeight() * factor), Image.SCALE_FAST);
											icon = new ImageIcon(resized_image);
										}
									}
								}
								Object item;
								// use the icon if available, otherwise the text
								if (icon != null) {
									item = icon;
								} else {
									item = data;
								}
								// remember the selected item
								if ("yes".equals(selected)) {
									// If several items are marked "yes", the last one is the one
									// selected below.
									select = new ListboxItem(j, item_id, item, selected);
									model.addElement(select);
								} else {
									model.addElement(new ListboxItem(j, item_id, item, selected));
								}
							}
						} catch (Exception e) {
							// A failing item, e.g. a malformed URL, is logged and skipped; the
							// remaining items are still added.
							topFrame.getXmlPlugin().log("ListBoxObject", "processValues", 20171,
									"Could not inserted Item in the Model");
						}
					}
				}
			}
		}

		if (select != null) {
			// Selection is applied after the model is complete, and the list scrolls to show it.
			listbox.setSelectedValue(select, true);
			select = null;
		}
		// The search map is rebuilt from the new model so key search matches the current items.
		characters = getModelContent(model);
	}

	@Override
	public void drawChild(Component comp, Object constr, Component tabComponent, int tabNr) {
	}

	@Override
	public String getValue() {
		// Returns the selected row's id attribute as text, or an empty string when nothing is
		// selected.
		if (listbox.getSelectedIndex() == -1)
			return "";
		else
			return "" + ((ListboxItem) listbox.getSelectedValue()).key;
	}

	@Override
	public void removeChild(Component comp) {
	}

	@Override
	public void remove() {
		// The scroll pane leaves the parent first, and listeners are removed before
		// returnJScrollPane and returnJList, so the returned components carry none of this
		// object's handlers.
		parent.removeChild(scrollpane);
		removeChildren();
		listbox.removeKeyListener(keyAdapter);
		listbox.removeMouseListener(mouseAdapter);
		listbox.removeFocusListener(focusAdapter);
		scrollpane.getViewport().remove(listbox);
		returnJScrollPane(scrollpane);
		returnJList(listbox);
		characters.clear();
		characters = null;
		if (model != null) {
			model.removeAllElements();
		}
		model = null;
		scrollpane = null;
		listbox = null;

		keyAdapter = null;
		mouseAdapter = null;
		focusAdapter = null;

	}

	@Override
	public void updateValue(Node values) {
		processValues(values);
	}

	/*
	 * Maps the first letter plus its occurrence count to the text items of
	 * the model, used for the keyboard search
	 */

	public Hashtable getModelContent(DefaultListModel model) {
		Hashtable modelHash = new Hashtable();
		String tempchar = "";
		int count = 0;
		// Image items get no entry. A later run of the same letter continues the numbering of an
		// earlier run, so every text item keeps its own key.
		for (int i = 0; i < model.size(); i++) {
			ListboxItem item = (ListboxItem) model.get(i);
			if (item.item instanceof String && !"".equals(item.item)) {
				// Only the first character counts, so "apple" and "Avocado" share the letter A.
				// With "Apple", "Bean", "Avocado" the keys are A0, B0, and A1 for Avocado, because
				// the while loop skips A0.
				String character = item.item.toString().substring(0, 1).toUpperCase();
				if (tempchar.equals(character)) {
					count++;
					modelHash.put(character + count, item);
				} else {
					tempchar = character;
					count = 0;
					while (modelHash.containsKey(character + count))
						count++;
					modelHash.put(character + count, item);
				}
			}
		}
		return modelHash;
	}
}
