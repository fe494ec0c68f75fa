package valsaza;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.sun.net.httpserver.HttpServer;

import AppServer.DemoServer;
import valsaza.basic.ValsaZaLoader;
import valsaza.basic.ValsaZaPluginManager;
import valsaza.basic.ValsaZaXMLRedirector;
import valsaza.displayplugin.DisplayObject;
import valsaza.displayplugin.MaskObject;
import valsaza.plugins.ValsaZaXMLDisplayPlugin;
import valsaza.plugins.ValsaZaXMLErrorManagerPlugin;

/**
 * The stand-in application server (AppServer.DemoServer, on a free port, serving stubs/demo) and
 * the real client, started in this JVM the way ValsaZa.main starts it, once per JVM (the client
 * keeps static state: ValsaZa.jFrame, the window registries, the focus manager; Surefire gives
 * each test class a JVM of its own).
 * Never call ValsaZa.shutdown here: it exits the JVM (ValsaZaTest tests it in a child JVM).
 *
 * To add a screen and test it:
 * 1. write stubs/demo/screens/<function>.xml (README, "Server answers"); give its masks instances
 *    of their own, and a control named "echo": the server writes every action it has no screen
 *    for into it as "function(param=value, ...)";
 * 2. in the test: ClientFixture.start(); openScreen("<function>");
 *    waitFor("my mask", () -> mask("<instance>") != null);
 *    then drive the Swing parts (component(mask, control, JTable.class), click(...), all Swing
 *    work in onEdt(...)) and waitFor what must show, e.g. echo("<instance>").
 * By use: type <function> into the start screen's "Screen:" field and press "Open screen".
 *
 * System.out/err stay with the test (the client would send them into its log file
 * yyyy_MM_dd_application.log, written to the working directory). start() also puts the client's
 * error manager back under its name: ValsaZaXMLRedirectorTest registers a plugin of that name.
 */
public class ClientFixture {

	public static ValsaZa client;
	public static ValsaZaXMLDisplayPlugin display;
	public static HttpServer server;
	static ValsaZaXMLErrorManagerPlugin errorManager;
	static int port = 0;

	public static synchronized void start() throws Exception {
		if (client == null) {
			startServer();
			System.setProperty("valsaza.root_dir", "stubs/demo/root");
			System.setProperty("valsaza.customize_class", "custom_valsaza.code.Custom_ValsaZa");
			System.setProperty("valsaza.server_url", serverUrl());
			PrintStream out = System.out, err = System.err;
			client = new ValsaZa();
			System.setOut(out);
			System.setErr(err);
			client.loader.load();
			Field plugins = ValsaZaLoader.class.getDeclaredField("pluginManager");
			plugins.setAccessible(true);
			for (Object plugin : ((ValsaZaPluginManager) plugins.get(client.loader)).getPlugins()) {
				if (plugin instanceof ValsaZaXMLDisplayPlugin) display = (ValsaZaXMLDisplayPlugin) plugin;
				if (plugin instanceof ValsaZaXMLErrorManagerPlugin) errorManager = (ValsaZaXMLErrorManagerPlugin) plugin;
			}
			waitFor("the start screen", () -> mask("start") != null);
		}
		new ValsaZaXMLRedirector().registerXMLPlugin(errorManager);
	}

	/** The server on the fixture's port (a free one the first time); stopServer() for a server that is down. */
	public static void startServer() throws Exception {
		server = DemoServer.start(port, new File("stubs/demo"));
		port = server.getAddress().getPort();
	}

	public static void stopServer() {
		server.stop(0);
	}

	/** valsaza.server_url; the demo folder's files are at serverUrl() + "path". */
	public static String serverUrl() {
		return "http://127.0.0.1:" + port + "/";
	}

	/** Asks the server for the function outside any mask, through the client's own request path. */
	public static void openScreen(String function) {
		display.sendFunction(function);
	}

	public static MaskObject mask(String instance) {
		return DisplayObject.getNeighboreMask(instance);
	}

	public static DisplayObject control(String mask, String control) {
		MaskObject maskObject = mask(mask);
		return maskObject == null ? null : maskObject.getNeighboreChild(control);
	}

	/** The first Swing part of that type a display object holds (its field), or null. */
	public static <T> T component(Object displayObject, Class<T> type) {
		for (Class<?> c = displayObject.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) continue;
				field.setAccessible(true);
				try {
					Object value = field.get(displayObject);
					if (type.isInstance(value)) return type.cast(value);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return null;
	}

	public static <T> T component(String mask, String control, Class<T> type) {
		DisplayObject object = control(mask, control);
		return object == null ? null : component(object, type);
	}

	/** The first component of that type inside the container (itself included), or null. */
	public static <T> T find(Component root, Class<T> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The text of the mask's control "echo" (a LABEL or an EDIT). */
	public static String echo(String mask) {
		return onEdt(() -> {
			JLabel label = component(mask, "echo", JLabel.class);
			return label != null ? label.getText() : component(mask, "echo", JTextComponent.class).getText();
		});
	}

	/** A left click (press, release, click) in the middle of the component, on the event-dispatch thread. */
	public static void click(Component c) {
		onEdt(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, c.getWidth() / 2, c.getHeight() / 2,
						1, false, MouseEvent.BUTTON1));
			}
			return null;
		});
	}

	/** Runs on the event-dispatch thread and returns the result; fails if that thread is busy for 10 s. */
	public static <T> T onEdt(Callable<T> work) {
		FutureTask<T> task = new FutureTask<T>(work);
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
		try {
			return task.get(10, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw new IllegalStateException(e.getCause());
		} catch (Exception e) {
			throw new AssertionError("the event-dispatch thread did not answer in 10 s", e);
		}
	}

	/**
	 * Waits until the frame takes input again: while a request is pending its glass pane swallows
	 * keys and clicks, and it may still do so shortly after the answer's values show.
	 */
	public static void waitForInput() {
		waitFor("the frame to take input", () -> !((BlockingGlassPane) client.getGlassPane()).isBlocked());
	}

	/** Gives the component the focus (key events go to the focus owner) once the frame takes input. */
	public static void focus(Component c) {
		waitForInput();
		onEdt(() -> { c.requestFocus(); return null; });
		waitFor("the focus", () -> c.isFocusOwner());
	}

	/** Waits until the condition (tested on the event-dispatch thread) holds; fails after 10 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!onEdt(() -> condition.getAsBoolean())) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
