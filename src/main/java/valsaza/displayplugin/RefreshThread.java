/*
 * Shows an image from a URL in a label placed in a scroll pane's viewport, and reloads it from the
 * URL every refreshInterval milliseconds until stopRefresh is called. The terminate and terminated
 * flags are volatile because they pass between this thread and the caller.
 */
package valsaza.displayplugin;

import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

  class RefreshThread extends Thread{

    volatile boolean terminate = false;
    volatile boolean terminated = false;
    JScrollPane scrollpane;
    String url_str;
    int refreshInterval;

    public RefreshThread(JScrollPane scrollpane, String url_str, int refreshInterval){
        this.url_str=url_str;
        this.scrollpane=scrollpane;
        this.refreshInterval=refreshInterval;
    }

    public void run(){
        // Swing changes are queued with invokeLater so they run on the event thread.
        SwingUtilities.invokeLater(() -> scrollpane.getViewport().setOpaque(false));
        try{
            URL url = new URL(url_str);
            ImageIcon imageIcon = new ImageIcon(url);
            Image image = imageIcon.getImage();
            JLabel label = new JLabel(imageIcon);
            SwingUtilities.invokeLater(() -> scrollpane.getViewport().add(label));
            while(!terminate){
              // Flushing drops the cached pixels, so the MediaTracker wait reloads the image
              // before the repaint.
              image.flush();
              MediaTracker mt = new MediaTracker(label);
              mt.addImage(image, 1);
              mt.waitForID(1);
              label.repaint();
              sleep(refreshInterval);
            }
        }
        catch(Exception ex)
        {ex.printStackTrace();}
        // Also set after an exception, so stopRefresh still returns.
        terminated = true;
    }

    public void stopRefresh(){
        try{
          terminate = true;
          // Polls once a second; sleep is static, so it pauses the calling thread.
          while(!terminated){
            sleep(1000);
          }
        }catch(Exception e){}
    }

}
