package valsaza;

import org.junit.jupiter.api.extension.Extension;

/**
 * Registered for every test class (META-INF/services, junit-platform.properties): initializes the
 * AWT event classes on the test runner's thread before any window shows. Otherwise a test that makes
 * the first MouseEvent on the event-dispatch thread while the toolkit thread makes one for a window
 * under the pointer can deadlock in the class initializer (seen once in StartUpdateTest).
 */
public class AwtEventClasses implements Extension {
	static {
		try {
			Class.forName("java.awt.event.MouseEvent");
			Class.forName("java.awt.event.KeyEvent");
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
}
