/*
 * Shows HTML in an embedded browser control whose layout, events and content come from XML
 * descriptions. addChild reads the PROPERTIES and EVENTS children into fields, builds a bordered
 * panel and hands it to the parent for layout, while the browser itself is created later on the
 * Swing event thread. updateValue queues processValues on that same thread, so when addChild ran
 * first, its queued task creates the browser before visibility and content are applied. Content
 * passes through placeholder substitution, img rewriting and removal of text wrapper tags before
 * it reaches the browser. Navigation inside the browser records its target as the control's value
 * and can fire the configured hyperlink action on the parent mask.
 */
package valsaza.displayplugin;

import com.jniwrapper.win32.ie.Browser;
import com.jniwrapper.win32.ie.WebBrowser;
import com.jniwrapper.win32.ie.event.DefaultWebBrowserEventsHandler;
import com.jniwrapper.win32.ie.event.NavigationEventListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

public class HTMLObject extends DisplayObject {

    JPanel panel;
    /**
     * Null until the runnable queued by addChild runs; processValues and remove dereference it, so
     * both need that runnable to have run first.
     */
    Browser html;
    MouseAdapter mouseAdapter;
    HyperlinkListener hyperlinkListener;
    KeyAdapter keyAdapter;
    FocusAdapter focusAdapter;
    Color color = null;
    Color font_color = null;
    Font font = null;
    /**
     * Action names read from EVENTS; null means no action is fired. A DOM element without an
     * action attribute yields an empty string, which is not null and so still fires.
     */
    String onShow = null;
    String onPost = null;
    String onHide = null;
    String onHyperLinkClick = null;
    String tooltip = null;
    String shortcutkey = null;
    int taborder = 0;
    String border = null;
    String transparent = null;
    /**
     * Kept as the raw linesize attribute text; it is never converted to a number here.
     */
    String line = "0";
    String helplink = null;
    /**
     * Last navigation target recorded by beforeNavigate and returned by getValue; empty until the
     * first navigation.
     */
    String description = "";
    /**
     * Default border, replaced only when BORDER names one of the recognised styles.
     */
    Border borderObj = new LineBorder(Color.lightGray, 2);

    public HTMLObject(DisplayObject parent, MainContainerInterface topFrame) {
        super(parent, topFrame);
    }

