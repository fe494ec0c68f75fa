/*
 * Runs the update jobs of StartUpdate against a local UpdateServer that serves a temporary copy of
 * stubs/updateserver on a free port. Before each test a client folder is built in the temporary
 * directory with versions.dat and two log files, and the valsaza.root_dir property names it. A
 * listener records the update's events and answers the permission requests as a host would, and
 * await polls that record. The tests check the refusal in version_update.log and what must not
 * have happened: unpacked modules in tmp_modules, uploads kept by the server, or events of a
 * finished update.
 */
package version_update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import AppServer.basic.Session;
import updateserver.UpdateServer;

/** The online update jobs against the stand-in update server (data: a copy of stubs/updateserver). Its demo
 * registrations expired on 2025.01.15, so each job runs up to the server's refusal. */
class StartUpdateTest {

	@TempDir
	Path tmp;
	File root;
	File serverDir;
	File uploads;
	HttpServer server;
	String url;
	/**
	 * This is a Vector because the listener adds from the update's thread while the test thread
	 * reads and clears it.
	 */
	final List<String> events = new Vector<String>();

	@BeforeEach
	void setUp() throws Exception {
		root = tmp.resolve("client").toFile();
		new File(root, "test_module").mkdirs();
		new File(root, "logs").mkdirs();
		// The test module is listed at version 6. The two log files exist so the upload checks
		// have something that could have been sent.
		Files.writeString(root.toPath().resolve("versions.dat"), "test_module=6\n");
		Files.writeString(root.toPath().resolve("application.log"), "app\n");
		Files.writeString(root.toPath().resolve("logs/diag.log"), "diag\n");
		// Set before any StartUpdate is built, and pointed at a fresh folder in each setUp.
		System.setProperty("valsaza.root_dir", root.getPath());
		serverDir = tmp.resolve("server").toFile();
		copy(new File("stubs/updateserver"), serverDir);
		uploads = tmp.resolve("uploads").toFile();
		// Port 0 picks a free port, which is read back for the update URL.
		server = UpdateServer.start(0, serverDir, uploads);
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
	}

	@AfterEach
	void tearDown() {
		server.stop(0);
		// Only one test sets appserver.list_dir; clearing it keeps that list from reaching later
		// tests.
		System.clearProperty("appserver.list_dir");
	}

	/**
	 * Copies a folder tree. Files.copy refuses an existing target, so this relies on the target
	 * being a fresh temporary folder.
	 */
	static void copy(File from, File to) throws Exception {
		to.mkdirs();
		for (File f : from.listFiles()) {
			if (f.isDirectory())
				copy(f, new File(to, f.getName()));
			else
				Files.copy(f.toPath(), new File(to, f.getName()).toPath());
		}
	}

	/** The update as the example host sets it up; the test answers readySetPermission as a host. */
	StartUpdate update(String mode) throws Exception {
		StartUpdate update = StartUpdateHost.createUpdate(url, mode, null);
		update.addPropertyChangeListener("updateEvents", e -> {
			events.add((String) e.getNewValue());
			// Answering onRegistrations and onPermissions with readySetPermission plays the host's
			// part, so the job can go on.
			if ("onRegistrations".equals(e.getNewValue()) || "onPermissions".equals(e.getNewValue()))
				update.readySetPermission();
		});
		return update;
	}

	void await(String event) throws Exception {
		// Polls up to 300 × 100 ms, about 30 seconds, and the failure message lists every event
		// seen.
		for (int i = 0; i < 300 && !events.contains(event); i++)
			Thread.sleep(100);
		assertTrue(events.contains(event), events.toString());
	}

	/** The names of the files the server keeps. */
	String uploaded() throws Exception {
		// Empty when the server never made its uploads folder. Otherwise it returns the file names
		// joined by spaces, so "" means nothing was kept.
		if (!uploads.exists())
			return "";
		try (Stream<Path> files = Files.walk(uploads.toPath())) {
			return files.filter(Files::isRegularFile).map(f -> f.getFileName().toString()).collect(Collectors.joining(" "));
		}
	}

