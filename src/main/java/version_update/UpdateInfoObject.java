/*
 * Describes one module's update state: its name, installed and offered versions, size as text,
 * dependency list and a changeable update-available flag.
 */
package version_update;

import java.util.Vector;

public class UpdateInfoObject {
	private String name = "";
	private String version_old = "";
	private String version_new = "";
	private String size = "";
	/**
	 * Read by isUpdateAvailable and changed by setUpdateAvailable.
	 */
	private boolean data = false;
	private Vector dependencies = new Vector();

	public UpdateInfoObject(String name, String version_old,
			String version_new, boolean data, String size, Vector dependencies) {
		this.name = name;
		this.version_old = version_old;
		this.version_new = version_new;
		this.data = data;
		this.size = size;
		// The caller's Vector is stored, not copied, so later changes to it show through
		// getDependencies.
		this.dependencies = dependencies;
	}

	public String getModuleName() {
		return name;
	}

	public String getOldVersionNumber() {
		return version_old;
	}

	public void setOldVersionNumber(String oldVersionNumber) {
		this.version_old = oldVersionNumber;
	}

	public String getNewVersionNumber() {
		return version_new;
	}

	public boolean isUpdateAvailable() {
		return data;
	}

	public String getSize() {
		return size;
	}

	public Vector getDependencies() {
		return dependencies;
	}

	public void setUpdateAvailable(boolean status) {
		this.data = status;
	}
}
