package dalrivia;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import valsaza.ValsaZa;

import wow.keyboard.VirtualKeyListener;
import wow.keyboard.VirtualKeyboard;

/**
 * Keyboard input panel for SearchPanels.
 */

public class SearchFieldKeyboardPanel extends JPanel implements ClipboardOwner {

	// initial declarations
	private final JTextComponent textComponent = new JTextField();
	private JList list;
	private DefaultListModel listModel;
	private boolean vkStarted;
	private boolean modelFilling = false;
	private boolean textFilling = false;
	private volatile int patternSeq;
	private SearchFieldCallback cb;
	private VirtualKeyboard vk;
	private JButton okButton;

	// currently selected Suggestion object
	private Suggestion selectedSuggestion;

	/**
	 * constructor
	 * @param cb search field callback
	 * @param text - JTextComponent. Text will be copied from it to initial state of this panel
	 * @param suggestion initial suggestion value
	 */
	public SearchFieldKeyboardPanel(SearchFieldCallback cb, JTextComponent text, Suggestion suggestion) {
		this.cb = cb;
		// get current screen size
		Dimension screen = ValsaZa.jFrame.getSize();
		setSize(((int) (screen.getWidth() * .9)), (int) (screen.getHeight() * .9));
		setLayout(new BorderLayout());
		// add panel
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new LineBorder(Color.gray, 3));
		add(panel);

