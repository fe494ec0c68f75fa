/*
 * Tests GRID and TABLE controls: it checks how they render the server's rows, then edits cells,
 * selects with mouse and keys, clicks a column header, and waits for the answer the server writes
 * into the mask's echo label. answered waits for a label prefix and then for the client to accept
 * input, so each action starts from a settled client. press is shared from TreeControlsTest. key
 * sends a press and a release after focusing the component. The grid test then parses
 * grid_demo.xml from disk and passes its VALUES element straight to processValues, to check row
 * heights and the update mode without a server round trip.
 */
package valsaza.displayplugin;

import static org.junit.jupiter.api.Assertions.*;
import static valsaza.ClientFixture.*;
import static valsaza.displayplugin.TreeControlsTest.press;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import valsaza.ClientFixture;

/** GRID and TABLE from stubs/demo/screens/grid_demo.xml and table_demo.xml. */
class GridTableControlsTest {

	@BeforeAll
	static void client() throws Exception {
		ClientFixture.start();
	}

	@Test
	void gridShowsTheServersRowsAndSendsTheSerializedRowBack() throws Exception {
		openScreen("grid_demo");
		waitFor("the grid", () -> component("grid", "cars", JTable.class) != null
				&& component("grid", "cars", JTable.class).getRowCount() == 3);
		// Waits until the client accepts input before the first edit, so the edits are not sent
		// while the screen is still loading.
		waitForInput();
		JTable cars = component("grid", "cars", JTable.class); // column 0: the number column
		assertEquals("BMW", onEdt(() -> cars.getValueAt(1, 1).toString())); // its cells come out of index order
		assertTrue(onEdt(() -> cars.getRowHeight(0) > cars.getRowHeight(1))); // wrapped note
		// Column 6 holds a CellValueModel whose value is an image, not text.
		assertTrue(onEdt(() -> ((CellValueModel) cars.getValueAt(0, 6)).value) instanceof ImageIcon);
		onEdt(() -> {
			// The cell is selected before editing, so the edit belongs to row 1 (BMW).
			// stopCellEditing commits the checkbox before the combo box in column 3 is opened.
			cars.changeSelection(1, 5, false, false);
			cars.editCellAt(1, 5); // checkbox: false -> true
			cars.getCellEditor().stopCellEditing();
			cars.editCellAt(1, 3);
			((JComboBox) cars.getEditorComponent()).setSelectedIndex(2); // Gas
			return null;
		});
		// The whole row comes back in column order, with the new fuel and the true checkbox.
		// Because only a prefix is compared, nothing after "http" is checked.
		answered("grid", "echo_text", "select_car(cars=[12, BMW, Short note., Gas, 8500, true, http");
		press(cars, cars.getCellRect(0, 1, true));
		answered("grid", "echo_text", "select_car(cars=[11, Alfa Romeo,");
		// A keyboard move sends change_car, while the mouse press above sent select_car for the
		// same control.
		key(cars, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
		answered("grid", "echo_text", "change_car(cars=[12, BMW,");
		key(cars, KeyEvent.VK_C, 'c', 0);
		key(cars, KeyEvent.VK_ENTER, '\n', 0);
		// After 'c' and Enter the server is asked to open Citroen, id 13.
		answered("grid", "echo_text", "open_car(cars=[13, Citroen,");
		JTableHeader header = cars.getTableHeader();
		onEdt(() -> {
			Rectangle r = header.getHeaderRect(1);
			// A single MOUSE_CLICKED on column 1 is enough; no press or release is sent. The
			// answer names the column as make.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1,
					false, MouseEvent.BUTTON1));
			return null;
		});
		answered("grid", "echo_text", "sort(cars=[make])");

