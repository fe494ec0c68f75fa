/*
 * Builds a Swing panel for writing a ticket (project, category, reproducibility, severity,
 * priority, title, description) next to a screenshot canvas that carries arrow drawings. The
 * constructor reads an ini file of properties whose counts and indexed names fill the combo boxes,
 * and a listener on the project box reloads the categories from keys built from the selected
 * project's position. The panel hands itself to the canvas, and the public drawingSelected method
 * is where the selection changes: it keeps the single text area, the selected drawing's text and
 * the remove button in step. Save and print clear the selection first so that edited text is
 * stored in its drawing. main shows the panel in a maximized frame built from "export.ini".
 */
package paint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.Popup;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

	public class ScreenshotPanelMantis extends JPanel {

		/**
		 * Edits the text of the selected drawing; drawingSelected fills it and makes it editable
		 * only while a drawing is selected.
		 */
		protected JTextArea text;

		/**
		 * Null while nothing is selected; drawingSelected changes it and enables rmvArrow only
		 * when it is non-null.
		 */
		private ScreenshotDrawing selectedDrawing = null;

		private ScreenshotCanvasMantis canvas = null;

		private JButton rmvArrow = null;

		private JPanel dataPanel = null;
		
		/**
		 * Column count for the title field and description area; it must be declared above them
		 * because field initializers run in textual order.
		 */
		private int zeichenMax = 52;
		
		private JComboBox project = new JComboBox();
		private JComboBox category = new JComboBox();
		private JComboBox reproduzierbar = new JComboBox();
		private JComboBox auswirkung = new JComboBox();
		private JComboBox priority = new JComboBox();
		private JTextField titel = new JTextField(zeichenMax);
		private JTextArea beschreibung = new JTextArea(5, zeichenMax);

		private String version;
		
		/**
		 * May be null; it is hidden on every tab switch and after each click on the remove button.
		 */
		private Popup popup = null;

		public void setPopup(Popup p) {
			this.popup = p;
		}

		public Popup getPopup() {
			return popup;
		}
		
		public void setVersion(String version) {
			this.version = version;
		}
		
		public String getProject() {
			return (String) project.getSelectedItem();
		}
		
		/**
		 * Appends to the existing entries rather than replacing them, and duplicates are added as
		 * they are; adding to an empty box makes the first item the selection.
		 */
		public void setProject(String[] project) {
			for (int i = 0; i < project.length; i++) {
				this.project.addItem(project[i]);
			}

		}

		/**
		 * A non-editable JComboBox ignores a value that is not in its list; selecting a different
		 * project fires the listener that reloads categories, so call this before setCategory.
		 */
		public void setProject(String project) {
			this.project.setSelectedItem(project);
		}
		
		/**
		 * Returns "" instead of null when the category box is empty, as it is for a project
		 * without categories; the other getters return null when their box is empty.
		 */
		public String getCategory() {
			return category.getSelectedItem() == null ? "" : (String) category.getSelectedItem();
		}
		
		public void setCategory(String[] categorie) {
			for (int i = 0; i < categorie.length; i++) {
				category.addItem(categorie[i]);
			}
		}

		public void setCategory(String catergory) {
			category.setSelectedItem(catergory);
		}
		
		
		public String getTitel() {
			return titel.getText();
		}
		
		public void setTitel(String titel) {
			this.titel.setText(titel);
		}
		
		public String getBeschreibung() {
			return beschreibung.getText();
		}
		
		public void setBeschreibung(String beschreibung) {
			this.beschreibung.setText(beschreibung);
		}
		
		public String getReproduzierbar() {
			return (String) reproduzierbar.getSelectedItem();
		}
		
		public void setReproduzierbar(String[] reproduzierbar) {
			for (int i = 0; i < reproduzierbar.length; i++) {
				this.reproduzierbar.addItem(reproduzierbar[i]);
				
			}
		}
		
		public void setReproduzierbar(String reproduction) {
			this.reproduzierbar.setSelectedItem(reproduction);
		}
		
		public String getAuswirkung() {
			return (String) auswirkung.getSelectedItem();
		}
		
		public void setAuswirkung(String[] auswirkung) {
			for (int i= 0; i < auswirkung.length; i++) {
				this.auswirkung.addItem(auswirkung[i]);
			}
		}
		
		public void setAuswirkung(String impact) {
			this.auswirkung.setSelectedItem(impact);
		}
		
		
		public String getPriority() {
			return (String) priority.getSelectedItem();
		}
		
		public void setPriority(String[] priority) {
			for (int i = 0; i < priority.length; i++) {
				this.priority.addItem(priority[i]);
			}
		}
		
		public void setPriority(String priority) {
			this.priority.setSelectedItem(priority);
		}
		
		

		/**
		 * If the file cannot be read, the stack trace is printed and the properties stay empty, so
		 * every count falls back to "0" and the boxes stay empty; a count that is not a number
		 * makes parseInt throw out of the constructor.
		 */
		public ScreenshotPanelMantis(String iniPath) {
			Properties properties = new Properties();
			try {
				FileInputStream fi = new FileInputStream(iniPath);
				try {
					properties.load(fi);
				} finally {
					fi.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Each count key names how many indexed entries follow, e.g. reproducibility_count=2
			// adds reproducibility-0_name and reproducibility-1_name; a missing name is added as
			// "".
			for (int i = 0; i < Integer.parseInt(properties
					.getProperty("reproducibility_count", "0")); i++) {
				setReproduzierbar(new String[] { properties.getProperty("reproducibility-"
						+ i + "_name", "") });

			}

			for (int i = 0; i < Integer.parseInt(properties
					.getProperty("severities_count", "0")); i++) {
				setAuswirkung(new String[] { properties.getProperty(
						"severities-" + i + "_name", "") });
			}

			for (int i = 0; i < Integer.parseInt(properties
					.getProperty("priorities_count", "0")); i++) {
				setPriority(new String[] { properties.getProperty("priorities-"
						+ i + "_name", "") });
			}

			for (int i = 0; i < Integer.parseInt(properties
					.getProperty("projekt_count", "0")); i++) {
				setProject(new String[] { properties.getProperty("projekt-" + i
						+ "_name", "") });
			}

			// The project listener is attached only after the projects are added, so selecting the
			// first project does not fire it; categories for project 0 are therefore loaded here
			// directly.
			for (int i = 0; i < Integer.parseInt(properties
					.getProperty("projekt-0kategorie_count", "0")); i++) {
				setCategory(new String[] { properties.getProperty(
						"projekt-0kategorie-" + i + "_name", "") });
			}

			final JLabel categoryLabel = new JLabel("Category  ");
			// reload the categories of the newly selected project; hide the category box if it has none
			project.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					// A change of selection fires DESELECTED for the old item and SELECTED for the
					// new one; reacting only to SELECTED reloads the categories once.
					if (event.getStateChange() == ItemEvent.SELECTED) {
						// Clearing first keeps categories of the previous project from piling up,
						// since setCategory appends.
						category.removeAllItems();
						// The position, not the name, picks the keys: selecting the third project
						// (index 2) reads projekt-2kategorie_count and then
						// projekt-2kategorie-0_name and so on.
						int projectIndex = project.getSelectedIndex();
						for (int i = 0; i < Integer.parseInt(properties
								.getProperty("projekt-" + projectIndex
										+ "kategorie_count", "0")); i++) {
							setCategory(new String[] { properties
									.getProperty("projekt-" + projectIndex
											+ "kategorie-" + i + "_name", "") });
						}
						if (category.getItemCount() == 0) {
							categoryLabel.setVisible(false);
							category.setVisible(false);
						} else {
							categoryLabel.setVisible(true);
							category.setVisible(true);
						}
					}
				}
			});

			setLayout(new BorderLayout());
			final JTabbedPane tabbedPane = new JTabbedPane();

			dataPanel = new JPanel();
			dataPanel.setLayout(new GridBagLayout());
			
			// Shared preferred width for all five combo boxes; the grid uses rows 3 to 8 with
			// label and box pairs in columns 0-1 and 2-3.
			int width = 250;
			
			dataPanel.add(new JLabel("Project  "), new GridBagConstraints(0, 3,
					1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			project.setPreferredSize(new Dimension(width, 25));
			project.setBackground(Color.WHITE);
			dataPanel.add(project, new GridBagConstraints(1, 3, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));

			dataPanel.add(categoryLabel, new GridBagConstraints(2, 3,
					1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			category.setPreferredSize(new Dimension(width, 25));
			category.setBackground(Color.WHITE);
			dataPanel.add(category, new GridBagConstraints(3, 3,
					1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
						
			dataPanel.add(new JLabel("Reproduce  "), new GridBagConstraints(0, 4,
					1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			reproduzierbar.setPreferredSize(new Dimension(width, 25));
			reproduzierbar.setBackground(Color.WHITE);
			dataPanel.add(reproduzierbar, new GridBagConstraints(1, 4, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));

			dataPanel.add(new JLabel("Action  "), new GridBagConstraints(2, 4,
					1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			auswirkung.setPreferredSize(new Dimension(width, 25));
			auswirkung.setBackground(Color.WHITE);
			dataPanel.add(auswirkung, new GridBagConstraints(3, 4,
					1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			
			dataPanel.add(new JLabel("Priority  "), new GridBagConstraints(0, 5, 1,
					1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			priority.setPreferredSize(new Dimension(width, 25));
			priority.setBackground(Color.WHITE);
			dataPanel.add(priority, new GridBagConstraints(1, 5, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));

			dataPanel.add(new JLabel("Titel  "), new GridBagConstraints(0, 6, 1,
					1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			titel.setMargin(new Insets(1,5,1,5));
			// Spans columns 1 to 3 so the title lines up under both combo-box columns; the
			// description below does the same.
			dataPanel.add(titel, new GridBagConstraints(1,6, 3, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
					
			dataPanel.add(new JLabel("Description  "), new GridBagConstraints(0, 7,
					1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			beschreibung.setLineWrap(true);
			beschreibung.setWrapStyleWord(true);
			beschreibung.setMargin(new Insets(5,5,5,5));
			dataPanel.add(new JScrollPane(beschreibung), new GridBagConstraints(1, 7, 3, 1 , 0,
					0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

			// Empty label with weighty 1 takes all spare vertical space, which keeps the form rows
			// packed at the top.
			dataPanel.add(new JLabel(""), new GridBagConstraints(0, 8, 1, 1, 0,
					1, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));

			// The canvas is given this panel and becomes tab index 1; the add-arrow handler relies
			// on that index being the Screenshot tab.
			canvas = new ScreenshotCanvasMantis(this);
		
			dataPanel.setBackground(new Color(235,240,244));
			
			tabbedPane.add("Ticket data", new JScrollPane(dataPanel));
			tabbedPane.add("Screenshot", new JScrollPane(canvas));
			tabbedPane.addChangeListener(new ChangeListener() {
						public void stateChanged(ChangeEvent e) {
							if (popup != null) {
								popup.hide();
							}
						}
					});
			
			add(tabbedPane, BorderLayout.CENTER);

			this.text = new JTextArea(6, 30);
			text.setMargin(new Insets(5,5,5,5));
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			text.setFont(new Font("Arial", Font.BOLD, 16));

			JToolBar toolbar = new JToolBar();
			this.add(toolbar, BorderLayout.NORTH);

			// Resolved relative to the class's package, so the toolbar images must be on the
			// classpath next to this class.
			URL imgURL = getClass().getResource("pfeil.png");
			JButton addArrow = new JButton(new ImageIcon(imgURL));
			addArrow.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent event) {
					// Switches to the Screenshot tab first, then places the arrow 20 pixels inside
					// the visible area; scrolled to (400, 300), the arrow starts at (420, 320).
					tabbedPane.setSelectedIndex(1);
					Rectangle r = canvas.getVisibleRect();
					canvas.addDrawing(new ScreenshotDrawing_Arrow(r.x + 20, r.y + 20));
				}
			});
			toolbar.add(addArrow);

			imgURL = getClass().getResource("pfeilDelete.png");
			rmvArrow = new JButton(new ImageIcon(imgURL));
			rmvArrow.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent event) {
					// a disabled button still gets this event, so check for a selection
					if (selectedDrawing != null) {
						canvas.removeDrawing(selectedDrawing);
						drawingSelected(null);
					}
					if (popup != null) {
						popup.hide();
					}
				}
			});
			// Stays disabled until drawingSelected receives a drawing.
			rmvArrow.setEnabled(false);
			toolbar.add(rmvArrow);

			// The load, save and print buttons appear only when the system property
			// development_mode is exactly "1", e.g. -Ddevelopment_mode=1.
			if ("1".equals(System.getProperty("development_mode"))) {
				imgURL = getClass().getResource("open.png");
				JButton load = new JButton(new ImageIcon(imgURL));
				load.addMouseListener(new MouseAdapter() {
					public void mouseReleased(MouseEvent event) {
						JFileChooser filechooser = new JFileChooser();
						filechooser.setSelectedFile(new File("c:/temp/"));

						filechooser.setFileFilter(new FileFilter() {
							public boolean accept(File f) {
								// Directories are accepted too so the user can navigate into
								// folders; files must end in "metainfo".
								return f.getName().endsWith("metainfo")	|| f.isDirectory();
							}

							public String getDescription() {
								return "*.*metainfo";
							}
						});

						int returnVal = filechooser.showOpenDialog(ScreenshotPanelMantis.this);
						if (returnVal == JFileChooser.APPROVE_OPTION) {
							loadWithMetaInfo(filechooser.getSelectedFile().getAbsolutePath());
						}

					}
				});
				toolbar.add(load);

				imgURL = getClass().getResource("save.png");
				JButton save = new JButton(new ImageIcon(imgURL));
				save.addMouseListener(new MouseAdapter() {
					public void mouseReleased(MouseEvent event) {
						saveToMetaInfo();
					}
				});
				toolbar.add(save);

				imgURL = getClass().getResource("print.png");
				JButton print = new JButton(new ImageIcon(imgURL));
				print.addMouseListener(new MouseAdapter() {
					public void mouseReleased(MouseEvent event) {
						print();
					}
				});
				toolbar.add(print);
			}
		}

		/**
		 * Delegates the image file name to the canvas.
		 */
		public void loadWithImage(String image_filename) {
			canvas.loadImage(image_filename);
		}

		/**
		 * Delegates to the canvas, which reads the drawings from the given file.
		 */
		public void loadWithMetaInfo(String metainfo_filename) {
			canvas.deserializeCanvas(metainfo_filename);
		}

		/**
		 * Clearing the selection first writes the text area back into the selected drawing, so the
		 * serialized canvas holds the latest text.
		 */
		public void saveToMetaInfo() {
			drawingSelected(null);
			canvas.serializeCanvas(this);
		}

		/**
		 * Clears the selection for the same reason as saving, so the printed drawings carry their
		 * current text.
		 */
		public void print() {
			drawingSelected(null);
			canvas.printCanvas();
		}

		/**
		 * Order matters: the old drawing takes the text area's content before the field is
		 * replaced, or its edits would be lost. Passing the already-selected drawing stores and
		 * reloads the same text; passing null empties and locks the text area and disables
		 * removal.
		 */
		public void drawingSelected(ScreenshotDrawing drawing) {
			if (selectedDrawing != null) {
				selectedDrawing.text = text.getText();
			}
			selectedDrawing = drawing;
			if (drawing != null) {
				text.setText(drawing.text);
				text.setEditable(true);
				rmvArrow.setEnabled(true);
			} else {
				text.setText("");
				text.setEditable(false);
				rmvArrow.setEnabled(false);
			}
		}

		/**
		 * Expects "export.ini" in the working directory; a single argument is loaded as a metainfo
		 * file. The maximized state overrides the 1200 by 100 size once the frame is shown.
		 */
		public static void main(String[] args) {
			JFrame frame = new JFrame();
			frame.setSize(1200, 100);
			try {
				ScreenshotPanelMantis panel = new ScreenshotPanelMantis("export.ini");
				if (args.length == 1) {
					panel.loadWithMetaInfo(args[0]);
				}
				frame.getContentPane().add(panel);
				frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setVisible(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
