// Stand-in for the maker's logging library (wow_group.logging): an OutputStream for
// System.setErr whose lines go to the log.
package wow_group.logging;

public class StreamToLogRedirectorErrOut extends StreamToLogRedirector {

	public StreamToLogRedirectorErrOut() {
		super("ERR");
	}
}