	/** The log of the update's last run. */
	String log() throws Exception {
		// Throws if the update wrote no log, which fails the test with that I/O error.
		return Files.readString(root.toPath().resolve("version_update.log"));
	}

	/** The server's refusal of the demo client's registrations (their EXPDATE is 2025.01.15). */
	static final String EXPIRED = "error 6 : registration DEMO-REG-1 of client 1001 expired on 2025.01.15";

	@Test
	void onlineUpdateIsRefusedForTheExpiredRegistrationAndSoIsTheRetry() throws Exception {
		StartUpdate update = update("ONLINE_UPDATE");
		update.show();
		update.startUpdate();
		await("onUpdateErrorOccurred");
		assertTrue(log().contains(EXPIRED), log());
		// tmp_modules must exist after a run and hold nothing; on a missing folder list() gives
		// null and the test fails there.
		assertEquals(0, new File(root, "tmp_modules").list().length);
		assertTrue(new File(root, "application.log").exists());
		assertEquals("", uploaded());

		// Waits for the first run's thread to end before the retry, and clears the events so the
		// next await sees only the retry's own error.
		update.t.join(10000);
		events.clear();
		update.tryAgainUpdate();
		await("onUpdateErrorOccurred");
		assertEquals("onTryAgain", events.get(0));
		assertTrue(log().contains(EXPIRED), log());
		assertEquals("", uploaded());
	}

	@Test
	void retryReachesTheServerThatWasDownWhenThePanelShowed() throws Exception {
		int port = server.getAddress().getPort();
		// With the server down, the first run cannot connect and logs error 30000.
		server.stop(0);
		StartUpdate update = update("ONLINE_UPDATE");
		update.show();
		update.startUpdate();
		await("onUpdateErrorOccurred");
		assertTrue(log().contains("error 30000"), log());

		update.t.join(10000);
		// Restarting on the same port keeps the update's URL valid, so the retry reaches the
		// server and gets the refusal.
		server = UpdateServer.start(port, serverDir, uploads);
		events.clear();
		update.tryAgainUpdate();
		await("onUpdateErrorOccurred");
		assertTrue(log().contains(EXPIRED), log());
	}

	@Test
	void logsUploadIsRefusedAndSendsNothing() throws Exception {
		// For LOGS_UPLOAD, show alone starts the job, with no startUpdate call.
		update("LOGS_UPLOAD").show();
		await("onUpdateErrorOccurred");
		assertTrue(log().contains(EXPIRED), log());
		assertTrue(new File(root, "logs/diag.log").exists());
		assertEquals("", uploaded());
	}

	@Test
	void registrationDownloadIsRefusedAndHandsNoRowsToTheHost() throws Exception {
		StartUpdate update = update("REGS_DOWNLOAD");
		update.show();
		await("onUpdateErrorOccurred");
		assertTrue(log().contains(EXPIRED), log());
		// A refused download raises no onRegistrations event and leaves an empty row array rather
		// than null.
		assertFalse(events.contains("onRegistrations"), events.toString());
		assertEquals(0, update.getRegistrationStaRows().length);
	}

	@Test
	void unknownClientEndsWithTheServersError() throws Exception {
		// A registration list naming client 4711. With appserver.list_dir pointing at its folder,
		// the run ends in the server's error 2 for that client.
		Files.writeString(tmp.resolve("WOW_RegistrationList.csv"), "NEWCLIENTNR;REGCODE;FREECODE\n4711;NEW-REG;\n");
		System.setProperty("appserver.list_dir", tmp.toString());
		StartUpdate update = update("ONLINE_UPDATE");
		update.show();
		update.startUpdate();
		await("onUpdateErrorOccurred");
		assertTrue(log().contains("error 2 : unknown client 4711"), log());
		assertEquals(0, new File(root, "tmp_modules").list().length);
	}

