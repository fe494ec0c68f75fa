/*
 * Serves a tree table whose NodeItem children are registered per parent id instead of being held
 * by the nodes themselves. setDataValues stores a child list under its parent id and also indexes
 * each child by its own id. getChildCount and getChildren look those lists up by node id, and
 * getTreePath climbs parentid links through the id index up to the root. setColumnNames has to run
 * before any column query, because the column arrays stay null until it does.
 */
package valsaza.displayplugin;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.TreePath;

class  DataModel extends AbstractTreeTableModel
{
    /**
     * Within this class only the constructor writes here, and it stores just the root; lookups go
     * through the other two tables.
     */
    protected Hashtable          nodesHash      = new Hashtable();
    /**
     * Maps a parent node id to the Vector of its children; calling setDataValues again with the
     * same id replaces the earlier list.
     */
    protected Hashtable          parentNodesHash = new Hashtable();
    /**
     * Maps each node id to its NodeItem so getTreePath can climb from any registered node to the
     * root.
     */
    public Hashtable             nodesRelHash = new Hashtable();
    protected NodeItem           root;
    protected String[]            cNames;
    protected Class[]             cTypes;

    public DataModel (NodeItem r)
    {
      super(null);
      nodesHash.put(r.nodeid,r); // store root node
      nodesRelHash.put(r.nodeid,r); // store root node
      root            = r;
    }

    /**
     * Set the column names/types.
     */
    public void setColumnNames(String[] columnNames) {
      cNames = columnNames;
      cTypes = new Class[columnNames.length];
      // Column 0 is typed as the tree column and every later column as String; an empty name array
      // throws here.
      cTypes[0] = TreeTableModel.class;
      for (int i = 1;i < columnNames.length;i++)
        cTypes[i] =  String.class;
    }

    /**
     * Set the data values.
     */
    public void setDataValues(Vector nodesVector, String parent_id) {
      parentNodesHash.put(parent_id,nodesVector);
      for (int i=0;i<nodesVector.size();i++) {
        NodeItem item = (NodeItem)nodesVector.get(i);
        setNodeItem(item.nodeid,item);
      }
    }

    public boolean isLeaf(Object node) {
      if (node==null)         return false;
      NodeItem nodeItem = (NodeItem)node;
      if (nodeItem==null) return false;
      else                    return !("yes".equals(nodeItem.children));
    }

    public int getChildCount(Object node) {
      NodeItem nodeItem = (NodeItem)node;
      String nodeid = nodeItem.nodeid;
      Vector childNodeVector = null;
      childNodeVector = (Vector)parentNodesHash.get(nodeid);
      // Nodes whose children were never registered report zero children.
      if (childNodeVector==null) return 0;
      else return childNodeVector.size();
    }

    public Object getRoot()
    {
      return root;
    }

    public Object getChild(Object node, int i)
    {
      return getChildren(node)[i];
    }

    protected Object[] getChildren(Object node) {
      NodeItem nodeItem = (NodeItem)node;
      String nodeid = nodeItem.nodeid;
      Vector childNodeVector = null;
      childNodeVector = (Vector)parentNodesHash.get(nodeid);
      Object[] childs = new Object[childNodeVector.size()];
      for (int i=0;i<childNodeVector.size();i++)
        childs[i]   = childNodeVector.elementAt(i);
      // Caches the child count on the node each time the children are fetched.
      nodeItem.childCount = childs.length;
      return childs;
    }
    public TreePath getTreePath(NodeItem nodeitem)
    {
      Object[] obj = new Object[0];
      Vector vec = new Vector();
      vec.addElement(nodeitem);
      if (nodesRelHash.containsKey(nodeitem.parentid))
      {
        NodeItem item = (NodeItem)nodesRelHash.get(nodeitem.parentid);
        vec.addElement(item);
        // Each step looks up the current item's parent by id. For example, node C with parent B,
        // and B with parent root A, collects [C, B, A]. If the node's parent id is not indexed,
        // the path holds only the node itself.
        while (!item.nodeid.equals(((NodeItem)getRoot()).nodeid))
        {
          item = (NodeItem)nodesRelHash.get(item.parentid);
          vec.addElement(item);
        }
      }
      obj = new Object[vec.size()];
      // Reverses the collected chain so the path runs from the root down to the node.
      for (int i=0;i<vec.size();i++) obj[i] = vec.elementAt(vec.size()-(i+1));
      TreePath path = new TreePath(obj);
      return(path);
    }
    public void setNodeItem(String nodeid, NodeItem item)
    {
      nodesRelHash.put(nodeid,item);
    }
    public int getColumnCount()
    {
      return cNames.length;
    }

    public String getColumnName(int column)
    {
      return cNames[column];
    }

    public Class getColumnClass(int column)
    {
      return cTypes[column];
    }

    public Object getValueAt(Object node, int column)
    {
        NodeItem nodeItem = (NodeItem)node;
        // Cell values come straight from the node's per-column array.
        return nodeItem.nodeCellItems[column];
    }

    public void setValueAt(Object aValue, Object node, int column)
    {
        // 'The table is readonly so this method is not implemented.
    }

}
