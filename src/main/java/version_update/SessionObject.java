/*
 * Holds a session's id and date, renders them as a SESSION XML fragment for requests, and collects
 * error messages keyed by id in a Hashtable created on first use.
 */
package version_update;

import java.util.Enumeration;
import java.util.Hashtable;


public class SessionObject {
	private String id = "";
	private String date = "";

	private Hashtable errors = null;

	public SessionObject(String id, String date) {
		this.id = id;
		this.date = date;
	}

	public String getID() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getSessionXMLString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<SESSION>");
		// Values are inserted as they are, so id and date must not contain quotes or markup.
		buffer.append("<ID value=" + "\"" + id + "\"" + "/" + ">");
		buffer.append("<DATE value=" + "\"" + date + "\"" + "/" + ">");
		buffer.append("</SESSION>");
		return buffer.toString();
	}
	
	public void addError(String error_id, String message) {
		if (errors == null)
			errors = new Hashtable();

		// A repeated error_id replaces the earlier message; Hashtable rejects null keys and values
		// with a NullPointerException.
		errors.put(error_id, message);
	}

	public boolean isErrorOccurred() {
		if (errors == null)
			return false;
		if (errors.size() == 0)
			return false;
		return true;
	}
	
	public String[] getErrors() {
		if (errors == null)
			return new String[] { "" };
		if (errors.size() == 0)
			return new String[] { "" };
		
		// Entries follow Hashtable key order and read like "error 5 :  disk full"; with no errors
		// the method returns one empty string instead.
		String[] arr = new String[errors.size()];
		int i = 0;
		for (Enumeration elements = errors.keys(); elements.hasMoreElements();) {
			String key = (String) elements.nextElement();
			arr[i] = "error " + key + " :  " + errors.get(key);
			i++;
		}
		return arr;
	}
}
