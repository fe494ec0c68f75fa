/*
 * Shows a month grid with navigation arrows and yesterday, today and tomorrow buttons inside a
 * popup menu, and reports the chosen day to the DateInput2 that opened it. init records today's
 * date, builds the panels and 49 labels, and fills the current month; it must run once before the
 * popup is shown. The shared calendar cal is moved by showMonth and read by the getters, while
 * currmonth and curryear hold the month on display. Picking a day or a shortcut casts getInvoker
 * to DateInput2, hides the popup and hands the date over.
 */
package dateinput;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class JCalendar extends JPopupMenu implements ActionListener,MouseListener {
    //change here for design
    Color colorBackground = Color.lightGray;
    /**
     * These colours are applied when init builds components. The hover handlers read
     * colorDayLabelBackground and colorDayLabelSelectedBackground again on every event.
     */
    Color colorDayLabelSelectedBackground = Color.lightGray;
    Color colorDayLabelSelectedForeground = Color.lightGray;
    /**
     * Copied from colorBackground once, at construction, so later changes to colorBackground do
     * not reach it.
     */
    Color colorDayLabelBackground = colorBackground;
    Color colorDayLabelForeground = Color.lightGray;
    
    
    //daylabels
    JLabel[]   days = new JLabel[49];
    JPanel mainpanel = new JPanel();
    JPanel top = new JPanel();
    JPanel topImg = new JPanel();
    JPanel bottom = new JPanel();
    JPanel footer = new JPanel();
    JLabel back;
    JLabel forw;
    JButton buttonToday;
    JButton buttonTomorrow;
    JButton buttonYesterday;
    GregorianCalendar cal;
    int currmonth, curryear,today,today_month,today_year;

    JLabel month;
    String[] dayList   = {"Mo", "Tu", "We", "Th", "Fr", "Sa","Su"};
    String[] monthList = {"Jan", "Feb", "Mar", "Apr", "May", "Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    /**
     * Shortcut labels in the order yesterday, today, tomorrow, matching the indices init passes to
     * createButton.
     */
    String[] messtoday={"Gestern","Heute","Morgen"};

    /**
     * Copies entries by position without a length check, so at most three names may be passed. It
     * must run before init to change the button texts.
     */
    public void setButtonNames (String[] names) {
        for (int i = 0;i<names.length;i++)
            this.messtoday[i]=names[i];
    }
    /**
     * Ignores anything except a non-null array of exactly seven names, Monday first. The header
     * labels pick them up only when init runs.
     */
    public void setDayNames (String[] names) {
        if (names!= null && names.length==7)
            for (int i = 0;i<names.length;i++)
                this.dayList[i]=names[i];
    }
    /**
     * monthList is read on every showMonth call, so new names appear at the next navigation; at
     * most twelve entries may be given.
     */
    public void setMonthNames(String[] names) {
        for (int i = 0;i<names.length;i++)
            this.monthList[i]=names[i];
    }

    public void init()
    {
        // Today's day, month and year are captured once here, in the zone set below, and the red
        // highlight uses this snapshot.
        cal = new GregorianCalendar();
    	cal.setTimeZone(TimeZone.getTimeZone("ECT"));
    	currmonth =cal.get(cal.MONTH);
    	curryear =cal.get(cal.YEAR);
        today=cal.get(cal.DATE);
        today_month=currmonth;
        today_year=curryear;
        this.add(mainpanel);
        this.setBorder(null);
        this.setSize(new Dimension(360,300));
        mainpanel.setBorder(null);
        mainpanel.setOpaque(true);
        
        mainpanel.setLayout(new BorderLayout());
        top.setLayout(new GridLayout(1,3,0,0));
        mainpanel.add(top,BorderLayout.NORTH);
        mainpanel.add(bottom,BorderLayout.CENTER);

        mainpanel.add(footer,BorderLayout.SOUTH);

        mainpanel.setBackground(colorBackground);
        top.setBackground(colorBackground);
        bottom.setBackground(colorBackground);
        footer.setBackground(colorBackground);
        mainpanel.setBackground(colorBackground);

        back = new JLabel("");
        back.setSize(12,12);
        back.setIcon(new ImageIcon(getClass().getResource("actn142.gif")));
        // The arrow labels move the shown month back or forward by one through showMonth.
        back.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event){showMonth(-1);}
            public void mouseEntered(MouseEvent event){}
        });
        forw = new JLabel("");
        forw.setBackground(Color.red);
        forw.setSize(12,12);
        forw.setIcon(new ImageIcon(getClass().getResource("actn143.gif")));
        forw.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event){showMonth(1);}
            public void mouseEntered(MouseEvent event){}
        });
        // Placeholder text that showMonth(0) replaces below.
        month = new JLabel("September 9999");
        month.setHorizontalAlignment(JLabel.LEFT);
        month.setBackground(Color.white);
        month.setOpaque(true);
        back.setBackground(Color.white);
        forw.setBackground(Color.white);

        topImg.setLayout(new GridLayout(1,2,0,0));
        topImg.add(back);
        topImg.add(forw);
        top.setBorder(null);
        top.add(month);
        top.add(topImg);
        bottom.setBorder(null);
        // Seven columns by seven rows: the first row holds weekday headers, and the other 42 cells
        // cover up to six weeks.
        bottom.setLayout(new GridLayout(7,7,0,0));
        //Days
        //add 7 top labels
        for(int i=0;i<7;i++)
        {
            days[i] = new JLabel(dayList[i]);
            days[i].setBorder(BorderFactory.createLineBorder(colorBackground));
            days[i].setBackground(colorBackground);
            days[i].setHorizontalAlignment(JLabel.CENTER);
        }
        //Weeks
        //add 42 lables for max 6 rows
        for (int i=7;i<49;i++)
        {
            days[i] = new JLabel();
            days[i].setBorder(null);
            days[i].setBackground(colorDayLabelBackground);
            days[i].setForeground(colorDayLabelForeground);
            days[i].setOpaque(true);
            days[i].setHorizontalAlignment(JLabel.CENTER);
            days[i].setBorder(BorderFactory.createLineBorder(colorDayLabelBackground));
        }
        // Fills the day labels before they are added to the grid.
        showMonth(0);
        for (int i=0;i<49;i++)
        {
            bottom.add(days[i]);
        }
        buttonToday = createButton(messtoday[1]);
        buttonTomorrow = createButton(messtoday[2]);
        buttonYesterday = createButton(messtoday[0]);
        footer.add(buttonYesterday);
        footer.add(buttonToday);
        footer.add(buttonTomorrow);
    }

    JButton createButton(String text)
    {
        final JButton b = new JButton(text);
        b.setBorder(null);
        b.setMargin(new Insets(0,0,0,0));
        b.setBackground(colorBackground);
        // The popup itself handles the press and tells the buttons apart by identity in
        // actionPerformed.
        b.addActionListener(this);
        b.addMouseListener(new MouseAdapter(){
            public void mouseEntered(MouseEvent e)
            {
                b.setBackground(colorDayLabelBackground);
            }
            public void mouseExited(MouseEvent e)
            {
                b.setBackground(colorDayLabelSelectedBackground);
            }
        });
        return b;
    }

    public void showMonth(int monthsToAdd)
    {
    	// Day 1 is set before month and year so that a day such as 31 cannot push the date into
    	// the following month. Adding monthsToAdd then carries across year ends; for example,
    	// December plus 1 gives January of the next year.
    	cal.set(cal.DATE,1);
    	cal.set(cal.MONTH,currmonth);
    	cal.set(cal.YEAR,curryear);
    	cal.add(cal.MONTH,monthsToAdd);
    	// Round-trips through the instant so every field is recomputed before it is read.
    	cal.setTime(cal.getTime());
   		currmonth =cal.get(cal.MONTH);
   		curryear =cal.get(cal.YEAR);
        int day=cal.get(cal.DAY_OF_WEEK);
        String year=new Integer(cal.get(cal.YEAR)).toString();
        String nmonth=monthToString(cal.get(cal.MONTH)+1);
        month.setText( nmonth+" "+year);
        // Every day cell is blanked and loses this listener, so empty cells do not react and no
        // cell gets the listener twice. onmouseClick parses the label text and needs a number.
        for(int i=7;i<49;i++)
        {
            days[i].setBorder(null);
            days[i].setText("");
            days[i].removeMouseListener(this);
        }
        int start=0;
		
	// weeks start on Monday; a month starting on Sunday begins at the end of the first row
	if (day==1)
	{
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and index 7 is the Monday cell of the
		// first week row, so Monday 2 maps to 7 and Saturday 7 maps to 12. The latest case, a
		// 31-day month starting at 13, ends at index 43, inside the 49 labels.
		start=13;
	}
	else
	{
		start=day+5;
	}
        // Advances one day at a time until the month changes, so cal ends on the first of the next
        // month, and that is what getDay, getMonth and getYear then report.
        while(currmonth==cal.get(cal.MONTH))
        {
            int weekindex=(start)/7;
            days[start].setText(new Integer(cal.get(cal.DATE)).toString().trim());
            days[start].addMouseListener(this);
            //select today
            if (cal.get(cal.DATE)==today && currmonth==today_month && curryear==today_year)
            {
                days[start++].setForeground(Color.red);
            }
            else
            	{
            		days[start++].setForeground(Color.black);
            	}
            cal.add(cal.DATE,1);
            cal.setTime(cal.getTime());
            
        }

    }
    /**
     * Takes a 1-based month, so 1 gives monthList[0]. Anything outside 1 to 12 yields an empty
     * string.
     */
    public String monthToString (int nmonth)
    {
        if (nmonth<1 || nmonth > 12)
            return new String();
        else
            return monthList[nmonth-1];

    }

    public void actionPerformed(ActionEvent e)
    {
        // Each shortcut date is computed from the current moment, not from the month on display.
        if (e.getSource() instanceof JButton)
        {
            if (e.getSource() == buttonToday){
                GregorianCalendar today = new GregorianCalendar();
                this.setVisible(false);
                ((DateInput2)this.getInvoker()).setDate(today);
                ((DateInput2)this.getInvoker()).requestFocus();
            }
            if (e.getSource() == buttonTomorrow)
            {
                GregorianCalendar tom = new GregorianCalendar();
                tom.add(tom.DATE,1);
                this.setVisible(false);
                ((DateInput2)this.getInvoker()).setDate(tom);
                ((DateInput2)this.getInvoker()).requestFocus();
            }
            if (e.getSource() == this.buttonYesterday){
                GregorianCalendar tom = new GregorianCalendar();
                tom.add(tom.DATE,-1);
                this.setVisible(false);
                ((DateInput2)this.getInvoker()).setDate(tom);
                ((DateInput2)this.getInvoker()).requestFocus();
            }

        }
    }

    public void mouseExited(MouseEvent e)
    {
        ((JLabel)e.getSource()).setBackground(colorDayLabelBackground);
        ((JLabel)e.getSource()).setBorder(BorderFactory.createLineBorder(colorDayLabelBackground));
    }
    /**
     * Entering a day cell paints it white with a red border, and mouseExited restores the day
     * background and border.
     */
    public void mouseEntered(MouseEvent e)
    {
        JLabel tmp = (JLabel)e.getSource();

            ((JLabel)e.getSource()).setBackground(this.colorDayLabelSelectedBackground);
            ((JLabel)e.getSource()).setBackground(Color.white);
            ((JLabel)e.getSource()).setBorder(BorderFactory.createLineBorder(Color.red));
    }
    /**
     * Selection happens on press, and the click that follows also routes to onmouseClick.
     */
    public void mousePressed(MouseEvent e)
    {
       onmouseClick(e);
    }

    public void mouseReleased(MouseEvent e)
    {

    }
    public void mouseClicked(MouseEvent e)
    {
        onmouseClick(e);

    }
    private void onmouseClick(MouseEvent e)
    {
        JLabel tmp = (JLabel)e.getSource();
         
        tmp.setBorder(null);
        // The text is the day number written by showMonth. Only filled cells carry this listener,
        // so the parse sees digits.
        int selday = Integer.parseInt(tmp.getText());
        // Starts from now and replaces year, month and day, so the time of day stays the current
        // one.
        GregorianCalendar selected = new GregorianCalendar();
        selected.set(selected.YEAR,curryear);
        selected.set(selected.MONTH,currmonth);
        selected.set(selected.DATE,selday);
        ((DateInput2)this.getInvoker()).Jcalendarselect(selected);
        ((DateInput2)this.getInvoker()).requestFocus();
        this.setVisible(false);
    }
    /**
     * These getters read the shared cal, whose position depends on the last showMonth call.
     */
    public int getDay()
    {
        return this.cal.get(cal.DATE);
    }
    public int getMonth ()
    {
        return this.cal.get(cal.MONTH);
    }
    public int getYear()
    {
        return this.cal.get(cal.YEAR);
    }
}
