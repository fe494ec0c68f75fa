/*
 * Builds a borderless splash window owned by a frame, showing an image from a file path or a URL,
 * centred on the screen and made visible at once from the constructor. The URL form adds an
 * indeterminate progress bar below the image. In both forms, losing focus prints a dot and brings
 * the window back to the front.
 */
package valsaza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

//Zeigt ein einfaches Startbild
public class StartImage extends JWindow
{



  //A simple Constructor
  public StartImage(final String inputFile, JFrame f)
  {
    super(f);
    JLabel l = new JLabel(new ImageIcon(inputFile));
    l.setBorder(BorderFactory.createRaisedBevelBorder());
    l.requestFocus();
    l.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e){
        System.out.print(".");
        // Pulls the splash back in front of other windows each time it loses focus, so it stays
        // visible while the owner frame is built behind it.
        toFront();
      }
    });
    getContentPane().add(l, BorderLayout.CENTER);
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension scrnsize = toolkit.getScreenSize();
    Dimension labelSize = l.getPreferredSize();
    int w = labelSize.width;
    int h = labelSize.height;
    // Centres by the label's preferred size, computed before pack: a 400x300 image on a 1920x1080
    // screen lands at (760, 390).
    int x = scrnsize.width / 2 - w / 2;
    int y = scrnsize.height / 2 - h / 2;
    setLocation(x, y);
    pack();
    show();
  }

  public StartImage(URL inputFile, JFrame f)
  {
    super(f);
    JLabel l = new JLabel(new ImageIcon(inputFile));
    l.setBorder(BorderFactory.createRaisedBevelBorder());
    l.requestFocus();
    l.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e){
        System.out.print(".");
        toFront();
      }
    });
    JProgressBar b=new JProgressBar();
    b.setPreferredSize(new Dimension(400,30));
    b.setSize(new Dimension(400,30));
    b.setIndeterminate(true);
    b.setBackground(Color.white);
    b.setBorderPainted(false);
    // Replaces the raised bevel set above, so the URL form shows only this black line border.
    l.setBorder(BorderFactory.createLineBorder(Color.black));

    getContentPane().add(l, BorderLayout.CENTER);
    getContentPane().add(b, BorderLayout.SOUTH);
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension scrnsize = toolkit.getScreenSize();
    Dimension labelSize = l.getPreferredSize();
    int w = labelSize.width;
    int h = labelSize.height;
    int x = scrnsize.width / 2 - w / 2;
    int y = scrnsize.height / 2 - h / 2;
    setLocation(x, y);
    pack();
    show();
  }
}
