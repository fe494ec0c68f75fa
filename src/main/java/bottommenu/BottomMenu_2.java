/*
 * Offers a single label as the bottom button and a JPopupMenu holding the entries, built from the
 * same "!", "~" and ";" spec as BottomMenu. The first entry of a menu sets the label text, the
 * second starts a fresh popup with a header label, and later entries become JMenuItems that report
 * clicks to actionPerformed. The host must attach a mouse listener through addMouseAdapter and
 * call showPopup itself, as main does. A click stores the command in selectedItem and fires a
 * "menuitemclicked" property change.
 */
package bottommenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/*
	BottomMenu - a menu which can be shown on the bottom of a screen
*/
public class BottomMenu_2 extends javax.swing.JPanel implements ActionListener
{
	/*********************************************************************************************
    * VARIABLES SECTION
    *********************************************************************************************/
	
	public int bottommenuHeight = 39;
	Color popupForegroundColor = new Color(0,0,0);
	Color popupBackgroundColor = new Color(192,240,255);
	Color menuButtonForegroundColor = new Color(0,0,0);
	/**
	 * Null by default. setMenuButtonBackgroundColor sets it and the label's background at once.
	 */
	Color menuButtonBackgroundColor = null;
	/**
	 * Stays null until setAllFonts is called. showPopup then reapplies it and uses its size to
	 * place the popup.
	 */
	Font font;
	String selectedItem = "";
	
	StringTokenizer token_x;
	String  dummy;
	String menuitemclicked ="";
	TitledBorder titledBorder1;
	Border border1;
	String menuSelected = null;
	String menuDeSelected = null;
	MouseAdapter mouseListener = null;
	     
	/**
	 * Replaced by a new popup for every menu spec, so only the last parsed menu can be shown.
	 */
	JPopupMenu popupMenu;
	/**
	 * One label serves every menu, and each parsed spec overwrites its text and style.
	 */
	JLabel label = new JLabel();
	JLabel mainItem;
	
    public void actionPerformed(ActionEvent e) {
		selectedItem=e.getActionCommand();
		try{ 
			// With the old value fixed at "0", repeated clicks on one command still fire, but a
			// command of "0" is not reported. Exceptions from listeners are swallowed.
			firePropertyChange("menuitemclicked","0", selectedItem );
		}catch(Exception e1){}
	}
	/**
	 * Unlike BottomMenu, nothing is removed first; re-parsing overwrites the label and replaces
	 * the popup.
	 */
	public void valueupdate(String menuString)
	{
		addMenu(menuString);
	}
	public String getSelectedItem()
	{
		return selectedItem;
	}
	public void removeMenu(int iPosMenu)
	{
		// Index 0 is the header label, so items start at 1.
		popupMenu.remove(iPosMenu);
	}

