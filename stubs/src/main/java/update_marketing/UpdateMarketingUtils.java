// Stand-in for update_marketing.UpdateMarketingUtils, the maker's marketing pages shown in the
// online updater (plain stand-in): there are no external site URLs; the page buttons (back, next
// and one per page) are enabled and shown from the number of pages and the page shown.
package update_marketing;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.swing.JButton;

public class UpdateMarketingUtils {

	/** Told when the page at newPage is to be shown. */
	public interface GoogleButtonHandler {
		void jumpToPage(int newPage);
	}

	/** The external pages to show in the updater: none. */
	public static String[] getExternalSiteURLs() throws IOException {
		return new String[0];
	}

	/** Shows the buttons when there is more than one page; back and next are enabled where there is a page to go to. */
	public static void validateNavigationButtons(int showPage, List<JButton> googleButtons, List<String> htmlList,
			JButton backButton, JButton nextButton) {
		int pages = htmlList.size();
		boolean visible = pages > 1;
		backButton.setVisible(visible);
		backButton.setEnabled(showPage > 0);
		nextButton.setVisible(visible);
		nextButton.setEnabled(showPage < pages - 1);
		for (int i = 0; i < googleButtons.size(); i++) {
			googleButtons.get(i).setVisible(visible && i < pages);
			googleButtons.get(i).setEnabled(i != showPage);
		}
	}

	/** Brings the page buttons up to date with the pages; the buttons are placed by their owner here. */
	public static void manageGoogleButtons(int showPage, List<JButton> googleButtons, List<String> htmlList,
			JButton backButton, JButton nextButton, int x, int y, GoogleButtonHandler handler) throws IOException {
		validateNavigationButtons(showPage, googleButtons, htmlList, backButton, nextButton);
	}

	/** Whether the page at url answers without an error. */
	public static boolean checkIfSiteIsAvailable(String url) {
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (connection instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) connection).getResponseCode();
				((HttpURLConnection) connection).disconnect();
				return code >= 200 && code < 400;
			}
			connection.getInputStream().close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether fileUrl (a path, or file: followed by a path) names an existing file. */
	public static boolean checkIsFile(String fileUrl) {
		String path = fileUrl.startsWith("file:") ? fileUrl.substring(5) : fileUrl;
		while (path.startsWith("//")) {
			path = path.substring(1);
		}
		return new File(path).isFile() || (path.length() > 2 && path.charAt(2) == ':' && new File(path.substring(1)).isFile());
	}
}
