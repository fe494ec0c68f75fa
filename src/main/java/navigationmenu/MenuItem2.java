/*
 * Models one node of a tree-shaped navigation menu. Its button, created lazily by getComponent,
 * opens a JWindow popup that lists the node's children. Clicking an item with children builds that
 * item's popup and asks its parent to shrink its own popup to just this item, so an open path
 * shows one chain of windows. Clicking a leaf fires its client action or callback and then closes
 * every window from the root down. Popups scroll by mouse wheel, by up/down buttons shown only
 * when the list is taller than the screen, or by dragging a child button. The popup state, the
 * in_action guard and the dragging flag are shared between the mouse listeners, actionPerformed
 * and closeWindow.
 */
package navigationmenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import valsaza.basic.BasicObject;
import valsaza.displayplugin.DisplayObject;
import valsaza.displayplugin.MaskObject;

public class MenuItem2 implements ActionListener {

	/**
	 * Children in display order; the popup stacks them top to bottom in this order.
	 */
	private Vector<MenuItem2> subMenuItems = new Vector<MenuItem2>();
	
	/**
	 * Null for a top-level item; set by the addSubmenuItem_* methods and cleared by
	 * rmvSubmenuItem.
	 */
	private MenuItem2 parent;
	private String buttonUpText = "<Up>";
	private String buttonDownText = "<Down>";
	/**
	 * Base row height and popup width in pixels; popup code multiplies both by scalingFactor, so
	 * 40 at factor 1.5 gives 60-pixel rows.
	 */
	private int buttonHeight=40;
	private int buttonWidth=240;
	private double scalingFactor=1.0d;
	private String caption;
	private Font font;
	private Color menuForegroundColor;
	private Color menuBackgroundColor;
	/**
	 * Darker shade of the background, computed once in the constructor; later calls to
	 * setMenuBackground do not recompute it.
	 */
	private Color itemSelected;
	private int alignment=SwingConstants.LEFT;
	private int id;
	private  MenuCallback cb;
	private boolean visible=true;
	/**
	 * Action in the form instance.action, passed to throwAction instead of calling the callback
	 * when non-null.
	 */
	private String client_action=null;
	/**
	 * Non-null only while this item's popup is open; closeWindow disposes it and resets it to
	 * null.
	 */
	private JWindow window;
	private JPanel subMenuItemsPanel;
	private JScrollPane scrollPane;
	private JButton upButton;
	private JButton downButton;
	private String icon=null;
	private boolean show_label=true;
	private boolean show_childindicator=true;
	/**
	 * Set once a press-and-drag moves more than 5 pixels, so the click that ends the drag is
	 * swallowed by actionPerformed instead of opening or firing the item.
	 */
	private boolean dragging_enabled=false;
	private boolean enabled=true;
	private boolean automatic_popup;
	private boolean transparent;
	private Border border;
	private MenuButton button;

	public Color getMenuBackgroundColor() {
		return menuBackgroundColor;
	}

