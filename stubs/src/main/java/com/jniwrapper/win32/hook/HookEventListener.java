// Stand-in for com.jniwrapper.win32.hook.HookEventListener of JNIWrapper/WinPack, a commercial
// Windows-only native library (working replacement, see Hook): receives the events of a hook.
package com.jniwrapper.win32.hook;

public interface HookEventListener {

	void onHookEvent(HookEventObject event);
}
