package version_update.dependencies;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import version_update.UpdateInfoObject;

/**
 * this is a class to check all dependencies. works with a hashtable of
 * modules (class UpdateInfoObject).
 * use e. g. for
 *   String[] updatables = new Dependencies(updatableHash).getInstallableModules();
 * @see version_update.UpdateInfoObject
 */
public class Dependencies {
	
	Hashtable modules = null;
	/**
	 * Any status change in a pass sets this false, and checkDependencies reruns until a pass
	 * changes nothing.
	 */
	boolean success = true;
	
	/**
	 * constructor of the class
	 * @param modules hashtable of non-checked modules
	 */
	public Dependencies(Hashtable modules) {
		this.modules = modules;
		init(modules);
	}	//constructor
	
	/**
	 * standard constructor
	 */
	public Dependencies(){
		
	}	//constructor
	
	// contains all dependencies (class LineObject, taken from @see modules)
	Vector lines = new Vector();
	// contains all modules (key = module name) (class NodeObject, taken from @see modules)
	Hashtable nodes = new Hashtable();
	
	/**
	 * initializes the object
	 * @param modules
	 */
	private void init(Hashtable modules) {
		// With null input, or the no-argument constructor, nodes stays empty and no module is
		// installable.
		if(modules == null) return;
		Enumeration keys = modules.keys();
		while(keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			UpdateInfoObject obj = (UpdateInfoObject)modules.get(key);
			// process nodes
			NodeObject node = new NodeObject(obj.getModuleName(), 
				getInt(obj.getNewVersionNumber()), 
				getInt(obj.getOldVersionNumber()), 
				obj.isUpdateAvailable());
			// Keyed by the module's own name, which lines refer to, not by the input key.
			nodes.put(node.getModuleName(), node);
			// process dependencies
			Vector dependencies = obj.getDependencies();
			for(int i=0; i<dependencies.size(); i++) {
				String[] arr = (String[])dependencies.get(i);
				// Null entries are skipped; arr[0] names the required module, arr[1] its minimum
				// version.
				if(arr != null) {
					LineObject line = new LineObject(obj.getModuleName(),
						arr[0], getInt(arr[1]));
					lines.add(line);
				}
			}
		}	//while keys
		
		checkDependencies();
	}	//init()
	
	/**
	 * getter for all installable modules
	 * @return array of all installable modules
	 */
	public String[] getInstallableModules() {
		Vector installableModules = new Vector();
		Enumeration keys = nodes.keys();
		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			NodeObject node = (NodeObject)nodes.get(key);
			// Only the computed status decides; isUpdateAvailable is not consulted.
			if(node.getStatus()) 	// able to install
				installableModules.add(key);
		}
		return (String[])installableModules.toArray(new String[0]);
	}	//getInstallableModules()
	

	/**
	 * checks the depencencies, repeated until nothing changes any more
	 *
	 */
	private void checkDependencies() {
		success = true;
		checkLines();
		checkNodes();
		if(!success) checkDependencies();
	}	//checkDependencies()
	
	/**
	 * sets the status of all lines
	 * if the dependent module is O.K. then we have to set the status
	 * true - otherwise false.
	 * means: a lines is O.K. if the dependent module is O.K.
	 *
	 */
	private void checkLines() {
		boolean change = false; 
		if(lines.size() == 0) return;
		for(int i=0; i<lines.size(); i++) {
			LineObject line = (LineObject)lines.get(i);
			NodeObject dependentnode = 
				(NodeObject)nodes.get(line.getDependentModuleName());
			// Unknown target: the line stays unmet without counting as a change, so its module
			// fails.
			if(dependentnode == null) {	// dependent module is unknown
				line.setStatus(false);
				continue;
			}
			// Example: requiring 5 is met by new version 5 or 6, not 4.
			if(line.getDependentVersionNumber() <= dependentnode.getNewVersionNumber()) {
				if(!line.getStatus())	// old status was FALSE
					change = true;
				line.setStatus(true);
			}
			else { 		// dependent module is not O.K.
				if(line.getStatus())	// old status was TRUE
					change = true;
				line.setStatus(false); 
			}
		}	// outer for
		if(change) success &= false;
	}	//checkLines()
	
	
	/**
	 * checks the status of nodes
	 * a node is O.K. if all of its dependency lines are O.K.
	 *
	 */
	private void checkNodes() {
		boolean change = false; 
		Enumeration keys = nodes.keys();
		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			NodeObject node = (NodeObject)nodes.get(key);
			Vector incomingLines = new Vector();
			boolean bool_node = true;
			for(int i=0; i<lines.size(); i++) {
				LineObject line = (LineObject)lines.get(i);
				// Outgoing lines are ANDed into the node; lines pointing at it are kept for the
				// fallback.
				if(key.equals(line.getModuleName()))
					bool_node &= line.getStatus();		// set the logical value
				else if(key.equals(line.getDependentModuleName()))
					incomingLines.add(line);
			}	// inner for
			if(!bool_node) {
				if(node.getStatus()) change = true;
				node.setStatus(false);
				// re-evaluate the lines depending on this node against its
				// old version and fall back to the old version if needed
				for(int i=0; i<incomingLines.size(); i++) {
					LineObject lineobj =
						 (LineObject)incomingLines.get(i);
					// Example: new 6, old 4; a line requiring 3 still holds, one requiring 5 fails
					// and lowers new to 4.
					if(lineobj.getDependentVersionNumber() <= node.getOldVersionNumber()) {
						lineobj.setStatus(true);
					}
					else {
						lineobj.setStatus(false);
						node.setNewVersioNumber(node.getOldVersionNumber());
					}
				}
			}
			else {
				if(!node.getStatus()) change = true;
				node.setStatus(true);
			}
			nodes.put(key, node);	// update the hashtable
		}	//while keys
		if(change) success &= false;
	}	//checkNodes()
	
	/**
	 * Null or unparsable text gives 0, which any version at or above 0 satisfies; " 7 " gives 7.
	 */
	private int getInt(String value) {
		if(value == null) return 0;
		try {
			Integer i = new Integer(value.trim());
			return i.intValue();
		} catch(Exception e) { return 0; }
	}	//getInt()
	
}	//class
