package dateinput;

import javax.swing.JButton;

/**
 *
 * Class to prevent focus traversable
 */
class mybutton extends JButton
{
	public mybutton()
	{}
	/**
	 * Returning false keeps the button out of Tab focus traversal.
	 */
	public boolean isFocusTraversable()
	{
		return false;
	}
}
