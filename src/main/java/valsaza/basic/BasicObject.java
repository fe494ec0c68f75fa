/*
 * Static helpers that parse strings leniently into numbers, booleans and arrays, so that null or
 * unparsable input gives zero, false or a caller default instead of an exception. The class also
 * reads images and byte blobs out of FileArchive files, finds DOM elements by a dotted element
 * path plus attribute values, escapes text for XML and URL parameters, Base64-encodes credentials
 * and serialized objects, and formats or compares dates. The two getNode overloads are instance
 * methods that share one static lock. The log level is process-wide static state, read from the
 * log.level system property.
 */
package valsaza.basic;

import AppServer.enums.LoggingFunction;
import AppServer.interface_logic.InternalObjectSerializationInterface;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.Base64;

import wow.mobile.db.files.FileArchive;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

public class BasicObject {

	/**
	 * Levels run from 0 to 4, and a message passes when its level is at or below internalLogLevel;
	 * logging adds a timestamp only at level 4, which is the value of LOG_LEVEL_EXCEPTION.
	 */
	static int LOG_LEVEL_NONE = 0;
	static int LOG_LEVEL_ERROR = 1;
	static int LOG_LEVEL_FUNCTION = 2;
	static int LOG_LEVEL_DETAIL = 3;
	static int LOG_LEVEL_EXCEPTION = 4;

	public static boolean DEVELOPMENT_MODE = false;
	/**
	 * Read once, when the class loads. With no log.level property the level is 1, and a value that
	 * does not parse gives 0 through getInt.
	 */
	public static int internalLogLevel = getInt(System.getProperty(
			"log.level", "1"));

