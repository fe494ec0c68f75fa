/*
 * Pops up a vertical quarter-hour scale from which the user picks a time for the JTextField that
 * opened the popup. Construction parses the initial value, picks a starting hour and lets
 * showLabels build 41 stacked rows. Each row holds an H:mm value and shows text only on the full
 * hour. Pressing, dragging across or clicking a row goes through showToolTip, which records
 * selectedValue and moves the yellow tooltip label and the clock panel onto that row. The spin
 * buttons shift starthour and relabel the same rows in place, and the okay button or a
 * double-click writes selectedValue into the invoker and hides the popup.
 */
package dateinput;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *	select time
 */
public class TimePanel extends JPopupMenu implements MouseListener
{
	JPanel mainPanel = new JPanel();
	JLabel labelToolTip = new JLabel();
	PanelClock panelclock = new PanelClock();

	/**
	 * showLabels(true) creates the rows once and later passes only relabel them, so the array must
	 * be full before a spin or showToolTip(int,int) reads it.
	 */
	mylabel[] t = new mylabel[41]; //Zeitanzeigen-Label
	JButton okay = new JButton("");
	JButton spinup = new JButton("");
	JButton spindown = new JButton("");

	/**
	 * Value of the last row picked; okay and double-click write this out, and it stays empty until
	 * a row is pressed, clicked or matched.
	 */
	String selectedValue = "";

	/**
	 * Hour before the first row: rows run from starthour+1 at :00 to starthour+11 at :00. jbInit
	 * and the spin buttons keep it between -1 and 13, so the scale spans 0:00 to 24:00 at most.
	 */
	int starthour = 12;
	int height = 10; //label heights
	/**
	 * Each row sits abstand pixels below the previous one, starting at topoffset; paint steps the
	 * same way so its ticks line up with the rows.
	 */
	int abstand = 6; //line distance
	int offset = 10; //start distance X
	int topoffset = 30;
	int bottomoffset = 40;
	boolean mouseDown = false;
	String initValue = "";

	/**
	 *	Konstrctor
	 *
	 *@param initvalue String
	 */
	public TimePanel(String initvalue)
	{
		initValue = initvalue;
		init();
	}

