/*
 * Writes an 800x600 screenshot and its metainfo file into a temporary folder, loads both into
 * ScreenshotPanel, and drives the panel with synthetic mouse events on its toolbar and canvas. It
 * then saves and prints the canvas and reads the saved metainfo back. screenshot, load, mouse and
 * handleAt are also used by ScreenshotPanelMantisTest.
 */
package paint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenshotPanelTest {
	@TempDir
	File dir;

	/** An 800x600 white screenshot with arrow 1 ("old") at 200,200; returns the metainfo file. */
	static File screenshot(File dir) throws Exception {
		BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillRect(0, 0, 800, 600);
		ImageIO.write(img, "png", new File(dir, "shot.png"));
		Properties meta = new Properties();
		// Each drawing's keys carry its index as the prefix drawing-<n>_.
		meta.setProperty("drawing_count", "1");
		meta.setProperty("drawing-0_class", ScreenshotDrawing_Arrow.class.getName());
		meta.setProperty("drawing-0_x", "200");
		meta.setProperty("drawing-0_y", "200");
		meta.setProperty("drawing-0_width", "50");
		meta.setProperty("drawing-0_heigth", "50");
		meta.setProperty("drawing-0_number", "1");
		meta.setProperty("drawing-0_text", "old");
		File file = new File(dir, "shot.png-metainfo");
		try (FileOutputStream os = new FileOutputStream(file)) {
			meta.store(os, "");
		}
		return file;
	}

	static Properties load(File file) throws Exception {
		Properties p = new Properties();
		try (FileInputStream is = new FileInputStream(file)) {
			p.load(is);
		}
		return p;
	}

	static void mouse(Component c, int id, int x, int y) {
		// dispatchEvent runs the listeners at once on the calling thread, here the event-dispatch
		// thread, so the state can be checked on the next line.
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** True where a selected drawing paints its black corner handle. */
	static boolean handleAt(Component canvas, int x, int y) {
		// Paints the canvas into an offscreen image and compares the exact RGB of one pixel.
		BufferedImage shot = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		canvas.paint(shot.getGraphics());
		return shot.getRGB(x, y) == Color.black.getRGB();
	}

	@Test
	void annotateRemoveSaveAndPrint() throws Exception {
		File metainfo = screenshot(dir);
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			ScreenshotPanel panel = new ScreenshotPanel();
			panel.loadWithMetaInfo(metainfo.getPath());
			frame.add(panel);
			frame.setBounds(0, 0, 400, 300);
			frame.setVisible(true);
			// Panel order: scroll pane with the canvas, text area, toolbar.
			ScreenshotCanvas canvas = (ScreenshotCanvas) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
			JTextArea text = (JTextArea) panel.getComponent(1);
			JToolBar bar = (JToolBar) panel.getComponent(2);
			JButton add = (JButton) bar.getComponent(0);
			JButton remove = (JButton) bar.getComponent(1);
			assertEquals(new Dimension(800, 600), canvas.getPreferredSize());

			// With no drawing selected this remove changes nothing, as the later press at 210,210
			// still finds "old".
			mouse(remove, MouseEvent.MOUSE_RELEASED, 5, 5);
			mouse(add, MouseEvent.MOUSE_RELEASED, 5, 5);
			// 210,210 lies inside the loaded arrow's 200,200 box of 50 by 50.
			mouse(canvas, MouseEvent.MOUSE_PRESSED, 210, 210);
			assertEquals("old", text.getText());
			assertFalse(handleAt(canvas, 16, 16), "new arrow still shows as selected");

			// Removes "old"; with nothing selected afterwards the button is disabled and the next
			// remove does nothing.
			mouse(remove, MouseEvent.MOUSE_RELEASED, 5, 5);
			assertFalse(remove.isEnabled());
			mouse(remove, MouseEvent.MOUSE_RELEASED, 5, 5);
			// 30,30 selects the new arrow, so the text set next becomes its note.
			mouse(canvas, MouseEvent.MOUSE_PRESSED, 30, 30);
			text.setText("new note");
			panel.saveToMetaInfo();
			try {
				BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
				// Page 0 must exist; the checked print exception is wrapped because the lambda
				// cannot throw it.
				assertEquals(Printable.PAGE_EXISTS, canvas.print(page.getGraphics(), new PageFormat(), 0));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		SwingUtilities.invokeAndWait(frame::dispose);
		Properties saved = load(metainfo);
		// One drawing left: the added arrow, numbered 2, with the new note.
		assertEquals("1", saved.getProperty("drawing_count"));
		assertEquals("2", saved.getProperty("drawing-0_number"));
		assertEquals("new note", saved.getProperty("drawing-0_text"));
	}
}