		JTable parts = component("grid", "parts", JTable.class); // MULTI_SELECT
		press(parts, parts.getCellRect(0, 0, true));
		key(parts, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
		key(parts, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
		key(parts, KeyEvent.VK_SPACE, ' ', InputEvent.CTRL_DOWN_MASK);
		// With MULTI_SELECT the answer carries only row 103, while the GridObject's selectedRows
		// still holds rows 0 and 2.
		answered("grid", "echo_text", "select_parts(parts=[103, Belt, 3])");
		// Set.copyOf makes the comparison independent of the order in which the rows are stored.
		assertEquals(Set.of(0, 2), onEdt(() -> Set.copyOf(((GridObject) control("grid", "parts")).selectedRows)));

		// the same values again, Citroen with its own row height; then once more updating in place
		Document screen = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("stubs/demo/screens/grid_demo.xml"));
		// Only the first VALUES element of the screen file is used. Its third ROW is given its own
		// rowHeight of 50 before the values are applied again.
		Element values = (Element) screen.getElementsByTagName("VALUES").item(0);
		((Element) values.getElementsByTagName("ROW").item(2)).setAttribute("rowHeight", "50");
		onEdt(() -> { ((GridObject) control("grid", "cars")).processValues(values); return null; });
		assertEquals(50, onEdt(() -> cars.getRowHeight(2)));
		((Element) values.getElementsByTagName("VALUE").item(0)).setAttribute("updateModus", "update");
		// The first VALUE is now marked updateModus="update", so this second pass updates the rows
		// in place instead of building them again.
		onEdt(() -> { ((GridObject) control("grid", "cars")).processValues(values); return null; });
		assertTrue(onEdt(() -> cars.isFocusable()));
	}

	@Test
	void tableSendsTheRowIdAndEditsAndAppendsRows() {
		openScreen("table_demo");
		waitFor("the table", () -> component("table", "orders", JTable.class) != null
				&& component("table", "orders", JTable.class).getRowCount() == 3);
		waitForInput();
		JTable orders = component("table", "orders", JTable.class);
		// A TABLE answer carries only the row id (202), not the whole row as the grid does.
		press(orders, orders.getCellRect(1, 0, true));
		answered("table", "echo", "select_order(orders=202)");
		onEdt(() -> {
			orders.changeSelection(0, 1, false, false);
			orders.editCellAt(0, 1);
			((JComboBox) orders.getEditorComponent()).setSelectedIndex(2); // Bosch (1) -> Mahle (3)
			return null;
		});
		// The answer begins with row id 201 and ends with the new supplier, Mahle, and its key 3.
		answered("table", "echo", "change_order(orders=201|2|Mahle|3)");
		onEdt(() -> {
			orders.changeSelection(1, 2, false, false);
			orders.editCellAt(1, 2);
			((JTextField) orders.getEditorComponent()).setText("12");
			// stopCellEditing's result is returned, so the lambda has a value for onEdt to pass
			// on.
			return orders.getCellEditor().stopCellEditing();
		});
		answered("table", "echo", "change_order(orders=202|3|12)");
		click(component("table", "btn_more", JButton.class));
		// The add button must take the row count from 3 to 5.
		waitFor("two rows appended", () -> orders.getRowCount() == 5);
		assertEquals("Air filter|Mahle|Clutch kit", onEdt(() -> orders.getValueAt(0, 0) + "|" + orders.getValueAt(0, 1) + "|"
				+ orders.getValueAt(3, 0)));
		// The row-number header has one 22 px entry for each of the 5 rows: 5 × 22 = 110.
		assertEquals(5 * 22, onEdt(() -> component("table", "orders", JScrollPane.class).getRowHeader().getView()
				.getPreferredSize().height)); // row numbers 1-5
	}

	/** Waits until the mask's label starts with the text and the client takes input again. */
	static void answered(String mask, String label, String text) {
		// Only a prefix is compared, so callers can leave out long or variable tails of the
		// answer.
		waitFor(text, () -> component(mask, label, JLabel.class).getText().startsWith(text));
		waitForInput();
	}

	/** Key press and release. */
	static void key(Component c, int code, char ch, int modifiers) {
		focus(c);
		onEdt(() -> {
			// The press and the release share the same code, character and modifiers; no KEY_TYPED
			// event is sent.
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
				c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code, ch));
			}
			return null;
		});
	}
}
