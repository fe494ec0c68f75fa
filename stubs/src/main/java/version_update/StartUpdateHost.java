// Stand-in for the host program of the online update panel (StartUpdate), which is not in the tree:
// plain, it shows the panel with Start/Cancel/Retry, handles its events and answers readySetPermission.
package version_update;

import AppServer.basic.PDAppServerListRow;
import AppServer.basic.Session;
import AppServer.display_logic.PDMaskControlEquivalent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Example host of the update panel (the host program is not in the tree). It shows the panel with
 * start, cancel and retry buttons, follows the update events and answers readySetPermission once
 * it was told of the permission codes or registrations (a real host applies them first).
 *
 * usage: StartUpdateHost <update server url> [ONLINE_UPDATE|LOGS_UPLOAD|REGS_DOWNLOAD|QUICK_CHECK|quickcheck]
 * The client folder is -Dvalsaza.root_dir; its installed module versions are root_dir/versions.dat.
 * The identification and registrations are the client's registration list WOW_RegistrationList
 * of the application server (as QuickCheckOnlineUpdate reads it). "quickcheck" runs
 * QuickCheckOnlineUpdate.startQuickCheck for the installed modules instead and prints its result.
 */
public class StartUpdateHost extends JFrame implements PropertyChangeListener {

	StartUpdate update;
	JButton start_btn = new JButton("Start");
	JButton cancel_btn = new JButton("Cancel");
	JButton retry_btn = new JButton("Retry");
	JLabel event_label = new JLabel(" ");

	public StartUpdateHost(String url, String mode) throws Exception {
		super("Online update");
		update = createUpdate(url, mode, this);
		update.addPropertyChangeListener("updateEvents", this);
		start_btn.addActionListener(e -> update.startUpdate());
		cancel_btn.addActionListener(e -> update.stopUpdate());
		retry_btn.addActionListener(e -> update.tryAgainUpdate());
		cancel_btn.setEnabled(false);
		retry_btn.setEnabled(false);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(start_btn);
		buttons.add(cancel_btn);
		buttons.add(retry_btn);
		JPanel bar = new JPanel(new BorderLayout());
		bar.add(buttons, BorderLayout.WEST);
		bar.add(event_label, BorderLayout.CENTER);
		getContentPane().add(update, BorderLayout.CENTER);
		getContentPane().add(bar, BorderLayout.SOUTH);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(960, 560);
		update.show();
		setVisible(true);
	}

	/** The update panel as the host sets it up, with the client's identification and versions. */
	static StartUpdate createUpdate(String url, String mode, Window window) throws Exception {
		String root_dir = System.getProperty("valsaza.root_dir");
		StartUpdate update = new StartUpdate("Start", "Cancel", "", "", "", "", "", window);
		update.setURL(new String[] { url });
		update.setConnectingMessages("Connecting to the update server ...", "No connection to the update server.",
				"Connected.", "Connected to the update server.", "The connection was lost.");
		update.setErrorMessages("The update server refused the identification.", "No update information received.",
				"The update could not be received.", "The log files could not be sent.",
				"The session could not be closed.", "The update ended with an error.", "No registrations received.");
		update.setStatusMessages("Sending the identification ...", "Logged in.", "Reading the installed modules ...",
				"Update information received.", "Receiving the update ...", "Sending the log files ...",
				"Log files sent.", "Update finished.", "Update cancelled.", "The size of the update is:",
				"Do you want to continue with the update?", "Estimated times:", "Yes", "No", "Close",
				"There is not enough free disk space for the update.", "Modem", "ISDN", "DSL", "minutes",
				"The system is up to date.", "Registrations received.", "The update has ended; see the messages.");
		update.setPanelSize(760, 460, 10, 10);
		PDAppServerListRow[] rows = PDMaskControlEquivalent.getListDatasource(new Session(), "WOW_RegistrationList")
				.getBlockDataByIndex(0, -1);
		Hashtable identification = new Hashtable();
		Vector registrations = new Vector();
		for (int i = 0; i < rows.length; i++) {
			for (int f = 0; f < IDENTIFICATION_FIELDS.length && i == 0; f++) {
				String value = rows[0].getData(IDENTIFICATION_FIELDS[f]);
				if (value != null)
					identification.put(IDENTIFICATION_FIELDS[f], value);
			}
			registrations.add(new String[] { rows[i].getData("REGCODE"), rows[i].getData("FREECODE") });
		}
		update.setIdentificationValues(identification, registrations);
		update.setVersionInfos(installedVersions(root_dir));
		update.setUpdateMode(mode);
		return update;
	}

	static final String[] IDENTIFICATION_FIELDS = { "OLDCLIENTNR", "NEWCLIENTNR", "COMPANY", "NAME", "CITY", "ZIP",
			"ADDRESS", "TEL", "FAX", "EMAIL", "PERIOD", "REGDATE", "LASTDATE", "EXPDATE", "CADDRESS", "PD_LANGUAGES_ID" };

	static Properties installedVersions(String root_dir) {
		Properties versions = new Properties();
		try (FileInputStream in = new FileInputStream(root_dir + "/versions.dat")) {
			versions.load(in);
		} catch (Exception ex) {
		}
		return versions;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String event = (String) evt.getNewValue();
		String text = event;
		if ("onPermissions".equals(event)) {
			text = event + ": " + String.join(", ", update.getPermissionCodes());
			update.readySetPermission();
		} else if ("onRegistrations".equals(event)) {
			PDAppServerListRow[] rows = update.getRegistrationStaRows();
			for (int i = 0; i < rows.length; i++)
				text += (i == 0 ? ": " : ", ") + rows[i].getData("REGCODE");
			update.readySetPermission();
		} else if ("onUpdateErrorOccurred".equals(event)) {
			text = event + ": " + firstError();
		}
		final String shown = text;
		final boolean running = "onUpdateStart".equals(event) || "onTryAgain".equals(event);
		final boolean ended = event.startsWith("onUpdateReady") || "onUpdateErrorOccurred".equals(event)
				|| "onUpdateCancel".equals(event);
		System.out.println("update event " + shown);
		SwingUtilities.invokeLater(() -> {
			if (!event.endsWith("Buttons"))
				event_label.setText(running ? shown : event_label.getText() + " > " + shown);
			if (running || ended) {
				start_btn.setEnabled(ended);
				cancel_btn.setEnabled(running);
				retry_btn.setEnabled("onUpdateErrorOccurred".equals(event));
			}
		});
	}

	/** The first error the update logged in its last run (the panel ends with its own error text). */
	String firstError() {
		String error = "";
		try {
			for (String line : Files.readAllLines(Paths.get(update.root_dir, "version_update.log"))) {
				if (line.startsWith("execute Online-Update"))
					error = "";
				else if (line.startsWith("error ") && error.isEmpty())
					error = line;
			}
		} catch (Exception ex) {
		}
		return error;
	}

	public static void main(String[] args) throws Exception {
		String mode = args.length > 1 ? args[1] : "ONLINE_UPDATE";
		if ("quickcheck".equals(mode)) {
			Properties installed = installedVersions(System.getProperty("valsaza.root_dir"));
			boolean available = new QuickCheckOnlineUpdate(installed).startQuickCheck(new Session(), args[0], "", "", "", "");
			System.out.println("quick check: update available = " + available);
			return;
		}
		SwingUtilities.invokeAndWait(() -> {
			try {
				new StartUpdateHost(args[0], mode);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
	}
}
