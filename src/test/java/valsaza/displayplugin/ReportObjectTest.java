/*
 * Tests the REPORT control of report_demo: preview dialogs, PDF output, print paths when no
 * printer is installed, and how HTMLBody turns HTML into report elements. The screen is opened
 * once for the class and its window is closed after all tests. press empties the echo label before
 * each button, so the following echo checks see only the new answer. Dialogs are found by title
 * among the showing JDialogs, and any dialog still open is disposed after each test. The html
 * tests need no window: each call builds its elements on a fresh StyleSheet2D.
 */
package valsaza.displayplugin;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static valsaza.ClientFixture.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Vector;

import javax.print.PrintServiceLookup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import activex.IE_Panel3;
import inetsoft.report.TableLens;
import inetsoft.report.internal.BaseElement;
import inetsoft.report.internal.PainterElementDef;
import inetsoft.report.internal.TableElementDef;
import inetsoft.report.internal.TextElementDef;
import inetsoft.report.j2d.StyleSheet2D;

/** The REPORT of the demo screen report_demo on the stand-in report engine (screens report_*.xml). */
class ReportObjectTest {

	/**
	 * The path is relative to the working directory. pdfPrintHandsTheFileToThePdfPanel expects
	 * this same path in its printed line.
	 */
	static final File PDF = new File("target/report_demo.pdf");

	@BeforeAll
	static void window() throws Exception {
		start();
		openScreen("report_demo");
		waitFor("the report window", () -> control("report", "report1") != null);
	}

	@AfterAll
	static void closeWindow() {
		// The window is looked up by its name in WindowObject.windows. The close then counts as
		// done only once that map drops the entry.
		JInternalFrame frame = component(WindowObject.windows.get("report_window"), JInternalFrame.class);
		onEdt(() -> { frame.doDefaultCloseAction(); return null; });
		waitFor("the window closed", () -> !WindowObject.windows.containsKey("report_window"));
	}

