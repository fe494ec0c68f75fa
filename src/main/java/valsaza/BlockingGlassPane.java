/*
 * Freezes input to its window while work is pending: block(true) shows the pane with a wait cursor
 * and a key dispatcher, and a helper thread starts a full-frame progress animation only if the
 * block still holds 250 ms later. block(false) keeps a started animation up for at least one
 * second before undoing each step. Both paths and the helper synchronize on the pane, so the
 * helper reads the current block flag.
 */
package valsaza;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.FocusManager;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class BlockingGlassPane extends JPanel {

  private int blockCount = 0;
  private BlockMouse blockMouse = new BlockMouse();
  private BlockKeys blockKeys = new BlockKeys();
  private boolean display = false;
  private boolean block = false;
  private long display_time = 0;

  private InfiniteProgressPanel infinitePane = new InfiniteProgressPanel();


  public BlockingGlassPane() {
    setVisible(false);
    setOpaque(false);
    setLayout(null);
    infinitePane.setOpaque(false);
    add(infinitePane);
    // Registering a mouse listener, even with an empty body, makes the visible pane take mouse
    // events so they don't reach the components beneath it.
    this.addMouseListener(blockMouse);
  }

  public synchronized void block(boolean block) {
    if(block && !this.block) {
      setVisible(true);
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      FocusManager.getCurrentManager().addKeyEventDispatcher(blockKeys);

      // show the progress animation only if still blocked after a short delay
      Thread wait = new Thread() {
          public void run() {
            try {
              sleep(250);
            } catch(InterruptedException ex) {}
            synchronized(BlockingGlassPane.this) {
            if(BlockingGlassPane.this.block) {
              // Sized from the main frame, so ValsaZa.jFrame must be set before any block.
              infinitePane.setPreferredSize(ValsaZa.jFrame.getSize());
              infinitePane.setSize(ValsaZa.jFrame.getSize());
              display = true;
            if(infinitePane.started)
              infinitePane.stop();
              infinitePane.start();
              display_time = System.currentTimeMillis();
            } else {
              infinitePane.interrupt();
            }
            }
          }
        };
      wait.start();
    } else if(!block && this.block) {
      // keep a displayed progress animation visible for at least one second
      while(display && System.currentTimeMillis()-1000 < display_time) {
        try {
          Thread.sleep(20);
        }
        catch (InterruptedException ex) {
        }
      }
      FocusManager.getCurrentManager().removeKeyEventDispatcher(blockKeys);
      setCursor(Cursor.getDefaultCursor());
      setVisible(false);
      display = false;
      infinitePane.stop();
    }
    this.block=block;
  }

  public boolean isBlocked() {
    return isVisible();
  }


  class BlockKeys implements KeyEventDispatcher {
	  
	  public boolean dispatchKeyEvent(KeyEvent ev) {
		  Component src = ev.getComponent();
		  // Only keys for components inside the pane's parent are consumed; returning true ends
		  // their dispatch, and other windows still get their keys.
		  if(src != null && 
				  SwingUtilities.isDescendingFrom(src, getParent())) {
			  ev.consume();
			  return true;
		  }
		  return false;
	  }
	  
  }

  class BlockMouse extends MouseAdapter {
	  public void mouseClicked(final MouseEvent ev) {
	  }
  }

}
