// Stand-in for com.jniwrapper.win32.hook.MouseEvent of JNIWrapper/WinPack, a commercial
// Windows-only native library (working replacement, see Hook): a mouse press reported by
// Hook.MOUSE, with its screen point and Windows message id (513 = left button down).
package com.jniwrapper.win32.hook;

import java.awt.Point;

public class MouseEvent extends HookEventObject {

	private static final long serialVersionUID = 1L;

	private final Point point;
	private final int mouseMessageID;

	public MouseEvent(Hook source, Point point, int mouseMessageID) {
		super(source);
		this.point = point;
		this.mouseMessageID = mouseMessageID;
	}

	public Point getPoint() {
		return point;
	}

	public int getMouseMessageID() {
		return mouseMessageID;
	}
}
