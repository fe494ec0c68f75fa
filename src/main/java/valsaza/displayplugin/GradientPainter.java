package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.List;

/**
 * Paints a gradient given as a Swing "*.gradient" look-and-feel default (for example
 * UIManager.get("Button.gradient")): two fractions r1 and r2, then three colours c1, c2 and c3.
 * From the start edge it runs c1 to c2 over r1 of the length, c2 over r2, c2 back to c1 over r1,
 * and c1 to c3 over the rest. vertical runs it from top to bottom, else from left to right.
 */
class GradientPainter {

	static final GradientPainter INSTANCE = new GradientPainter();

	void paint(Component c, Graphics2D g, List gradient, int x, int y, int w, int h, boolean vertical) {
		float r1 = ((Number) gradient.get(0)).floatValue();
		float r2 = ((Number) gradient.get(1)).floatValue();
		Color c1 = (Color) gradient.get(2);
		Color c2 = (Color) gradient.get(3);
		Color c3 = (Color) gradient.get(4);
		int length = vertical ? h : w;
		int first = (int) (r1 * length);
		int solid = (int) (r2 * length);

		Paint oldPaint = g.getPaint();
		int pos = stripe(g, x, y, w, h, vertical, 0, first, c1, c2);
		pos = stripe(g, x, y, w, h, vertical, pos, solid, c2, c2);
		pos = stripe(g, x, y, w, h, vertical, pos, first, c2, c1);
		stripe(g, x, y, w, h, vertical, pos, length - pos, c1, c3);
		g.setPaint(oldPaint);
	}

	/**
	 * Fills size pixels from pos on with a gradient from start to end and returns the next position.
	 */
	private int stripe(Graphics2D g, int x, int y, int w, int h, boolean vertical, int pos, int size, Color start,
			Color end) {
		if (size <= 0)
			return pos;
		if (vertical) {
			g.setPaint(new GradientPaint(x, y + pos, start, x, y + pos + size, end));
			g.fillRect(x, y + pos, w, size);
		} else {
			g.setPaint(new GradientPaint(x + pos, y, start, x + pos + size, y, end));
			g.fillRect(x + pos, y, size, h);
		}
		return pos + size;
	}
}
