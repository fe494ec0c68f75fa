// Stand-in for the application server's AppServer.display_logic.XMLDisplayPluginContainer: the
// display container of a session. The client only passes it on to its providers.
package AppServer.display_logic;

import AppServer.basic.Session;

public class XMLDisplayPluginContainer {

	private final Session session;

	public XMLDisplayPluginContainer(Session session) {
		this.session = session;
	}
}
