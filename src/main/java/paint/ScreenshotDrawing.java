/*
 * Base for a marker drawn over a screenshot. Subclasses supply paint for on-screen drawing and
 * print for scaled output. paintDrawing and printDrawing call them and then add corner handles
 * according to mode. Position and size form a bounding box that is used both for hit testing and
 * for placing the handles. serialize and deserialize write and read the same fields under a
 * caller-given prefix, so several drawings can share one Properties object.
 */
package paint;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Properties;

/**
 * repr√§sentiert eine "Zeichnung" auf einem Screenshot
 *
 */
public abstract class ScreenshotDrawing {
	public static final int MODE_NORMAL = 1; // nicht selektiert
	public static final int MODE_EDIT = 2; // selektiert
	public static final int MODE_OVER = 3; // mouse
	/**
	 * Top-left corner of the bounding box, in unscaled canvas pixels.
	 */
	public int x,y;
	public int width,height;
	/**
	 * Chooses the handle colour: black for MODE_EDIT, light gray for MODE_OVER, and no handles for
	 * MODE_NORMAL.
	 */
	public int mode = MODE_NORMAL;
	public String text = "";
	public int number;
	
	public ScreenshotDrawing(int x,int y,int width,int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	protected ScreenshotDrawing() {}
	
	/**
	 * testet ob ein mausereignis auf der grafik
	 * stattgefunden hat
	 * @param mouse_x
	 * @param mouse_y
	 */
	public boolean isMouseOverDrawing(int mouse_x,int mouse_y) {
		// Edges count as inside: with x=10 and width=50, any mouse_x from 10 to 60 inclusive
		// matches.
		if (this.x <= mouse_x && mouse_x <= (this.x+this.width) && 
			this.y <= mouse_y && mouse_y <= (this.y+this.height)) {
			return true;
		}
		return false;
	}
	
	public void paintDrawing(Graphics g) {
		this.paint(g);
		if (this.mode == MODE_EDIT || this.mode == MODE_OVER) {
			if (this.mode == MODE_EDIT) {
				g.setColor(Color.black);
			}
			if (this.mode == MODE_OVER) {
				g.setColor(Color.lightGray);
			}
			// Each handle is a 10x10 square centred on one corner of the bounding box, drawn after
			// the subclass paint so it lies on top.
			g.fillRect(this.x-5, this.y-5, 10, 10);
			g.fillRect(this.x+this.width-5, this.y-5, 10, 10);
			g.fillRect(this.x-5, this.y+this.height-5, 10, 10);
			g.fillRect(this.x+this.width-5, this.y+this.height-5, 10, 10);
		}
	}
	
	public void printDrawing(Graphics g,double scaling) {
		this.print(g,scaling);
		if (this.mode == MODE_EDIT || this.mode == MODE_OVER) {
			if (this.mode == MODE_EDIT) {
				g.setColor(Color.black);
			}
			if (this.mode == MODE_OVER) {
				g.setColor(Color.lightGray);
			}
			// Offsets and sizes are scaled and then truncated to int: at scaling 2 and x=100 the
			// left handles start at 190 and are 20 wide.
			g.fillRect((int)((this.x-5)*scaling), (int)((this.y-5)*scaling), (int)(10*scaling), (int)(10*scaling));
			g.fillRect((int)((this.x+this.width-5)*scaling), (int)((this.y-5)*scaling), (int)(10*scaling), (int)(10*scaling));
			g.fillRect((int)((this.x-5)*scaling), (int)((this.y+this.height-5)*scaling), (int)(10*scaling), (int)(10*scaling));
			g.fillRect((int)((this.x+this.width-5)*scaling), (int)((this.y+this.height-5)*scaling), (int)(10*scaling), (int)(10*scaling));
		}
	}
	
	protected abstract void paint(Graphics g);
	protected abstract void print(Graphics g,double scaling);
	
	protected void serialize(String prefix,Properties props) {
		// The concrete class name is stored so a reader can pick the subclass to create before
		// calling deserialize.
		props.setProperty(prefix+"class",getClass().getName());
		props.setProperty(prefix+"x",""+this.x);
		props.setProperty(prefix+"y",""+this.y);
		props.setProperty(prefix+"width",""+this.width);
		props.setProperty(prefix+"heigth",""+this.height);
		props.setProperty(prefix+"text",""+this.text);
		props.setProperty(prefix+"number",""+this.number);
	}

	protected void deserialize(String prefix,Properties props) {
		// Missing keys fall back to 0 or an empty text; a value that is not an integer makes
		// Integer.parseInt throw NumberFormatException.
		this.x = Integer.parseInt(props.getProperty(prefix+"x","0"));
		this.y = Integer.parseInt(props.getProperty(prefix+"y","0"));
		this.width = Integer.parseInt(props.getProperty(prefix+"width","0"));
		this.height= Integer.parseInt(props.getProperty(prefix+"heigth","0"));
		this.text = props.getProperty(prefix+"text","");
		this.number = Integer.parseInt(props.getProperty(prefix+"number","0"));
	}
}
