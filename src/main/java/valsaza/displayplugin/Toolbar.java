package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A customizable toolbar.
 */

public class Toolbar extends JToolBar {
    /**
     * Indexed by container (0-9) and position (0-19); slot 0 is the shown component, slots 1 and 2
     * keep up to two earlier ones registered at the same place.
     */
    JComponent containers[][][] = new JComponent[10][20][3];//CONTAINERS[SPACE][ITEM][ITEM on SPACE]

    /**
     * Creates an instance of Toolbar & defines the {@link HierarchyBoundsListener}
     */
    public Toolbar() {
        this.setBackground(new Color(208,208,208));
        // Layout depends on the available width, so it is redone whenever an ancestor is resized.
        this.addHierarchyBoundsListener( new HierarchyBoundsAdapter(){
                public void ancestorResized(HierarchyEvent e) {
                    reorganize();
                }
        });
    }
    /**
     * Registers a component at the given container and position of the toolbar
     * @param comp the JComponent
     * @param container the container index (0-9)
     * @param position the position inside the container (0-19)
     */
    public void addToolbarComponent(JComponent comp, int container, int position) {
        // Places out of range and components already registered at this place are ignored.
        if (!(container >= 0 && container <= 9 && position >= 0 && position <= 19)) return;

        for (int k = 0; k < 3; k++) {
            if (containers[container][position][k] == comp) return;
        }

        // Older entries move down one slot, and whatever was in slot 2 is replaced.
        if (containers[container][position][1] != null && containers[container][position][1] != comp) {
            containers[container][position][2] = containers[container][position][1];
        }
        if (containers[container][position][0] != null && containers[container][position][0] != comp) {
            containers[container][position][1] = containers[container][position][0];

        }
        containers[container][position][0] = comp;
        comp.setOpaque(true);
        comp.setBackground(new Color(208,208,208));
    }

    /**
     * This method remove components
     *
     * @param comp the component which should by removed
     */
    public void removeToolbarComponent(JComponent comp) {
        if (comp == null)
        {
            return;
        }

        // Removes the component from every place it occurs; later slots move up so the next older
        // component becomes the shown one.
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 20; j++) {
                for (int k = 0; k < 3; k++) {
                    if (containers[i][j][k] == comp) {
                        containers[i][j][k] = null;
                        if (k == 0) {
                            containers[i][j][0] = containers[i][j][1];
                            containers[i][j][1] = containers[i][j][2];
                        } else if (k == 1) {
                            containers[i][j][1] = containers[i][j][2];
                        }
                        containers[i][j][2] = null;
                        remove(comp);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Lays out the registered components; those that don't fit are moved into a popup menu.
     */
    public void reorganize() {
        this.removeAll();//first all componentens of this will be removed
        int minWidth = 0;
        boolean extraMenu = false;//needed if more buttons as the window can show will be addet
        final JPopupMenu moreButtons = new JPopupMenu();
        final JButton mButton = new JButton(">>>");//the extra button for the moreButtons popup menu
        mButton.setOpaque(false);
        mButton.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent e) {
                // A heavyweight popup can appear over heavyweight components; it is right-aligned
                // under the toolbar.
                moreButtons.setLightWeightPopupEnabled(false);
                moreButtons.show(Toolbar.this, Toolbar.this.getWidth()-moreButtons.getPreferredSize().width, mButton.getHeight());
            }
        });
	
        // calculate y max
        int y_max = 0;
        // All components share the height of the tallest registered one, including those in slots
        // 1 and 2.
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 20; j++) {
                for (int k = 0; k < 3; k++) {
                    if (containers[i][j][k] != null) {
                        java.awt.Dimension dim = containers[i][j][k].getPreferredSize();
                        int real_y = dim.height;
                        if (real_y > y_max)
                        {
                            y_max = real_y;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < 10; i++) {
	    // Glue before container 9 pushes it to the right edge when everything fits.
	    if (i == 9 && !extraMenu)
	    {
		this.add(javax.swing.Box.createGlue());
	    }
            boolean line = false;
            for (int j = 0; j < 20; j++) {
                if (containers[i][j][0] != null) {
                    int w = containers[i][j][0].getPreferredSize().width;
                    containers[i][j][0].setMaximumSize(new java.awt.Dimension(w, y_max));

                    if (extraMenu) {
                        moreButtons.add(containers[i][j][0]);
                        continue;   
                    }

                    // Leaves room for a 10 pixel gap and the ">>>" button; from the first
                    // component that does not fit, it and all later ones go into the popup.
                    if (minWidth + 10 + containers[i][j][0].getPreferredSize().width + mButton.getPreferredSize().width > this.getWidth() - this.getInsets().left - this.getInsets().right) {
                        //we are at the end of the window, an extra menu should be starting; moreButtons handles this
                        line = false;
                        extraMenu = true;
		    	if (i < 9)
			{
		    		this.add(javax.swing.Box.createGlue());
			}
                        int b_w = mButton.getPreferredSize().width;
                        mButton.setMaximumSize(new java.awt.Dimension(b_w, y_max));

                        this.add(mButton);
                        moreButtons.add(containers[i][j][0]);//save the button,which does not fit, in the moreButtons popup menu
                    } else {
                        this.add(containers[i][j][0]);
                        // Each shown component counts 2 pixels less than its preferred width.
                        minWidth += containers[i][j][0].getPreferredSize().width-2;
                        line = true;
                    }

                }
            }
            if (((line) && i < 9)) {//add a separator at the end of each line in the toolbar (so not at the end of the last menu)
                this.addSeparator();
                // Each separator is counted as 10 pixels.
                minWidth += 0+10;
            }
            
        }
        revalidate();
    }
}
