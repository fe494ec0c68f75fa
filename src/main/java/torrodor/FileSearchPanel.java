/*
 * Searches a chosen file system root on a background thread for files named searchFile, ignoring
 * case, and puts the result into textField1. startSearching starts a worker that runs search.
 * search walks top-level files and PRO-named folders first and the whole root only if they yield
 * nothing, while searchAllDirsAndFiles recurses and collects paths in vecFound until hits of them
 * exist. The volatile flags isRunning and terminate link the button handler and the worker, so a
 * second press cancels through killSearchThread. One match goes straight into the field; several
 * are offered in a modal FileListDialog.
 */
package torrodor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import valsaza.ValsaZa;
import valsaza.displayplugin.SpecialEtchedBorder;

public class FileSearchPanel extends JPanel
{
	/**
	 * Suchthread beenden
	 */
	public void killSearchThread()
	{
		// With terminate set, every pending searchAllDirsAndFiles call returns and clears
		// isRunning. The poll waits for that, and join then waits for the worker's own cleanup, so
		// terminate is reset only when no walk can still read it. Called from the worker itself,
		// join would wait forever.
		terminate = true;
		while (isRunning)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{}
		}
		try
		{
			if (searchthread != null)
				searchthread.join();
		}
		catch (InterruptedException e)
		{}
		terminate = false;
		searchthread = null;
	}

	/**
	 * Written by both the event thread and the worker, hence volatile; true from the press that
	 * starts a search until the walk ends or is cancelled.
	 */
	private volatile boolean isRunning = false;
	private volatile boolean terminate = false;
	private JLabel label_message = new JLabel();
	private JLabel label_combo = new JLabel();
	private JLabel label_path = new JLabel();
	private JComboBox comboBox1 = new JComboBox();
	private JButton button_search = new JButton();
	public JTextField textField1 = new JTextField();
	public String strbuttonSearchText = "";
	public String strbuttonCancelText = "";
	public String strlabelpathText = "";
	public String strlabelcomboText = "";
	/**
	 * Matches to collect before the walk stops: 1 stops at the first match, and 0 or less finds
	 * nothing because the check runs before any name is compared.
	 */
	public int hits = 1;
	public String searchFile = "";

	private Color fontcolor = null;
	private Color backcolor = null;


	/**
	 * Hintergrundfarbe übermitteln
	 * @param f Color
	 */
	public void setBackGroundColor(Color f)
	{
		backcolor = f;
		textField1.setBackground(f);
		textField1.setOpaque(true);
		// Forces black text; a later setFontColor replaces it, so the order of the two calls
		// decides the field's text colour.
		textField1.setForeground(Color.black);
	}

	/**
	 * Forground Color übermitteln
	 * @param f Color
	 */
	public void setFontColor(Color f)
	{
		fontcolor = f;
		label_combo.setForeground(f);
		label_message.setForeground(f);
		label_path.setForeground(f);
		comboBox1.setForeground(f);
		textField1.setForeground(f);
	}

	/**
	 * Font übermitteln
	 * @param f Font
	 */
	public void setLabelFont(Font f)
	{
		label_combo.setFont(f);
		label_message.setFont(f);
		label_path.setFont(f);
		comboBox1.setFont(f);
		textField1.setFont(f);
	}

	/**
	 * Button-Font übermitteln
	 * @param f Font
	 */
	public void setButtonFont(Font f)
	{
		button_search.setFont(f);
	}

	/**
	 * Text
	 * @param text String
	 */
	public void setLabelPathText(String text)
	{
		strlabelpathText = text;
		label_path.setText(text);
	}
	/**
	 * Text
	 * @param text String
	 */
	public void setLabelComboText(String text)
	{
		strlabelcomboText = text;
		label_combo.setText(text);
	}
	/**
	 * Button_Text
	 * @param text String
	 */
	public void setButtonTextSearch(String text)
	{
		strbuttonSearchText = text;
		button_search.setText(text);
	}

	/**
	 * Button_Cancel_Text
	 * @param text String
	 */
	public void setButtonTextCancel(String text)
	{
		// Only stored: startSearching puts it on the button when a search starts, and the worker
		// restores the search text when it ends.
		strbuttonCancelText = text;
	}

	/**
	 * Felder disablen
	 * @param f boolean
	 */
	public void setEditable(boolean f)
	{
		textField1.setEditable(f);
		// Disabling the button also blocks cancelling a running search by a second press.
		button_search.setEnabled(f);
		comboBox1.setEnabled(f);
	}



	/**
	 * Anzahl der Ergebnisse
	 * @param count int
	 */
	public void setHits(int count)
	{
		hits = count;
	}

	/**
	 * Filename übergeben
	 * @param f String
	 */
	public void setSearchFileName(String f)
	{
		// A null name is ignored and the previous one kept.
		if (f != null)
			searchFile = f;
	}

	/**
	 * Filename übergeben
	 * @param f String
	 */
	public void setFileName(String f)
	{
		if (f != null)
			textField1.setText(f);
	}


	public String getFoundFile()
	{
		return textField1.getText();
	}


	public static void main(String[] args)
	{
		JFrame f = new JFrame("Test");
		f.setBounds(0, 0, 400, 400);
		FileSearchPanel sp = new FileSearchPanel();
		sp.setSearchFileName("test.txt");
		sp.setHits(3);
		f.getContentPane().add(sp);
		f.show();
	}

	public FileSearchPanel()
	{
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void setsizes()
	{
		textField1.setSize((int) this.getPreferredSize().getWidth(), textField1.getHeight());
	}

	void jbInit() throws Exception
	{
		Border borderObj = new LineBorder(Color.lightGray, 1); //1: Breite
		setLayout(null);
		int nwidth = 400;
		label_combo.setBounds(0, 0, nwidth, 22);
		comboBox1.setBounds(0, 25, 200, 22);
		button_search.setBounds(0, 50, 200, 30);
		label_path.setBounds(0, 85, nwidth, 22);
		textField1.setBounds(0, 110, nwidth, 22);
		textField1.setBorder(borderObj);
		button_search.setBorder(new SpecialEtchedBorder());
		textField1.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				// Focus shows as a 3-pixel black frame; focusLost restores the 1-pixel grey one
				// set above.
				textField1.setBorder(new LineBorder(Color.black, 3));
			}
			public void focusLost(FocusEvent e)
			{
				textField1.setBorder(new LineBorder(Color.lightGray, 1));
			}
		}
		);

		label_message.setBounds(0, 140, nwidth, 22);
		button_search.setOpaque(false);
		label_combo.setText(strlabelcomboText);
		label_path.setText(strlabelpathText);
		button_search.setText(strbuttonSearchText);
		textField1.setText("");

		button_search.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				button_search_actionPerformed(e);
			}
		});

		this.add(label_combo, null);
		this.add(comboBox1, null);
		this.add(button_search, null);
		this.add(textField1, null);
		this.add(label_path, null);
		this.add(label_message, null);

		int laufwerkC = 0;
		// Lists every root in the combo and preselects the one whose path starts with c:, if any;
		// otherwise index 0, such as a single / root.
		File[] drives = File.listRoots();
		for (int i = 0; i < drives.length; i++)
		{
			String dr = drives[i].getAbsolutePath();
			comboBox1.addItem(dr);
			if (dr.toLowerCase().startsWith("c:"))
				laufwerkC = i;
		}
		comboBox1.setSelectedIndex(laufwerkC);
	}

	void button_search_actionPerformed(ActionEvent e)
	{
		startSearching();
	}

	private Thread searchthread = null;

	public void startSearching()
	{
		// A new Vector is made on every press, including one that only cancels.
		vecFound = new Vector();
		if (isRunning)
		{
			killSearchThread();
			return;
		}
		// The button doubles as a cancel button while the worker runs.
		this.button_search.setText(this.strbuttonCancelText);
		Runnable doSearch = new Runnable()
		{
			public void run()
			{
				// isRunning is set before the worker starts. searchAllDirsAndFiles returns at once while
				// it is false.
				search();
				isRunning = false;
				label_message.setText("");
				button_search.setText(strbuttonSearchText);
			}
		};
		isRunning = true;
		searchthread = new Thread(doSearch);
		searchthread.start();
	}

	void search()
	{
		try
		{
			String lw = "";
			lw = comboBox1.getSelectedItem() + "";
			File c = new File(lw);
			File[] children = c.listFiles();
			long start = System.currentTimeMillis();
			// listFiles returns null when the root cannot be listed, and the search then ends with
			// no result.
			if (children == null)
			{
				terminate = false;
				return;
			}
			for (int i = 0; i < children.length; i++)
			{
				File progdir = new File(children[i].toString());

				if (progdir.isFile())
					searchAllDirsAndFiles(progdir);
				else if (progdir.isDirectory() || progdir.isFile())
				{
					// The first pass searches only top-level folders whose names start with PRO,
					// in any case; top-level files are checked directly.
					if (progdir.getName().toUpperCase().startsWith("PRO"))
					{
						File _progdir = progdir;
						try
						{
							searchAllDirsAndFiles(_progdir);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}

			//wenn in programfiles nix dabei ist, dann komplettes laufwerk durchsuchen
			if (vecFound.size() == 0)
			{
				// Second pass over the whole root, which walks the PRO folders again.
				searchAllDirsAndFiles(c);
			}
			long finish = System.currentTimeMillis();
			long dauer = (finish - start) / 1000L;
			// A single match is written straight into the field, and a changeValue event from 0 to
			// 1 on the field informs its listeners.
			if (vecFound.size() == 1)
			{
				textField1.setText((String)vecFound.elementAt(0));
				this.textField1.firePropertyChange("changeValue", 0, 1);
				return;
			}
			else if (vecFound.size() > 1)
			{
				final Vector choices = vecFound;
				// The modal dialog opens on the event thread, and its show blocks until a click in
				// the list hides it; a selection then replaces the field text.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						FileListDialog d = new FileListDialog(ValsaZa.getFrames()[0], "Datei wählen:", true);
						d.list_files.setListData(choices);
						d.show();
						Object sel = d.list_files.getSelectedValue();
						if (sel != null)
							textField1.setText(sel + "");
					}
				});
				return;
			}
			else if (vecFound.size() == 0)
			{
				System.out.println(searchFile + " nicht gefunden!");
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	String changeValue = "";
	void changeValue(String c)
	{
		this.changeValue = c;
	}

	public void throwEvent(int v)
	{
		try
		{
			// Fires on both panel and field; no event is sent when old and new values are equal,
			// so v = 0 notifies no one.
			this.firePropertyChange("changeValue", 0, v);
			textField1.firePropertyChange("changeValue", 0, v);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String found = "";
	public Vector vecFound = new Vector();
	private boolean isSearching = false;

	public void searchAllDirsAndFiles(File dir)
	{
		// Checked first so that after a cancel every remaining call in the recursion returns
		// without touching the file system.
		if (terminate)
		{
			isRunning = false;
			return;
		}

		try
		{
			// When isRunning is false, as for a call from outside startSearching, nothing is
			// walked.
			if (isRunning)
			{}
			else
			{
				return;
			}

			if (searchFile == null)
			{
				System.out.println("searchfile is empty!!");
			}

			// Shows each path as it is visited; the worker clears the label when it ends.
			label_message.setText(dir.getAbsolutePath());
			// Example: with hits 3 the walk adds matches until vecFound holds 3, then every
			// further call returns here.
			if (hits <= vecFound.size())
			{
				return;
			}
			if (dir.isFile())
			{
				if (dir.getName().equalsIgnoreCase(searchFile))
				{
					vecFound.addElement(dir.toString());
				}
			}
			// Links are not followed: a link to a folder above (as in /proc) would repeat the walk
			// without end.
			if (dir.isDirectory() && !Files.isSymbolicLink(dir.toPath()))
			{
				// list returns null for folders that cannot be read, so they are skipped; any
				// exception is swallowed, so one bad entry does not end the walk.
				String[] children = dir.list();
				if (children != null)
				{
					for (int i = 0; i < children.length; i++)
					{
						File _dir = dir;
						String _child = children[i];
						searchAllDirsAndFiles(new File(_dir, _child));
					}
				}
			}
		}
		catch (Exception e)
		{}
	}
}
