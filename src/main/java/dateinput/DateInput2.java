/*
 * Generalizes the date field to a configurable layout: setPattern turns a mask such as D.M.Y into
 * a SimpleDateFormat pattern, and init derives the delimiter, the delimiter indexes and the day
 * and month start indexes from it, so setPattern must come before init. clearValue fills each
 * pattern letter with the placeholder. keyPressed saves caret and character, and keyaction
 * overwrites digits, steps over delimiters and limits the day and month digits. Values enter
 * through setValue, which accepts only text that isDate parses strictly under the mask, and Enter
 * or a calendar selection fires a changeDate property change.
 */
package dateinput;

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

import javax.swing.JTextField;

/**
 * 
 * JTextField, with specific feature to input dates.
 * 
 * USE: 
 * 
 * DateInput2 dateinput=new DateInput2();
 * dateinput.setNullString("-");
 * dateinput.setPattern("D.M.Y");
 * dateinput.init();
 * 
 * Mask options (case insensitive)
 * 
 * D day
 * M month
 * Y year
 * 
 */

public class DateInput2 extends JTextField implements KeyListener,FocusListener,MouseListener 
{
int position=0;
int lastkey=37;
/**
 * Indexes of the first and last delimiter in the mask, set by init; caret moves use them to skip
 * delimiters.
 */
int deliLeft=0;
int deliRight=0;
int focuschanged=0;

char lastchar='x';

String nullString=" ";
String deli="/";
/**
 * SimpleDateFormat pattern built by checkPattern; this default stays if setPattern is not called.
 */
String mask="dd-MM-yyyy";


/**
 * Mask indexes of the first day and month letter, set by init, used to limit tens and units
 * digits.
 */
int daystart=0;
int monthstart=0;

public DateInput2()
{
}

public void setNullString(String n)
{
nullString=n;
}

String checkPattern (String c)
{
// Uppercasing makes the letters case-insensitive before each is expanded, e.g. "d.m.y" becomes
// "dd.MM.yyyy".
c=c.toUpperCase();
c=replaceString(c,"D","dd",0);
c=replaceString(c,"M","MM",0);
c=replaceString(c,"Y","yyyy",0);
return c;
}

public void setPattern(String _pattern)
{
mask=checkPattern(_pattern);;
}

/**
 * String in the current mask
 */
public void setValue(String c)
{
try{
// Text that is not a complete valid date under the mask resets the field to placeholders.
if(isDate(c))
	this.setText(c);
else
	clearValue();
}catch (Exception e){e.printStackTrace();}
}

public void setDate(String c)
{
// Separators become deli, then the strictly parsed date is formatted again so the text matches the
// mask's padding before setValue checks it; unparsable text leaves the field unchanged.
c=c.replace('/',deli.charAt(0));
c=c.replace('-',deli.charAt(0));
c=c.replace('.',deli.charAt(0));
SimpleDateFormat f= new SimpleDateFormat(mask);
f.setLenient(false);
try
{
	Date date=f.parse(c);
	c=f.format(date);
	this.setValue(c);
}
catch(ParseException pe){}
}

public void setDate(GregorianCalendar g)
{
SimpleDateFormat f= new SimpleDateFormat(mask);
f.setLenient(false);
String cdate=f.format(g.getTime());
this.setValue(cdate);
}

public void Jcalendarselect(GregorianCalendar g)
{
SimpleDateFormat f= new SimpleDateFormat(mask);
f.setLenient(false);
String cdate=f.format(g.getTime());
this.setValue(cdate);
// Unlike setDate, this also fires changeDate so listeners learn of the selection.
throwEvent (cdate);
}

public void setDate(Date d)
{
SimpleDateFormat f= new SimpleDateFormat(mask);
f.setLenient(false);
String cdate=f.format(d);
this.setValue(cdate);
}

String changeDate="";
void changeDate (String c)
{
changeDate=c;
}

public void throwEvent(String strdate)
{
	// notify listeners through a property change
	try
	{
	// The old value "0" differs from any formatted date, so firePropertyChange does not drop the
	// event as unchanged; listeners register for the changeDate property.
	firePropertyChange("changeDate", "0", strdate+"" );
	}
	catch (Exception e){}
}

/**
 * return date in the current mask (01/01/1970 if the fields are not a valid date, null if unparsable)
 */
public Date getDate()
{
Date dt;

try
{
	String date=this.getText();
	String day="";
	String month="";
	String year="";
	
	// Each field is cut from the text at its index in the mask, e.g. "dd.MM.yyyy" puts day at 0,
	// month at 3 and year at 6.
	int pos_dd=mask.indexOf("dd");
	int pos_MM=mask.indexOf("MM");
	int pos_yyyy=mask.indexOf("yyyy");
	
	if(pos_dd!=-1)
	day=date.substring(pos_dd,pos_dd+2);
	if(pos_MM!=-1)
	month=date.substring(pos_MM,pos_MM+2);
	if(pos_yyyy!=-1)
	year=date.substring(pos_yyyy,pos_yyyy+4);
	
	// The calendar is lenient, so impossible fields roll over; formatting it back and comparing
	// catches this, e.g. 31.02.2023 gives 20230303, not 20230231, and placeholders also fail the
	// comparison.
	GregorianCalendar gc=new GregorianCalendar(getInt(year),getInt(month)-1,getInt(day));
	SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
	String gc_date=sdf.format(gc.getTime());
	
	if((year+month+day).equals(gc_date))
	{
		SimpleDateFormat f= new SimpleDateFormat(mask);
		dt=f.parse(this.getText());
		return dt;
	}
	else
	{
		// Fields that are not a real date give 1 January 1970 in the default time zone rather than
		// null.
		SimpleDateFormat f= new SimpleDateFormat("ddMMyyyy");
		dt=f.parse("01011970");
		return dt;
	}
}
catch(ParseException pe)
{
	return null;
}

}

public void init()
{
// All these values come from the current mask, which is why setPattern must precede init.
deli=getDeli(mask);
SimpleDateFormat f=new SimpleDateFormat(mask);

deliLeft=mask.indexOf(deli);
deliRight=mask.lastIndexOf(deli);
// E.g. "yyyy-MM-dd" gives deliLeft 4, deliRight 7, daystart 8 and monthstart 5.
daystart=mask.indexOf("d");
monthstart=mask.indexOf("M");

clearValue();

this.addKeyListener(this);
this.addFocusListener(this);
this.addMouseListener(this);
}

public void clearValue()
{
String initDate= mask;
// Each pattern letter becomes the placeholder, e.g. "dd.MM.yyyy" with " " gives "  .  .    ".
initDate=replaceString(initDate,"d",nullString,0);
initDate=replaceString(initDate,"M",nullString,0);
initDate=replaceString(initDate,"y",nullString,0);
try
{
this.setText(initDate);
}catch (NullPointerException e){ e.printStackTrace(); }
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
position=getCaretPosition();
// A click on a delimiter index moves the caret to the nearer field: past the first delimiter, or
// before the second.
if(position==deliLeft)	
	this.setCaretPosition(deliLeft+1);
if(position==deliRight)
	this.setCaretPosition(deliRight-1);
}

private void keyaction(KeyEvent e,int nkey)
{
int npos=position;

switch(nkey)
{
/*
* Tab
*/
case 9:
{
break;
}
/*
* Right
*/
case 39:
{
e.consume();

if(npos>=this.getText().length())
 break;

// Just before a delimiter the caret jumps two places over it.
if(npos==deliLeft-1||npos==deliRight-1)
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

if(npos==deliLeft+1||npos==deliRight+1)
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

// Backspace just after a delimiter blanks the digit before the delimiter.
if(  npos-1==deliRight
||  npos-1==deliLeft)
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
// blanked and the caret skips a following delimiter.
if(   npos+0==deliRight+0
    ||npos+0==deliLeft+0)
{
	setText(_replacechar(this.getText(),npos+1,nullString));
	this.setCaretPosition(npos+2);
}
else
{
	setText(_replacechar(this.getText(),npos+0,nullString));
	
	if(npos==deliLeft-1||npos==deliRight-1)
		this.setCaretPosition(npos+2);
	else
		this.setCaretPosition(npos+1);
}
break;
}
/*
* Enter
*/
case KeyEvent.VK_ENTER:
{
	// Enter fires changeDate only for a valid date, and the key is consumed either way.
	if(isDate(this.getText()))
		this.throwEvent(this.getText());
	e.consume();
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
if((nkey>=96&&nkey<=105)||(nkey>=48&&nkey<=57)) // check for keynums
{
  // The range limits compare the digit value, for numpad codes (96-105) and top-row digits (48-57).
  int digit=nkey>=96?nkey-96:nkey-48;
  // Refuses a day tens digit above 3, a day units digit above 1 after a 3, a month tens digit
  // above 1, a month units digit above 2 after a 1, and any entry past the end; e.g. code 52 is
  // digit 4, refused at daystart.
  if((npos==daystart&&digit>3)||(npos==daystart+1&&this.getText().charAt(daystart)=='3'&&digit>1)||(npos==monthstart&&digit>1)
         ||(npos==monthstart+1&&this.getText().charAt(monthstart)=='1'&&digit>2)
   || npos>=this.getText().length())
      break;   

	// The character saved in keyPressed replaces the placeholder; before a delimiter the caret
	// advances two places.
	String tmp=_replacechar(this.getText(),npos,lastchar);

	this.setText("");
	
	if(npos==deliLeft-1||npos==deliRight-1)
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
// Focus is held while the text has digits but is not a valid date, so only a complete date or a
// cleared field can be left.
if(!isDate(this.getText()))
{
   if(hasnumber(this.getText()))
   requestFocus();
}
else
{
	isDate(this.getText());
}
}

@Override
public void focusGained(FocusEvent e)
{
	// Each focus gain starts entry at the first character.
	setCaretPosition(0);
}

@Override
public void keyTyped(KeyEvent e)
{
// Key-typed events have key code VK_UNDEFINED, so they fall into the consuming default branch and
// Swing does not insert characters itself.
keyaction(e,e.getKeyCode());
}

@Override
public void keyPressed(KeyEvent e)
{
lastkey=e.getKeyCode();
lastchar=e.getKeyChar();
// keyaction reads caret and character from these fields.
position=getCaretPosition();
keyaction(e,e.getKeyCode());
}

@Override
public void keyReleased(KeyEvent e)
{
}

int getMonth(Date d)
{
GregorianCalendar g=new GregorianCalendar();
g.setTime(d);
return(g.get(Calendar.MONTH));
}

int getYear(Date d)
{
GregorianCalendar g=new GregorianCalendar();
g.setTime(d);
return(g.get(Calendar.YEAR));
}

int getDayOfMonth(Date d)
{
GregorianCalendar g=new GregorianCalendar();
g.setTime(d);
return(g.get(Calendar.DAY_OF_MONTH));
}

public boolean isDate(String date)
{
SimpleDateFormat f= new SimpleDateFormat(mask);
// Strict parsing rejects out-of-range fields such as "31.02.2023", and the text must match its
// own reformatting, so partly typed fields are rejected.
f.setLenient(false);

try
{
return f.format(f.parse(date)).equals(date);
}
catch(ParseException pe)
{}
return false;
}

String _replacechar(String text,int pos,String newchar)
{
// Only the first character is used; an empty string throws.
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

/**
 * Returns the last mask character that is not a D, M or Y, e.g. "-" for "dd-MM-yyyy"; a mask
 * without one gives the empty string.
 */
private String getDeli(String c)
{
c=c.toUpperCase();
String current="";
String ret="";
for(int i=0;i<c.length();i++)
{
current=c.substring(i,i+1);
if (!"M".equals (current)
&&! "D".equals (current)
&& ! "Y".equals (current))
ret=current;
}
return ret;
}

/**
 * Replaces every occurrence at or after startfrom; each recursive call resumes past the inserted
 * text, so a replacement that contains lookfor, such as M into MM, is not expanded again.
 */
String replaceString(String source,String lookfor,String useinstead, int startfrom)
{
  if (source==null) return null;
  if (lookfor.length()<1) return source;
  
  int position=source.indexOf(lookfor, startfrom);
  if (position==-1) return source;

  String result=source.substring(0, position);
  result+=useinstead;
  result+=source.substring(position+lookfor.length(), source.length());

  result=replaceString(result,lookfor,useinstead, position+useinstead.length());
  return(result);
}

public int getInt(String value)
{
  // Null or non-numeric text yields 0.
  if (value==null) return 0;

  try
  {
    return(Integer.parseInt(value.trim()));
  }
  catch(Exception e)
  {
  }
  return(0);
}

}
