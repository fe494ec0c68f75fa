/*
 * Checks ResizableXYLayout on plain JPanels with no window, calling doLayout directly and
 * comparing bounds. The first test uses a layout with a 200x100 design size in a 400x200
 * container, which scales every constraint by 2 on each axis; a width and height of -1 stand for
 * the child's preferred size. The second test builds nested layouts with no design size: a child's
 * constraint can carry its own scale factors, and an empty design size falls back to the
 * children's bounding box.
 */
package valsaza.displayplugin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ResizableXYLayoutTest {

	@Test
	void scalesToContainerAndMinusOneIsPreferredSize() {
		JPanel panel = new JPanel(new ResizableXYLayout(200, 100));
		JPanel fixed = new JPanel(), preferred = new JPanel();
		preferred.setPreferredSize(new Dimension(30, 10));
		panel.add(fixed, new ResizableXYConstraints(10, 10, 50, 20));
		panel.add(preferred, new ResizableXYConstraints(100, 50, -1, -1));
		// Before any layout, the preferred size is exactly the design size.
		assertEquals(new Dimension(200, 100), panel.getPreferredSize());
		panel.setSize(400, 200);
		panel.doLayout();
		// 400/200 and 200/100 give a factor of 2: (10,10,50,20) becomes (20,20,100,40).
		assertEquals(new Rectangle(20, 20, 100, 40), fixed.getBounds());
		// The preferred 30x10 is scaled like any fixed size: the position (100,50) becomes
		// (200,100) and the size becomes 60x20.
		assertEquals(new Rectangle(200, 100, 60, 20), preferred.getBounds());
	}

	@Test
	void designSizeFromScalingConstraintOwnPlaceOrBox() {
		// a frame of 200x100 holding a mask of 100x50 (FrameObject, MaskObject)
		JPanel frame = new JPanel(new ResizableXYLayout());
		JPanel mask = new JPanel(new ResizableXYLayout());
		JPanel control = new JPanel();
		// The last two arguments give the mask's own scale factors of 2.0.
		frame.add(mask, new ResizableXYConstraints(0, 0, 100, 50, 2.0, 2.0));
		mask.add(control, new ResizableXYConstraints(10, 10, 20, 10));
		frame.setSize(400, 200);
		frame.doLayout();
		// The mask is laid out after the frame, so it already has its new 200x100 size when it
		// places its child.
		mask.doLayout();
		assertEquals(new Rectangle(0, 0, 200, 100), mask.getBounds());
		// The control is doubled, like the mask: (10,10,20,10) becomes (20,20,40,20).
		assertEquals(new Rectangle(20, 20, 40, 20), control.getBounds());

		JPanel page = new JPanel(new ResizableXYLayout());
		page.add(new JPanel(), new ResizableXYConstraints(0, 0, 10, 10));
		page.add(new JPanel(), new ResizableXYConstraints(30, 20, 10, 10));
		// With no design size, the preferred size reaches the far edges of the children: 30+10 by
		// 20+10.
		assertEquals(new Dimension(40, 30), page.getPreferredSize());
	}
}
