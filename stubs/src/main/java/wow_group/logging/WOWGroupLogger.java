// Stand-in for the maker's logging library (wow_group.logging): a small working logger. Entries
// below the level set are dropped; the others go, one line each, to every writer set.
package wow_group.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class WOWGroupLogger {

	private static final int LOG_VERSION = 1;

	private static final Vector<LogWriter> writers = new Vector<LogWriter>();
	private static volatile LogLevel logLevel = LogLevel.User;

	// Set while a thread hands a line to the writers. A writer that prints to a redirected
	// System.out/err would otherwise feed its own output back into the log without end.
	private static final ThreadLocal<Boolean> writing = new ThreadLocal<Boolean>();

	/** Adds a writer; every entry goes to all writers set (the client sets a file and a console). */
	public static void setLogWriter(LogWriter writer) {
		if (writer != null) {
			writers.add(writer);
		}
	}

	public static void setLogLevel(LogLevel level) {
		logLevel = level;
	}

	public static int getLogVersion() {
		return LOG_VERSION;
	}

	public static void logInfo(LogLevel level, ModuleEnum module, Class source, String method, String message) {
		log("INFO", level, module, source, method, message);
	}

	public static void logDebug(LogLevel level, ModuleEnum module, Class source, String method, String message) {
		log("DEBUG", level, module, source, method, message);
	}

	public static void logWarning(LogLevel level, ModuleEnum module, Class source, String method, String message) {
		log("WARNING", level, module, source, method, message);
	}

	public static void logEventUI(LogLevel level, ModuleEnum module, Class source, String method, String message) {
		log("EVENT_UI", level, module, source, method, message);
	}

	/** Errors are written at every level. */
	public static void logError(ModuleEnum module, Class source, String method, String message) {
		log("ERROR", null, module, source, method, message);
	}

	public static void logError(ModuleEnum module, Class source, String method, String message,
			Exception e, boolean withStackTrace) {
		log("ERROR", null, module, source, method,
				message + ": " + e + (withStackTrace ? System.lineSeparator() + stackTrace(e) : ""));
	}

	public static void logStackTrace(String message, Exception e) {
		write("STACKTRACE " + message + System.lineSeparator() + stackTrace(e));
	}

	public static void logComment(String comment) {
		write("COMMENT " + comment);
	}

	public static void logSessionInfo(SessionEvent event, Object info) {
		write("SESSION " + event + (info == null ? "" : " " + info));
	}

	public static void logMeta(LogLevel level, String key, String value) {
		if (isLogged(level)) {
			write("META [" + level + "] " + key + "=" + value);
		}
	}

	public static void logHeader(String key, String value) {
		write("HEADER " + key + "=" + value);
	}

	/** A line written to a redirected System.out (OUT) or System.err (ERR). */
	static void logRedirected(String kind, String line) {
		write(kind + " " + line);
	}

	private static boolean isLogged(LogLevel level) {
		return level == null || level.ordinal() >= logLevel.ordinal();
	}

	private static void log(String kind, LogLevel level, ModuleEnum module, Class source,
			String method, String message) {
		if (!isLogged(level)) {
			return;
		}
		write(kind + (level == null ? "" : " [" + level + "]") + " " + module + " "
				+ (source == null ? "?" : source.getName()) + "." + method + ": " + message);
	}

	private static String stackTrace(Exception e) {
		StringWriter trace = new StringWriter();
		if (e != null) {
			e.printStackTrace(new PrintWriter(trace));
		}
		return trace.toString().trim();
	}

	private static void write(String entry) {
		if (writing.get() != null) {
			return;
		}
		writing.set(Boolean.TRUE);
		try {
			String line = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS").format(new Date()) + " " + entry;
			synchronized (writers) {
				for (LogWriter writer : writers) {
					writer.writeLine(line);
				}
			}
		} finally {
			writing.remove();
		}
	}
}
