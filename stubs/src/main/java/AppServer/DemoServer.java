// Stand-in for the application server the client talks to (valsaza.server_url): an HTTP server on
// 127.0.0.1 that runs a demo application whose screens are XML files.
//
// POST (any path), body xml=<APPLICATION ...> as ValsaZaXMLHttpPlugin sends it: the answer is
// - screens/<FUNCTION>.xml of the demo folder if it exists (for FUNCTION open_screen the one the
//   PARAM screen names), with %server_url% replaced by this server's base URL and %name% by the
//   value of the request's PARAM name (so a driver command can carry the text the user typed);
// - for system_closewindow: the window PARAM window_instance names is closed;
// - for the dialog calls of a mask (showDialog, updateDialog, hideDialog, requestDialogStatus):
//   the DIALOG value the mask waits for, with a serialized wow.basic.dialog.InputResult: status 1
//   while the mask has a dialog open (from showDialog to hideDialog), else 0; button -1 (no one
//   presses a button here); value the dialog values of the last showDialog or updateDialog;
// - else a value update: the requesting mask's control "echo" gets "function(param=value, ...)"
//   (the mask's own value, the PARAM named like the mask, is read: {value, dialogValues}), its
//   control "echo_text" (if it has one) the same with each value that is a Java-serialized object,
//   as the client's BasicObject.serializeObject writes it, shown as the object's text;
//   a request from no mask (a driver's input) echoes into the mask of the session's last request,
//   and a driver's packed text (CommunicationInterfaceDriver) shows unpacked.
// A PARAM delay (milliseconds, at most 10000) makes the answer wait that long (a slow server).
// Each answer gets <PROPERTIES><SESSION id/><REQUEST nr/></PROPERTIES> (a client that sends session
// 0 gets a new id), is sent as ASCII with character references and ends in <!--END-->.
// GET /<path>: the file <path> of the demo folder (images, report templates, ...); GET /webcam.png
// a picture of the server's clock, drawn anew for each request (the WEBCAM demo's camera).
// Settings: -Dappserver.port (default 8080), -Dappserver.demo_dir (default stubs/demo).
package AppServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import AppServer.basic.PDBasicObject;
import wow.basic.dialog.InputResult;

public class DemoServer implements HttpHandler {

	private static int lastSessionId = 0;
	// session id -> instance of the mask its last request came from
	private static Map<String, String> lastMask = new Hashtable<String, String>();

	private final File demoDir;
	private final String baseUrl;
	// session/mask instance -> the dialog values of its open dialog
	private final Map<String, String> dialogs = new ConcurrentHashMap<String, String>();

