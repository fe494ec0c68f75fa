/*
 * Builds a vertical menu panel whose top-level items sit in a scroll pane, with nested items
 * reached through a shared id-to-item map and a hidden root item that holds the top-level order.
 * Callers set colors, font, border, spacing and the submenu symbol first, because each item copies
 * these when it is created. Global mouse hooks forward pointer positions to processMouseHookEvent,
 * which runs on the event thread and closes every open submenu on a click outside the panel and
 * its submenus. A resize handler scales item heights and shows the up and down buttons when the
 * content is taller than the panel; these buttons and the mouse wheel move the hidden vertical
 * scroll bar.
 */
package navigationmenu;

import com.jniwrapper.win32.hook.Hook;
import com.jniwrapper.win32.hook.HookEventListener;
import com.jniwrapper.win32.hook.HookEventObject;
import com.jniwrapper.win32.hook.LowLevelMouseEvent;
import com.jniwrapper.win32.hook.MouseEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * The panel uses a BorderLayout: the scroll pane is in the center, and the up and down buttons are
 * at the top and bottom edges.
 */
public class MenuPanel2 extends JPanel {

	/**
	 * Base item height. The resize handler scales it, and the scroll buttons use 0.66 of it, so 35
	 * gives 23-pixel buttons.
	 */
	private int buttonHeight = 35;
	private int originalButtonHeight = 35;
	private Color menuForegroundColor;
	private Color menuBackgroundColor;
	private MenuCallback cb;

	private int topMenuSpacing;
	/**
	 * Holds the time of the last hook event that found the pointer over the menu or one of its
	 * submenus.
	 */
	private long time;
	
	private String buttonUpText = "<Up>";
	private String buttonDownText = "<Down>";
	private String subMenuSymbol = ">";
	/**
	 * Holds items of every depth, keyed by MenuPunkt id, so a parent is found in one lookup at any
	 * level. Adding an id that is already present first removes the old item and its subtree.
	 */
	private Hashtable<Integer, MenuItem> menuItems = new Hashtable<>();

	private JPanel mainMenu;
	private MenuItem root;
	private JScrollPane scrollPane;
	private JButton upButton;
	private JButton downButton;
	
	/**
	 * Only items created after this call receive the new symbol.
	 */
	public void setSubMenuSymbol(String subMenuSymbol) {
		this.subMenuSymbol = subMenuSymbol;
	}
	
