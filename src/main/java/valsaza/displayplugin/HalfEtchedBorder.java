package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.EtchedBorder;

/**
 * Lowered etching on the bottom and right edges only, the other half of the frame stays open.
 * Chosen by <BORDER style="half_etched">.
 */
public class HalfEtchedBorder extends EtchedBorder {

	public HalfEtchedBorder() {
		super(EtchedBorder.LOWERED);
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color shadow = getShadowColor(c);
		Color highlight = getHighlightColor(c);
		g.setColor(shadow);
		g.drawLine(x, y + height - 2, x + width - 2, y + height - 2);
		g.drawLine(x + width - 2, y, x + width - 2, y + height - 2);
		g.setColor(highlight);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(0, 0, 2, 2);
		return insets;
	}
}
