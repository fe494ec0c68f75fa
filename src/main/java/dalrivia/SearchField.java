/*
 * Puts a text field with a popup list of suggestions on a Swing panel, taking the suggestions from
 * a SearchFieldCallback. Each ordinary keystroke starts a short-lived thread that waits 50 ms,
 * asks getValues for the current text and hands the result to setSuggestions, which refills the
 * list on the event thread. The patternSeq counter makes threads from older keystrokes throw their
 * results away. Arrow keys and mouse clicks set selectedSuggestion, while Enter or a double-click
 * reports the choice through setValue. The constructor also starts a thread that keeps the field
 * disabled until the callback answers "$$init$$" with "$$init_done$$".
 */
package dalrivia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import valsaza.ValsaZa;
import valsaza.displayplugin.DisplayObject;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

/**
 * Lays the text field out in the center and the keyboard button at the line end; the popup is a
 * separate JWindow placed in screen coordinates under the field.
 */
public class SearchField extends JPanel {

	private JTextField textField;
	private JButton keyboardBtn;
	private JButton closeButton;
	/**
	 * Holds the suggestion list and a close button; focus changes, keys, the close button and
	 * setSuggestions show or hide it.
	 */
	private JWindow popup;
	private DefaultListModel model;
	private JList list;
	private SearchFieldCallback callback;
	/**
	 * The last chosen suggestion, cleared to null by every keystroke that falls through to the
	 * default branch (Backspace included); its replace text is the prefix that Enter cuts off the
	 * typed text.
	 */
	private Suggestion selectedSuggestion;
	/**
	 * Incremented on the event thread before each keystroke lookup starts; a lookup applies its
	 * result only if the counter still equals the value it captured. volatile makes the newest
	 * value visible to the worker threads.
	 */
	private volatile int patternSeq;
	/**
	 * True only while the init thread below is looping.
	 */
	private boolean initSearchAreRunning = false;
	/**
	 * The init thread starts at the end of construction and calls the callback at once.
	 */
	public SearchField(SearchFieldCallback callback, ImageIcon kb_icon, ImageIcon s_icon) {
		this.callback = callback;
		popup = new JWindow();
		model = new DefaultListModel();
		list = new JList(model);
		list.setFont(this.getFont());
		// A right-button release just hides the popup; any other release takes the clicked entry,
		// and a double-click also hides the popup and reports it with an empty additional search.
		list.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					popup.setVisible(false);
					return;
				}
				setSelectedSuggestion((Suggestion)list.getSelectedValue());
				if (e.getClickCount() == 2) {
					popup.setVisible(false);
					if (SearchField.this.callback != null)
						SearchField.this.callback.setValue(getSelectedSuggestion(), "");					
				}
			}
		});
		// Icons are loaded once here and captured by the renderer, so drawing a cell reads no
		// image files; a null icon simply leaves the label without one.
		Icon man_icon = getTypeIcon(FzgDataConsts.TYPE_Manufacturer);
		Icon mod_icon = getTypeIcon(FzgDataConsts.TYPE_Model);
		Icon sys_icon = getTypeIcon(FzgDataConsts.TYPE_System);
		Icon syt_icon = getTypeIcon(FzgDataConsts.TYPE_SystemType);
		Icon eng_icon = getTypeIcon(FzgDataConsts.TYPE_Identification_Engine);
		Icon kba_icon = getTypeIcon(FzgDataConsts.TYPE_Identification_Kba);
		// Selection colors are read once at construction, so a later look-and-feel change does not
		// reach them.
		Color colorBackground = UIManager.getColor("List.selectionBackground");
		Color colorForeground = UIManager.getColor("List.selectionForeground");
		list.setCellRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Suggestion sug = (Suggestion) value;
				// The leading space separates the text from the icon. Types outside this chain,
				// such as TYPE_DocumentType and TYPE_Function, get no icon here even though
				// getTypeIcon can load one for them.
				JLabel label = new JLabel(
						" "+sug.show,
						sug.type == FzgDataConsts.TYPE_Manufacturer ? man_icon :
							 sug.type == FzgDataConsts.TYPE_Model ? mod_icon :
							 sug.type == FzgDataConsts.TYPE_System ? sys_icon :
							 sug.type == FzgDataConsts.TYPE_SystemType ? syt_icon :
							 sug.type == FzgDataConsts.TYPE_Identification_Engine ? eng_icon :		 
							 sug.type == FzgDataConsts.TYPE_Identification_Kba ? kba_icon : 		 
							 null,
						SwingConstants.LEFT);
				// Every call builds a new label, gives it the unselected colors and then overrides
				// them when the row is selected.
				label.setFont(list.getFont());
				label.setOpaque(true);
				label.setBackground(UIManager.getColor("List.background"));
				label.setForeground(UIManager.getColor("List.foreground"));
				label.setBorder(new EmptyBorder(2, 4, 2, 2));
				if (isSelected) {
					label.setBackground(colorBackground);
					label.setForeground(colorForeground);
				}
				return label;
			}
		});
		
		popup.setLayout(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new LineBorder(Color.lightGray, 2));
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		popup.add(panel, BorderLayout.CENTER);
		
		JPanel panel_south = new JPanel(new BorderLayout());
		
		// The button text is read again from DisplayObject.getLabel on each mouse press in the
		// field and in setSuggestions.
		closeButton = new JButton(DisplayObject.getLabel("#close#"));
		closeButton.setPreferredSize(new Dimension(200, 30));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				popup.setVisible(false);
			}
		});
		panel_south.add(closeButton, BorderLayout.EAST);
		
		popup.add(panel_south, BorderLayout.SOUTH);
		
		textField = new JTextField();
		textField.setFont(this.getFont());
		textField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Without the virtual keyboard, focus shows the popup under the field at the same
				// width, reaching to 50 px above the bottom of the application frame. For example,
				// with a frame at y=0 and height 800 and a field at screen y=100 with height 30,
				// the popup starts at y=130 with height 800-100-30-50=620.
				if (! "1".equals(System.getProperty("valsaza.virtual_keyboard", "0"))) {
					Point p = new Point();
		            SwingUtilities.convertPointToScreen(p, textField);
		            Rectangle app_bounds = ValsaZa.jFrame.getBounds();
					popup.setBounds(p.x, p.y + textField.getHeight(), textField.getWidth(), app_bounds.y + app_bounds.height - p.y - textField.getHeight() - 50	);
					popup.setVisible(true);
				}
			}
			public void focusLost(FocusEvent e) {
				popup.setVisible(false);
			}
		});
		textField.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent arg0) {
				closeButton.setText(DisplayObject.getLabel("#close#"));
				// With the virtual keyboard on, each press builds a new keyboard panel. Its
				// callback forwards to this field's callback and then writes replace + " " +
				// additional into the field: replace "Audi" with additional "A4" gives "Audi A4",
				// and a null suggestion gives " A4".
				if ("1".equals(System.getProperty("valsaza.virtual_keyboard", "0"))) {
					final SearchFieldKeyboardPanel panel = new SearchFieldKeyboardPanel(
							new SearchFieldCallback() {
								public List<Suggestion> getValues(String pattern) {
									return SearchField.this.callback.getValues(pattern);
								}
								public void setValue(Suggestion suggestion, String additional_search) {
									SearchField.this.callback.setValue(suggestion, additional_search);									
									textField.setText((suggestion != null ? suggestion.replace : "") + " " + additional_search);
								}
							},
							textField,
							selectedSuggestion
					);
					ValsaZa.jFrame.showVirtualKeyboard_Custom(panel);
				}
			}
		});
		textField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Up and Down move the list selection by one row; setSelectedSuggestion then
				// copies the row's replace text into the field, and a null value leaves the text
				// unchanged.
				if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					list.setSelectedIndex(list.getSelectedIndex() + 1);
					list.ensureIndexIsVisible(list.getSelectedIndex());
					setSelectedSuggestion((Suggestion) list.getSelectedValue());
				} else if (e.getKeyCode() == KeyEvent.VK_UP) {
					list.setSelectedIndex(list.getSelectedIndex() - 1);
					list.ensureIndexIsVisible(list.getSelectedIndex());
					setSelectedSuggestion((Suggestion) list.getSelectedValue());
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					String text = textField.getText();
					if (list.getSelectedIndex() != -1 && popup.isVisible()) {
						setSelectedSuggestion((Suggestion) list.getSelectedValue());
						popup.setVisible(false);
					}
					Suggestion suggestion = getSelectedSuggestion();
					String additional_search = suggestion != null ? text.substring(suggestion.replace.length()) : text;
					SearchField.this.callback.setValue(suggestion, additional_search);
				} else if (e.getKeyCode() == KeyEvent.VK_SPACE && list.getSelectedIndex() != -1 && popup.isVisible()) {
					setSelectedSuggestion((Suggestion) list.getSelectedValue());
					if (callback != null) {
						// Only the newest lookup may fill the list; exceptions from the callback
						// are swallowed and leave the list unchanged.
						final int seq = ++patternSeq;
						(new Thread() {
							public void run() {
								try {
									sleep(50);
									List<Suggestion> values = callback.getValues(textField.getText());
									if (seq == patternSeq) setSuggestions(values);
								} catch (Exception e) {
								}
							}
						}).start();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					// Escape only hides the popup; the stored selection is kept.
					popup.setVisible(false);
				} else {
					// Any other key drops the selection and schedules a lookup by the same counter
					// scheme as Space.
					setSelectedSuggestion(null);
					if (callback != null) {
						final int seq = ++patternSeq;
						(new Thread() {
							public void run() {
								try {
									sleep(50);
									List<Suggestion> values = callback.getValues(textField.getText());
									if (seq == patternSeq) setSuggestions(values);
								} catch (Exception e) {
								}
							}
						}).start();
					}
					super.keyPressed(e);
				}
			}
		});
		
		textField.addAncestorListener(new AncestorListener() {
			
			public void ancestorRemoved(AncestorEvent arg0) {
				popup.setVisible(false);
			}
			
			// A move of any ancestor places the popup under the field at a fixed 300×300, unlike
			// the frame-based height used on focus, and reapplies this panel's font to the list.
			public void ancestorMoved(AncestorEvent arg0) {
				Point p = new Point();
                SwingUtilities.convertPointToScreen(p, textField);
				popup.setBounds(p.x, p.y + textField.getHeight(), 300, 300);
				list.setFont(SearchField.this.getFont());
			}
			
			public void ancestorAdded(AncestorEvent arg0) {
			}
		});
		
		// Without an icon, the button shows the text "KB".
		if (kb_icon == null) {
			keyboardBtn = new JButton("KB");
		} else {
			keyboardBtn = new JButton(kb_icon);
			keyboardBtn.setOpaque(false);
			keyboardBtn.setOpaque(false);
			keyboardBtn.setBorder(new EmptyBorder(0, 10, 0, 10));			
		}
		// This button opens the on-screen keyboard whatever the virtual_keyboard property says.
		keyboardBtn.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				final SearchFieldKeyboardPanel panel = new SearchFieldKeyboardPanel(
						new SearchFieldCallback() {
							public List<Suggestion> getValues(String pattern) {
								return SearchField.this.callback.getValues(pattern);
							}
							public void setValue(Suggestion suggestion, String additional_search) {
								SearchField.this.callback.setValue(suggestion, additional_search);
								
								textField.setText((suggestion != null ? suggestion.replace : "") + " " + additional_search);
							}
						},
						textField,
						selectedSuggestion
				);
				ValsaZa.jFrame.showVirtualKeyboard_Custom(panel);
			}
		});
		
		this.setLayout(new BorderLayout());
		this.add(textField, BorderLayout.CENTER);
		JPanel btnPanel = new JPanel(new BorderLayout());
		btnPanel.add(keyboardBtn, BorderLayout.AFTER_LINE_ENDS);
		btnPanel.setOpaque(false);
		this.add(btnPanel, BorderLayout.AFTER_LINE_ENDS);
		this.setOpaque(false);
		
		// An empty result disables the field and retries after one second. A single "$$init$$"
		// entry shows its show text as a status in the disabled field and retries after one
		// second. A single "$$init_done$$" entry enables the field and ends the loop. Any other
		// result loops again with no pause, and an exception is printed and retried after one
		// second.
		Thread t = new Thread() {
			@Override
			public void run() {
				initSearchAreRunning = true;
				
				while (true) {
					WOWGroupLogger.logInfo(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "search field", "initializing database....");
					try {
						List<Suggestion> list = SearchField.this.callback.getValues("$$init$$");
						if (list.size() == 0) {
							SearchField.this.textField.setEnabled(false);
							sleep(1000);
						}
						else if (list.size() == 1 && list.get(0).value.equals("$$init$$")) {
							SearchField.this.textField.setText(list.get(0).show);
							SearchField.this.textField.setEnabled(false);
							sleep(1000);
						}
						else if (list.size() == 1 && list.get(0).value.equals("$$init_done$$")) {
							// A selection set before initialization finished gets its replace text
							// back in the field, and suggestions for it are fetched without the
							// patternSeq check.
							if (SearchField.this.selectedSuggestion != null) {
								SearchField.this.textField.setText(SearchField.this.selectedSuggestion.replace);
								SearchField.this.textField.requestFocus();								
								if (SearchField.this.callback != null) 
									(new Thread() {
										public void run() {
											try {
												sleep(50);
												setSuggestions(SearchField.this.callback.getValues(SearchField.this.textField.getText()));
											} catch (Exception e) {
											}
										}
									}).start();
							}
							else
								SearchField.this.textField.setText("");
							SearchField.this.textField.setEnabled(true);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
					}
				}
				WOWGroupLogger.logInfo(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(), "search field", "initializing database.... done");
				initSearchAreRunning = false;
			}
		};
		t.setName("INIT SearchDatabase");
		t.start();
	}
	
	/**
	 * The folder is valsaza.image_base + "/buttons/", or "/buttons_<style>/" when
	 * basic_system.button_style is not empty; both go through prepareURL, so %name% placeholders
	 * are filled. With style "dark", a model icon comes from
	 * ".../buttons_dark/SUGGESTION_MODEL.png". The result must form a valid URL. An unknown type
	 * or a failed read returns null.
	 */
	protected static Icon getTypeIcon(int type) {
		try {
			String icon = prepareURL(System.getProperty("valsaza.image_base") + "/buttons/");
			String style = System.getProperty("basic_system.button_style", "");
			if (! "".equals(style)) icon = prepareURL(System.getProperty("valsaza.image_base") + "/buttons_"+style+"/");
			switch (type) {
				case FzgDataConsts.TYPE_Manufacturer :
					ImageIcon manIcon = new ImageIcon(ImageIO.read(new URL(icon + "SUGGESTION_MANUFACTURER.png")));
					return manIcon;
				case FzgDataConsts.TYPE_Model :
					ImageIcon modIcon = new ImageIcon(ImageIO.read(new URL(icon + "SUGGESTION_MODEL.png")));
					return modIcon;
				case FzgDataConsts.TYPE_Identification_Engine :
					ImageIcon engIcon = new ImageIcon(ImageIO.read(new URL(icon + "SUGGESTION_ENGINE.png")));
					return engIcon;
				case FzgDataConsts.TYPE_System :
					ImageIcon sysIcon = new ImageIcon(ImageIO.read(new URL(icon + "SUGGESTION_SYSTEM.png")));
					return sysIcon;
				case FzgDataConsts.TYPE_SystemType :
					ImageIcon sytIcon = new ImageIcon(ImageIO.read(new URL(icon + "SUGGESTION_SYSTEMTYPE.png")));
					return sytIcon;
				case FzgDataConsts.TYPE_Identification_Kba :
					ImageIcon kbaIcon = new ImageIcon(ImageIO.read(new URL(icon + "SUGGESTION_KBA.png")));
					return kbaIcon;
				case FzgDataConsts.TYPE_DocumentType :
					ImageIcon manualIcon = new ImageIcon(ImageIO.read(new URL(icon + "SUGGESTION_MANUAL.png")));
					return manualIcon;
				case FzgDataConsts.TYPE_Function :
					ImageIcon functionIcon = new ImageIcon(ImageIO.read(new URL(icon + "SUGGESTION_FUNCTION.png")));
					return functionIcon;
				default :
					return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void setSelectedSuggestion(Suggestion suggestion) {
		this.setSelectedSuggestion(suggestion, false);
	}
	
	/**
	 * A null suggestion only clears the stored selection and leaves the text alone. With
	 * automaticOpen, the field also takes focus and suggestions for the new text are fetched 50 ms
	 * later, outside the patternSeq check.
	 */
	public void setSelectedSuggestion(Suggestion suggestion, boolean automaticOpen) {
		this.selectedSuggestion = suggestion;
		if (suggestion != null) {
			textField.setText(suggestion.replace);
			if (automaticOpen) {
				textField.requestFocus();
				if (callback != null) 
					(new Thread() {
						public void run() {
							try {
								sleep(50);
								setSuggestions(callback.getValues(textField.getText()));
							} catch (Exception e) {
							}
						}
					}).start();				
			}
		}
	}
	public Suggestion getSelectedSuggestion() {
		return this.selectedSuggestion;
	}
	
	public void setEditable(boolean editable) {
		textField.setEditable(editable);
	}
	
	/**
	 * JPanel's constructor can call setFont before textField exists, so the null check is needed.
	 */
	public void setFont(Font font) {
		if (textField != null) {
			textField.setFont(font);
		}
		super.setFont(font);
	}
	
	/**
	 * Can be called from any thread; the work runs later on the event thread, under the model's
	 * lock. The model is always cleared first. A single suggestion whose replace equals the
	 * current text hides the popup, since there is nothing left to choose. A non-empty list fills
	 * the model and shows the popup with focus kept in the field. An empty list hides the popup
	 * and refocuses the field if it holds text.
	 */
	public void setSuggestions(final List<Suggestion> suggestions) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				synchronized (model) {
					closeButton.setText(DisplayObject.getLabel("#close#"));
					model.clear();
					if (suggestions.size() == 1 && textField.getText().equals(suggestions.get(0).replace)) {
						if (popup.isVisible()) {
							popup.setVisible(false);
						}
					} else if (suggestions.size() > 0) {
						Vector<Suggestion> _suggestions = new Vector<Suggestion>(suggestions);
						for (Suggestion suggestion : _suggestions) {
							model.addElement(suggestion);
						}
						// validate lays out the popup again after the model changes.
						popup.validate();
						if (! popup.isVisible()) {
							popup.setVisible(true);
							textField.requestFocus();
						}
					} else { 
						if (textField.getText().length() > 0) textField.requestFocus();
						if (popup.isVisible()) popup.setVisible(false);
					}
				}
			}
		});
	}
	
	/**
	 * Rekursives ersetzen von Parametern innerhalb von URLs
	 */
	public static String prepareURL(String _url) {
		int start = _url.indexOf("%");
		if (start == -1) return _url;
		int end = _url.indexOf("%", start + 1);
		if (end == -1) return _url;
		String repString = _url.substring(start + 1, end);
		String newString = System.getProperty(repString);
		if (newString == null) newString = "&#37;" + repString + "&#37;";
		// Replaces the first %name% pair with that system property and recurses; e.g. "%base%/img"
		// with base="/opt" gives "/opt/img". An unknown name becomes "&#37;name&#37;", which holds
		// no '%', so the recursion always ends. A lone '%' is left as is.
		return prepareURL(_url.substring(0, start ) + newString + _url.substring(end + 1));
	}
}