	/**
	 * Wraps the text in angle brackets, so "Up" becomes "<Up>", and updates the button if it
	 * already exists.
	 */
	public void setButtonUpText(String buttonUpText) { 
		this.buttonUpText = "<" + buttonUpText + ">"; 
		if(upButton != null) upButton.setText(this.buttonUpText);
	}
	public void setButtonDownText(String buttonDownText) { 
		this.buttonDownText = "<" + buttonDownText + ">"; 
		if(downButton != null) downButton.setText(this.buttonDownText);
	}
	/**
	 * Both colors are read when items are created. The background must also be set before the
	 * content can overflow, because the resize handler darkens it for the scroll buttons.
	 */
	public void setMenuForegroundColor(Color menuForegroundColor) { this.menuForegroundColor = menuForegroundColor; }	
	public void setMenuBackgroundColor(Color menuBackgroundColor) { this.menuBackgroundColor = menuBackgroundColor; }
	public void setPanelColor(Color panelColor) { setBackground(panelColor); }
	/**
	 * Sets both fields to the same value.
	 */
	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
		this.originalButtonHeight = buttonHeight;
	}
	
	/**
	 * The listener instances are kept so that the ancestor listener can remove and re-register
	 * these same objects.
	 */
	private HookEventListener mouseLLListener;
	private HookEventListener mouseListener;
	
	public MenuPanel2(MenuCallback _cb) {
		this.cb = _cb;
		
		// This is a static setting, so every popup menu created afterwards in this JVM uses
		// heavyweight windows, not only this panel's popups.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		
		// Both hook listeners reduce their event to screen coordinates and a left-button-down
		// flag, and then pass them to the same handler.
		Hook.MOUSE_LL.addListener(mouseLLListener = new HookEventListener() {
			public void onHookEvent(final HookEventObject event) {
				LowLevelMouseEvent mouseHookEvent = (LowLevelMouseEvent) event;
				int x = (int) mouseHookEvent.getPoint().getX();
				int y = (int) mouseHookEvent.getPoint().getY();
				// 513 = WM_LBUTTONDOWN
				boolean clicked = (mouseHookEvent.getMessageID() == 513L);
				
				processMouseHookEvent(x, y, clicked);
			}
		});
		
		Hook.MOUSE.addListener(mouseListener = new HookEventListener() {
			public void onHookEvent(final HookEventObject event) {
				MouseEvent mouseHookEvent = (MouseEvent) event;
				int x = (int) mouseHookEvent.getPoint().getX();
				int y = (int) mouseHookEvent.getPoint().getY();
				// 513 = WM_LBUTTONDOWN
				boolean clicked = (mouseHookEvent.getMouseMessageID() == 513L);
				processMouseHookEvent(x, y, clicked);
			}
		});

		// plain mouse hook on a 32-bit system, low-level hook otherwise
		MenuHooks.install();
		
		try {
			setLayout(new BorderLayout());
			setOpaque(false);
			
			// The root item has null fields and id -1 and is never added to mainMenu. Its
			// overrides send close and hit-test requests to each top-level item.
			root = new MenuItem(null, null, null, null, null, null, null, -1, null, false, false) {
				@Override
				public void closeWindow() {
					for(MenuItem item : getSubMenuItems()) item.closeWindow();
				}
				@Override
				public boolean isMouseOverMenu(int x, int y) {
					for(MenuItem item : getSubMenuItems()) {
						if(item.isMouseOverMenu(x, y)) return true;
					}
					return false;
				}
			};
			
			mainMenu = new JPanel();
			mainMenu.setOpaque(false);
			mainMenu.setLayout(new BoxLayout(mainMenu, BoxLayout.Y_AXIS));
			
			// Both scroll bars are hidden. Scrolling works only by setting the vertical bar's
			// value from the buttons and the wheel.
			scrollPane = new JScrollPane(mainMenu, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
			add(scrollPane, BorderLayout.CENTER);
			
			upButton = new JButton(buttonUpText);
			downButton = new JButton(buttonDownText);
			
			// A positive rotation scrolls down, and any other value scrolls up.
			scrollPane.addMouseWheelListener(new MouseWheelListener() {
				@Override
				public void mouseWheelMoved(MouseWheelEvent e) {
					if(e.getWheelRotation() > 0) downScroll();
					else upScroll();
				}
			});
			// The panel starts scrolled to the top, so the buttons are hidden and up is disabled.
			upButton.setVisible(false);
			downButton.setVisible(false);
			upButton.setEnabled(false);
			upButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					upScroll();
				}
			});
			downButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					downScroll();
				}
			});
			add(upButton, BorderLayout.PAGE_START);
			add(downButton, BorderLayout.PAGE_END);
			
			// The add and rebuild methods also call this handler directly with a null event, so it
			// must not read the event. The scale factor halves the deviation of the width ratio: a
			// preferred width of 200 and an actual width of 300 give a ratio of 1.5, a factor of
			// 1.25 and an item height of (int)(35*1.25) = 43.
			addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
				@Override
				public void ancestorResized(HierarchyEvent e) {
					if(getComponentCount() == 0 || getWidth() == 0) return;
					
					double width = getWidth();
					double pref_width = MenuPanel2.this.getPreferredSize().width;
					double factor = 1 + ((width / pref_width) - 1) / 2;
					int h = 0;
					Component comp[] = mainMenu.getComponents();
					for(int i = 0; i < comp.length; i++) {
						if(comp[i] instanceof MenuItem) {
							((MenuItem) comp[i]).setPreferredSize(new Dimension((int) width, (int) (buttonHeight * factor)));
							((MenuItem) comp[i]).setMaximumSize(new Dimension((int) width, (int) (buttonHeight * factor)));
						}
						// The sum uses each component's height from the last layout, including
						// struts. New preferred sizes take effect only after the revalidate below.
						h += comp[i].getHeight();
					}
					boolean visible = false;
					// The scroll buttons appear only when the content is taller than the panel and
					// there is more than one top-level item.
					if(h > getHeight() && root.getSubMenuItems().length > 1) {
						visible = true;
						
						upButton.setBackground(menuBackgroundColor.darker());
						downButton.setBackground(menuBackgroundColor.darker());
						
						upButton.setPreferredSize(new Dimension((int) width, (int) (buttonHeight * 0.66)));
						upButton.setMaximumSize(new Dimension((int) width, (int) (buttonHeight * 0.66)));
						upButton.setSize(new Dimension((int) width, (int) (buttonHeight * 0.66)));
						downButton.setPreferredSize(new Dimension((int) width, (int) (buttonHeight * 0.66)));
						downButton.setMaximumSize(new Dimension((int) width, (int) (buttonHeight * 0.66)));
						downButton.setSize(new Dimension((int) width, (int) (buttonHeight * 0.66)));
					}
					scrollPane.setSize((int) width, h);
					upButton.setVisible(visible);
					downButton.setVisible(visible);
					revalidate();
				}
			});
			
			// On every show, the listeners are removed before they are added, so each listener
			// stays registered once, even though the constructor already added them.
			addAncestorListener(new AncestorListener() {
				@Override
				public void ancestorAdded(AncestorEvent event) {
					Hook.MOUSE_LL.removeListener(mouseLLListener);
					Hook.MOUSE.removeListener(mouseListener);
					Hook.MOUSE_LL.addListener(mouseLLListener);
					Hook.MOUSE.addListener(mouseListener);
					MenuHooks.panelShown(MenuPanel2.this);
				}
				@Override
				public void ancestorMoved(AncestorEvent event) {
					// Any movement of the panel or one of its ancestors closes every open submenu.
					hidePopupMenu(0);
				}
				@Override
				public void ancestorRemoved(AncestorEvent event) {
					MenuHooks.panelHidden(MenuPanel2.this);
					Hook.MOUSE_LL.removeListener(mouseLLListener);
					Hook.MOUSE.removeListener(mouseListener);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private int last_x;
	private int last_y;
	private boolean last_clicked;
	
	/**
	 * The handler may run on a hook thread, so the last_* fields are written there, outside the
	 * event thread.
	 */
	private void processMouseHookEvent(final int x, final int y, final boolean clicked) {
		last_x = x;
		last_y = y;
		last_clicked = clicked;
		// The hook fires off the event thread, so Swing work is queued. The task uses the
		// coordinates and click state of the event that queued it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// getLocationOnScreen needs a component that is showing, so the task stops
					// early otherwise.
					if(!mainMenu.isShowing()) return;
					boolean inside = false;
					Point popupLocation = mainMenu.getLocationOnScreen();
					
					int popupWidth = mainMenu.getWidth();
					int popupHeight = mainMenu.getHeight();
					// Both bounds are inclusive. For a menu at (100,50) with size 200x300, the
					// point x=300, y=350 counts as inside.
					if (x >= popupLocation.x && x <= (popupLocation.x + popupWidth) &&
					    y >= popupLocation.y && y <= (popupLocation.y + popupHeight)) 
					  {
						inside = true;
					  }
					else if(root.isMouseOverMenu(x, y)) {
						inside = true;
					}
					// Only a click outside closes submenus. Pointer movement outside does nothing,
					// and any exception during the check also closes them.
					if(inside) {
						time = System.currentTimeMillis();
					} else if(clicked) {
						hidePopupMenu(0);
					}
				} catch (Exception e) {
					hidePopupMenu(0);
				}
			}
		});
	}

	/**
	 * Closes all open submenus through the root, which calls closeWindow on each top-level item.
	 */
	private void hidePopupMenu(int level) {
		root.closeWindow();
	}

	Border border = null;
	/**
	 * This override stores the border for items created later instead of applying it to the panel.
	 */
	public void setBorder(Border border) {
		this.border = border;
	}
	public void setFont(Font f) {
		super.setFont(f);
		// JPanel's constructor sets the font before this class's field initializers run, so
		// menuItems can still be null here.
		if(menuItems == null) return;
		for(MenuItem menuItem : menuItems.values()) menuItem.setFont(f);
	}
	
	/**
	 * While this value is nonzero, a strut of this height follows each top-level item added or
	 * rebuilt afterwards.
	 */
	public void setTopMenuSpacing(final int pixel) {
		topMenuSpacing = pixel;
	}

	/**
	 * A parent must already be in the map. For a top-level item, inserting it at index 0 and its
	 * strut at index 1 keeps the strut directly below the item.
	 */
	public void addSubMenuItem_start(final MenuPunkt parent, final MenuPunkt child) {
		if(menuItems.containsKey(child.getId())) rmvMenuItem(child);
		final MenuItem menuItem = new MenuItem(child.getIcon(), child.getName(), 
											   getFont(), 
											   menuBackgroundColor, menuForegroundColor, 
											   border, subMenuSymbol, child.getId(), cb, child.getStatus() == MenuPunkt.STATUS_ENABLED, child.isAutomaticPopup());
		menuItems.put(child.getId(), menuItem);
		
		if(parent == null) {
			mainMenu.add(menuItem, 0);
			if(topMenuSpacing != 0) mainMenu.add(Box.createVerticalStrut(topMenuSpacing), 1);
			root.addSubmenuItem_start(menuItem);
			
			for (HierarchyBoundsListener l : getHierarchyBoundsListeners()) l.ancestorResized(null);
		} else {
			MenuItem parentMenuItem = menuItems.get(parent.getId());
			parentMenuItem.addSubmenuItem_start(menuItem);
		}
	}
	
	/**
	 * Unlike the _start variant, this method sets the item's visibility from the status.
	 */
	public void addSubMenuItem_end(final MenuPunkt parent, final MenuPunkt child) {
		if(menuItems.containsKey(child.getId())) rmvMenuItem(child);
		final MenuItem menuItem = new MenuItem(child.getIcon(), child.getName(), 
											   getFont(), 
											   menuBackgroundColor, menuForegroundColor, 
											   border, subMenuSymbol, child.getId(), cb, child.getStatus() == MenuPunkt.STATUS_ENABLED, child.isAutomaticPopup());
		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);
		menuItems.put(child.getId(), menuItem);
		
		if(parent == null) {
			mainMenu.add(menuItem);
			if(topMenuSpacing != 0) mainMenu.add(Box.createVerticalStrut(topMenuSpacing));
			root.addSubmenuItem_end(menuItem);
			for (HierarchyBoundsListener l : getHierarchyBoundsListeners()) l.ancestorResized(null);
		} else {
			MenuItem parentMenuItem = menuItems.get(parent.getId());
			parentMenuItem.addSubmenuItem_end(menuItem);
		}
	}
	
	/**
	 * For a top-level item the order is kept by root, so mainMenu is rebuilt from root's list
	 * rather than inserted into at an index.
	 */
	public void addSubMenuItem_before(final MenuPunkt parent, final MenuPunkt child, final MenuPunkt existing_child) {
		if(menuItems.containsKey(child.getId())) rmvMenuItem(child);
		final MenuItem existingItem = menuItems.get(existing_child.getId());
		
		final MenuItem menuItem = new MenuItem(child.getIcon(), child.getName(), 
											   getFont(), 
											   menuBackgroundColor, menuForegroundColor, 
											   border, subMenuSymbol, child.getId(), cb, child.getStatus() == MenuPunkt.STATUS_ENABLED, child.isAutomaticPopup());
		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);
		menuItems.put(child.getId(), menuItem);
		
		if(parent == null) {
			root.addSubmenuItem_before(menuItem, existingItem);
			
			rebuildMainMenu();
		} else {
			MenuItem parentMenuItem = menuItems.get(parent.getId());
			parentMenuItem.addSubmenuItem_before(menuItem, existingItem);
		}
	}
	
	public void addSubMenuItem_after(final MenuPunkt parent, final MenuPunkt child, final MenuPunkt existing_child) {
		if(menuItems.containsKey(child.getId())) rmvMenuItem(child);
		final MenuItem existingItem = menuItems.get(existing_child.getId());
		
		final MenuItem menuItem = new MenuItem(child.getIcon(), child.getName(), 
											   getFont(), 
											   menuBackgroundColor, menuForegroundColor, 
											   border, subMenuSymbol, child.getId(), cb, child.getStatus() == MenuPunkt.STATUS_ENABLED, child.isAutomaticPopup());
		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);
		menuItems.put(child.getId(), menuItem);
		
		if(parent == null) {
			root.addSubmenuItem_after(menuItem, existingItem);
			rebuildMainMenu();
		} else {
			MenuItem parentMenuItem = menuItems.get(parent.getId());
			parentMenuItem.addSubmenuItem_after(menuItem, existingItem);
		}
	}
	
	/**
	 * A null argument clears every level. Otherwise the descendants go first, then the item leaves
	 * its parent, which is root for a top-level item, and mainMenu is rebuilt at any depth.
	 */
	public void rmvMenuItem(final MenuPunkt child) {
	
		if(child == null) {
			menuItems.clear();
			root.rmvSubmenuItems();
			rebuildMainMenu();
		} else {
			rmvSubMenuItem(child);
			MenuItem childMenuItem = menuItems.remove(child.getId());
			childMenuItem.getParentMenuItem().rmvSubmenuItem(childMenuItem);
			rebuildMainMenu();
		}
	}
	
	/**
	 * Works depth first over a snapshot of the children, so the deepest items leave the map first.
	 * The parent itself stays in the map and attached.
	 */
	public void rmvSubMenuItem(final MenuPunkt parent) {
		
		MenuItem[] subMenuItems1 = menuItems.get(parent.getId()).getSubMenuItems();
		for(int i = 0; i < subMenuItems1.length; i++) {
			MenuItem childMenuItem = menuItems.get(subMenuItems1[i].getId());
			// Recurses with a temporary MenuPunkt that has only the caption and id of the child.
			rmvSubMenuItem(new MenuPunkt(childMenuItem.getCaption(), 1, childMenuItem.getId()));
			childMenuItem = menuItems.remove(subMenuItems1[i].getId());
			childMenuItem.getParentMenuItem().rmvSubmenuItem(childMenuItem);
		}
		
	}
	
	/**
	 * An unknown id is ignored. An item is enabled only when its status is STATUS_ENABLED, and
	 * hidden only when its status is STATUS_HIDDEN.
	 */
	public void updateMenuItem(final MenuPunkt child) {
		MenuItem menuItem = menuItems.get(child.getId());
		if(menuItem == null) return;
		menuItem.setEnabled(child.getStatus() == MenuPunkt.STATUS_ENABLED);
		menuItem.setCaption(child.getName());
		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);
	}
	
	/**
	 * An unknown id leaves the vector empty, so the loop starts at -2 and opens nothing.
	 */
	public void popupUntil(MenuPunkt child, final boolean openChild) {
		Vector<MenuItem> menuItemVector = new Vector<>();
		MenuItem _parent = menuItems.get(child.getId());
		while(_parent != null) {
			menuItemVector.add(_parent);
			_parent = _parent.getParentMenuItem();
		}
		// The vector holds the child first and its ancestors after it, the root last. Popping
		// starts at the top-level item below the root and runs outermost first, reaching the child
		// itself only when openChild is true. With 4 entries: indices 2, 1, then 0 if openChild.
		for(int i = menuItemVector.size() - 2; i >= (openChild ? 0 : 1); i--) {
			MenuItem item = (MenuItem) menuItemVector.get(i);
			item.popup();
		}
	}
	
	/**
	 * Re-adds every top-level item in root's order with its strut, and then reruns the resize
	 * handler. The button states are reset only when the bar is back at the top.
	 */
	private void rebuildMainMenu() {
		mainMenu.removeAll();
		for (MenuItem item : root.getSubMenuItems()) {
			mainMenu.add(item);
			if(topMenuSpacing != 0) mainMenu.add(Box.createVerticalStrut(topMenuSpacing));
		}
		for (HierarchyBoundsListener l : getHierarchyBoundsListeners()) l.ancestorResized(null);
		if(scrollPane.getVerticalScrollBar().getValue() == 0) {
			upButton.setEnabled(false);
			downButton.setEnabled(true);
		}
	}
	
	/**
	 * Example with two unknown names: "%a%b%user.home%" keeps "%a", continues from
	 * "%b%user.home%", keeps "%b", and then expands the home path.
	 */
	public String prepareURL(String _url) {
		int start = _url.indexOf("%");
		if(start == -1) return _url;
		int end = _url.indexOf("%", start+1);
		// Replaces each %name% with the system property of that name and recurses until no known
		// %name% is left. Example: "%user.home%/x" becomes the home path plus "/x". A lone % or an
		// unknown name is kept as it is, and a property value containing % is expanded again.
		if(end == -1) return _url;
		String value = System.getProperty(_url.substring(start+1, end));
		// The text up to the closing % is kept, and scanning resumes at that %, so it can open the
		// next pair.
		if(value == null) return _url.substring(0, end) + prepareURL(_url.substring(end));
		return prepareURL(_url.substring(0, start) + value + _url.substring(end+1));
	}
	
	/**
	 * Closes submenus first and moves 25 pixels at a time. From a value of 10, the field becomes
	 * -15, the bar clamps it to 0, and up is disabled because -15 is at or below the minimum.
	 */
	private void upScroll() {
		hidePopupMenu(0);
		downButton.setEnabled(true);
		int value = scrollPane.getVerticalScrollBar().getValue();
		if(value > scrollPane.getVerticalScrollBar().getMinimum()) {
			value -= 25;
			scrollPane.getVerticalScrollBar().setValue(value);
		}
		if(value <= scrollPane.getVerticalScrollBar().getMinimum()) upButton.setEnabled(false);
	}
	
	/**
	 * The end is reached when the value meets maximum minus visible amount. With a maximum of 500
	 * and a visible amount of 200, a value of 280 becomes 305, which is at least 300, so down is
	 * disabled.
	 */
	private void downScroll() {
		hidePopupMenu(0);
		upButton.setEnabled(true);
		int value = scrollPane.getVerticalScrollBar().getValue();
		if(value < scrollPane.getVerticalScrollBar().getMaximum()) {
			value += 25;
			scrollPane.getVerticalScrollBar().setValue(value);
		}
		if(value >= scrollPane.getVerticalScrollBar().getMaximum() - scrollPane.getVerticalScrollBar().getVisibleAmount()) downButton.setEnabled(false);
	}
}
