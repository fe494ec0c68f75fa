// Stand-in for com.jniwrapper.win32.hook.Hook of JNIWrapper/WinPack, a commercial Windows-only
// native library (working replacement). Instead of a Windows mouse hook, an installed hook gets the
// mouse presses of this program's own windows through one AWT-wide listener and reports each to its
// listeners with the screen point and the Windows message id of the press (513 for the left button).
// Clicks in other programs are not seen.
package com.jniwrapper.win32.hook;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class Hook {

	/** The plain mouse hook; it delivers {@link MouseEvent}s. */
	public static final Hook MOUSE = new Hook(false);
	/** The low-level mouse hook; it delivers {@link LowLevelMouseEvent}s. */
	public static final Hook MOUSE_LL = new Hook(true);

	private static final AWTEventListener pressListener = new AWTEventListener() {
		public void eventDispatched(AWTEvent event) {
			if (event.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED) {
				java.awt.event.MouseEvent press = (java.awt.event.MouseEvent) event;
				MOUSE.report(press);
				MOUSE_LL.report(press);
			}
		}
	};

	private final boolean lowLevel;
	private final List<HookEventListener> listeners = new CopyOnWriteArrayList<HookEventListener>();
	private volatile boolean installed;

	private Hook(boolean lowLevel) {
		this.lowLevel = lowLevel;
	}

	public void addListener(HookEventListener listener) {
		listeners.add(listener);
	}

	public void removeListener(HookEventListener listener) {
		listeners.remove(listener);
	}

	public boolean isInstalled() {
		return installed;
	}

	public void install() {
		synchronized (Hook.class) {
			if (!MOUSE.installed && !MOUSE_LL.installed) {
				Toolkit.getDefaultToolkit().addAWTEventListener(pressListener, AWTEvent.MOUSE_EVENT_MASK);
			}
			installed = true;
		}
	}

	public void uninstall() {
		synchronized (Hook.class) {
			installed = false;
			if (!MOUSE.installed && !MOUSE_LL.installed) {
				Toolkit.getDefaultToolkit().removeAWTEventListener(pressListener);
			}
		}
	}

	private void report(java.awt.event.MouseEvent press) {
		if (!installed) {
			return;
		}
		java.awt.Point point = press.getLocationOnScreen();
		int messageID = messageID(press);
		for (HookEventListener listener : listeners) {
			HookEventObject event = lowLevel ? new LowLevelMouseEvent(this, point, messageID)
					: new MouseEvent(this, point, messageID);
			listener.onHookEvent(event);
		}
	}

	/** The Windows message of a button press: WM_LBUTTONDOWN, WM_RBUTTONDOWN, WM_MBUTTONDOWN, WM_XBUTTONDOWN. */
	private static int messageID(java.awt.event.MouseEvent press) {
		if (SwingUtilities.isLeftMouseButton(press)) {
			return 513;
		} else if (SwingUtilities.isRightMouseButton(press)) {
			return 516;
		} else if (SwingUtilities.isMiddleMouseButton(press)) {
			return 519;
		}
		return 523;
	}
}
