// Stand-in for activex.IE_Panel3, the maker's panel that shows a PDF through Internet Explorer and
// ActiveX on Windows (plain stand-in): it shows the path of the PDF it was given and logs printing.
package activex;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class IE_Panel3 extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel label = new JLabel("", SwingConstants.CENTER);
	private String page;

	public IE_Panel3() {
		super(new BorderLayout());
		add(label, BorderLayout.CENTER);
	}

	public void loadPage(String page) {
		this.page = page;
		label.setText("PDF: " + page);
		System.out.println("Log:... IE_Panel3: showing " + page);
	}

	public void print() {
		System.out.println("Log:... IE_Panel3: print " + page);
	}

	public void close() {
		System.out.println("Log:... IE_Panel3: close " + page);
		page = null;
		label.setText("");
	}
}
