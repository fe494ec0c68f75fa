/*
 * Drives the view controls of the demo screens through the running client. Each test opens a
 * screen and waits for its control to load. It then sends synthetic mouse and key events inside
 * onEdt calls and checks either the component state or the text the demo server echoes back.
 * Expected echo strings follow the server's function(param=value) form, which the server writes
 * into the mask's echo control.
 */
package valsaza.displayplugin;

import static org.junit.jupiter.api.Assertions.*;
import static valsaza.ClientFixture.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jniwrapper.win32.ie.Browser;

import valsaza.ClientFixture;

/** IMAGE, WEBCAM, PDF, RTF, URLHTML, HTML and HTML_IE from the screens stubs/demo/screens/<control>_demo.xml. */
class ViewControlsTest {

	@BeforeAll
	static void client() throws Exception {
		// A @BeforeAll method runs once before all tests of the class, so every test below relies
		// on this one started client.
		ClientFixture.start();
	}

	@Test
	void imageFitsZoomsPansAndShowsTheFullSizeView() {
		openScreen("image_demo");
		// The label width drops below 900 once the picture is scaled to fit its pane. The fit and
		// zoom checks below take the picture as 900×600 at full size.
		waitFor("the picture", () -> control("image_demo", "thumb") != null && width(component("image_demo", "image", JLabel.class)) < 900);
		ImageObject image = (ImageObject) control("image_demo", "image");
		JLabel label = image.image;
		// Fit keeps the whole picture visible, so the smaller ratio wins: a 450×400 pane gives
		// min(0.5, 0.667) = 0.5 and a width of 450.
		double fit = onEdt(() -> Math.min(image.scrollpane.getWidth() / 900.0, image.scrollpane.getHeight() / 600.0));
		assertEquals((int) (900 * fit), width(label));
		// The mask drops the alpha byte, so only the RGB background colour is compared.
		assertEquals(0xD0D8E0, label.getBackground().getRGB() & 0xFFFFFF);
		mouse(label, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON3, 1);
		// The right click opened a popup menu, and its item at index 5 is the one that sets 200%,
		// so the label then shows 1800 pixels wide.
		onEdt(() -> { ((JMenuItem) find(SwingUtilities.getRoot(label), JPopupMenu.class).getComponent(5)).doClick(); return null; });
		assertEquals(1800, width(label)); // 200%
		int left = onEdt(() -> image.scrollpane.getHorizontalScrollBar().getValue());
		// The press lands at (100,100), where mouse places every event, and the drag goes to
		// (0,0). Dragging 100 pixels left must move the horizontal scroll bar 100 to the right.
		mouse(label, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 1);
		onEdt(() -> { label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 0, 0, 1, false, MouseEvent.BUTTON1)); return null; });
		assertEquals(left + 100, (int) onEdt(() -> image.scrollpane.getHorizontalScrollBar().getValue()));
		int top = onEdt(() -> image.scrollpane.getVerticalScrollBar().getValue());
		// Wheel rotation without Ctrl scrolls the pane down instead of zooming.
		onEdt(() -> { label.dispatchEvent(new MouseWheelEvent(label, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1)); return null; });
		assertTrue(onEdt(() -> image.scrollpane.getVerticalScrollBar().getValue()) > top); // the wheel alone scrolls
		// Ctrl makes the wheel zoom, and positive rotation is the zoom-in direction.
		onEdt(() -> { label.dispatchEvent(new MouseWheelEvent(label, MouseEvent.MOUSE_WHEEL, 0, InputEvent.CTRL_DOWN_MASK, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1)); return null; });
		assertEquals(1800, width(label)); // from the 200% shown, held at 200%
		onEdt(() -> { label.dispatchEvent(new MouseWheelEvent(label, MouseEvent.MOUSE_WHEEL, 0, InputEvent.CTRL_DOWN_MASK, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1)); return null; });
		// Each wheel step changes the factor by 0.03 times the scroll amount: 2 + 0.03 × 3 × (−1)
		// = 1.91, so the width is 900 × 1.91 cut to an int.
		assertEquals((int) (900 * (2 + 0.03 * 3 * -1)), width(label));
		// A double click opens the full-size view, whose label holds the picture at its natural
		// 900 pixels even before the dialog is showing.
		mouse(label, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1, 2);
		assertEquals(900, width(image.dialogImage));
		waitFor("the full-size view", () -> image.dialogImage.isShowing());
		JLabel full = image.dialogImage;
		mouse(full, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1, 1);
		waitFor("the full-size view closed by a click", () -> !full.isShowing());
		// SCALE no, AUTO_RESIZE yes: stretched to its pane, less 5 pixels
		ImageObject thumb = (ImageObject) control("image_demo", "thumb");
		// Both sizes are joined as WIDTHxHEIGHT strings, so one assertion checks and reports both.
		// A 300×200 pane must give a 295×195 icon.
		assertEquals(onEdt(() -> (thumb.scrollpane.getWidth() - 5) + "x" + (thumb.scrollpane.getHeight() - 5)),
				onEdt(() -> thumb.image.getIcon().getIconWidth() + "x" + thumb.image.getIcon().getIconHeight()));
	}

	@Test
	void webcamFetchesItsPictureAgain() {
		openScreen("webcam_demo");
		waitFor("the webcam", () -> control("webcam_demo", "webcam") != null);
		JScrollPane pane = component("webcam_demo", "webcam", JScrollPane.class);
		// The demo server draws its camera pictures 320 pixels wide, so width 320 means the first
		// picture has arrived.
		waitFor("the camera picture", () -> find(pane, JLabel.class) != null && width(find(pane, JLabel.class)) == 320);
		JLabel label = onEdt(() -> find(pane, JLabel.class));
		// The painted pixels are compared rather than the icon object. The server draws its clock
		// time into each picture, so only a fresh fetch changes them.
		int[] first = pixels(label);
		waitFor("a newer picture (the server's clock)", () -> !Arrays.equals(first, pixels(label)));
	}

	@Test
	void pdfStartsTheReaderWithTheFile() throws Exception {
		File log = new File("target/pdf_reader.log");
		// Deleting the old log first keeps an earlier run from satisfying the wait below.
		log.delete();
		openScreen("pdf_demo");
		String file = new File("stubs/demo/root/manual.pdf").getAbsolutePath();
		// The wait passes only once the log holds exactly the absolute path of manual.pdf followed
		// by a newline.
		waitFor("the reader", () -> log.isFile() && read(log).equals(file + "\n"));

		// a reader whose path has a space (as in "Program Files") starts all the same
		File reader = new File("target/pdf reader/pdf_reader.sh").getAbsoluteFile();
		reader.getParentFile().mkdirs();
		// REPLACE_EXISTING lets a repeated run overwrite the copy, and setExecutable makes sure
		// the copy can be started.
		Files.copy(new File("stubs/demo/pdf_reader.sh").toPath(), reader.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		reader.setExecutable(true);
		log.delete();
		// The reader path is inserted into the attribute unescaped, so it must not contain a
		// quote. The url keeps the %root_dir% placeholder, which the check expects to end at the
		// same manual.pdf.
		String xml = "<VALUES><VALUE mask_instance=\"pdf_demo\" control=\"manual\"><DATA location=\"uri\" url=\"%root_dir%/manual.pdf\" reader=\""
				+ reader + "\"/></VALUE></VALUES>";
		org.w3c.dom.Element values = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getDocumentElement();
		onEdt(() -> { control("pdf_demo", "manual").updateValue(values); return null; });
		waitFor("the reader in the folder with a space", () -> log.isFile() && read(log).equals(file + "\n"));
	}

	@Test
	void rtfSendsTheClickedLink() {
		openScreen("rtf_demo");
		waitFor("the RTF text", () -> component("rtf_demo", "rtf", JEditorPane.class) != null
				&& text(component("rtf_demo", "rtf", JEditorPane.class)).contains("Repair order 1234"));
		JEditorPane rtf = component("rtf_demo", "rtf", JEditorPane.class);
		assertFalse(rtf.isEditable());
		// Clicks inside the link text; the expected echo carries the function rtf_link, the
		// control name and the link's target.
		clickText(rtf, "brake discs 4712", 0);
		waitFor("ONHYPERLINKCLICK", () -> "rtf_link(rtf=part/4712)".equals(echo("rtf_demo")));
	}

	@Test
	void urlHtmlSendsLinksAndHelpLoadsAUrlValueAndGoesAway() {
		openScreen("urlhtml_demo");
		waitFor("the page", () -> component("urlhtml_demo", "page", JEditorPane.class) != null
				&& text(component("urlhtml_demo", "page", JEditorPane.class)).contains("Workshop news"));
		JEditorPane page = component("urlhtml_demo", "page", JEditorPane.class);
		clickText(page, "Brake pads", 0);
		waitFor("ONHYPERLINKCLICK", () -> "urlhtml_link(page=news/brakes.html)".equals(echo("urlhtml_demo")));
		// Ctrl with a left press at document position 2 sends a help request instead of a link
		// click.
		Rectangle2D r = onEdt(() -> page.modelToView2D(2));
		onEdt(() -> { page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_PRESSED, 0, InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK,
				(int) r.getX(), (int) r.getCenterY(), 1, false, MouseEvent.BUTTON1)); return null; });
		// no mask in the help request: the server echoes it into the mask of the session's last request
		waitFor("the help request", () -> "showHelp(page=help_urlhtml)".equals(echo("urlhtml_demo")));
		// The button gets a URL value from the server, which replaces the page in the same pane.
		click(component("urlhtml_demo", "btn_page2", JButton.class));
		waitFor("the page of the URL value", () -> text(page).contains("Opening hours"));
		// The editor sits in a viewport inside a scroll pane, so two steps up reach the scroll
		// pane that remove() must detach.
		Component scrollpane = page.getParent().getParent();
		onEdt(() -> { control("urlhtml_demo", "page").remove(); return null; });
		assertNull(scrollpane.getParent());
	}

	@Test
	void htmlShowsLinkTitlesSendsTheHrefAndScrollsWithTheArrowKeys() {
		openScreen("html_demo");
		waitFor("the HTML text", () -> component("html_demo", "html", JEditorPane.class) != null
				&& text(component("html_demo", "html", JEditorPane.class)).contains("Bulletin 4711"));
		JEditorPane html = component("html_demo", "html", JEditorPane.class);
		// Two characters into the link text, so the moved mouse rests over the link.
		Rectangle2D r = onEdt(() -> html.modelToView2D(text(html).indexOf("Bulletin 4711") + 2));
		onEdt(() -> { html.dispatchEvent(new MouseEvent(html, MouseEvent.MOUSE_MOVED, 0, 0, (int) r.getX(), (int) r.getCenterY(), 0, false)); return null; });
		// The tooltip shows the link's title.
		assertEquals("Brake fluid: change every two years", onEdt(() -> html.getToolTipText()));
		clickText(html, "Bulletin 4711", 0);
		waitFor("ONHYPERLINKCLICK", () -> "html_link(html=bulletin/4711)".equals(echo("html_demo")));
		JScrollPane pane = component("html_demo", "html", JScrollPane.class);
		int top = onEdt(() -> pane.getVerticalScrollBar().getValue());
		onEdt(() -> { // to the pane's key listeners, whichever component has the focus
			for (KeyListener listener : html.getKeyListeners()) listener.keyPressed(new KeyEvent(html, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
		// One Down arrow press scrolls the pane by 50 pixels.
		assertEquals(top + 50, (int) onEdt(() -> pane.getVerticalScrollBar().getValue()));
	}

	@Test
	void htmlIeShowsArchiveAndServerImagesAndSendsClickedLinks() throws Exception {
		openScreen("html_ie_demo");
		waitFor("the browser", () -> component("html_ie_demo", "browser", Browser.class) != null
				&& text(find(component("html_ie_demo", "browser", Browser.class), JEditorPane.class)).contains("Parts catalogue"));
		JEditorPane browser = find(component("html_ie_demo", "browser", Browser.class), JEditorPane.class);
		// Walks every element of the rendered document in order and collects the src of each img,
		// separated by spaces. src[0] and src[1] are therefore the first two pictures in page
		// order.
		String images = onEdt(() -> {
			String srcs = "";
			ElementIterator elements = new ElementIterator(browser.getDocument());
			for (javax.swing.text.Element e = elements.first(); e != null; e = elements.next()) {
				if ("img".equals(e.getName())) srcs += e.getAttributes().getAttribute(HTML.Attribute.SRC) + " ";
			}
			return srcs;
		});
		String[] src = images.split(" ");
		assertTrue(src[0].startsWith("file:"), src[0]); // the zip's entry, copied out
		// Loading the copied file must yield a real picture 160 pixels wide.
		assertEquals(160, new ImageIcon(new URL(src[0])).getIconWidth());
		// The second picture keeps its address on the server, built from the server's base URL.
		assertEquals(serverUrl() + "images/status/in_stock.png", src[1]);
		clickText(browser, "Brake pads 4711", 0);
		// An absolute http link is echoed with its full address.
		waitFor("the http link", () -> ("html_ie_link(browser=" + serverUrl() + "parts/4711)").equals(echo("html_ie_demo")));
		assertTrue(text(browser).contains("Parts catalogue")); // not followed
		clickText(browser, "Brake discs 4712", 0);
		waitFor("the relative link", () -> "html_ie_link(browser=part/4712)".equals(echo("html_ie_demo")));
		// A relative link is both echoed and shown, after which the browser holds only the text
		// part/4712.
		waitFor("about:part/4712", () -> text(browser).trim().equals("part/4712"));
	}

	/**
	 * Returns the icon's width, or -1 while the label has no icon yet. It reads inside onEdt, so
	 * waits can call it from their own thread.
	 */
	static int width(JLabel label) {
		return onEdt(() -> label.getIcon() == null ? -1 : label.getIcon().getIconWidth());
	}

	/**
	 * Returns the document's plain text without markup, so contains and indexOf work on what the
	 * user sees.
	 */
	static String text(JEditorPane pane) {
		return onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
	}

	/**
	 * Reads with the platform charset. Any failure, such as a missing file, gives an empty string,
	 * so a polling wait just tries again.
	 */
	static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Paints the label into an RGB image of the label's size and returns all pixels row by row. A
	 * label of zero width or height makes the BufferedImage constructor throw.
	 */
	static int[] pixels(JLabel label) {
		return onEdt(() -> {
			BufferedImage image = new BufferedImage(label.getWidth(), label.getHeight(), BufferedImage.TYPE_INT_RGB);
			label.paint(image.getGraphics());
			return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		});
	}

	/**
	 * Every event lands at (100,100) in the component, the start point the drag check counts from.
	 */
	static void mouse(Component c, int id, int modifiers, int button, int clicks) {
		onEdt(() -> {
			c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, 100, 100, clicks, false, button));
			return null;
		});
	}

	/** A left click (press, release, click) on the text in the pane. */
	static void clickText(JEditorPane pane, String text, int modifiers) {
		onEdt(() -> {
			// Aims two characters into the first match, so the point falls inside the text. If the
			// text is missing, indexOf gives -1 and position 1 is clicked instead.
			Rectangle2D r = pane.modelToView2D(text(pane).indexOf(text) + 2);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				// Only the press carries BUTTON1_DOWN_MASK, because at release and click the
				// button is no longer down.
				pane.dispatchEvent(new MouseEvent(pane, id, 0, modifiers | (id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0),
						(int) r.getX(), (int) r.getCenterY(), 1, false, MouseEvent.BUTTON1));
			}
			return null;
		});
	}
}
