// Stand-in for the outside program that CIProgramDriver and CIWebDriver start (a browser or a
// catalogue): a window that shows the arguments it was started with.
// Start: java -cp target/classes driverpeers.PeerWindow <words...>
package driverpeers;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class PeerWindow {

	public static void main(String[] args) {
		JFrame frame = new JFrame("PeerWindow " + String.join(" ", args));
		frame.add(new JLabel("started with: " + String.join(" ", args), SwingConstants.CENTER));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setBounds(700, 500, 460, 120);
		frame.setVisible(true);
	}
}
