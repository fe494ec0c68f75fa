/*
 * Loads the shared screenshot fixture into ScreenshotPanelMantis configured from export.ini, then
 * checks the category default and how a project change resets it. It fills the ticket fields,
 * replays the arrow add/select/remove sequence of ScreenshotPanelTest, saves, and reads the
 * metainfo file back. The canvas sits in tab 1, and add and remove are the first two toolbar
 * buttons of component 1.
 */
package paint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenshotPanelMantisTest {
	@TempDir
	File dir;

	@Test
	void ticketFormFromExportIniIsSavedWithTheScreenshot() throws Exception {
		// Writes shot.png and its metainfo into the temporary folder.
		File metainfo = ScreenshotPanelTest.screenshot(dir);
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			// the ini that ships beside the start directory
			ScreenshotPanelMantis panel = new ScreenshotPanelMantis("export.ini");
			panel.loadWithMetaInfo(metainfo.getPath());
			frame.add(panel);
			frame.setBounds(0, 0, 600, 400);
			frame.setVisible(true);
			JTabbedPane tabs = (JTabbedPane) panel.getComponent(0);
			ScreenshotCanvasMantis canvas = (ScreenshotCanvasMantis) ((JScrollPane) tabs.getComponentAt(1)).getViewport().getView();
			JToolBar bar = (JToolBar) panel.getComponent(1);
			JButton add = (JButton) bar.getComponent(0);
			JButton remove = (JButton) bar.getComponent(1);
			// The canvas takes the 800x600 image size.
			assertEquals(new Dimension(800, 600), canvas.getPreferredSize());

			// "client" is the category before any project is set; switching to "website" empties
			// it.
			assertEquals("client", panel.getCategory());
			panel.setProject("website");
			assertEquals("", panel.getCategory());
			panel.setProject("valsaza");
			panel.setCategory("widgets");
			panel.setPriority("high");
			panel.setTitel("Logo missing");

			// The first remove leaves the loaded arrow: the press at 210,210 still selects it and
			// shows "old".
			ScreenshotPanelTest.mouse(remove, MouseEvent.MOUSE_RELEASED, 5, 5);
			ScreenshotPanelTest.mouse(add, MouseEvent.MOUSE_RELEASED, 5, 5);
			ScreenshotPanelTest.mouse(canvas, MouseEvent.MOUSE_PRESSED, 210, 210);
			assertEquals("old", panel.text.getText());
			// The pixel at 16,16 must not be the black corner handle.
			assertFalse(ScreenshotPanelTest.handleAt(canvas, 16, 16), "new arrow still shows as selected");
			// Removes the selected "old" arrow, so only the new arrow, numbered 2, remains.
			ScreenshotPanelTest.mouse(remove, MouseEvent.MOUSE_RELEASED, 5, 5);
			panel.saveToMetaInfo();
		});
		SwingUtilities.invokeAndWait(frame::dispose);
		// Saving rewrites the same metainfo file.
		Properties saved = ScreenshotPanelTest.load(metainfo);
		assertEquals("2.0", saved.getProperty("version"));
		assertEquals("widgets", saved.getProperty("kategorie"));
		assertEquals("high", saved.getProperty("prioritaet"));
		assertEquals("Logo missing", saved.getProperty("titel"));
		assertEquals("1", saved.getProperty("drawing_count"));
		assertEquals("2", saved.getProperty("drawing-0_number"));
	}
}
