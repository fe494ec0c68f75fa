package version_update.communication;

import java.util.Vector;

import version_update.SessionObject;
import version_update.StartUpdate;


/**
 * Builds the uploadFile request. It lists each file of the upload: its id, its name and the path of
 * its entry in the request zip (an empty file has no entry).
 */
public class Request_UploadFile {
	SessionObject session = null;
	/**
	 * One String[] { id, name, path } per file.
	 */
	Vector files = new Vector();

	public Request_UploadFile(SessionObject session, Vector files) {
		this.session = session;
		this.files = files;
	}

	public String getXMLString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>");
		buffer.append("<UPDATE_SERVER_REQUEST type=\"uploadFile\">");
		buffer.append(session.getSessionXMLString());
		buffer.append("<FILES>");
		for (int i = 0; i < files.size(); i++) {
			String[] file = (String[]) files.get(i);
			buffer.append("<FILE id=\"" + StartUpdate.convertToXMLString(file[0]) + "\" name=\""
					+ StartUpdate.convertToXMLString(file[1]) + "\" path=\""
					+ StartUpdate.convertToXMLString(file[2]) + "\"/>");
		}
		buffer.append("</FILES>");
		buffer.append("</UPDATE_SERVER_REQUEST>");
		return buffer.toString();
	}
}