	@AfterEach
	void closeDialogs() {
		// Without this, a dialog left open by a failed test could match the next test's lookup by
		// title.
		onEdt(() -> { for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) w.dispose(); return null; });
	}

	/** Presses the window's button, with the echo emptied before. */
	static void press(String button) {
		// The wait comes before the echo is cleared, so an answer still pending from the last test
		// cannot refill the label afterwards.
		waitForInput();
		onEdt(() -> { component("report", "echo", JLabel.class).setText(""); return null; });
		click(component("report", button, JButton.class));
	}

	static JDialog dialog(String title) {
		waitFor(title, () -> showing(title) != null);
		// waitFor does not return the dialog, so it is looked up again on the EDT once it is known
		// to be showing.
		return onEdt(() -> showing(title));
	}

	static JDialog showing(String title) {
		for (Window w : Window.getWindows()) {
			// A null title matches any showing dialog that contains a JOptionPane, which is how
			// the JDK's message box is found.
			if (w instanceof JDialog && w.isShowing() && (title == null ? find(w, JOptionPane.class) != null : title.equals(((JDialog) w).getTitle()))) return (JDialog) w;
		}
		return null;
	}

	static JButton button(Container root, String text) {
		// Unlike the button helper in ExternalObjectTest, this search has no showing or width
		// check, so it also finds buttons in hidden parts of the dialog.
		for (Component c : root.getComponents()) {
			JButton b = c instanceof JButton && text.equals(((JButton) c).getText()) ? (JButton) c
					: c instanceof Container ? button((Container) c, text) : null;
			if (b != null) return b;
		}
		return null;
	}

	static void closePreview(JDialog dialog) {
		click(onEdt(() -> button(dialog, "Schließen")));
		// A close counts only when the dialog is gone and the server has also been told, through
		// report_closed().
		waitFor("the preview closed", () -> !dialog.isShowing() && "report_closed()".equals(echo("report")));
	}

	/** The JDK's "no print service" box, answered with OK. */
	static void noPrintServiceShownAndAnswered() {
		JDialog box = dialog(null);
		// The box is disposed on the EDT rather than closed by clicking one of its buttons.
		onEdt(() -> { box.dispose(); return null; });
	}

	static Vector body(StyleSheet2D report) {
		// The first entry of getAllElements is used as the body, and its elements are searched by
		// the tests.
		return (Vector) report.getAllElements().get(0);
	}

	/** The elements the HTML builders make of an HTML body on an empty report. */
	static Vector html(String body) {
		StyleSheet2D report = new StyleSheet2D();
		new HTMLBody(body, null).generateReport(report);
		return body(report);
	}

	static TextElementDef text(Vector elements, String text) {
		// The text must match exactly; the first matching TextElementDef wins, and null means none
		// matched.
		for (Object e : elements) if (e instanceof TextElementDef && text.equals(((TextElementDef) e).getText())) return (TextElementDef) e;
		return null;
	}

	@Test
	void fillsTheTemplateFromTheServerWithTheValuesElements() throws Exception {
		press("btn_preview");
		JDialog preview = dialog("Druckvorschau");
		PrintReport printReport = null;
		// The PrintReport is not reachable from the dialog, so it is taken from the Drucken
		// button: the mouse listener that is an inner class of PrintReport holds its enclosing
		// instance in the field this$0. If no listener matches, printReport stays null and the
		// next line fails.
		for (MouseListener l : onEdt(() -> button(preview, "Drucken")).getMouseListeners()) {
			if (l.getClass().getEnclosingClass() == PrintReport.class) {
				Field outer = l.getClass().getDeclaredField("this$0");
				outer.setAccessible(true);
				printReport = (PrintReport) outer.get(l);
			}
		}
		StyleSheet2D report = printReport.report;
		assertEquals("Auftrag 4711, Kunde Anna Berger, Golf VII 1.4 TSI", ((TextElementDef) report.getElement("text1")).getText());
		assertEquals("Annahme: 17.12. 08:15\nFertig: 17.12. 16:30", ((TextElementDef) report.getElement("textbox1")).getText());
		assertNotNull(((PainterElementDef) report.getElement("image1")).getPainter());
		TableLens table1 = ((TableElementDef) report.getElement("table1")).getTable();
		assertEquals("Pos", table1.getObject(0, 0));
		assertEquals("Zündkerze", table1.getObject(1, 1));
		// Row 0 of table1 is styled bold by the template's TABLE1_STYLE.
		assertTrue(table1.getFont(0, 1).isBold(), "TABLE1_STYLE row 0");
		assertEquals(4, table1.getAlignment(2, 2), "TABLE1_STYLE col 2");
		assertEquals("P0300 gelöscht", ((TableElementDef) report.getElement("table2")).getTable().getObject(2, 1));
		assertTrue(((TableElementDef) report.getElement("table3")).getTable().getObject(1, 0) instanceof ImageIcon);
		// html1 is replaced by what the HTML builders made of its value
		assertNull(report.getElement("html1"));
		boolean red = false, italicHeader = false, htmlTable = false;
		for (Object e : body(report)) {
			// Each flag keeps the result for the last matching element in the body.
			if (e instanceof TextElementDef && "Fehler P0300".equals(((TextElementDef) e).getText())) red = Color.red.equals(((BaseElement) e).foreground);
			if (e instanceof TextElementDef && "Befund".equals(((TextElementDef) e).getText())) italicHeader = (((BaseElement) e).font.getStyle() & Font.ITALIC) != 0;
			// Tables that come from HTML carry ids starting with Table_; the check reads the first
			// cell of their second row.
			if (e instanceof TableElementDef && ((TableElementDef) e).getID().startsWith("Table_")) htmlTable = "Leerlauf".equals(((TableElementDef) e).getTable().getObject(1, 0));
		}
		assertTrue(red, "<font color> without size");
		assertTrue(italicHeader, "CSS font-style of h2");
		assertTrue(htmlTable, "<table> rows");
		closePreview(preview);
	}

	@Test
	void previewOffersTheZoomsAndTellsTheServerItShowedAndClosed() {
		press("btn_preview");
		JDialog preview = dialog("Druckvorschau");
		// The preview must be reported as shown before it is closed.
		waitFor("ONPROCESSED", () -> "report_processed()".equals(echo("report")));
		JComboBox zoom = onEdt(() -> find(preview, JComboBox.class));
		assertEquals(8, zoom.getItemCount());
		assertEquals("Zwei Seiten", zoom.getItemAt(7));
		// Selecting a zoom entry must not throw. The close that follows also shows the dialog
		// still answers.
		onEdt(() -> { zoom.setSelectedIndex(6); return null; });
		closePreview(preview);
	}

	@Test
	void pdfIsWrittenThenShownAndDeletedOnClose() throws Exception {
		// File.length is 0 for a missing file, so deleting first means the wait can only end on a
		// PDF written by this run.
		PDF.delete();
		press("btn_pdf");
		waitFor("the PDF", () -> PDF.length() > 0);
		try (PDDocument document = Loader.loadPDF(PDF)) {
			assertEquals(1, document.getNumberOfPages());
			// The page height must be 842 points, within 1: the height of an A4 page.
			assertEquals(842, document.getPage(0).getMediaBox().getHeight(), 1);
		}
		press("btn_show_pdf");
		JDialog preview = dialog("Druckvorschau");
		assertNotNull(onEdt(() -> find(preview, IE_Panel3.class)));
		closePreview(preview);
		// Closing the preview must also delete the PDF file.
		assertFalse(PDF.exists(), "DELETE_ON_EXIT");
	}

	@Test
	void pdfPrintHandsTheFileToThePdfPanel() {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// The captured stream flushes automatically, so the wait can see the line as soon as it is
		// printed. The finally block always puts the real System.out back.
		System.setOut(new PrintStream(text, true));
		try {
			press("btn_pdf_print");
			waitFor("the PDF printed", () -> text.toString().contains("PDF_PanelJava: print target/report_demo.pdf"));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	void printDocumentPreviewPagesThroughItsPages() {
		press("btn_show_print_doc");
		JDialog preview = dialog("Druckvorschau");
		// The page label is found in the same container as the >> button.
		JLabel page = onEdt(() -> find(button(preview, "  >>  ").getParent(), JLabel.class));
		assertEquals("  1 / 2  ", page.getText());
		click(onEdt(() -> button(preview, "  >>  ")));
		waitFor("page 2", () -> "  2 / 2  ".equals(page.getText()));
		// This preview offers 9 zoom entries, against 8 for the report preview.
		assertEquals(9, onEdt(() -> find(preview, JComboBox.class).getItemCount()));
		closePreview(preview);
	}

	@Test
	void printWithoutAPrinterReportsIt() {
		// The test is skipped, not failed, on a machine with any print service.
		assumeTrue(PrintServiceLookup.lookupPrintServices(null, null).length == 0, "a printer is installed");
		press("btn_print");
		noPrintServiceShownAndAnswered();
	}

	@Test
	void directPrintWithoutAPrinterReportsTheFailedJob() {
		assumeTrue(PrintServiceLookup.lookupPrintServices(null, null).length == 0, "a printer is installed");
		PrintStream err = System.err;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setErr(new PrintStream(text, true));
		try {
			press("btn_direct_print");
			waitFor("the failure", () -> text.toString().contains("No print service found"));
		} finally {
			System.setErr(err);
		}
	}

	@Test
	void directPrintOfAPrintDocumentReadsTheFile() {
		assumeTrue(PrintServiceLookup.lookupPrintServices(null, null).length == 0, "a printer is installed");
		press("btn_direct_print_doc");
		noPrintServiceShownAndAnswered();
		// The client must still report the document as processed after the no-printer box.
		waitFor("ONPROCESSED", () -> "report_processed()".equals(echo("report")));
	}

	@Test
	void htmlKeepsALoneLessThanSignAsText() {
		// The call runs with a 10 second limit and is aborted if it takes longer, so a parser
		// stuck on the lone '<' fails the test instead of hanging it.
		Vector elements = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> html("<p>Reifendruck < 2 bar</p>"));
		assertNotNull(text(elements, "Reifendruck < 2 bar"));
	}

	@Test
	void htmlWithoutACloseTagKeepsItsText() {
		// The text after an unclosed <b> still gets a bold font.
		assertTrue(text(html("Hinweis: <b>Bremsen prüfen"), "Bremsen prüfen").font.isBold());
	}

	@Test
	void htmlTextAfterAHeaderIsBackInTheFontBeforeIt() {
		Vector elements = html("Auftrag 4711<h2>Befund</h2>Zündkerze ersetzt");
		assertEquals(text(elements, "Auftrag 4711").font, text(elements, "Zündkerze ersetzt").font);
	}
}
