package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Thin raised edge as around a toolbar icon: light top and left line, dark bottom and right line,
 * one pixel of room inside. Chosen by <BORDER style="icon">.
 */
public class IconBorder extends AbstractBorder {

	public IconBorder() {
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color background = c.getBackground() != null ? c.getBackground() : Color.lightGray;
		g.setColor(background.brighter());
		g.drawLine(x, y, x + width - 1, y);
		g.drawLine(x, y, x, y + height - 1);
		g.setColor(background.darker());
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(2, 2, 2, 2);
		return insets;
	}
}
