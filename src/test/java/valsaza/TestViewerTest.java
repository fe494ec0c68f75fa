/*
 * Tests TestViewer, which shows a mask from a file without a server and prints to System.out the
 * request it would send. The first test builds the viewer on the event-dispatch thread, fills the
 * mask and presses Save with System.out captured. The second checks a file that doesn't exist.
 */
package valsaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TestViewerTest {

	/**
	 * Adds every descendant depth-first, each parent before its children, to the given list and
	 * returns that list.
	 */
	static List<Component> all(Container c, List<Component> list) {
		for (Component k : c.getComponents()) {
			list.add(k);
			if (k instanceof Container) all((Container) k, list);
		}
		return list;
	}

	@Test
	void showsTheMaskOfTheFileAndPrintsWhatItWouldSend() throws Exception {
		TestViewer viewer = new TestViewer();
		SwingUtilities.invokeAndWait(() -> {
			try {
				// run is called on the event-dispatch thread; its checked exceptions are wrapped
				// because the Runnable can't throw them.
				viewer.run("stubs/demo/testviewer/mask.xml");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		PrintStream out = System.out;
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		try {
			SwingUtilities.invokeAndWait(() -> {
				assertTrue(viewer.isShowing());
				List<Component> comps = all(viewer.getContentPane(), new ArrayList<>());
				assertTrue(comps.stream().anyMatch(c -> c instanceof JLabel && "Address (TestViewer)".equals(((JLabel) c).getText())));
				((JTextField) comps.stream().filter(c -> c instanceof JTextField).findFirst().get()).setText("Erika");
				AbstractButton save = (AbstractButton) comps.stream().filter(c -> c instanceof AbstractButton && "Save".equals(((AbstractButton) c).getText())).findFirst().get();
				// System.out is redirected just before the click. The finally block restores it
				// and disposes the viewer even when an assertion fails.
				System.setOut(new PrintStream(sent, true));
				// Only a MOUSE_RELEASED at (5, 5) with button 1 is dispatched, with no press
				// before it; the assertion below shows this is enough to send.
				save.dispatchEvent(new MouseEvent(save, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			});
		} finally {
			System.setOut(out);
			SwingUtilities.invokeAndWait(viewer::dispose);
		}
		assertTrue(sent.toString().contains("<FUNCTION name=\"save_address\" /><PARAMS><PARAM name=\"name\">Erika</PARAM>"), sent.toString());
	}

	@Test
	void aMissingFileShowsNothing() throws Exception {
		TestViewer viewer = new TestViewer();
		// A missing file gives a message string rather than an exception.
		assertEquals("Template no_such.xml not found.", viewer.getFile("no_such.xml"));
		// run throws instead, and the viewer stays hidden.
		assertThrows(Exception.class, () -> viewer.run("no_such.xml"));
		assertFalse(viewer.isShowing());
	}
}
