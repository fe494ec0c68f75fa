/*
 * Starts the stub server and ValsaZaAppletHost in this JVM. It checks that the applet's frame
 * shows the start screen and that a send comes back. It then stops the server, so the next request
 * brings up an AppletDialog message box. Closing the frame disposes it and ends the redirector
 * threads.
 */
package valsaza;

import static org.junit.jupiter.api.Assertions.*;
import static valsaza.ClientFixture.*;

import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ValsaZaAppletTest {

	/**
	 * Returns the first showing window of the given type, or null.
	 */
	static <T> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		return null;
	}

	/**
	 * Scans every live thread in the JVM for the ValsaZaXMLRedirector- name prefix.
	 */
	static boolean redirectorWorkersRun() {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("ValsaZaXMLRedirector-"));
	}

	@Test
	void hostShowsTheServersFirstScreenMessageBoxesAndDestroysOnClose() throws Exception {
		startServer();
		ValsaZaAppletHost.main(new String[] { "valsaza.server_url=" + serverUrl(), "valsaza.root_dir=stubs/demo/root" });
		Frame frame = showing(Frame.class);
		assertEquals("ValsaZa Applet", frame.getTitle());
		waitFor("the start screen in the applet", () -> mask("start") != null
				&& SwingUtilities.isDescendingFrom(component("start", "text", JTextField.class), frame));
		onEdt(() -> { component("start", "text", JTextField.class).setText("applet"); return null; });
		click(component("start", "btn_send", JButton.class));
		waitFor("the echo", () -> "send_text(text=applet)".equals(echo("start")));

		stopServer();
		// With the server stopped, this request fails and the message box shows.
		click(component("start", "btn_screen", JButton.class));
		waitFor("the message box", () -> showing(AppletDialog.class) != null);
		AppletDialog box = showing(AppletDialog.class);
		assertTrue(onEdt(() -> ((Label) box.panel1.getComponent(0)).getText()).contains("Error while making a server-request"));
		// An ActionEvent is dispatched to OK directly; no mouse events are involved.
		onEdt(() -> { box.ok.dispatchEvent(new ActionEvent(box.ok, ActionEvent.ACTION_PERFORMED, "OK")); return null; });
		waitFor("the message box closed", () -> showing(AppletDialog.class) == null);

		// The workers must run before the close, so the final wait proves the close ended them.
		assertTrue(redirectorWorkersRun());
		onEdt(() -> { frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)); return null; });
		waitFor("the plugins unloaded", () -> !frame.isDisplayable() && !redirectorWorkersRun());
	}
}
