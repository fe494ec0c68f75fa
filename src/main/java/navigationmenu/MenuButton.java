/*
 * JButton that stores a child-indicator flag, false by default; setting the flag only records it
 * and does not repaint.
 */
package navigationmenu;

import javax.swing.JButton;

public class MenuButton
	extends JButton
{
	private boolean showChildIndicator = false;

	public void showChildIndicator(boolean set)
	{
		showChildIndicator = set;
	}

	public boolean isChildIndicatorVisible()
	{
		return showChildIndicator;
	}

}
