/*
 * Shows a screenshot with numbered overlay drawings on a Swing panel, lets the user select and
 * drag them, and saves, reloads and prints them together with form values held by a
 * ScreenshotPanelMantis. Pressing on a drawing selects it, reports it to the panel and opens a
 * popup with the panel's text component near that drawing; the next press or a drag hides the
 * popup. Dragging keeps a drawing within the image bounds. serializeCanvas writes the panel's form
 * values, version "2.0" and each drawing's properties to the image path plus "-metainfo".
 * deserializeCanvas restores the form values into the panel before it loads the image and
 * drawings.
 */
package paint;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

public class ScreenshotCanvasMantis extends JPanel implements Printable {
  private String image_filename = null;
  private BufferedImage image = null;
  /**
   * Holds ScreenshotDrawing objects in list order; that order decides painting order, which
   * drawing a press picks first, the saved indices and the order of the printed legend.
   */
  private Vector drawings = new Vector();
  /**
   * The drawing that mouseDragged moves and that the popup belongs to; null when the last press
   * hit no drawing.
   */
  private ScreenshotDrawing selected_drawing = null;
  /**
   * Last mouse position seen by a press or drag, used to move the selected drawing by the change
   * since the previous event.
   */
  private int drag_x = 0;
  private int drag_y = 0;
  private ScreenshotPanelMantis panel;

