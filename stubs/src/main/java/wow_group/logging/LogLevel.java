// Stand-in for the maker's logging library (wow_group.logging): the levels of a log entry.
package wow_group.logging;

/**
 * Declared from the most detailed level to the least: an entry is written when its level is at
 * or above the level set with WOWGroupLogger.setLogLevel. Development (the client's development
 * mode) therefore writes everything, User only the User entries.
 */
public enum LogLevel {
	Development, Trace, User
}