	/**
	 * Surrounding whitespace is trimmed before parsing, so " 42 " gives 42, while "4.2", "" or an
	 * overflowing value gives 0.
	 */
	public static int getInt(String value) {
		if (value == null)
			return 0;
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A value that is present but unparsable, such as "abc", returns defaultValue.
	 */
	public static int getInt(String value, int defaultValue) {
		if (value == null)
			return 0;
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long getLong(String value) {
		if (value == null)
			return 0;
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The int default is widened to long when it is returned.
	 */
	public static long getLong(String value, int defaultValue) {
		if (value == null)
			return 0;
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Matching ignores case and surrounding whitespace, so "1", "true", " Yes " and "ja" give
	 * true; anything else, including "0" and "", gives false.
	 */
	public static boolean getBool(String value) {
		if (value == null)
			return false;
		if ("1".equals(value.trim()))
			return true;
		if ("TRUE".equals(value.trim().toUpperCase()))
			return true;
		if ("YES".equals(value.trim().toUpperCase()))
			return true;
		if ("JA".equals(value.trim().toUpperCase()))
			return true;
		return false;
	}

	/**
	 * Each character of tokens is a separate delimiter, and empty tokens are dropped, so "a,,b"
	 * split on "," gives ["a","b"], not three entries.
	 */
	public static String[] getStringArray(String value, String tokens) {
		if ((value == null) || (tokens == null))
			return new String[0];
		StringTokenizer tok = new StringTokenizer(value, tokens);
		int tokCount = tok.countTokens();
		String[] str = new String[tokCount];
		for (int i = 0; i < tokCount; i++) {
			str[i] = tok.nextToken();
		}
		return str;
	}

	/**
	 * Each token goes through getInt, so "1;x;3" split on ";" gives [1, 0, 3].
	 */
	public static int[] getIntArray(String value, String tokens) {
		if ((value == null) || (tokens == null))
			return new int[0];
		StringTokenizer tok = new StringTokenizer(value, tokens);
		int tokCount = tok.countTokens();
		int[] ret = new int[tokCount];
		for (int i = 0; i < tokCount; i++) {
			ret[i] = getInt((tok.nextToken()));
		}
		return ret;
	}

	public static double[] getDoubleArray(String value, String tokens) {
		if ((value == null) || (tokens == null))
			return new double[0];
		StringTokenizer tok = new StringTokenizer(value, tokens);
		int tokCount = tok.countTokens();
		double[] ret = new double[tokCount];
		for (int i = 0; i < tokCount; i++) {
			ret[i] = getDouble((tok.nextToken()));
		}
		return ret;
	}

	public static double getDouble(String value) {
		return getDouble(value, 0.0);
	}

	/**
	 * Null and empty input return the default right away. If parsing fails, every comma is turned
	 * into a dot and parsing is tried once more: "3,5" gives 3.5, but "1.234,5" becomes "1.234.5",
	 * which still fails and returns default_value.
	 */
	public static double getDouble(String value, double default_value) {
		if (value == null)
			return default_value;
		if (value.length() < 1)
			return default_value;
		try {
			Double d = new Double(value);
			return d.doubleValue();
		} catch (Exception e) {
			try {
				char[] neuValue = new char[value.length()];
				for (int i = 0; i < value.length(); i++)
					if (value.charAt(i) != ',')
						neuValue[i] = value.charAt(i);
					else
						neuValue[i] = '.';
				Double d = new Double(new String(neuValue));
				return d.doubleValue();
			} catch (Exception ex) {
				return default_value;
			}
		}
	}

	/**
	 * Uses the same comma-to-dot retry as getDouble. There is no early check for an empty string,
	 * so "" fails both attempts and gives 0.0f.
	 */
	public static float getFloat(String value) {
		if (value == null)
			return 0.0f;
		try {
			Float d = new Float(value);
			return d.floatValue();
		} catch (Exception e) {
			try {
				char[] neuValue = new char[value.length()];
				for (int i = 0; i < value.length(); i++)
					if (value.charAt(i) != ',')
						neuValue[i] = value.charAt(i);
					else
						neuValue[i] = '.';
				Float d = new Float(new String(neuValue));
				return d.floatValue();
			} catch (Exception ex) {
				return 0.0f;
			}
		}
	}

	public static float getFloat(String value, float default_value) {
		if (value == null)
			return 0.0f;
		try {
			Float d = new Float(value);
			return d.floatValue();
		} catch (Exception e) {
			try {
				char[] neuValue = new char[value.length()];
				for (int i = 0; i < value.length(); i++)
					if (value.charAt(i) != ',')
						neuValue[i] = value.charAt(i);
					else
						neuValue[i] = '.';
				Float d = new Float(new String(neuValue));
				return d.floatValue();
			} catch (Exception ex) {
				return default_value;
			}
		}
	}

	/**
	 * The archive is closed in the finally block, whether the entry is read or not. Any exception,
	 * from opening, from reading or from Toolkit, is logged with the archive and entry name, and
	 * null is returned.
	 */
	public static Image getArchiveImage(String archiveName, String imageName) {
		try {
			FileArchive arc = new FileArchive();
			arc.archiveOpenIn(archiveName);
			try {
				byte[] imageData = arc.recallFileAsByteArray(imageName);
				Image image = Toolkit.getDefaultToolkit().createImage(imageData);
				return image;
			} finally {
				arc.close();
			}
		} catch (Exception ex) {
			WOWGroupLogger.logError(ModuleEnum.BasicSystem, BasicObject.class,
					"getArchiveImage",
					"Could not load image '" + archiveName + ":" + imageName
							+ "'");
			return null;
		}
	}

	/**
	 * Returns the entry's raw bytes; failures are handled as in getArchiveImage, so callers must
	 * check for null.
	 */
	public static byte[] getArchiveReport(String archiveName, String reportName) {
		try {
			FileArchive arc = new FileArchive();
			arc.archiveOpenIn(archiveName);
			try {
				byte[] reportData = arc.recallFileAsByteArray(reportName);
				return reportData;
			} finally {
				arc.close();
			}
		} catch (Exception ex) {
			WOWGroupLogger.logError(ModuleEnum.BasicSystem, BasicObject.class,
					"getArchiveReport",
					"Could not load report '" + archiveName + ":" + reportName
							+ "'");
			return null;
		}
	}

	public static byte[] getArchivePDF(String archiveName, String pdfName) {
		try {
			FileArchive arc = new FileArchive();
			arc.archiveOpenIn(archiveName);
			try {
				byte[] reportData = arc.recallFileAsByteArray(pdfName);
				return reportData;
			} finally {
				arc.close();
			}
		} catch (Exception ex) {
			WOWGroupLogger.logError(ModuleEnum.BasicSystem, BasicObject.class,
					"getArchivePDF", "Could not load pdf '" + archiveName + ":"
							+ pdfName + "'");
			return null;
		}
	}

	public static byte[] getArchiveFile(String archiveName, String fileName) {
		try {
			FileArchive arc = new FileArchive();
			arc.archiveOpenIn(archiveName);
			try {
				byte[] reportData = arc.recallFileAsByteArray(fileName);
				return reportData;
			} finally {
				arc.close();
			}
		} catch (Exception ex) {
			WOWGroupLogger.logError(ModuleEnum.BasicSystem, BasicObject.class,
					"getArchiveFile",
					"Could not load file '" + archiveName + ":" + fileName
							+ "'");
			return null;
		}
	}

	/**
	 * The lock is static, so all getNode calls, on any instance and through either overload, run
	 * one at a time. The recursive calls inside getNode take it again, which works because Java
	 * monitors are reentrant.
	 */
	private static final Object mutex = new String();

	/**
	 * The path names nested elements separated by dots. For example, path "a.b" with attributeName
	 * "id" and attributeValue "x" finds a <b id="x"> under an <a> child of top. The first token is
	 * matched only against the direct element children of top. A match with tokens left recurses
	 * into that child with the rest of the path, and a non-null result is returned at once. An
	 * empty path returns null.
	 */
	public Node getNode(Node top, String path, String attributeName,
			String attributeValue) {
		synchronized (mutex) {
			if (top == null)
				return null;
			if (top.getNodeType() != Node.ELEMENT_NODE) {
				WOWGroupLogger
						.logError(
								ModuleEnum.BasicSystem,
								getClass(),
								"getNode",
								"top.getNodeType is not ELEMENT_NODE, path="
										+ path + "  attributeName="
										+ attributeName + " attributeValue="
										+ attributeValue);
				return null;
			}

			StringTokenizer tok = new StringTokenizer(path, ".");
			if (tok.hasMoreTokens()) {
				String tokValue = tok.nextToken();
				NodeList topChildren = ((Element) top).getChildNodes();
				int length = topChildren.getLength();
				for (int i = 0; i < length; i++) {
					Node topChildNode = topChildren.item(i);
					
					if (topChildNode == null) {
						WOWGroupLogger.logWarning(LogLevel.User,
								ModuleEnum.BasicSystem, getClass(), "getNode",
								"topChildNode is null, path=" + path
										+ "  topChildren.getLength()="
										+ topChildren.getLength() + " i=" + i
										+ "  attributeName=" + attributeName
										+ " attributeValue=" + attributeValue);
					}
					
					if (topChildNode.getNodeType() == Node.ELEMENT_NODE) {
						if (tokValue.equals(((Element) topChildNode)
								.getNodeName())) {
							if (tok.hasMoreTokens()) {
								// The rest of the path is rebuilt with a trailing dot, such as
								// "b.c.". StringTokenizer skips the empty last token, so the
								// recursive call sees just "b" and "c".
								String newPath = "";
								while (tok.hasMoreTokens()) {
									newPath += tok.nextToken() + ".";
								}
								Node returnedNode = getNode(topChildNode,
										newPath, attributeName, attributeValue);
								if (returnedNode != null)
									return returnedNode;
							} else {
								// DOM getAttribute returns an empty string for an absent
								// attribute, so attributeValue "" matches elements that lack the
								// attribute.
								String attrValue = ((Element) topChildNode)
										.getAttribute(attributeName);
								if ((attributeValue.equals(attrValue)))
									return topChildNode;
							}
						}
					}
				}
				return null;
			} else {
				return null;
			}
		}
	}

	/**
	 * Works like the single-attribute getNode, but at the last path token both name/value pairs
	 * must match on the same element. Null child entries are logged and skipped here.
	 */
	public Node getNode(Node top, String path, String attributeName1,
			String attributeValue1, String attributeName2, String attributeValue2) {
		synchronized (mutex) {
			if (top == null)
				return null;
			if (top.getNodeType() != Node.ELEMENT_NODE) {
				WOWGroupLogger.logError(ModuleEnum.BasicSystem, getClass(),
						"getNode", "top.getNodeType is not ELEMENT_NODE, path="
								+ path + "  attributeName1=" + attributeName1
								+ " attributeValue1=" + attributeValue1
								+ "  attributeName2=" + attributeName2
								+ " attributeValue2=" + attributeValue2);
				return null;
			}
			StringTokenizer tok = new StringTokenizer(path, ".");
			if (tok.hasMoreTokens()) {
				String tokValue = tok.nextToken();
				NodeList topChildren = ((Element) top).getChildNodes();
				int length = topChildren.getLength();
				for (int i = 0; i < length; i++) {
					Node topChildNode = topChildren.item(i);
					if (topChildNode == null)
						WOWGroupLogger.logWarning(LogLevel.User,
								ModuleEnum.BasicSystem, getClass(), "getNode",
								"topChildNode is null, path=" + path
										+ "  topChildren.getLength()="
										+ topChildren.getLength() + " i=" + i
										+ "  attributeName1=" + attributeName1
										+ " attributeValue1=" + attributeValue1
										+ "  attributeName2=" + attributeName2
										+ " attributeValue2=" + attributeValue2);
					else {
						if (topChildNode.getNodeType() == Node.ELEMENT_NODE) {
							if (tokValue.equals(((Element) topChildNode)
									.getNodeName())) {
								if (tok.hasMoreTokens()) {
									String newPath = "";
									while (tok.hasMoreTokens()) {
										newPath += tok.nextToken() + ".";
									}
									Node returnedNode = getNode(topChildNode,
											newPath, attributeName1,
											attributeValue1, attributeName2,
											attributeValue2);
									if (returnedNode != null)
										return returnedNode;
								} else {
									String attrValue1 = ((Element) topChildNode)
											.getAttribute(attributeName1);
									String attrValue2 = ((Element) topChildNode)
											.getAttribute(attributeName2);
									if ((attributeValue1.equals(attrValue1))
											&& (attributeValue2
													.equals(attrValue2)))
										return topChildNode;
								}
							}
						}
					}
				}
				return null;
			} else {
				return null;
			}
		}
	}

	/**
	 * Every two input characters make one output byte: (first - 32) + (second - 32) * 8. For
	 * example, "!!" (33, 33) gives 1 + 8 = 9. An odd last character is ignored, because the output
	 * length is the input length divided by 2.
	 */
	public static byte[] getBytesFromNippleString(String nipples) {
		byte[] inbyte = nipples.getBytes();
		byte[] outbyte = new byte[inbyte.length / 2];
		for (int i = 0; i < outbyte.length; i++) {
			outbyte[i] = (byte) (inbyte[i * 2] - 32 + (inbyte[i * 2 + 1] - 32) * 8);
		}
		return outbyte;
	}

	/**
	 * Only ASCII letters and digits pass through unchanged. Control characters below 32 are
	 * dropped, except tab, newline and carriage return, which are escaped. Every other character
	 * becomes a decimal character reference, so "a<b c" gives "a&#60;b&#32;c".
	 */
	public static String convertToXMLString(String inString) {
		if (inString == null)
			return null;
		StringBuffer outString = new StringBuffer(inString.length() * 2);

		for (int i = 0; i < inString.length(); i++) {
			char ch = inString.charAt(i);
			// A numeric reference that is already in the text, such as "&#38;", is copied through
			// unchanged up to and including its ';', so escaped text is not escaped twice.
			if ((ch == '&') && (i < inString.length() - 2)
					&& (inString.charAt(i + 1) == '#')
					&& ("0123456789".indexOf(inString.charAt(i + 2)) != -1)) {
				outString.append("&#");
				int o = 2;
				char ch2;
				while (i + o < inString.length()) {
					ch2 = inString.charAt(i + (o++));
					outString.append(ch2);
					if (ch2 == ';')
						break;
				}
				// After the copy loop, o points just past the last character consumed; together
				// with the for loop's i++, the scan resumes right after the reference. For
				// "&#38;x", o ends at 5, i becomes 4 and then 5, which is the 'x'.
				i += o - 1;
				continue;
			}
			if ((ch >= 0) && (ch <= 31) && (ch != '\t') && (ch != '\n')
					&& (ch != '\r'))
				continue; // ignorieren
			if ((ch >= '0') && (ch <= '9')) {
				outString.append(ch);
				continue;
			}
			if ((ch >= 'A') && (ch <= 'Z')) {
				outString.append(ch);
				continue;
			}
			if ((ch >= 'a') && (ch <= 'z')) {
				outString.append(ch);
				continue;
			}
			outString.append("&#");
			outString.append((int) ch);
			outString.append(";");
		}
		return new String(outString);
	}

	/**
	 * Reverses the numeric references written by convertToXMLString: "a&#60;b" gives "a<b". Each
	 * "&#" has to be closed by a ';'. Text between them that does not parse becomes character 0
	 * through getInt. Named entities such as "&lt;" are left as they are.
	 */
	public static String convertXMLtoString(String inString) {
		String tmp = "";
		while (inString.length() > 0) {
			int pos = inString.indexOf("&#");
			if (pos != -1) {
				tmp += inString.substring(0, pos);
				int pos1 = inString.indexOf(";", pos);
				String c = inString.substring(pos + 2, pos1);
				tmp += (char) getInt(c);
				inString = inString.substring(pos1 + 1);
			} else {
				tmp += inString;
				inString = "";
			}
		}
		return tmp;
	}

	/**
	 * Letters and digits pass through. CR and LF become "%0D" and "%0A". Every other character
	 * becomes '%' followed by its code in lowercase hex without padding, so a space gives "%20"
	 * and '.' gives "%2e".
	 */
	public static String convertParameterString(String inString) {
		if (inString == null)
			return null;
		StringBuffer outString = new StringBuffer();

		for (int i = 0; i < inString.length(); i++) {
			char ch = inString.charAt(i);
			if (ch == '\r') {
				outString.append("%0D");
				continue;
			}
			if (ch == '\n') {
				outString.append("%0A");
				continue;
			}

			if ((ch >= '0') && (ch <= '9')) {
				outString.append(ch);
				continue;
			}
			if ((ch >= 'A') && (ch <= 'Z')) {
				outString.append(ch);
				continue;
			}
			if ((ch >= 'a') && (ch <= 'z')) {
				outString.append(ch);
				continue;
			}
			outString.append("%" + Integer.toHexString(ch));
		}
		return new String(outString);
	}

	/**
	 * Maps each 6-bit value from 0 to 63 to its output character for encodeBase64.
	 */
	private static byte[] cvtTable = new byte[] { 'A', 'B', 'C', 'D', 'E',
			'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
			'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e',
			'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',
			's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', '+', '/' };

	/**
	 * Encodes "name:passwd" using the platform default charset. Each 3-byte group becomes four
	 * 6-bit indexes into cvtTable, and a short last group is padded with '='. For example, 5 input
	 * bytes give 4 * ((5 + 2) / 3) = 8 output characters: one full group, then a 2-byte group that
	 * gives three characters and one '='.
	 */
	public static String encodeBase64(String name, String passwd) {
		byte[] input = (name + ":" + passwd).getBytes();

		byte[] output = new byte[4 * ((input.length + 2) / 3)];
		int ridx = 0;
		int chunk = 0;

		for (int i = 0; i < input.length; i += 3) {
			int left = input.length - i;
			if (left > 2) {
				chunk = (input[i] & 0xFF) << 16 | (input[i + 1] & 0xFF) << 8 | (input[i + 2] & 0xFF);
				output[ridx++] = cvtTable[(chunk & 0x00FC0000) >> 18];
				output[ridx++] = cvtTable[(chunk & 0x0003F000) >> 12];
				output[ridx++] = cvtTable[(chunk & 0x00000FC0) >> 6];
				output[ridx++] = cvtTable[chunk & 0x0000003F];
			} else if (left == 2) {
				chunk = (input[i] & 0xFF) << 16 | (input[i + 1] & 0xFF) << 8;
				output[ridx++] = cvtTable[(chunk & 0x00FC0000) >> 18];
				output[ridx++] = cvtTable[(chunk & 0x0003F000) >> 12];
				output[ridx++] = cvtTable[(chunk & 0x00000FC0) >> 6];
				output[ridx++] = '=';
			} else {
				chunk = (input[i] & 0xFF) << 16;
				output[ridx++] = cvtTable[(chunk & 0x00FC0000) >> 18];
				output[ridx++] = cvtTable[(chunk & 0x0003F000) >> 12];
				output[ridx++] = '=';
				output[ridx++] = '=';
			}
		}

		return new String(output);
	}

	/**
	 * The serializer writes into an in-memory buffer, which is then Base64-encoded with the MIME
	 * encoder, so long results contain CRLF line breaks. Any exception prints a stack trace and
	 * returns null.
	 */
	public String serializeObject(
			InternalObjectSerializationInterface serializer, Object o) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			serializer.serializeToStream(o, os);
			Base64.Encoder encoder = Base64.getMimeEncoder();
			return encoder.encodeToString(os.toByteArray());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public Object deSerializeObject(
			InternalObjectSerializationInterface serializer, String objStr) {
		try {
			// Spaces, which can replace line breaks in transport, are turned back into newlines,
			// and the MIME decoder skips those as separators.
			objStr = objStr.replace(' ', '\n');
			Base64.Decoder decoder = Base64.getMimeDecoder();
			ByteArrayInputStream is = new ByteArrayInputStream(
					decoder.decode(objStr));
			return serializer.deSerializeFromStream(is);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses standard Java serialization, so obj and everything it refers to must be Serializable;
	 * otherwise the exception is caught and null is returned.
	 */
	@Deprecated
	public static String serializeObject(Object obj) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(obj);
			Base64.Encoder encoder = Base64.getMimeEncoder();
			return encoder.encodeToString(os.toByteArray());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes the same MIME Base64 form that the static serializeObject produces. Any decoding or
	 * class-loading failure prints a stack trace and returns null.
	 */
	@Deprecated
	public static Object deSerializeObject(String objStr) {
		try {
			objStr = objStr.replace(' ', '\n');
			Base64.Decoder decoder = Base64.getMimeDecoder();
			ByteArrayInputStream is = new ByteArrayInputStream(
					decoder.decode(objStr));
			ObjectInputStream ois = new ObjectInputStream(is);
			return ois.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Changes the process-wide level that logging checks, for every caller.
	 */
	public static void setLogLevel(int logLevel) {
		internalLogLevel = logLevel;
	}

	public static int getLogLevel() {
		return internalLogLevel;
	}

	@Deprecated 
	public static void logSession(String parentInstance, String parentName,
			String instanceName, LoggingFunction function, String data) {
	}

	@Deprecated 
	public static void logging(String obj, String function, int log_level,
			String message) {
		// A lower log_level is more important, so with internalLogLevel 2, messages at levels 0 to
		// 2 are printed to standard output and level 3 is not.
		if (log_level <= internalLogLevel) {
			String time = "";
			if (internalLogLevel == 4) {
				time = System.currentTimeMillis() + ":";
			}
			System.out.println("Log....." + time + " " + obj + "." + function
					+ ": " + message);
		}
	}

	/**
	 * Null gives an empty string. With useDefaultLocale false, the German locale is used instead
	 * of the JVM default.
	 */
	public static String formatDateLong(Date date, boolean useDefaultLocale) {
		if (date == null)
			return "";
		DateFormat df = null;
		if (useDefaultLocale)
			df = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
		else
			df = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM,
					Locale.GERMAN);

		return df.format(date);
	}

	public static String formatDateShort(Date date, boolean useDefaultLocale) {
		if (date == null)
			return "";
		DateFormat df = null;
		if (useDefaultLocale)
			df = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT);
		else
			df = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT,
					Locale.GERMAN);

		return df.format(date);
	}

	public static String formatDateAndTimeLong(Date date,
			boolean useDefaultLocale) {
		if (date == null)
			return "";
		DateFormat df = null;
		if (useDefaultLocale)
			df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,
					SimpleDateFormat.MEDIUM);
		else
			df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,
					SimpleDateFormat.MEDIUM, Locale.GERMAN);

		return df.format(date);
	}

	/**
	 * Despite the name, the date part uses MEDIUM style; only the time part is SHORT.
	 */
	public static String formatDateAndTimeShort(Date date,
			boolean useDefaultLocale) {
		if (date == null)
			return "";
		DateFormat df = null;
		if (useDefaultLocale)
			df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,
					SimpleDateFormat.SHORT);
		else
			df = SimpleDateFormat
					.getDateTimeInstance(SimpleDateFormat.MEDIUM,
							SimpleDateFormat.SHORT, Locale.GERMAN);

		return df.format(date);

	}

	/**
	 * Both dates are cut to midnight in the default time zone before the compare, so only the
	 * calendar day counts. For example, 08:00 and 17:30 on the same day give 0, while an earlier
	 * day gives a negative value.
	 */
	public static int compareDates(Date date1, Date date2) {
		GregorianCalendar g1 = new GregorianCalendar();
		g1.setTime(date1);
		g1.set(Calendar.HOUR_OF_DAY, 0);
		g1.set(Calendar.MINUTE, 0);
		g1.set(Calendar.SECOND, 0);
		g1.set(Calendar.MILLISECOND, 0);
		g1.getTimeInMillis();

		GregorianCalendar g2 = new GregorianCalendar();
		g2.setTime(date2);
		g2.set(Calendar.HOUR_OF_DAY, 0);
		g2.set(Calendar.MINUTE, 0);
		g2.set(Calendar.SECOND, 0);
		g2.set(Calendar.MILLISECOND, 0);
		g2.getTimeInMillis();

		return g1.compareTo(g2);
	}

	/**
	 * With withoutTime, the result is local midnight of the date's day in epoch milliseconds;
	 * otherwise it is the exact millisecond value. Null gives 0.
	 */
	public static long getDateMillis(Date date, boolean withoutTime) {
		if (date == null)
			return 0L;
		if (withoutTime) {
			GregorianCalendar gc = new java.util.GregorianCalendar();
			gc.setTime(date);
			gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
			gc.set(GregorianCalendar.MINUTE, 0);
			gc.set(GregorianCalendar.SECOND, 0);
			gc.set(GregorianCalendar.MILLISECOND, 0);
			return gc.getTimeInMillis();
		} else
			return date.getTime();
	}

	/**
	 * Drops unassigned code points and all ISO control characters, including tab and newline,
	 * which convertToXMLString keeps.
	 */
	public static String removeInvalidCharacters(String text) {
		if (text == null)
			return null;
		char[] chars = text.toCharArray();
		StringBuffer buffer = new StringBuffer(text.length());
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (!Character.isDefined(c) || Character.isISOControl(c))
				continue;
			buffer.append(c);
		}
		return buffer.toString();
	}

	/**
	 * The value is in epoch milliseconds and is formatted in the default locale and time zone with
	 * the given SimpleDateFormat pattern. An invalid pattern throws IllegalArgumentException.
	 */
	public static String convertLongToDateString(long value, String format) {
		Date date = new Date(value);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
}
