// Stand-in for the maker's logging library (wow_group.logging): an OutputStream for
// System.setOut whose lines go to the log.
package wow_group.logging;

public class StreamToLogRedirectorSysOut extends StreamToLogRedirector {

	public StreamToLogRedirectorSysOut() {
		super("OUT");
	}
}
