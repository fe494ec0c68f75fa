package version_update.communication;


/**
 * Builds the checkServerConnection request, which needs no session: the update server answers it
 * while it is reachable.
 */
public class Request_CheckServerConnection {

	public String getXMLString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>");
		buffer.append("<UPDATE_SERVER_REQUEST type=\"checkServerConnection\">");
		buffer.append("</UPDATE_SERVER_REQUEST>");
		return buffer.toString();
	}
}