	DemoServer(File demoDir, String baseUrl) {
		this.demoDir = demoDir;
		this.baseUrl = baseUrl;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.getInteger("appserver.port", 8080),
				new File(System.getProperty("appserver.demo_dir", "stubs/demo")));
		System.out.println("DemoServer: http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Port 0 takes a free port (server.getAddress().getPort()). */
	public static HttpServer start(int port, File demoDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new DemoServer(demoDir.getAbsoluteFile(),
				"http://127.0.0.1:" + server.getAddress().getPort() + "/"));
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] answer;
			if ("GET".equals(exchange.getRequestMethod()) && "/webcam.png".equals(exchange.getRequestURI().getPath())) {
				answer = webcam();
				exchange.getResponseHeaders().set("Content-Type", "image/png");
			} else if ("GET".equals(exchange.getRequestMethod())) {
				File file = new File(demoDir, exchange.getRequestURI().getPath()).getCanonicalFile();
				if (!file.isFile() || !file.getPath().startsWith(demoDir.getCanonicalPath() + File.separator)) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				answer = Files.readAllBytes(file.toPath());
				String type = URLConnection.guessContentTypeFromName(file.getName());
				exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
			} else {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
				answer = (answer(URLDecoder.decode(body.substring(body.indexOf('=') + 1), StandardCharsets.ISO_8859_1)) + "<!--END-->")
						.getBytes(StandardCharsets.US_ASCII);
				exchange.getResponseHeaders().set("Content-Type", "text/xml");
			}
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	String answer(String request) throws Exception {
		Element application = parse(request).getDocumentElement();
		String session = application.getAttribute("sessionid");
		if ("".equals(session) || "0".equals(session)) {
			synchronized (DemoServer.class) {
				session = String.valueOf(++lastSessionId);
			}
		}
		String function = attribute(application, "FUNCTION", "name");
		String mask = attribute(application, "MASK", "instance");
		if (mask != null) lastMask.put(session, mask); else mask = lastMask.get(session);
		Map<String, String> params = new LinkedHashMap<String, String>();
		NodeList paramNodes = application.getElementsByTagName("PARAM");
		for (int i = 0; i < paramNodes.getLength(); i++) {
			params.put(((Element) paramNodes.item(i)).getAttribute("name"), unpack(paramNodes.item(i).getTextContent()));
		}
		System.out.println("DemoServer: session " + session + " request " + application.getAttribute("requestnr")
				+ " mask " + mask + " " + function + params);

		if (params.containsKey("delay") && params.get("delay").trim().matches("[0-9]{1,5}")) {
			Thread.sleep(Math.min(10000, Integer.parseInt(params.get("delay").trim())));
		}

		String screen = "open_screen".equals(function) ? params.get("screen") : function;
		File file = new File(demoDir, "screens/" + screen + ".xml");
		Document answer;
		if (screen != null && screen.matches("[A-Za-z0-9_.-]+") && file.isFile()) {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("%server_url%", baseUrl);
			for (Map.Entry<String, String> param : params.entrySet()) {
				text = text.replace("%" + param.getKey() + "%", param.getValue().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"));
			}
			answer = parse(text);
		} else {
			answer = parse("<DISPLAY/>");
			if ("system_closewindow".equals(function)) {
				Element windows = add(answer.getDocumentElement(), "WINDOWS");
				add(windows, "CLOSE").setAttribute("instance", params.get("window_instance"));
			} else if (mask != null && function != null && function.matches("showDialog|updateDialog|hideDialog|requestDialogStatus")) {
				String key = session + "/" + mask;
				if ("hideDialog".equals(function)) {
					dialogs.remove(key);
				} else if ("showDialog".equals(function) || ("updateDialog".equals(function) && dialogs.containsKey(key))) {
					// the mask's value: {value, dialogValues}
					Object[] value = (Object[]) PDBasicObject.deSerializeObject(params.values().iterator().next());
					dialogs.put(key, Arrays.deepToString((Object[]) value[1]));
				}
				Element value = add(add(answer.getDocumentElement(), "VALUES"), "VALUE");
				value.setAttribute("mask", mask);
				Element dialog = add(value, "DIALOG");
				dialog.setAttribute("function", function);
				dialog.setAttribute("param", PDBasicObject.serializeObject(new InputResult(dialogs.containsKey(key) ? 1 : 0, -1, dialogs.get(key))));
			} else if (mask != null) {
				String echo = "", plain = "";
				for (Map.Entry<String, String> param : params.entrySet()) {
					Object value = param.getKey().equals(attribute(application, "MASK", "name"))
							? Arrays.deepToString((Object[]) PDBasicObject.deSerializeObject(param.getValue())) : param.getValue();
					echo += (echo.length() == 0 ? "" : ", ") + param.getKey() + "=" + value;
					plain += (plain.length() == 0 ? "" : ", ") + param.getKey() + "=" + readable(value.toString());
				}
				Element value = add(add(answer.getDocumentElement(), "VALUES"), "VALUE");
				value.setAttribute("mask_instance", mask);
				value.setAttribute("control", "echo");
				add(value, "TEXT").setAttribute("text", function + "(" + echo + ")");
				value = (Element) value.getParentNode().appendChild(value.cloneNode(false));
				value.setAttribute("control", "echo_text");
				add(value, "TEXT").setAttribute("text", function + "(" + plain + ")");
			}
		}
		Element root = answer.getDocumentElement();
		Element properties = answer.createElement("PROPERTIES");
		root.insertBefore(properties, root.getFirstChild());
		add(properties, "SESSION").setAttribute("id", session);
		add(properties, "REQUEST").setAttribute("nr", application.getAttribute("requestnr"));

		// US-ASCII: every other character becomes a character reference, which the client decodes
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "US-ASCII");
		StringWriter text = new StringWriter();
		transformer.transform(new DOMSource(answer), new StreamResult(text));
		// into a Writer the serializer writes every character as it is: the references are made here
		StringBuilder ascii = new StringBuilder();
		text.toString().trim().codePoints().forEach(c -> ascii.append(c < 128 ? String.valueOf((char) c) : "&#" + c + ";"));
		return ascii.toString();
	}

	static byte[] webcam() throws IOException {
		BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x203040));
		g.fillRect(0, 0, 320, 120);
		g.setColor(new Color(0x80FF80));
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 36));
		g.drawString(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()), 20, 75);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** Text a driver sent packed: a zip entry holding the Properties key "request", Java-serialized as byte[], in BASE64. */
	static String unpack(String value) {
		try {
			ObjectInputStream serialized = new ObjectInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(value)));
			serialized.setObjectInputFilter(ObjectInputFilter.Config.createFilter("!*"));
			byte[] zip = (byte[]) serialized.readObject();
			ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
			in.getNextEntry();
			Properties request = new Properties();
			request.load(in);
			return request.getProperty("request", value);
		} catch (Exception e) {
			return value;
		}
	}

	/** A Java-serialized object in MIME Base64 as its text (an array element by element), any other value as it is. */
	static String readable(String value) {
		try {
			Object o = new ObjectInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(value))).readObject();
			return o instanceof Object[] ? Arrays.deepToString((Object[]) o) : String.valueOf(o);
		} catch (Exception e) {
			return value;
		}
	}

	static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	static String attribute(Element parent, String element, String attribute) {
		NodeList nodes = parent.getElementsByTagName(element);
		return nodes.getLength() == 0 ? null : ((Element) nodes.item(0)).getAttribute(attribute);
	}

	static Element add(Element parent, String name) {
		return (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
	}
}
