/*
 * Builds the getUpdate XML request: the session fragment followed by one MODULE element for each
 * requested name, each name escaped by convertToXMLString. The result is also kept in xml_string.
 */
package version_update.communication;

import version_update.SessionObject;
import version_update.StartUpdate;


public class Request_GetUpdate {
	SessionObject session = null;

	StartUpdate update;

	String[] modules = new String[1];
	
	String xml_string = "";

	public Request_GetUpdate(SessionObject session, String[] modules, StartUpdate update) {
		this.session = session;
		this.modules = modules;
		this.update = update;
	}
	
	/**
	 * Fills the default one-element array and leaves update null.
	 */
	public Request_GetUpdate(SessionObject session, String module) {
		this.session = session;
		this.modules[0] = module;
	}
	
	public void setSessionInfo(SessionObject session) {
		this.session = session;
	}

	public String getXMLString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>");
		buffer.append("<UPDATE_SERVER_REQUEST type=\"getUpdate\">");
		buffer.append(session.getSessionXMLString());
		buffer.append("<UPDATE>");
		for (int i = 0; i < modules.length; i++)
			buffer.append("<MODULE name=\""+ convertToXMLString(modules[i]) +"\"" +"/"+ ">");
		buffer.append("</UPDATE>");
		buffer.append("</UPDATE_SERVER_REQUEST>");
		xml_string = buffer.toString();
		return xml_string;
	}

	/**
	 * Keeps ASCII letters and digits and turns every other character into a decimal reference,
	 * e.g. "a_b" gives "a&#95;b".
	 */
	public static String convertToXMLString(String inString) {

		if (inString == null) {
			return null;
		}
		StringBuffer outString = new StringBuffer(inString.length() * 2);
		char ch;

		for (int i = 0; i < inString.length(); i++) {
			ch = inString.charAt(i);
			// The length check guarantees at least one character after "&#", and the copy then
			// runs until ';', so a ';' must follow; otherwise charAt runs past the end and throws
			// StringIndexOutOfBoundsException.
			if (ch == '&' && i < inString.length() - 2
					&& inString.charAt(i + 1) == '#') {
				// already a numeric character reference: copy it up to ';'
				char ch2;
				outString.append("&#");
				int o = 2;
				do {
					ch2 = inString.charAt(i + o);
					outString.append(ch2);
					o++;
				} while (ch2 != ';');
				// For "&#95;" at i = 0 the loop stops with o = 5, so i becomes 4 and the for-loop
				// step moves past the ';'. Existing references therefore pass through unchanged,
				// and escaping twice gives the same result.
				i = i + o - 1;
			}
			else if (ch >= '0' && ch <= '9') {
				outString.append(ch);
			}
			else if (ch >= 'A' && ch <= 'Z') {
				outString.append(ch);
			}
			else if (ch >= 'a' && ch <= 'z') {
				outString.append(ch);
			} else {
				outString.append("&#");
				outString.append((int) ch);
				outString.append(";");
			}
		}

		return new String(outString);
	}

}
