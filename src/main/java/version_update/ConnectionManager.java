/*
 * Opens URLConnections to the first reachable address in a list, optionally through an HTTP proxy.
 * The constructor writes the proxy host and port into JVM-wide system properties, so they apply to
 * every later HTTP connection in the process. It also stores credentials, which each opened
 * connection sends as a Basic Proxy-Authorization header built by encode. setURL must supply the
 * address list before either getConnection variant is useful. Both variants walk the list in order
 * and return the first connection whose connect() succeeds, or null.
 */
package version_update;

import java.net.URL;
import java.net.URLConnection;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;


public class ConnectionManager {

	/**
	 * Starts as a single empty string, which new URL rejects, so getConnection returns null until
	 * setURL supplies real addresses.
	 */
	private String[] url_str = {""};
	private URLConnection connection;

	private String proxyUsername = "";
	private String proxyPassword = "";
	private boolean proxyAuth = false;

	public ConnectionManager(String proxyHost, String proxyPort, String proxyUsername, String proxyPassword) {

		// The host is applied only when a port is given; an empty username turns proxy
		// authentication off and the password is then ignored.
		if (!"".equals(proxyPort)){
			System.setProperty("http.proxyHost", proxyHost);
			System.setProperty("http.proxyPort",proxyPort);
		}
		if (!"".equals(proxyUsername)) {
			this.proxyUsername = proxyUsername;
			this.proxyPassword = proxyPassword;
			this.proxyAuth = true;
		}

	}

	public void setURL(String[] url_str) {
		this.url_str = url_str;
	}

	public URLConnection getConnection() {
		// An exception for one address is swallowed and the next address is tried; an empty array,
		// or failure on every address, gives null.
		for (int i=0;i<url_str.length;i++){
			try {
				URL url = new URL(url_str[i]);
				URLConnection connection = url.openConnection();
				if (proxyAuth) {
					connection.setRequestProperty("Proxy-Authorization","Basic " + encode(proxyUsername, proxyPassword));
				}
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setAllowUserInteraction(true);
				
				connection.connect();	
				return connection;
			} catch (Exception ex) {
			}
		}
		return null;
	}
	public URLConnection getConnection(int timeout) {
		URLConnection connection;
		int connectionTimeOutDelay = 10000;
		for (int i=0;i<url_str.length;i++){
			try {
				
				URL url = new URL(url_str[i]);
				WOWGroupLogger.logDebug(LogLevel.Trace, ModuleEnum.BasicSystem,
		                  this.getClass(), "getConnection", "url.openConnection()" );
				connection = url.openConnection();
				WOWGroupLogger.logDebug(LogLevel.Trace, ModuleEnum.BasicSystem,
		                  this.getClass(), "getConnection", "connection.getConnectTimeout()" );
				// The connection's own default timeout is saved so it can be restored after
				// connect(), leaving the passed timeout to govern only the connect attempt.
				connectionTimeOutDelay = connection.getConnectTimeout();
				WOWGroupLogger.logDebug(LogLevel.Trace, ModuleEnum.BasicSystem,
		                  this.getClass(), "getConnection", "connection.setConnectTimeout("+ timeout +")");
				connection.setConnectTimeout(timeout);
				

				if (proxyAuth) {
					connection.setRequestProperty("Proxy-Authorization","Basic " + encode(proxyUsername, proxyPassword));
				}

				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setAllowUserInteraction(true);
				
				WOWGroupLogger.logDebug(LogLevel.Trace, ModuleEnum.BasicSystem,
		                  this.getClass(), "getConnection", "connection.connect()" );
				connection.connect();
				
				WOWGroupLogger.logDebug(LogLevel.Trace, ModuleEnum.BasicSystem,
		                  this.getClass(), "getConnection", "connection.setConnectTimeout("+ connectionTimeOutDelay +")");
				connection.setConnectTimeout(connectionTimeOutDelay);

				

				return connection;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (this.connection != null)
			this.connection.setConnectTimeout(connectionTimeOutDelay);
		return null;
	}

	private static byte[] cvtTable =

{ 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b',
			'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o',
			'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1',
			'2', '3', '4', '5', '6', '7', '8', '9', '+', '/' };

	// Base64 encoding of "name:passwd" for HTTP Basic authentication
	static String encode(String name, String passwd) {
		// getBytes() uses the platform default charset, and every 3 input bytes become 4 output
		// characters, with '=' padding for a 1- or 2-byte tail: 4 bytes give ((4+2)/3)*4 = 8
		// characters.
		byte[] input = (name + ":" + passwd).getBytes();
		byte[] output = new byte[((input.length + 2) / 3) * 4];
		int ridx = 0;
		int chunk = 0;
		for (int i = 0; i < input.length; i += 3) {
			int left = input.length - i;
			if (left > 2) {
				// Example: "a:b" is 0x61 0x3A 0x62, whose 24 bits split into the 6-bit groups 24,
				// 19, 41 and 34, giving "YTpi".
				chunk = (((input[i] & 0xff) << 16) | ((input[i + 1] & 0xff) << 8) | (input[i + 2] & 0xff));
				output[ridx++] = cvtTable[(chunk & 0xfc0000) >> 18];
				output[ridx++] = cvtTable[(chunk & 0x3f000) >> 12];
				output[ridx++] = cvtTable[(chunk & 0xfc0) >> 6];
				output[ridx++] = cvtTable[chunk & 0x3f];
			} else if (left == 2) {
				chunk = (((input[i] & 0xff) << 16) | ((input[i + 1] & 0xff) << 8));
				output[ridx++] = cvtTable[(chunk & 0xfc0000) >> 18];
				output[ridx++] = cvtTable[(chunk & 0x3f000) >> 12];
				output[ridx++] = cvtTable[(chunk & 0xfc0) >> 6];
				output[ridx++] = '=';
			} else {
				chunk = (((input[i] & 0xff) << 16));
				output[ridx++] = cvtTable[(chunk & 0xfc0000) >> 18];
				output[ridx++] = cvtTable[(chunk & 0x3f000) >> 12];
				output[ridx++] = '=';
				output[ridx++] = '=';
			}
		}
		return new String(output);
	}
}
