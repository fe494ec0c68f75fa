// Stand-in for the maker's update server, which the online updater (version_update) talks to
// (working replacement): an HTTP server on 127.0.0.1 that reads a zip request holding
// update_server_request.xml and answers with a zip whose first entry is update_server_response.xml.
// It decides from its data files alone (folder from -Dupdateserver.dir, default stubs/updateserver):
//   registrations.csv  the registrations it knows, one a line (';'-separated, first line the field
//                      names, '#' lines ignored); a client is known when a line has its NEWCLIENTNR,
//                      and each registration code it sends must be one of that client's REGCODEs;
//                      a registration whose EXPDATE (yyyy.MM.dd) lies before today or is no valid
//                      date is expired: a session with it is refused (SESSION/ERROR 6);
//                      the client's lines go back to it as REGISTRATION_STA rows
//   permissions.csv    NEWCLIENTNR;ID;FREECODE, the permission codes each client is given
//   versions.properties  module=version of the modules it offers
//   modules/<module>/  the files of a module's package, zipped when it is sent
// A module is offered when its version here is higher than the client's; uploaded files are kept
// under -Dupdateserver.upload_dir (default target/updateserver/uploads)/<client>/<session>/.
// Port: -Dupdateserver.port (default 8095).
package updateserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer implements HttpHandler {

	private final File dir;
	private final File uploadDir;
	// open sessions: session id -> client number
	private final Hashtable<String, String> sessions = new Hashtable<String, String>();
	private int lastSession = 0;

	public UpdateServer(File dir, File uploadDir) {
		this.dir = dir;
		this.uploadDir = uploadDir;
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port, see getAddress()). */
	public static HttpServer start(int port, File dir, File uploadDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new UpdateServer(dir, uploadDir));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(System.getProperty("updateserver.port", "8095")),
				new File(System.getProperty("updateserver.dir", "stubs/updateserver")),
				new File(System.getProperty("updateserver.upload_dir", "target/updateserver/uploads")));
		System.out.println("update server on http://127.0.0.1:" + server.getAddress().getPort() + "/update");
	}

	public void handle(HttpExchange exchange) throws IOException {
		Hashtable<String, byte[]> request = new Hashtable<String, byte[]>();
		ZipInputStream zis = new ZipInputStream(exchange.getRequestBody());
		for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
			request.put(entry.getName(), zis.readAllBytes());
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?><UPDATE_SERVER_RESPONSE>");
		String[] payload = new String[1];
		byte[] payloadBytes = null;
		String type = "";
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(request.get("update_server_request.xml"))).getDocumentElement();
			type = root.getAttribute("type");
			payloadBytes = answer(type, root, request, xml, payload);
		} catch (Exception ex) {
			error(xml, "1", "invalid request: " + ex.getMessage());
		}
		xml.append("</UPDATE_SERVER_RESPONSE>");
		System.out.println(type + " -> " + xml.substring(xml.indexOf("<UPDATE_SERVER_RESPONSE>"), Math.min(xml.length(), 300)));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bytes);
		zos.putNextEntry(new ZipEntry("update_server_response.xml"));
		zos.write(xml.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (payloadBytes != null) {
			zos.putNextEntry(new ZipEntry(payload[0]));
			zos.write(payloadBytes);
		}
		zos.close();
		exchange.getResponseHeaders().set("Content-Type", "application/zip");
		exchange.sendResponseHeaders(200, bytes.size());
		OutputStream out = exchange.getResponseBody();
		out.write(bytes.toByteArray());
		out.close();
	}

	/** Writes the answer to the request into xml; returns the bytes of a package to send with it. */
	private synchronized byte[] answer(String type, Element root, Hashtable<String, byte[]> request, StringBuilder xml,
			String[] payload) throws Exception {
		if ("checkServerConnection".equals(type)) {
			xml.append("<CONNECTION value=\"ok\"/>");
			return null;
		}
		if ("newSession".equals(type)) {
			newSession(root, xml);
			return null;
		}
		String session = attribute(root, "ID", "value");
		String client = sessions.get(session);
		if (client == null) {
			error(xml, "4", "unknown session " + session);
			return null;
		}
		String module = attribute(root, "MODULE", "name");
		if (!Arrays.asList("checkUpdates", "quickCheck", "getUpdate", "uploadFile", "closeSession").contains(type)) {
			error(xml, "1", "unknown request type " + type);
			return null;
		}
		if ("getUpdate".equals(type) && (!versions().containsKey(module) || !new File(dir, "modules/" + module).isDirectory())) {
			error(xml, "5", "unknown module " + module);
			return null;
		}
		xml.append("<SESSION><ID value=\"" + text(session) + "\"/><DATE value=\"" + now() + "\"/></SESSION>");
		if ("checkUpdates".equals(type) || "quickCheck".equals(type)) {
			checkUpdates(root, client, xml);
		} else if ("getUpdate".equals(type)) {
			payload[0] = module + ".zip";
			xml.append("<UPDATE><MODULE name=\"" + text(module) + "\" file=\"" + text(payload[0]) + "\"/></UPDATE>");
			return pack(module);
		} else if ("uploadFile".equals(type)) {
			File folder = new File(uploadDir, new File(client).getName() + "/" + session);
			folder.mkdirs();
			xml.append("<FILES>");
			NodeList files = root.getElementsByTagName("FILE");
			for (int i = 0; i < files.getLength(); i++) {
				Element file = (Element) files.item(i);
				byte[] data = request.get(file.getAttribute("path"));
				if (data != null) {
					Files.write(new File(folder, new File(file.getAttribute("path")).getName()).toPath(), data);
				}
				xml.append("<FILE name=\"" + text(file.getAttribute("name")) + "\" delete=\"" + (data != null) + "\"/>");
			}
			xml.append("</FILES>");
		} else { // closeSession
			sessions.remove(session);
		}
		return null;
	}

	private void newSession(Element root, StringBuilder xml) throws IOException {
		String client = attribute(root, "NEWCLIENTNR", "value");
		Vector<String[]> rows = new Vector<String[]>();
		String[] fields = table("registrations.csv", rows);
		Vector<String[]> own = new Vector<String[]>();
		for (String[] row : rows) {
			if (row[column(fields, "NEWCLIENTNR")].equals(client)) {
				own.add(row);
			}
		}
		if (own.isEmpty()) {
			error(xml, "2", "unknown client " + client);
			return;
		}
		NodeList registrations = root.getElementsByTagName("REGISTRATION");
		if (registrations.getLength() == 0) {
			error(xml, "3", "no registration sent");
			return;
		}
		for (int i = 0; i < registrations.getLength(); i++) {
			String code = ((Element) registrations.item(i)).getAttribute("reg_code");
			boolean known = false;
			String expdate = null;
			for (String[] row : own) {
				if (row[column(fields, "REGCODE")].equals(code)) {
					known = true;
					expdate = column(fields, "EXPDATE") < 0 ? null : row[column(fields, "EXPDATE")];
				}
			}
			if (!known) {
				error(xml, "3", "unknown registration " + code + " of client " + client);
				return;
			}
			LocalDate expiry = date(expdate);
			if (expiry == null || expiry.isBefore(LocalDate.now())) {
				error(xml, "6", "registration " + code + " of client " + client
						+ (expiry == null ? " has no valid EXPDATE" : " expired on " + expdate));
				return;
			}
		}
		String session = String.valueOf(++lastSession);
		sessions.put(session, client);
		xml.append("<SESSION><ID value=\"" + session + "\"/><DATE value=\"" + now() + "\"/></SESSION>");
		xml.append("<REGISTRATION_STA>");
		for (int r = 0; r < own.size(); r++) {
			xml.append("<REGISTRATION_ROW order_id=\"" + r + "\" checksum=\"\">");
			for (int i = 0; i < fields.length; i++) {
				xml.append("<" + fields[i] + " value=\"" + text(own.get(r)[i]) + "\"/>");
			}
			xml.append("</REGISTRATION_ROW>");
		}
		xml.append("</REGISTRATION_STA>");
	}

	private void checkUpdates(Element root, String client, StringBuilder xml) throws IOException {
		Properties versions = versions();
		xml.append("<UPDATE_INFO>");
		NodeList modules = root.getElementsByTagName("MODULE");
		for (int i = 0; i < modules.getLength(); i++) {
			Element module = (Element) modules.item(i);
			String name = module.getAttribute("name");
			if (!versions.containsKey(name)) {
				continue;
			}
			String version = versions.getProperty(name).trim();
			boolean available = number(version) > number(module.getAttribute("version"))
					&& new File(dir, "modules/" + name).isDirectory();
			xml.append("<MODULE name=\"" + text(name) + "\"><VERSION old=\"" + text(module.getAttribute("version"))
					+ "\" new=\"" + text(version) + "\"/><SIZE value=\"" + (available ? pack(name).length : 0)
					+ "\"/><UPDATE_AVAILABLE value=\"" + available + "\"/></MODULE>");
		}
		xml.append("</UPDATE_INFO><PERMISSIONS>");
		Vector<String[]> rows = new Vector<String[]>();
		String[] fields = table("permissions.csv", rows);
		for (String[] row : rows) {
			if (row[column(fields, "NEWCLIENTNR")].equals(client)) {
				xml.append("<PERMISSION id=\"" + text(row[column(fields, "ID")]) + "\" freeCode=\""
						+ text(row[column(fields, "FREECODE")]) + "\"/>");
			}
		}
		xml.append("</PERMISSIONS>");
	}

	/** The package of a module: the files of its folder, zipped. */
	private byte[] pack(String module) throws IOException {
		File folder = new File(dir, "modules/" + module);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bytes);
		addFiles(zos, folder, "");
		zos.close();
		return bytes.toByteArray();
	}

	private void addFiles(ZipOutputStream zos, File folder, String path) throws IOException {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				addFiles(zos, file, path + file.getName() + "/");
			} else {
				ZipEntry entry = new ZipEntry(path + file.getName());
				entry.setTime(file.lastModified());
				zos.putNextEntry(entry);
				zos.write(Files.readAllBytes(file.toPath()));
			}
		}
	}

	private Properties versions() throws IOException {
		Properties versions = new Properties();
		InputStream in = new FileInputStream(new File(dir, "versions.properties"));
		versions.load(in);
		in.close();
		return versions;
	}

	/** Reads a data file into rows; returns its field names. */
	private String[] table(String name, Vector<String[]> rows) throws IOException {
		String[] fields = null;
		List<String> lines = Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8);
		for (String line : lines) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] values = line.split(";", -1);
			if (fields == null) {
				fields = values;
			} else {
				rows.add(Arrays.copyOf(values, fields.length));
			}
		}
		return fields;
	}

	private static int column(String[] fields, String name) {
		return Arrays.asList(fields).indexOf(name);
	}

	private static String attribute(Element root, String tag, String name) {
		NodeList nodes = root.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : ((Element) nodes.item(0)).getAttribute(name);
	}

	private static void error(StringBuilder xml, String id, String message) {
		xml.append("<SESSION><ID value=\"-1\"/><ERROR id=\"" + id + "\" message=\"" + text(message) + "\"/></SESSION>");
	}

	private static int number(String version) {
		try {
			return Integer.parseInt(version.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** A date yyyy.MM.dd, or null when it is none. */
	private static LocalDate date(String value) {
		try {
			return LocalDate.parse(value, DateTimeFormatter.ofPattern("uuuu.MM.dd").withResolverStyle(ResolverStyle.STRICT));
		} catch (Exception e) {
			return null;
		}
	}

	private static String now() {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
	}

	/** An attribute value: markup characters and all but printable ASCII as character references. */
	private static String text(String value) {
		StringBuilder out = new StringBuilder();
		for (char c : (value == null ? "" : value).toCharArray()) {
			if (c < 32 || c > 126 || c == '&' || c == '<' || c == '>' || c == '"') {
				out.append("&#" + (int) c + ";");
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
