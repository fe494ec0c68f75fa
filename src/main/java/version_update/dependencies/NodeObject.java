package version_update.dependencies;

/**
 * <b>{@link Dependencies}</b> - class
 * NodeObject represents a module version
 */
public class NodeObject {

	private String moduleName = "";
	private int newVersionNumber = 0;
	private int oldVersionNumber = 0;
	private boolean updateAvailable;

	private boolean status;
	
	public NodeObject(String moduleName, int newVersionNumber,
		int oldVersionNumber, boolean updateAvailable) {
		this.moduleName = moduleName;
		this.newVersionNumber = newVersionNumber;
		this.oldVersionNumber = oldVersionNumber;
		this.updateAvailable = updateAvailable;
		// Starts false, so every node passing its first check counts as a change and forces
		// another pass.
		status = false;
	}	// constructor
	
	public void setStatus(boolean status) {
		this.status = status;
	}	//setStatus()
	
	public boolean getStatus() {
		return status;
	}	//getStatus()

	public boolean isUpdateAvailable() {
		return updateAvailable;
	}
	
	public int getNewVersionNumber() {
		return newVersionNumber;
 	}	//getNewVersionNumber
	
	public int getOldVersionNumber() {
		return oldVersionNumber;
	}
	
	public String getModuleName() {
		return moduleName;
	}

	/**
	 * needed for the Dependencies class - normally you mustn't use this method
	 * @param number
	 */
	public void setNewVersioNumber(int number) {
		// Dependencies uses this to lower the new version to the old one when the node fails;
		// later line checks test against it.
		this.newVersionNumber = number;
	}	//setNewVersioNumber()
}	//class
