/*
 * Turns a text field into a fixed ten-character date entry of the form DD, delimiter, MM,
 * delimiter, YYYY, with the two delimiters at indexes 2 and 5. After setNullChar and setDeli, init
 * fills the field with placeholders and registers the object as its own key, focus and mouse
 * listener. keyPressed stores the caret and typed character in shared fields, and keyaction then
 * overwrites one placeholder at a time, steps the caret over delimiters and consumes most other
 * keys. isDate validates the text by hand, and focusLost uses it to hold focus while the text is
 * only partly entered.
 */
package dateinput;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * 
 * JTextField, with specific feature to input dates.
 * 
 * USE: 
 * 
 * DateInput dateinput=new DateInput();
 * dateinput.setNullChar("-");
 * dateinput.setDeli(".");
 * dateinput.init();
 * 
 *
 */
public class DateInput extends JTextField implements KeyListener,FocusListener,MouseListener 
{
/**
 * Caret index saved by keyPressed and mouseClicked; keyaction starts from this rather than from
 * the live caret.
 */
int position=0;
int lastkey=37;
/**
 * Character of the last pressed key; keyaction writes this into the field, so the digit shown is
 * exactly the character typed.
 */
char lastchar='x';

/**
 * Placeholder for an unfilled digit; the fixed index arithmetic assumes it is one character long.
 */
String nullString=" ";
String deli="/";

public DateInput()
{

}

public void setNullChar(String n)
{
nullString=n;
}

public void setDeli(String _deli)
{
deli=_deli;
}

@Override
public final void setText (String c)
{
// Slash, dash and dot all become the first character of deli, so text in any of these styles shows
// with the configured delimiter.
c=c.replace('/',deli.charAt(0));
c=c.replace('-',deli.charAt(0));
c=c.replace('.',deli.charAt(0));
super.setText(c);
}

/**
 * String DD/MM/yyyy
 */

public void setDate(String c)
{

// Separators are normalized first so isDate, which splits on deli, accepts any of the three
// styles; invalid text leaves the field unchanged.
c=c.replace('/',deli.charAt(0));
c=c.replace('-',deli.charAt(0));
c=c.replace('.',deli.charAt(0));

if(isDate(c))
this.setText(c);
}

public void setDate(GregorianCalendar g)
{

// Calendar.MONTH is zero-based, hence the +1 below; day and month are zero-padded, e.g. 5 March
// 2024 becomes 05/03/2024 with deli "/".
int intMonth=g.get(Calendar.MONTH);
int intDay=g.get(Calendar.DAY_OF_MONTH);
int intYear=g.get(Calendar.YEAR);

String cDay="";
String cMonth="";

if(intDay<10){cDay="0" + intDay;}
else {cDay=intDay+"";}

if(intMonth+1<10){cMonth="0"+(intMonth+1)+"";}
else{cMonth=(intMonth+1)+"";}

String cYear=intYear+"";

this.setText(cDay+deli+cMonth+deli+cYear);
}

public void setDate(Date d)
{
int intMonth=getMonth(d);
int intDay=getDayOfMonth(d);
int intYear=getYear(d);

// These rewrite the current text piecewise, so it must already hold the ten-character layout from
// init; e.g. from "  /  /    " month 3 gives "  /03/    ", day 7 gives "07/03/    ", year 2024
// gives "07/03/2024".
setMonth(intMonth+1);
setDay(intDay);
setYear(intYear);
}

private void setMonth(int m)
{

String strmonth=(new String(""+m)).trim();

String pre="";
if(m<=9)
pre="0";
String strdate=this.getText();
// Keeps indexes 0 to 2 and 5 to 9, replacing only the two month digits.
String tmp1=strdate.substring(0,3);
String tmp3=strdate.substring(5,10);

String newdate=tmp1+pre+strmonth+tmp3;

this.setText(newdate);
}

private void setYear(int y)
{
String stryear=(new String(""+y)).trim();
String strdate=this.getText();
// Keeps the first six characters and appends the year, so a year of other than four digits changes
// the text length.
String tmp1=strdate.substring(0,6);
String newdate=tmp1+stryear;
this.setText(newdate);
}

private void setDay(int d)
{
String pre="";
if(d<=9)
pre="0";
String strDay=(new String(""+d)).trim();
String strdate=this.getText();
// Everything from the first delimiter on is kept; only the two day digits are replaced.
String tmp1=strdate.substring(2);
String newdate=pre+strDay+tmp1;
this.setText(newdate);
}

/**
 * return date DD/MM/YYYY (null if the text cannot be parsed)
 */

public Date getDate()
{
// A ParseException, e.g. from placeholders still in the text, falls through to the null return.
SimpleDateFormat f= new SimpleDateFormat("dd"+deli+"MM"+deli+"yyyy");
try
{
Date dt=f.parse(this.getText());

return dt;
}
catch(ParseException pe)
{
}

return null;
}

public void init()
{
// Two day, two month and four year placeholders with delimiters at indexes 2 and 5, e.g. "  /  /
// " with the defaults.
String initDate= nullString+nullString+deli+nullString+nullString+deli+nullString+nullString+nullString+nullString;
this.setText(initDate);
this.addKeyListener(this);
this.addFocusListener(this);
this.addMouseListener(this);
}

@Override
public void mousePressed(MouseEvent e)
{
}

@Override
public void mouseReleased(MouseEvent e)
{

}

@Override
public void mouseEntered(MouseEvent e)
{
}

@Override
public void mouseExited(MouseEvent e)
{
}

@Override
public void mouseClicked(MouseEvent e)
{
// A click on a delimiter moves the caret off it: caret 2 goes to 3, caret 5 goes to 4.
position=getCaretPosition();
if(position==2)	
this.setCaretPosition(3);
if(position==5)
this.setCaretPosition(4);
}

/**
 * Walks up the parent chain to the nearest JFrame; the component must have a JFrame ancestor for
 * the walk to end.
 */
public JFrame getFrame(Component com)
{
Object anchorpoint=com.getParent();
while(!(anchorpoint instanceof JFrame))
anchorpoint=((Component)anchorpoint).getParent();

return ((JFrame)anchorpoint);
}

/**
 * Codes 39, 37, 8, 127 and 32 are Right, Left, Backspace, Delete and Space; anything else goes to
 * digit entry in the default branch.
 */
private void keyaction(KeyEvent e,int nkey)
{
int npos=position;

switch(nkey)
{
/*
 * Right
*/
case 39:
{
e.consume();

if(npos>=this.getText().length())
break;

// From index 1 or 4 the caret jumps two places over the delimiter, e.g. 1 becomes 3.
if(npos==1||npos==4)
npos++;

npos++;

this.setCaretPosition(npos);

break;
}

/*
 * Left
*/

case 37:
{
e.consume();

if(npos>this.getText().length()||npos<=0)
break;

// From index 3 or 6 the caret jumps back two over the delimiter, e.g. 6 becomes 4.
if(npos==3||npos==6)
npos--;

npos--;

this.setCaretPosition(npos);

break;
}
/*
 * Backspace
*/
case 8:
{
e.consume();

if(npos<=0)
break;

// If the character before the caret is a delimiter, the digit before it is blanked instead, e.g.
// caret 3 blanks index 1 and lands on 1.
if(   npos-1==5
||  npos-1==2)
{
setText(_replacechar(this.getText(),npos-2,nullString));
this.setCaretPosition(npos-2);
}
else
{
setText(_replacechar(this.getText(),npos-1,nullString));
this.setCaretPosition(npos-1);
}
break;
}
/*
 * Delete
*/
case 127:
{
e.consume();


if(npos<0||npos>=10)
break;


// On a delimiter the next digit is blanked and the caret passes it; otherwise the current digit is
// blanked, and leaving index 1 or 4 skips the delimiter.
if(   npos+0==5
||  npos+0==2)
{
setText(_replacechar(this.getText(),npos+1,nullString));
this.setCaretPosition(npos+2);
}
else
{
setText(_replacechar(this.getText(),npos+0,nullString));

if(npos==1||npos==4)
this.setCaretPosition(npos+2);
else
this.setCaretPosition(npos+1);
}
break;
}
/*
 * Space
*/
case 32:
{
e.consume();
break;
}
default:
{
// Top-row digit codes 48 to 57 are shifted by 48 into the numpad range 96 to 105, but only when
// the typed character is a digit, so one set of checks covers both.
if(nkey>=48&&nkey<=57&&lastchar>='0'&&lastchar<='9') // main keyboard row
nkey+=48;
if(nkey>=96&&nkey<=105) // numpad
{
// Refuses a day tens digit above 3, a day units digit above 1 after a 3, a month tens digit above
// 1 and a month units digit above 2 after a 1; e.g. code 100 is digit 4, refused at index 0.
if((npos==0&&nkey>99)||(npos==1&&this.getText().charAt(0)=='3'&&nkey>97)||(npos==3&&nkey>97)
||(npos==4&&this.getText().charAt(3)=='1'&&nkey>98))
break;

 if (npos>=this.getText().length())
    break;   
// Overwrites the placeholder with the typed character; the extra step at index 1 or 4 puts the
// caret past the delimiter.
String tmp=_replacechar(this.getText(),npos,lastchar);
this.setText("");

if(npos==1||npos==4)
npos++;

this.setText(tmp);

npos++;

this.setCaretPosition(npos);

break;
}
else if(nkey!=KeyEvent.VK_END&&nkey!=KeyEvent.VK_HOME&&nkey!=KeyEvent.VK_TAB)
e.consume();
}
}
}

@Override
public void focusLost(FocusEvent e)
{
	// Focus is taken back while the text holds a digit but is not a valid date, so the user can
	// leave only with a complete date or an all-placeholder field.
	if(!isDate(this.getText())&&hasnumber(this.getText()))
    requestFocus();
}
@Override
public void focusGained(FocusEvent e)
{
}

@Override
public void keyTyped(KeyEvent e)
{
// Key-typed events carry key code VK_UNDEFINED, so they reach the consuming default branch and
// Swing does not insert the character itself; digits are written during keyPressed.
keyaction(e,e.getKeyCode());
}
@Override
public void keyPressed(KeyEvent e)
{
lastkey=e.getKeyCode();
lastchar=e.getKeyChar();
// Caret and character are saved before dispatch because keyaction reads them from the fields.
position=getCaretPosition();
keyaction(e,e.getKeyCode());
}
@Override
public void keyReleased(KeyEvent e)
{
}

public int getMonth(Date d)
{
GregorianCalendar g=new GregorianCalendar();
g.setTime(d);
return(g.get(Calendar.MONTH));
}

public int getYear(Date d)
{
GregorianCalendar g=new GregorianCalendar();
g.setTime(d);
return(g.get(Calendar.YEAR));
}

public int getDayOfMonth(Date d)
{
 GregorianCalendar g=new GregorianCalendar();
g.setTime(d);
return(g.get(Calendar.DAY_OF_MONTH));
}

public boolean isDate(String date)
{
int day,month,year;

// Splits at the first and last delimiter; a missing delimiter or a non-numeric piece such as a
// placeholder throws, which gives false.
int index1=date.indexOf(deli);  
try{day=Integer.parseInt(date.substring(0,index1));} 
catch(Exception e){return false;}

int index2=date.lastIndexOf(deli);
try{month=Integer.parseInt(date.substring(index1+1,index2));} 
catch(Exception e){return false;}

try{year=Integer.parseInt(date.substring(index2+1));}
catch(Exception e){return false;}

// The year must be exactly four characters after the last delimiter.
if(date.length()-1-index2!=4)
return false;

if(year==0)
return false;

// Gregorian rule: divisible by 4, except centuries not divisible by 400.
boolean leap=year%4==0&&(year%100!=0||year%400==0);
// E.g. 29/02/2024 passes because 2024 is leap, 29/02/2023 fails, and 31/04/2024 fails the 30-day
// check below.
if(leap&&month==2)
{
if(day<=29&&day>0)
return true;
else
return false;
}
else if(!leap&&month==2)
{
if(day<=28&&day>0)
return true;
else
return false;
}
else if(month==4||month==6||month==9||month==11)
{
if(month<=12&&month>0&&day<=30&&day>0)
return true;
else
return false;
}
else if(month<=12&&month>0&&day<=31&&day>0)
return true;
else
return false;
}

String _replacechar(String text,int pos,String newchar)
{
// Only the first character is used, so an empty string throws.
char charnewchar=newchar.charAt(0);
return _replacechar(text,pos,charnewchar);
}

/**
 * Returns a same-length copy with index pos replaced; an out-of-range pos leaves the text as is.
 */
String _replacechar(String text,int pos,char newchar)
{
String tmp="";

for(int i=0;i<text.length();i++)
{
char x=text.charAt(i);

if(i==pos)
tmp=tmp+newchar;
else
tmp=tmp+text.charAt(i);
}

return tmp;
}

/**
 * True if any character is a decimal digit; this tells a partial entry from an untouched field.
 */
boolean hasnumber(String s)
{
for(int i=0;i<s.length();i++)
{
char x=s.charAt(i);
if(x>='0'&&x<='9')
return true;
}
return false;
}

}
