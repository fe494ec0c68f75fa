/*
 * Drives the client's Alt hot keys on the shared client fixture and checks what they append to the
 * daily application log. The sequence is Alt+L, opening and closing the demo window, Alt+C with a
 * comment typed and confirmed, Alt+S, then Alt+F. The regex below expects the log's entries in
 * exactly that order. The log's length is taken before the first key, so entries from earlier runs
 * on the same day don't match. The stop must show in the log before the window opens a second
 * time, because that second build must not be traced.
 */
package valsaza;

import static org.junit.jupiter.api.Assertions.*;
import static valsaza.ClientFixture.*;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import valsaza.displayplugin.WindowObject;

class HotKeysTest {

	/**
	 * The name carries the date the class was loaded, in yyyy_MM_dd form, and resolves against the
	 * working directory.
	 */
	static File log = new File(new SimpleDateFormat("yyyy_MM_dd").format(new Date()) + "_application.log");

	// Alt+key as the focus manager gets it from the text field of the start screen
	static void altKey(int key) {
		JTextField field = component("start", "text", JTextField.class);
		// invokeLater returns without waiting, so callers wait for the key's effect with waitFor.
		// The event goes straight to the focus manager, which gets hot keys before the field does.
		SwingUtilities.invokeLater(() -> FocusManager.getCurrentManager().processKeyEvent(field,
				new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.ALT_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED)));
	}

	static String logSince(long start) throws Exception {
		try (RandomAccessFile file = new RandomAccessFile(log, "r")) {
			// Reads from offset start up to the length at this moment; lines written during the
			// read are left for the next call.
			byte[] b = new byte[(int) (file.length() - start)];
			file.seek(start);
			file.readFully(b);
			return new String(b, "UTF-8");
		}
	}

	static void openDemoWindow() {
		openScreen("demo_window");
		waitFor("the window", () -> WindowObject.windows.get("demo_window") != null
				&& component(WindowObject.windows.get("demo_window"), JInternalFrame.class).isShowing());
	}

	@Test
	void logScreenshotCommentAndStop() throws Exception {
		ClientFixture.start();
		// Everything logged before this offset is ignored by logSince.
		long start = log.length();
		altKey(KeyEvent.VK_L);
		openDemoWindow();
		JInternalFrame frame = component(WindowObject.windows.get("demo_window"), JInternalFrame.class);
		onEdt(() -> { frame.doDefaultCloseAction(); return null; });
		waitFor("the window closed", () -> !WindowObject.windows.containsKey("demo_window"));

		altKey(KeyEvent.VK_C);
		waitFor("the comment box", () -> commentBox() != null);
		onEdt(() -> { find(commentBox(), JTextField.class).setText("Kunde: zu langsam"); find(commentBox(), JButton.class).doClick(); return null; });
		altKey(KeyEvent.VK_S);
		altKey(KeyEvent.VK_F);
		// A failed read counts as not yet, so the poll goes on until the stop entry appears or
		// waitFor gives up.
		waitFor("the stop", () -> { try { return logSince(start).contains("COMMENT session log stopped"); } catch (Exception e) { return false; } });
		openDemoWindow();

		String text = logSince(start);
		// (?s) lets .* cross line ends, so the entries may sit on separate lines but must come in
		// this order.
		assertTrue(text.matches("(?s).*COMMENT session log started.*DEBUG \\[Trace\\].*maskName=DEMO_WINDOW.*"
				+ "COMMENT Kunde: zu langsam.*COMMENT screenshot .*COMMENT session log stopped.*"), text);
		Matcher shot = Pattern.compile("COMMENT screenshot (.*_screenshot\\.png)").matcher(text);
		assertTrue(shot.find());
		// The path is used as logged; the check below shows it lies in the working directory. The
		// file is deleted right after its width is read.
		File png = new File(shot.group(1));
		int width = ImageIO.read(png).getWidth();
		png.delete();
		assertEquals(new File(".").getCanonicalFile(), png.getParentFile().getCanonicalFile());
		// The screenshot is as wide as the main frame.
		assertEquals(ValsaZa.jFrame.getWidth(), width);
		// after the stop the detail is off again: the window's second build is not logged
		assertEquals(1, text.split("addChild: maskName=DEMO_WINDOW").length - 1, text);
	}

	/**
	 * The comment box is taken to be the first showing dialog that contains a text field; null
	 * until one shows.
	 */
	static JDialog commentBox() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && find(w, JTextField.class) != null) return (JDialog) w;
		return null;
	}
}
