// Stand-in for pdwin32tools.ProcessInformation, part of the maker's Windows-only native helpers
// (working replacement, see Win32): what Win32.createProcess returns; processHandle is the started
// process, for Win32.waitForSingleObject.
package pdwin32tools;

public class ProcessInformation {

	public final Process processHandle;

	public ProcessInformation(Process processHandle) {
		this.processHandle = processHandle;
	}
}
