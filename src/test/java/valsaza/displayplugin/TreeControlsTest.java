/*
 * Tests the TREE and TREETABLE controls: they are built from the server's nodes, a branch
 * announced without children is filled from the server when expanded, and selections, Enter, Space
 * and collapses are sent back and checked through the screen's echo. rows joins the visible rows
 * into one "|"-separated string, so whole tree states can be compared in one assertion. press and
 * key dispatch synthetic events; GridTableControlsTest also uses press. key sends only a
 * KEY_PRESSED event.
 */
package valsaza.displayplugin;

import static org.junit.jupiter.api.Assertions.*;
import static valsaza.ClientFixture.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JTree;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import valsaza.ClientFixture;

/** TREE and TREETABLE from stubs/demo/screens/tree_demo.xml and treetable_demo.xml. */
class TreeControlsTest {

	@BeforeAll
	static void client() throws Exception {
		ClientFixture.start();
	}

	@Test
	void treeFillsABranchFromTheServersOnExpandAnswerAndSendsTheSelectedKey() {
		openScreen("tree_demo");
		waitFor("the tree", () -> component("tree_demo", "tree", JTree.class) != null);
		JTree tree = component("tree_demo", "tree", JTree.class);
		// Brakes: children="yes", none sent, expanded="yes" -> ONEXPAND; tree_demo_expand.xml fills it
		waitFor("the children of Brakes", () -> rows(tree).equals("Workshop|Engine|Brakes|Front pads|Rear discs|Wipers"));
		// Wipers is already selected when the tree arrives, before any user input.
		assertEquals("Wipers", onEdt(() -> tree.getLastSelectedPathComponent().toString()));
		// Row 3 is Front pads, a leaf, so the server gets ONSELECTITEM with its id 21.
		press(tree, tree.getRowBounds(3));
		waitFor("ONSELECTITEM", () -> "tree_select_item(tree=21)".equals(echo("tree_demo")));
		// Row 1 is Engine, a branch, so the press sends ONSELECTBRANCH with id 1.
		press(tree, tree.getRowBounds(1));
		waitFor("ONSELECTBRANCH", () -> "tree_select_branch(tree=1)".equals(echo("tree_demo")));
		key(tree, KeyEvent.VK_ENTER, '\n'); // Engine: its children came with the tree, no request
		waitFor("Engine open", () -> rows(tree).startsWith("Workshop|Engine|Spark plugs|Oil filter|Brakes"));
		key(tree, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		key(tree, KeyEvent.VK_ENTER, '\n');
		// Down moves from Engine to Spark plugs; Enter on that leaf sends its id 11.
		waitFor("Enter on a leaf", () -> "tree_select_item(tree=11)".equals(echo("tree_demo")));
		key(tree, KeyEvent.VK_SPACE, ' ');
		// Space sends a branch event even for this leaf, with the same id 11.
		waitFor("Space", () -> "tree_select_branch(tree=11)".equals(echo("tree_demo")));
		// With Engine open, the rows are Workshop, Engine, Spark plugs, Oil filter, Brakes, so row
		// 4 is Brakes and the collapse reports id 2.
		onEdt(() -> { tree.collapseRow(4); return null; });
		waitFor("ONCOLLAPSE", () -> "tree_collapse(tree=2)".equals(echo("tree_demo")));
		onEdt(() -> { tree.clearSelection(); return null; });
		key(tree, KeyEvent.VK_ENTER, '\n'); // nothing selected: no action, no exception
		key(tree, KeyEvent.VK_SPACE, ' ');
	}

	@Test
	void treeTableShowsColumnsAndImagesFillsABranchOnExpandAndSendsTheSelectedId() {
		openScreen("treetable_demo");
		waitFor("the tree table", () -> component("treetable_demo", "treetable", JTreeTable.class) != null);
		JTreeTable table = component("treetable_demo", "treetable", JTreeTable.class);
		waitFor("the rows", () -> table.getRowCount() == 6);
		assertEquals("Price (EUR)", onEdt(() -> table.getColumnName(2)));
		// Row 3, column 2 carries its own text, background and font colour from the server.
		NodeCellItem price = onEdt(() -> (NodeCellItem) table.getValueAt(3, 2));
		assertEquals("8.90", price.cellvalue);
		assertEquals(new Color(0xFFF0C0), price.bodycolor);
		assertEquals(new Color(0xC00000), price.bodyfont_color);
		// Column 3 holds an image icon 16 px wide.
		assertEquals(16, ((ImageIcon) onEdt(() -> (NodeCellItem) table.getValueAt(3, 3)).cellvalue).getIconWidth());
		// Wiper blade came with selected="yes": drawn as the selected row
		assertEquals(new Color(0x3060C0), onEdt(() -> (NodeCellItem) table.getValueAt(5, 1)).bodycolor);
		// Row 5 is the wiper blade leaf, reported with id 3.
		press(table, table.getCellRect(5, 2, true));
		waitFor("ONSELECTITEM", () -> "treetable_select_item(treetable=3)".equals(echo("treetable_demo")));
		// Row 4 is Brakes. Expanding it brings two children from the server: 6 rows become 8, and
		// Front pads becomes row 5.
		onEdt(() -> { table.getTree().expandRow(4); return null; });
		waitFor("the children of Brakes", () -> table.getRowCount() == 8
				&& "Front pads".equals(table.getTree().getPathForRow(5).getLastPathComponent().toString()));
		press(table, table.getCellRect(4, 1, true));
		waitFor("ONSELECTBRANCH", () -> "treetable_select_branch(treetable=2)".equals(echo("treetable_demo")));
		onEdt(() -> { table.getTree().clearSelection(); return null; });
		key(table, KeyEvent.VK_ENTER, '\n'); // nothing selected: no action, no exception
	}

	static String rows(JTree tree) {
		String rows = "";
		for (int i = 0; i < tree.getRowCount(); i++) {
			// Row 0 is whatever the tree shows first, here the root Workshop. Each further row is
			// added after a "|".
			rows += (i == 0 ? "" : "|") + tree.getPathForRow(i).getLastPathComponent();
		}
		return rows;
	}

	/** A left mouse press and release in the middle of the rectangle. */
	static void press(Component c, Rectangle r) {
		// The client must take input first. Only the press carries BUTTON1_DOWN_MASK. For a
		// rectangle (0,20,100,18) both events land at (50,29).
		waitForInput();
		onEdt(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED
						? InputEvent.BUTTON1_DOWN_MASK : 0, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			}
			return null;
		});
	}

	static void key(Component c, int code, char ch) {
		focus(c);
		onEdt(() -> {
			// The component is focused first, and only the press is sent; any handler that reacts
			// to KEY_RELEASED never runs.
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch));
			return null;
		});
	}
}
