/*
 * Drives an FzgAuswahlTest window through its first text field and first two tables. Typed lines
 * must fill the suggestions table and the parts table from the shipped database. A synthetic
 * double click on a suggestion row must append that suggestion to the line and add a function row
 * to the parts. collect finds the widgets depth first, so the indexes used depend on the window's
 * container order.
 */
package dalrivia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class FzgAuswahlSqlTest {

	/**
	 * Depth first in component order, parent before children; a match that is itself a container
	 * is still searched inside.
	 */
	static void collect(Container c, Class<?> type, Vector<Component> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(child);
			if (child instanceof Container) collect((Container) child, type, found);
		}
	}

	@Test
	void typedLineIsParsedOverTheShippedDatabaseAndADoubleClickTakesASuggestion() throws Exception {
		// A one-element array lets the lambda on the event-dispatch thread hand the frame out.
		FzgAuswahlTest[] frame = new FzgAuswahlTest[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = new FzgAuswahlTest());
		Vector<Component> fields = new Vector<Component>(), tables = new Vector<Component>();
		collect(frame[0].getContentPane(), JTextField.class, fields);
		collect(frame[0].getContentPane(), JTable.class, tables);
		JTextField input = (JTextField) fields.get(0);
		JTable suggestions = (JTable) tables.get(0), parts = (JTable) tables.get(1);

		// The assertions read the tables as soon as invokeAndWait returns, so the window must
		// update during the text change.
		SwingUtilities.invokeAndWait(() -> input.setText("vw g"));
		assertEquals("Golf", suggestions.getValueAt(0, 1));
		assertEquals("vw Golf", suggestions.getValueAt(0, 3));

		SwingUtilities.invokeAndWait(() -> input.setText("vw golf abs"));
		// Row 4 of the parts table holds the recognized system: column 0 its kind, column 2 its
		// text.
		assertEquals("System", parts.getValueAt(4, 0));
		assertEquals("ABS", parts.getValueAt(4, 2));
		assertEquals("Drucksensor prüfen", suggestions.getValueAt(0, 1));

		SwingUtilities.invokeAndWait(() -> {
			suggestions.setRowSelectionInterval(0, 0);
			// Click count 2 on a MOUSE_PRESSED is what makes this a double click for the table's
			// listener.
			suggestions.dispatchEvent(new MouseEvent(suggestions, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
		assertEquals("vw golf abs Drucksensor prüfen", input.getText());
		// Taking the suggestion adds a sixth parts row, "Function:" with id 1000.
		assertEquals("Function:", parts.getValueAt(5, 0));
		assertEquals("1000", parts.getValueAt(5, 1));

		// closing would end the program (windowClosed calls System.exit)
		for (WindowListener l : frame[0].getWindowListeners()) frame[0].removeWindowListener(l);
		SwingUtilities.invokeAndWait(frame[0]::dispose);
	}
}
