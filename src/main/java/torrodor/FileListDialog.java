/*
 * Shows strings in a scrolled JList inside a dialog and hides the dialog on the first mouse click
 * in the list. A caller fills list_files, shows the dialog modally and reads the selection once
 * show returns.
 */
package torrodor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FileListDialog extends JDialog
{
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JList list_files = new JList();

	public FileListDialog(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		try
		{
			jbInit();
			// pack sizes the window from the content that jbInit has just built.
			pack();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public FileListDialog()
	{
		this(null, "", false);
	}

	void jbInit() throws Exception
	{
		panel1.setLayout(borderLayout1);
		list_files.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				list_files_mouseClicked(e);
			}
		});
		getContentPane().add(panel1);
		panel1.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(list_files, null);
	}

	void list_files_mouseClicked(MouseEvent e)
	{
		// Hiding keeps the list's selection, so a caller blocked in a modal show can read the
		// clicked item when show returns.
		this.hide();
	}
}
