/*
 * Runs FileSearchPanel over a temporary folder offered as a drive in its combo box, with the
 * search started off the event-dispatch thread. The first test puts matches under Programme and
 * daten plus a link back to the root, and expects the field to get the Programme path through a
 * "changeValue" change. The second expects two matches to open a FileListDialog whose clicked
 * entry becomes the found file. Names match case-insensitively.
 */
package torrodor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSearchPanelTest {

	@TempDir
	Path drive;

	/**
	 * JUnit makes a new instance for each test, so each test gets its own frame and panel.
	 */
	JFrame frame = new JFrame("Test");
	FileSearchPanel panel = new FileSearchPanel();

	/**
	 * Disposes every window, dialogs included, then stops the search thread.
	 */
	@AfterEach
	void close() throws Exception {
		for (Window w : Window.getWindows()) {
			SwingUtilities.invokeAndWait(w::dispose);
		}
		panel.killSearchThread();
	}

	// the panel searches the "drive" chosen in its combo box, here a folder of our own
	void search(int hits) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame.getContentPane().add(panel);
			frame.setBounds(0, 0, 400, 200);
			frame.setVisible(true);
			// The drive combo box is the panel's component 1.
			JComboBox drives = (JComboBox) panel.getComponent(1);
			drives.addItem(drive.toString());
			drives.setSelectedItem(drive.toString());
		});
		panel.setSearchFileName("Find_Me.dat");
		panel.setHits(hits);
		panel.startSearching();
	}

	/**
	 * Creates the parent folders and an empty file, and returns it.
	 */
	File file(String path) throws Exception {
		File f = drive.resolve(path).toFile();
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	/**
	 * Polls up to 100 times, 100 ms apart, for a non-null value, then fails.
	 */
	static <T> T waitFor(Supplier<T> value) throws Exception {
		for (int i = 0; i < 100; i++) {
			T v = value.get();
			if (v != null) return v;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	@Test
	void programFolderIsSearchedFirstAndOneHitFillsTheFieldWithoutFollowingLinks() throws Exception {
		File hit = file("Programme/app/find_me.dat");
		file("daten/find_me.dat");
		// A link from Programme back to the drive's root; following it would lead the search into
		// the same folders again and again.
		Files.createSymbolicLink(drive.resolve("Programme/loop"), drive);
		String[] changed = new String[1];
		// Records the field's text at the moment the change fires.
		panel.textField1.addPropertyChangeListener("changeValue", e -> changed[0] = panel.textField1.getText());

		search(3);
		waitFor(() -> changed[0]);
		assertEquals(hit.getPath(), changed[0]);
	}

	@Test
	void severalHitsOpenTheListAndTheClickedOneFillsTheField() throws Exception {
		file("a/find_me.dat");
		// Upper-case name, still found for the search name "Find_Me.dat".
		File second = file("b/FIND_ME.DAT");

		search(3);
		FileListDialog d = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof FileListDialog && w.isShowing()) return (FileListDialog) w;
			return null;
		});
		assertEquals("Datei wählen:", d.getTitle());
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(2, d.list_files.getModel().getSize());
			d.list_files.setSelectedValue(second.getPath(), false);
			// One MOUSE_CLICKED with click count 1 on the selected entry.
			d.list_files.dispatchEvent(new MouseEvent(d.list_files, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		});
		// Maps "still empty" to null so waitFor keeps polling.
		waitFor(() -> panel.getFoundFile().isEmpty() ? null : "");
		assertEquals(second.getPath(), panel.getFoundFile());
		// The click also closes the dialog.
		assertTrue(!d.isShowing());
	}
}
