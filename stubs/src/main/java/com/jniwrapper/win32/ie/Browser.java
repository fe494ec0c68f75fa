// Stand-in for com.jniwrapper.win32.ie.Browser of TeamDev JExplorer, a commercial Windows-only
// Internet Explorer embedding (working replacement): a scrolled, read-only JEditorPane that shows
// HTML content or the page at a URL (a plain file path is taken as a file), loaded at once rather
// than in the background. A clicked link is offered to the event handler's beforeNavigate and
// followed only if that allows it; a relative link in content set by setContent reaches it as
// "about:" + link, as in Internet Explorer. Each load is reported to the navigation listeners.
package com.jniwrapper.win32.ie;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import com.jniwrapper.win32.ie.event.DefaultWebBrowserEventsHandler;
import com.jniwrapper.win32.ie.event.NavigationEventListener;

public class Browser extends JScrollPane implements WebBrowser {

	private static final long serialVersionUID = 1L;

	private final JEditorPane pane = new JEditorPane();
	private final List<NavigationEventListener> navigationListeners = new CopyOnWriteArrayList<NavigationEventListener>();
	private DefaultWebBrowserEventsHandler eventHandler = new DefaultWebBrowserEventsHandler();
	private boolean silent = false;
	private String location = "about:blank";

	public Browser() {
		pane.setEditable(false);
		pane.setContentType("text/html");
		setViewportView(pane);
		pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
					return;
				}
				String url = e.getURL() != null ? toLocation(e.getURL()) : "about:" + e.getDescription();
				String target = e instanceof HTMLFrameHyperlinkEvent ? ((HTMLFrameHyperlinkEvent) e).getTarget() : "";
				if (eventHandler.beforeNavigate(Browser.this, url, target, null, "")) {
					navigate(url);
				}
			}
		});
		// setPage reports the end of a load through the "page" property, later for a page loaded
		// in the background.
		pane.addPropertyChangeListener("page", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				fireCompleted();
			}
		});
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setEventHandler(DefaultWebBrowserEventsHandler eventHandler) {
		this.eventHandler = eventHandler != null ? eventHandler : new DefaultWebBrowserEventsHandler();
	}

	public void addNavigationListener(NavigationEventListener listener) {
		navigationListeners.add(listener);
	}

	/** Shows the given HTML as the page about:blank. */
	public void setContent(final String html) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setContent(html);
				}
			});
			return;
		}
		location = "about:blank";
		fireBegin();
		show(html);
		fireCompleted();
	}

	/** Goes to a URL or a file path; an about: URL shows the text after "about:" (about:blank nothing). */
	public void navigate(final String url) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					navigate(url);
				}
			});
			return;
		}
		fireBegin();
		try {
			if (url.startsWith("about:")) {
				location = url;
				show("about:blank".equals(url) ? "" : URLDecoder.decode(url.substring(6), "UTF-8"));
				fireCompleted();
				return;
			}
			URL page = url.indexOf(':') > 1 ? new URL(url) : new File(url).toURI().toURL();
			location = toLocation(page);
			// A new document each time, so that the same URL is loaded again; loaded at once, so that
			// a page that cannot be read throws here.
			Document blank = pane.getEditorKit().createDefaultDocument();
			if (blank instanceof AbstractDocument) {
				((AbstractDocument) blank).setAsynchronousLoadPriority(-1);
			}
			pane.setDocument(blank);
			pane.setPage(page);
		} catch (IOException | RuntimeException e) {
			if (!silent) {
				e.printStackTrace();
			}
			location = url;
			show("<html><body>The page cannot be displayed: " + url.replace("&", "&amp;").replace("<", "&lt;") + "</body></html>");
			fireCompleted();
		}
	}

	/** Releases the page and the listeners. */
	public void close() {
		navigationListeners.clear();
		eventHandler = new DefaultWebBrowserEventsHandler();
		location = "about:blank";
		pane.setDocument(pane.getEditorKit().createDefaultDocument());
	}

	private void show(String html) {
		pane.setContentType("text/html");
		Document document = pane.getEditorKit().createDefaultDocument();
		pane.setDocument(document);
		pane.setText(html);
		pane.setCaretPosition(0);
	}

	/** The URL as Internet Explorer writes it, e.g. file:///C:/dir/page.htm. */
	private static String toLocation(URL url) {
		if ("file".equals(url.getProtocol())) {
			return "file:///" + url.getPath().replaceFirst("^/+", "");
		}
		return url.toString();
	}

	private void fireBegin() {
		for (NavigationEventListener listener : navigationListeners) {
			listener.downloadBegin();
		}
	}

	private void fireCompleted() {
		for (NavigationEventListener listener : navigationListeners) {
			listener.progressChanged(100, 100);
			listener.downloadCompleted();
			listener.navigationCompleted(this, location);
			listener.documentCompleted(this, location);
			listener.entireDocumentCompleted(this, location);
		}
	}
}
