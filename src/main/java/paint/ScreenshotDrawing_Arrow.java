/*
 * Red numbered arrow marker with a fixed 50x50 bounding box. Its tip sits in the top-left corner,
 * and a white oval at the top right shows the drawing's number. paint draws in canvas pixels;
 * print draws the same shapes with every coordinate, size and the font multiplied by the scaling
 * factor.
 */
package paint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class ScreenshotDrawing_Arrow extends ScreenshotDrawing {
	public ScreenshotDrawing_Arrow(int x,int y) {
		super(x,y,50,50);
	}
	
	protected ScreenshotDrawing_Arrow() {}

	protected void paint(Graphics g) {
		g.setColor(Color.red);
		// Seven-point outline: the tip is at (x,y) and the shaft runs down-right to (x+50,y+39)
		// and (x+39,y+50), filling the box set by the constructor.
		g.fillPolygon(new int[] {x,x+25,x+18,x+50,x+39,x+7,x},new int[] {y,y,y+7,y+39,y+50,y+18,y+25},7);
		g.setColor(Color.black);
		g.drawPolygon(new int[] {x,x+25,x+18,x+50,x+39,x+7,x},new int[] {y,y,y+7,y+39,y+50,y+18,y+25},7);
		g.setColor(Color.white);
		g.fillOval(x+28, y, 24, 17);
		g.setColor(Color.black);
		g.drawOval(x+28, y, 24, 17);
		g.setFont(new Font("Arial", Font.BOLD, 16));
		g.drawString(""+this.number, x + 35, y + 15);
	}
	
	protected void print(Graphics g,double scaling) {
		g.setColor(Color.red);
		// Every vertex is scaled and truncated on its own, mirroring paint: at scaling 0.5 a tip
		// at (100,40) lands at (50,20).
		g.fillPolygon(new int[] {(int)(x*scaling),(int)((x+25)*scaling),(int)((x+18)*scaling),(int)((x+50)*scaling),(int)((x+39)*scaling),(int)((x+7)*scaling),(int)(x*scaling)},
				      new int[] {(int)(y*scaling),(int)(y*scaling),(int)((y+7)*scaling),(int)((y+39)*scaling),(int)((y+50)*scaling),(int)((y+18)*scaling),(int)((y+25)*scaling)},7);
		g.setColor(Color.black);
		g.drawPolygon(new int[] {(int)(x*scaling),(int)((x+25)*scaling),(int)((x+18)*scaling),(int)((x+50)*scaling),(int)((x+39)*scaling),(int)((x+7)*scaling),(int)(x*scaling)},
				      new int[] {(int)(y*scaling),(int)(y*scaling),(int)((y+7)*scaling),(int)((y+39)*scaling),(int)((y+50)*scaling),(int)((y+18)*scaling),(int)((y+25)*scaling)},7);
		g.setColor(Color.white);
		g.fillOval((int)((x+28)*scaling), (int)(y*scaling), (int)(24*scaling), (int)(17*scaling));
		g.setColor(Color.black);
		g.drawOval((int)((x+28)*scaling), (int)(y*scaling), (int)(24*scaling), (int)(17*scaling));
		// The font size is scaled and truncated too, so scaling 0.5 gives an 8-point font.
		g.setFont(new Font("Arial", Font.BOLD, (int)(16*scaling)));
		g.drawString(""+this.number, (int)((x + 35)*scaling), (int)((y + 15)*scaling));
	}
}
