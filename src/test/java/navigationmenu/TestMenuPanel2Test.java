/*
 * Starts TestMenuPanel2 with System.out captured and clicks its "&Test 1" entry with a real mouse
 * click through Robot. It then waits for a showing window that is not a Frame and holds a "&Test
 * 1-1" entry, and checks that the output contains "&Test 1 1". Both waits are bounded at about 10
 * s, and the captured output is shown when the last check fails.
 */
package navigationmenu;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TestMenuPanel2Test {

	/**
	 * Depth first; only a showing MenuItem whose caption matches, else null.
	 */
	static MenuItem item(Container c, String caption) {
		for (Component child : c.getComponents()) {
			if (child instanceof MenuItem && caption.equals(((MenuItem) child).getCaption()) && child.isShowing()) return (MenuItem) child;
			MenuItem found = child instanceof Container ? item((Container) child, caption) : null;
			if (found != null) return found;
		}
		return null;
	}

	@Test
	void clickOnAnEntryOpensItsSubmenuAndReportsTheEntry() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// Auto-flush, so each println is in the buffer when read.
		System.setOut(new PrintStream(got, true));
		try {
			TestMenuPanel2.main(new String[0]);
			Frame frame = null;
			for (Frame f : Frame.getFrames()) if (f instanceof TestMenuPanel2) frame = f;
			MenuItem[] entry = new MenuItem[1];
			Window[] popup = new Window[1];
			Robot robot = new Robot();
			// Polls up to 100 times, 100 ms apart, until the entry exists and has a width; if it
			// never appears, entry[0] stays null and the next line throws.
			for (int i = 0; i < 100 && (entry[0] == null || entry[0].getWidth() == 0); i++) {
				robot.delay(100);
				// Effectively final copy for the lambda.
				Frame f = frame;
				SwingUtilities.invokeAndWait(() -> entry[0] = item(f, "&Test 1"));
			}
			// a real click at the entry: the entry must have a size before any resize
			Point p = entry[0].getLocationOnScreen();
			// Moves to the middle of the entry, so the click lands inside it.
			robot.mouseMove(p.x + entry[0].getWidth() / 2, p.y + entry[0].getHeight() / 2);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			for (int i = 0; i < 100 && popup[0] == null; i++) {
				robot.delay(100);
				SwingUtilities.invokeAndWait(() -> {
					// Frames are skipped, so the match can only be the submenu's own window.
					for (Window w : Window.getWindows()) if (w.isShowing() && !(w instanceof Frame) && item(w, "&Test 1-1") != null) popup[0] = w;
				});
			}
			assertTrue(popup[0] != null, "submenu window with '&Test 1-1'");
			// The message is the whole captured output.
			assertTrue(got.toString().contains("&Test 1 1"), got.toString());
			Frame f = frame;
			SwingUtilities.invokeAndWait(() -> {
				popup[0].dispose();
				f.dispose();
			});
		} finally {
			System.setOut(out);
		}
	}
}
