/*
 * Shows a modal, undecorated dialog in which the user picks a suggestion for a search field,
 * typing either on an on-screen VirtualKeyboard or on the real keyboard into a private JTextField.
 * Every user edit of that field goes through AutoCompleteDocument, which passes the whole text to
 * setPattern. A worker thread then asks the SearchFieldCallback for matches and hands the newest
 * result to setSuggestions, which refills the list on the event thread. Clicking or arrowing
 * through the list copies a suggestion's replace text into the field under the textFilling flag,
 * so no new lookup starts. The OK button, Enter or a double click ends in selectSuggestion, which
 * reports the choice and any extra text to the callback and disposes the dialog.
 */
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
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import valsaza.ValsaZa;

import wow.keyboard.VirtualKeyListener;
import wow.keyboard.VirtualKeyboard;

/**
 * SearchFieldKeyboardWindow.java 
 * 
 * class implementing the Window for SearchFields. 
 * It is used to display the list of suggestions from which 
 * the user selects an item. 
 * Additionally it has a virtual keyboard on background so 
 * the user can type text for the selection. 
 *
 */
public class SearchFieldKeyboardWindow extends JDialog implements ClipboardOwner {

	/**
	 * The dialog's own input field; the text component passed to the constructor only supplies the
	 * initial text and the list font.
	 */
	private final JTextComponent textComponent;
	private JList list;
	private DefaultListModel listModel;
	/**
	 * False on a new instance, so the constructor always builds the virtual keyboard.
	 */
	private boolean vkStarted;
	private boolean modelFilling = false;
	/**
	 * Set while code rather than the user replaces the field text; the document then skips the
	 * suggestion lookup.
	 */
	private boolean textFilling = false;
	private SearchFieldCallback cb;
	private VirtualKeyboard vk;
	private JButton okButton;
	/**
	 * Suggestion whose replace text was last put into the field, or null; selectSuggestion checks
	 * the final text against it.
	 */
	private Suggestion selectedSuggestion;
	/**
	 * Incremented under patternLock for each lookup; only the worker holding the latest number may
	 * publish its result.
	 */
	private int patternSeq;
	private final Object patternLock = new Object();

