// Stand-in for com.jniwrapper.win32.hook.LowLevelMouseEvent of JNIWrapper/WinPack, a commercial
// Windows-only native library (working replacement, see Hook): a mouse press reported by
// Hook.MOUSE_LL, with its screen point and Windows message id (513 = left button down).
package com.jniwrapper.win32.hook;

import java.awt.Point;

public class LowLevelMouseEvent extends HookEventObject {

	private static final long serialVersionUID = 1L;

	private final Point point;
	private final int messageID;

	public LowLevelMouseEvent(Hook source, Point point, int messageID) {
		super(source);
		this.point = point;
		this.messageID = messageID;
	}

	public Point getPoint() {
		return point;
	}

	public int getMessageID() {
		return messageID;
	}
}