    @Override
    public void addChild(Node xmlElement, Node values) {

        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        // The loop body runs at most once because of the break, and only when the element has at
        // least one child node.
        for (NodeList nodes = xmlElement.getChildNodes(); nodes.getLength() > 0;) {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node childNode = nodes.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    // Only PROPERTIES and EVENTS are handled; other children are ignored, and a
                    // repeated section overwrites the earlier values.
                    if ("PROPERTIES".equals(((Element) childNode).getNodeName())) {
                        processProperties(childNode);
                    } else if ("EVENTS".equals(((Element) childNode).getNodeName())) {
                        processEvents(childNode);
                    }
                }
            }
            break;
        }

        // The panel is laid out at once, even though the browser that fills it is added later.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(new LineBorder(Color.lightGray, 1));

        // The browser is created and added on the event thread; on a first call html is still null
        // when drawChild below runs. The null check reuses an existing browser if addChild is
        // called again.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (html == null) {
                    html = createBrowser();
                }
                panel.add(html, BorderLayout.CENTER);
            }
        });

        // x, y, width and height come from the POSITION and SIZE elements read above, so
        // properties must be processed before this call.
        parent.drawChild(panel, new ResizableXYConstraints(x,
                y, width, height), html,
                taborder);

    }

    private Browser createBrowser() {
        // Set just before the Browser is constructed; a system property is process-wide, so it
        // also holds for any browser created afterwards.
        System.setProperty("JExplorer.runInIsolatedProcess", "false");
        Browser webBrowser = new Browser();
        webBrowser.setSilent(true);

        webBrowser.setEventHandler(new DefaultWebBrowserEventsHandler() {

            @Override
            public boolean beforeNavigate(WebBrowser webBrowser, String url, String targetFrameName, String postData, String headers) {
                // substring(6) drops the six-character "about:" prefix and URL-decodes the rest,
                // so "about:Hello%20World" becomes "Hello World"; "+" also decodes to a space.
                if (url.startsWith("about")) {
                    description = URLDecoder.decode(url.substring(6));
                } else {
                    description = url;
                }
                // Fires for every navigation this handler sees, whatever its scheme, but only when
                // the direct parent is a MaskObject.
                if (onHyperLinkClick != null) {
                    if (parent instanceof MaskObject) {
                        WOWGroupLogger.logEventUI(LogLevel.User, ModuleEnum.BasicSystem, this.getClass(),
                                "beforeNavigate", "link=" + description);
                        ((MaskObject) parent).throwAction(onHyperLinkClick);
                    }
                }


                if (url.startsWith("file:///")) {
                    return false; // Dont navigate here.
                } else if (url.startsWith("http://")) {
                    return false;
                } else {
                    return true;
                }
            }
        });


        webBrowser.addNavigationListener(new NavigationEventListener() {

            public void downloadBegin() {
            }

            public void downloadCompleted() {
            }

            public void navigationCompleted(WebBrowser browser, String url) {
                if ("about:blank".equals(url)) {
                } else if (url.startsWith("about:")) {
                }
            }

            public void documentCompleted(WebBrowser browser, String url) {
            }

            public void entireDocumentCompleted(WebBrowser browser, String url) {
            }

            public void progressChanged(int progress, int maximum) {
            }
        });


        return webBrowser;
    }

    /**
     * Each recognised child contributes its action attribute; ONHYPERLINKCLICK and
     * ONHYPERLINKCLICKED fill the same field, so the later one in document order wins.
     */
    public void processEvents(Node xmlElement) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        NodeList nodes = xmlElement.getChildNodes();
        for (int nodesIndex = 0; nodesIndex < nodes.getLength(); nodesIndex++) {
            Node childNode = nodes.item(nodesIndex);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {

                if ("ONPOST".equals(((Element) childNode).getNodeName())) {
                    onPost = ((Element) childNode).getAttribute("action");
                } else if ("ONHIDE".equals(((Element) childNode).getNodeName())) {
                    onHide = ((Element) childNode).getAttribute("action");
                } else if ("ONSHOW".equals(((Element) childNode).getNodeName())) {
                    onShow = ((Element) childNode).getAttribute("action");
                } else if ("ONHYPERLINKCLICK".equals(((Element) childNode).getNodeName())) {
                    onHyperLinkClick = ((Element) childNode).getAttribute("action");
                } else if ("ONHYPERLINKCLICKED".equals(((Element) childNode).getNodeName())) {
                    onHyperLinkClick = ((Element) childNode).getAttribute("action");
                }
            }
        }

    }

    /**
     * Reads layout and appearance settings from the children of a PROPERTIES element; unknown
     * elements are skipped and a repeated element overwrites earlier values.
     */
    public void processProperties(Node xmlElement) {
        if (xmlElement.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        NodeList nodes = xmlElement.getChildNodes();
        for (int nodesIndex = 0; nodesIndex < nodes.getLength(); nodesIndex++) {
            Node childNode = nodes.item(nodesIndex);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {

                if ("POSITION".equals(((Element) childNode).getNodeName())) {
                    x = getInt(((Element) childNode).getAttribute("left"));
                    y = getInt(((Element) childNode).getAttribute("top"));
                } else if ("SIZE".equals(((Element) childNode).getNodeName())) {
                    width = getInt(((Element) childNode).getAttribute("width"));
                    height = getInt(((Element) childNode).getAttribute("height"));
                } else if ("CAPTION".equals(((Element) childNode).getNodeName())) {
                    caption = parseForTurkish(((Element) childNode).getAttribute("caption"));
                } else if ("FONT".equals(((Element) childNode).getNodeName())) {
                    String font_type = ((Element) childNode).getAttribute("type");
                    String style = ((Element) childNode).getAttribute("style");
                    int font_size = getInt(((Element) childNode).getAttribute("size"));
                    // A style other than bold, italic or normal leaves 0, which equals Font.PLAIN.
                    int font_style = 0;

                    if ("bold".equals(style)) {
                        font_style = Font.BOLD;
                    } else if ("italic".equals(style)) {
                        font_style = Font.ITALIC;
                    } else if ("normal".equals(style)) {
                        font_style = Font.PLAIN;
                    }

                    font = new java.awt.Font(font_type, font_style, font_size);

                    StyleSheet stylesheet = new StyleSheet();
                    // The color attribute is hex without the hash, so color="FF0000" becomes
                    // "#FF0000", which stringToColor parses as red.
                    font_color = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
                } else if ("BACKGROUND".equals(((Element) childNode).getNodeName())) {
                    StyleSheet stylesheet = new StyleSheet();
                    color = stylesheet.stringToColor("#" + ((Element) childNode).getAttribute("color"));
                } else if ("TOOLTIP".equals(((Element) childNode).getNodeName())) {
                    tooltip = parseForTurkish(((Element) childNode).getAttribute("text"));
                } else if ("TAB".equals(((Element) childNode).getNodeName())) {
                    taborder = getInt(((Element) childNode).getAttribute("order"));
                } else if ("SHORTCUT".equals(((Element) childNode).getNodeName())) {
                    shortcutkey = ((Element) childNode).getAttribute("key");
                } else if ("BORDER".equals(((Element) childNode).getNodeName())) {
                    // A style outside the four recognised ones keeps the previous border, by
                    // default the light gray line border.
                    border = ((Element) childNode).getAttribute("style");
                    line = ((Element) childNode).getAttribute("linesize");
                    if ("none".equals(border)) {
                        borderObj = new EmptyBorder(0, 0, 0, 0);
                    } else if ("special_etched".equals(border)) {
                        borderObj = new SpecialEtchedBorder();
                    } else if ("half_etched".equals(border)) {
                        borderObj = new HalfEtchedBorder();
                    } else if ("icon".equals(border)) {
                        borderObj = new IconBorder();
                    }

                } else if ("TRANSPARENT".equals(((Element) childNode).getNodeName())) {
                    transparent = ((Element) childNode).getAttribute("status");

                } else if ("HELP".equals(((Element) childNode).getNodeName())) {
                    helplink = ((Element) childNode).getAttribute("name");
                }
            }
        }
    }

    /**
     * Climbs the parent chain to the nearest MaskObject or MaskControlObject, whose instanceName
     * together with this control's instanceName selects the VALUE node; such an ancestor must
     * exist.
     */
    public void processValues(Node values) {
        String content = null;
        DisplayObject tempparent = parent;
        while (!(tempparent instanceof MaskObject) && !(tempparent instanceof MaskControlObject)) {
            tempparent = tempparent.parent;
        }

        Node valueNode = getNode(values, "VALUE", "mask_instance", tempparent.instanceName, "control", instanceName);
        if (valueNode != null) {

            // Returning here also skips setContent, leaving the current page unchanged.
            if (valueNode.getNodeType() != Node.ELEMENT_NODE) {
                return;
            }

            NodeList nodes = valueNode.getChildNodes();
            for (int nodesIndex = 0; nodesIndex < nodes.getLength(); nodesIndex++) {
                Node childNode = nodes.item(nodesIndex);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    // disabled keeps the browser visible but disabled and fires onHide; enabled
                    // re-enables it and fires onShow; hidden hides it and fires onHide.
                    if ("VISIBLE_STATUS".equals(((Element) childNode).getNodeName())) {
                        String status = ((Element) childNode).getAttribute("status");
                        if ("disabled".equals(status)) {
                            html.setEnabled(false);
                            html.setVisible(true);
                            // The action goes through a direct cast, so the parent must be a
                            // MaskObject whenever onShow or onHide is configured.
                            if (onHide != null) {
                                ((MaskObject) parent).throwAction(onHide);
                            }
                        } else if ("enabled".equals(status)) {
                            html.setEnabled(true);
                            html.setVisible(true);
                            if (onShow != null) {
                                ((MaskObject) parent).throwAction(onShow);
                            }
                        } else if ("hidden".equals(status)) {
                            html.setVisible(false);
                            html.setVisible(false);
                            if (onHide != null) {
                                ((MaskObject) parent).throwAction(onHide);
                            }
                        }
                    } else if ("TEXT".equals(((Element) childNode).getNodeName())) {
                        // The TEXT element's child node values are joined in order, so text split
                        // across several text or CDATA nodes is rebuilt as one string.
                        StringBuffer buffer = new StringBuffer();
                        NodeList list = ((Element) childNode).getChildNodes();
                        for (int k = 0; k < list.getLength(); k++) {
                            buffer.append(list.item(k).getNodeValue());
                        }
                        // Placeholders and img tags are rewritten first, then the text wrapper
                        // tags are stripped; with several TEXT elements the last one wins.
                        content = parseTextTag(parseText(buffer.toString()));
                    }
                }
            }
        }
        // content stays null when there is no VALUE node or no TEXT element, and the page is then
        // left as it was.
        if (content != null) {
            try {
                // Failures while setting the content are printed and swallowed, so the previous
                // page stays.
                html.setContent(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * This control holds no children of its own, so draw requests are ignored.
     */
    @Override
    public void drawChild(Component comp, Object constr, Component tabComponent, int tabNr) {
    }

    @Override
    public String getValue() {
        return description;
    }

    @Override
    public void removeChild(Component comp) {
    }

    /**
     * The panel is detached from the parent before the browser is closed; afterwards the nulled
     * fields mean the control needs a fresh addChild before it can show anything again.
     */
    @Override
    public void remove() {
        parent.removeChild(panel);
        removeChildren();
        try {
            html.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        panel = null;
        html = null;
        mouseAdapter = null;
        hyperlinkListener = null;
        keyAdapter = null;
        focusAdapter = null;
    }

    @Override
    public void updateValue(final Node values) {
        // after the browser, which addChild creates on a later turn of the event thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                processValues(values);
            }
        });
    }

    /**
     * Replaces the %image_base% and %root_dir% placeholders and rewrites img tags,
     * extracting archive images to temporary files.
     */
    public String parseText(String inString) {
        // The parameter is looked up once per occurrence; with image_base "/img",
        // "a%image_base%b.gif" becomes "a/imgb.gif".
        String outString = "";

        for (int i = 0; i < inString.length();) {
            int pos = inString.indexOf("%image_base%", i);
            if (pos != -1) {
                outString += inString.substring(i, pos);
                String dir = topFrame.getXmlPlugin().getRootPane().getParameter("valsaza.image_base");
                outString += dir;
                i = pos + "%image_base%".length();
            } else {
                outString += inString.substring(i, inString.length());
                i = inString.length();
            }
        }

        inString = outString;
        outString = "";

        // Runs on the output of the first pass, so a %root_dir% inside the image_base value is
        // replaced as well.
        for (int i = 0; i < inString.length();) {
            int pos = inString.indexOf("%root_dir%", i);
            if (pos != -1) {
                outString += inString.substring(i, pos);
                String dir = topFrame.getXmlPlugin().getRootPane().getParameter("valsaza.root_dir");
                outString += dir;
                i = pos + "%root_dir%".length();
            } else {
                outString += inString.substring(i, inString.length());
                i = inString.length();
            }
        }

        inString = outString;
        outString = "";

        for (int i = 0; i < inString.length();) {
            // The search runs on a lowercased copy, so "<IMG" and "<Img" match as well as "<img".
            int pos = inString.toLowerCase(Locale.GERMAN).indexOf("<img", i);
            if (pos != -1) {
                outString += inString.substring(i, pos);
                // Every img tag needs a closing '>'; the extracted tag text stops before it, and
                // scanning resumes just after it.
                int pos1 = inString.indexOf('>', pos);
                String img = inString.substring(pos, pos1);
                outString += "<img ";
                // Only the attributes named in this list can reach the rebuilt tag, and HashMap
                // iteration order is unspecified, so attribute order in the output may differ from
                // the input.
                HashMap<String, String> hashMap = HTMLUtil.extractAttributes2(img, new String[]{"src", "width", "height", "nowrap", "bgcolor", "colspan", "rowspan", "align", "valign"});
                Set<String> keys = hashMap.keySet();
                String[] keysArray = keys.toArray(new String[0]);
                for (String key : keysArray) {
                    String value = hashMap.get(key);
                    // A src value starting with "archive" is replaced by the URL of a temporary
                    // copy; every other kept value is written back in double quotes.
                    if ("src".equalsIgnoreCase(key) && value.startsWith("archive")) {
                        if (value.startsWith("archive")) {
                            String new_imageName = extractToTemp(value);
                            outString += key + "=\"" + new_imageName + "\" ";
                        }

                    } else {
                        outString += key + "=\"" + value + "\" ";
                    }
                }
                outString += ">";
                i = pos1 + 1;
            } else {
                outString += inString.substring(i, inString.length());
                i = inString.length();
            }
        }
        return outString;
    }

    /**
     * Copies the resource behind the given URL into the temp directory and returns
     * a file URL for it, or the original name if copying fails.
     */
    private String extractToTemp(String name) {
        // An archive URL needs a protocol handler that java.net.URL accepts; otherwise the
        // constructor throws, the catch prints the error and the original name is returned
        // unchanged.
        try {
            URL url = new URL(name);
            URLConnection con = url.openConnection();
            String tmp_dir = topFrame.getXmlPlugin().getRootPane().getParameter("valsaza.root_dir") + "/temp";
            new File(tmp_dir).mkdirs();
            // The name is the current millisecond time plus a random number from 0 to 99999, with
            // no extension, such as "<root_dir>/temp/1700000000000_4821".
            String file_name = tmp_dir + "/" + System.currentTimeMillis() + "_" + (int) (Math.random() * 100000);
            InputStream is = con.getInputStream();
            // The nested finally blocks close the output stream and then the input stream, even
            // when the copy fails part-way.
            try {
                OutputStream os = new FileOutputStream(file_name);
                try {
                    int cnt;
                    byte[] buf = new byte[1024];
                    while ((cnt = is.read(buf)) != -1) {
                        os.write(buf, 0, cnt);
                    }
                } finally {
                    os.close();
                }
            } finally {
                is.close();
            }
            // The copy is deleted when the JVM exits normally, so it stays readable for as long as
            // the page may show it.
            new File(file_name).deleteOnExit();
            return "file:///" + file_name;
        } catch (Exception e) {
            e.printStackTrace();
            return name;
        }

    }

    /**
     * Strips the text wrapper tags from the content.
     */
    public String parseTextTag(String inString) {
        // Four sequential passes each remove one exact literal: <text id="">, </text>, <text> and
        // <text id=""/>. Matching is case-sensitive, so <text id="a"> survives, while <text
        // id="">Hi</text> becomes "Hi".
        StringBuffer buffer = new StringBuffer();

        for (int i = 0, j = 0; i < inString.length();) {
            j = inString.indexOf("<text id=\"\">", i);
            if (j != -1) {
                buffer.append(inString.substring(i, j));
                i = j + "<text id=\"\">".length();
            } else {
                buffer.append(inString.substring(i, inString.length()));
                i = inString.length();
            }
        }

        String t1 = buffer.toString();
        buffer = new StringBuffer();

        // Works on the output of the first pass, removing every closing </text> tag.
        for (int i = 0, k = 0; i < t1.length();) {
            k = t1.indexOf("</text>", i);
            if (k != -1) {
                buffer.append(t1.substring(i, k));
                i = k + "</text>".length();
            } else {
                buffer.append(t1.substring(i, t1.length()));
                i = t1.length();
            }
        }

        String t2 = buffer.toString();
        buffer = new StringBuffer();

        for (int i = 0, l = 0; i < t2.length();) {
            l = t2.indexOf("<text>", i);
            if (l != -1) {
                buffer.append(t2.substring(i, l));
                i = l + "<text>".length();
            } else {
                buffer.append(t2.substring(i, t2.length()));
                i = t2.length();
            }
        }

        String t3 = buffer.toString();
        buffer = new StringBuffer();

        // The self-closing empty form is removed last, after the opening and closing forms are
        // gone.
        for (int i = 0, j = 0; i < t3.length();) {
            j = t3.indexOf("<text id=\"\"/>", i);
            if (j != -1) {
                buffer.append(t3.substring(i, j));
                i = j + "<text id=\"\"/>".length();
            } else {
                buffer.append(t3.substring(i, t3.length()));
                i = t3.length();
            }
        }

        return buffer.toString();

    }
}
