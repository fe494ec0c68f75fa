/*
 * Paints a small filled right triangle in each corner of a Swing component, in the color given at
 * construction; insets stay at AbstractBorder's default of zero, so the marks overlay the
 * component.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

class MarkEditableFieldBorder extends javax.swing.border.AbstractBorder { 
  protected Color lineColor=null;
  
  public MarkEditableFieldBorder(Color lineColor) { this.lineColor=lineColor;}
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    Graphics copy;
    copy = g.create();
    if(copy!=null){
      try{
        copy.translate(x,y);
        copy.setColor(lineColor); 
        // Coordinates are relative to the translated origin: the top triangles have 4-pixel legs,
        // and the bottom ones have 5-pixel legs rising from height, so for a width of 100 the
        // right-hand points start at 96 and 95.
        copy.fillPolygon(new int[]{0,4,0},new int[]{0,0,4},3); 
        copy.fillPolygon(new int[]{width-4,width,width},new int[]{0,0,4},3); 
        copy.fillPolygon(new int[]{0,5,0},new int[]{height,height,height-5},3); 
        copy.fillPolygon(new int[]{width-5,width,width},new int[]{height,height,height-5},3); 
      }finally{ copy.dispose(); }} }
}
