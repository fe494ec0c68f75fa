/*
 * A text document that limits length, optionally forces upper or lower case, and accepts only
 * characters allowed by a comma-separated mask. The mask holds single characters and inclusive
 * ranges written like "a..z". An insertion that breaks any rule is dropped whole and silently.
 */
package valsaza.displayplugin;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

class StringDocument extends PlainDocument {
  public static int INVALID_CONDITION = 0; 
  public static int SINGLE_CONDITION = 1; 
  public static int RANGE_CONDITION = 2; 

  JComponent comp;
  int maxlength; 
  String[] conditions; 
  String casetype; 

  public  StringDocument(JComponent comp, String formatMask, int maxlength, String casetype) {
    this.comp = comp;
    this.conditions = DisplayObject.getStringArray(formatMask, ",");

    //",," in the mask allows the comma itself
    if (formatMask.indexOf(",,") != -1) {
      
      // Appends the comma as an extra single-character condition.
      String[] tmp = new String[this.conditions.length + 1]; 
      for (int i = 0; i < this.conditions.length; i++) tmp[i] = this.conditions[i]; 
      tmp[this.conditions.length] = ","; 
      this.conditions = tmp; 
      

    }
    this.maxlength = maxlength;
    this.casetype = casetype; 
  }

  public void insertString(int off, String inStr, AttributeSet attributes) {
    try {
      // The whole insertion is rejected, not truncated. For example, with maxlength 5 and 4
      // characters present, pasting "ab" inserts nothing.
      if (getLength() + inStr.length() > maxlength) {
        throw new Exception("Max size exeeded !");
      }

      // Case is converted before validation, so with casetype upper a mask of "A..Z" accepts typed
      // lowercase letters.
      if ("upper".equals(casetype))
  inStr = inStr.toUpperCase(); 
      if ("lower".equals(casetype))
  inStr = inStr.toLowerCase(); 
      
      for (int i = 0; i < inStr.length(); i++) {
        boolean char_valid = false;
        // An empty mask accepts every character.
        if (this.conditions.length == 0) {
          char_valid = true;
        }
        for (int j = 0; j < this.conditions.length; j++) {
          if (getConditionType(this.conditions[j]) == SINGLE_CONDITION) {
            if (inStr.charAt(i) == this.conditions[j].charAt(0)) {
              char_valid = true;
            }
          }
          else if (getConditionType(this.conditions[j]) == RANGE_CONDITION) {
            // The range is inclusive between the first characters of the first two pieces produced
            // by splitting at the dots.
            String[] cond = DisplayObject.getStringArray(this.conditions[j], ".");
            if (inStr.charAt(i) >= cond[0].charAt(0) && inStr.charAt(i) <= cond[1].charAt(0)) {
              char_valid = true;
            }
          }
        }
        if (char_valid == false) {
          throw new Exception("Character not valid !");
        }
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

  /**
   * Length 1 means a single character. Length 4 with dots in the middle, as in "0..9", means a
   * range. Anything else, such as "ab", is invalid and matches no character.
   */
  private int getConditionType(String cond) {
    if (cond.length() == 1) {
      return SINGLE_CONDITION;
    }
    else if (cond.length() == 4) {
      if (cond.charAt(1) == '.' && cond.charAt(2) == '.') {
        return RANGE_CONDITION;
      }
    }

    return INVALID_CONDITION;
  }

}
