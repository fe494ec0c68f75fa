// Stand-in for com.jniwrapper.win32.ie.event.NavigationEventListener of TeamDev JExplorer, a
// commercial Windows-only Internet Explorer embedding (working replacement, see Browser): told when
// a page starts and ends loading.
package com.jniwrapper.win32.ie.event;

import com.jniwrapper.win32.ie.WebBrowser;

public interface NavigationEventListener {

	void downloadBegin();

	void downloadCompleted();

	void navigationCompleted(WebBrowser browser, String url);

	void documentCompleted(WebBrowser browser, String url);

	void entireDocumentCompleted(WebBrowser browser, String url);

	void progressChanged(int progress, int maximum);
}
