/*
 * Holds one tree node's ids, numbering, state strings and row of cells; the constructor links
 * every cell back to this node, and the node's text comes from its first cell.
 */
package valsaza.displayplugin;

import javax.swing.ImageIcon;
import javax.swing.tree.TreePath;

class NodeItem
{
	/**
	 * The values 1, 2, 4 and 8 are separate bits, so they can be combined with bitwise OR in
	 * organisation_flag.
	 */
	public static int ORGANISATION_NOFUNCTION = 0;
	public static int ORGANISATION_EXPANDED = 1;
	public static int ORGANISATION_COLLAPSED = 2;
	public static int ORGANISATION_DELETED = 4;
	public static int ORGANISATION_CHANGED = 8;
	
	public String nodeid;
	public String parentid;
	
	public int nodenumber;
	public String children;
	public String expanded;
	public int preselectedrow;
	
	public NodeCellItem[] nodeCellItems;
	public int childCount;
	public int organisation_flag;
	
	private TreePath treePath;
	
	/** Creates a new instance of NodeItem */
	public NodeItem(final String nodeid, final String parentid, final int nodenumber,String children, String expanded_, final int preselectedrow, final NodeCellItem[] nodeCellItems, final int childCount, final int organisation_flag)
	{
		this.nodeid=nodeid;
		this.parentid=parentid;
		this.nodenumber=nodenumber;
		this.children=children;
		this.expanded=expanded_;
		this.preselectedrow=preselectedrow;
		this.childCount=childCount;
		this.nodeCellItems=nodeCellItems;
		this.organisation_flag=organisation_flag;
		// A null array throws NullPointerException here.
		for ( int i=0;i<nodeCellItems.length;i++ )
		{
			nodeCellItems[i].nodeitem = this;
		}
	}
	
    public String toString()
    {
    	// An icon in the first cell gives empty text; any other first value is cast to String, so
    	// a non-string value throws ClassCastException.
    	if ( nodeCellItems.length > 0 && nodeCellItems[0].cellvalue instanceof ImageIcon )
    	{
    		return "";
    	}
    	else
    	{
    	    if( nodeCellItems.length > 0)
    		{
    		    return (String)nodeCellItems[0].cellvalue;
    		}
    		else {
    		    return "-error-";
    		}
    	}
    }
    
    public TreePath getTreePath(String nodeid)
    {
    	return this.treePath;
    }
}
