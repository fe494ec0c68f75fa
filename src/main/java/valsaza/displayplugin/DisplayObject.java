/*
 * Defines the abstract base for nodes of a display tree built from XML nodes: each node keeps its
 * parent, its top frame and its children keyed by instance name, and subclasses supply adding,
 * drawing, removing and value handling. Dialog requests, zoom and input blocking are passed up the
 * parent chain, while heavyweight activation is passed down through the children. Static tables
 * shared by every node hold registered masks, internal dialog frame controls, value controls,
 * finalizer class names, cached scaled fonts, diagnosis values and the loaded label and message
 * properties. Label and message text is expanded from markers and numeric entities before use, and
 * Swing widgets are created and released through paired get and return helpers.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import org.w3c.dom.Node;

import valsaza.basic.BasicObject;
import valsaza.interfaces.ValueInterface;

import wow.basic.dialog.Button;
import wow.basic.dialog.DialogInterface;
import wow.basic.dialog.Input;
import wow.basic.dialog.InputResult;
import wow.basic.dialog.InternalDialogFrameControl;

/**
 * Implements the dialog interface by forwarding most calls to the parent node; on a node whose
 * parent is null those calls throw NullPointerException unless a subclass overrides them.
 */
public abstract class DisplayObject extends BasicObject implements
		DialogInterface {

	public DisplayObject parent = null;
	/**
	 * Children keyed by their instanceName; a later child with the same name replaces the earlier
	 * one. Set to null by removeChildren, after which addDisplayObject and rmvDisplayObject do
	 * nothing.
	 */
	protected Hashtable displayObjects = null;
	public String instanceName = null;
	public String caption = null;
	protected MainContainerInterface topFrame = null;
	/**
	 * Created lazily on the first registration and holds at most one Runnable per event name.
	 */
	protected Hashtable<String, Runnable> interceptRequests = null;

	// initial bounds
	protected int x = 0;
	protected int y = 0;
	/**
	 * Default bounds of 800 by 600; the relative scaling methods divide these width and height
	 * values.
	 */
	protected int width = 800;
	protected int height = 600;

	/**
	 * Only stores the two links and creates an empty child table; the node is not put into its
	 * parent's table here, which takes a separate addDisplayObject call on the parent.
	 */
	public DisplayObject(DisplayObject parent,
			MainContainerInterface topFrame) {
		super();
		
		this.parent = parent;
		this.topFrame = topFrame;

		displayObjects = new Hashtable();
	}

	public abstract void addChild(Node parentNode, Node childNode);

	public abstract void removeChild(java.awt.Component currPanel);

	public abstract void remove();

	public abstract void drawChild(Component c, Object o, Component currPanel,
			int index);

	public abstract void updateValue(Node nd);

	public abstract String getValue();

	// 13, 1301 and 1302 are the Turkish language ids

	static int languageID = BasicObject.getInt(System
			.getProperty("wuerth_auto.language"), 2);

	static {
		// Only a result of 0 from the first property makes the plain "language" property count.
		// Any other value is kept. A result of 0 from both (an unset property gives 0) ends as 2.
		if (languageID == 0)
			languageID = BasicObject.getInt(System.getProperty("language"));
		if (languageID == 0)
			languageID = 2;
	}

	/**
	 * Leaves null input and any language other than the three listed ids untouched; otherwise
	 * applies six one-for-one character replacements, so the returned string keeps the input's
	 * length.
	 */
	protected String parseForTurkish(String in_str) {

		if (in_str == null)
			return in_str;

		if (!((languageID == 13) || (languageID == 1301) || (languageID == 1302)))
			return in_str;

		in_str = in_str.replace((char) 253, (char) 305); // lowercase i
		in_str = in_str.replace((char) 221, (char) 304); // uppercase I
		in_str = in_str.replace((char) 254, (char) 351); // lowercase s
		in_str = in_str.replace((char) 222, (char) 350); // uppercase S
		in_str = in_str.replace((char) 240, (char) 287); // lowercase g
		in_str = in_str.replace((char) 208, (char) 286); // uppercase G

		return in_str;
	}

	/**
	 * Registering the same event name again replaces the earlier Runnable.
	 */
	public void registerEventInterceptRequest(String eventName, Runnable r) {
		if (interceptRequests == null) {
			interceptRequests = new Hashtable<String, Runnable>();
		}
		interceptRequests.put(eventName, r);
	}

	/**
	 * Runs the hook synchronously on the caller's thread; an event with no hook, or a node that
	 * never registered any, is a no-op.
	 */
	public void startEventInterceptorFunction(String eventName) {
		if (interceptRequests == null) {
			return;
		}
		if (interceptRequests.containsKey(eventName)) {
			interceptRequests.get(eventName).run();
		}
	}

	/**
	 * Looks only in this node's own table, not in parents or nested children; a null name returns
	 * null before reaching Hashtable, which rejects null keys.
	 */
	public DisplayObject getNeighboreChild(String objectInstanceName) {
		if (objectInstanceName == null) {
			return null;
		}

		if (displayObjects.containsKey(objectInstanceName)) {
			return (DisplayObject) displayObjects.get(objectInstanceName);
		} else {
			return null;
		}
	}

	// return a child from a standalone mask instance
	public DisplayObject getNeighboreMaskChild(String maskInstanceName,
			String objectInstanceName) {

		if (objectInstanceName == null) {
			return null;
		}

		// The mask comes from the static registry shared by every node, so it need not be related
		// to this node in the tree.
		MaskObject mas = getNeighboreMask(maskInstanceName);

		if (mas == null) {
			return null;
		}

		if (mas.displayObjects.containsKey(objectInstanceName)) {
			return (DisplayObject) mas.displayObjects.get(objectInstanceName);
		} else {
			return null;
		}
	}

	//
	// static registeredMask
	//

	static Hashtable registeredMasks = new Hashtable();

	/**
	 * A null name returns null because Hashtable.containsKey would throw on it.
	 */
	public static MaskObject getNeighboreMask(String maskInstanceName) {

		if (maskInstanceName == null) {
			return null;
		}

		if (registeredMasks.containsKey(maskInstanceName)) {
			return (MaskObject) registeredMasks.get(maskInstanceName);
		} else {
			return null;
		}
	}

	/**
	 * Keyed by the mask's instanceName, which must be non-null; a mask registered under an
	 * existing name replaces the earlier one.
	 */
	public static void registerMask(MaskObject mask) {
		registeredMasks.put(mask.instanceName, mask);
	}

	/**
	 * Removes the entry only when this exact mask object is among the stored values, so a mask
	 * replaced by a newer one under its name leaves that newer entry in place.
	 */
	public static void unregisterMask(MaskObject mask) {
		if (registeredMasks.contains(mask)) {
			registeredMasks.remove(mask.instanceName);
		}
	}

	/**
	 * Calls remove on every child first, then empties and drops the tables and the parent and top
	 * frame links.
	 */
	public void removeChildren() {

		Enumeration elements = displayObjects.elements();
		DisplayObject obj = null;

		while (elements.hasMoreElements()) {
			obj = (DisplayObject) elements.nextElement();
			obj.remove();
		}

		if (displayObjects != null) {
			displayObjects.clear();
		}
		if (interceptRequests != null) {
			interceptRequests.clear();
		}
		interceptRequests = null;
		displayObjects = null;
		parent = null;
		topFrame = null;
	}

	/**
	 * Stores the child under its instanceName; a null instanceName would make Hashtable throw.
	 */
	protected void addDisplayObject(DisplayObject obj) {
		if (displayObjects == null) {
			return;
		}
		this.displayObjects.put(obj.instanceName, obj);
	}

	protected void rmvDisplayObject(DisplayObject obj) {
		if (displayObjects == null) {
			return;
		}
		this.displayObjects.remove(obj.instanceName);
	}

	/**
	 * Default for nodes without a Swing container of their own.
	 */
	protected Container getContainer() {
		return null;
	}

	/**
	 * Passes the request to the parent unchanged; if no level overrides it, the request reaches
	 * the top node and is dropped there.
	 */
	protected void zoom(String zoom) {
		if (this.parent != null) {
			this.parent.zoom(zoom);
		}
	}

	// negative x / y values select a position:
	// -1 positions in the middle of the screen,
	// -2 to -6 position relative to the last mouse coordinates
	public Rectangle convertBounds(int x, int y, int width, int height) {
		// Non-negative coordinates are used as given, apart from shrinking width or height so the
		// rectangle ends at the screen edge.
		int newX = 0;
		int newY = 0;
		Dimension screenSize = topFrame.getXmlPlugin().getRootPane()
				.getScreenSize();
		// Example: on a 1024 by 768 screen, x = 900 and width = 200 give width 124.
		if (x + width > screenSize.getWidth()) {
			width = (int) screenSize.getWidth() - x;
		}
		if (y + height > screenSize.getHeight()) {
			height = (int) screenSize.getHeight() - y;
		}
		if (x >= 0 && y >= 0) {
			return new Rectangle(x, y, width, height);
		}
		// Only reached when x or y is negative; a negative value outside -1 to -6 leaves that
		// coordinate at 0.
		Point lastPoint = topFrame.getXmlPlugin().getRootPane()
				.getLastMouseCoordinates();
		// positions in the middle of the screen
		if (x == -1) {
			// Example: screen width 1024 and width 400 give newX = 512 - 200 = 312.
			newX = (screenSize.width / 2 - width / 2);
		} else if (x == -2) {
			// With the same code for x and y, -2 centers the window on the mouse point, and -3 to
			// -6 put its top-left, top-right, bottom-left and bottom-right corner there.
			newX = (lastPoint.x - width / 2); // center x
		} else if (x == -3) {
			newX = (lastPoint.x); // left x
		} else if (x == -4) {
			newX = (lastPoint.x - width); // right x
		} else if (x == -5) {
			newX = (lastPoint.x); // left x
		} else if (x == -6) {
			newX = (lastPoint.x - width); // right x
		}
		//
		if (y == -1) {
			newY = (screenSize.height / 2 - height / 2);
		} else if (y == -2) {
			newY = (lastPoint.y - height / 2); // center y
		} else if (y == -3) {
			newY = (lastPoint.y); // top
		} else if (y == -4) {
			newY = (lastPoint.y); // top
		} else if (y == -5) {
			newY = (lastPoint.y - height); // bottom
		} else if (y == -6) {
			newY = (lastPoint.y - height); // bottom
		}
		//
		// ensure the bounds are on the screen
		if (newX + width > screenSize.width) {
			newX = screenSize.width - width;
		}
		if (newY + height > screenSize.height) {
			newY = screenSize.height - height - 27;
		}

		// The clamping above only pulls newX and newY back from the right and bottom screen edges;
		// nothing raises a negative result to zero.
		return new Rectangle(newX, newY, width, height);
	}

	public String getCaption() {
		return caption;
	}

	/**
	 * Each get helper builds a new widget on every call; the paired return helper releases the
	 * widget's native peer through removeNotify and, for panels, first removes all children.
	 */
	public static JPanel getJPanel() {
		JPanel panel = new JPanel();
		return panel;
	}

	public static void returnJPanel(JPanel obj) {
		if (obj == null)
			return;
		obj.removeAll();
		obj.removeNotify();
	}

	public static JButton getJButton() {
		return new JButton();
	}

	public static void returnJButton(JButton obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	public static JInternalFrame getJInternalFrame() {
		return new JInternalFrame();
	}

	public static void returnJInternalFrame(JInternalFrame obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	public static JEditorPane getJEditorPane() {
		return new JEditorPane();
	}

	public static void returnJEditorPane(JEditorPane obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	/**
	 * Scroll panes are handed out without a border.
	 */
	public static JScrollPane getJScrollPane() {
		JScrollPane scrollpane = new JScrollPane();
		scrollpane.setBorder(null);
		return scrollpane;
	}

	public static void returnJScrollPane(JScrollPane obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	public static JTextArea getJTextArea() {
		return new JTextArea();
	}

	public static void returnJTextArea(JTextArea obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	public static JLabel getJLabel() {
		return new JLabel();
	}

	public static void returnJLabel(JLabel obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	public static JTable getJTable() {
		return new JTable();
	}

	public static void returnJTable(JTable obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	public static JList getJList() {
		return new JList();
	}

	public static void returnJList(JList obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	public static JComboBox getJCombobox() {
		JComboBox box = new JComboBox();
		return box;
	}

	public static void returnJCombobox(JComboBox obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	public static JTextField getJTextField() {
		return new JTextField();
	}

	public static void returnJTextField(JTextField obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	/**
	 * Hands out the tab pane subclass below, typed as a plain JTabbedPane.
	 */
	public static JTabbedPane getJTabbedPane() {
		return new ColoredTabbedPane();
	}

	/** A class to replace JTabbedPane to allow customization of the tabbed colors */
	private static class ColoredTabbedPane extends JTabbedPane {
		/**
		 * Unselected tabs are always light gray, while the selected tab keeps the color set for
		 * it.
		 */
		public Color getBackgroundAt(int index) {
			if (index == getSelectedIndex()) {
				return super.getBackgroundAt(index);
			} else {
				return Color.lightGray;
			}
		}

		/**
		 * Every look-and-feel update installs the basic tab UI instead of the one the current look
		 * and feel would supply.
		 */
		public void updateUI() {
			setUI(new BasicTabbedPaneUI());
		}
	}

	public static void returnJTabbedPane(JTabbedPane obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	public static JTree getJTree() {
		return new JTree();
	}

	public static void returnJTree(JTree obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	public static JCheckBox getJCheckBox() {
		return new JCheckBox();
	}

	public static void returnJCheckBox(JCheckBox obj) {
		if (obj == null)
			return;
		obj.removeNotify();
	}

	/**
	 * Class names for call_static_finalizers, kept in registration order without duplicates.
	 */
	static Vector classNames = new Vector();

	public static void register_static_finalizers(String className) {
		if (!classNames.contains(className)) {
			classNames.add(className);
		}
	}

	/**
	 * Calls each registered class's public no-argument static_finalizer in registration order;
	 * getMethod also finds the empty one inherited from this class, so a subclass without its own
	 * does nothing.
	 */
	public static void call_static_finalizers() {
		for (int i = 0; i < classNames.size(); i++) {
			try {
				Class myClass = Class.forName((String) classNames.elementAt(i));
				Method m = myClass.getMethod("static_finalizer");
				m.invoke(null, new Object[] {});
			} catch (Exception e) {
				// classes that cannot be loaded or finalized are ignored
			}
		}
	}

	/**
	 * Needs a non-null URL and a top frame; after removeChildren topFrame is null, so a URL
	 * holding a %...% pair would throw.
	 */
	public String prepareURL(String _url) {

		int start = _url.indexOf("%");
		if (start == -1)
			return _url;
		int end = _url.indexOf("%", start + 1);
		if (end == -1)
			return _url;

		String repString = _url.substring(start + 1, end);
		// The text between the first two percent signs is looked up as a parameter of the root
		// pane.
		String newString = topFrame.getXmlPlugin().getRootPane().getParameter(
				repString);
		if (newString == null) {
			newString = "&#37;" + repString + "&#37;";
		}

		// Each pass consumes one %...% pair, so the recursion ends. An unknown name is written
		// back with &#37; in place of its percent signs so later passes cannot match it again.
		// Example: "a%HOST%b" with HOST = "x" gives "axb". A lone "%" is left as is.
		return prepareURL(_url.substring(0, start)
				+ newString
				+ _url.substring(end + 1));
	}

	// make sure you implement this function in your DisplayObject if this
	// DisplayObject allocates some memory.
	public static void static_finalizer() {
	}

	/**
	 * Shared by every node; until setLabels is called, getLabel echoes the requested name back.
	 */
	private static Properties labels;

	public static void setLabels(Properties labels) {
		DisplayObject.labels = labels;
	}

	/**
	 * Falls back to the default when the lookup is null, empty or equal to the requested name
	 * ignoring case, which is how getLabel reports a miss. Example: getLabel("#OK#", "Ok") with no
	 * labels loaded returns "Ok".
	 */
	public static String getLabel(String labelName, String defaultValue) {
		String label = getLabel(labelName);

		if ((label == null) || ("".equals(label))
				|| (label.equalsIgnoreCase(labelName))) {
			return defaultValue;
		}
		return label;
	}

	public static String getLabel(String labelName) {
		if (labels == null)
			return labelName;

		// Keys are compared in upper case under the German locale, so names differing only in case
		// resolve to the same property.
		if (!labels.containsKey(labelName.toUpperCase(Locale.GERMAN))) {
			// unknown label: look it up in the temporary labels file
			try {
				File tmpLabelsFile = new File("data/labels.tmp");
				if (!tmpLabelsFile.exists()) {
					return labelName;
				}
				RandomAccessFile raf = new RandomAccessFile(tmpLabelsFile, "r");
				byte[] buff = new byte[(int) tmpLabelsFile.length()];
				raf.readFully(buff);
				raf.close();
				String labelsContent = new String(buff);
				// The file is read whole and decoded with the platform default charset, and the
				// search uses the name as passed, not upper-cased. The offset skips the seven
				// characters of [start= plus the closing bracket; a missing end marker makes
				// substring throw, which the catch turns into the plain name.
				int start = labelsContent.indexOf("[start=" + labelName + "]");
				if (start <= -1) {
					return labelName;
				}
				int end = labelsContent.indexOf("[end=" + labelName + "]", start);
				String label = labelsContent.substring(start + 8
						+ labelName.length(), end);
				return "NTL: " + label;
			} catch (Exception e) {
				return labelName;
			}
		}

		// Found values go through marker replacement, so a label may embed other labels and
		// messages, which are looked up in turn.
		return convertXMLtoString(replaceLabelsAndMessages(((String) labels
				.get(labelName.toUpperCase(Locale.GERMAN)))));
	}

	/**
	 * Splits on # while keeping the separators; each # flips between plain text and label name,
	 * except a # after &, color=, link= or ref= with or without an opening quote, which is copied
	 * as text. Example: "Press #ok#" looks up #OK#. Numeric entities in the result are decoded
	 * last.
	 */
	public static String replaceLabels(String inString) {
		StringTokenizer tok = new StringTokenizer(inString, "#", true);

		String lastToken = "";

		boolean label = false;
		StringBuffer outString = new StringBuffer();
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();

			if ("#".equals(token)) {
				if (lastToken.endsWith("&") || // in color, it is & followed by
																				// #
						lastToken.endsWith("color=") || lastToken.endsWith("color='")
						|| lastToken.endsWith("color=\"") || lastToken
						.endsWith("link=")
						|| lastToken.endsWith("link='") || lastToken.endsWith("link=\"")
						|| lastToken.endsWith("ref=") || lastToken.endsWith("ref='")
						|| lastToken.endsWith("ref=\"")) {
					outString.append(token);
				} else {
					label = !label;
				}
			} else {
				if (label) {
					token = getLabel("#"
							+ token.toUpperCase(Locale.GERMAN)
							+ "#");
				}
				outString.append(token);
				// Only non-# tokens update lastToken, so the check above sees the last text piece,
				// after any label replacement.
				lastToken = token;
			}
		}

		return parseSpecialCharacter(outString.toString());
	}

	/**
	 * Message texts keyed by the decimal form of the message id.
	 */
	private static Properties messages;

	public static void setMessages(Properties messages) {
		DisplayObject.messages = messages;
	}

	/**
	 * Returns an empty string for every kind of miss: no messages loaded, an id absent from both
	 * sources, or a read failure. Entries found only in the file get a prefix marking them
	 * untranslated.
	 */
	public static String getMessage(int messageID) {
		if (DisplayObject.messages == null)
			return "";

		if (!DisplayObject.messages.containsKey(messageID + "")) {
			// unknown message: look it up in the temporary messages file
			try {
				File tmpMessagesFile = new File("data/messages.tmp");
				if (!tmpMessagesFile.exists()) {
					return "";
				}
				RandomAccessFile raf = new RandomAccessFile(tmpMessagesFile, "r");
				byte[] buff = new byte[(int) tmpMessagesFile.length()];
				raf.readFully(buff);
				raf.close();
				String messagesContent = new String(buff);
				int start = messagesContent.indexOf("[start=" + messageID + "]");
				if (start <= -1) {
					return "";
				}
				int end = messagesContent.indexOf("[end=" + messageID + "]", start);
				String message = messagesContent.substring(start + 8
						+ (messageID + "").length(), end);
				return "!!! NOT TRANSLATED MESSAGE !!! " + message;
			} catch (Exception e) {
				return "";
			}
		}

		// As with labels, stored message texts have their own label and message markers expanded.
		return convertXMLtoString(replaceLabelsAndMessages(((String) DisplayObject.messages
				.get(messageID + ""))));
	}

	// parse Labels and messages that are used in the xmldata on display in a string
	// labels and messages need to be in the form like
	// #L:HOME# and #M:100#
	// where the label name and message number is coded

	private static String replaceLabelsAndMessages(String inString) {

		// Two passes: the first replaces label markers, the second replaces message markers in
		// that result. pos1 marks how far text has been copied; each loop ends once no further
		// marker start is found.
		int pos = 0;
		int pos1 = 0;

		int suffixcount = 0;

		// labels
		StringBuffer buffer = new StringBuffer();
		while (pos != -1) {
			// The entity-encoded marker start is searched first and the plain one only when none
			// remains; suffixcount is the length of whichever prefix matched.
			pos = inString.indexOf("#L&#58;", pos1);
			suffixcount = 7;
			if (pos == -1) {
				pos = inString.indexOf("#L:", pos1);
				suffixcount = 3;
			}

			if (pos == -1) {
				buffer.append(inString.substring(pos1));
				continue;
			}

			buffer.append(inString.substring(pos1, pos));

			int pos_label_end = inString.indexOf("#", pos + suffixcount);
			// An opening marker without a closing # is copied as is and ends the loop.
			if (pos_label_end == -1) {
				buffer.append(inString.substring(pos));
				pos = pos_label_end;
				continue;
			}

			String labelName = inString.substring(pos + suffixcount,
					pos_label_end);
			String labelValue = getLabel("#" + labelName + "#");

			pos_label_end++;

			// getLabel hands back the name itself when nothing is found, so the marker text is
			// then kept. Example: "#L:HOME#" with no HOME label stays "#L:HOME#".
			if (labelValue.equals("#"
					+ labelName.toUpperCase()
					+ "#")) {
				// if no label is found
				buffer.append(inString.substring(pos, pos_label_end));
			} else {
				buffer.append(labelValue);
			}

			pos1 = pos_label_end;
		}

		inString = buffer.toString();

		// messages
		buffer = new StringBuffer();

		pos = 0;
		pos1 = 0;

		while (pos != -1) {
			pos = inString.indexOf("#M&#58;", pos1);
			suffixcount = 7;
			if (pos == -1) {
				pos = inString.indexOf("#M:", pos1);
				suffixcount = 3;
			}

			if (pos == -1) {
				buffer.append(inString.substring(pos1));
				continue;
			}

			buffer.append(inString.substring(pos1, pos));

			int pos_message_end = inString.indexOf("#", pos + suffixcount);
			if (pos_message_end == -1) {
				buffer.append(inString.substring(pos));
				pos = pos_message_end;
				continue;
			}

			String messageID = inString.substring(pos + suffixcount,
					pos_message_end);
			// An empty result from getMessage means not found, and the marker text is then kept.
			String messageValue = getMessage(getInt(messageID));

			pos_message_end++;

			if ("".equals(messageValue)) {
				// if no message is found
				buffer.append(inString.substring(pos, pos_message_end));
			} else {
				buffer.append(messageValue);
			}

			pos1 = pos_message_end;
		}

		return buffer.toString();
	}

	/**
	 * Decodes the first &#...; entity and recurses on the result, one entity per pass; a string
	 * with no ; after &# is returned unchanged. The value 948 is mapped to a fixed character
	 * instead of being parsed.
	 */
	private static String parseSpecialCharacter(String str) {
		int index = str.indexOf("&#");
		if (index == -1)
			return str;
		int index_2 = str.indexOf(";", index);
		if (index_2 == -1)
			return str;
		String t = str.substring(index + 2, index_2);
		char c;
		try {
			if ("948".equals(t)) {
				c = 0x394;
			} else {
				c = (char) Integer.parseInt(t);
			}
		} catch (Exception ex) {
			// A non-numeric entity stops processing. Later entities in the string are left
			// undecoded. Example: "a&#65;b" gives "aAb".
			return str;
		}
		// index + (index_2 - index) + 1 equals index_2 + 1, the position just past the semicolon.
		return parseSpecialCharacter(str.substring(0, index) + c
				+ str.substring(index + (index_2 - index) + 1));
	}

	public void hideDialog() {
		parent.hideDialog();
	}

	public InputResult requestDialogStatus() {
		return parent.requestDialogStatus();
	}

	public InputResult showDialog(boolean block,
			boolean closeAfterUserAction, int wizard_id, Input input,
			Button btn1, Button btn2, Button btn3, Button btn4) {
		return parent.showDialog(block, closeAfterUserAction, wizard_id, input, btn1,
				btn2, btn3, btn4);
	}

	public InputResult showDialog(boolean block,
			boolean closeAfterUserAction, String title, int image_id, String message,
			Input object, Button btn1, Button btn2, Button btn3, Button btn4) {
		return parent.showDialog(block, closeAfterUserAction, title, image_id, message,
				object, btn1, btn2, btn3, btn4);
	}

	public InputResult showDialog(boolean block,
			boolean closeAfterUserAction, String html, Input input, Button btn1,
			Button btn2, Button btn3, Button btn4) {
		return parent.showDialog(block, closeAfterUserAction, html, input, btn1, btn2,
				btn3, btn4);
	}

	public void showDialog(String iFrameControlReference) {
		parent.showDialog(iFrameControlReference);
	}

	/**
	 * Shared by every node, so a frame control registered through one node is visible from any
	 * other; a second registration under the same reference replaces the first.
	 */
	public static Hashtable<String, InternalDialogFrameControl> registeredDialogFrameControls = new Hashtable<String, InternalDialogFrameControl>();

	public void registerInternalFrameControl(String iFrameControlReference,
			InternalDialogFrameControl frameControl) {
		registeredDialogFrameControls.put(iFrameControlReference,
				frameControl);
	}

	public void unregisterInternalFrameControl(String iFrameControlReference) {
		registeredDialogFrameControls.remove(iFrameControlReference);
	}

	/**
	 * Scans the keys linearly; a null reference matches no key, so it returns null without passing
	 * null to Hashtable.get.
	 */
	public InternalDialogFrameControl getInternalFrameControl(
			String iFrameControlReference) {
		Enumeration<String> keys = registeredDialogFrameControls.keys();

		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.equals(iFrameControlReference)) {
				return registeredDialogFrameControls.get(iFrameControlReference);
			}
		}

		return null;
	}

	public InputResult showMatrixDialog(boolean block, boolean closeAfterUserAction,
			String title, String[][] matrix, boolean firstRowIsHeader, Input object,
			Button btn1, Button btn2, Button btn3, Button btn4) {
		return parent.showMatrixDialog(block, closeAfterUserAction, title, matrix,
				firstRowIsHeader, object, btn1, btn2, btn3, btn4);
	}

	public void updateDialogButtons(Button btn1, Button btn2, Button btn3, Button btn4) {
		parent.updateDialogButtons(btn1, btn2, btn3, btn4);
	}

	public void updateDialogMessage(String message) {
		parent.updateDialogMessage(message);
	}

	public void updateDialogTitle(String title) {
		parent.updateDialogTitle(title);
	}

	public void updateDialogProgressBar(int value) {
		parent.updateDialogProgressBar(value);
	}

	public void updateDialogProgressBar(Input progressBar) {
		parent.updateDialogProgressBar(progressBar);
	}

	public void automaticButtonClickAtProgressBarMax(boolean enabled,
			int buttonNumber) {
		parent.automaticButtonClickAtProgressBarMax(enabled, buttonNumber);
	}

	/**
	 * Left empty, unlike the other dialog methods, so it is not forwarded to the parent.
	 */
	public void setUserInput(boolean disabled) {
	}

	public void blockUserInput(String instance, boolean block) {
		parent.blockUserInput(instance, block);
	}

	// diagnosis function values, stored together with the time they were set
	private static Hashtable diagnosisFunctionValues = new Hashtable();

	/**
	 * A later call for the same function overwrites both value and time. Because the value sits
	 * inside an array, a null value is accepted even though Hashtable rejects null values.
	 */
	public void setDiagnosisFunctionValue(int function, Object value) {
		diagnosisFunctionValues.put("" + function, new Object[] { value,
				new Long(System.currentTimeMillis()) });
	}

	/**
	 * Returns null both for an unset function and for one stored with a null value.
	 */
	public Object getDiagnosisFunctionValue(int function) {
		if (diagnosisFunctionValues.containsKey("" + function)) {
			Object[] objs = (Object[]) diagnosisFunctionValues.get("" + function);
			return objs[0];
		}
		return null;
	}

	/**
	 * Returns 0 when no value was ever set for the function.
	 */
	public long getDiagnosisFunctionValueTimeStamp(int function) {
		if (diagnosisFunctionValues.containsKey("" + function)) {
			Object[] objs = (Object[]) diagnosisFunctionValues.get("" + function);
			return ((Long) objs[1]).longValue();
		}
		return 0;
	}

	//
	// font helper start
	//

	static public Hashtable font_hash = new Hashtable();

	/**
	 * Scales by the smaller of the actual-to-preferred width and height ratios and rounds up to a
	 * whole size. Example: size 12, preferred 100 by 20 and actual 150 by 25 give factors 1.5 and
	 * 1.25, so size 15; a factor of 1.1 gives 13.2, rounded up to 14.
	 */
	static public void scaleFont(Component component, Font font) {
		if (font == null)
			return;
		if (component == null)
			return;

		Dimension preferred = component.getPreferredSize();

		Rectangle actual = component.getBounds();

		double xFactor = actual.getWidth() / preferred.getWidth();
		double yFactor = actual.getHeight() / preferred.getHeight();
		double scaling = Math.min(xFactor, yFactor);

		// A component with zero width or height bounds keeps its font.
		if (scaling == 0.0)
			return;

		double newSize = font.getSize() * scaling;

		if (newSize > Math.floor(newSize))
			newSize = Math.floor(newSize) + 1;

		// Scaled fonts are cached in font_hash by name, style and size and shared between
		// components.
		String font_desc = font.getName() + "|" + font.getStyle() + "|"
				+ (int) newSize;

		if (!font_hash.containsKey(font_desc)) {
			font_hash.put(font_desc, new Font(font.getName(),
					font.getStyle(), (int) newSize));
		}

		component.setFont((Font) font_hash.get(font_desc));
	}

	/**
	 * The base version only recurses depth-first into every child, doing nothing itself.
	 */
	public void activateHeavyWeightComponents() {
		Enumeration elements = displayObjects.elements();
		DisplayObject obj = null;

		while (elements.hasMoreElements()) {
			obj = (DisplayObject) elements.nextElement();
			obj.activateHeavyWeightComponents();
		}
	}

	/**
	 * Same plain recursion through the child table as activateHeavyWeightComponents.
	 */
	public void deactivateHeavyWeightComponents() {
		Enumeration elements = displayObjects.elements();
		DisplayObject obj = null;

		while (elements.hasMoreElements()) {
			obj = (DisplayObject) elements.nextElement();
			obj.deactivateHeavyWeightComponents();
		}
	}

	// x and y scaling are computed separately, so differing aspect ratios
	// give different factors
	public double getRelativeXScalingTo(DisplayObject obj) {
		// Example: width 400 against another node's width 800 gives 0.5.
		return (double) width / (double) obj.width;
	}

	public double getRelativeYScalingTo(DisplayObject obj) {
		return (double) height / (double) obj.height;
	}

	//
	// font helper end
	//

	//
	// value interface control helper start
	//

	static Vector<ValueInterface> valueInterfaceControls = new Vector<ValueInterface>();

	/**
	 * The list is static, so registrations from any node share it; adding a control twice stores
	 * it twice, and unregistering removes only the first occurrence.
	 */
	public void registerValueInterfaceControl(ValueInterface valueInterfaceControl) {
		valueInterfaceControls.add(valueInterfaceControl);
	}

	public void unregisterValueInterfaceControl(ValueInterface valueInterfaceControl) {
		valueInterfaceControls.remove(valueInterfaceControl);
	}

	/**
	 * Returns a new array, so later registrations do not change an array already handed out.
	 */
	public ValueInterface[] getValueInterfaceControls() {
		return valueInterfaceControls.toArray(new ValueInterface[0]);
	}

	/**
	 * Keeps controls whose runtime class is the given type or a subtype of it, in registration
	 * order.
	 */
	public ValueInterface[] getValueInterfaceControls(Class valueInterface) {
		Vector<ValueInterface> retValue = new Vector<ValueInterface>();

		for (int i = 0; i < valueInterfaceControls.size(); i++) {
			ValueInterface obj = valueInterfaceControls.get(i);
			if (valueInterface.isAssignableFrom(obj.getClass())) {
				retValue.add(obj);
			}
		}

		return retValue.toArray(new ValueInterface[0]);
	}

	//
	// value interface control helper end
	//
}
