// Stand-in for the maker's logging library (wow_group.logging): the common type of the writers
// given to WOWGroupLogger.setLogWriter.
package wow_group.logging;

public abstract class LogWriter {

	/** Writes one finished log line (without line break). */
	public abstract void writeLine(String line);
}
