/*
 * Shows a modal, undecorated dialog in which multi-line text is edited through an on-screen
 * VirtualKeyboard and returned to an ExternalTextChangeListener. The constructor only queues the
 * build on the event thread. That build loads the listener's text, turns keyboard characters into
 * edits of the text area, and lays out a scrolled area, an OK button and the keyboard, all sized
 * by one scale factor. OK sends the text to textChanged and disposes the dialog.
 */
package valsaza.displayplugin;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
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
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import valsaza.ValsaZa;

import wow.keyboard.VirtualKeyListener;
import wow.keyboard.VirtualKeyboard;

/**
 * Implements ClipboardOwner so that copy can register the dialog with the system clipboard; losing
 * ownership needs no action.
 */
public class KeyboardWindow_TextArea extends JDialog implements ClipboardOwner {
	
	private final JTextArea textComponent = new JTextArea();
	private boolean vkStarted;
	private VirtualKeyboard vk;
	private JButton okButton;

	public KeyboardWindow_TextArea(final ExternalTextChangeListener text_listener, final int x, final int y,
			final boolean maximized) {
		// Runs later on the event dispatch thread, so the constructor returns before the dialog
		// exists.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Sizes come from the main application frame, not the physical screen: a 1000x800
				// frame gives a 900x720 dialog.
				final Dimension screen = ValsaZa.jFrame.getSize();
				setSize((int) (screen.getWidth() * 0.9), (int) (screen.getHeight() * 0.9));
				setLayout(new BorderLayout());
				textComponent.setText(text_listener.getText());

				if (vkStarted == false) {
					vk = new VirtualKeyboard(maximized, text_listener.getText());

					vk.addKeyListener(new VirtualKeyListener() {
						boolean controlPressed;
						
						// Each key first queues a focus request for the text area, then applies
						// one of: backspace, the Ctrl latch, Ctrl+C, Ctrl+V, or inserting the
						// character.
						public void KeyPressed(char c) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									textComponent.requestFocus();

								}
							});
							switch (c) {
								case '\b':
								{
									try {
										// Backspace goes out as a synthetic key event through
										// Robot, so it acts on whichever component holds keyboard
										// focus.
										Robot r = new Robot();
										r.keyPress(KeyEvent.VK_BACK_SPACE);
										r.keyRelease(KeyEvent.VK_BACK_SPACE);
									} catch (AWTException e) {
										e.printStackTrace();
									}
									break;
								}

								// Ctrl toggles the modifier for the next key
								case '\u0011':
									controlPressed = !controlPressed;
									break;

								default:
									// While Ctrl is latched, only c (copy selection) and v (paste
									// at caret) act; any other character is consumed without being
									// inserted, and the latch clears either way.
									if (controlPressed) {
										
										if (c == 'c')
										{
											// Handle copy
											StringSelection stringSelection = new StringSelection(textComponent.getSelectedText());
											Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
											clipboard.setContents(stringSelection, KeyboardWindow_TextArea.this);
										}
										else if (c == 'v')
										{
											
												// Handle paste
												String data="";
												final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
												final Transferable contents = clipboard.getContents(null);
												// Paste happens only when the clipboard holds
												// content readable as a String; otherwise nothing is
												// inserted.
												final boolean hasTransferableText = (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);             
												if ( hasTransferableText ) {
												  try {
												    data = (String)contents.getTransferData(DataFlavor.stringFlavor);
													final int insPos = textComponent.getCaretPosition();
													textComponent.getDocument().insertString(insPos, data, null);												    
													
												  }
												  catch (UnsupportedFlavorException e) {
												    e.printStackTrace();
												  }
												  catch (IOException e) {
													    e.printStackTrace();
												  } catch (BadLocationException e) {
														e.printStackTrace();
												  }
												}											
										}
										controlPressed = false;
										break;
									}
									try {
										// Typing replaces the selection: the selected range is
										// removed (zero length when nothing is selected), leaving
										// the caret at its start, where the character goes.
										int start = textComponent.getSelectionStart();
										int end = textComponent.getSelectionEnd();
										textComponent.getDocument().remove(start, end - start);
										final int insPos = textComponent.getCaretPosition();
										// Enter is stored as a carriage return followed by a line
										// feed.
										if (c == '\r') {
											textComponent.getDocument().insertString(insPos, c + "\n", null);
										} else {
											textComponent.getDocument().insertString(insPos, c + "", null);
										}
									} catch (BadLocationException e) {
										e.printStackTrace();
									}
							}
						}
					});
					vkStarted = true;
				}

				// Scale sets the button height, font size and panel width; it stays 4 unless the
				// keyboard is maximized, when it follows the keyboard's horizontal scale.
				double scale = 4;
				if (vkStarted && maximized)
					scale = vk.getXScale();

				// At scale 4 the height is 60 px, so a 40x30 icon gets factor 2 and becomes 80x60.
				final double height = 15 * scale;
				ImageIcon ii = null;
				try {
					final URL url = new URL(prepareURL(System.getProperty("valsaza.image_base")+"/buttons/"	+ "ARROW_RIGHT_TRANS_2.png"));
					ii = new ImageIcon(url, url.toString());
					double ih = ii.getIconHeight();
					double iw = ii.getIconWidth();
					// getIconHeight returns -1 when the image failed to load; clearing ii then
					// makes the button show the text OK.
					if (ih > -1) {
						final double factor = height / ih;
						final Image newImage = ii.getImage().getScaledInstance(
								(int) (iw * factor), (int) (ih * factor),
								Image.SCALE_AREA_AVERAGING);
						ii = new ImageIcon(newImage);

					} else
						ii = null;
				} catch (MalformedURLException e) {
				}
				final JPanel comboPanel = new JPanel(new BorderLayout());
				comboPanel.add(new JScrollPane(textComponent), BorderLayout.CENTER);
				final JPanel btnPanel = new JPanel(new BorderLayout());

				if (ii == null)
					okButton = new JButton("OK");
				else
					okButton = new JButton(ii);
				okButton.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent event) {
						text_listener.textChanged(textComponent.getText());
						dispose();
					}

				});
				btnPanel.add(okButton, BorderLayout.NORTH);

				comboPanel.add(btnPanel, BorderLayout.LINE_END);
				// Width is 450 px when the scale is exactly 1, otherwise 80% of the frame width.
				comboPanel.setMinimumSize(new Dimension(
						(int) (scale == 1 ? 450 : screen.width * 0.8), (int) height));
				Font font = textComponent.getFont();
				// A 12 pt font at scale 4 becomes 48 pt; the OK button reuses it.
				font = new Font(font.getName(), font.getStyle(), (int) (font.getSize() * scale));
				textComponent.setFont(font);
				add(comboPanel, BorderLayout.CENTER);
				if (vkStarted)
					add(vk, BorderLayout.SOUTH);
				okButton.setFont(font);
				setUndecorated(true);

				textComponent.requestFocus();
				textComponent.selectAll();

				setModal(true);
				if (x == 0 && y == 0)
					setLocationRelativeTo(null);
				else {
					int xPosition = x;
					int yPosition = y;
					// Shifts the dialog left so its right edge stays inside the frame area: x 300,
					// width 900 and frame width 1000 give 300 + (1000 - 1200) = 100. The vertical
					// check works the same way.
					if ((x + KeyboardWindow_TextArea.this.getWidth()) > screen.width) {
						xPosition += screen.width
								- (x + KeyboardWindow_TextArea.this.getWidth());
					}
					if ((y + KeyboardWindow_TextArea.this.getHeight()) > screen.height) {
						yPosition += screen.height
								- (y + KeyboardWindow_TextArea.this.getHeight());
					}
					KeyboardWindow_TextArea.this.setLocation(xPosition, yPosition);

				}
				// Because the dialog is modal, this call does not return until the dialog is
				// hidden or disposed.
				setVisible(true);
				setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			}
		});

	}

	public void lostOwnership( Clipboard clipboard, Transferable contents) {
	    //Do nothing
	  }



	/**
	 * Replaces each %name% with the system property of that name, then recurses on the result
	 * until no pair remains: "%base%/x" with base set to "/img" gives "/img/x". An unset name
	 * becomes "&#37;name&#37;", which holds no '%', so the scan moves on to the next pair. A lone
	 * '%' is left as is.
	 */
	private String prepareURL(String _url) {
		int start = _url.indexOf("%");
		if (start == -1) {
			return _url;
		}
		int end = _url.indexOf("%", start + 1);
		if (end == -1) {
			return _url;
		}
		String repString = _url.substring(start + 1, end);
		String newString = System.getProperty(repString);
		if (newString == null) {
			newString = "&#37;" + repString + "&#37;";
		}
		return prepareURL(_url.substring(0, start) + newString
				+ _url.substring(end + 1));
	}
}