	/**
	 * A position of 0,0 means centred, maximized takes the scale from the keyboard, and a non-null
	 * suggestion pre-fills the field and becomes the selection. The constructor returns only after
	 * the modal dialog is closed, because it ends by showing it.
	 */
	public SearchFieldKeyboardWindow(SearchFieldCallback cb,
			JTextComponent text, int x, int y, boolean maximized,
			Suggestion suggestion) {
		this.textComponent = new JTextField();
		this.cb = cb;
		// Sizes come from the main application frame, not the physical screen: a 1600x1000 frame
		// gives a 1440x900 dialog.
		Dimension screen = ValsaZa.jFrame.getSize();
		setSize((int) (screen.getWidth() * 0.9),
				(int) (screen.getHeight() * 0.9));
		setLayout(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new LineBorder(Color.gray, 3));
		add(panel);
		listModel = new DefaultListModel();
		list = new JList(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				// One click previews the clicked suggestion in the field, with textFilling keeping
				// that replacement from starting a new lookup; a double click commits.
				if (e.getClickCount() == 1) {
					textFilling = true;
					setSelectedSuggestion((Suggestion) list.getSelectedValue());
					textFilling = false;
				} else if (e.getClickCount() == 2) {
					selectSuggestion();
				}
			}
		});
		list.setCellRenderer(new ListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// Rows display the show text, not replace, on a lavender background when selected.
				if (value instanceof Suggestion) {
					JLabel label = new JLabel(((Suggestion) value).show);
					label.setFont(list.getFont());
					label.setOpaque(true);
					label.setBackground(Color.white);
					if (isSelected) {
						label.setBackground(new Color(153, 153, 255));
					}
					return label;
				}
				return new JLabel(value.toString());
			}
		});
		// Installed before the first setText, so the starting text already triggers a suggestion
		// lookup.
		textComponent.setDocument(new AutoCompleteDocument());
		if (suggestion != null) {
			setSelectedSuggestion(suggestion);
		} else {
			textComponent.setText(text.getText());
		}
		if (!vkStarted) {
			vk = new VirtualKeyboard(false, "");
			vk.addKeyListener(new VirtualKeyListener() {

				boolean controlPressed;

				@Override
				public void KeyPressed(char c) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							textComponent.requestFocus();
						}
					});
					// Tab and carriage return are ignored; code 17 toggles a sticky Control state
					// that applies to the next key only.
					switch (c) {
					case KeyEvent.VK_TAB:
					case '\r':
						break;
					case 17: // Control
						controlPressed = !controlPressed;
						break;
					// Backspace is replayed through Robot as a real key press, so the focused
					// field deletes as usual instead of the document being edited here.
					case KeyEvent.VK_BACK_SPACE:
						try {
							Robot robot = new Robot();
							robot.keyPress(KeyEvent.VK_BACK_SPACE);
							robot.keyRelease(KeyEvent.VK_BACK_SPACE);
						} catch (AWTException e) {
							e.printStackTrace();
						}
						break;
					default:
						// With Control on, c copies the selected text to the system clipboard with
						// this dialog as owner, and v inserts clipboard text at the caret; any
						// other key is dropped. Control is cleared afterwards.
						if (controlPressed) {
							if (c == 'c') {
								StringSelection stringSelection = new StringSelection(
										textComponent.getSelectedText());
								Clipboard clpbrd = Toolkit.getDefaultToolkit()
										.getSystemClipboard();
								clpbrd.setContents(stringSelection, SearchFieldKeyboardWindow.this);
							} else if (c == 'v') {
								String result = "";
								Clipboard sysClip = Toolkit.getDefaultToolkit()
										.getSystemClipboard();
								Transferable clipData = sysClip.getContents(null);
								boolean hasTransferableText = (clipData != null && clipData
										.isDataFlavorSupported(DataFlavor.stringFlavor));
								if (hasTransferableText) {
									try {
										result = (String) clipData
												.getTransferData(DataFlavor.stringFlavor);
										int insPos = textComponent.getCaretPosition();
										// Inserting through the document runs
										// AutoCompleteDocument.insertString, so pasted text starts
										// a lookup like typed text.
										textComponent.getDocument().insertString(
												insPos, result, null);
									} catch (UnsupportedFlavorException ex) {
										ex.printStackTrace();
									} catch (IOException ex) {
										ex.printStackTrace();
									} catch (BadLocationException e) {
										e.printStackTrace();
									}
								}
							}
							controlPressed = false;
							return;
						}
						try {
							// A plain character goes in at the caret through the document, which
							// starts a lookup.
							int insPos = textComponent.getCaretPosition();
							textComponent.getDocument().insertString(insPos,
									c + "", null);
						} catch (BadLocationException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			});
			vkStarted = true;
		}
		// Scale 4 is the default; only a maximized dialog takes the keyboard's x scale. The field
		// and icon are 15*scale pixels tall, e.g. 60 at scale 4.
		double scale = 4;
		if (vkStarted && maximized) {
			scale = vk.getXScale();
		}
		double height = 15*scale;
		ImageIcon icon=null;
		try {
			// The image path is built from the valsaza.image_base system property, with %name%
			// placeholders expanded by prepareURL.
			URL url = new URL(prepareURL(System.getProperty("valsaza.image_base")+"/buttons/ARROW_RIGHT_TRANS_2.png"));
			icon = new ImageIcon(url, url.toString());
			double iconHeight = icon.getIconHeight();
			double iconWidth = icon.getIconWidth();
			// A height of -1 means the image could not be loaded, which falls back to a text
			// button. Otherwise the icon is scaled to the field height, keeping its aspect: a
			// 30x20 icon at height 60 gives factor 3 and 90x60.
			if (iconHeight>-1) {
				double factor = height / iconHeight;
				Image newImage = icon.getImage().getScaledInstance((int) (iconWidth * factor), (int)(iconHeight*factor), Image.SCALE_AREA_AVERAGING);
				icon = new ImageIcon(newImage);
			} else {
				icon = null;
			}
		} catch (MalformedURLException e) {}
		JPanel comboPanel = new JPanel(new BorderLayout());
		comboPanel.add(textComponent, BorderLayout.CENTER);
		JPanel btnPanel = new JPanel(new BorderLayout());
		// A malformed URL also leaves icon null, so the button then reads OK.
		if (icon==null) {
			okButton = new JButton("OK");
		} else {
			okButton = new JButton(icon);
		}
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				selectSuggestion();
			}
		});
		btnPanel.add(okButton, BorderLayout.NORTH);
		comboPanel.add(btnPanel, BorderLayout.LINE_END);
		// The width is 450 at scale 1 and otherwise 80 percent of the frame width.
		textComponent.setPreferredSize(new Dimension((int)(scale==1?450:screen.width*0.8), (int)height));
		Font font = textComponent.getFont();
		// The font size grows with the scale, e.g. 12 becomes 48 at scale 4.
		font = new Font(font.getName(), font.getStyle(), (int) (font.getSize() * scale));
		textComponent.setFont(font);
		panel.add(comboPanel, BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(list);
		panel.add(sp, BorderLayout.CENTER);
		if (vkStarted) {
			panel.add(vk, BorderLayout.SOUTH);
		}
		okButton.setFont(font);
		list.setFont(text.getFont());
		list.setVisibleRowCount(5);
		setUndecorated(true);
		textComponent.requestFocus();
		textComponent.selectAll();
		// Because the dialog is modal, setVisible below blocks until it is disposed.
		setModal(true);
		// A position past the frame's right or bottom edge is shifted back by the overflow: x=1000
		// with a 900 wide dialog in a 1600 wide frame gives 1000+(1600-1900)=700.
		if (x == 0 && y == 0) {
			setLocationRelativeTo(null);
		} else {
			int xPosition = x;
			int yPosition = y;
			if (x + getWidth() > screen.width) {
				xPosition += (screen.width-(x+getWidth()));
			}
			if (y + getHeight() > screen.height) {
				yPosition += (screen.height-(y+getHeight()));
			}
			setLocation(xPosition, yPosition);

		}
		setVisible(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * A null suggestion clears the selection but leaves the field text as it is.
	 */
	public void setSelectedSuggestion(Suggestion suggestion) {
		selectedSuggestion = suggestion;
		if (suggestion!=null) {
			textComponent.setText(suggestion.replace);
		}
	}
	
	/**
	 * The work is queued on the event thread, so worker threads can call this; the model is
	 * cleared and refilled in the given order, and an empty list leaves it empty.
	 */
	public void setSuggestions(final List<Suggestion> suggestions) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				synchronized (listModel) {
					listModel.clear();
					if (suggestions.size() > 0) {
						for (Suggestion suggestion : suggestions) {
							listModel.addElement(suggestion);
						}
					}
				}
			}
		});
	}

	/**
	 * this method "selects" a suggestion and activates the
	 * callback. If a selected suggestion is replaced with a text
	 * which is partially similar (starting part), the additional 
	 * text is sent to the callback.  
	 */
	private void selectSuggestion() {
		// An empty field closes the dialog without calling back. Without a selection the whole
		// text is the extra text. With one, the extra text is what follows the first
		// replace.length() characters, trimmed, e.g. "Golf" and "Golf 1.6" give "1.6". If the
		// field does not start with the replace text, the selection is dropped and the whole text
		// is the extra text.
		if (cb!=null && !"".equals(textComponent.getText())) {
			String add_text = "";
			if (selectedSuggestion==null) {
				add_text = textComponent.getText();
			} else if (selectedSuggestion!=null) { 
				if (textComponent.getText().startsWith(selectedSuggestion.replace)) {
					add_text = textComponent.getText().substring(selectedSuggestion.replace.length()).trim();
				} else {
					selectedSuggestion = null;
					add_text = textComponent.getText();
				}
			}
			cb.setValue(selectedSuggestion, add_text);
		}
		dispose();
	}

	/**
	 * activate callback method for getting the list of suggestion
	 * for the text recevied as parameter
	 * @param pattern - partial search text
	 */
	private void setPattern(final String pattern) {
		// Each call supersedes earlier ones: typing G and then Go issues 1 and 2, and if the
		// worker for 1 returns late it sees patternSeq 2 and discards its result.
		final int seq;
		synchronized (patternLock) {
			seq = ++patternSeq;
		}
		// The callback runs off the event thread after a 50 ms pause; the sequence check and the
		// publish share patternLock, so a newer call cannot slip in between.
		Thread t = new Thread() {
			public void run() {
				if (cb!=null) {
					try {
						this.sleep(50);
						List<Suggestion> values = cb.getValues(pattern);
						synchronized (patternLock) {
							if (seq == patternSeq) {
								setSuggestions(values);
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// modelFilling is reset whether or not a result was published.
				modelFilling = false;
			}
		};
		t.start();
	}

	/**
	 * Document of the text field; requests new suggestions on every edit
	 * and lets the arrow keys move through the suggestion list.
	 */
	private class AutoCompleteDocument extends PlainDocument {

		/**
		 * Set by the arrow-key handler around its text replacement; remove and insertString clear
		 * it at the first edit they see.
		 */
		boolean arrowKeyPressed = false;
		/**
		 * Start and end of the text sent for lookup; calculateOffsBlank keeps the start at 0 and
		 * sets the end to the document length, so the whole text is used.
		 */
		private int offsBlank;
		private int offsBlank2;

		public AutoCompleteDocument() {
			textComponent.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					int key = e.getKeyCode();
					// Enter takes the highlighted list entry, or null if there is none, as the
					// selection and then commits through the OK button.
					if (key == KeyEvent.VK_ENTER) {
						setSelectedSuggestion((Suggestion) list.getSelectedValue());
						okButton.doClick();
					} else if (key == KeyEvent.VK_DOWN) {
						arrowKeyPressed = true;
						if (list.getSelectedIndex() < listModel.getSize()) {
							list.setSelectedIndex(list.getSelectedIndex() + 1);
							textFilling = true;
							setSelectedSuggestion((Suggestion) list.getSelectedValue());
							textFilling = false;
						}
						arrowKeyPressed = false;
					} else if (key == KeyEvent.VK_UP) {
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

		@Override
		public void remove(int offs, int len) throws BadLocationException {
			// While modelFilling is set, edits are ignored entirely.
			if (modelFilling) {
				return;
			}
			// When the arrow handler replaces the text, this removal consumes the flag, so the
			// insertion that follows counts as a normal edit and textFilling keeps it from
			// starting a lookup.
			if (arrowKeyPressed) {
				super.remove(offs + offsBlank, len - offsBlank);
			} else {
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
		public void insertString(int offs, String insertedText,
				AttributeSet attributes) throws BadLocationException {
			if (modelFilling) {
				return;
			}
			// With a selection in the field, the selected text is removed first and the insert
			// goes to its start, so typing over selected text replaces it.
			int selection = textComponent.getSelectionEnd()
					- textComponent.getSelectionStart();
			if (selection != 0) {
				remove(textComponent.getSelectionStart(), textComponent.getSelectionEnd()-textComponent.getSelectionStart());
				offs = textComponent.getSelectionStart();
			}
			super.insertString(arrowKeyPressed ? offs + offsBlank : offs,
					insertedText, attributes);
			calculateOffsBlank(offs);
			String text = getText(offsBlank, getLength() - offsBlank);
			// After the insert, typed text starts a lookup unless the arrow flag or textFilling
			// marks the edit as programmatic.
			if (arrowKeyPressed) {
				arrowKeyPressed = false;
			} else if (!text.equals(list.getSelectedValue()) && !textFilling) {
				updateModel();
			}

		}

		private void calculateOffsBlank(int offs) throws BadLocationException {
			offsBlank = 0
					+ (arrowKeyPressed ? offsBlank : 0);
			offsBlank2 = getLength();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// do nothing
	}
	
	/**
	 * replaces %name% placeholders in the url with the matching system properties
	 * @param urlString
	 * @return the url with the placeholders replaced
	 */
	private String prepareURL(String urlString) {
		// Replaces one %name% pair per call and recurses on the result, e.g. "%home%/img" with
		// home=/opt gives "/opt/img". A lone % ends the recursion. An unknown name becomes
		// "&#37;name&#37;", which has no % left, so that also terminates.
		int start = urlString.indexOf("%");
		if (start==-1) {
			return urlString;
		}
		int end = urlString.indexOf("%", start+1);
		if (end==-1) {
			return urlString;
		}
		String repString = urlString.substring(start+1, end);
		String newString = System.getProperty(repString);
		if (newString==null) {
			newString = new StringBuilder("&#37;").append(repString).append("&#37;").toString();
		}
		return prepareURL(new StringBuilder(urlString.substring(0,start)).append(newString).append(urlString.substring(end+1)).toString());
	}
}