	public BottomMenu_2()
	{
		this.setLayout(new BorderLayout());
	}
	public static void main(String[] args)
	{
			final BottomMenu_2 menu = new BottomMenu_2();
			final JLabel received = new JLabel("", SwingConstants.CENTER);
			// Gives the label the text "Menu", a header "Commands" and three items firing "new",
			// "open" and "close".
			menu.addMenu("Menu;menu~Commands;header~New;new~Open;open~Close;close");
			// the host opens the popup from the label and reads the chosen command from the event
			menu.addMouseAdapter(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					menu.showPopup();
				}
			});
			menu.addPropertyChangeListener("menuitemclicked", new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					received.setText("menuitemclicked: " + e.getNewValue());
				}
			});
			JFrame frame = new JFrame("BottomMenu_2");
			frame.getContentPane().add(received, BorderLayout.CENTER);
			frame.getContentPane().add(menu, BorderLayout.SOUTH);
			frame.setSize(400, 300);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setVisible(true);
	}
	
		public void addMenu(String strmenu)
	{
		StringTokenizer token = new StringTokenizer(strmenu , "!");
		while (token.hasMoreTokens())
		{
			String cmenu = token.nextToken();
			__addMenu(cmenu);
		}
	} // addMenu (String strmenu)
	
	public void __addMenu(String strmenu)
	{
		StringTokenizer t = new StringTokenizer(strmenu,"~");
		int i = 0;
		while (t.hasMoreTokens())
		{
			String token = t.nextToken();
			// As in BottomMenu, an entry without ";" throws, and the command is the text after the
			// first ";".
			String labelText = token.substring(0,token.indexOf(";"));
			String command = token.substring(token.indexOf(";")+1);
			if (i == 0)
			{
				if( label == null ) label = new JLabel();
                label.setText(labelText);
				label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.gray, Color.white, Color.white, Color.gray));
				label.setForeground(menuButtonForegroundColor);
				label.setBackground(menuButtonBackgroundColor);
				label.setHorizontalAlignment(SwingConstants.CENTER);
				label.setOpaque(true);
			}
			else if (i == 1)
			{
                popupMenu = new JPopupMenu();
                // Spaces on both sides widen the header beyond its text.
                mainItem = new JLabel("       " + labelText +"       ");
                mainItem.setFont(new Font("Arial", Font.BOLD, 12) );
                mainItem.setHorizontalAlignment(SwingConstants.CENTER);
                mainItem.setBackground(Color.darkGray);
                mainItem.setForeground(Color.green);
			    mainItem.setOpaque(true);
			    popupMenu.setBackground(java.awt.Color.darkGray);
			    
				popupMenu.add(mainItem);
			}
			else if (i > 1)
			{
				popupMenu.add(createItem(labelText,command)); 
			}
			i++;
		}
		// Re-adding the same label keeps a single button in the centre however many menus are
		// parsed.
		this.add(label,BorderLayout.CENTER);
	}

	JMenuItem createItem(String labelText,String command)
	{
		JMenuItem i = new JMenuItem(labelText);
		i.setActionCommand(command);
		i.setBackground(popupBackgroundColor);
		i.setForeground(popupForegroundColor);
		i.addActionListener(this);
		i.setOpaque(true);
		return i;
	}
	
	// shows the popup menu from the label
	public void showPopup()
	{
		// Needs addMenu first, since popupMenu is null until then. Fonts are reapplied because a
		// popup rebuilt after setAllFonts starts without them. The negative y opens the popup
		// above the label: with size 16 and four components (header plus three items), y is
		// -16*2*4 = -128.
		if (font != null){
			setAllFonts(font); 
			popupMenu.show(label, 0, 0-font.getSize()*2*popupMenu.getComponents().length);
		}
		else{
			// Without a font each component is given 24 pixels, so four components give -96.
			popupMenu.show(label, 0, 0-24*popupMenu.getComponents().length);
		}
	}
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
	/**
	 * Unlike the popup colours, the button colours reach the existing label at once.
	 */
	public void setMenuButtonForegroundColor(Color color)
	{
		menuButtonForegroundColor=color;
		label.setForeground(color);
	}
	public void setMenuButtonBackgroundColor(Color color)
	{
		menuButtonBackgroundColor=color;
		label.setBackground(color);
	}
	public void setMenuSelectedAction(String menuSelectedAction) 
	{
		this.menuSelected = menuSelectedAction;
	}
	public void setMenuDeSelectedAction(String menuDeSelectedAction) 
	{
		this.menuDeSelected = menuDeSelectedAction;
	}
	// add  the mouse listener for the label 
	public void addMouseAdapter(MouseAdapter mouseListener)
	{
		label.addMouseListener(mouseListener);
	}
	/**
	 * The label gets mfont, while every popup component, header included, gets a font 1.5 times as
	 * large, so 14 becomes 21.
	 */
	public void setAllFonts(Font mfont)
	{
		font = mfont;
		
		if (popupMenu != null)
		{
			popupMenu.setFont(font);
		}
		if (label != null){
			label.setFont(font);
		}
		if (popupMenu != null){
			for (int i = 0; i < popupMenu.getComponentCount(); i++)
			{
				if (popupMenu.getComponent(i) != null)
				{
					Font fontMenuItems = new Font(font.getName(), font.getStyle(), (int)(font.getSize()*1.5));
					popupMenu.getComponent(i).setFont(fontMenuItems);
				}
			}
		};
	}
	
	/**
	 * Only the first x and width are used, placing the one label: "10" and "200" give bounds 10,
	 * 0, 200 by bottommenuHeight. An empty list throws ArrayIndexOutOfBoundsException, and a
	 * non-numeric token throws NumberFormatException.
	 */
	public void setButtonSizes(String strxpos , String strwidth)
	{
		int count;
		StringTokenizer token_x= new StringTokenizer(strxpos,";");
		StringTokenizer token_w= new StringTokenizer(strwidth,";");

		int xpos[]= new int[token_x.countTokens()];
		int width[]= new int[token_w.countTokens()];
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
			label.setBounds(xpos[0],0,width[0],bottommenuHeight);
		
	}
}
