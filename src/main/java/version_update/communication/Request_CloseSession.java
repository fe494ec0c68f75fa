package version_update.communication;

import version_update.SessionObject;


/**
 * Builds the closeSession request, which ends the session on the update server.
 */
public class Request_CloseSession {
	SessionObject session = null;

	public Request_CloseSession(SessionObject session) {
		this.session = session;
	}

	public String getXMLString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>");
		buffer.append("<UPDATE_SERVER_REQUEST type=\"closeSession\">");
		buffer.append(session.getSessionXMLString());
		buffer.append("</UPDATE_SERVER_REQUEST>");
		return buffer.toString();
	}
}
