// Stand-in for the application server's AppServer.basic.Session: the session an in-process
// provider or list query runs in. The client only passes it on.
package AppServer.basic;

public class Session {
}
