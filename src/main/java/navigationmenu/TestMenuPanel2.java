/*
 * Starts a demo frame holding a MenuPanel2 and prints the name and id of each clicked entry. The
 * class is abstract, so main creates an anonymous subclass that supplies menuClicked and passes
 * that frame to the panel as its callback. Entries are added top-level first, then nested under
 * parents, one entry is removed, and the panel then fills the frame.
 */
package navigationmenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JFrame;

public abstract class TestMenuPanel2 extends JFrame implements MenuCallback{


	public static void main(String[] args) {
		TestMenuPanel2 frame = new TestMenuPanel2() {
			@Override
			public void menuClicked(MenuPunkt menuPunkt, boolean converse_id) {
				System.out.println(menuPunkt.getName()+" "+menuPunkt.getId());			
			}
		};

		ArrayList<MenuPunkt> menuListe = new ArrayList<MenuPunkt>();
		menuListe.add(new MenuPunkt("&Test 1",MenuPunkt.STATUS_ENABLED, 1));
		menuListe.add(new MenuPunkt("T&est 1 - 1",MenuPunkt.STATUS_ENABLED, 1));
		menuListe.add(new MenuPunkt("Test 1 - 2",MenuPunkt.STATUS_ENABLED, -1));
		menuListe.add(new MenuPunkt("Test 1 - 2 -1",MenuPunkt.STATUS_ENABLED, 2));
		menuListe.add(new MenuPunkt("Test &2",MenuPunkt.STATUS_ENABLED, 2));
		menuListe.add(new MenuPunkt("Test 3",MenuPunkt.STATUS_ENABLED, 3));
		
		final MenuPanel2 menuPanel = new MenuPanel2(frame);
		
		menuPanel.setTopMenuSpacing(10);
		menuPanel.setMenuBackgroundColor(Color.RED);
		
		// Top-level entries pass a null parent; ids 1, 2 and 3 are added here.
		menuPanel.addSubMenuItem_start(null, new MenuPunkt("&Test 1",                     MenuPunkt.STATUS_ENABLED, 1));
		menuPanel.addSubMenuItem_end  (null, new MenuPunkt("&Test 1 before",       MenuPunkt.STATUS_ENABLED, 2));
		menuPanel.addSubMenuItem_end   (null, new MenuPunkt("&Test 1 end", MenuPunkt.STATUS_ENABLED, 3));

		// Parent arguments are fresh MenuPunkt objects, and MenuPunkt equality goes by id alone.
		// The parent given as id 6 in the next calls is captioned "&Test 1-1", while id 6 was
		// created with an HTML caption.
		menuPanel.addSubMenuItem_start(new MenuPunkt("&Test 1",                     MenuPunkt.STATUS_ENABLED, 1), new MenuPunkt("<html>&Test 1-1<br>zweite Zeile<br>dritte Zeile<br>vierte Zeile", MenuPunkt.STATUS_ENABLED, 6));                
		menuPanel.addSubMenuItem_end  (new MenuPunkt("&Test 1-1",                     MenuPunkt.STATUS_ENABLED, 6), new MenuPunkt("&Test 1-1-1", MenuPunkt.STATUS_ENABLED, 7));            
		menuPanel.addSubMenuItem_start(new MenuPunkt("&Test 1-1",                     MenuPunkt.STATUS_ENABLED, 6), new MenuPunkt("&Test 1-1-0", MenuPunkt.STATUS_ENABLED, 8));                
		menuPanel.addSubMenuItem_after (new MenuPunkt("&Test 1-1",                     MenuPunkt.STATUS_ENABLED, 6), new MenuPunkt("&Test 1-1-0.5", MenuPunkt.STATUS_ENABLED, 9)
		,new MenuPunkt("&Test 1-1-0", MenuPunkt.STATUS_ENABLED, 8));                
		// This call names id 2 as parent, the entry that is removed a few calls later.
		menuPanel.addSubMenuItem_start(new MenuPunkt("&Test 1",                     MenuPunkt.STATUS_ENABLED, 2), new MenuPunkt("&Test 1-1", MenuPunkt.STATUS_ENABLED, 13));                
		
		menuPanel.addSubMenuItem_start(new MenuPunkt("&Test 1",                     MenuPunkt.STATUS_ENABLED, 1), new MenuPunkt("&Test 1-1", MenuPunkt.STATUS_ENABLED, 10));            
		menuPanel.addSubMenuItem_end  (new MenuPunkt("&Test 1-1",                     MenuPunkt.STATUS_ENABLED, 10), new MenuPunkt("&Test 1-1-1", MenuPunkt.STATUS_ENABLED, 11));            
		menuPanel.addSubMenuItem_end(new MenuPunkt("&Test 1-1",                     MenuPunkt.STATUS_ENABLED, 11), new MenuPunkt("&Test 1-1-1", MenuPunkt.STATUS_ENABLED, 12));
		
		
		// The removal passes a new entry with id 2, which equals the earlier one through its id.
		menuPanel.rmvMenuItem(new MenuPunkt("&Test 1 before",       MenuPunkt.STATUS_ENABLED, 2));
		
		
		// The panel goes into the frame's center only after all entries exist, and setVisible
		// comes last.
		frame.setSize(400,400);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.add(menuPanel, BorderLayout.CENTER);
		
		frame.setVisible(true);
	}


}