		// create and customize list control
		listModel = new DefaultListModel();
		list = new JList(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// One click copies the suggestion's replace text into the field, and a double
				// click confirms it.
				if (e.getClickCount() == 1) {
					textFilling = true;
					setSelectedSuggestion((Suggestion) list.getSelectedValue());
					textFilling = false;
				} else if (e.getClickCount() == 2)
					selectSuggestion();
			}
		});
		list.setCellRenderer(new ListCellRenderer() {
			// rendering custom drawing for the list elements
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				if (value instanceof Suggestion) {
					JLabel label = new JLabel(((Suggestion) value).show);
					label.setFont(list.getFont());
					label.setOpaque(true);
					label.setBackground(Color.white); // default background
					if (isSelected)
						label.setBackground(new Color(0x9999ff)); // row of selected item
					return label;
				} else
					return new JLabel(value.toString());
			}
		});
		// create and customize text field control
		textComponent.setDocument(new AutoCompleteDocument());
		// fill fields
		if (suggestion != null)
			setSelectedSuggestion(suggestion);
		else
			textComponent.setText(text.getText());

		// constructs virtual keyboard
		if(!vkStarted){
			vk = new VirtualKeyboard(false,"");
			// listen output symbols and send it to the textComponent
			vk.addKeyListener(new VirtualKeyListener() {
				boolean controlPressed;
				public void KeyPressed(final char c) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// send focus back to the text component
							textComponent.requestFocus();
						}
					});
					switch (c) {
					case 8: // backspace
						try {
							// Backspace is sent as a system key event rather than a document edit,
							// so it goes to whichever component holds focus.
							Robot robot = new Robot();
							robot.keyPress(KeyEvent.VK_BACK_SPACE);
							robot.keyRelease(KeyEvent.VK_BACK_SPACE);
						} catch (AWTException e) {
							e.printStackTrace();
						}
						break;
					// Tab and Enter from the virtual keyboard insert nothing.
					case '\t': // tab
						break;
					case '\r': // enter
						break;
					case 17: // ctrl
						// Ctrl is a toggle. The next key is taken as a shortcut, and the flag
						// clears at the end even if the key is neither 'c' nor 'v', so that key is
						// not typed.
						controlPressed = !controlPressed;
						break;
					default:
						if(controlPressed){
							if (c == 'c') {
								// make copy to clipboard
								StringSelection stringSelection = new StringSelection(
										textComponent.getSelectedText());
								Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
								// This panel is the clipboard owner; lostOwnership does nothing.
								clipboard.setContents(stringSelection, SearchFieldKeyboardPanel.this);
							} else if (c == 'v') {
								// paste from clipboard
								String result = "";

								Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
								Transferable contents = clipboard.getContents(null);
								boolean hasTransferableText = (contents != null)
										&& contents
												.isDataFlavorSupported(DataFlavor.stringFlavor);
								if (hasTransferableText) {
									try {
										result = (String) contents
												.getTransferData(DataFlavor.stringFlavor);
										int insPos =  textComponent.getCaretPosition();
										// Pasted text goes through
										// AutoCompleteDocument.insertString, so it replaces a
										// selection and refreshes suggestions like typed text.
										textComponent.getDocument().insertString(insPos, result, null);
									} catch (UnsupportedFlavorException ex) {
										// highly unlikely since we are using a
										// standard DataFlavor
										ex.printStackTrace();
									} catch (java.io.IOException ex) {
										ex.printStackTrace();
									} catch (BadLocationException e) {
										e.printStackTrace();
									}
								}
							}
							controlPressed = false;
						} else {
							try {
								int insPos =  textComponent.getCaretPosition();
								textComponent.getDocument().insertString(insPos, c + "", null);
							} catch (BadLocationException e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}
			});

			vkStarted = true;
		}
		double scale = 4;
		if(vkStarted)
			scale = vk.getXScale();
		// One height drives both the icon and the text field, e.g. scale 2 gives 30 px.
		double  height = 15*scale;
		// at first initialize label for button image, this label usually used like ok button
		ImageIcon icon = null;
		try {
			URL url = new URL(prepareURL(System.getProperty("valsaza.image_base")+ "/buttons/ARROW_RIGHT_TRANS_2.png")); 
			icon = new ImageIcon(url, url.toString());
			double iconHeight = icon.getIconHeight();
			double iconWidth = icon.getIconWidth();
			// resize icon in size, enough by  form
			if (iconHeight > -1) {
				// The icon keeps its aspect ratio at the field height. For example, a 60 px icon
				// with height 30 gives factor 0.5. A height of -1 means the image did not load,
				// and the button falls back to the text "OK".
				double factor = height / iconHeight;
				Image newImage = icon.getImage().getScaledInstance((int)(iconWidth*factor), (int)(iconHeight*factor), Image.SCALE_AREA_AVERAGING);
				icon = new ImageIcon(newImage);
			} else
				icon = null;
		} catch(MalformedURLException mlue) {
			icon = null;
		}
		// create and add the Main Panel
		JPanel comboPanel = new JPanel(new BorderLayout());
		comboPanel.add(textComponent, BorderLayout.CENTER);
		JPanel btnPanel = new JPanel(new BorderLayout());
		if(icon == null){
			okButton = new JButton("OK");
		}else{
			okButton = new JButton(icon);
		}
		okButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				selectSuggestion();
			}			
		});
		btnPanel.add(okButton, BorderLayout.NORTH);
		comboPanel.add(btnPanel, BorderLayout.LINE_END);
		// resize textComponent to 80% of screen width
		textComponent.setPreferredSize(new Dimension((int)(scale==1?450:screen.width*.8), (int)height));
		Font font = textComponent.getFont();
		// and resize font for text component
		font = new Font(font.getName(), font.getStyle(), (int) (font.getSize() * scale));
		textComponent.setFont(font);
		// add text component
		panel.add(comboPanel, BorderLayout.NORTH);
		// create scrollable list with suggestions
		JScrollPane sp = new JScrollPane(list);
		panel.add(sp, BorderLayout.CENTER);
		// add keyboard
		if(vkStarted)
			panel.add(vk, BorderLayout.SOUTH);

		okButton.setFont(font);
		list.setFont(text.getFont());
		list.setVisibleRowCount(5);
		textComponent.requestFocus();
		// With everything selected, the first typed key replaces the initial text.
		textComponent.selectAll();
	}	

	/**
	 * A null suggestion clears the selection but leaves the current text.
	 */
	public void setSelectedSuggestion(Suggestion suggestion){
		selectedSuggestion = suggestion;
		if(suggestion != null){
			// setText goes through AutoCompleteDocument, so unless textFilling is set this starts
			// a new suggestion query for the replacement text.
			textComponent.setText(suggestion.replace);
		}
	}

	public void setSuggestions(final List<Suggestion> suggestions) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				synchronized(listModel) {
					listModel.clear();
					if (suggestions.size() > 0)
						for(Suggestion suggestion : suggestions)
							listModel.addElement(suggestion);
				}
			}
		});
	}

	private void selectSuggestion(){
		String add_text = "";
		try {
			// Without a callback or with empty text nothing is sent, but the keyboard is still
			// hidden.
			if(cb != null && !"".equals(textComponent.getText())){
				if(selectedSuggestion == null){
						// Free text is passed with a null suggestion.
						add_text = textComponent.getText();
				} else {
					if(selectedSuggestion != null && textComponent.getText().startsWith(selectedSuggestion.replace))
						add_text = textComponent.getText().substring(selectedSuggestion.replace.length()).trim();
					else {
						selectedSuggestion = null;
						add_text = textComponent.getText();
					}
				}
				cb.setValue(selectedSuggestion, add_text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether the value was set, skipped or threw.
		ValsaZa.jFrame.hideVirtualKeyboard();
	}

	private void setPattern(final String pattern) {
		final int seq = ++patternSeq;
		Thread t = new Thread() {
			@Override
			public void run() {
				if(cb != null){
					try {
						// The callback is queried off the event thread after 50 ms. setSuggestions
						// then moves the list update back onto the event thread.
						sleep(50l);
						List<Suggestion> values = cb.getValues(pattern);
						if (seq == patternSeq)
							setSuggestions(values);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				modelFilling = false;
			}
		};
		t.start();
	}

	private class AutoCompleteDocument extends PlainDocument {
		boolean arrowKeyPressed = false;
		private int offsBlank;
		private int offsBlank2;
		public AutoCompleteDocument() {
			textComponent.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					int key = e.getKeyCode();
					if (key == KeyEvent.VK_ENTER) {
						// select current suggestion and push OK button
						setSelectedSuggestion((Suggestion) list.getSelectedValue());
						// Enter goes through the OK button so it takes the same path as a click.
						okButton.doClick();
					} else if (key == KeyEvent.VK_DOWN) {
						// move in list to down
						arrowKeyPressed = true;
						if (list.getSelectedIndex() < listModel.getSize()   ) {
							list.setSelectedIndex(list.getSelectedIndex() + 1);
							// setSelectedSuggestion calls setText, which removes and then inserts
							// through this document. arrowKeyPressed makes the remove half skip
							// the query and resets itself there, and textFilling keeps the insert
							// half from starting another one.
							textFilling = true;
							setSelectedSuggestion((Suggestion) list.getSelectedValue());
							textFilling = false;
						}
						arrowKeyPressed = false;
					} else if (key == KeyEvent.VK_UP) {
						// move in list to up
						arrowKeyPressed = true;
						if (list.getSelectedIndex() > 0) {
							list.setSelectedIndex(list.getSelectedIndex() - 1);
							textFilling = true;
							setSelectedSuggestion((Suggestion) list.getSelectedValue());
							textFilling = false;
						}
						arrowKeyPressed = false;
					}
				}
			});
		}

		void updateModel() throws BadLocationException {
			String textToMatch = getText(offsBlank, offsBlank2 - offsBlank);
			setPattern(textToMatch);
		}

		// remove content from text component
		@Override
		public void remove(int offs, int len) throws BadLocationException {
			// While modelFilling is set, edits are dropped without error.
			if (modelFilling)
				return;
			if (arrowKeyPressed) {
				// if a value had been selected
				// from the pull-down menu

				// cut from selected suggestion position
				super.remove(offs + offsBlank, len - offsBlank);
			} else {
				// from last symbol
				super.remove(offs, len);
				calculateOffsBlank(offs);

			}
			if (arrowKeyPressed) {
				arrowKeyPressed = false;
			} else if (!textFilling) {
				updateModel();
			}
		}

		@Override
		public void insertString(int offs, String insertedText, AttributeSet attributes)
		throws BadLocationException {
			if (modelFilling)
				return;

			// Check if text is selected and replace the text
			int selection = textComponent.getSelectionEnd() - textComponent.getSelectionStart();
			// Typing over a selection first deletes it through this document's remove, so that
			// deletion also refreshes suggestions.
			if (selection != 0) { /* means text is selected */
				/* remove the selected text from object content */
				remove(textComponent.getSelectionStart(), textComponent.getSelectionEnd()
						- textComponent.getSelectionStart());
				offs = textComponent.getSelectionStart(); /* mark offs as the updated caret pos */
			}

			// insert the new text to the object
			// that will consider the occasion of
			// inserting into the defined caret pos
			super.insertString(offs + (arrowKeyPressed ? offsBlank : 0), insertedText, attributes);
			calculateOffsBlank(offs);
			String text = getText(offsBlank, getLength() - offsBlank);
			// After arrow navigation one update is skipped, so the text copied in from the list
			// does not query again.
			if (arrowKeyPressed)
				arrowKeyPressed = false;
			else if(!text.equals(list.getSelectedValue()) && !textFilling){
				updateModel();
			}
		}

		private void calculateOffsBlank(int offs) throws BadLocationException {
			// offsBlank starts at 0 and is only assigned here, so it stays 0, and offsBlank2
			// covers the whole document. The suggestion pattern is therefore always the full text.
			offsBlank = 0 + (arrowKeyPressed?offsBlank:0);
			offsBlank2 = getLength();
		}	

	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	private String prepareURL(String _url){
		int start = _url.indexOf("%"); 
		if(start == -1)
			return _url;
		int end = _url.indexOf("%", start + 1);
		if(end == -1)
			return _url;
		String repString = _url.substring(start + 1, end);
		String newString = System.getProperty(repString);
		if(newString == null)
			newString = "&#37;"+repString +"&#37;";
		// Each pass replaces one %name% pair with that system property and recurses for the next.
		// For example, "x%a%y" with a=b gives "xby". An unset property becomes "&#37;a&#37;",
		// which holds no '%', so it is not read again. A lone '%' is returned as it stands.
		return prepareURL(_url.substring(0,start) + newString + _url.substring(end + 1));
	}
}
