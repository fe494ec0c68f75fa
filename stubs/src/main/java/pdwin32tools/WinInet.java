// Stand-in for pdwin32tools.WinInet, part of the maker's Windows-only native helpers (plain
// stand-in): there is no dial-up connection here, so dialling and hanging up do nothing and the
// machine counts as connected; the HTTP connection itself then shows whether the server is reached.
package pdwin32tools;

public class WinInet {

	public static boolean internetAutodial(int flags, int parentWindow) throws InternetConnectionException {
		return true;
	}

	public static boolean internetAutodialHangup(int reserved) throws InternetConnectionException {
		return true;
	}

	public static InternetConnectionState internetConnectedState(int reserved) throws InternetConnectionException {
		return new InternetConnectionState(true);
	}
}
