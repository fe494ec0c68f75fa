// Stand-in for the maker's logging library (wow_group.logging): writes the log to a PrintStream
// (the client passes the original System.out before it redirects System.out into the log).
package wow_group.logging;

import java.io.PrintStream;

public class PrintStreamLogWriter extends LogWriter {

	private final PrintStream out;

	public PrintStreamLogWriter(PrintStream out) {
		this.out = out;
	}

	@Override
	public void writeLine(String line) {
		out.println(line);
	}
}