	public int getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}

	/**
	 * Like the setters below, this stores the value and pushes it to the button only if the button
	 * exists; otherwise init applies the stored value when the button is first built.
	 */
	public void setCaption(String caption) {
		this.caption = caption;
		if (button!=null){
			button.setText(show_label?caption:"");
			// Tooltips stay on unless the system property enableButtonTooltip is set to something
			// other than "true".
			if ("true".equals(System.getProperty("enableButtonTooltip","true"))){
				button.setToolTipText(caption);
			}
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (button!=null){
			button.setVisible(visible);
		}
	}
	public boolean isVisible() {
		return visible;
	}
	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
		if (button!=null){
			button.setOpaque(!transparent);
		}
	}
	public void setFont(Font font) {
		this.font = font;
		if (button!=null){
			button.setFont(font);
		}
	}
	public void setEnabled(boolean enanbled) {
		this.enabled = enanbled;
		if (button!=null){
			button.setEnabled(enanbled);
		}
	}
	public void setBorder(Border border) {
		this.border = border;
		if (button!=null){
			button.setBorder(border);
		}
	}
	public void setMenuBackground(Color menuBackground) {
		this.menuBackgroundColor = menuBackground;
		if (button!=null){
			button.setBackground(menuBackground);
		}
	}

	public void setMenuForeground(Color menuForeground) {
		this.menuForegroundColor = menuForeground;
		if (button!=null){
			button.setForeground(menuForeground);
		}
	}

	public void setButtonUpText(String buttonUpText) {
		this.buttonUpText = buttonUpText;
		if (upButton!=null){
			upButton.setText(this.buttonUpText);
		}
	}

	public void setButtonDownText(String buttonDownText) {
		this.buttonDownText = buttonDownText;
		if (downButton!=null){
			downButton.setText(this.buttonDownText);
		}
	}

	public void setClientAction(String client_action) {
		this.client_action=client_action;
	}

	/**
	 * A null caption returns at once, leaving every field at its default. Otherwise menuBackground
	 * must be non-null, since darker() is called on it.
	 */
	public MenuItem2(String icon,String caption,Font font,Color menuBackground,Color menuForeground,Border border,String subMenuSymbol ,int id,int buttonHeight,int buttonWidth,MenuCallback cb,boolean enabled,boolean automatic_popup,String client_action) {
		if (caption==null){
			return;
		}

		this.icon=icon;
		this.caption = caption;
		this.font = font;
		this.menuForegroundColor = menuForeground;
		this.menuBackgroundColor = menuBackground;
		this.id=id;
		this.cb = cb;
		this.automatic_popup=automatic_popup;
		itemSelected=menuBackground.darker();
		this.enabled=enabled;
		this.border=border;
		this.buttonHeight=buttonHeight;
		this.buttonWidth=buttonWidth;
		this.client_action=client_action;
	}
	/**
	 * The button is built on first request, so anything init reads, such as the child count, is
	 * taken at that moment.
	 */
	public JButton getComponent() {
		if (button==null){
			init();
		}
		return button;
	}
	private void init() {
		button=new MenuButton();

		// The child indicator reflects the children present when the button is built; children
		// added afterwards do not change it.
		if (show_childindicator && subMenuItems.size() > 0) {
			button.showChildIndicator(true);
		} else {
			button.showChildIndicator(false);
		}
		// A null or malformed icon string makes the URL constructor throw, which is caught, so the
		// button simply has no icon.
		try {
			URL url=new URL(icon);
			if (url!=null){
				button.setIcon(new ImageIcon(url, url.toString()));
			}
		} catch (Exception e) {
		}
		button.setSize(40, 40);
		button.setBackground(menuBackgroundColor);
		button.setForeground(menuForegroundColor);
		button.setFont(font);
		// This LEFT alignment is overridden a few lines later by the stored alignment.
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setRolloverEnabled(true);
		button.setIconTextGap(3);
		button.addActionListener(this);
		button.setHorizontalAlignment(alignment);
		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Pressing records the start point in button coordinates and clears any earlier
				// drag state.
				saved_y=e.getY();
				dragging_enabled=false;
			}
		});
		button.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				// More than 5 pixels of movement marks the gesture as a drag, so the release does
				// not count as a click.
				if (Math.abs(saved_y-e.getY())>5){
					dragging_enabled=true;
				}
				if (parent==null){
					return;
				}
				// Pointer movement up scrolls the parent's list down and movement down scrolls it
				// up. Because saved_y is set only on press, each drag event passes the full
				// distance from the press point, e.g. press at y=20 and drag to y=12 gives
				// downScroll(8).
				if (saved_y-e.getY()>0){
					parent.downScroll(saved_y-e.getY());
				} else {
					parent.upScroll(-saved_y+e.getY());
				}
			}
		});
		button.setVisible(visible);
		button.setText((show_label?caption:""));
		if ("true".equals(System.getProperty("enableButtonTooltip","true"))){
			button.setToolTipText(caption);
		}
		button.setEnabled(enabled);
		button.setOpaque(!transparent);
		button.setBorder(border);
		button.setMargin(new Insets(0, 10, 0, 0));
	}
	
	/**
	 * An unparsable icon string removes any icon from an existing button; a valid one is shown
	 * only if the button already exists.
	 */
	public void setIcon(String icon){
		this.icon=icon;
		try {
			URL url=new URL(icon);
			if (url!=null && button!=null){
				button.setIcon(new ImageIcon(url, url.toString()));
			}
		} catch (Exception e) {
			if (button!=null){
				button.setIcon(null);
			}
		}
	}
	
	/**
	 * Propagates recursively to all descendants; it takes effect only on popups built afterwards.
	 */
	public void setScalingFactor(double factor){
		this.scalingFactor=factor;
		for(MenuItem2 item:subMenuItems){
			item.setScalingFactor(factor);
		}
	}
	
	public void showLabel(boolean show){
		this.show_label=show;
		if (button!=null){
			button.setText(show?caption:"");
		}
	}
	
	/**
	 * Only stores the flag: it affects popup placement and is applied to the button's indicator
	 * only if init has not run yet.
	 */
	public void showChildIndicator(boolean show){
		this.show_childindicator=show;
	}
	
	
	public void setAlignment(int alignment){
		this.alignment=alignment;
		if (button!=null){
			button.setHorizontalAlignment(alignment);
		}
	}

	public void addSubmenuItem_start(MenuItem2 subMenuItem) {
		subMenuItems.add(0,subMenuItem);
		addSubmenuItem(subMenuItem);
	}
	public void addSubmenuItem_end(MenuItem2 subMenuItem) {
		subMenuItems.add(subMenuItem);
		addSubmenuItem(subMenuItem);
	}

	/**
	 * If existingItem is not a child, the new item goes to the front.
	 */
	public void addSubmenuItem_before(MenuItem2 subMenuItem,MenuItem2 existingItem) {
		int index=subMenuItems.indexOf(existingItem);
		subMenuItems.add((index!=-1?index:0), subMenuItem);
		addSubmenuItem(subMenuItem);
	}
	/**
	 * Inserts one past existingItem, e.g. children [A,B] with existingItem A give [A,new,B]; if
	 * existingItem is not a child, the new item goes to the front.
	 */
	public void addSubmenuItem_after(MenuItem2 subMenuItem,MenuItem2 existingItem) {
		int index=subMenuItems.indexOf(existingItem);
		subMenuItems.add((index!=-1?index+1:0), subMenuItem);
		addSubmenuItem(subMenuItem);
	}
	/**
	 * No duplicate check is made, so adding the same item twice lists it twice.
	 */
	private void addSubmenuItem(MenuItem2 subMenuItem) {
		subMenuItem.parent = this;
	}
	/**
	 * Removes only the first occurrence and closes the child's popup chain before detaching it.
	 */
	public void rmvSubmenuItem(MenuItem2 subMenuItem) {
		if (subMenuItems.contains(subMenuItem)){
			subMenuItems.remove(subMenuItem);
			subMenuItem.closeWindow();
			if (subMenuItem.parent != null) {
				subMenuItem.parent = null;
			}
		}
	}
	public void rmvSubmenuItems(){
		closeWindow();
		subMenuItems.clear();
	}
	/**
	 * Passing a null event skips the state-1 and state-2 branches in actionPerformed and
	 * suppresses the callback for items that have children.
	 */
	public void popup() {
		actionPerformed(null);
	}
	public MenuItem2[] getSubMenuItems() {
		return subMenuItems.toArray(new MenuItem2[] {});
	}
	public MenuItem2 getParentMenuItem() {
		return parent;
	}

	/**
	 * Expects screen coordinates and uses inclusive bounds. Descendants are checked only while
	 * this item's own popup is showing, since an open child always implies an open parent.
	 */
	public boolean isMouseOverMenu(int x,int y) {
		if (window!=null && window.isShowing()) {
			Point popupLocation = window.getLocationOnScreen();

			// Breite und Höhe des Popup-Fensters abrufen
			int popupWidth = window.getWidth();
			int popupHeight = window.getHeight();

			// Überprüfen, ob die Koordinaten innerhalb des Popup-Bereichs liegen
			if (x >= popupLocation.x && x <= popupLocation.x + popupWidth &&
					y >= popupLocation.y && y <= popupLocation.y + popupHeight){
				return true;
			}
			for(MenuItem2 item:subMenuItems){
				if (item.isMouseOverMenu(x, y)){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Closes descendants first, depth-first, then empties the panel so child buttons are released
	 * before the window is disposed. It also restores the button colour and sets the state back to
	 * 0 (closed).
	 */
	public void closeWindow() {
		if (window != null) {
			for(int i=0;i<subMenuItems.size();i++){
				subMenuItems.get(i).closeWindow();
			}
			subMenuItemsPanel.removeAll();
			window.dispose();
			window = null;
		}
		if (button!=null){
			button.setBackground(menuBackgroundColor);
		}
		state=0;
	}

	/**
	 * A pixel value of -1 means scroll one page (the scrollbar's visible amount); any other value
	 * moves the viewport by that many pixels, clamped at the top.
	 */
	private void upScroll(int pixel) {
		// Open child popups are closed first because their screen position is tied to rows that
		// are about to move.
		for(int i=0;i<subMenuItems.size();i++){
			subMenuItems.get(i).closeWindow();
		}
		if (scrollPane==null){
			return;
		}
		if (downButton != null) {
			downButton.setEnabled(true);
		}
		int value = scrollPane.getVerticalScrollBar().getValue();
		if (value > scrollPane.getVerticalScrollBar().getMinimum()) {
			if (pixel==-1) {
				value = value - scrollPane.getVerticalScrollBar().getVisibleAmount();
				scrollPane.getVerticalScrollBar().setValue(value);
			} else {
				JViewport vp = scrollPane.getViewport();
				Point p = vp.getViewPosition();
				p.y = Math.max(0, p.y - pixel);
				vp.setViewPosition(p);
			}
		} else if (upButton != null) {
			upButton.setEnabled(false);
		}
	}

	/**
	 * Same contract as upScroll, with -1 meaning one page down.
	 */
	private void downScroll(int pixel) {
		for(int i=0;i<subMenuItems.size();i++){
			subMenuItems.get(i).closeWindow();
		}
		if (scrollPane==null){
			return;
		}
		if (upButton != null) {
			upButton.setEnabled(true);
		}
		int value = scrollPane.getVerticalScrollBar().getValue();
		int max=scrollPane.getVerticalScrollBar().getMaximum();
		int height=scrollPane.getHeight();
		// Caps the step at the space left below, e.g. maximum 1000, value 600 and pane height 300
		// cap a 25-pixel step at 100 and a 150-pixel step at 100. The cap leaves -1 unchanged when
		// that space is non-negative.
		if (pixel>max-value-height){
			pixel=max-value-height;
		}
		if (pixel==-1) {
			scrollPane.getVerticalScrollBar().setValue(value + scrollPane.getVerticalScrollBar().getVisibleAmount());
		} else {
			JViewport vp = scrollPane.getViewport();
			Point p = vp.getViewPosition();
			p.y += pixel;
			vp.setViewPosition(p);
		}
		// If the scrollbar value did not move, the bottom has been reached and the down button is
		// disabled.
		if (value == scrollPane.getVerticalScrollBar().getValue()) {
			if (downButton != null) {
				downButton.setEnabled(false);
			}
		}
	}

	/**
	 * Y of the last mouse press inside the button, read by the drag listener.
	 */
	int saved_y=0;
	/*
	 * Replaces this item's popup with a reduced window that only shows the given sub item.
	 */
	public void minimizeWindow(MenuItem2 menuItem) {
		// A top-level item keeps its popup unchanged.
		if (parent==null){
			return;
		}

		closeWindow();
		
		// Width is the larger of the button width and the scaled base width, e.g. a 200-pixel
		// button and 240 at factor 1.0 give 240.
		int w=Math.max(button.getWidth(),(int) (buttonWidth*scalingFactor));
		int h = 0;
		window = new BackgroundImageWindow();
		window.setBackground(Color.white);
		window.setLayout(new BorderLayout());
		subMenuItemsPanel=new JPanel();
		subMenuItemsPanel.setBounds(0,0, w, 300);
        
		subMenuItemsPanel.setBackground(Color.white);
		subMenuItemsPanel.setLayout((new SpringLayout()));
        
		scrollPane=new JScrollPane(subMenuItemsPanel,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		window.add(scrollPane, BorderLayout.CENTER);
		
		h=0;
		// This darkening is later overwritten, first by this item's background and then by the
		// child's own background at the end of the method.
		menuItem.getComponent().setBackground(menuBackgroundColor.darker().darker().darker());
		if (menuItem.getComponent().isVisible()){
			JButton button=menuItem.getComponent();

			View htmlView = BasicHTML.createHTMLView(menuItem.getComponent(), menuItem.getComponent().getText());
			// Row height is the larger of the HTML text height plus 8 and the scaled base height,
			// e.g. 18-pixel text and base 40 give 40.
			int ch = (int) Math.max(htmlView.getPreferredSpan(View.Y_AXIS)+8,(int) (buttonHeight*scalingFactor));
			int cw = (int) htmlView.getPreferredSpan(View.X_AXIS);

			button.setBackground(menuBackgroundColor);
			button.setMinimumSize(new Dimension(120,ch));
			button.setPreferredSize(new Dimension(120,ch));
			button.setMaximumSize(new Dimension(120,Integer.MAX_VALUE));
			subMenuItemsPanel.add(menuItem.getComponent());
			((SpringLayout)subMenuItemsPanel.getLayout()).putConstraint(SpringLayout.WEST, button, 0, SpringLayout.WEST, subMenuItemsPanel);
			((SpringLayout)subMenuItemsPanel.getLayout()).putConstraint(SpringLayout.EAST, button, 0, SpringLayout.EAST, subMenuItemsPanel);
			((SpringLayout)subMenuItemsPanel.getLayout()).putConstraint(SpringLayout.NORTH, button, 0, SpringLayout.NORTH, subMenuItemsPanel);
			h+=ch+5;
		}		
		// From here button is this item's own field again, because the local one lives only inside
		// the if block.
		int x = button.getLocationOnScreen().x;
		int y = button.getLocationOnScreen().y;	
		// Removes the trailing gap added after the single row, so h equals that row's height.
		h-=5;
		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle maximumWindowBounds = graphicsEnvironment.getMaximumWindowBounds();
		// Only the size of the usable screen area is taken, not its origin.
		Dimension screenSize = maximumWindowBounds.getSize();
		// Without a child indicator the popup sits just below the button, shifted left to end at
		// the button's right edge if it would pass the screen's right side.
		if (!show_childindicator){
			if (x + button.getWidth() + w > screenSize.width) {
				x=x-w+button.getWidth();
				y=y+button.getHeight()+3;
			} else {
				x=x+0;
				y=y+button.getHeight()+3;
			}
			window.setBounds(x+2,y,w,h);
		} else {
			// With an indicator the popup sits to the right and overlaps the button by an integer
			// fraction of its width, e.g. width 180 gives 180/9*8 = 160 for deeper levels and 45
			// when the parent is top-level.
			if (x + button.getWidth() + w > screenSize.width) {
				x=x-w+button.getWidth()-(button.getWidth()/7*(1));
			} else {
				x=x+button.getWidth();
				if (parent!=null && parent.parent==null){
					x=x-button.getWidth()/4;
				} else  if (parent!=null && parent.parent!=null){
					x=x-button.getWidth()/9*(8);
				}
			}
			y=y+button.getHeight()/6*5;
			window.setBounds(x+2,y,w,h);
		}
		if (itemSelected!=null){
			menuItem.setMenuBackground(menuItem.getMenuBackgroundColor());
		}
		// State 2 marks a popup reduced to the single open child.
		state=2;
		window.setVisible(true);
	}

	/**
	 * 0 = no popup, 1 = full child list shown, 2 = reduced by minimizeWindow; actionPerformed uses
	 * it to turn a second click on an open item into collapsing its popup.
	 */
	private int state=0;

	/**
	 * Guards against re-entrant calls on this same item while it is building or closing windows;
	 * it is reset in finally.
	 */
	private boolean in_action;

	@Override
	public void actionPerformed(ActionEvent e) {
		if (in_action) {
			return;
		}
		in_action=true;
		try {
			if (dragging_enabled){
				dragging_enabled=false;
				return;
			}
			// close parent
			if (parent!=null && button.isShowing()){
				// A user click on an item whose popup is open or reduced rebuilds the parent's
				// full list, which closes this item's popup chain. If that fails, this item at
				// least closes its own window.
				if (state==1 && e!=null) {
					try {
						parent.actionPerformed(null);
					} catch (Exception ex) {
						closeWindow();
					}
					return;
				}
				if (state==2 && e!=null) {
					try {
						parent.actionPerformed(null);
					} catch (Exception ex) {
						closeWindow();
					}
					return;
				}
				// Any sibling popup, including this item's earlier one, is closed before a new one
				// opens.
				for(int i=0;i<parent.subMenuItems.size();i++){
					parent.subMenuItems.get(i).closeWindow();
				}
			}
			
			// KEIN SUBITEM
			MenuItem2[] menuItems = getSubMenuItems();
			if (menuItems==null || menuItems.length<=0){
				// find parent top level button
				MenuItem2 _parent=this;
				// Walks up to the top-level item so that closing it afterwards removes every open
				// popup in the chain.
				while(_parent.getParentMenuItem()!=null){
					_parent=_parent.getParentMenuItem();
				}
				if (client_action!=null	){
					throwAction(client_action);
				} else {
					if (cb != null) {
						// The state passed is 2 for an enabled button and 1 for a disabled one;
						// the final flag is true here because the item has no children.
						cb.menuClicked(new MenuPunkt(button.getText(), (button.isEnabled()?2:1), id), getSubMenuItems().length == 0);
					}
				}
				_parent.closeWindow();
				return;
			}
			// hat subItems
			if(menuItems.length==0){
				return;
			}
			// minimize parents window
			if (parent!=null) {
				// The parent shrinks its popup to just this item so that only the open path stays
				// visible.
				parent.minimizeWindow(this);
			}

			// jetzt aufbauen
			int w=Math.max(button.getWidth(),(int) (buttonWidth*scalingFactor));
			int h = 0;
			// A popup left from an earlier opening is closed, together with its descendants,
			// before being rebuilt.
			if (window!=null){
				closeWindow();
			}
			window = new BackgroundImageWindow();
			window.setLayout(new BorderLayout());
			subMenuItemsPanel=new JPanel();
			Color.decode(System.getProperty("basic_system.menu.border_color", "#000000"));
			subMenuItemsPanel.setBorder(border);
			subMenuItemsPanel.setOpaque(false);
			subMenuItemsPanel.setLayout((new SpringLayout()));
			scrollPane=new JScrollPane(subMenuItemsPanel,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			window.getContentPane().add(scrollPane, BorderLayout.CENTER);

			upButton=new JButton(buttonUpText);
			downButton=new JButton(buttonDownText);
			upButton.setBackground(button.getBackground().darker());
			downButton.setBackground(button.getBackground().darker());
			scrollPane.addMouseWheelListener(new MouseWheelListener() {
				@Override
				public void mouseWheelMoved(MouseWheelEvent e) {
					if (e.getWheelRotation()>0){
						downScroll(25);
					} else {
						upScroll(25);
					}
				}
			});
			// The scroll buttons stay hidden unless the list turns out taller than the screen; up
			// starts disabled because the list begins at the top.
			upButton.setVisible(false);
			downButton.setVisible(false);
			upButton.setEnabled(false);
			upButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					upScroll(-1);
				}
			});
			downButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					downScroll(-1);
				}
			});
			window.add(upButton, BorderLayout.PAGE_START);
			window.add(downButton, BorderLayout.PAGE_END);
			// Starts from the panel's vertical border insets minus one; each row then adds its
			// height plus a 3-pixel gap, and the last gap is removed later. For example, 1-pixel
			// insets and two 40-pixel rows give 1+43+43-3 = 84.
			h = (subMenuItemsPanel.getInsets().top + subMenuItemsPanel.getInsets().bottom - 1);
			
			MenuItem2 lastItem=null;
			for (MenuItem2 menuItem : menuItems) {
				if (menuItem.isVisible()) {
					JButton button=menuItem.getComponent();
					View htmlView = BasicHTML.createHTMLView(menuItem.getComponent(), menuItem.getComponent().getText());
					int ch = (int) Math.max(htmlView.getPreferredSpan(View.Y_AXIS)+8,(int) (buttonHeight*scalingFactor));
					int cw = (int) htmlView.getPreferredSpan(View.X_AXIS);

					button.setBackground(menuItem.menuBackgroundColor);
					button.setMinimumSize(new Dimension(120,ch));
					button.setPreferredSize(new Dimension(120,ch));
					button.setMaximumSize(new Dimension(120,Integer.MAX_VALUE));
					subMenuItemsPanel.add(button);
					((SpringLayout)subMenuItemsPanel.getLayout()).putConstraint(SpringLayout.WEST, button, 0, SpringLayout.WEST, subMenuItemsPanel);
					((SpringLayout)subMenuItemsPanel.getLayout()).putConstraint(SpringLayout.EAST, button, 0, SpringLayout.EAST, subMenuItemsPanel);
					((SpringLayout)subMenuItemsPanel.getLayout()).putConstraint(SpringLayout.NORTH, button, (lastItem==null?0:3),(lastItem==null?SpringLayout.NORTH:SpringLayout.SOUTH),(lastItem==null?subMenuItemsPanel:lastItem.getComponent()));
					
					h+=ch+3;
					lastItem=menuItem;
				}
			}

			// From here button is this item's own field, since the loop's local is out of scope.
			int x = button.getLocationOnScreen().x;
			int y = button.getLocationOnScreen().y;

			GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
			Rectangle maximumWindowBounds = graphicsEnvironment.getMaximumWindowBounds();
			Dimension screenSize = maximumWindowBounds.getSize();
			// Shifts the popup up so its bottom stays on screen.
			if (y + h > screenSize.height) {
				y = screenSize.height - h;
			}
			// A list taller than the screen is pinned to the top at full screen height. The panel
			// is given its full content height so the scroll pane can scroll, and the arrow
			// buttons appear at two thirds of the base row height, e.g. 40 gives 26.
			if (h > screenSize.height) {
				y = 0;
				subMenuItemsPanel.setPreferredSize(new Dimension(220, h));
				h = screenSize.height;
				upButton.setVisible(true);
				upButton.setPreferredSize(new Dimension(w, (int) (buttonHeight*0.66)));
				upButton.setMaximumSize(new Dimension(w, (int) (buttonHeight*0.66)));
				upButton.setSize(new Dimension(w, (int) (buttonHeight*0.66)));
				downButton.setVisible(true);
				downButton.setPreferredSize(new Dimension(w, (int) (buttonHeight*0.66)));
				downButton.setMaximumSize(new Dimension(w, (int) (buttonHeight*0.66)));
				downButton.setSize(new Dimension(w, (int) (buttonHeight*0.66)));
			}
			h-=3;
			// Placement follows the same rules as minimizeWindow, except that the right-hand
			// overlap here is 7/9 of the button width under a top-level parent and 1/9 otherwise.
			if (!show_childindicator){
				if (x + button.getWidth() + w > screenSize.width) {
					x=x-w+button.getWidth();
					y=y+button.getHeight()+3;
				} else {
					x=x+0;
					y=y+button.getHeight()+3;
				}
				window.setBounds(x+2,y,w,h);
			} else {
				if (x + button.getWidth() + w > screenSize.width) {
					x=x-w+button.getWidth()-(button.getWidth()/7*(1));
				} else {
					if (parent!=null && parent.parent==null){
						x=x+button.getWidth()/9*(7);
					} else  {
						x=x+button.getWidth()/9*(1);
					}
				}
				y=y+button.getHeight()/6*5;
				window.setBounds(x+2,y,w,h);
			}
			window.invalidate();
			state=1;
			window.setVisible(true);
			// The client action fires even for programmatic popups, whereas the callback is only
			// called for real events.
			if (client_action!=null	){
				throwAction(client_action);
			} else {
				if (cb!=null && e!=null){
					cb.menuClicked(new MenuPunkt(button.getText(), (button.isEnabled()?2:1), id), getSubMenuItems().length==0);
				}
			}
			// A single child that has its own children and allows automatic popup is opened at
			// once, which can cascade further down the tree.
			if (getSubMenuItems().length==1 && getSubMenuItems()[0].getSubMenuItems().length!=0 && getSubMenuItems()[0].automatic_popup){
				getSubMenuItems()[0].popup();
			}
		} finally {
			in_action=false;
		}
	}
	@Override
	public String toString() {
		// Builds the path from the root down, e.g. File-->Open.
		return (parent!=null?parent.toString()+"-->":"")+caption;
	}
	
	public void throwAction(String action) {
		if (action==null){
			return;
		}
		// The action must split into exactly two parts on the dot separator: the instance name of
		// a mask and the action name passed to that mask; any other shape is ignored.
		String[] splitted_action = BasicObject.getStringArray(action, ".");
		if (splitted_action.length!=2){
			return;
		}
		MaskObject mask = DisplayObject.getNeighboreMask(splitted_action[0]);
		if (mask!=null){
			mask.throwAction(splitted_action[1]);
		} else {
			BasicObject.logging("MenuItem2","throwAction",2,"ERROR : mask is null for instance="+splitted_action[0]+" action="+action);
		}
	}

	/**
	 * JWindow subclass used for every popup this class creates.
	 */
	class BackgroundImageWindow extends JWindow {

		private Image screen_img=null;
		public BackgroundImageWindow() {
			super();
		}
	}	
}
