// Stand-in for an RTF viewer that knows hyperlinks, as the RTF control (RTFObject) expects of its
// pane: Swing's RTFEditorKit drops RTF hyperlink fields, {\field{\*\fldinst HYPERLINK "link"}
// {\fldrslt shown text}}, with their text. This kit reads RTF with it, keeps each field's shown text,
// underlined and blue, as a link, and in a read-only pane reports a left click on it to the pane's
// hyperlink listeners (HyperlinkEvent ACTIVATED, the link as description).
package rtfkit;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;
import javax.swing.text.rtf.RTFEditorKit;

public class HyperlinkRTFEditorKit extends RTFEditorKit {

	private static final long serialVersionUID = 1L;
	private static final Pattern HYPERLINK = Pattern.compile("HYPERLINK\\s+\"([^\"]*)\"");

	private MouseListener clicks;

	@Override
	public void read(InputStream in, Document doc, int pos) throws IOException, BadLocationException {
		read(new InputStreamReader(in, StandardCharsets.ISO_8859_1), doc, pos);
	}

	@Override
	public void read(Reader in, Document doc, int pos) throws IOException, BadLocationException {
		StringWriter text = new StringWriter();
		in.transferTo(text);
		String rtf = text.toString();
		// each link field becomes its shown text between the characters 1 and 2
		List<String> links = new ArrayList<String>();
		StringBuilder marked = new StringBuilder();
		int from = 0;
		for (int start = rtf.indexOf("{\\field"); start != -1; start = rtf.indexOf("{\\field", from)) {
			String field = rtf.substring(start, groupEnd(rtf, start));
			Matcher link = HYPERLINK.matcher(field);
			int shown = field.indexOf("{\\fldrslt");
			marked.append(rtf, from, start);
			if (link.find() && shown != -1) {
				links.add(link.group(1));
				marked.append("{\\'01").append(field, shown + 9, groupEnd(field, shown) - 1).append("\\'02}");
			} else {
				marked.append(field);
			}
			from = start + field.length();
		}
		marked.append(rtf.substring(from));
		super.read(new StringReader(marked.toString()), doc, pos);
		for (String link : links) {
			int start = doc.getText(0, doc.getLength()).indexOf('\1', pos);
			doc.remove(start, 1);
			int end = doc.getText(0, doc.getLength()).indexOf('\2', start);
			doc.remove(end, 1);
			SimpleAttributeSet attributes = new SimpleAttributeSet();
			attributes.addAttribute(HTML.Attribute.HREF, link);
			StyleConstants.setUnderline(attributes, true);
			StyleConstants.setForeground(attributes, Color.BLUE);
			((StyledDocument) doc).setCharacterAttributes(start, end - start, attributes, false);
		}
	}

	/** The index after the '}' that closes the group opened at open. */
	private static int groupEnd(String rtf, int open) {
		int depth = 0;
		for (int i = open; i < rtf.length(); i++) {
			char c = rtf.charAt(i);
			if (c == '\\') {
				i++;
			} else if (c == '{') {
				depth++;
			} else if (c == '}' && --depth == 0) {
				return i + 1;
			}
		}
		return rtf.length();
	}

	@Override
	public void install(final JEditorPane pane) {
		super.install(pane);
		clicks = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Element run = ((StyledDocument) pane.getDocument()).getCharacterElement(pane.viewToModel2D(e.getPoint()));
				Object link = run.getAttributes().getAttribute(HTML.Attribute.HREF);
				if (link != null && !pane.isEditable() && SwingUtilities.isLeftMouseButton(e)) {
					pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, (String) link, run, e));
				}
			}
		};
		pane.addMouseListener(clicks);
	}

	@Override
	public void deinstall(JEditorPane pane) {
		pane.removeMouseListener(clicks);
		super.deinstall(pane);
	}
}
