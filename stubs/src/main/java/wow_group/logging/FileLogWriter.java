// Stand-in for the maker's logging library (wow_group.logging): writes the log to a file.
package wow_group.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileLogWriter extends LogWriter {

	private final Writer out;

	public FileLogWriter(File file, boolean append) throws IOException {
		out = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
	}

	@Override
	public void writeLine(String line) {
		try {
			// flushed per line, so the file is complete when the program ends with System.exit
			out.write(line);
			out.write(System.lineSeparator());
			out.flush();
		} catch (IOException e) {
			// the log cannot report its own failure anywhere
		}
	}
}
