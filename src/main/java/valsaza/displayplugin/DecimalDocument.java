/*
 * Keeps a text component's content formatted through a DecimalFormat pattern. Each insert or
 * remove reparses the whole text as a number and rewrites it in formatted form. An insert that
 * fails to parse, or whose formatted text is longer than maxlength, restores the previous text.
 */
package valsaza.displayplugin;

import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

class DecimalDocument extends PlainDocument
{
  DecimalFormat df;
  JComponent comp;
  int maxlength;

  public DecimalDocument( JComponent comp, String formatMask,int maxlength )
  {
    this.comp = comp;
    df = new DecimalFormat( formatMask );
    this.maxlength = maxlength;
  }

  @Override
  public void insertString(int off, String inStr, AttributeSet a)
  {
    String old = "";
    try
    {
      old = getText( 0, getLength() );
      super.insertString( off, inStr, a );
      Number n = df.parse( getText( 0, getLength() ) );
      String f_str = df.format( n.doubleValue() );
      if ( f_str.length() > maxlength ) throw new Exception( "Max size exeeded !" );
      remove( 0, getLength() );
      super.insertString( 0, f_str, a );
      // Moves the caret by how much the text grew; e.g. old "1,234", typing at offset 5 gives
      // "12,345", so caret = 6 - 5 + 5 = 6.
      if ( comp instanceof JTextField )
      {
        ( (JTextField) comp ).setCaretPosition( f_str.length() - old.length() + off );
      }
    }
    catch ( Exception ex )
    {
      try
      {
        remove( 0, getLength() );
        super.insertString( 0, old, a );
      }
      catch ( Exception e )
      {
      }
    }
  }

  @Override
  public void remove(int off, int length)
  {
    try
    {
      super.remove( off, length );
      Number n = df.parse( getText( 0, getLength() ) );
      // The nested remove empties the text, so its own parse fails and the exception is swallowed,
      // which ends the recursion before the formatted value is written back.
      remove( 0, getLength() );
      insertString( 0, df.format( n.doubleValue() ), getAttributeContext().getEmptySet() );
    }
    catch ( Exception e )
    {
    }
  }
}
