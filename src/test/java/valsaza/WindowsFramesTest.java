/*
 * Checks window kinds and frames on the demo screens. It covers an internal frame's position, icon
 * and decorations, an iconified frame, modal, semi-modal and mask windows opened by buttons, a
 * close handled locally when the server cannot answer, and nested frames with zoom. client()
 * starts the shared fixture and opens win_window once for all tests. The registries of
 * WindowObject, ModalWindowObject, SemiModalWindowObject and MaskWindowObject are read to learn
 * when a window has opened or been removed. One test stops the server and starts it again in
 * finally, so later tests still have it.
 */
package valsaza;

import static org.junit.jupiter.api.Assertions.*;
import static valsaza.ClientFixture.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import valsaza.displayplugin.MaskWindowObject;
import valsaza.displayplugin.ModalWindowObject;
import valsaza.displayplugin.SemiModalWindowObject;
import valsaza.displayplugin.WindowObject;

/** Screens win_window (four window kinds) and frames of stubs/demo/screens. */
class WindowsFramesTest {

	@BeforeAll
	static void client() throws Exception {
		ClientFixture.start();
		openScreen("win_window");
		waitFor("the windows", () -> mask("win_window_mask") != null && frame("win_window").isShowing());
	}

	static JInternalFrame frame(String instance) {
		// Finds the JInternalFrame inside the WindowObject registered under the instance name.
		return component(WindowObject.windows.get(instance), JInternalFrame.class);
	}

	static Point centre(java.awt.Component c) {
		// The centre is taken in the component's own coordinates, then converted in place to
		// screen coordinates.
		Point p = new Point(c.getWidth() / 2, c.getHeight() / 2);
		SwingUtilities.convertPointToScreen(p, c);
		return p;
	}

	@Test
	void windowOfEachKindOpensWhereAndAsTheServerSaysAndClosesThroughIt() throws Exception {
		JInternalFrame window = frame("win_window");
		Rectangle bounds = onEdt(() -> window.getBounds());
		// The expected x is half the screen width minus 240; a 1920-pixel-wide screen gives 720.
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - 240, bounds.x);
		assertEquals(20, window.getFrameIcon().getIconWidth());
		assertTrue(window.isClosable() && window.isResizable() && window.isMaximizable() && window.isIconifiable());
		assertTrue(onEdt(() -> frame("win_iconified").isIcon() && frame("win_iconified").getDesktopIcon().isShowing()));

		// modal, around the mouse point (-2); closed by the server
		JButton modalButton = component("win_window_mask", "btn_modal", JButton.class);
		click(modalButton);
		waitFor("the modal window", () -> ModalWindowObject.windows.containsKey("win_modal")
				&& ModalWindowObject.windows.get("win_modal").window.isShowing());
		JDialog modal = ModalWindowObject.windows.get("win_modal").window;
		assertTrue(modal.isModal());
		// The modal window must be centred horizontally on the button's centre, where the click
		// put the mouse, within 2 pixels.
		assertEquals(onEdt(() -> centre(modalButton).x), modal.getX() + modal.getWidth() / 2, 2);
		onEdt(() -> { modal.dispatchEvent(new WindowEvent(modal, WindowEvent.WINDOW_CLOSING)); return null; });
		// The close goes through the server, so the window must be hidden and also gone from the
		// registry.
		waitFor("the modal window closed", () -> !modal.isShowing() && !ModalWindowObject.windows.containsKey("win_modal"));

		// semi-modal, below right of the mouse point (-3), a share of the screen; back in front when the frame takes the focus
		JButton semiButton = component("win_window_mask", "btn_semimodal", JButton.class);
		click(semiButton);
		waitFor("the semi-modal window", () -> SemiModalWindowObject.windows.containsKey("win_semimodal")
				&& SemiModalWindowObject.windows.get("win_semimodal").window.isShowing());
		Window semi = SemiModalWindowObject.windows.get("win_semimodal").window;
		// The expected width is 30% of the screen width plus 6; a 1920-pixel-wide screen gives 576
		// + 6 = 582.
		assertEquals((int) (Toolkit.getDefaultToolkit().getScreenSize().width * 0.3) + 6, semi.getWidth());
		// The left edge must sit on the last mouse x that the client recorded.
		assertEquals(onEdt(() -> client.getLastMouseCoordinates().x), semi.getX());
		Robot robot = new Robot();
		// A point 8 pixels inside the bottom-right corner of the semi-modal window, sampled later
		// with the Robot.
		Point inside = new Point(semi.getX() + semi.getWidth() - 8, semi.getY() + semi.getHeight() - 8);
		onEdt(() -> { semi.toFront(); component("win_semimodal_mask", "btn_ping", JButton.class).requestFocus(); return null; });
		waitFor("the semi-modal window focused", () -> semi.isFocused());
		// The pixel colour while the semi-modal window is in front is the reference; once the
		// frame has taken the focus, the same colour at that point shows the window is in front
		// again, which needs a real screen.
		Color semiColour = robot.getPixelColor(inside.x, inside.y);
		onEdt(() -> { client.toFront(); component("win_window_mask", "btn_ping", JButton.class).requestFocus(); return null; });
		waitFor("the frame focused", () -> client.isFocused());
		waitFor("the semi-modal window in front again", () -> semiColour.equals(robot.getPixelColor(inside.x, inside.y)));
		onEdt(() -> { semi.dispatchEvent(new WindowEvent(semi, WindowEvent.WINDOW_CLOSING)); return null; });
		waitFor("the semi-modal window closed", () -> !semi.isShowing());

