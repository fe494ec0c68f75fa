/*
 * End-to-end tests of the main client against the fixture's stub HTTP server. They cover the start
 * screen, a send round trip, a window closed through the server, a server that is down and an
 * answer that is cut short. A last test closes the frame in a child JVM. Tests that stop the
 * server start it again in finally, so later tests find it. The proxy user property is set before
 * the client starts; the cut-short test checks that no login reaches the server.
 */
package valsaza;

import static org.junit.jupiter.api.Assertions.*;
import static valsaza.ClientFixture.*;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import valsaza.displayplugin.DisplayObject;
import valsaza.displayplugin.WindowObject;

class ValsaZaTest {

	@BeforeAll
	static void client() throws Exception {
		System.setProperty("http.proxyUsername", "proxyuser"); // a proxy that asks for a login
		ClientFixture.start();
	}

	/**
	 * Same date-stamped name as in HotKeysTest, relative to the working directory.
	 */
	static String logFile() {
		return new SimpleDateFormat("yyyy_MM_dd").format(new Date()) + "_application.log";
	}

	@Test
	void startShowsTheServersFirstScreenInTheFrame() throws Exception {
		File log = new File(logFile());
		// the file is one a day: written by this JVM's client, after the JVM started
		assertTrue(log.lastModified() >= java.lang.management.ManagementFactory.getRuntimeMXBean().getStartTime()
				&& Files.readString(log.toPath()).contains("SESSION ApplicationStart"));
		JTextField text = component("start", "text", JTextField.class);
		// The start screen must sit inside client.mainPanel of the showing frame.
		assertTrue(onEdt(() -> ValsaZa.jFrame.isShowing() && SwingUtilities.isDescendingFrom(text, client.mainPanel)));
		waitFor("the frame's wait released", () -> !ValsaZa.jFrame.getGlassPane().isVisible());
	}

	@Test
	void buttonSendsTheEditsTextAndTheAnswerShows() {
		onEdt(() -> { component("start", "text", JTextField.class).setText("round trip"); return null; });
		click(component("start", "btn_send", JButton.class));
		waitFor("the echo", () -> "send_text(text=round trip)".equals(echo("start")));
	}

	@Test
	void closingAWindowAsksTheServerWhichClosesIt() {
		click(component("start", "btn_window", JButton.class));
		waitFor("the window", () -> WindowObject.windows.get("demo_window") != null
				&& component(WindowObject.windows.get("demo_window"), JInternalFrame.class).isShowing());
		JInternalFrame frame = component(WindowObject.windows.get("demo_window"), JInternalFrame.class);
		onEdt(() -> { frame.doDefaultCloseAction(); return null; });
		waitFor("the window closed", () -> !frame.isShowing() && !WindowObject.windows.containsKey("demo_window"));
	}

	@Test
	void serverDownShowsTheErrorAndReleasesTheFrame() throws Exception {
		stopServer();
		try {
			click(component("start", "btn_send", JButton.class));
			waitFor("the error box", () -> errorBox() != null);
			JDialog box = errorBox();
			// The message is read from the editor pane's document on the event-dispatch thread.
			String message = onEdt(() -> { Document d = find(box, JEditorPane.class).getDocument(); return d.getText(0, d.getLength()); });
			assertTrue(message.contains("Error while making a server-request"), message);
			// The glass pane must be released after the failed request too.
			waitFor("the frame's wait released", () -> !ValsaZa.jFrame.getGlassPane().isVisible());
			onEdt(() -> { box.dispose(); return null; });
		} finally {
			startServer();
		}
	}

	@Test
	void answerWithoutTheEndMarkerShowsTheErrorAndReleasesTheFrame() throws Exception {
		stopServer();
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		java.util.Vector<String> authorization = new java.util.Vector<String>();
		cut.createContext("/", exchange -> {
			authorization.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
			byte[] answer = "<APPLICATION/>".getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		cut.start();
		try {
			Thread.sleep(300); // the button ignores a click within 250 ms of its last one
			click(component("start", "btn_send", JButton.class));
			waitFor("the error box", () -> errorBox() != null);
			waitFor("the frame's wait released", () -> !ValsaZa.jFrame.getGlassPane().isVisible());
			onEdt(() -> { errorBox().dispose(); return null; });
			// "[null]" means exactly one request came, and it had no Authorization header.
			assertEquals("[null]", authorization.toString(), "the proxy login went to the server");
		} finally {
			cut.stop(0);
			startServer();
		}
	}

	/**
	 * The error box is the first showing dialog titled Error, or null.
	 */
	static JDialog errorBox() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && "Error".equals(((JDialog) window).getTitle())) return (JDialog) window;
		}
		return null;
	}

	@Test
	void closingTheFrameUnloadsThePluginsAndEndsTheSession() throws Exception {
		// The child runs in a temporary directory, so its daily log is written there and read from
		// there.
		File dir = Files.createTempDirectory("valsaza").toFile();
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"),
				"-Dvalsaza.root_dir=" + new File("stubs/demo/root").getAbsolutePath(),
				"-Dvalsaza.customize_class=custom_valsaza.code.Custom_ValsaZa",
				"-Dvalsaza.server_url=" + serverUrl(), CloseFrame.class.getName())
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		// The child gets up to 60 s; on timeout it is killed and awaited, so exitValue below has a
		// value.
		boolean exited = child.waitFor(60, TimeUnit.SECONDS);
		if (!exited) child.destroyForcibly().waitFor();
		File log = new File(dir, logFile());
		// Without a log, the child's combined output is read instead, so the failure message shows
		// what happened.
		String text = log.isFile() ? Files.readString(log.toPath()) : Files.readString(new File(dir, "out.txt").toPath());
		// Only plain files are deleted, before the assertions, so the directory goes even when one
		// fails.
		for (File file : dir.listFiles()) file.delete();
		dir.delete();
		assertTrue(exited, "the child did not exit: " + text);
		assertEquals(0, child.exitValue(), text);
		// The session must have ended without an error from unloading the plugins.
		assertTrue(text.contains("SESSION ApplicationEnd") && !text.contains("Error unloading plugins"), text);
	}

	/** The child: started as ValsaZa.main starts; closes the frame as the window system does once the start screen shows. */
	static class CloseFrame {
		public static void main(String[] args) throws Exception {
			ValsaZa.main(args);
			while (DisplayObject.getNeighboreMask("start") == null) Thread.sleep(50);
			// Posting to the queue rather than dispatching delivers the close on the
			// event-dispatch thread, as a real close is.
			EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
			queue.postEvent(new WindowEvent(ValsaZa.jFrame, WindowEvent.WINDOW_CLOSING));
		}
	}
}
