// Stand-in for the maker's logging library (wow_group.logging): session events written to the log.
package wow_group.logging;

public enum SessionEvent {
	ApplicationStart, ApplicationEnd
}
