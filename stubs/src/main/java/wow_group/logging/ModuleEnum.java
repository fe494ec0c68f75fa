// Stand-in for the maker's logging library (wow_group.logging): the module an entry comes from.
package wow_group.logging;

public enum ModuleEnum {
	BasicSystem
}
