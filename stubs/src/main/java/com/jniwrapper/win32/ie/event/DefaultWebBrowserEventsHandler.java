// Stand-in for com.jniwrapper.win32.ie.event.DefaultWebBrowserEventsHandler of TeamDev JExplorer,
// a commercial Windows-only Internet Explorer embedding (working replacement, see Browser): asked
// before a clicked link is followed; by default every link is followed.
package com.jniwrapper.win32.ie.event;

import com.jniwrapper.win32.ie.WebBrowser;

public class DefaultWebBrowserEventsHandler {

	/** Returns whether the browser may go to url. */
	public boolean beforeNavigate(WebBrowser webBrowser, String url, String targetFrameName, String postData, String headers) {
		return true;
	}
}
