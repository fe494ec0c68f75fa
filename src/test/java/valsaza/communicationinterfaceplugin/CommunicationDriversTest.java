/*
 * Drives the demo screen "drivers", whose buttons have the server send DRIVER_* commands. Setup
 * starts the shared client and the DriverPeers programs that answer the drivers, opens the screen
 * and starts the drivers. Teardown stops the drivers and destroys every descendant process of this
 * JVM. press clicks a button and waits for an exact echo, while send fills the text field first
 * and leaves the expected answer to the test. Test order is not fixed, so the reset test ends by
 * starting the drivers again.
 */
package valsaza.communicationinterfaceplugin;

import static org.junit.jupiter.api.Assertions.*;
import static valsaza.ClientFixture.*;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import driverpeers.DriverPeers;
import pdwin32tools.ProcessInformation;
import valsaza.ClientFixture;

/** The demo screen "drivers": its buttons have the server send DRIVER_* commands; the echo shows the drivers' answers. */
class CommunicationDriversTest {

	@BeforeAll
	static void clientPeersAndDrivers() throws Exception {
		ClientFixture.start();
		DriverPeers.main(new String[0]);
		openScreen("drivers");
		waitFor("the drivers window", () -> mask("drivers") != null);
		press("btn_start", "drivers started");
	}

	@AfterAll
	static void stopDrivers() {
		press("btn_stop", "drivers stopped");
		// the programs the program and web drivers started
		ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
	}

	static void press(String button, String echo) {
		// Waiting for input first keeps the click from landing while an earlier request still
		// blocks the screen.
		waitForInput();
		click(component("drivers", button, JButton.class));
		waitFor(echo, () -> echo.equals(echo("drivers")));
	}

	static void send(String button, String text) {
		onEdt(() -> { component("drivers", "text", JTextField.class).setText(text); return null; });
		waitForInput();
		click(component("drivers", button, JButton.class));
	}

	@Test
	void fileDriverWritesTheRequestStartsTheProgramAndSendsItsAnswerFile() {
		send("btn_file", "to the file");
		waitFor("the file answer", () -> "file_input(file=file peer got: to the file)".equals(echo("drivers")));
	}

	@Test
	void socketDriverSendsToThePeerAndSendsWhatComesToItsPort() {
		send("btn_socket", "to the socket");
		waitFor("the socket answer", () -> "socket_input(socket=socket peer got: to the socket)".equals(echo("drivers")));
	}

	@Test
	void programDriverAnswersStartAndStartsTheProgram() throws Exception {
		send("btn_program", "start");
		waitFor("the start answer", () -> "program_answer(success_message=start)".equals(echo("drivers")));
		// process_info is a private static field read by reflection; it is polled for up to 10
		// seconds because the program may start after the answer has come.
		Field started = CIProgramDriver.class.getDeclaredField("process_info");
		started.setAccessible(true);
		long end = System.currentTimeMillis() + 10000;
		while (started.get(null) == null && System.currentTimeMillis() < end) Thread.sleep(100);
		Process program = ((ProcessInformation) started.get(null)).processHandle;
		assertTrue(program.isAlive());
		program.destroy();
	}

	@Test
	void httpDriverSendsTheTextWithMethodAndCookieAndAnswersBodyAndHeaders() {
		send("btn_http", "to http");
		waitFor("the http answer", () -> echo("drivers").startsWith("http_answer(success_message=POST /http, Cookie: flavour=demo, body: to http,")
				&& echo("drivers").contains("Set-cookie1=visits="));
	}

	@Test
	void soapDriverSendsTheEnvelopeAndAnswersTheReply() {
		send("btn_soap", "to <soap>");
		waitFor("the soap answer", () -> echo("drivers").startsWith("soap_answer(success_message=<s:Envelope")
				&& echo("drivers").contains("<n:echoResponse xmlns:n=\"urn:driverpeers-echo\"><return>to &lt;soap></return>"));
	}

	@Test
	void webDriverRunsTheTextAsCommand() {
		// The web driver runs the text as a command, and the file's existence proves that it ran;
		// deleting it first keeps a file from an earlier run from passing the test.
		File done = new File("target/ciweb_test.txt");
		done.delete();
		send("btn_web", "touch " + done.getPath());
		waitFor("the web answer and the command's file", () -> "web_answer(success_message=)".equals(echo("drivers")) && done.isFile());
	}

	@Test
	void resetRestartsWithNewParametersAndStopEndsTheDrivers() throws Exception {
		// Reset restarts the HTTP and socket drivers with other parameters, which the later
		// method, path and cookie in the answer show.
		press("btn_reset", "http and socket drivers reset");
		send("btn_http", "after reset");
		waitFor("the http answer", () -> echo("drivers").startsWith("http_answer(success_message=PUT /http/reset, Cookie: flavour=reset, body: after reset,"));
		send("btn_socket", "after reset");
		waitFor("the socket answer", () -> "socket_input(socket=socket peer got: after reset)".equals(echo("drivers")));
		press("btn_stop", "drivers stopped");
		// Binding 18160 succeeds only once the socket driver has released the port;
		// try-with-resources closes the test's own socket again at once.
		waitFor("the socket driver's port closed", () -> {
			try (ServerSocket port = new ServerSocket(18160)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		// Started again so that the other tests and the teardown find running drivers.
		press("btn_start", "drivers started");
	}

	@Test
	void driverStartedWithAWrongParameterCountStops() {
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			// A parameter array of the wrong length (two nulls) must not hang either driver:
			// startDriver and stopDriver must both return within 5 seconds.
			for (CommunicationInterfaceDriver driver : new CommunicationInterfaceDriver[] { new CIFileDriver(null), new CISocketDriver(null) }) {
				driver.startDriver(new String[2]);
				driver.stopDriver();
			}
		});
	}
}
