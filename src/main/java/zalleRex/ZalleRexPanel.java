/*
 * Provides an integer input made of a formatted text field and a button that pops up a custom
 * vertical scale for choosing the value with the mouse. The panel's min, max and value fields are
 * the common state. The setters push min and max into both the text field's formatter and the
 * scale, while the scale writes the shared value directly and echoes it into the text field.
 * Committed text reaches the scale through propertyChange. A typed or set number above max widens
 * the range instead of being rejected, and the labels are rebuilt.
 */
package zalleRex;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

public class ZalleRexPanel extends JPanel implements
		PropertyChangeListener, ChangeListener {

	private JFormattedTextField textField;
	private JButton button;
	private NumberFormatter formatter;
	private int min;
	private int max;
	/**
	 * Shared with the inner Slider, which declares no value field of its own, so its painting and
	 * mouse handlers read and write this field directly.
	 */
	private int value;
	private int step;
	private Slider slider;
	/**
	 * Becomes true after the first popup, so the hide-and-show-again step in the button handler
	 * runs only once.
	 */
	private boolean started;

	/**
	 * The step reaches the scale, where it is the divisor for snapping while dragging; a step of 0
	 * turns snapping off.
	 */
	public void setStep(int step) {
		this.step = step;
		slider.setMinorTickSpacing(step);
	}

	public void setMin(int min) {
		this.min = min;
		formatter.setMinimum(min);
		slider.setMinimum(min);
	}

	public void setMax(int max) {
		this.max = max;
		formatter.setMaximum(max);
		slider.setMaximum(max);
		showLabels(true);
	}

	/**
	 * A value above max raises max first, so the formatter accepts it and the scale covers it. For
	 * example, with max 100, setValue(120) makes 120 the new max. Values below min do not lower
	 * min.
	 */
	public void setValue(int value) {
		if (value > this.max) {
			this.max = value;
			formatter.setMaximum(max);
			slider.setMaximum(max);
			showLabels(true);
		}
		this.value = value;
		textField.setValue(new Integer(value));
	}

	public int getValue() {
		return value;
	}

	/**
	 * The table only has entries for the current min and max, so it must be rebuilt whenever
	 * either changes.
	 */
	public void showLabels(boolean show) {
		Hashtable labelTable = new Hashtable();
		labelTable.put(new Integer(min), new JLabel("" + min));
		labelTable.put(new Integer(max), new JLabel("" + max));
		slider.setLabelTable(labelTable);
		slider.setPaintLabels(show);
	}

	public ZalleRexPanel() {
		this.setLayout(new BorderLayout());
		NumberFormat numberFormat = NumberFormat.getIntegerInstance();
		formatter = new NumberFormatter(numberFormat);
		// min, max and value still hold their default 0 here, so the formatter and scale start
		// with a 0 to 0 range until setMin and setMax are called.
		formatter.setMinimum(new Integer(min));
		formatter.setMaximum(new Integer(max));
		textField = new JFormattedTextField(formatter);
		textField.setHorizontalAlignment(JTextField.CENTER);
		textField.setValue(new Integer(value));
		textField.setColumns(5);
		textField.addPropertyChangeListener(this);
		// Enter is rebound so that invalid text beeps and is selected rather than silently
		// reverted. Valid text is committed, which fires the "value" change handled in
		// propertyChange.
		textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
		textField.getActionMap().put("check", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!textField.isEditValid()) { // The text is invalid.
					Toolkit.getDefaultToolkit().beep();
					textField.selectAll();
				} else
					try {                // The text is valid,
						textField.commitEdit();     // so use it.
					} catch (ParseException exc) {
					} // ignore for now
			}
		});
		add(textField);

		slider = new Slider(JSlider.VERTICAL, min, max, value);
		slider.addChangeListener(this);
		slider.setMinorTickSpacing(1);
		slider.setSnapToTicks(true);

		Icon icon = new ImageIcon("c:/test/slider.png");
		button = new JButton(icon);
		button.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// An empty or inverted range would make the offset below divide by zero, so no
				// popup is shown.
				if (max <= min) {
					return;
				}
				JPopupMenu menu = new JPopupMenu();
				slider.setBorder(BorderFactory.createEmptyBorder(0, button.getWidth()/2, 0, button.getWidth()/2));
				menu.setOpaque(false);
				menu.add(slider);
				// The vertical offset places the popup so the current value's marker sits near the
				// button's middle. With a 30-pixel button, a 370-pixel scale, a 0..100 range and
				// value 50, the offset is 15 - 370 + 185 = -170.
				menu.show(button, 0, button.getHeight() / 2 - slider.getHeight() + (slider.getValue() - min) * slider.getHeight() / (max - min));
				// the first time the popup is shown again once it has its real size
				if (!started) {
					menu.setVisible(false);
					menu.show(button, 0, button.getHeight() / 2 - slider.getHeight() + (slider.getValue() - min) * slider.getHeight() / (max - min));
					started = true;
				}
			}
		});

		add(button, BorderLayout.LINE_END);
	}

	public class Slider extends JPanel implements MouseListener, MouseMotionListener{

		private int sliderWidth = 75;
		private int sliderHeight = 350;
		private int panelHeight = 370;
		/**
		 * Gives 10 pixels of margin above and below the 350-pixel scale inside the 370-pixel
		 * panel.
		 */
		private int diff = (panelHeight - sliderHeight) / 2; // space in panel
		private int min, max;
		private int step;
		private boolean snapToTicks;


		public Slider(int orientation, int min, int max, int value) {
			this.setSize(sliderWidth, sliderHeight);
			this.min = min;
			this.max = max;
			this.step = value;
			this.addMouseListener(this);
			this.addMouseMotionListener(this);
			this.setVisible(true);
			this.setOpaque(false);
			this.setPreferredSize(new Dimension(sliderWidth, panelHeight));
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Stops before the marker position divides by max - min.
			if (max == min) {
				return;
			}
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
			g2.setColor(Color.LIGHT_GRAY);
			g2.fillRect(0, 0, sliderWidth, panelHeight);
			g2.setColor(Color.GREEN);
			Polygon p = new Polygon();
			// Maps the value to a height, with max at the top. For 0..100 and value 25, y = 10 +
			// 350 - 8750/100 = 273. The five points make a 10-pixel bar from x=25 to 75 with a tip
			// pointing left to x=15.
			p.addPoint(sliderWidth / 3                   , diff + (sliderHeight - sliderHeight * (value - min) / (max - min) - 5));
			p.addPoint(sliderWidth / 3 + sliderWidth * 2 / 3, diff + (sliderHeight - sliderHeight * (value - min) / (max - min) - 5));
			p.addPoint(sliderWidth / 3 + sliderWidth * 2 / 3, diff + (sliderHeight - sliderHeight * (value - min) / (max - min) + 5));
			p.addPoint(sliderWidth / 3                   , diff + (sliderHeight - sliderHeight * (value - min) / (max - min) + 5));
			p.addPoint(sliderWidth / 3 - 10                          , diff + (sliderHeight - sliderHeight * (value - min) / (max - min)));
			g2.fillPolygon(p);
			// scale
			g2.setColor(Color.BLACK);
			// Draws a vertical axis at x=10 with short end ticks from x=8 to 12 at the top and
			// bottom of the scale.
			g2.drawLine(sliderWidth / 3 - 15, diff              , sliderWidth / 3 - 15, diff + sliderHeight);
			g2.drawLine(sliderWidth / 3 - 13, diff + sliderHeight, sliderWidth / 3 - 17, diff + sliderHeight);
			g2.drawLine(sliderWidth / 3 - 13, diff              , sliderWidth / 3 - 17, diff);
			// The mid tick uses integer halves, so for 0..3 it sits at value 1 (y = 360 - 116 =
			// 244), which matches the (max + min) / 2 label drawn below.
			if (max - min > 1) // draw mid of scale
				g2.drawLine(sliderWidth / 3 - 13, diff + (sliderHeight - sliderHeight * ((max -min)/2) / (max - min)), sliderWidth / 3 - 17, diff + (sliderHeight - sliderHeight * ((max -min)/2) / (max - min)));

			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			Font font = new Font("Arial", Font.BOLD, 14);
			g2.setFont(font);
			FontMetrics metrics = new FontMetrics(font){};
			// labels
			Rectangle2D bounds = metrics.getStringBounds(String.valueOf(min), null);
			int widthInPixels = (int) bounds.getWidth();
			int heightInPixels = (int) bounds.getHeight();
			// The min label's baseline sits on the bottom of the scale. The max label is pushed
			// down by two thirds of its height so that it stays inside the top edge.
			g2.drawString(String.valueOf(min), sliderWidth/2-widthInPixels/2, sliderHeight + diff);
			bounds = metrics.getStringBounds(String.valueOf(max), null);
			widthInPixels = (int) bounds.getWidth();
			heightInPixels = (int) bounds.getHeight();
			g2.drawString(String.valueOf(max), sliderWidth/2-widthInPixels/2, heightInPixels * 2 / 3 + diff);
			if (max - min > 1) {
				bounds = metrics.getStringBounds(String.valueOf((max + min) / 2), null);
				widthInPixels = (int) bounds.getWidth();
				heightInPixels = (int) bounds.getHeight();
				g2.drawString(String.valueOf((max + min) / 2), sliderWidth/2 - widthInPixels/2, heightInPixels / 2 + sliderHeight / 2 + diff);
			}
			g2.dispose();
		}

		/**
		 * Writes the enclosing panel's value, since this class has none.
		 */
		public void setValue(int intValue) {
			value = intValue;
		}

		public int getValue() {
			return value;
		}

		public void setBorder(Border border) {
		}

		public void setSnapToTicks(boolean b) {
			snapToTicks = b;
		}

		public void addChangeListener(ZalleRexPanel listener) {

		}

		public void setPaintLabels(boolean show) {

		}

		public void setLabelTable(Hashtable labelTable) {

		}

		public void setMaximum(int max) {
			this.max = max;
		}

		public void setMinimum(int min) {
			this.min = min;
		}

		public void setMinorTickSpacing(int step) {
			this.step = step;
		}

		public void mouseClicked(MouseEvent e) {

		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			// Maps the pointer height to a value: y=diff gives max and y=diff+sliderHeight gives min. For
			// example, with 0..100, y=185 gives 100 - 50 = 50. The result is then clamped because
			// the pointer can be outside the panel.
			value = max - (int)(1D * (e.getY() - diff) / sliderHeight * (max - min));
			if (value < min) {
				value = min;
			}
			if (value > max) {
				value = max;
			}
			textField.setValue(value);
			repaint();
		}

		public void mouseReleased(MouseEvent e) {

		}

		public void mouseDragged(MouseEvent e) {
			// Uses the same height-to-value mapping as mousePressed. Snapping applies only when
			// the value was not clamped, and it rounds toward zero: with step 5, a value of 23
			// becomes 20.
			value = max - (int)(1D * (e.getY() - diff) / sliderHeight * (max - min));
			if (value < min) {
				value = min;
			} else
			if (value > max) {
				value = max;
			} else
			if (snapToTicks && step > 0 && value % step != 0) {
				value = value / step * step;
			}
			// Echoing into the text field keeps both views in step; repaint moves the marker.
			textField.setValue(value);
			repaint();
		}

		public void mouseMoved(MouseEvent e) {

		}
	}

	/**
	 * A committed "value" moves the scale. A null value, as when the field is cleared, leaves it
	 * unchanged.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if ("value".equals(e.getPropertyName())) {
			Number value = (Number) e.getNewValue();
			if (slider != null && value != null) {
				slider.setValue(value.intValue());
			}
		} else
		if ("editValid".equals(e.getPropertyName())) {
			// When the edit turns invalid, the raw text is parsed. A number above max becomes the
			// new max and the value, so typing 150 with max 100 widens the range to 150. Numbers
			// below min, or text that parseInt rejects (such as grouped digits), are left to the
			// formatter.
			if (!((Boolean)e.getNewValue())) {
				try {
					int nr = Integer.parseInt(textField.getText());
					if (nr > max) {
						max = nr;
						slider.setMaximum(nr);
						formatter.setMaximum(nr);
						textField.setValue(nr);
						showLabels(true);
					}
				} catch (NumberFormatException e1) {
					// ignore
				}
			}
		}

	}

	public void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		int value = source.getValue();
		// While the user is still dragging, only the displayed text follows. The value is
		// committed and stored once adjustment ends.
		if (!source.getValueIsAdjusting()) {
			textField.setValue(new Integer(value));
			this.value = value;
		} else {
			textField.setText(String.valueOf(value));
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		// The font is scaled to three quarters of the field's current height on every paint, so
		// the digits grow and shrink with the layout.
		textField.setFont(new Font(textField.getFont().getFontName(), Font.BOLD, textField.getHeight() * 3 / 4));
	}
}
