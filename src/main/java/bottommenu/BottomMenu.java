/*
 * Builds a bottom bar from one spec string. In it, "!" separates menus, "~" separates the entries
 * of a menu and ";" splits each entry into a label and a command. In each menu the first entry
 * becomes a PopupMenu button on a shared JMenuBar, the second becomes a header panel holding the
 * xitem label, and each later entry becomes a JMenuItem whose clicks come back to actionPerformed.
 * A click stores the item's command in selectedItem and reports it to listeners as a
 * "menuitemclicked" property change. Colours are read when components are created, so their
 * setters must run before addMenu, while setAllFonts also restyles what already exists.
 */
package bottommenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/*
	BottomMenu - a menu which can be shown on the bottom of a screen
*/
public class BottomMenu extends JPanel implements ActionListener
{
	/*********************************************************************************************
    * VARIABLES SECTION
    *********************************************************************************************/
	JMenuBar menubar;
	/**
	 * Height given to every menu button by setButtonSizes; it is 39 unless setHeight changes it.
	 */
	public int bottommenuHeight;
	/**
	 * Popup colours are copied into each item by createItem, so later changes affect only items
	 * built afterwards.
	 */
	Color popupForegroundColor;
	Color popupBackgroundColor;
	Color menuButtonForegroundColor;
	Color menuButtonBackgroundColor;
	String selectedItem;
	/**
	 * Most recently built menu. __addMenu adds its header and items here, and setAllFonts restyles
	 * only this one.
	 */
	PopupMenu menu;
	/**
	 * One label is shared by all headers. Adding a component to a container takes it from its
	 * former parent, so it shows only in the latest header.
	 */
	JLabel xitem;
	StringTokenizer token_x;
	String dummy;
	String menuitemclicked;
	TitledBorder titledBorder1;
	Border border1;

	private JPanel panel = null;

	/**
	 * The item font is about 1.5 times this menu font (21 gives 31), and setAllFonts keeps that
	 * ratio.
	 */
	private Font menuFont = new Font("Arial", Font.BOLD, 21);
	private Font itemFont = new Font("Arial", Font.BOLD, 31);
	private Color itemForeground = Color.BLACK;
	private Color itemBackground = new Color(192, 240, 255);
	/**
	 * Preferred button size. Header panels are 100 wider, so 220 by default.
	 */
	private int itemWidth=120;
	private int itemHeight=46;

