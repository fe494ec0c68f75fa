package navigationmenu;

import java.util.HashSet;
import java.util.Set;

import com.jniwrapper.win32.hook.Hook;

/**
 * The global mouse hooks that all menu panels share. A 32-bit environment uses the plain mouse
 * hook; amd64, or a 32-bit process on 64-bit Windows (PROCESSOR_ARCHITEW6432 set), the low-level
 * one. The hooks stay installed while any panel is on screen and are uninstalled when the last
 * one goes.
 */
class MenuHooks {

	private static final Set<Object> shownPanels = new HashSet<Object>();

	static void install() {
		if (!"amd64".equals(System.getProperty("os.arch")) && System.getenv("PROCESSOR_ARCHITEW6432") == null) {
			if (!Hook.MOUSE.isInstalled()) Hook.MOUSE.install();
		} else if (!Hook.MOUSE_LL.isInstalled()) Hook.MOUSE_LL.install();
	}

	static synchronized void panelShown(Object panel) {
		shownPanels.add(panel);
		install();
	}

	static synchronized void panelHidden(Object panel) {
		shownPanels.remove(panel);
		if (shownPanels.isEmpty()) {
			if (Hook.MOUSE.isInstalled()) Hook.MOUSE.uninstall();
			if (Hook.MOUSE_LL.isInstalled()) Hook.MOUSE_LL.uninstall();
		}
	}
}
