// Stand-in for the outside peers the client's communication drivers talk to (working replacement,
// small), all on 127.0.0.1:
// - HTTP endpoint /http for CIHttpURLConnectionDriver: answers with the method, path, Cookie header
//   and body it got, and sets the cookie visits=<number of requests>;
// - SOAP endpoint /soap for CIHttpSoapURLConnectionDriver: answers the envelope's first body element
//   <x> with <xResponse><return>its text</return></xResponse>;
// - TCP peer for CISocketDriver: reads what a connection to its port brings and sends
//   "socket peer got: <text>" to the driver's port.
// Start: java -cp "target/classes:target/lib/*" driverpeers.DriverPeers [httpPort peerPort driverPort]
// (defaults 18162 18161 18160, the ports of the demo screen stubs/demo/screens/drivers.xml).
package driverpeers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DriverPeers {

	private static int visits = 0;

	public static void main(String[] args) throws IOException {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18162;
		int peerPort = args.length > 1 ? Integer.parseInt(args[1]) : 18161;
		int driverPort = args.length > 2 ? Integer.parseInt(args[2]) : 18160;

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		server.createContext("/http", exchange -> {
			String body = read(exchange.getRequestBody());
			synchronized (DriverPeers.class) {
				exchange.getResponseHeaders().add("Set-Cookie", "visits=" + (++visits));
			}
			answer(exchange, 200, "text/plain; charset=UTF-8", exchange.getRequestMethod() + " " + exchange.getRequestURI()
					+ ", Cookie: " + exchange.getRequestHeaders().getFirst("Cookie") + ", body: " + body);
		});
		server.createContext("/soap", exchange -> {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
				Element call = firstElement(envelope.getElementsByTagNameNS(envelope.getNamespaceURI(), "Body").item(0));
				answer(exchange, 200, "text/xml; charset=UTF-8", "<s:Envelope xmlns:s=\"" + envelope.getNamespaceURI() + "\"><s:Body>"
						+ "<n:" + call.getLocalName() + "Response xmlns:n=\"" + call.getNamespaceURI() + "\"><return>"
						+ call.getTextContent().replace("&", "&amp;").replace("<", "&lt;") + "</return></n:"
						+ call.getLocalName() + "Response></s:Body></s:Envelope>");
			} catch (Exception e) {
				answer(exchange, 500, "text/plain; charset=UTF-8", "not a SOAP call: " + e);
			}
		});
		server.start();

		ServerSocket peer = new ServerSocket(peerPort, 50, InetAddress.getByName("127.0.0.1"));
		Thread socketPeer = new Thread(() -> {
			while (true) {
				try {
					String text;
					try (Socket in = peer.accept()) {
						text = read(in.getInputStream());
					}
					try (Socket out = new Socket("127.0.0.1", driverPort)) {
						out.getOutputStream().write(("socket peer got: " + text).getBytes(StandardCharsets.UTF_8));
					}
				} catch (IOException e) {
					System.out.println("DriverPeers: socket peer: " + e);
				}
			}
		});
		socketPeer.setDaemon(true);
		socketPeer.start();
		System.out.println("DriverPeers: http://127.0.0.1:" + httpPort + "/http and /soap, socket peer on " + peerPort
				+ " answering to " + driverPort);
	}

	static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	static Element firstElement(Node parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) return (Element) node;
		}
		return null;
	}

	static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