  public ScreenshotCanvasMantis(final ScreenshotPanelMantis panel) {
    this.panel=panel;
    addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        repaint();
      }
      public void mousePressed(MouseEvent e) {
        int x_pos=e.getX();
        int y_pos=e.getY();
        drag_x=x_pos;
        drag_y=y_pos;
        selected_drawing=null;
        
        // Any popup from an earlier selection is closed before hit-testing, so a new press never
        // leaves the old popup open.
        if (panel.getPopup()!=null) {
          panel.getPopup().hide();
        }
        
        // drawing modes: 1 = normal, 2 = selected, 3 = mouse over
        for (int i=0;i<drawings.size();i++) {
          ((ScreenshotDrawing)drawings.elementAt(i)).mode=ScreenshotDrawing.MODE_NORMAL;
        }
        for (int i=0;i<drawings.size();i++) {
          ScreenshotDrawing drawing=(ScreenshotDrawing)drawings.elementAt(i);

          // Drawings are hit-tested in list order; each drawing before the hit reports null to the
          // panel, then the hit reports itself and gets the popup, so the panel's last call names
          // the selected drawing or null.
          if (drawing.isMouseOverDrawing(x_pos,y_pos)) {
            drawing.mode=ScreenshotDrawing.MODE_EDIT;
            selected_drawing=drawing;
            panel.drawingSelected(drawing);
            
            // show the drawing's text in a popup next to it, kept inside the canvas
            PopupFactory factory=PopupFactory.getSharedInstance();  
            JScrollPane pane=new JScrollPane(panel.text, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            Point p=new Point();
            // p becomes the canvas origin in screen coordinates, because popups are placed in
            // screen space.
            SwingUtilities.convertPointToScreen(p,ScreenshotCanvasMantis.this);
            int w=ScreenshotCanvasMantis.this.getWidth();
            int h=ScreenshotCanvasMantis.this.getHeight();
            int x=ScreenshotCanvasMantis.this.getX();
            int y=ScreenshotCanvasMantis.this.getY();
            // By default the popup's left edge lines up with the drawing and its bottom with the
            // drawing's top edge, using the text's preferred height.
            x=selected_drawing.x+p.x;
            y=selected_drawing.y-panel.text.getPreferredSize().height+p.y;
            if (selected_drawing.x<0) {
              x=p.x;
            }
            // The checks use drawing coordinates relative to the canvas; e.g. canvas at screen
            // (200,100), width 800, text width 300 and drawing x 600 give 600+300>800, so x =
            // 200+800-300 = 700 and the popup ends at the canvas's right edge. Too close to the
            // top, the popup goes to the canvas top.
            if (selected_drawing.x+panel.text.getWidth()>w) {
              x=p.x+w-panel.text.getWidth();
            }
            if (selected_drawing.y-panel.text.getHeight()<0) {
              y=p.y;               
            }
            // The popup is stored in the panel, so the next press or drag can hide it.
            panel.setPopup(factory.getPopup(ScreenshotCanvasMantis.this,new JScrollPane(panel.text),x,y));
            panel.getPopup().show();
            break;
          } else {
            drawing.mode=ScreenshotDrawing.MODE_NORMAL;
            panel.drawingSelected(null);
          }
        }
        if (selected_drawing!=null) {
          repaint(selected_drawing.x-5,
                  selected_drawing.y-5,
                  selected_drawing.x+selected_drawing.width+5,
                  selected_drawing.y+selected_drawing.height+5);
        } else {
          repaint();
        }
      }
    });

    addMouseMotionListener(new MouseMotionListener() {
      public void mouseDragged(MouseEvent e) {
        int x_pos=e.getX();
        int y_pos=e.getY();
        if (selected_drawing!=null) {
          // The popup is hidden while dragging, because it would stay where it was shown.
          if (panel.getPopup()!=null) {
            panel.getPopup().hide();
          }

          int old_x=selected_drawing.x;
          int old_y=selected_drawing.y;
          // The drawing moves by the pointer's change since the last event; e.g. anchor (100,100)
          // and an event at (110,95) shift it by +10,-5.
          selected_drawing.x=selected_drawing.x+(x_pos-drag_x);
          selected_drawing.y=selected_drawing.y+(y_pos-drag_y);
          // The position is clamped to between 0 and the image size minus 55; e.g. an image 400
          // wide allows x from 0 to 345. The upper check runs last, so an image under 55 pixels
          // gives a negative position.
          if (selected_drawing.x<0) {
            selected_drawing.x=0;
          }
          if (selected_drawing.y<0) {
            selected_drawing.y=0;
          }
          if (selected_drawing.x>image.getWidth()-55) {
            selected_drawing.x=image.getWidth()-55;
          }
          if (selected_drawing.y>image.getHeight()-55) {
            selected_drawing.y=image.getHeight()-55;
          }
          drag_x=x_pos;
          drag_y=y_pos;
          repaint();
        }
      }
      public void mouseMoved(MouseEvent e) {
        int x_pos=e.getX();
        int y_pos=e.getY();

        for (int i=0;i<drawings.size();i++) {
          ScreenshotDrawing drawing=(ScreenshotDrawing)drawings.elementAt(i);
          int old_mode=drawing.mode;
          // A drawing in edit mode keeps its selected look; the others switch between over and
          // normal, and only a mode change repaints that drawing's area.
          if (drawing.mode!=ScreenshotDrawing.MODE_EDIT) {
            if (drawing.isMouseOverDrawing(x_pos,y_pos)) {
              drawing.mode=ScreenshotDrawing.MODE_OVER;
            } else {
              drawing.mode=ScreenshotDrawing.MODE_NORMAL;
            }
            if (old_mode!=drawing.mode) {
              repaint(drawing.x-5,
                      drawing.y-5,
                      drawing.x+drawing.width+5,
                      drawing.y+drawing.height+5);
            }
          }
        }
      }
    });
  }

  public void addDrawing(ScreenshotDrawing drawing) {
    // give the drawing the lowest number not used yet
    for (int i=1;i<(drawings.size()+2);i++) {
      // With n drawings at most n numbers are taken, so the candidates 1 to n+1 always hold a free
      // one; e.g. used numbers {1,3} give 2.
      boolean number_used=false;
      for (int j=0;j<drawings.size();j++) {
        if (((ScreenshotDrawing)drawings.elementAt(j)).number==i) {
          number_used=true;
        }
      }
      if (number_used==false) {
        drawing.number=i;
        break;
      }
    }
    drawings.add(drawing);
    // The new drawing starts in edit mode, but selected_drawing is not changed, so it cannot be
    // dragged until it is clicked.
    drawing.mode=ScreenshotDrawing.MODE_EDIT;
    repaint(drawing.x-5,
            drawing.y-5,
            drawing.width+10,
            drawing.height+10);
  }

  public void removeDrawing(ScreenshotDrawing drawing) {
    if (drawings.contains(drawing)) {
      drawings.remove(drawing);
    }
    // The drawing's area is repainted even when it was not in the list.
    repaint(drawing.x-5,
            drawing.y-5,
            drawing.width+10,
            drawing.height+10);
  }

  public void paintComponent(Graphics g) {
    // The image is painted first and the drawings over it in list order, so a later drawing covers
    // an earlier one where they overlap.
    g.drawImage(image,0,0,this);
    for (int i=0;i<drawings.size();i++) {
      ((ScreenshotDrawing)drawings.elementAt(i)).paintDrawing(g);
    }
  }

  public int print(Graphics g,PageFormat pf,int page) throws PrinterException {
    // Everything fits on one page, so any page index above 0 is reported as missing.
    if (page > 0) return(NO_SUCH_PAGE);
    // Scaling is doubled and the graphics halved, so the image spans the imageable width while
    // drawings and text print at half size; e.g. an imageable width of 468 and an image 936 wide
    // give scaling 1.0 and 468 on paper.
    double scaling=(pf.getImageableWidth()/(double)image.getWidth())*2.0;
    Graphics2D g2d=(Graphics2D)g;
    g2d.translate(pf.getImageableX(),pf.getImageableY());
    g2d.scale(0.5d,0.5d);
    // A failed load of the scaled image is ignored, so the legend still prints.
    try {
      g2d.drawImage(loadImage(image.getScaledInstance((int)(image.getWidth()*scaling),(int)(image.getHeight()*scaling),Image.SCALE_AREA_AVERAGING),this),0,0,this);
    } catch (Exception e) {
    }
    // The legend starts 50 units below the image; each drawing prints its number at x 0 and each
    // text line at x 30, 18 units apart, with an extra 18 units between drawings.
    int text_offset=(int)(50+image.getHeight()*scaling);
    for (int i=0;i<drawings.size();i++) {
      ((ScreenshotDrawing)drawings.elementAt(i)).printDrawing(g,scaling);
      g2d.drawString(""+((ScreenshotDrawing)drawings.elementAt(i)).number,0,text_offset);
      StringTokenizer tok=new StringTokenizer(((ScreenshotDrawing)drawings.elementAt(i)).text,"\n\r");
      while (tok.hasMoreTokens()) {
        String text=tok.nextToken();
        g2d.drawString(text,30,text_offset);
        text_offset+=18;
      }
      text_offset+=18;
    }
    return(PAGE_EXISTS);
  }

  public Image loadImage(Image image,Component comp) throws IOException {
    // getScaledInstance produces its pixels asynchronously, so the MediaTracker blocks until the
    // image is complete; an interrupt becomes a RuntimeException and a load error an IOException.
    MediaTracker mt=new MediaTracker(comp);
    mt.addImage(image,0);
    try {
      mt.waitForID(0);
    } catch (InterruptedException e) {
      throw new RuntimeException("Unexpected");
    }
    if (mt.isErrorID(0)) {
      throw new IOException("Error during image loading");
    }
    return(image);
  }

  /**
   * The form values come from the panel passed in, which shadows the field of the same name.
   */
  public void serializeCanvas(ScreenshotPanelMantis panel) {
    try {
      Properties props=new Properties();
      // Form values are stored under these keys, which deserializeCanvas reads back under the same
      // names.
      props.setProperty("projekt",panel.getProject());
      props.setProperty("kategorie",panel.getCategory());
      props.setProperty("reproduzierbar",panel.getReproduzierbar());
      props.setProperty("auswirkung",panel.getAuswirkung());
      props.setProperty("prioritaet",panel.getPriority());
      props.setProperty("titel",panel.getTitel());
      props.setProperty("beschreibung",panel.getBeschreibung());
      props.setProperty("version","2.0");
      props.setProperty("image",new File(image_filename).getName());
      props.setProperty("drawing_count",""+drawings.size());
      for (int i=0;i<drawings.size();i++) {
        ScreenshotDrawing drawing=(ScreenshotDrawing)drawings.elementAt(i);
        // Each drawing writes its own keys under the prefix drawing-<index>_, which
        // deserializeCanvas reads back.
        drawing.serialize("drawing-"+i+"_",props);
      }
      // Needs image_filename to have been set by loadImage or deserializeCanvas; if it is not, the
      // exception is printed and nothing is written.
      FileOutputStream os=new FileOutputStream(image_filename+"-metainfo");
      try {
        props.store(os,"");
      } finally {
        os.close();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public void deserializeCanvas(String filename) {
    // Clearing first means a failed load keeps no drawings from the previous file.
    drawings.removeAllElements();

    try {
      Properties props=new Properties();
      FileInputStream is=new FileInputStream(filename);
      try {
        props.load(is);
      } finally {
        is.close();
      }
      
      // Form values go into the panel before the image loads, with empty strings for missing keys,
      // so they appear even if the image or a drawing fails to load.
      panel.setVersion(props.getProperty("version","")); 
      panel.setProject(props.getProperty("projekt","")); 
      panel.setCategory(props.getProperty("kategorie",""));
      panel.setReproduzierbar(props.getProperty("reproduzierbar","")); 
      panel.setAuswirkung(props.getProperty("auswirkung","")); 
      panel.setPriority(props.getProperty("prioritaet","")); 
      panel.setTitel(props.getProperty("titel",""));
      panel.setBeschreibung(props.getProperty("beschreibung","")); 
            
      try {
        // strip the "-metainfo" suffix to get the image file
        image_filename=filename.substring(0,filename.length()-9);
        image=ImageIO.read(new File(image_filename));
        setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));

        int drawing_count=Integer.parseInt(props.getProperty("drawing_count","0"));
        for (int i=0;i<drawing_count;i++) {
          String prefix="drawing-"+i+"_";
          // Each drawing is rebuilt from its stored class name, which needs a no-argument
          // constructor, and then reads its own keys; a failure stops the loop but keeps the
          // drawings already added.
          Class drawing_class=Class.forName(props.getProperty(prefix+"class"));
          ScreenshotDrawing drawing=(ScreenshotDrawing)drawing_class.newInstance();
          drawing.deserialize(prefix,props);
          drawings.addElement(drawing);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // The canvas is repainted even after an error, so it shows whatever was loaded.
    repaint();
  }

  public void printCanvas() {
    PrinterJob job=PrinterJob.getPrinterJob();
    job.setPrintable(this);
    job.setJobName(new File(image_filename).getName());
    // Printing happens only when the user confirms the dialog.
    if (job.printDialog()) {
      try {
        job.print();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void loadImage(String image_filename) {
    try {
      // The file is read into a local first, so the image, file name and preferred size change
      // only when reading succeeds; the current drawings are kept.
      BufferedImage loaded = ImageIO.read(new File(image_filename));
      setPreferredSize(new Dimension(loaded.getWidth(), loaded.getHeight()));
      image = loaded;
      this.image_filename = image_filename;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
