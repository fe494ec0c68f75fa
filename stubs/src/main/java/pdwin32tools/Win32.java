// Stand-in for pdwin32tools.Win32, part of the maker's Windows-only native helpers (working
// replacement): CreateProcess starts the program with a ProcessBuilder from the command line, the
// working directory and the environment; WaitForSingleObject waits for it to end.
package pdwin32tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Win32 {

	/**
	 * Starts a program. As with CreateProcess, commandLine holds the program and its arguments
	 * (double quotes group an argument with spaces); applicationName, when given, is the program
	 * and the first word of commandLine is then only its name. environment ("NAME=value" each)
	 * replaces this program's environment when given; currentDirectory null keeps this program's.
	 * The child writes to this program's console. creationFlags and startupInfo are not used.
	 */
	public static ProcessInformation createProcess(String applicationName, String commandLine, boolean inheritHandles,
			int creationFlags, String[] environment, String currentDirectory, ProcessStartupInfo startupInfo)
			throws IOException {
		List<String> command = split(commandLine);
		if (applicationName != null) {
			if (!command.isEmpty()) {
				command.remove(0);
			}
			command.add(0, applicationName);
		}
		if (command.isEmpty()) {
			throw new IOException("no program to start");
		}
		ProcessBuilder builder = new ProcessBuilder(command);
		if (currentDirectory != null && currentDirectory.length() > 0) {
			builder.directory(new File(currentDirectory));
		}
		if (environment != null) {
			Map<String, String> env = builder.environment();
			env.clear();
			for (String entry : environment) {
				int eq = entry.indexOf('=', 1);
				if (eq > 0) {
					env.put(entry.substring(0, eq), entry.substring(eq + 1));
				}
			}
		}
		builder.inheritIO();
		return new ProcessInformation(builder.start());
	}

	/** Waits up to milliseconds for the process to end: WAIT_OBJECT_0 (0) when it ended, else WAIT_TIMEOUT (258). */
	public static int waitForSingleObject(Process processHandle, int milliseconds) throws InterruptedException {
		return processHandle.waitFor(milliseconds, TimeUnit.MILLISECONDS) ? 0 : 258;
	}

	private static List<String> split(String commandLine) {
		List<String> words = new ArrayList<String>();
		if (commandLine == null) {
			return words;
		}
		StringBuilder word = new StringBuilder();
		boolean quoted = false;
		boolean inWord = false;
		for (int i = 0; i < commandLine.length(); i++) {
			char c = commandLine.charAt(i);
			if (c == '"') {
				quoted = !quoted;
				inWord = true;
			} else if (Character.isWhitespace(c) && !quoted) {
				if (inWord) {
					words.add(word.toString());
					word.setLength(0);
					inWord = false;
				}
			} else {
				word.append(c);
				inWord = true;
			}
		}
		if (inWord) {
			words.add(word.toString());
		}
		return words;
	}
}
