/*
 * JLabel that carries a time value apart from the text it shows.
 */
package dateinput;

import javax.swing.JLabel;

class mylabel extends JLabel
{
	public String value = "";
	public void setValue(String c)
	{
		value = c;
	}

	public String getValue()
	{
		return value;
	}
	public mylabel()
	{

	}
}
