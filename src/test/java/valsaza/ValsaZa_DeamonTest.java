/*
 * Runs ValsaZa_Deamon.main in a child JVM against an in-process DemoServer. It checks that a
 * message written to the daemon's socket driver reaches the server, and that the button on the
 * daemon's small frame ends the child with exit code 0. System.out is captured so the server's log
 * can be watched. The child gets the root directory and the server URL as system properties, and
 * it acts only after a newline arrives on its stdin. The finally block restores System.out and
 * stops the server and the child even when an assertion fails.
 */
package valsaza;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import AppServer.DemoServer;

class ValsaZa_DeamonTest {

	/**
	 * Checks the condition first, so a condition that is already true returns at once; otherwise
	 * it sleeps 100 ms between checks and fails the test once 30 seconds have passed.
	 */
	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(100))
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
	}

	@Test
	void runsTheDriverTheServerStartsAndItsButtonEndsIt() throws Exception {
		ByteArrayOutputStream serverOut = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush makes each println of the server land in serverOut at once, which the wait on
		// the server's log depends on; the redirect comes before DemoServer.start so its output is
		// captured too.
		System.setOut(new PrintStream(serverOut, true));
		// Port 0 lets the system choose a free port, which is read back through
		// getAddress().getPort() to build the child's server URL.
		HttpServer server = DemoServer.start(0, new File("stubs/demo/deamon"));
		File childOut = File.createTempFile("deamon", ".txt");
		// The child uses this JVM's java binary and class path, so it sees the same classes;
		// stderr is merged into childOut so the final assertion message shows everything the child
		// printed.
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dvalsaza.root_dir=stubs/demo/root", "-Dvalsaza.server_url=http://127.0.0.1:" + server.getAddress().getPort() + "/",
				Child.class.getName()).redirectErrorStream(true).redirectOutput(childOut).start();
		try {
			// the socket driver of stubs/demo/deamon/screens/system_start.xml passes it to the server
			waitFor("the driver's port", () -> {
				// Each attempt opens a new connection; a refused connection returns false, so
				// waitFor retries until the driver listens on 18171.
				try (Socket s = new Socket("127.0.0.1", 18171)) {
					s.getOutputStream().write("Messwert 42".getBytes("UTF-8"));
					return true;
				} catch (Exception e) {
					return false;
				}
			});
			waitFor("the server", () -> serverOut.toString().contains("socket_input{socket=Messwert 42}"));
			// The newline releases Child's readLine, which is the point where it lists the frames
			// and presses the button.
			child.getOutputStream().write('\n');
			child.getOutputStream().flush();
			assertTrue(child.waitFor(30, TimeUnit.SECONDS), "the daemon did not end");
		} finally {
			System.setOut(out);
			server.stop(0);
			// Makes sure the child is gone even when the wait above failed; on success it has
			// already exited, so exitValue below reports its own exit code.
			child.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		}
		String text = Files.readString(childOut.toPath());
		childOut.delete();
		assertEquals(0, child.exitValue(), text);
		// the small frame, not the daemon's own (untitled) frame; the plugins were unloaded
		assertTrue(text.contains("showing: ValsaZa Deamon\n") && !text.contains("showing: \n") && text.contains("SocketDriver: stopped"), text);
	}

	/** The child: ValsaZa_Deamon.main; once the parent's line comes, it lists the frames shown and presses the button. */
	static class Child {
		public static void main(String[] args) throws Exception {
			// main runs on its own thread so that this thread can block on stdin while the daemon
			// starts up.
			new Thread(() -> ValsaZa_Deamon.main(args)).start();
			new BufferedReader(new InputStreamReader(System.in)).readLine();
			// Both loops run on the event dispatch thread and invokeAndWait returns only after the
			// click; the frame titled "ValsaZa Deamon" must have the button as its first
			// content-pane component, since component 0 is cast to JButton.
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof Frame && w.isShowing()) System.out.println("showing: " + ((Frame) w).getTitle());
				for (Frame f : Frame.getFrames())
					if ("ValsaZa Deamon".equals(f.getTitle())) ((JButton) ((JFrame) f).getContentPane().getComponent(0)).doClick();
			});
		}
	}
}
