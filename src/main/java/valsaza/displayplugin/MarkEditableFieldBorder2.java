/*
 * Marks a component by filling a right triangle at each of its four corners with one fixed color,
 * keeping the default zero insets so no space is reserved around the content.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

class MarkEditableFieldBorder2 extends javax.swing.border.AbstractBorder { 
  protected Color lineColor=null;
  
  public MarkEditableFieldBorder2(Color lineColor) { this.lineColor=lineColor;}
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    Graphics copy;
    // A child Graphics keeps the translate and color change off the caller's context, and the
    // finally block disposes it even if a fill fails.
    copy = g.create();
    if(copy!=null){
      try{
        copy.translate(x,y);
        copy.setColor(lineColor); 
        copy.fillPolygon(new int[]{0,4,0},new int[]{0,0,4},3); 
        copy.fillPolygon(new int[]{width-4,width,width},new int[]{0,0,4},3); 
        copy.fillPolygon(new int[]{0,5,0},new int[]{height,height,height-5},3); 
        copy.fillPolygon(new int[]{width-5,width,width},new int[]{height,height,height-5},3); 
      }finally{ copy.dispose(); }} }
}