		// mask window over the window's mask; closed by the server
		JPanel windowMask = component(mask("win_window_mask"), JPanel.class);
		click(component("win_window_mask", "btn_maskwindow", JButton.class));
		// The mask window takes the place of the window's mask: the old panel hides while the new
		// mask's panel shows, and closing must bring the old panel back.
		waitFor("the mask window", () -> MaskWindowObject.windows.containsKey("win_maskwindow") && !windowMask.isShowing()
				&& component(MaskWindowObject.windows.get("win_maskwindow"), JPanel.class).isShowing());
		click(component("win_maskwindow_mask", "btn_close", JButton.class));
		waitFor("the mask window closed", () -> !MaskWindowObject.windows.containsKey("win_maskwindow") && windowMask.isShowing());
	}

	@Test
	void unansweredCloseClosesLocallyTheSecondTime() throws Exception {
		click(component("win_window_mask", "btn_maximized", JButton.class));
		waitFor("the maximized window", () -> WindowObject.windows.containsKey("win_maximized") && frame("win_maximized").isShowing());
		JInternalFrame maximized = frame("win_maximized");
		assertTrue(maximized.isMaximum());
		// With the server stopped, the first close request fails with the error box and the frame
		// stays open; the second close must remove it locally.
		stopServer();
		try {
			onEdt(() -> { maximized.doDefaultCloseAction(); return null; });
			waitFor("the error box", () -> ValsaZaTest.errorBox() != null);
			onEdt(() -> { ValsaZaTest.errorBox().dispose(); return null; });
			waitFor("the frame's wait released", () -> !client.getGlassPane().isVisible());
			assertTrue(maximized.isShowing());
			onEdt(() -> { maximized.doDefaultCloseAction(); return null; });
			// Checked right after the second doDefaultCloseAction without any wait, so that close
			// has to finish within the call on the event dispatch thread.
			assertFalse(WindowObject.windows.containsKey("win_maximized"));
			assertFalse(maximized.isShowing());
		} finally {
			// Restarted in finally so that later tests on the shared client find the server again.
			startServer();
		}
	}

	@Test
	void framesNestAndOneZoomsToTheWholeMainWindow() {
		openScreen("frames");
		waitFor("the frames", () -> mask("fr_right_mask") != null && component(mask("fr_right_mask"), JPanel.class).isShowing());
		JPanel left = component(mask("fr_left_mask"), JPanel.class);
		JPanel right = component(mask("fr_right_mask"), JPanel.class);
		JPanel head = component(mask("fr_head_mask"), JPanel.class);
		onEdt(() -> {
			Point r = SwingUtilities.convertPoint(right, 0, 0, client.mainPanel);
			// The right frame's origin must lie at 300/800 of the main panel's width and 100/600
			// of its height, within 2 pixels; a width of 1600 gives x = 600.
			assertEquals(client.mainPanel.getWidth() * 300 / 800.0, r.x, 2);
			assertEquals(client.mainPanel.getHeight() * 100 / 600.0, r.y, 2);
			// The left and right frames start at the same height.
			assertEquals(r.y, SwingUtilities.convertPoint(left, 0, 0, client.mainPanel).y);
			return null;
		});
		click(component("fr_right_mask", "btn_zoom", JButton.class));
		// Zoomed, the right frame spans the whole root panel's width while the main panel and the
		// head frame are hidden.
		waitFor("the right frame in full screen", () -> !client.mainPanel.isShowing() && right.isShowing() && !head.isShowing()
				&& right.getWidth() == client.rootPanel.getWidth());
		click(component("fr_right_mask", "btn_unzoom", JButton.class));
		waitFor("the right frame back", () -> client.mainPanel.isShowing() && head.isShowing()
				&& right.getWidth() < client.mainPanel.getWidth() * 0.7);
	}
}