	public void init()
	{
		try
		{
			setLayout(null);
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * Labels all 41 rows from starthour. Example with starthour 7: row 0 raises the hour to 8 and
	 * gets value 8:00 and text 8:00, rows 1 to 3 get 8:15, 8:30 and 8:45 with empty text, row 4 is
	 * 9:00, and row 40 ends at 18:00.
	 */
	public void showLabels(boolean first)
	{
		int h = 300;
		int uhr = starthour;
		int top = topoffset;
		String min = "00";
		String c;

		String text = "";

		for (int i = 0; i <= 40; i++)
		{
			// Every fourth row starts a new hour, so the hour is raised before that row is
			// labelled.
			int fullhour = i % 4;
			int y = (h / 40) * (i);

			c = uhr + "";
			boolean opaq = false;

			switch (fullhour)
			{
				case 0:
					uhr++;
					opaq = true;
					min = "00";
					c = uhr + "";
					text = c + ":" + min;
					break;

				case 1:
					min = "15";
					c = uhr + "";
					text = "";
					break;

				case 2:
					min = "30";
					text = "";
					break;

				case 3:
					min = "45";
					text = "";
					break;
			}

			if (first)
			{
				// createLabel sizes each row from the popup's width, so this pass needs the bounds
				// set in jbInit first.
				t[i] = createLabel();
				t[i].setValue(c + ":" + min);
				t[i].setText(text);
				t[i].setLocation(offset, top);
				t[i].setOpaque(opaq);

				// Visible text is set only on full-hour rows, so this test can only leave a 24:00
				// row without the listener.
				if (!t[i].getText().startsWith("24"))
				{
					t[i].addMouseListener(this);
				}
				top = top + abstand;
				mainPanel.add(t[i]);
			}
			else if (!first)
			{
				t[i].setText(text);
				t[i].setValue(c + ":" + min);
				// Removing first keeps a row from gaining another copy of the listener on every
				// spin; removing an unregistered listener does nothing.
				t[i].removeMouseListener(this);
				if (!t[i].getText().startsWith("24"))
					t[i].addMouseListener(this);
			}
		}
	}

	/**
	 *	initialize
	 *
	 */
	void jbInit() throws Exception
	{
		setLayout(null);
		add(mainPanel);
		mainPanel.setLayout(null);
		// createLabel reads getWidth(), so these bounds must be set before showLabels(true) below;
		// at 100 wide each row is 80 wide.
		setBounds(0, 0, 100, 300);
		// show() gives the popup a menu layout that sizes it from this; without it the popup shows
		// only its border
		setPreferredSize(new Dimension(100, 300));
		mainPanel.setBounds(0, 0, 100, 300);

		mainPanel.add(panelclock);
		okay.setText("");
		okay.setIcon(new ImageIcon(getClass().getResource("okay.gif")));
		okay.setBounds(0, 0, 20, 20);
		mainPanel.add(okay);

		mainPanel.add(spinup);
		mainPanel.add(spindown);

		spinup.setText("");
		spinup.setIcon(new ImageIcon(getClass().getResource("up.gif")));
		spinup.setBounds(50, 0, 20, 20);

		spindown.setText("");
		spindown.setIcon(new ImageIcon(getClass().getResource("down.gif")));
		spindown.setBounds(70, 0, 20, 20);

		okay.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okay_actionPerformed(e);
			}
		});
		spinup.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				spinup_actionPerformed(e);
			}
		});
		spindown.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				spindown_actionPerformed(e);
			}
		});

		labelToolTip.setBackground(Color.yellow);
		labelToolTip.setBorder(BorderFactory.createLineBorder(Color.black));
		labelToolTip.setOpaque(true);
		labelToolTip.setText("");
		labelToolTip.setHorizontalAlignment(SwingConstants.CENTER);
		// x 1000 puts the tooltip outside the 100-wide panel, out of sight until showToolTip moves
		// it onto a row.
		labelToolTip.setBounds(new Rectangle(1000, 34, 69, height + 4));
		labelToolTip.setFont(new Font("Arial", 0, 12));

		// Parked out of sight the same way until a row is selected.
		panelclock.setLocation(1000, 1);

		addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseMoved(MouseEvent e)
			{
				this_mouseMoved(e);
			}
		});

		mainPanel.add(labelToolTip, null);

		int currentHour = 0;
		int currenMinutes = 0;
		GregorianCalendar time = new GregorianCalendar();

		if (!"".equals(initValue))
		{
			SimpleDateFormat fx = new SimpleDateFormat("H:mm");
			try
			{
				// On a ParseException the calendar keeps the current time, so an unparsable
				// initial value acts like an empty one.
				time.setTime(fx.parse(initValue));
			}
			catch (ParseException ex)
			{}
		}

		currenMinutes = time.get(GregorianCalendar.MINUTE);
		currentHour = time.get(GregorianCalendar.HOUR_OF_DAY);
		starthour = currentHour;

		// HOUR_OF_DAY is 0 to 23, so for hours up to 13 the else branch puts the current hour on
		// the first row: hour 9 gives starthour 8 and a first row of 9:00. From hour 14 on,
		// starthour is held at 13, so the last row is 24:00.
		if (starthour > 13)
			starthour = 13;
		else if (starthour < -1)
			starthour = -1;

		else
			starthour--;

		System.out.println("CURRENThour= " + currentHour);
		System.out.println("CURRENTmin= " + currenMinutes);

		System.out.println("STARTHOUR= " + starthour);

		// For hour 0 this pins starthour to -1, the lowest window, whose first row is 0:00.
		if (currentHour <= 0)
		{
			currentHour = 0;
			starthour = -1;
		}
		showLabels(true);
		// Pre-selects the row nearest the initial time and needs the rows created on the line
		// before.
		showToolTip(currentHour, currenMinutes);
	}

	void this_mouseMoved(MouseEvent e)
	{
	}


	mylabel createLabel()
	{
		mylabel l = new mylabel();
		// Leaves offset pixels free on each side; the height is the 10-pixel row height.
		l.setSize(getWidth() - (offset * 2), height);
		l.setHorizontalAlignment(SwingConstants.CENTER);
		l.setOpaque(false);
		Color backcolor = new Color(204, 204, 204);
		l.setBackground(backcolor);
		l.setFont(new Font("Arial", 0, 12));
		return l;
	}

	public void mousePressed(MouseEvent e)
	{
		mouseDown = true;
		// A press selects at once, and mouseDown lets mouseEntered keep selecting while the button
		// is held and the pointer slides across rows.
		showToolTip(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		mouseDown = false;
	}

	public void mouseClicked(MouseEvent e)
	{
		showToolTip(e);
		if (e.getClickCount() == 2)
		{
			((JTextField) this.getInvoker()).setText(selectedValue);
			this.setVisible(false);
		}
	}

	public void mouseExited(MouseEvent e)
	{}

	public void mouseEntered(MouseEvent e)
	{
		if (mouseDown)
			showToolTip(e);
	}

	void showToolTip(MouseEvent e)
	{
		// Only the row labels register this listener, so the source is a mylabel.
		mylabel tmp = (mylabel) e.getSource();
		labelToolTip.setText(tmp.value);
		selectedValue = tmp.value;

		int y = (int) tmp.getLocation().getY();
		int x = (int) tmp.getLocation().getX();
		int h2 = tmp.getHeight();
		// The tooltip is 4 pixels taller than a row (14 against 10), so h1 is 4 and moving it up
		// h1/2 = 2 pixels centres it on the row.
		int h1 = labelToolTip.getHeight() - h2;

		labelToolTip.setLocation(x, y - (h1 / 2));
		labelToolTip.setSize(tmp.getWidth(), labelToolTip.getHeight());

		int w1 = labelToolTip.getWidth();
		int w2 = panelclock.getWidth();
		// Half the width difference centres the clock panel over the tooltip, and the next line
		// sets it 2 pixels above the row.
		w1 = (w1 - w2) / 2;

		panelclock.setLocation(x + w1, y - (panelclock.getHeight() + 2));
		panelclock.setTime(selectedValue);
	}

	void showToolTip(int h, int m)
	{
		// Minutes map to a quarter: 1..15 to 15, 16..30 to 30, 31..45 to 45, 46..60 to 0 of the
		// next hour, so 9:20 selects 9:30 and 9:50 selects 10:00.
		if (m <= 15 && m > 0)
			m = 15;
		if (m <= 30 && m > 15)
			m = 30;
		if (m <= 45 && m > 30)
			m = 45;
		if (m <= 60 && m > 45)
		{
			m = 0;
			h++;
		}

		// Finds the row whose value parses to the rounded hour and minute; when none matches,
		// nothing moves and selectedValue keeps its value.
		for (int i = 0; i < t.length; i++)
		{
			mylabel tmp = t[i];
			// Values built by showLabels have the form H:mm, so splitting at the colon gives hour
			// and minute.
			int tmph = Integer.parseInt(tmp.value.substring(0, tmp.value.indexOf(":")));
			int tmpm = Integer.parseInt(tmp.value.substring(tmp.value.indexOf(":") + 1));
			if (h == tmph && m == tmpm)
			{
				labelToolTip.setText(tmp.value);
				selectedValue = tmp.value;

				int y = (int) tmp.getLocation().getY();
				int x = (int) tmp.getLocation().getX();
				int h2 = tmp.getHeight();
				int h1 = labelToolTip.getHeight() - h2;

				labelToolTip.setLocation(x, y - (h1 / 2));
				labelToolTip.setSize(tmp.getWidth(), labelToolTip.getHeight());

				int w1 = labelToolTip.getWidth();
				int w2 = panelclock.getWidth();
				w1 = (w1 - w2) / 2;

				panelclock.setLocation(x + w1, y - (panelclock.getHeight() + 2));
				panelclock.setTime(selectedValue);
				break;
			}
		}
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		int h = getHeight();
		int panelwidth = getWidth() - 1;
		int top = topoffset;
		// Draws a tick at both edges for each row, at the same topoffset and abstand steps as the
		// labels; full-hour rows (t % 4 == 0) get 5-pixel ticks and the rest 1-pixel ones.
		for (int i = 0; i <= 40; i++)
		{
			int y = (h / 40) * (i + 0);
			int w = 0;
			int t = i + 0;
			// Ticks sit 7 pixels below each row top, half the row height plus 2.
			int middle = height / 2;
			int xx = 2;
			if (t % 4 != 0)
			{
				w = +1;
				g.drawLine(0, top + middle + xx, w, top + middle + xx);
				g.drawLine(panelwidth - w, top + middle + xx,
					panelwidth, top + middle + xx);
			}
			else
			{
				w = 5;
				g.drawLine(0, top + middle + xx, w, top + middle + xx);
				g.drawLine(panelwidth - w, top + middle + xx,
					panelwidth, top + middle + xx);
			}
			top = top + abstand;
		}
	}

	/**
	 * Moves the scale one hour earlier and stops at -1 (first row 0:00); at the bound it only
	 * relabels.
	 */
	void spinup_actionPerformed(ActionEvent e)
	{
		System.out.println("starthour= " + starthour);
		if (starthour <= -1)
		{
			starthour = -1;
			showLabels(false);
			return;
		}
		starthour = starthour - 1;
		showLabels(false);
	}

	/**
	 * Moves the scale one hour later and stops at 13 (last row 24:00); at the bound it only
	 * relabels.
	 */
	void spindown_actionPerformed(ActionEvent e)
	{
		System.out.println("starthour= " + starthour);
		if (starthour >= 13)
		{
			starthour = 13;
			showLabels(false);
			return;
		}
		starthour = starthour + 1;
		showLabels(false);
	}

	/**
	 * Same hand-off as a double-click: the invoker, which must be a JTextField, receives
	 * selectedValue and the popup hides.
	 */
	void okay_actionPerformed(ActionEvent e)
	{
		((JTextField) this.getInvoker()).setText(selectedValue);
		this.setVisible(false);
	}
}
