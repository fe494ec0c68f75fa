/*
 * Posts the text of a DOM node to a configured URL and returns the response. sendRequest joins the
 * child values and opens an HttpURLConnection with the static URL and method. It applies extra
 * headers stored by setParameter, writes the body, copies the response headers into
 * callRequestParams and reads the body. The body reaches callRequestSuccess either packed (zipped
 * Properties, serialized) or converted to XML text; errors reach callRequestError. startDriver and
 * resetDriver take exactly two parameters, the URL and the request method, and force packed to
 * true. sURL and sRequestMethod are static and shared by every instance, while requestProperties
 * belongs to each instance.
 */
package valsaza.communicationinterfaceplugin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.plugins.ValsaZaXMLCommunicationInterfacePlugin;

public class CIHttpURLConnectionDriver extends CommunicationInterfaceDriver {

	private static String sURL = "";
	private static String sRequestMethod = "";
	/**
	 * Extra request headers for every following request; null until setParameter, which replaces
	 * its contents.
	 */
	private Hashtable requestProperties = null;

	public CIHttpURLConnectionDriver(ValsaZaXMLCommunicationInterfacePlugin communicationInterfacePlugin) {
		super(communicationInterfacePlugin);
	}

	public String getDriverName() {
		return "HttpURLConnectionDriver";
	}

	public void sendRequest(Node node) {

		StringBuffer outString = new StringBuffer();
		StringBuffer sbXMLString = new StringBuffer();
		java.net.HttpURLConnection httpURLConnection = null;
		OutputStream outputStream;

		NodeList list = node.getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			String tmp = child.getNodeValue();
			outString.append(tmp);
		}

		// Request Data
		String sRequest = new String(outString);
		// The buffer is never null here, so only an empty body matters: nothing is sent and no
		// callback fires.
		if (sRequest == null || "".equals(sRequest))
			return;

		try {

			// Create Connection			
			URL url = new URL(sURL);
			httpURLConnection = (java.net.HttpURLConnection) url.openConnection(); 
			httpURLConnection.setDoOutput(true);					
			// A method name HttpURLConnection does not accept throws ProtocolException, reported
			// through callRequestError.
			httpURLConnection.setRequestMethod(sRequestMethod);			
			
			if(requestProperties != null)
			{
				Enumeration keys = requestProperties.keys();
				while(keys.hasMoreElements())
				{
					String key = (String) keys.nextElement();
					String value = (String) requestProperties.get(key);
					System.out.println(key);
					// Any key containing "Cookie", such as "Cookie1" or "Cookie2", is sent as the
					// one "Cookie" header; values "a=1" and "b=2" become "a=1; b=2". Hashtable
					// order is unspecified, so the joined order can vary.
					if(key.indexOf("Cookie") != -1)
					{
						key = "Cookie";
						String existing = httpURLConnection.getRequestProperty("Cookie");
						if(existing != null)
							value = existing + "; " + value;
					}
					
					httpURLConnection.setRequestProperty(key, value);
				}
				
			}
			
			// Headers must be set before connect, since setting them afterwards throws
			// IllegalStateException.
			httpURLConnection.connect();

			// Start Sending Web Request
			outputStream = httpURLConnection.getOutputStream();
			outputStream.write(sRequest.getBytes());
			outputStream.flush();
			outputStream.close();
			

			// Save Header Fields			
			int j = 1;			
			// Counting starts at 1 because index 0 holds the status line, which has a null key;
			// the first null key after that ends the loop.
			for (int i = 1; ; i++) {
				String headerName = httpURLConnection.getHeaderFieldKey(i);
				if (headerName == null)
					break;

				// Set-Cookie can repeat, so each one gets a running suffix, for example
				// "Set-Cookie1" then "Set-Cookie2", and every value is stored under its own key.
				if ("set-cookie".equals(headerName.toLowerCase()))
				{
					headerName += j;
					j++;
					callRequestParams.put(headerName,httpURLConnection.getHeaderField(i));					
				}
				else
				{
					callRequestParams.put(headerName,httpURLConnection.getHeaderField(i));
				}
				
			}
			
			 // Get Web Response
			int pos = 0;
			InputStream inputStream = httpURLConnection.getInputStream();
			StringBuffer sbResponse = new StringBuffer(1000);
			byte[] buff = new byte[4096];
			ByteArrayOutputStream baResponse = new ByteArrayOutputStream();
			// The body is read fully in 4096-byte chunks and then decoded with the default
			// charset. An error status makes getInputStream throw, which the outer catch reports.
			while ((pos = inputStream.read(buff)) != -1) {
				baResponse.write(buff,0,pos);
			}
			sbResponse.append(baResponse.toString());

			// Packed form matches the SOAP driver: the response is the "request" property of a
			// zipped Properties, passed through serializeObject.
			if (packed) {
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ZipOutputStream zos = new ZipOutputStream(baos);

					zos.putNextEntry(new ZipEntry("request"));

					request = new Properties();
					request.setProperty("request",
						new String(sbResponse));
					request.store(zos, "");

					zos.close();
					sbXMLString.append(serializeObject(baos.toByteArray()));
				} catch (Exception ex) {
					ex.printStackTrace();
					callRequestError(ex.getMessage());
					return;
				}
			} else {
				sbXMLString.append(convertToXMLString(new String(sbResponse)));
			}
			
			callRequestSuccess(new String(sbXMLString));

		} catch (Exception e) {
			e.printStackTrace();
			callRequestError(e.getMessage());
		}
	}

	public void startDriver(String[] params) {
		System.out.println("Log:... " + getDriverName() + ": starting");

		// No packed parameter exists for this driver, so every start forces packed responses, even
		// when the count check fails.
		setPacked(true);

		// check the number of parameters
		if (params.length != 2) {
			System.out
				.println("..number of parameters for driver initialization not correct");
			System.out.println("..unable to start");
			System.out.println("Log:... params: " + params.length);
			return;
		}

		sURL = params[0];
		sRequestMethod = params[1];

		System.out.println("starting driver " + getDriverName());
		System.out.println("URL " + sURL + " RequestMethod " + sRequestMethod);
	}

	public void stopDriver() {
		System.out.println("Log:... " + getDriverName() + ": stopped");
	}

	public void resetDriver(String[] params) {

		setPacked(true);

		// check the number of parameters
		if (params.length != 2) {
			System.out
				.println("..number of parameters for driver initialization not correct");
			System.out.println("..unable to start");
			System.out.println("Log:... params: " + params.length);
			return;
		}

		sURL = params[0];
		sRequestMethod = params[1];		

		System.out.println("reseting driver " + getDriverName());
		System.out.println("URL " + sURL + " RequestMethod " + sRequestMethod);

	}
	
	/**
	 * Replaces the stored headers with every entry of paramsHash whose key does not contain
	 * "param"; for example, keys "Accept", "Cookie1" and "param1" keep the first two. Values must
	 * be Strings because sendRequest casts them.
	 */
	public void setParameter(Hashtable paramsHash)
	{
		if(requestProperties == null)
			requestProperties = new Hashtable();
		else
			requestProperties.clear();
		
		Enumeration paramsEnum = paramsHash.keys();
		while(paramsEnum.hasMoreElements())
		{
			String key = (String) paramsEnum.nextElement();
			if(key.indexOf("param") != -1)
				continue;			
			
			requestProperties.put(key,paramsHash.get(key));
		}	
	}
}
