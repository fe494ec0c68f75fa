package version_update.communication;

import java.util.Hashtable;
import java.util.Vector;

import version_update.StartUpdate;


/**
 * Builds the newSession request: the identification of the client and its registrations, which
 * the update server checks before it opens a session.
 */
public class Request_NewSession {
	StartUpdate update;

	/**
	 * The identification fields in the order they are sent; their values are taken from the
	 * identification table under the same names.
	 */
	static final String[] fields = { "OLDCLIENTNR", "NEWCLIENTNR", "COMPANY", "NAME", "CITY", "ZIP",
			"ADDRESS", "TEL", "FAX", "EMAIL", "PERIOD", "REGDATE", "LASTDATE", "EXPDATE", "CADDRESS",
			"PD_LANGUAGES_ID" };

	Hashtable identification = new Hashtable();
	/**
	 * One String[] { reg_code, free_code } per registration.
	 */
	Vector registrations = new Vector();
	String shortFreeCode = "";

	public Request_NewSession(StartUpdate update) {
		this.update = update;
	}

	public void setValue(Hashtable identification, Vector registrations) {
		this.identification = identification;
		this.registrations = registrations;
	}

	public void setShortFreeCode(String shortFreeCode) {
		this.shortFreeCode = shortFreeCode;
	}

	public String getXMLString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>");
		buffer.append("<UPDATE_SERVER_REQUEST type=\"newSession\">");
		buffer.append("<IDENTIFICATION>");
		for (int i = 0; i < fields.length; i++) {
			Object value = identification.get(fields[i]);
			buffer.append("<" + fields[i] + " value=\"" + StartUpdate.convertToXMLString(value == null ? "" : value.toString()) + "\"/>");
		}
		buffer.append("<REGISTRATIONS>");
		for (int i = 0; i < registrations.size(); i++) {
			String[] registration = (String[]) registrations.get(i);
			buffer.append("<REGISTRATION reg_code=\"" + StartUpdate.convertToXMLString(registration[0])
					+ "\" free_code=\"" + StartUpdate.convertToXMLString(registration[1]) + "\"/>");
		}
		buffer.append("</REGISTRATIONS>");
		buffer.append("<SHORT_FREE_CODE value=\"" + StartUpdate.convertToXMLString(shortFreeCode) + "\"/>");
		buffer.append("</IDENTIFICATION>");
		buffer.append("</UPDATE_SERVER_REQUEST>");
		return buffer.toString();
	}
}
