/*
 * Empty Swing border that only reserves inset space and draws nothing, built from Insets or four
 * sides.
 */
package valsaza.displayplugin;

import java.awt.Insets;

import javax.swing.border.EmptyBorder;

public class LineBorder extends EmptyBorder {

        public LineBorder(Insets borderInsets) {
            super(borderInsets);
        }

        public LineBorder(int top, int left, int bottom, int right) {
            super(top, left, bottom, right);
        }
}
