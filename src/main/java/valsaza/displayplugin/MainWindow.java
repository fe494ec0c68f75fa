/*
 * Sets up an 800 by 600 frame whose content pane, exposed as mainPanel, uses a ResizableXYLayout.
 */
package valsaza.displayplugin;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MainWindow extends JFrame {

	public JPanel mainPanel;

	public MainWindow() {

		setSize(800, 600);

		mainPanel = (JPanel) getContentPane();
		mainPanel.setLayout(new ResizableXYLayout());
		mainPanel.setPreferredSize(new Dimension(800, 600));

	}
}
