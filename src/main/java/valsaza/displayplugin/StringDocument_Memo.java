/*
 * A plain text document that only caps the total length, with no filtering or case conversion. An
 * insertion that would exceed the cap is dropped whole, and failed inserts or removals are
 * swallowed.
 */
package valsaza.displayplugin;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

class StringDocument_Memo extends PlainDocument
{
  public static int INVALID_CONDITION = 0; 
  public static int SINGLE_CONDITION = 1; 
  public static int RANGE_CONDITION = 2; 

  JComponent comp;
  int maxlength; 


  public  StringDocument_Memo(JComponent comp, int maxlength) {
    this.comp = comp;
    this.maxlength = maxlength;
  }

  public void insertString(int off, String inStr, AttributeSet attributes) {
    try {
      // For example, with maxlength 10 and 8 characters present, pasting 3 characters inserts
      // nothing.
      if (getLength() + inStr.length() > maxlength) {
        throw new Exception("Max size exeeded !");
      }
      super.insertString(off, inStr, attributes);
    }
    catch (Exception e) {
    }

  }

  public void remove(int off, int length) {
    try {
      super.remove(off, length);
    }
    catch (Exception e) {}
  }
}
