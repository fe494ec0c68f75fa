// Stand-in for WinAPI.Window, part of the maker's Windows-only native helpers (plain stand-in):
// there is no switching to another program's window here, so no window is found; the title asked
// for goes to System.out.
package WinAPI;

public class Window {

	/** Would bring the window with this title to the front; returns false: no such window. */
	public static boolean changeWindow(String windowTitle) {
		System.out.println("WinAPI.Window.changeWindow: no window " + windowTitle);
		return false;
	}
}
