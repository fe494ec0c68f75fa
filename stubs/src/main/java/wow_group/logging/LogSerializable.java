// Stand-in for the maker's logging library (wow_group.logging): objects that write themselves
// into a log entry. Name and serializeTo(LogLevel, StringBuilder) are part of the default
// serialVersionUID of navigationmenu.MenuPunkt, so both must stay as they are.
package wow_group.logging;

public interface LogSerializable {

	void serializeTo(LogLevel level, StringBuilder target);

	int getSerializerVersion();
}
