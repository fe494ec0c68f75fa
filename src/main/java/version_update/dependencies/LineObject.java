package version_update.dependencies;

/**
 * <b>{@link Dependencies}</b> - class
 * LineObject represents class from an object of a module with
 *     a required dependency module and the requested module version number
 */
public class LineObject {

	private String moduleName = "";
	private String dependentModuleName = "";
	private int dependentVersionNumber = 0;

	/**
	 * Starts false, so a line counts as unmet until checkLines finds its target version high
	 * enough.
	 */
	private boolean status;
	
	public LineObject(String moduleName, 
		String dependentModuleName,
		int dependentVersionNumber) {
		// moduleName is the module needing the dependency; dependentModuleName is the one it
		// requires.
		this.moduleName = moduleName;
		this.dependentModuleName = dependentModuleName;
		this.dependentVersionNumber = dependentVersionNumber;
		status = false;
	}	//constructor
	
	public void setStatus(boolean status) {
		this.status = status;
	}	//setStatus()
	
	public boolean getStatus() {
		return status;
	}	//getStatus()
	
	public int getDependentVersionNumber() {
		return dependentVersionNumber;
 	}	//getDependentVersionNumber
	
	public String getDependentModuleName() {
		return dependentModuleName;
	}
	
	public String getModuleName() {
		return moduleName;
	}
}	//class
