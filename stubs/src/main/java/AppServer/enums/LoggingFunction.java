// Stand-in for the application server's AppServer.enums.LoggingFunction: the user actions named
// in BasicObject.logSession.
package AppServer.enums;

public enum LoggingFunction {
	TreeTableExpand, TreeTableCollapse, TreeTableSelect
}
