package valsaza.displayplugin;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.EtchedBorder;

/**
 * Raised etched frame with one pixel of room inside the line, so a button's or field's text does
 * not touch the etching. Chosen by <BORDER style="special_etched">.
 */
public class SpecialEtchedBorder extends EtchedBorder {

	public SpecialEtchedBorder() {
		super(EtchedBorder.RAISED);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(3, 3, 3, 3);
		return insets;
	}
}
