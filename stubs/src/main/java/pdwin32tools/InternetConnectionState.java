// Stand-in for pdwin32tools.InternetConnectionState, part of the maker's Windows-only native
// helpers (plain stand-in, see WinInet): whether the machine is connected to the internet.
package pdwin32tools;

public class InternetConnectionState {

	public boolean isConnected;

	public InternetConnectionState(boolean isConnected) {
		this.isConnected = isConnected;
	}
}
