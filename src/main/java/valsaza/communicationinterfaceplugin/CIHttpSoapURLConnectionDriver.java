/*
 * Forwards a SOAP envelope to a remote router and hands the reply to the plugin. sendRequest joins
 * the text of the node's children, parses it as XML, unmarshals the root element into an Apache
 * SOAP Envelope, and sends it to the router URL with the service URL as the action URI. It then
 * reads the reply from the transport and passes it to callRequestSuccess, either zipped and
 * serialized or converted to XML text. Failures go to callRequestError. startDriver and
 * resetDriver take exactly three parameters: service URL, router URL and packed flag. Both URLs
 * are static, so every instance shares the last values set.
 */
package valsaza.communicationinterfaceplugin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;

import org.apache.soap.Envelope;
import org.apache.soap.messaging.Message;
import org.apache.soap.transport.SOAPTransport;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import valsaza.plugins.ValsaZaXMLCommunicationInterfacePlugin;

public class CIHttpSoapURLConnectionDriver extends CommunicationInterfaceDriver {

	/**
	 * Passed to Message.send as the action URI for every request.
	 */
	private static String serviceURL = "";
	/**
	 * Empty until startDriver or resetDriver succeeds; while it is empty, sendRequest returns
	 * without any callback.
	 */
	private static String routerURL = "";

	public CIHttpSoapURLConnectionDriver(ValsaZaXMLCommunicationInterfacePlugin communicationInterfacePlugin) {
		super(communicationInterfacePlugin);
	}

	public String getDriverName() {
		return "HttpSoapURLConnectionDriver";
	}

	public void sendRequest(Node node) {
		

		StringBuffer outString = new StringBuffer();
		StringBuffer sbXMLString = new StringBuffer();
		java.net.HttpURLConnection httpURLConnection = null;

		NodeList list = node.getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			String tmp = child.getNodeValue();
			outString.append(tmp);
		}

		// nothing is sent without a router URL
		if (routerURL == null || "".equals(routerURL))
		{
			return;
		}
		
		try {

			DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
			// The request text is encoded with the default charset and parsed; malformed XML
			// throws and is reported through callRequestError.
			ByteArrayInputStream bis = new ByteArrayInputStream(outString
				.toString().getBytes());
			Document doc = xdb.parse(new InputSource(bis));

			// unmarshall the envelope
			Envelope msgEnv = Envelope.unmarshall(doc.getDocumentElement());

			// now create the message and send
			Message msg = new Message();

			msg.send(new URL(routerURL), serviceURL, msgEnv);

			SOAPTransport st = msg.getSOAPTransport();
			BufferedReader br = st.receive();
			String s;
			// A null reader means no reply came back, reported as "no connection".
			if (br != null) {
				StringBuffer buffer = new StringBuffer();
				char[] cbuf = new char[4096];
				int n;
				while ((n = br.read(cbuf)) != -1)
					buffer.append(cbuf, 0, n);

				// The packed form stores the reply as the single property "request" in a zip entry
				// named "request". The zip bytes go through serializeObject, so the receiver must
				// unzip and load Properties to read the reply.
				if (packed) {

					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						ZipOutputStream zos = new ZipOutputStream(baos);

						zos.putNextEntry(new ZipEntry("request"));

						request = new Properties();
						request.setProperty("request",new String(buffer.toString()));
						request.store(zos, "");

						zos.close();

						sbXMLString.append(serializeObject(baos.toByteArray()));
						
					} catch (Exception ex) {
						ex.printStackTrace();
						callRequestError(ex.getMessage());
						return;
					}
				} else {
					// Unpacked replies are passed through convertToXMLString before being sent on.
					sbXMLString.append(convertToXMLString(new String(buffer.toString())));
				}

				callRequestSuccess(new String(sbXMLString));
			} else {
				callRequestError("no connection");
			}

		} catch (Exception e) {
			System.out.println("Log:... [EXCEPTION] " + e.getMessage());
			callRequestError(e.getMessage());
		}
	}

	public void startDriver(String[] params) {
		System.out.println("Log:... " + getDriverName() + ": starting");

		// Packed defaults to true and stays true when the parameter count is wrong.
		setPacked(true);

		// check the number of parameters
		if (params.length != 3) {
			System.out
				.println("..number of parameters for driver initialization not correct");
			System.out.println("..unable to start");
			System.out.println("Log:... params: " + params.length);
			return;
		}

		serviceURL = params[0];
		routerURL = params[1];
		setPacked(getBool(params[2]));

		System.out.println("starting driver " + getDriverName());
	}

	/**
	 * Only logs; each sendRequest runs synchronously and no connection is kept between requests.
	 */
	public void stopDriver() {
		System.out.println("Log:... " + getDriverName() + ": stopped");
	}

	public void resetDriver(String[] params) {
		// check the number of parameters
		if (params.length != 3) {
			System.out.println("..number of parameters for driver initialization not correct");
			System.out.println("..unable to start");
			System.out.println("Log:... params: " + params.length);
			return;
		}

		serviceURL = params[0];
		routerURL = params[1];
		setPacked(getBool(params[2]));

		System.out.println("reseting driver " + getDriverName());
	}

}