	public void setHeight(int height) {
		bottommenuHeight=height;
	}
	public void setPopupBackgroundColor(Color color)
	{
		popupBackgroundColor=color;
	}
	public void setPopupForegroundColor(Color color)
	{
		popupForegroundColor=color;
	}
	public void setMenuButtonForegroundColor(Color color)
	{
		menuButtonForegroundColor=color;
	}
	public void setMenuButtonBackgroundColor(Color color)
	{
		menuButtonBackgroundColor=color;
	}
	public void setAllFonts(Font mfont)
	{
		menuFont = mfont;
		// Example: a size 20 menu font gives a (int)(20*1.5) = 30 item font and, below, a header
		// height of 40.
		itemFont = new Font(menuFont.getFamily(), menuFont.getStyle(), (int)(menuFont.getSize()*1.5));
		
		if (menu != null) {
			menu.setFont(menuFont);
		}	
		if (menubar != null){
			menubar.setFont(menuFont);
		}
		if (xitem != null){
			xitem.setFont(itemFont);
			xitem.setPreferredSize(new Dimension(itemWidth, itemFont.getSize()+10));
			xitem.setSize(itemWidth, itemFont.getSize()+10);
			if (panel != null){
				panel.setPreferredSize(new Dimension(itemWidth+100, itemFont.getSize()+10));
				panel.setSize(itemWidth+100, itemFont.getSize()+10);
			};
		}
		// JMenu.getItem returns null for entries that are not menu items, such as the header
		// panel, so only real items get the item font here.
		if (menubar != null){
			for (int i = 0; i < menubar.getMenuCount(); i++)
			{
				for (int j = 0; j < menubar.getMenu(i).getItemCount(); j++)
				{
					if (menubar.getMenu(i).getItem(j) != null)
					{
						menubar.getMenu(i).getItem(j).setFont(itemFont);
					}
				}
			}
		};
	}
	public String getSelectedItem()
	{
		return selectedItem;
	}
	/**
	 * Removes every menu and rebuilds from the new spec. The count is read first and index 0 is
	 * removed each time, because the count shrinks as menus go.
	 */
	public void valueupdate(String strmenu)
	{
		int count = menubar.getMenuCount();
		for (int i = 0 ; i < count ; i++)
		{
			menubar.remove(0);
		}
		addMenu(strmenu);
	}
	public void addMenu(String strmenu)
	{
		// Example: "File;f~Files;h~Open;open!Edit;e~Edit;h~Copy;copy" yields two menus with one
		// clickable item each.
		StringTokenizer token = new StringTokenizer(strmenu , "!");
		while (token.hasMoreTokens())
		{
			String cmenu = token.nextToken();
			__addMenu(cmenu);
		}
	} // addMenu (String strmenu)
	public void __addMenu(String strmenu)
	{
		// Each entry must contain ";", otherwise substring(0,-1) throws. The command is everything
		// after the first ";", so "Open;open" gives label "Open" and command "open".
		StringTokenizer t = new StringTokenizer(strmenu,"~");
		int i = 0;
		while (t.hasMoreTokens())
		{
			String token = t.nextToken();
			String label = token.substring(0,token.indexOf(";"));
			String command = token.substring(token.indexOf(";")+1);
			// The first entry's command goes onto the menu button and the header's command is
			// dropped; only later entries can be clicked to fire events.
			if (i == 0)
			{
				menu = createMenu(label,command);
				menu.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.gray, Color.white, Color.white, Color.gray));
				menu.setFont(menuFont);
				menu.setForeground(menuButtonForegroundColor);
				menu.setBackground(menuButtonBackgroundColor);
				menu.setPreferredSize(new Dimension(itemWidth,itemHeight));
				menubar.add(menu);
			}
			else if (i == 1)
			{	
				int _height = itemFont.getSize()+10;
			
				panel = new JPanel();
				panel.setLayout(new BorderLayout());
				panel.setOpaque(true);
				panel.setMinimumSize(new Dimension(itemWidth,_height));
				panel.setFont(itemFont);
				panel.setForeground(itemForeground);
				panel.setBackground(itemBackground);
				panel.setPreferredSize(new Dimension(itemWidth+100,_height));
				panel.setSize(itemWidth+100,_height);
				xitem.setText(label);
				xitem.setFont(itemFont);
				xitem.setForeground(Color.green);
				xitem.setBackground(Color.darkGray);
				xitem.setMinimumSize(new Dimension(itemWidth,_height));
				xitem.setPreferredSize(new Dimension(itemWidth,_height));
				xitem.setHorizontalAlignment(SwingConstants.CENTER);
				xitem.setVerticalAlignment(SwingConstants.CENTER);
				xitem.setHorizontalTextPosition(SwingConstants.CENTER);
				xitem.setVerticalTextPosition(SwingConstants.CENTER);
				xitem.setOpaque(true);
				panel.add(xitem, BorderLayout.CENTER);
				menu.add(panel);
			}
			else if (i > 1)
			{
				menu.add(createItem(label,command));
			}
			i++;
		}
		add(menubar,BorderLayout.CENTER);
	}
	public void removeMenu(int iPosMenu)
	{
		// Positions count from zero in the order the menus were added.
		menubar.remove(menubar.getMenu(iPosMenu));
	}
	/**
	 * Example: "10;130" and "120;120" with two menus put them at x 10 and 130, each 120 wide and
	 * bottommenuHeight high. A non-numeric token throws NumberFormatException.
	 */
	public void setButtonSizes(String strxpos , String strwidth)
	{
		int count;
		StringTokenizer token_x= new StringTokenizer(strxpos,";");
		StringTokenizer token_w= new StringTokenizer(strwidth,";");

		int xpos[]= new int[token_x.countTokens()];
		int width[]= new int[token_w.countTokens()];

		int im= menubar.getMenuCount();
		// Sizes are applied only when both lists have exactly one entry per menu; otherwise
		// nothing moves and a message is printed.
		if (im == token_x.countTokens() && im == token_w.countTokens()) {
		//set xpos of buttons
		count=0;
		while (token_x.hasMoreTokens()) {
			String tmp1=token_x.nextToken();	 //get x
			xpos[count]=Integer.parseInt(tmp1);
			count++;
		}
		//set width of button
		count=0;
		while (token_w.hasMoreTokens()) {
			String tmp1=token_w.nextToken(); 	//this is the width 
			width[count]=Integer.parseInt(tmp1);
			count++;
		}
		int pos = 0;
		for (int i = 0; i < menubar.getMenuCount(); i++)
		{
			menubar.getMenu(i).setBounds(xpos[i],0,width[i],bottommenuHeight);
		}
		} else {
			System.out.println("BottomMenu.setButtonSizes canceled with error - number of menuentries is not equal to number of buttonsizes" );
		}
	}
	JMenuItem createItem(String label,String command)
	{
		JMenuItem i = new JMenuItem(label);
		i.setActionCommand(command);
		i.setBackground(popupBackgroundColor);
		i.setForeground(popupForegroundColor);
		// Registering this panel is what routes item clicks into actionPerformed.
		i.addActionListener(this);
		i.setFont(itemFont);
		return i;
	}
	PopupMenu createMenu(String label,String command)
	{
		PopupMenu i = new PopupMenu(label);
		i.setActionCommand(command);
		i.setHorizontalAlignment(SwingConstants.CENTER);
		i.setPreferredSize(new Dimension(itemWidth,itemHeight));
		i.setFont(menuFont);
		return i;
	}
	public  BottomMenu()
	{
		// The bar is built once here and reused by every addMenu and valueupdate call.
		menubar = new JMenuBar();
		menubar.setBorder(null);
		menubar.setLayout(new BorderLayout());

		bottommenuHeight=39;
		popupForegroundColor= new Color(0,0,0);
		popupBackgroundColor= new Color(192,240,255);
		menuButtonForegroundColor= new Color(0,0,0);
		menuButtonBackgroundColor= new Color(192,240,255);
		selectedItem="";

		xitem = new JLabel();
		token_x = null;
		dummy="";
		menuitemclicked="";

		setLayout(new BorderLayout());
		setOpaque(true);

		
	}
	/*********************************************************************************************
	* Action
	*********************************************************************************************/
	public void actionPerformed(ActionEvent e)
	{
		selectedItem = e.getActionCommand();
		throwEvent(selectedItem);
	}
	void menuitemclicked(String c){
		menuitemclicked=c;
	}
	/*********************************************************************************************
	* Event Section
	*********************************************************************************************/
	public void throwEvent(String strcommand)
	{
		try
		{
			// The old value is always "0", so repeated clicks on the same command still fire, but
			// a command equal to "0" fires nothing because equal old and new values are not
			// reported. Any exception thrown by a listener is swallowed here.
			firePropertyChange("menuitemclicked","0","".concat(String.valueOf(String.valueOf(strcommand))));
		}
		catch (Exception e) {}
	}
	private void jbInit() throws Exception{
	}
}
