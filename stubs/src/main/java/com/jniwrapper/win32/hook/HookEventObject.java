// Stand-in for com.jniwrapper.win32.hook.HookEventObject of JNIWrapper/WinPack, a commercial
// Windows-only native library (working replacement, see Hook): an event reported by a hook, whose
// source is that hook.
package com.jniwrapper.win32.hook;

import java.util.EventObject;

public class HookEventObject extends EventObject {

	private static final long serialVersionUID = 1L;

	public HookEventObject(Hook source) {
		super(source);
	}
}
