/*
 * Tests how ValsaZaXMLRedirector delivers messages between plugins: by target name, as a broadcast
 * that skips the sender, as a plain text line to XMLErrorManagerPlugin, and posted to another
 * thread in order. It also tests its table of pending requests. The tests use small Plugin objects
 * that record each delivery in a queue. load calls afterLoad and remembers the plugin, and after
 * each test beforeUnload is called on every plugin loaded.
 */
package valsaza.basic;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import valsaza.plugins.ValsaZaXMLPlugin;

class ValsaZaXMLRedirectorTest {

	/**
	 * Records text deliveries as "text …" and parsed ones as the root element name plus the name
	 * of the delivering thread; gate lets a test hold a receiver, and its initial count of 0 means
	 * no wait at all.
	 */
	static class Plugin extends ValsaZaXMLPlugin {
		String name;
		LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
		CountDownLatch gate = new CountDownLatch(0);

		Plugin(String name) {
			super(null);
			this.name = name;
		}
		public int getObjectID() { return 0; }
		public String getXMLPluginName() { return name; }
		public void writeToPlugin(String xml) { got.add("text " + xml); }
		public void writeToPlugin(String xml, Document doc) {
			try { gate.await(); } catch (InterruptedException e) {}
			got.add(doc.getDocumentElement().getNodeName() + " " + Thread.currentThread().getName());
		}
		/**
		 * Returns null when nothing arrives within 2 seconds.
		 */
		String next() throws InterruptedException { return got.poll(2, TimeUnit.SECONDS); }
	}

	Vector<Plugin> loaded = new Vector<Plugin>();

	Plugin load(String name) {
		Plugin p = new Plugin(name);
		p.afterLoad();
		loaded.add(p);
		return p;
	}

	@AfterEach
	void unload() {
		for (Plugin p : loaded) p.beforeUnload();
	}

	@Test
	void routesByNameAndBroadcastSkipsSender() throws Exception {
		Plugin http = load("T_Http"), display = load("T_Display"), ci = load("T_CI");
		// The second argument names the receiving plugin, so only T_Http is meant.
		display.writeToRedirector("<APPLICATION/>", "T_Http");
		assertTrue(http.next().startsWith("APPLICATION "));
		// Without a target the message is broadcast, and both other plugins must get it.
		http.writeToRedirector("<root/><!--END-->");
		assertTrue(display.next().startsWith("root "));
		assertTrue(ci.next().startsWith("root "), "ci got the request sent to T_Http");
		// a client running in this JVM (ClientFixture) forwards the broadcast to its server and
		// broadcasts the server's answer, which T_Http gets as well
		String own = http.got.poll(300, TimeUnit.MILLISECONDS);
		assertTrue(own == null || !own.startsWith("root "), "the sender gets its own broadcast");
	}

	@Test
	void plainTextLineReachesErrorManager() throws Exception {
		Plugin errors = load("XMLErrorManagerPlugin"), http = load("T_Http");
		http.error("ValsaZaXMLHttpPlugin", "writeToPlugin", 20001, "failed");
		// The expected line has the form "!plugin.method produced error code: text".
		assertEquals("text !ValsaZaXMLHttpPlugin.writeToPlugin produced error 20001: failed", errors.next());
	}

	@Test
	void postingDoesNotWaitForBusyReceiverAndKeepsOrder() throws Exception {
		Plugin http = load("T_Http"), display = load("T_Display");
		http.gate = new CountDownLatch(1);
		// Both posts must return within 5 seconds even though the receiver blocks on its gate, so
		// delivery cannot run on the caller's thread, as the thread-name check below confirms.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			display.writeToRedirector("<A/>", "T_Http");
			display.writeToRedirector("<B/>", "T_Http");
		});
		http.gate.countDown();
		String first = http.next();
		assertTrue(first.startsWith("A "));
		assertFalse(first.endsWith(Thread.currentThread().getName()));
		assertTrue(http.next().startsWith("B "));
	}

	@Test
	void pendingRequests() {
		// Request numbers must differ; breaking returns true only for a number that is still
		// pending, so breaking a twice gives false, and breakAllPendingRequests returns true only
		// while some request remains.
		int a = ValsaZaXMLRedirector.getRequestNr(), b = ValsaZaXMLRedirector.getRequestNr();
		assertNotEquals(a, b);
		ValsaZaXMLRedirector.addPendingRequest(a, true);
		ValsaZaXMLRedirector.addPendingRequest(b, false);
		assertTrue(ValsaZaXMLRedirector.areVisibleRequestsPending());
		assertTrue(ValsaZaXMLRedirector.breakPendingRequest(a));
		assertFalse(ValsaZaXMLRedirector.breakPendingRequest(a));
		assertFalse(ValsaZaXMLRedirector.areVisibleRequestsPending());
		assertTrue(ValsaZaXMLRedirector.breakAllPendingRequests());
		assertFalse(ValsaZaXMLRedirector.breakAllPendingRequests());
	}
}
