/*
 * Presents a single-line text field fed by a VirtualKeyboard and seeded from an
 * ExternalTextChangeListener. The text goes back through textChanged on the OK button or the
 * keyboard's carriage return, both routed through changeText. The constructor only queues the
 * build on the AWT event thread, so components appear once that runnable runs. One key listener
 * inserts over the selection, deletes via a synthesized Backspace, and toggles Control so the next
 * 'c' or 'v' copies to or pastes from the system clipboard, with this panel as owner.
 */
package valsaza.displayplugin;

import java.awt.AWTException;
import java.awt.BorderLayout;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import wow.keyboard.VirtualKeyListener;
import wow.keyboard.VirtualKeyboard;

public class KeyboardPanel_Textfield extends JPanel implements ClipboardOwner {

    /**
     * Typed as the general text component, so the listener relies only on caret, selection and
     * document operations shared by all Swing text components.
     */
    private final JTextComponent textComponent = new JTextField();
    /**
     * Becomes true once the listener is attached, ahead of the scale and layout steps that test
     * it.
     */
    private boolean vkStarted;
    private VirtualKeyboard vk;
    private JButton okButton;
    
    /** Creates a new instance of KeyboardPanel_Textfield */
    public KeyboardPanel_Textfield(final ExternalTextChangeListener text_listener) {
        
        // All Swing construction happens on the event dispatch thread; until this runnable runs,
        // the panel has no children and OK does nothing.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                
                KeyboardPanel_Textfield.this.setLayout(new BorderLayout());
                textComponent.setText(text_listener.getText());
                
                if (!vkStarted) {
                    vk = new VirtualKeyboard(true, text_listener.getText());
                    vk.addKeyListener(new VirtualKeyListener() {
                        // Armed by one Control press and consumed by the next non-Control key, so
                        // modifiers never stay latched beyond a single character.
                        boolean controlPressed;
                        
                        public void KeyPressed(char c) {
                            // Runs after the current key event is handled, so focus goes back to
                            // the field that the caret and selection calls below read.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    textComponent.requestFocus();
                                }
                            });
                            // Enter and Tab are matched before the default branch, so neither is
                            // ever inserted: Enter submits the current text, and Tab does nothing.
                            switch (c) {
                                case '\r':
                                    // Enter submits exactly what OK does, because both go through
                                    // changeText.
                                    changeText(text_listener);
                                    break;
                                case KeyEvent.VK_TAB:
                                    break;
                                case KeyEvent.VK_BACK_SPACE:
                                    try {
                                        // Deletion posts a real Backspace to the system, which
                                        // acts on whichever component holds keyboard focus. If the
                                        // Robot cannot be created, a trace is printed and nothing
                                        // is deleted.
                                        Robot r = new Robot();
                                        r.keyPress(KeyEvent.VK_BACK_SPACE);
                                        r.keyRelease(KeyEvent.VK_BACK_SPACE);
                                    } catch (final AWTException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case KeyEvent.VK_CONTROL:
                                    controlPressed = !controlPressed;
                                    break;
                                
                                default:
                                    if (controlPressed) {
                                        // While Control is armed, only 'c' and 'v' do anything;
                                        // other characters are dropped and still disarm it.
                                        if (c == 'c') {
                                            final StringSelection stringSelection = new StringSelection(textComponent.getSelectedText());
                                            final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                                            clipboard.setContents(stringSelection, KeyboardPanel_Textfield.this);
                                        } else if (c == 'v') {
                                            String result = "";
                                            final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                                            final Transferable contents = clipboard.getContents(null);
                                            
                                            // Nothing is pasted unless the clipboard holds plain
                                            // text.
                                            final boolean hasTransferableText = (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
                                            
                                            if (hasTransferableText) {
                                                try {
                                                    result = (String) contents.getTransferData(DataFlavor.stringFlavor);
                                                    
                                                    final int insPos = textComponent.getCaretPosition();
                                                    
                                                    // Paste goes in at the caret and leaves any current
                                                    // selection untouched.
                                                    textComponent.getDocument().insertString(insPos, result, null);
                                                    
                                                } catch (final UnsupportedFlavorException ex) {
                                                    ex.printStackTrace();
                                                } catch (final IOException ex) {
                                                    ex.printStackTrace();
                                                } catch (final BadLocationException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        controlPressed = false;
                                    } else
                                        try {
                                            // The selected range is removed before inserting, so a
                                            // typed key overwrites it. For example, with "abc"
                                            // selected as after the initial selectAll, pressing
                                            // 'z' removes 3 characters at 0 and leaves "z". An
                                            // empty selection removes nothing.
                                            final int start = textComponent.getSelectionStart();
                                            final int end = textComponent.getSelectionEnd();
                                            
                                            
                                            textComponent.getDocument().remove(start, (end-start));
                                            
                                            final int insPos = textComponent.getCaretPosition();
                                            
                                            textComponent.getDocument().insertString(insPos, (c+""), null);
                                        } catch (final BadLocationException e) {
                                            e.printStackTrace();
                                        }
                            }
                        }
                    });
                    
                    vkStarted = true;
                }
                
                // The keyboard's horizontal scale replaces this 4.0 default, since vkStarted was
                // set just above.
                double scale = 4.0D;
                if (vkStarted) {
                    scale = vk.getXScale();
                }
                
                // Icon height target: 15 pixels per unit of scale, e.g. 45 at scale 3.
                final double height = 15 * scale;
                
                ImageIcon ii = null;
                try {
                    
                    final URL url = new URL(prepareURL(System.getProperty("valsaza.image_base") + "/buttons/ARROW_RIGHT_TRANS_2.png"));
                    
                    ii = new ImageIcon(url, url.toString());
                    final double ih = ii.getIconHeight();
                    final double iw = ii.getIconWidth();
                    
                    // A height of -1 means the image did not load, which produces the "OK" text
                    // button.
                    if (ih > -1) {
                        
                        // One factor for both sides keeps the aspect ratio: a 100x50 image at
                        // target 45 gives factor 0.9 and 90x45.
                        final double factor = (height) / ih;
                        
                        final Image newImage = ii.getImage().getScaledInstance((int) (iw * factor), (int) (ih * factor), Image.SCALE_AREA_AVERAGING);
                        ii = new ImageIcon(newImage);
                        
                    } else {
                        ii = null;
                    }
                } catch (final MalformedURLException e1) {
                    // without an icon the button falls back to a text label
                }
                
                
                
                final JPanel comboPanel = new JPanel(new BorderLayout());
                
                // The field is added directly, without a scroll pane, since it holds one line.
                comboPanel.add(textComponent, BorderLayout.CENTER);
                
                final JPanel btnPanel = new JPanel(new BorderLayout());
                if (ii == null)
                    okButton = new JButton("OK");
                else
                    okButton = new JButton(ii);
                
                okButton.addActionListener(new ActionListener() {
                    
                    public void actionPerformed(final ActionEvent event) {
                        changeText(text_listener);
                    }
                });
                
                btnPanel.add(okButton, BorderLayout.NORTH);
                
                comboPanel.add(btnPanel, BorderLayout.AFTER_LINE_ENDS);
                
                
                Font font = textComponent.getFont();
                
                // The font size is scaled the same way as the icon and truncated, e.g. 12 at scale
                // 1.5 gives 18; the button reuses this font.
                font = new Font(font.getName(), font.getStyle(),
                        (int) ((font.getSize()) * scale));
                
                textComponent.setFont(font);
                
                // In NORTH the field keeps its preferred height instead of stretching; the
                // keyboard takes SOUTH.
                add(comboPanel, BorderLayout.NORTH);
                if (vkStarted) {
                    add(vk, BorderLayout.SOUTH);
                }
                
                okButton.setFont(font);
                
                textComponent.requestFocus();
                // Selecting the starting text lets the first typed key replace it through the
                // selection removal above.
                textComponent.selectAll();
            }
        });
    }

    /**
     * The single submit path: the field's full current text goes to the listener, whether
     * triggered by Enter or by OK.
     */
    private void changeText(final ExternalTextChangeListener text_listener) {

        text_listener.textChanged(textComponent.getText());
    }
    
    /**
     * A ClipboardOwner callback; losing clipboard ownership needs no action here.
     */
    public void lostOwnership(final Clipboard clipboard, final Transferable contents) {
        
    }
    
    /**
     * Replaces each %name% with the matching system property, recursing until no pair remains. For
     * example, "%a%/x" with a = "/img" gives "/img/x". Unknown names become "&#37;name&#37;" so
     * their signs are not matched again, and a lone % stays as it is.
     */
    private String prepareURL(final String _url) {
        
        // Only the first percent pair is handled per call, and the result is fed back in, so each
        // replacement adds one recursion level.
        final int start = _url.indexOf("%");
        
        if (start == -1)
            return _url;
        
        final int end = _url.indexOf("%", start + 1);
        
        if (end == -1)
            return _url;
        
        final String repString = _url.substring(start + 1, end);
        
        String newString = System.getProperty(repString);
        
        if (newString == null) {
            
            newString = "&#37;" + repString + "&#37;";
        }
        
        // The inserted value is scanned again, so a property value containing %other% is expanded
        // too.
        return prepareURL(_url.substring(0, start) + newString + _url.substring(end + 1));
    }
    
}