	@Test
	void cancelBeforeTheServersAnswerStopsTheUpdate() throws Exception {
		// the server holds the ping and the identification until the update was cancelled
		server.stop(0);
		// held counts the two requests reaching the handler, and answer releases them once the
		// cancel has been made.
		CountDownLatch held = new CountDownLatch(2);
		CountDownLatch answer = new CountDownLatch(1);
		UpdateServer handler = new UpdateServer(serverDir, uploads);
		// A cached pool gives each held request its own thread. Without it the server's default
		// single dispatcher would block the second request behind the first.
		ExecutorService threads = Executors.newCachedThreadPool();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(threads);
		server.createContext("/", exchange -> {
			held.countDown();
			try {
				// Waits at most 10 seconds so a failing test cannot hold the handler for ever; an
				// interrupt just lets the request go on.
				answer.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			handler.handle(exchange);
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
		StartUpdate update = update("ONLINE_UPDATE");
		update.show();
		update.startUpdate();
		assertTrue(held.await(10, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(update::stopUpdate);
		// Released only after the cancel, so the answers reach an update that has already been
		// stopped.
		answer.countDown();
		update.t.join(10000);
		threads.shutdown();
		assertFalse(update.t.isAlive());
		assertTrue(events.contains("onUpdateCancel"), events.toString());
		// A cancelled run must report neither success nor error, and must leave no modules and no
		// uploads.
		assertFalse(events.contains("onUpdateReady") || events.contains("onUpdateErrorOccurred"), events.toString());
		assertEquals(0, new File(root, "tmp_modules").list().length);
		assertEquals("", uploaded());
	}

	@Test
	void quickCheckIsRefusedForTheExpiredRegistration() throws Exception {
		Properties allowed = new Properties();
		allowed.setProperty("test_module", "");
		// test_module is allowed with an empty value, and startQuickCheck returns false for the
		// refused registration.
		assertFalse(new QuickCheckOnlineUpdate(allowed).startQuickCheck(new Session(), url, "", "", "", ""));

		// with a proxy login: it is not sent on to the update server
		server.stop(0);
		UpdateServer handler = new UpdateServer(serverDir, uploads);
		List<String> authorization = new Vector<String>();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// String.valueOf turns a missing header into "null", so each request without
			// Authorization records "null".
			authorization.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
			handler.handle(exchange);
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
		assertFalse(new QuickCheckOnlineUpdate(allowed).startQuickCheck(new Session(), url, "", "", "proxyuser", "secret"));
		// At least one request must have arrived, and none may carry the proxy login.
		assertFalse(authorization.isEmpty());
		assertTrue(authorization.stream().allMatch("null"::equals), authorization.toString());
	}

	/** The size question of a download over 5 MB. */
	JDialog sizeQuestion(String text) throws Exception {
		// Checks every showing dialog up to 100 times, 100 ms apart (about 10 seconds), for a text
		// area holding the given text.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				JTextArea area = w.isShowing() && w instanceof JDialog ? find((Container) w, JTextArea.class, null) : null;
				if (area != null && area.getText().contains(text))
					return (JDialog) w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no size question " + events);
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// Depth-first, returning the first match. A non-null text is compared with the child's
			// button label, so it may only be given with JButton as the type.
			if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText())))
				return type.cast(child);
			T found = child instanceof Container ? find((Container) child, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Sends only a mouse release, inside invokeAndWait, so the event is handled before the test
	 * goes on.
	 */
	static void release(JButton button) throws Exception {
		SwingUtilities.invokeAndWait(() -> button.dispatchEvent(
				new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	void mainShowsTheSizeQuestion() throws Exception {
		StartUpdate.main(new String[0]);
		JDialog question = sizeQuestion("50 MB");
		// The question text must begin with the Cyrillic word shown.
		assertTrue(find(question.getContentPane(), JTextArea.class, null).getText().startsWith("Величина"));
		release(find(question.getContentPane(), JButton.class, "no"));
		// Waits up to 5 seconds; isDisplayable turns false once the dialog is disposed.
		for (int i = 0; i < 50 && question.isDisplayable(); i++)
			Thread.sleep(100);
		assertFalse(question.isDisplayable());
	}
}
