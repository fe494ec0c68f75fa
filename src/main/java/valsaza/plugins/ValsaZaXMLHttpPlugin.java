/*
 * Sends each XML request as a form body to the server URL and forwards the reply to the
 * redirector. Proxy credentials are read at construction but the URL only in afterLoad, so
 * writeToPlugin needs afterLoad to have run. Any exception is reported as error 20001.
 */
package valsaza.plugins;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import valsaza.basic.ValsaZaRootPane;

public class ValsaZaXMLHttpPlugin extends ValsaZaXMLPlugin	{
	
	private String url_str = "";
	private String proxyUser = "", proxyPwd = "";
	private boolean proxyAuth = false;
	
	public ValsaZaXMLHttpPlugin(ValsaZaRootPane rootPane)	{
		super(rootPane);
		proxyUser = getRootPane().getParameter("http.proxyUsername");
		proxyPwd = getRootPane().getParameter("http.proxyPassword");
		// Authorization is sent only when a non-empty user name is set; the password is not
		// checked.
		if(proxyUser != null && !("".equals(proxyUser)))	{
		    System.out.println("Proxy-Authorization="+"Basic "+"***");
			proxyAuth = true;
		}
    }
	
	public int getObjectID()	{
		return 7;
	}
	
	public String getXMLPluginName()	{
		return "XMLHttpPlugin";
	}
    
    public void afterLoad() {
		super.afterLoad();
		url_str = getRootPane().getParameter("valsaza.server_url");
    }
	
	public void writeToPlugin(String xml)	{
		String lineOut = null;
		String response = null;
		String pluginName = null;
		Object lineIn = null;		int byte_count = 0;
		try	{
			URL url = new URL(url_str);
			URLConnection connection = url.openConnection();
			if(proxyAuth)	{
			    connection.setRequestProperty("Proxy-Authorization","Basic "+encodeBase64(proxyUser,proxyPwd));
			}
			connection.setDoInput(true);
			// Enabling output makes the HTTP connection send the body as a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("METHODE","POST");
			OutputStream os = connection.getOutputStream();
			os.write(("xml="+convertParameterString(xml)).getBytes());
			os.close();
			InputStream is = connection.getInputStream();
			try	{
				byte[] ib;
				byte_count = 0;
				ByteArrayOutputStream inBytes = new ByteArrayOutputStream();
				// read until the response ends with the end marker
				while(true)	{
					ib = new byte[1024];
					byte_count = is.read(ib);
					if (byte_count < 0)	{
						throw new EOFException("Server response ended without end marker.");
					}
					inBytes.write(ib, 0, byte_count);
					// decoded whole, so no character is split between two reads
					String inString = ( is.available() == 0 ) ? inBytes.toString() : "";
					// A reply is complete once no bytes are pending and its last 10 characters
					// equal the marker. For example, text ending in </X><!--END--> is passed whole
					// to the redirector, marker included. A stream that closes first raises
					// EOFException.
					if ( inString.length() > 10 )	{
						String endString = inString.substring(inString.length() - 10);
						if ("<!--END-->".equals(endString))	{
							writeToRedirector(inString);
							return;
						}
					}
				}
			}
			finally	{
				is.close();
			}
		}
		catch(Exception ex)	{
			// URL, I/O and EOF failures all land here and are posted to XMLErrorManagerPlugin.
			error("ValsaZaXMLHttpPlugin", "writeToPlugin", 20001, "Error while making a server-request.");
		}
	}
    
    public void beforeUnload() {
        super.beforeUnload();
    }
}
