// Stand-in for pdwin32tools.InternetConnectionException, part of the maker's Windows-only native
// helpers (plain stand-in, see WinInet): a failed dial-up call.
package pdwin32tools;

public class InternetConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public InternetConnectionException(String message) {
		super(message);
	}
}
