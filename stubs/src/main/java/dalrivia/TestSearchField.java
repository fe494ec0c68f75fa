// Stand-in for the host of dalrivia.SearchField (the display object that places it in the client and
// gives it its callback), which is not in the tree: plain, a callback over LineParser in the client's frame.
package dalrivia;

import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.awt.BorderLayout;
import java.io.File;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import valsaza.ValsaZa;

/**
 * Example host for SearchField: the client's frame (created as ValsaZa.main does, without loading
 * the plugins) with a search field at its top whose callback parses the text with LineParser.
 * The argument chooses the data provider: sql (default, the database of FzgAuswahlTest),
 * application (AppServer.business_logic.Application) or localdb (tables in stubs/data/localdb/).
 * The label below the field shows what the field hands to setValue.
 */
public class TestSearchField {

	/** Answers "$$init$$" with "$$init$$" until the parser is ready, then with "$$init_done$$". */
	public static class ParserCallback implements SearchFieldCallback {

		private final Session session = new Session();
		private final Hashtable params = new Hashtable();
		private final XMLDisplayPluginContainer xmlContainer = new XMLDisplayPluginContainer(session);
		private volatile LineParser parser = null;
		private volatile String status = "loading vehicle data ...";
		private final JLabel resultLabel;

		public ParserCallback(final String provider, JLabel resultLabel) {
			this.resultLabel = resultLabel;
			new Thread() {
				public void run() {
					try {
						FzgDataProvider data;
						if ("application".equals(provider))
							data = new FzgDataProvider_Application(new Application(), session);
						else if ("localdb".equals(provider))
							data = new FzgDataProvider_LocalDB("stubs/data/localdb/");
						else
							data = new FzgDataProvider_SQL(DriverManager.getConnection(
									System.getProperty("dalrivia.connection_string", FzgAuswahlTest.DEFAULT_CONNECTION_STRING), "", ""));
						parser = new LineParser(data, new IdentificationProvider[0]);
					} catch (Exception e) {
						e.printStackTrace();
						status = "no vehicle data: " + e;
					}
				}
			}.start();
		}

		public List<Suggestion> getValues(String pattern) {
			Vector<Suggestion> result = new Vector<Suggestion>();
			if ("$$init$$".equals(pattern)) {
				String value = parser == null ? "$$init$$" : "$$init_done$$";
				result.add(new Suggestion("", 0, 0, status, "", value, false));
				return result;
			}
			try {
				return parser.parseLine(null, pattern, session, params, xmlContainer).suggestions;
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
		}

		public void setValue(final Suggestion suggestion, final String additional_search) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					resultLabel.setText("setValue: " + (suggestion == null ? "null" : suggestion.replace + " [" + suggestion.itemIdent + "]")
							+ ", additional_search: '" + additional_search + "'");
				}
			});
		}
	}

	public static void main(String[] args) {
		if (System.getProperty("valsaza.root_dir") == null)
			System.setProperty("valsaza.root_dir", ".");
		if (System.getProperty("valsaza.customize_class") == null)
			System.setProperty("valsaza.customize_class", "custom_valsaza.code.Custom_ValsaZa");
		if (System.getProperty("valsaza.image_base") == null)
			System.setProperty("valsaza.image_base", "file:" + new File("stubs/demo/images").getAbsolutePath());
		String provider = args.length > 0 ? args[0] : "sql";

		new ValsaZa();
		JLabel resultLabel = new JLabel("setValue: -");
		SearchField field = new SearchField(new ParserCallback(provider, resultLabel), null, null);
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel("Fahrzeug (" + provider + "):"), BorderLayout.WEST);
		panel.add(field, BorderLayout.CENTER);
		panel.add(resultLabel, BorderLayout.SOUTH);
		ValsaZa.jFrame.rootPanel.add(panel, BorderLayout.NORTH);
		ValsaZa.jFrame.validate();
	}
}
