// Stand-in for the maker's logging library (wow_group.logging): the part the System.out and
// System.err redirectors share. Bytes are gathered up to a line break; each line becomes one
// log entry.
package wow_group.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

abstract class StreamToLogRedirector extends OutputStream {

	private final ByteArrayOutputStream line = new ByteArrayOutputStream();
	private final String kind;

	StreamToLogRedirector(String kind) {
		this.kind = kind;
	}

	@Override
	public synchronized void write(int b) {
		if (b == '\n') {
			flush();
		} else {
			line.write(b);
		}
	}

	@Override
	public synchronized void flush() {
		if (line.size() == 0) {
			return;
		}
		// PrintStream(OutputStream, boolean) encodes with the default charset
		String text = new String(line.toByteArray(), Charset.defaultCharset());
		line.reset();
		if (text.endsWith("\r")) {
			text = text.substring(0, text.length() - 1);
		}
		WOWGroupLogger.logRedirected(kind, text);
	}

	@Override
	public void close() {
		flush();
	}
}
