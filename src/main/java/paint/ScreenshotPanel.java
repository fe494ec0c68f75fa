/*
 * Swing panel for annotating a screenshot. A scrollable canvas fills the centre, a text area below
 * edits the text of the selected drawing, and a toolbar above adds or removes arrows. Selection
 * runs through drawingSelected, which the remove button, save and print all call. It writes the
 * text area back into the previously selected drawing before switching, so edits reach the drawing
 * only when the selection changes. Load, save and print buttons appear only when the system
 * property development_mode equals "1", and all three delegate to the canvas.
 */
package paint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

/**
 * stellt ein "Panel" fuer Screenshots zur Verfuegung
 * 
 */
@SuppressWarnings("serial")
public class ScreenshotPanel extends JPanel {
	private JTextArea text;
	/**
	 * Drawing whose text the text area is currently editing; null when nothing is selected.
	 */
	private ScreenshotDrawing selectedDrawing = null;
	private ScreenshotCanvas canvas = null;
	private JButton rmvArrow = null;

	public ScreenshotPanel() {
		this.setLayout(new BorderLayout());
		canvas = new ScreenshotCanvas(this);
		this.add(new JScrollPane(canvas), "Center");
		this.text = new JTextArea("");
		this.text.setFont(new Font("Arial", Font.BOLD, 16));
		this.text.setPreferredSize(new Dimension(200, 75));
		this.text.setEditable(false);
		this.text.setBorder(new LineBorder(Color.black));
		this.add(this.text, "South");

		JToolBar toolbar = new JToolBar();
		this.add(toolbar, "North");

		// Icons are looked up as resources next to this class on the classpath.
		URL url = this.getClass().getResource("pfeil.png");
		JButton addArrow = new JButton(new ImageIcon(url));
		addArrow.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// Placing the arrow 20 pixels inside the visible rectangle keeps it in view
				// however far the canvas is scrolled.
				Rectangle r = canvas.getVisibleRect();
				canvas.addDrawing(new ScreenshotDrawing_Arrow(r.x + 20, r.y + 20));
			}
		});
		toolbar.add(addArrow);

		url = this.getClass().getResource("pfeilDelete.png");
		this.rmvArrow = new JButton(new ImageIcon(url));
		this.rmvArrow.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// a disabled button still gets this event, so check for a selection
				if (selectedDrawing != null) {
					canvas.removeDrawing(selectedDrawing);
					// Clearing the selection empties the text area, makes it read-only again and
					// disables the remove button.
					drawingSelected(null);
				}
			}
		});
		this.rmvArrow.setEnabled(false);
		toolbar.add(this.rmvArrow);

		if ("1".equals(System.getProperty("development_mode"))) {
			url = this.getClass().getResource("open.png");
			JButton load = new JButton(new ImageIcon(url));
			load.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					JFileChooser filechooser = new JFileChooser();
					filechooser.setSelectedFile(new File("c:/temp/"));
					filechooser.setFileFilter(new FileFilter() {
						public boolean accept(File f) {
							// Directories are accepted so the user can navigate; files qualify
							// only if their name ends with metainfo.
							if (f.getName().endsWith("metainfo") || f.isDirectory()) {
								return true;
							}
							return false;
						}

						public String getDescription() {
							return "*.*metainfo";
						}
					});
					if (filechooser.showOpenDialog(ScreenshotPanel.this) == JFileChooser.APPROVE_OPTION) {
						ScreenshotPanel.this.loadWithMetaInfo(filechooser.getSelectedFile().getAbsolutePath());
					}
				}
			});
			toolbar.add(load);

			url = this.getClass().getResource("save.png");
			JButton save = new JButton(new ImageIcon(url));
			save.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					ScreenshotPanel.this.saveToMetaInfo();
				}
			});
			toolbar.add(save);

			url = this.getClass().getResource("print.png");
			JButton print = new JButton(new ImageIcon(url));
			print.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					ScreenshotPanel.this.print();
				}
			});
			toolbar.add(print);
		}
	}

	/**
	 * laedt ein screenshot zum edieren
	 * @param image_filename
	 */
	public void loadWithImage(String image_filename) {
		this.canvas.loadImage(image_filename);
	}

	/**
	 * laedt ein screenshot mit metainformationen zum edieren
	 * @param metainfo_filename
	 */
	public void loadWithMetaInfo(String metainfo_filename) {
		this.canvas.deserializeCanvas(metainfo_filename);
	}

	/**
	 * speichert den bereis edierten screenshot
	 * in dateien
	 */
	public void saveToMetaInfo() {
		// Deselecting first copies any pending text into the selected drawing, so the canvas saves
		// it.
		drawingSelected(null);
		this.canvas.serializeCanvas();
	}

	public void print() {
		// As with saving, the selected drawing's text is committed before the canvas prints.
		drawingSelected(null);
		this.canvas.printCanvas();
	}

	public void drawingSelected(ScreenshotDrawing drawing) {
		if (this.selectedDrawing != null) {
			// Commit the text typed for the old drawing before the text area is reused for the new
			// one.
			this.selectedDrawing.text = this.text.getText();
		}
		this.selectedDrawing = drawing;
		if (drawing != null) {
			this.text.setText(drawing.text);
			this.text.setEditable(true);
			this.rmvArrow.setEnabled(true);
		} else {
			this.text.setText("");
			this.text.setEditable(false);
			this.rmvArrow.setEnabled(false);
		}
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setSize(1200, 100);
		try {
			ScreenshotPanel panel = new ScreenshotPanel();
			// A single argument is taken as a metainfo file to open; any other argument count
			// starts with an empty panel.
			if (args.length == 1) {
				panel.loadWithMetaInfo(args[0]);
			}
			frame.getContentPane().add(panel);
			// Maximizing the frame overrides the initial 1200x100 size.
			frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
