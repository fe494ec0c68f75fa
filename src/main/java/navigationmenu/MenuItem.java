package navigationmenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import valsaza.displayplugin.ResizableXYConstraints;
import valsaza.displayplugin.ResizableXYLayout;

/**
 * Displays a single MenuItem, with nested Submenuitems as Popup
 * <p>
 * Important! A menuitem may have 0 our more submenuitem ever.
 * Use the constructor to create SubMenuItems
 * <p>
 * There is no default constructor
 */
public class MenuItem
	extends JButton
	implements ActionListener
{

	private Vector<MenuItem> subMenuItems = new Vector<>();
	private MenuItem parent;
	private String buttonUpText = "Up";
	private String buttonDownText = "Down";
	private int buttonHeight = 40;
	private String caption;
	private Color menuBackgroundColor;
	private Color itemSelected;
	private int alignment = SwingConstants.LEFT;
	private int id;
	private MenuCallback cb;
	private boolean visible = true;
	private JWindow window;
	private JPanel subMenuItemsPanel;
	private JScrollPane scrollPane;
	private JButton upButton;
	private JButton downButton;
	private boolean show_label = true;
	private boolean show_childindicator = true;
	private boolean child_indicator_wanted = true;
	private boolean dragging_enabled = false;
	private boolean automatic_popup;

	public Color getMenuBackgroundColor()
	{
		return this.menuBackgroundColor;
	}

	public int getId()
	{
		return id;
	}

	public String getCaption()
	{
		return caption;
	}

	/**
	 * Set the caption of this menu Item
	 *
	 * @param caption String
	 */
	public void setCaption(String caption)
	{
		this.caption = caption;
		// Update displayed text
		super.setText(caption);
	}

	/**
	 * Set whether the menu item is visible or not
	 *
	 * @param visible true/false
	 */
	public void setVisible(boolean visible)
	{
		this.visible = visible;
		super.setVisible(visible);
	}

	/**
	 * Set whether to give the menuItem a transparent background or not.
	 *
	 * @param transparent
	 */
	public void setTransparent(boolean transparent)
	{
		super.setOpaque(!transparent);
	}

	/**
	 * Create a new menu item
	 *
	 * @param icon String
	 * @param caption String
	 * @param font Font
	 * @param menuBackgroundColor Color
	 * @param menuForegroundColor Color
	 * @param border Border
	 * @param id int id is used to match a MenuPunkt to a MenuItem
	 * @param cb MenuCallback The callback a MenuItem fires when it is clicked (it does not matter whether it is a node or a leaf).
	 * @param enabled boolean
	 * @param automatic_popup boolean If enabled the childmenu of this menu pops up by itself when this is the only submenu item of its parent
	 */
	public MenuItem(String icon, String caption, Font font, Color menuBackgroundColor, Color menuForegroundColor,
		Border border, String subMenuSymbol, int id, MenuCallback cb, boolean enabled, boolean automatic_popup)
	{
		// On a null caption the constructor returns before any setup: no colors, id, callback or
		// listeners.
		if (caption == null)
		{
			return;
		}
		this.caption = caption;
		this.menuBackgroundColor = menuBackgroundColor;
		this.id = id;
		this.cb = cb;
		this.automatic_popup = automatic_popup;
		// menuBackgroundColor must not be null; the darker shade highlights this item while its
		// popup is open.
		itemSelected = menuBackgroundColor.darker();

		setIcon(icon);
		setBackground(menuBackgroundColor);
		setForeground(menuForegroundColor);
		setFont(font);
		setHorizontalAlignment(SwingConstants.LEFT);
		setRolloverEnabled(true);
		setIconTextGap(3);
		addActionListener(this);
		// Overrides the LEFT set above with the alignment field, which starts as LEFT.
		setHorizontalAlignment(alignment);

		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// Press position is the fixed origin for the drag distance; it is not updated
				// while dragging.
				saved_y = e.getY();
				dragging_enabled = false;
			}
		});
		addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseDragged(MouseEvent e)
			{
				// Movement over 5 px marks a drag, so the click that ends it is swallowed in
				// actionPerformed.
				if (Math.abs(saved_y - e.getY()) > 5)
				{
					dragging_enabled = true;
				}
				// Moving up scrolls the parent's popup down. Each event scrolls by the whole
				// offset from the press point.
				if (parent == null)
				{
					return;
				}
				if (saved_y - e.getY() > 0)
				{
					parent.downScroll(saved_y - e.getY());
				} else
				{
					parent.upScroll(-saved_y + e.getY());
				}
			}
		});

		setVisible(visible);

		//Set the text shown on the menu button
		setText(show_label ? caption : "");

		setEnabled(enabled);
	}

	public void setIcon(String icon)
	{
		try
		{
			// A null or malformed string lands in the catch and clears the icon.
			URL url = new URL(icon);

			if(url != null)
				setIcon(new ImageIcon(url, url.toString()));
		} catch (Exception e)
		{
			setIcon((Icon) null);
		}
	}

	protected void paintComponent(Graphics g)
	{
		// show_childindicator is recomputed on every paint from the requested setting, the children
		// and the enabled state. The flag also picks where popups open.
		if (child_indicator_wanted && subMenuItems.size() > 0 && this.isEnabled())
		{
			show_childindicator = true;
		} else
		{
			show_childindicator = false;
		}

		super.paintComponent(g);
	}

	/**
	 * Set whether to show the caption or not. Usefull if you want to use only an icon.
	 *
	 * @param show <code>true</code> to show the caption,  <code>false</code> not to show the caption
	 */
	public void showLabel(boolean show)
	{
		this.show_label = show;
		setText(show ? caption : "");
	}

	/**
	 * Set whether to display the child indicator.
	 *
	 * @param show If true the child indicator will be displayed
	 */
	public void showChildIndicator(boolean show)
	{
		this.child_indicator_wanted = show;
		this.show_childindicator = show;
	}

	/**
	 * Set the alignment of the caption.
	 * Available values see javax.swing.JButton javadoc for available horizontal alignement constants.
	 * <tt>SwingConstants.CENTER</tt> <tt>SwingConstants.LEFT</tt> <tt>SwingConstants.RIGHT</tt>
	 *
	 * @param alignment int horizontal alignment
	 */
	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
		setHorizontalAlignment(this.alignment);
	}

	/**
	 * Return an ideal size of the menuItem, which is the preferred size of the button.
	 *
	 * @return Dimension
	 */
	public Dimension getIdealSize()
	{
		return getPreferredSize();
	}

	/**
	 * Adds a MenuItem to the submenu of this MenuItem
	 *
	 * @param subMenuItem MenuItem
	 */
	public void addSubmenuItem_start(MenuItem subMenuItem)
	{
		// Vector accepts duplicates; the same item added twice is listed twice.
		subMenuItems.add(0, subMenuItem);
		addSubmenuItem(subMenuItem);
	}

	public void addSubmenuItem_end(MenuItem subMenuItem)
	{
		subMenuItems.add(subMenuItem);
		addSubmenuItem(subMenuItem);
	}

	public void addSubmenuItem_before(MenuItem subMenuItem, MenuItem existingItem)
	{
		// An existing item that is not in the list inserts the new one at the front.
		int index = subMenuItems.indexOf(existingItem);
		if (index == -1)
		{
			index = 0;
		}
		subMenuItems.add(index, subMenuItem);
		addSubmenuItem(subMenuItem);
	}

	public void addSubmenuItem_after(MenuItem subMenuItem, MenuItem existingItem)
	{
		// Unknown existing item: insert at the front; otherwise directly after it.
		int index = subMenuItems.indexOf(existingItem);
		if (index == -1)
		{
			index = 0;
		} else
		{
			index++;
		}
		subMenuItems.add(index, subMenuItem);
		addSubmenuItem(subMenuItem);
	}

	private void addSubmenuItem(MenuItem subMenuItem)
	{
		// The parent link drives drag scrolling, leaf-click closing and toString.
		subMenuItem.parent = this;
	}

	public void rmvSubmenuItem(MenuItem subMenuItem)
	{
		// Removes the first occurrence only; unknown items are ignored.
		if (subMenuItems.contains(subMenuItem))
		{
			subMenuItems.remove(subMenuItem);
			if (subMenuItem.parent != null)
			{
				subMenuItem.parent = null;
			}
		}
	}

	public void rmvSubmenuItems()
	{
		// Close first, while the list still holds the children, so their nested windows are closed
		// too.
		closeWindow();
		subMenuItems.clear();
	}

	public void popup()
	{
		// A null event skips the open/minimized toggles and the node callback; a leaf still
		// reports its click.
		actionPerformed(null);
	}

	/**
	 * Returns an Array of all Submenuitems
	 *
	 * @return MenuItem[]
	 */
	public MenuItem[] getSubMenuItems()
	{
		// Returns a new array; changing it does not change the submenu.
		return subMenuItems.toArray(new MenuItem[0]);
	}

	public MenuItem getParentMenuItem()
	{
		return this.parent;
	}

	public boolean isMouseOverMenu(int x, int y)
	{
		// Edges count as inside. Children are only checked while this window is showing.
		if ((this.window != null) && this.window.isShowing())
		{
			Point popupLocation = this.window.getLocationOnScreen();
			int popupWidth = this.window.getWidth();
			int popupHeight = this.window.getHeight();

			if (x >= popupLocation.x && x <= (popupLocation.x + popupWidth)
				&& y >= popupLocation.y && y <= (popupLocation.y + popupHeight))
			{
				return true;
			}
			for (MenuItem item : subMenuItems)
			{
				if (item.isMouseOverMenu(x, y))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}

	public void closeWindow()
	{
		if (window != null)
		{
			// Closes depth first, so no descendant window survives.
			for (int i = 0; i < subMenuItems.size(); i++)
			{
				subMenuItems.get(i).closeWindow();
			}
			subMenuItemsPanel.removeAll();
			window.dispose();
			window = null;
		}
		// Background and state are reset even when no window was open.
		setBackground(menuBackgroundColor);
		state = 0;
	}

	private void upScroll(int pixel)
	{
		// Child popups sit next to items that are about to move, so they are closed first.
		for (int i = 0; i < subMenuItems.size(); i++)
		{
			subMenuItems.get(i).closeWindow();
		}
		if (scrollPane == null)
		{
			return;
		}
		if (downButton != null)
		{
			downButton.setEnabled(true);
		}
		int value = scrollPane.getVerticalScrollBar().getValue();
		if (value > scrollPane.getVerticalScrollBar().getMinimum())
		{
			// -1 comes from the Up button and pages by the visible amount; other values scroll by
			// pixels.
			if (pixel == -1)
			{
				value -= scrollPane.getVerticalScrollBar().getVisibleAmount();
				scrollPane.getVerticalScrollBar().setValue(value);
			} else
			{
				JViewport vp = scrollPane.getViewport();
				Point p = vp.getViewPosition();
				p.y = Math.max(p.y - pixel, 0);
				vp.setViewPosition(p);
			}
		} else if (upButton != null)
		{
			// Disabled only when already at the top when this is called.
			upButton.setEnabled(false);
		}
	}

	private void downScroll(int pixel)
	{
		for (int i = 0; i < subMenuItems.size(); i++)
		{
			subMenuItems.get(i).closeWindow();
		}
		if (scrollPane == null)
		{
			return;
		}
		if (upButton != null)
		{
			upButton.setEnabled(true);
		}
		int value = scrollPane.getVerticalScrollBar().getValue();
		int max = scrollPane.getVerticalScrollBar().getMaximum();
		int height = scrollPane.getHeight();
		// Clamp to the room left, e.g. max 900, value 500, height 300 allows at most 100 px.
		if (pixel > (max - value - height))
		{
			pixel = max - value - height;
		}
		if (pixel == -1)
		{
			scrollPane.getVerticalScrollBar().setValue(
				value + scrollPane.getVerticalScrollBar().getVisibleAmount());
		} else
		{
			JViewport vp = scrollPane.getViewport();
			Point p = vp.getViewPosition();
			p.y += pixel;
			vp.setViewPosition(p);
		}
		// An unchanged value means the bottom is reached.
		if (value == scrollPane.getVerticalScrollBar().getValue())
		{
			if (downButton != null)
			{
				downButton.setEnabled(false);
			}
		}
	}

	int saved_y = 0;

	/**
	 * Rebuilds this popup to show only the chosen item (state 2). Root items have no popup and
	 * return.
	 */
	public void minimizeWindow(MenuItem menuItem)
	{
		if (parent == null)
		{
			return;
		}
		closeWindow();
		int w = Math.max(getWidth(), 220);
		window = new JWindow();
		window.setBackground(Color.white);
		window.setLayout(new BorderLayout());
		subMenuItemsPanel = new JPanel();
		subMenuItemsPanel.setBounds(0, 0, w, 300);
		subMenuItemsPanel.setBackground(Color.white);
		subMenuItemsPanel.setLayout(new BoxLayout(subMenuItemsPanel, BoxLayout.Y_AXIS));
		scrollPane = new JScrollPane(subMenuItemsPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		window.add(scrollPane, BorderLayout.CENTER);
		scrollPane.addMouseWheelListener(new MouseWheelListener()
		{
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				if (e.getWheelRotation() > 0)
				{
					downScroll(25);
				} else
				{
					upScroll(25);
				}
			}
		});
		int h = 0;
		menuItem.setMinimumSize(new Dimension(w, getHeight()));
		menuItem.setMaximumSize(new Dimension(w, Short.MAX_VALUE));
		menuItem.setPreferredSize(
			new Dimension(w, Math.max(menuItem.getPreferredSize().height, buttonHeight))
		);
		menuItem.setBackground(menuBackgroundColor.darker().darker().darker());
		if (menuItem.isVisible())
		{
			subMenuItemsPanel.add(menuItem);
			subMenuItemsPanel.add(Box.createVerticalStrut(5));
			// The window height is the item's current height; the 5 px strut is taken off again
			// below. An invisible item gives a height of -5.
			h += 5 + menuItem.getHeight();
		}
		int x = getLocationOnScreen().x;
		int y = getLocationOnScreen().y;
		h -= 5;
		// Items directly under the root open to the right with a 2 px gap while the indicator is
		// shown.
		if ((parent != null) && ((parent.parent == null) && this.show_childindicator))
		{
			window.setBounds(x + getWidth() + 2, y, subMenuItemsPanel.getWidth(), h);
		} else
		{
			// Offset inward by width minus 6/7 of it, e.g. width 140 gives 140 - 120 = 20 px.
			int _x = x + getWidth() - getWidth() / 7 * 6;
			int _y = y + getHeight() - 10;
			window.setBounds(_x, _y, subMenuItemsPanel.getWidth(), h);
		}
		if (itemSelected != null)
		{
			setBackground(itemSelected);
		}
		state = 2;
		window.setVisible(true);
	}

	// 0 = closed, 1 = submenu window open, 2 = minimized window open
	private int state = 0;

	/**
	 * Opens the popup with the submenu items, or reports a click on a leaf
	 * item to the callback and closes the whole menu.
	 *
	 * @param e ActionEvent, <code>null</code> when called programmatically
	 */
	public void actionPerformed(ActionEvent e)
	{
		// The click that ends a drag only clears the flag.
		if (dragging_enabled)
		{
			dragging_enabled = false;
			return;
		}

		if (parent != null && isShowing())
		{
			System.out.println(state);
			// A real click on an open node closes it. On a minimized node it rebuilds the full
			// popup.
			if ((state == 1) && (e != null))
			{
				closeWindow();
				return;
			}
			else
			if ((state == 2) && (e != null))
			{
				actionPerformed(null);
				return;
			}
			else
			{
				// Closes all sibling popups, including this item's own.
				for (int i = 0; i < parent.subMenuItems.size(); i++)
				{
					parent.subMenuItems.get(i).closeWindow();
				}
			}
		}

		MenuItem[] menuItems = getSubMenuItems();
		if ((menuItems == null) || (menuItems.length <= 0))
		{
			// Leaf: report the click, then close the whole tree from the root.
			MenuItem _parent = (parent != null) ? parent : this;
			while ((_parent.getParentMenuItem() != null))
			{
				_parent = _parent.getParentMenuItem();
			}
			if (cb != null)
			{
				// There is a callback, call it
				cb.menuClicked(
						 new MenuPunkt(getText(),
							 isEnabled() ? 2 : 1,
							 id),
						 getSubMenuItems().length == 0
				);
			}
			_parent.closeWindow();
			return;
		}
		if (menuItems.length == 0)
		{
			return;
		}
		if (parent != null)
		{
			// Must run before the location is read: it moves this item into the parent's new small
			// window, and the popup anchors there.
			parent.minimizeWindow(this);
		} else
		{
			closeWindow();
		}
		// Popup is at least 220 px wide.
		int w = Math.max(getWidth(), 220);
		window = new JWindow();
		window.setBackground(Color.white);
		window.setLayout(new BorderLayout());
		subMenuItemsPanel = new JPanel();
		subMenuItemsPanel.setOpaque(false);
		subMenuItemsPanel.setBackground(Color.white);
		subMenuItemsPanel.setLayout(new ResizableXYLayout());
		scrollPane = new JScrollPane(subMenuItemsPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		window.add(scrollPane, BorderLayout.CENTER);
		upButton = new JButton(buttonUpText);
		downButton = new JButton(buttonDownText);
		upButton.setBackground(getBackground().darker());
		downButton.setBackground(getBackground().darker());
		scrollPane.addMouseWheelListener(new MouseWheelListener()
		{
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				if (e.getWheelRotation() > 0)
				{
					downScroll(25);
				} else
				{
					upScroll(25);
				}
			}
		});
		{
			upButton.setVisible(false);
			downButton.setVisible(false);
			upButton.setEnabled(false);
			upButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					upScroll(-1);
				}
			});
			downButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					downScroll(-1);
				}
			});
		}
		window.add(upButton, BorderLayout.PAGE_START);
		window.add(downButton, BorderLayout.PAGE_END);
		int h = 0;
		for (MenuItem menuItem : menuItems)
		{
			menuItem.revalidate();
			if (menuItem.isVisible())
			{
				View htmlView = BasicHTML.createHTMLView(menuItem,
					menuItem.getText());
				// Each row is at least buttonHeight high with a 5 px gap. Three 40 px rows give h
				// = 135, trimmed to 130 below.
				int ch = (int) Math.max(htmlView.getPreferredSpan(View.Y_AXIS), buttonHeight);
				int cw = (int) htmlView.getPreferredSpan(View.X_AXIS);
				menuItem.setBounds(0, h, cw, ch);
				menuItem.setBackground(menuBackgroundColor);
				subMenuItemsPanel.add(menuItem, new ResizableXYConstraints(0, h, w, ch));
				h += ch + 5;
			}
		}
		int x = getLocationOnScreen().x;
		int y = getLocationOnScreen().y;
		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle maximumWindowBounds = graphicsEnvironment.getMaximumWindowBounds();
		Dimension screenSize = maximumWindowBounds.getSize();
		boolean tooHigh = false;
		// Shift up to keep the bottom on screen.
		if (y + h > screenSize.height)
		{
			y = screenSize.height - h;
			tooHigh = true;
		}
		// Taller than the screen: pin to the top, cut to screen height and show Up/Down buttons,
		// 40 * 0.66 = 26 px high.
		if (h > screenSize.height)
		{
			y = 0;
			h = screenSize.height;
			upButton.setVisible(true);
			upButton.setPreferredSize(new Dimension(w, (int)(buttonHeight*0.66)));
			upButton.setMaximumSize(new Dimension(w, (int)(buttonHeight*0.66)));
			upButton.setSize(new Dimension(w, (int)(buttonHeight*0.66)));
			downButton.setVisible(true);
			downButton.setPreferredSize(new Dimension(w, (int)(buttonHeight*0.66)));
			downButton.setMaximumSize(new Dimension(w, (int)(buttonHeight*0.66)));
			downButton.setSize(new Dimension(w, (int)(buttonHeight*0.66)));
		}
		// Overflowing right: move left by 3/4 of the popup width and down half the item height.
		if (x + w > screenSize.width)
		{
			x = getLocationOnScreen().x - w * 3 / 4;
			y += getHeight() / 2;
		}
		h = h - 5;
		// Without the indicator the popup opens below the item, else to its right.
		if (!this.show_childindicator)
		{
			window.setBounds(x + getWidth() - getWidth() / 7 * 6, y + getHeight() + 2, w, h);
		} else
		{
			window.setBounds(x + getWidth() + 2, y, w, h);
		}
		window.invalidate();
		if (itemSelected != null)
		{
			setBackground(itemSelected);
		}
		state = 1;
		window.setVisible(true);
		// Nodes report only real clicks; leaf is false here because there are children.
		if (cb != null && e != null)
		{
			// There is a callback, call it
			cb.menuClicked(
					 new MenuPunkt(getText(),
						 isEnabled() ? 2 : 1,
						 id),
					 getSubMenuItems().length == 0
			);
		}
		// A single child that has children and automatic_popup set opens at once. Its callback is
		// skipped, because popup passes a null event.
		if ((getSubMenuItems().length == 1) &&
				(getSubMenuItems()[0].getSubMenuItems().length != 0) &&
				getSubMenuItems()[0].automatic_popup)
		{
			getSubMenuItems()[0].popup();
		}
	}

	public String toString()
	{
		// Gives the path from the root, e.g. "Root-->Sub-->Leaf".
		return (parent != null ? parent.toString() + "-->" : "") + caption;
	}
}
