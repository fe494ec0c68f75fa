// Stand-in for a host of zalleRex.ZalleRexPanel (the library has no start of its own): plain, the
// panel in a frame, with a button that reads its value.
package zalleRex;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Example host for ZalleRexPanel: a field for 10..100 in steps of 5. The panel fires no event, so
 * the host reads the number with getValue (button "getValue").
 */
public class TestZalleRexPanel {

	public static void main(String[] args) {
		final ZalleRexPanel panel = new ZalleRexPanel();
		panel.setMin(10);
		panel.setMax(100);
		panel.setStep(5);
		panel.setValue(40);
		final JLabel label = new JLabel("value: " + panel.getValue());
		JButton read = new JButton("getValue");
		read.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label.setText("value: " + panel.getValue());
			}
		});
		JFrame frame = new JFrame("ZalleRexPanel");
		frame.getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT, 20, 200));
		frame.getContentPane().add(panel);
		frame.getContentPane().add(read);
		frame.getContentPane().add(label);
		frame.setSize(450, 500);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
