/*
 * Holds one tree node's key, display text, children and expanded values as strings; toString
 * returns only the text, so anything rendering via toString shows that.
 */
package valsaza.displayplugin;

class TreeItem
{
	public String key                = "";
	public String text               = "";
	public String children           = "";
	public String expanded           = "";

	public TreeItem(final String key, final String text, final String children, final String expanded)
	{
		this.key = key;
		this.text = text;
		this.children = children;
		this.expanded = expanded;
	}

	public String toString() 
	{
		return text;
	}

}
