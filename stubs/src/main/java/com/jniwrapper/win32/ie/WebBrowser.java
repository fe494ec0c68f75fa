// Stand-in for com.jniwrapper.win32.ie.WebBrowser of TeamDev JExplorer, a commercial Windows-only
// Internet Explorer embedding (working replacement, see Browser): the browser as handed to the
// event handler and the navigation listeners.
package com.jniwrapper.win32.ie;

public interface WebBrowser {

	void navigate(String url);

	void setContent(String html);

	void close();
}
