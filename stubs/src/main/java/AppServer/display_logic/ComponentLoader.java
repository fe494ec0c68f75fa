// Stand-in for the application server's AppServer.display_logic.ComponentLoader: loads a class
// by name (the client's communication plugin loads the drivers the server names with it).
package AppServer.display_logic;

public class ComponentLoader {

	/** The named class, or null when it cannot be found or loaded. */
	public static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException | LinkageError e) {
			return null;
		}
	}
}
