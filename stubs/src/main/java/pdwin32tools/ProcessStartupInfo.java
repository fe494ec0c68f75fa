// Stand-in for pdwin32tools.ProcessStartupInfo, part of the maker's Windows-only native helpers
// (working replacement, see Win32): the STARTUPINFO of a new process. The server may send it
// Java-serialized. Its window settings have no meaning for a ProcessBuilder and are not used.
package pdwin32tools;

import java.io.Serializable;

public class ProcessStartupInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int showWindow;
	public int flags;
}
