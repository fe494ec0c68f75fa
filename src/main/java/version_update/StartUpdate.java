package version_update;

import AppServer.basic.PDAppServerListRow;
import AppServer.basic.PDBasicObject;

import com.jniwrapper.win32.ie.Browser;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import valsaza.displayplugin.ResizableXYConstraints;
import valsaza.displayplugin.ResizableXYLayout;

import pdwin32tools.InternetConnectionException;
import pdwin32tools.InternetConnectionState;
import pdwin32tools.WinInet;

import update_marketing.UpdateMarketingUtils;

import version_update.communication.Request_CheckServerConnection;
import version_update.communication.Request_CheckUpdates;
import version_update.communication.Request_CloseSession;
import version_update.communication.Request_GetUpdate;
import version_update.communication.Request_NewSession;
import version_update.communication.Request_UploadFile;
import version_update.communication.Response_FileReceiveConfirmation;
import version_update.communication.Response_ReceiveUpdate;
import version_update.communication.Response_SessionInfo;
import version_update.communication.Response_UpdateInfo;
import version_update.dependencies.Dependencies;

/**
 * This class handles all the update processes. It shows the content of the external HTML site and is responsible for
 * the progress bar.
 */
public class StartUpdate extends JPanel {
	///////////// out-packaged-definitions /////////////
	// session-object
	SessionObject session;
	// init start-button
	JButton start_btn;
	// init cancel-button
	JButton cancel_btn;
	// init status-label
	JLabel status_label;
	// init html-panel
	Browser ie_panel;
	// init progressBar
	JProgressBar progressBar;
	////////////// definition for init parameters ///////////////
	// start-button-text
	String start_name = "";
	// cancel-button-text
	String cancel_name = "";
	String message_start = "";
	// definition for the host of the proxy
	String proxyHost = "";
	// definition of the port of the proxy
	String proxyPort = "";
	// definition for the proxy username
	String proxyUsername = "";
	// definition for the proxy password
	String proxyPassword = "";
	// arrays url
	String[] url = { "" };
	String connecting = "";
	String connecting_false = "";
	String connecting_success = "";
	String connect_success = "";
	String connect_lost = "";
	String error_identification = "";
	String error_receive_updateinfo = "";
	String error_receive_update = "";
	String error_send_logfiles = "";
	String error_close_session = "";
	String error_update = "";
	String send_custom_identification = "";
	String login_success = "";
	String readandsend_updateinfo = "";
	String receive_updateinfos = "";
	String execute_update = "";
	String send_logfiles = "";
	String send_logfiles_success = "";
	String update_ready = "";
	String update_ready_with_hint = "";
	String aborted_update = "";
	String question_one = "";
	String question_two = "";
	String question_three = "";
	String button_yes = "";
	String button_no = "";
	String button_end = "";
	String disk_space = "";
	String standard_modem = "";
	String isdn = "";
	String dsl = "";
	String minutes = "";
	String system_actuell = "";
	String receiveRegRows = "";
	String error_receive_reg_rows = "";
	// definition for the root_dir
	String root_dir = "";
	// definition for default site
	String defaultHTMLSite;

	// this property represents the short free code which is sent with the
	// identification request.
	private String shortFreeCode = "";

	PDAppServerListRow[] registrationStaRows = new PDAppServerListRow[0];
	String[] permissionCodes = new String[0];
	Window window;
	InternetConnectionState state = null;
	ConnectionManager conMa = null;
	URLConnection con = null;
	boolean new_wow_zip = false;
	boolean ready_set_permission = false;
	boolean automatic_start = false;
	boolean loggingOn = false;
	boolean urlConnected = false;
	/////////////// constructor init the arrays and the parameters ///////////
	public StartUpdate(String start_name, String cancel_name, String message_start, String proxyHost, String proxyPort,
			String proxyUsername, String proxyPassword, Window window) {
		this.start_name = start_name;
		this.cancel_name = cancel_name;
		this.message_start = message_start;
		this.root_dir = System.getProperty("valsaza.root_dir");
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUsername = proxyUsername;
		this.proxyPassword = proxyPassword;
		this.window = window;
		loggingOn = getBool(System.getProperty("development_mode"));
		defaultHTMLSite = null;
	}

	/**
	 * This method closes the IE-panel-window if it's not null.
	 */
	public void dispose() {
		if (ie_panel != null) {
			ie_panel.close();
		}
	}

	/**
	 * Sets the 'message'-variable on the status-label.
	 */
	public void setText(String message) {
	    // check if thread gets interrupted
		if(!t.isInterrupted()) {
			status_label.setText(message);
		}
	}

	public void clearText() {
		status_label.setText("");
	}

	///////////////// init some font definitions //////////////////////
	private int width = 0;
	private int height = 0;
	private int x = 0;
	private int y = 0;
	private Font font;
	private Font font_p;
	///////////////// init buttons //////////////////////
	private JButton next_btn = null;
	private JButton back_btn = null;

	////////////// init a list to manage the single external sites ////////////////
	List<String> html_list = new ArrayList<>();
	////////////// init a list to manage the google buttons ////////////////
	List<JButton> google_buttons = new ArrayList<>();

	///////////// init the site index to show /////////////////
	int show_page = 0;

	private UpdateMarketingUtils.GoogleButtonHandler googleButtonHandler = new UpdateMarketingUtils.GoogleButtonHandler() {
		public void jumpToPage(int newPage) {
			try {
				show_page = newPage;
				ie_panel.navigate(html_list.get(show_page));
			} catch (final Exception e) {}
		}
	};

	/**
	 * This method shows the varialbe parameters of the update.
	 */
	public void show() {
		// init ep_sp variables
		int ep_sp_width = width - 2 * x;
		//30 =space for progressbar etc.
		int ep_sp_height = height - 30 - 2 * y - 32;
		// init font
		font = new Font("Dialog", Font.BOLD, 13);

		// init status-label
		status_label = new JLabel();

		// init ie-panel
		System.setProperty("JExplorer.runInIsolatedProcess", "false");
		ie_panel = new Browser();
		ie_panel.setSilent(true);
		
		// check if there is an active connection
		conMa = new ConnectionManager(proxyHost, proxyPort, proxyUsername, proxyPassword);
		conMa.setURL(url);
		con = conMa.getConnection();
		
		// if connection is null try to navigate to default html site
		if (con == null) {
			showdefaultHTML();
		}
		
		Icon ic_next = new ImageIcon(getClass().getResource("vor.jpg"));
		if (ic_next != null) {
			next_btn = new JButton(ic_next);
		} else {
			next_btn = new JButton("next");
		}
		next_btn.setVisible(false);
		next_btn.setEnabled(false);
		next_btn.setPreferredSize(new Dimension(40, 32));
		next_btn.setSize(new Dimension(40, 32));
		next_btn.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (next_btn.isEnabled()) {
					show_page++;
					try {
						ie_panel.navigate(html_list.get(show_page));
					} catch (Exception e1) {
					}
					UpdateMarketingUtils.validateNavigationButtons(show_page, google_buttons, html_list, back_btn, next_btn);
				}
			}
	
		});

		Icon ic_back = new ImageIcon(getClass().getResource("zurueck.jpg"));
		if (ic_back != null) {
			back_btn = new JButton(ic_back);
		} else {
			back_btn = new JButton("back");
		}
		back_btn.setVisible(false);
		back_btn.setEnabled(false);
		back_btn.setPreferredSize(new Dimension(40, 32));
		back_btn.setSize(new Dimension(40, 32));
		back_btn.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (back_btn.isEnabled()) {
					show_page--;
					try {
						ie_panel.navigate(html_list.get(show_page));
					} catch (Exception e1) {
					}
					UpdateMarketingUtils.validateNavigationButtons(show_page,  google_buttons, html_list, back_btn, next_btn);
				}
			}
		});

		ie_panel.setPreferredSize(new Dimension(ep_sp_width - 30, ep_sp_height - 30));

		// init progressBar
		progressBar = new JProgressBar();
		progressBar.setBackground(Color.white);
		progressBar.setStringPainted(true);
		font_p = progressBar.getFont();

		// init layout and components of this panel
		this.setLayout(new ResizableXYLayout(width, height));
		this.setBackground(Color.white);
		
		// add buttons
		this.add(back_btn, new ResizableXYConstraints(x + 600, y + ep_sp_height + 4, 32, 32));
		this.add(next_btn, new ResizableXYConstraints(x + 697, y + ep_sp_height + 4, 32, 32));
		// add html-panel
		this.add(ie_panel, new ResizableXYConstraints(x, y, ep_sp_width, ep_sp_height));
		// add statuslabel
		this.add(status_label, new ResizableXYConstraints(x, y + ep_sp_height + 10, ep_sp_width, 20));
		// add progressbar
		this.add(progressBar, new ResizableXYConstraints(x, y + ep_sp_height + 41, ep_sp_width, 20));

		Thread t = new Thread() {
			public void run() {
				super.run();
				
				// get external site urls from configuration
				try {
					String[] externalSites = UpdateMarketingUtils.getExternalSiteURLs();
					if (externalSites == null || externalSites.length == 0) {
						showdefaultHTML();
					}
					else {
						for (int i = 0; i < externalSites.length; i++) {
							showHTML(externalSites[i]);
							UpdateMarketingUtils.manageGoogleButtons(show_page, google_buttons, html_list,
							        back_btn, next_btn, x + 697, y + ep_sp_height + 4, googleButtonHandler);
						}						
					}
				} catch (IOException e) {
					// could not show external sites
					e.printStackTrace();
					logToFile("Could not load external site urls: " + e.toString());
				}
				synchronized (this) {
					this.notifyAll();
				}
			}
		};
		t.start();
		// if automstart is set to true than start the update
		if ("LOGS_UPLOAD".equals(update_mode) || "REGS_DOWNLOAD".equals(update_mode) || automatic_start) {
			startUpdate();
		}
	}

	/**
	 * This method is responsible for the default html site,
	 * if there is no external site or an error, when the update starts.
	 * If the default-html-site exists dan it will be shown.
	 */
	public void showdefaultHTML() {
		try {
			File f = new File(root_dir + "/update/texte/customization/default.htm");
			if (f.exists()) {
				ie_panel.navigate(f.getAbsolutePath());
			}
		} catch (Exception ex) {
			logToFile("error in showUpdate " + ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * This method shows the content of the external html site.
	 */
	public void showHTML(String path) {
		boolean isExternal = false;
		try {
			// check if we can access this html site
			if (path.startsWith("http://") || path.startsWith("https://")) {
				if (!UpdateMarketingUtils.checkIfSiteIsAvailable(path)) 
					return;
				isExternal = true;
			} 
			else {
				path = "file:///" + path;
				if (!UpdateMarketingUtils.checkIsFile(path))
					return;
			}
			// set html site
			final String _path = path;
			synchronized (html_list) {
				if (first) {
					html_list.clear();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							ie_panel.navigate(_path);
						}
					});
					first = false;
				}
				// external pages are inserted behind the previously found external pages
				if (isExternal)
					external_page_counter++;				
				if (isExternal && html_list.size() >= external_page_counter) {					
					html_list.add(external_page_counter, _path);
				}
				else {
					html_list.add(_path);
				}
			}
			// validate the state of the navigation buttons
			UpdateMarketingUtils.validateNavigationButtons(show_page, google_buttons, html_list,  back_btn, next_btn);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This method implements the layout for the resize event. 
	 */
	public void resize(double xFactor, double yFactor) {
		((ResizableXYLayout) getLayout()).resize(xFactor, yFactor);
		progressBar.setFont(new Font(font_p.getName(), font_p.getStyle(),
				xFactor < yFactor ? (int) (font_p.getSize() * (xFactor)) : (int) (font_p.getSize() * yFactor)));
		status_label.setFont(new Font(font.getName(), font.getStyle(),
				xFactor < yFactor ? (int) (font.getSize() * xFactor) : (int) (font.getSize() * yFactor)));
	}
	///////////////////////// implement thread /////////////////////////
	Thread t;
	Thread dialog_thread;

	/**
	 * This method starts the update when the update-button is pressed.
	 */
	public void startUpdate() {
		t = new Thread() {
			public void run() {
				online_update();
			}
		};
		t.start();
	}

	/**
	 * This method stops the update when the cancel-button is pressed.
	 */
	public void stopUpdate() {
		logToFileOnlyLogOn("Log:... [STOP UPDATE]");
		throwEvent("onUpdateCancel");

		logToFileOnlyLogOn("Log:... [T] " + t);
		finished = true;
		if (t != null) {
			logToFileOnlyLogOn("Log:... [T] not null");
			try {
				logToFileOnlyLogOn("Log:... [SESSION] " + session);
				if (session != null) {
					logToFileOnlyLogOn("Log:... [SESSION] not null");
					logToFile("stopUpdate: session is not null");
					if (!closeSession())
						throw new Exception(this.error_close_session);
				} else {
					logToFileOnlyLogOn("Log:... [SESSION] is null");
					logToFile("stopUpdate: session is null");
				}
			} catch (Exception ex_) {
				setText(ex_.getMessage());
				logToFile(ex_.getMessage());
			}

			t.interrupt();
		}
	}

	public void tryAgainUpdate() {
		throwEvent("onTryAgain");
		// initiate update process again
		startUpdate();
	}

	/////////////////////// variables to support functionality ////////////////
	// variable is true if the remote server is running and accessable, else
	// variable is false
	boolean isServerRunning = false;
	boolean getupdate = false;
	boolean finished = false;
	boolean systemisactuell = false;
	String update_mode = "ONLINE_UPDATE";
	boolean first = true;
	
	
	int external_page_counter = 0;
	Properties versionInfos = new Properties();
	/**
	 * This method starts the online update process.
	 */
	public void online_update() {
		// create tmp_basics folder
		File folder_tmp_basics = new File(root_dir + "/tmp_basics/");
		if (!folder_tmp_basics.exists()) {
			folder_tmp_basics.mkdirs();
		} else if ("ONLINE_UPDATE".equals(update_mode)) {
			// delete all files in the folder
			for (File f : folder_tmp_basics.listFiles()) {
				f.delete();
			}
		}

		// create tmp_modules folder
		File folder_tmp_modules = new File(root_dir + "/tmp_modules/");
		if (!folder_tmp_modules.exists()) {
			folder_tmp_modules.mkdirs();
		} else if ("ONLINE_UPDATE".equals(update_mode)) {
			for (File f_ : folder_tmp_modules.listFiles()) {
				f_.delete();
			}
		}

		systemisactuell = false;
		ready_set_permission = false;
		finished = false;
		
		saveOldUpdateStream();

		long currentTime = System.currentTimeMillis();
		Date date = new Date(currentTime);
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		
		logToFile("");
		logToFile("====================================================================================");
		logToFile("execute Online-Update on :   " + sdf.format(date));		
		logToFile("");

		throwEvent("onUpdateStart");
		clearText();
		setText(this.connecting);

		try {
			WinInet.internetAutodial(0, 0);
			this.state = WinInet.internetConnectedState(0);
			logToFileOnlyLogOn("Log:... [CREATE CONNECTION] online_update");
			conMa = new ConnectionManager(proxyHost, proxyPort, proxyUsername, proxyPassword);
			conMa.setURL(url);
			con = conMa.getConnection();
			// now check active the server connection
			checkServerConnection();

			// when threading event is interrupt throw an exception
			if(t.isInterrupted()) {
				throw new Exception(this.aborted_update);
			}
			
			if(!state.isConnected && con == null) {
				throw new Exception("error 30000 : " + this.connecting_false);
			}
			if (con == null) {
				throw new Exception("error 30000 : " + this.connecting_false);
			}
			
			setText(this.connect_success);

			// check connection is interrupted
			if(t.isInterrupted()) {
				throw new Exception(this.aborted_update);
			}
			if (!sendIdentification()) {
				throw new Exception("error 30002 : " + this.error_identification);
			}

			state = WinInet.internetConnectedState(0);
			if ("ONLINE_UPDATE".equals(this.update_mode) || "QUICK_CHECK".equals(this.update_mode)) {
				// interrupted is active when canceled
				if(t.isInterrupted()) {
					throw new Exception(this.aborted_update);
				}
				if (!state.isConnected && !this.urlConnected) {
					throw new Exception("error 30001 : " + this.connect_lost);
				}
				if (!this.urlConnected) {
					throw new Exception("error 30001 : " + this.connect_lost);
				}
	
				Hashtable modules = sendCheckUpdates();
				
				if(session.isErrorOccurred()) {
					throw new Exception();
				}
				// when threading event is interrupt throw an exception
				if(t.isInterrupted()) {
					throw new Exception(this.aborted_update);
				}
	
				if (modules == null) {
					throw new Exception("error 30003 : " + this.error_receive_updateinfo);
				}
	
				Enumeration keys = modules.keys();
				// init counter variable
				int i = 0;
				// init update_size
				long updateSize = 0;
				int mod_size = 0;
				// check for updates
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					UpdateInfoObject obj = (UpdateInfoObject) modules.get(key);
					if (!Update_NotExist(obj)) {
						obj.setUpdateAvailable(false);
						continue;
					}
					// if yes than get size
					int size = getInt(obj.getSize());
					if(size > mod_size) {
						mod_size = size;
					}
					updateSize += size;
					i++;
				}
	
				this.getupdate = false;
				// init boolean flag to check if update was cancelled
				boolean update_cancelled = false;
				// if updatesize > 5.000.000 show dialog
				if (updateSize > 5000000) {
					String message = getMessageText(updateSize);
					if (!showQuestionDialog(message, button_yes, button_no)) {
						logToFileOnlyLogOn("error 30015 : User cancelled the Online-Update");
						// set flag to true
						update_cancelled	= true;					
					}
				}
				// get update data
				else {
					this.getupdate = true;
				}
				
				// check available disk space
				if(this.getupdate && !isEnoughFreeDiskSpace(updateSize + 3 * mod_size)) {
					if(!showErrorDialog(disk_space, button_end)) {
						logToFileOnlyLogOn("error 30016 : not enough free disk memory");
						// set flag to true
						update_cancelled = true;
					}					
				}
	
				// interrupted is active when canceled. 
				if(t.isInterrupted()) {
					throw new Exception(this.aborted_update);
				}
				if (!state.isConnected && !this.urlConnected) {
					throw new Exception("error 30001 : " + this.connect_lost);
				}
				if (!this.urlConnected) {
					throw new Exception("error 30001 : " + this.connect_lost);
				}
	
				// interrupted is active when canceled
				if(t.isInterrupted()) {
					throw new Exception(this.aborted_update);
				}
	
				// check for new modules 
				if (modules.size() > 0 && this.getupdate) {
					// if yes then load it
					// a cancelled download ends below as aborted, not as this error
					if (!sendGetUpdate(modules, updateSize) && !t.isInterrupted()) {
						throw new Exception("error 30004 : " + this.error_receive_update);
					}
				} else {
					FileOutputStream fos = new FileOutputStream(root_dir + "/modules.size");
					fos.write("0".getBytes());
					fos.close();
					if(!update_cancelled) {
						systemisactuell = true;
					}
				}
			}
			// only for LOG upload
			if ("LOGS_UPLOAD".equals(this.update_mode) || "ONLINE_UPDATE".equals(this.update_mode) || "QUICK_CHECK".equals(this.update_mode)) {
				// interrupted is active when canceled
				if(t.isInterrupted()) {
					throw new Exception(this.aborted_update);
				}
				if (!state.isConnected && !this.urlConnected) {
					throw new Exception("error 30001 : " + this.connect_lost);
				}
				if (!this.urlConnected) {
					throw new Exception("error 30001 : " + this.connect_lost);
				}
				
				// interrupted is active when canceled
				if(t.isInterrupted()) {
					throw new Exception(this.aborted_update);
				}
				// now sending the logfiles to update-server
				if (!uploadFile()) {
					throw new Exception("error 30005 : " + this.error_send_logfiles);
				}
			}

			// interrupted is active when canceled
			if(t.isInterrupted()) {
				throw new Exception(this.aborted_update);
			}

			if (!state.isConnected && !this.urlConnected) {
				throw new Exception("error 30001 : " + this.connect_lost);
			}
			if (!this.urlConnected) {
				throw new Exception("error 30001 : " + this.connect_lost);
			}

			// interrupted is active when canceled
			if(t.isInterrupted()) {
				throw new Exception(this.aborted_update);
			}

			// when everything is o.k. close the session
			if (!closeSession()) {
				throw new Exception("error 30006 : " + this.error_close_session);
			}

			finished = true;

			if (getPermissionCodes().length != 0) {
				throwEvent("onPermissions");
			} else if (getRegistrationStaRows().length != 0) {
				throwEvent("onRegistrations");
			} else {
				ready_set_permission = true;
			}

			while (!ready_set_permission) {
				try {
					Thread.sleep(250);
				} catch (Exception ex) {
				}
			}

			////////////// update ready /////////////////
			if (new_wow_zip) {
				progressBar.setValue(progressBar.getMaximum());
				// if an updater update is available throw
				// onUpdateReadyWithNewWowZip
				throwEvent("onUpdateReadyWithNewWowZip");
			} else {
				progressBar.setValue(progressBar.getMaximum());
				throwEvent("onUpdateReady");
			}
			WinInet.internetAutodialHangup(0);
		} catch (InternetConnectionException ice) {
			setText(ice.getMessage());
			this.finished = true;
			logToFile(ice.getMessage());
				setText(this.error_update);	
		} catch (Exception ex) {
			setText(ex.getMessage());
			this.finished = true;
			logToFile(ex.getMessage());

			if (!t.isInterrupted()) {
				setText(this.error_update);
			}

			try {
				// when server is not accessible close session not close
				if (session != null) {
					if (!closeSession())
						throw new Exception(this.error_close_session);
				}
			} catch (Exception ex_) {
				setText(ex_.getMessage());
				logToFile(ex_.getMessage());
			}

			if (getPermissionCodes().length != 0) {
				throwEvent("onPermissions");
			} else if (getRegistrationStaRows().length != 0) {
				throwEvent("onRegistrations");
			} else {
				ready_set_permission = true;
			}

			while (!ready_set_permission) {
				try {
					Thread.sleep(250);
				} catch (Exception ex_) {
				}
			}

			// only report the error when the update was not cancelled
			if (!t.isInterrupted())
				throwEvent("onUpdateErrorOccurred");
		}

		logToFile("");		
		logToFile("ready Online-Update on :   " + sdf.format(new Date(System.currentTimeMillis())));
		logToFile("====================================================================================");
	}

	/**
	 * This method is responsible that the update-server identify the client. It sends an xml-file with the client
	 * properties and values. It also checks the identification response from server.
	 */
	public boolean sendIdentification() {
		logToFileOnlyLogOn("Log:... [SEND IDENTIFICATION]");
		try {
			if (identification.size() == 0)
				return false;
			if (registrations.size() == 0)
				return false;

			setText(this.send_custom_identification);
			Request_NewSession id = new Request_NewSession(this);
			id.setValue(identification, registrations);
			id.setShortFreeCode(this.shortFreeCode);
			
			logToFile("Identification the client on server");

			logToFileOnlyLogOn(id.getXMLString());

			Hashtable sendFiles = new Hashtable();
			sendFiles.put("update_server_request.xml", id.getXMLString().getBytes());
			sendFiles.put("data/", "".getBytes());

			Hashtable receiveFiles = sendInformationsToServer("IDENTIFICATION", sendFiles);

			if (receiveFiles == null)
				return false;

			if (receiveFiles.size() == 0)
				return false;

			String xmlString = new String((byte[]) receiveFiles.get("update_server_response.xml"));

			logToFile("receive Identification-information from server");
			logToFileOnlyLogOn(xmlString);

			Response_SessionInfo info = new Response_SessionInfo(xmlString);

			session = info.createSessionObject(this);

			if (session == null)
				throw new Exception("no session");

			setText(this.login_success);

			registrationStaRows = info.getRegistrationStaRows();
			if (registrationStaRows.length > 0) {
				setText(this.receiveRegRows);
			} else {
				if ("REGS_DOWNLOAD".equals(this.update_mode))
					setText(this.error_receive_reg_rows);
			}

			return true;
		} catch (Exception ex) {
			logToFile("error 30007 : " + ex.toString());
			return false;
		}
	}

	public boolean ready = false;

	/**
	 * This method sends the updateinfo, which includes all client-modules to server.
	 * Server compare modulesrequest with the modules on server and responds the modules which are newer than the
	 * moduls on the client-PC.
	 */
	public Hashtable sendCheckUpdates() {
		logToFileOnlyLogOn("Log:... [SEND CHECK UPDATES]");
		try {
			setText(this.readandsend_updateinfo);
			Request_CheckUpdates check_updates = new Request_CheckUpdates(session, root_dir, this, "QUICK_CHECK".equals(this.update_mode));
			logToFile("CheckUpdates on Client-PC");

			String xml = check_updates.getXMLString(versionInfos);

			logToFileOnlyLogOn(xml);

			Hashtable sendFiles = new Hashtable();
			sendFiles.put("update_server_request.xml", xml.getBytes());
			sendFiles.put("data/", "".getBytes());
			
			// stop when the thread was interrupted
			if(t.isInterrupted()) {
				return null;
			}
			
			Hashtable receiveFiles = sendInformationsToServer("CHECK UPDATES", sendFiles);
			
			// stop when the thread was interrupted
			if(t.isInterrupted()) {
				return null;
			}

			if (receiveFiles == null)
				return null;

			if (receiveFiles.size() == 0)
				return null;

			setText(this.receive_updateinfos);
			String xmlString = new String((byte[]) receiveFiles.get("update_server_response.xml"));

			logToFile("receive CheckUpdates");
			logToFileOnlyLogOn(xmlString);

			Response_UpdateInfo updateInfo = new Response_UpdateInfo(session, xmlString, this);

			permissionCodes = updateInfo.getPermissionCodes();

			return updateInfo.getUpdateInfo();

		} catch (Exception ex) {
			logToFile("error 30008 : " + ex.toString());
			return null;
		}
	}

	/**
	 * These methods load modules which are sended from server and are packed in a zip-formated stream.
	 * It opens the InputStream from server and get all files, writes it into the tmp-directory and sets the .no_extract file format.
	 * Then it call dependencies to check the right order by installation.
	 */
	public boolean sendGetUpdate(Hashtable modules, long update_Size) {
		logToFileOnlyLogOn("Log:... [SEND GET UPDATE]");
		try {
			setText(this.execute_update);
			//setProgressBar
			resetProgressBar();
			setProgressBar_Minimum(0);
			setProgressBar_Maximum(getInt(String.valueOf(update_Size)));

			Enumeration keys = modules.keys();
			// search the modules which includes the update_available value
			// set to true
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				UpdateInfoObject obj = (UpdateInfoObject) modules.get(key);
				// if yes than update this module
				if (!obj.isUpdateAvailable()) {
					continue;
				}
				// download the update value from server
				Request_GetUpdate get_update = new Request_GetUpdate(session, key);

				logToFile("GetUpdate from server");
				logToFileOnlyLogOn(get_update.getXMLString());

				Hashtable sendFiles = new Hashtable();
				sendFiles.put("update_server_request.xml", get_update.getXMLString().getBytes());
				sendFiles.put("data/", "".getBytes());

				this.sendInformationsToServer_GetUpdate(sendFiles, key, modules);
			}

			if (!finished) {
				// get the update dependencies
				Dependencies dependencies = new Dependencies(modules);

				String[] depend = dependencies.getInstallableModules();

				logToFile("depend.length  " + depend.length);

				for (int i = 0; i < depend.length; i++) {
					logToFile("depend[" + i + "] = " + depend[i]);
					try {
						boolean rename = true;

						if ("basic_system".equals(depend[i])) {
							File f = new File(root_dir + "/tmp_basics/" + depend[i]);

							if (f.exists()) {
								f.delete();
							}

							rename = new File(root_dir + "/tmp_basics/" + depend[i] + ".no_extract").renameTo(f);
						} else if ("updater".equals(depend[i])) {
							File f = new File(root_dir + "/tmp_basics/" + depend[i]);
							if (f.exists())
								f.delete();

							rename = new File(root_dir + "/tmp_basics/" + depend[i] + ".no_extract").renameTo(f);

						} else {
							File f = getModuleFile("/tmp_modules/", depend[i]);
							if (f.exists())
								f.delete();

							rename = getModuleFile("/tmp_modules/", depend[i] + ".no_extract").renameTo(f);
						}

						if (!rename)
							throw new Exception("rename nicht in ordnung");
					} catch (Exception ex_) {
						logToFile("hier tritt ein Fehler auf  " + ex_.toString());
						ex_.printStackTrace();
					}
				}
				return true;
			}
			return true;
		} catch (Exception ex) {
			logToFile("error 30009 : " + ex.toString());
			return false;
		}
	}

	/**
	 * This method send the log-files to the update-server.
	 * The log-files are packed in a zip-formated stream.
	 */
	public boolean uploadFile() {
		logToFileOnlyLogOn("Log:... [UPLOAD FILE]");
		try {	
			setText(this.send_logfiles);
			long currentTime = System.currentTimeMillis();

			Vector v = new Vector();

			v.add(new String[] { "REGISTRATION_STA_", "REGISTRATION_STA_", "data/REGISTRATION_STA_.data." + currentTime });
			v.add(new String[] { "applicationLog", "application.log", "data/application.log." + currentTime });
			v.add(new String[] { "updateLog", "updater.log", "data/updater.log." + currentTime });
			v.add(new String[] { "version_updateLog", "version_update_1.log", "data/version_update_1.log." + currentTime });
			v.add(new String[] { "functionLog", "function.log", "data/function.log." + currentTime });
			v.add(new String[] { "diagnosisLog", "diagnosisLogs", "data/logs." + currentTime });

			File logs = new File(root_dir + "/logs");
			if (logs.exists() && logs.isDirectory()) {
				// create zip-file
				this.createZipFile(logs.getCanonicalPath(), currentTime);
			}

			Request_UploadFile upload_file = new Request_UploadFile(session, v);

			logToFile("UploadFile of the Log-Files from Client-PC to Server");
			logToFileOnlyLogOn(upload_file.getXMLString());
			
			// write to function.log
			writeToFunctionLog();
			
			Hashtable sendFiles = new Hashtable();
			sendFiles.put("update_server_request.xml", upload_file.getXMLString().getBytes());

			byte[] reg_sta = this.getBytesForFile(new File(root_dir + "/data/REGISTRATION_STA_.data"));
			byte[] appLog = this.getBytesForFile(new File(root_dir + "/application.log"));
			byte[] upLog = this.getBytesForFile(new File(root_dir + "/updater.log"));
			byte[] verupLog = this.getBytesForFile(new File(root_dir + "/version_update_1.log"));
			byte[] funcLog = this.getBytesForFile(new File(root_dir + "/function.log"));
			byte[] logarr = this.getBytesForFile(new File(root_dir + "/logs/logs"));

			if (reg_sta.length != 0) {
				sendFiles.put("data/REGISTRATION_STA_.data." + currentTime, reg_sta);
			}
			if (appLog.length != 0) {
				sendFiles.put("data/application.log." + currentTime, appLog);
			}
			if (upLog.length != 0) {
				sendFiles.put("data/updater.log." + currentTime, upLog);
			}
			if (verupLog.length != 0) {
				sendFiles.put("data/version_update_1.log." + currentTime, verupLog);
			}
			if (funcLog.length != 0) {
				sendFiles.put("data/function.log." + currentTime, funcLog);
			}
			if (logarr.length != 0) {
				sendFiles.put("data/logs." + currentTime, logarr);
			}

			Hashtable receiveFiles = sendInformationsToServer("UPLOAD FILE", sendFiles);

			if (receiveFiles == null)
				return false;

			if (receiveFiles.size() == 0)
				return false;

			setText(this.send_logfiles_success);

			String xmlString = new String((byte[]) receiveFiles.get("update_server_response.xml"));

			logToFile("receive UploadFile-Informations from Server");
			logToFileOnlyLogOn(xmlString);

			Response_FileReceiveConfirmation receiveConfirm = new Response_FileReceiveConfirmation(session, xmlString, this);

			Hashtable files = receiveConfirm.getFilesForDelete();
			Enumeration keys = files.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				boolean status = getBool((String) files.get(key));

				logToFile("key  " + key +"  status " + status);

				try {
					if ("application.log".equals(key) && status) {
						this.deleteFile(root_dir + "/application.log");
					} else if ("updater.log".equals(key) && status) {
						this.deleteFile(root_dir + "/updater.log");
					} else if ("version_update_1.log".equals(key) && status) {
						this.deleteFile(root_dir + "/version_update_1.log");
					} else if ("function.log".equals(key) && status) {
						this.deleteFile(root_dir + "/function.log");
					} else if ("diagnosisLogs".equals(key) && status) {
						String[] logs_ = logs.list();
						for (int i = 0; i < logs_.length; i++) {
							this.deleteFile(root_dir + "/logs/" + logs_[i]);
						}
					}
				} catch (Exception exc) {
					logToFile("error 30050 : Could not delete file " + key);
				}
			}

			try {
				File f = new File(root_dir + "/logs/logs");
				if (f.exists())
					f.delete();
				return true;

			} catch (Exception ex) {
				logToFile("error 30050 : Could not delete file logs");
				return true;
			}

		} catch (Exception ex) {
			logToFile("error 30010 : " + ex.toString());
			return false;
		}
	}

	/**
	 * This method send a xml-file to server which closes the sesion on server.
	 */
	public boolean closeSession() {
		logToFileOnlyLogOn("Log:... [CLOSE SESSION]");
		try {
			Request_CloseSession close_session = new Request_CloseSession(session);

			logToFile("CloseSession");
			logToFileOnlyLogOn(close_session.getXMLString());

			Hashtable sendFiles = new Hashtable();
			sendFiles.put("update_server_request.xml", close_session.getXMLString().getBytes());
			sendFiles.put("data/", "".getBytes());

			sendInformationsToServer("CLOSE SESSION", sendFiles);
			// if all modules are actuell print a message
			if (this.systemisactuell)
				setText(this.update_ready + "  " + this.system_actuell);
			else
				setText(this.update_ready_with_hint);

			logToFileOnlyLogOn("Log:... [CLOSE SESSION] success");
			return true;

		} catch (final Exception ex) {
			logToFileOnlyLogOn("Log:... [ERROR] " + ex.getMessage());
			ex.printStackTrace();
			logToFile("error 30011 : " + ex.toString());
			return false;
		}
	}

	/**
	 * Get the registrated sta-xml rows.
	 */
	public PDAppServerListRow[] getRegistrationStaRows() {
		return registrationStaRows;
	}

	/**
	 * Get the permission codes.
	 */
	public String[] getPermissionCodes() {
		return permissionCodes;
	}

	/**
	 * This methos responsible for sending the data from client-PC to the server. 
	 * The sending informations are packed in a zip-formated outputstream.
	 * It opens the zip-outputstream to the server, copy all bytes in this stream and responds the response-data from server if exist, else null.
	 * 
	 * @param logPrefix Prefix for the log-file, e.g. IDENTIFICATION.
	 * @param sendFiles Hashtable with all bytes for sending data as value first key is the filename.
	 * @return Hashtable response data from server with the filename as first key in value bytes.
	 */
	public Hashtable sendInformationsToServer(String logPrefix, Hashtable sendFiles) {
		logToFileOnlyLogOn("Log:... [" + logPrefix + "] [SEND INFORMATION TO SERVER]");
		Hashtable receiveFiles = null;
		OutputStream output = null;
		InputStream input = null;
		URLConnection con = null;

		try {
			state = WinInet.internetConnectedState(0);
			if (state == null) {
				WinInet.internetAutodial(0, 0);
				state = WinInet.internetConnectedState(0);
			}

			if (!state.isConnected) {
				WinInet.internetAutodial(0, 0);
				state = WinInet.internetConnectedState(0);
			}

			logToFileOnlyLogOn("Log:... [" + logPrefix + "] [CREATE CONNECTION] sendInformationsToServer");	
			ConnectionManager conMa = new ConnectionManager(proxyHost, proxyPort, proxyUsername, proxyPassword);
			conMa.setURL(this.url);
			con = conMa.getConnection();

			if (con != null) {
				urlConnected = true;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(baos);
			zos.setMethod(ZipOutputStream.DEFLATED);

			Enumeration keys = sendFiles.keys();
			while (keys.hasMoreElements()) {
				String filename = (String) keys.nextElement();
				byte[] bytes = (byte[]) sendFiles.get(filename);

				ZipEntry zEntry = new ZipEntry(filename);
				zos.putNextEntry(new ZipEntry(zEntry));
				zos.write(bytes);
				zos.closeEntry();
			}
			zos.flush();
			zos.close();

			logToFileOnlyLogOn("Log:... [" + logPrefix + "] [SEND DATA TO SERVER AND CLOSE OUTPUT CONNECTION]");

			output = con.getOutputStream();
			output.write(baos.toByteArray());
			output.close();
			output = null;

			logToFileOnlyLogOn("Log:... [" + logPrefix + "] [RECEIVE DATA FROM SERVER]");
			receiveFiles = new Hashtable();
			input = con.getInputStream();
			ZipInputStream zis = new ZipInputStream(input);
			while (true) {
				ZipEntry entry = null;

				try {
					entry = zis.getNextEntry();
					if (entry == null)
						break;

				} catch (ZipException zex) {
					logToFileOnlyLogOn("zip");
					continue;

				} catch (IOException iex) {
					logToFileOnlyLogOn("io");
					break;
				}
				byte[] b = new byte[20000];
				int len;

				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				while (true) {
					len = zis.read(b);
					if (len != -1) {
						bs.write(b, 0, len);
					} else {
						receiveFiles.put(entry.getName(), bs.toByteArray());
						bs.close();
						break;
					}
				}
			}
			baos.close();

			zis.close();
			input.close();
			input = null;

			logToFileOnlyLogOn("Log:... [" + logPrefix + "] [CLOSE INPUTSTREAM]");

			return receiveFiles;

		} catch (final Exception ex) {
			logToFileOnlyLogOn("Log:... [" + logPrefix + "] [ERROR] " + ex.getMessage());
			ex.printStackTrace();
			if (output != null) {
				try {
					output.close();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

			if (input != null) {
				try {
					input.close();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

			con = null;
			urlConnected = false;
			

			logToFile("error 30012 : " + ex.toString());
			logToFile("ex l " + ex.getLocalizedMessage());
			logToFile("ex m " + ex.getMessage());
			logToFile("error sendInformationsToServer");
		}
		return receiveFiles;
	}

	/**
	 * This methos responsible for sending the data from client-PC to the server. 
	 * The sending informations are packed in a zip-formated outputstream.
	 * The receiveed data are stream and stored to modulefiles.
	 * 
	 * @param sendFiles Hashtable with all bytes for sending data as value first key is the filename.
	 * @param key Key of the module which is requested.
	 * @param modules Hashtable with the UpdateInfoObject from Response_Updateinfo. 
	 */
	public void sendInformationsToServer_GetUpdate(Hashtable sendFiles, String key, Hashtable modules) throws Exception {
		logToFileOnlyLogOn("Log:... [SEND INFORMATION TO SERVER GET UPDATE]");
		OutputStream output = null;
		InputStream input = null;
		URLConnection con = null;
		Hashtable moduleFileNames = null;

		try {
			state = WinInet.internetConnectedState(0);
			if (state == null) {
				WinInet.internetAutodial(0, 0);
				state = WinInet.internetConnectedState(0);
			}

			if (!state.isConnected) {
				WinInet.internetAutodial(0, 0);
				state = WinInet.internetConnectedState(0);
			}

			logToFileOnlyLogOn("Log:... [CREATE CONNECTION] sendInformationsToServer_GetUpdate");
			ConnectionManager conMa = new ConnectionManager(proxyHost, proxyPort, proxyUsername, proxyPassword);
			conMa.setURL(this.url);
			con = conMa.getConnection();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(baos);
			zos.setMethod(ZipOutputStream.DEFLATED);

			Enumeration keys = sendFiles.keys();
			while (keys.hasMoreElements()) {
				String filename = (String) keys.nextElement();
				byte[] bytes = (byte[]) sendFiles.get(filename);

				ZipEntry zEntry = new ZipEntry(filename);
				zos.putNextEntry(new ZipEntry(zEntry));
				zos.write(bytes);
				zos.closeEntry();
			}
			zos.flush();
			zos.close();

			output = con.getOutputStream();
			output.write(baos.toByteArray());
			output.close();
			output = null;

			input = con.getInputStream();
			ZipInputStream zis = new ZipInputStream(input);
			while (true) {
				ZipEntry entry = null;

				try {
					entry = zis.getNextEntry();
					if (entry == null)
						break;

				} catch (ZipException zex) {
					throw new Exception("incoming zip-file is corrupt");

				} catch (IOException iex) {
					logToFileOnlyLogOn("io");
					break;
				}

				if (entry.getName().equals("update_server_response.xml")) {
					byte[] b = new byte[20000];
					int len;

					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					while (true) {
						len = zis.read(b);
						if (len != -1) {
							bs.write(b, 0, len);
						} else {
							String xmlString = new String(bs.toByteArray());
							logToFile("receive GetUpdate");
							Response_ReceiveUpdate receive_update = new Response_ReceiveUpdate(session, xmlString, this);
							moduleFileNames = receive_update.getModuleFileNames();
							bs.close();
							break;
						}
					}
					continue;
				}
				if (moduleFileNames != null) {
					Enumeration elements_ = moduleFileNames.keys();
					while (elements_.hasMoreElements()) {

						//// interrupted thread when is canceled
						if(t.isInterrupted()) {
							throw new Exception(aborted_update);
						}
						
						String key_ = elements_.nextElement().toString();
						String filename = (String) moduleFileNames.get(key_);

						FileOutputStream fos = null;
						try {

							if ("basic_system".equals(key_)) {
								fos = new FileOutputStream(root_dir + "/tmp_basics/" + key_ + ".no_extract");

							} else if ("updater".equals(key_)) {
								this.new_wow_zip = true;
								fos = new FileOutputStream(root_dir + "/tmp_basics/" + key_ + ".no_extract");

							} else {
								fos = new FileOutputStream(getModuleFile("/tmp_modules/", key_ + ".no_extract"));
							}

							logToFile("download module : " + key_);
							byte[] b = new byte[20000];
							int len;

							while (true) {
								len = zis.read(b);
								if (len != -1) {
									if(t.isInterrupted()) {
										fos.close();
										baos.close();
										zis.close();
										input.close();
										throw new Exception(aborted_update);
									}
									fos.write(b, 0, len);
									////////////// refresh progressbar /////////////
									setProgressBar_Value_Increment(len);

								} else {
									fos.close();
									break;
								}
							}

						} catch (Exception ex) {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
								}
							}
							// if an error ocurs by creating the filestream, catch up the exception and set UpdateInfoObject boolean to false
							// to prevent next update execution.
							if (key.equals(key_)) {
								UpdateInfoObject obj = (UpdateInfoObject) modules.get(key);
								obj.setUpdateAvailable(false);
							}
						}
					}
				}
			}
			baos.close();
			zis.close();
			input.close();
			input = null;

		} catch (Exception ex) {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			con = null;

			logToFile("error 30012 : " + ex.toString());
			logToFile("error sendInformationsToServer_GetUpdate");
			throw ex;
		}
	}

	/**
	 * Returns the file with the given name directly inside the given folder below the root_dir.
	 */
	private File getModuleFile(String folder, String name) throws IOException {
		File base = new File(root_dir + folder).getCanonicalFile();
		File file = new File(base, name).getCanonicalFile();
		if (!base.equals(file.getParentFile())) {
			throw new IOException("invalid module name " + name);
		}
		return file;
	}

	/**
	 * This method reads all bytes of the given file and responds them.
	 * If the file can not be read an empty array is returned.
	 */
	private byte[] getBytesForFile(File file) {
		byte[] file_bytes = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len;
			byte[] b = new byte[20000];
			while (true) {
				len = fis.read(b);
				if (len == -1)
					break;
				baos.write(b, 0, len);
			}
			file_bytes = baos.toByteArray();
			baos.close();
			fis.close();
			return file_bytes;

		} catch (Exception ex) {
			return new byte[0];
		}

	}

	/**
	 * This method is used to convert an url string. 
	 * It keeps digits and letters and converts all other characters into their percent-coding.
	 */
	public static String convertParameterString(String inString) {
		if (inString == null)
			return null;
		StringBuffer outString = new StringBuffer();
		for (int i = 0; i < inString.length(); i++) {
			char ch = inString.charAt(i);
			if (ch == 0x0D) {
				outString.append("%0D");
				continue;
			} else if (ch == 0x0A) {
				outString.append("%0A");
				continue;
			} else if (ch >= '0' && ch <= '9') {
				outString.append(ch);
				continue;
			} else if (ch >= 'A' && ch <= 'Z') {
				outString.append(ch);
				continue;
			} else if (ch >= 'a' && ch <= 'z') {
				outString.append(ch);
				continue;
			}
			outString.append("%" + Integer.toHexString(ch));
		}
		return new String(outString);
	}

	/**
	 * This method converts all HTML-characters of a given string.
	 */
	public static String convertToXMLString(String inString) {
		if (inString == null)
			return null;
		StringBuffer outString = new StringBuffer(inString.length() * 2);
		for (int i = 0; i < inString.length(); i++) {
			char ch = inString.charAt(i);

			if (ch == '&' && i < inString.length() - 2 && inString.charAt(i + 1) == '#' && inString.indexOf(';', i + 2) != -1) {
				outString.append("&#");
				int o = 2;
				char ch2;
				while (true) {
					ch2 = inString.charAt(i + o);
					outString.append(ch2);
					if (ch2 == ';') {
						i += o;
						break;
					}
					o++;
				}
			} else {

				if (ch >= '0' && ch <= '9') {
					outString.append(ch);
					continue;
				} else if (ch >= 'A' && ch <= 'Z') {
					outString.append(ch);
					continue;
				} else if (ch >= 'a' && ch <= 'z') {
					outString.append(ch);
					continue;
				}
				outString.append("&#");
				outString.append((int) ch);
				outString.append(";");
				continue;
			}
		}
		return new String(outString);
	}

	/**
	 * This method creates a zip-file from the files in a directory.
	 * The zip-file is written into the directory under the directory's name and can be uploaded to the update-server in the 'uploadFile'-method.
	 */
	private boolean createZipFile(String filepath, long currentTime) {
		try {
			System.out.print(".zipping of '" + filepath + "'");
			File path = new File(filepath);
			File[] list = path.listFiles();
			if (list.length == 0)
				return true;
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(filepath + "/" + path.getName()));
			try {
				zos.setMethod(ZipOutputStream.DEFLATED);

				for (int i = 0; i < list.length; i++) {
					if (!list[i].isDirectory() && !list[i].getName().equals(path.getName())) {
						String filename = list[i].getName();
						File _file = new File(filepath + "/" + filename);
						ZipEntry zEntry = new ZipEntry(filename);
						zos.putNextEntry(new ZipEntry(zEntry));
						FileInputStream fis = new FileInputStream(_file);
						try {
							byte[] bytes = new byte[10000];
							while (true) {
								int count = fis.read(bytes, 0, bytes.length);
								if (count == -1) {
									fis.close();
									zos.flush();
									break;
								}
								zos.write(bytes, 0, count);
							}
						} finally {
							fis.close();
						}
					}
				}
			} finally {
				zos.close();
			}
			logToFileOnlyLogOn(".ok");
			return true;

		} catch (Exception ex) {
			logToFileOnlyLogOn(".failed ('" + ex.getMessage() + "')");
			return false;
		}
	}

	/**
	 * Delete the file in the root_dir.
	 */
	public boolean deleteFile(String file) {
		try {
			File _file = new File(file);
			if (!_file.exists())
				throw new Exception("file not exist " + file);
			if (!_file.delete())
				throw new Exception("could not delete file = " + file);
			return true;

		} catch (Exception ex) {
			logToFile("error message " + ex.getMessage());
			logToFile("error delete " + ex.toString());
			return false;
		}
	}

	/**
	 * The method converts a String to an Boolean.
	 */
	private boolean getBool(String bool) {
		if (bool == null)
			return false;
		String tmp = bool.toLowerCase();
		if ("true".equals(tmp) || "1".equals(tmp))
			return true;
		else
			return false;
	}

	/**
	 * This method converts a String to an Integer.
	 */
	private int getInt(String value) {
		if (value == null)
			return 0;
		try {
			Integer i = new Integer(value.trim());
			return i.intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * This method sets the url to the client-PC.
	 */
	public void setURL(String[] url) {
		this.url = url;
	}

	/**
	 * This method sets the proxy attributes.
	 */
	public void setProxySettings(String proxyHost, String proxyPort, String proxyUsername, String proxyPassword) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUsername = proxyUsername;
		this.proxyPassword = proxyPassword;
	}

	/**
	 * This method sets the root-direktory to find, read and write the data in the client-directory.
	 */
	public void setRootDir(String root_dir) {
		this.root_dir = root_dir;
	}

	/**
	 * This method sets the connecting-messages during the update.
	 */
	public void setConnectingMessages(String connecting, String connecting_false, String connecting_success,
			String connect_success, String connect_lost) {
		this.connecting = connecting;
		this.connecting_false = connecting_false;
		this.connecting_success = connecting_success;
		this.connect_success = connect_success;
		this.connect_lost = connect_lost;
	}

	/**
	 * This method sets the error-messages during the update.
	 */
	public void setErrorMessages(String error_identification, String error_receive_updateinfo,
			String error_receive_update, String error_send_logfiles, String error_close_session, String error_update,
			String error_receive_reg_rows) {
		this.error_identification = error_identification;
		this.error_receive_updateinfo = error_receive_updateinfo;
		this.error_receive_update = error_receive_update;
		this.error_send_logfiles = error_send_logfiles;
		this.error_close_session = error_close_session;
		this.error_update = error_update;
		this.error_receive_reg_rows = error_receive_reg_rows;
	}

	/**
	 * This method sets all messages during the execution of the update.
	 */
	public void setStatusMessages(String send_custom_identification, String login_success,
			String readandsend_updateinfo, String receive_updateinfos, String execute_update, String send_logfiles,
			String send_logfiles_success, String update_ready, String aborted_update, String question_one,
			String question_two, String question_three, String button_yes, String button_no, String button_end,
			String disk_space, String standard_modem, String isdn, String dsl, String minutes, String system_actuell,
			String receiveRegRows, String update_ready_with_hint) {
		this.send_custom_identification = send_custom_identification;
		this.login_success = login_success;
		this.readandsend_updateinfo = readandsend_updateinfo;
		this.receive_updateinfos = receive_updateinfos;
		this.execute_update = execute_update;
		this.send_logfiles = send_logfiles;
		this.send_logfiles_success = send_logfiles_success;
		this.update_ready = update_ready;
		this.aborted_update = aborted_update;
		this.question_one = question_one;
		this.question_two = question_two;
		this.question_three = question_three;
		this.button_yes = button_yes;
		this.button_no = button_no;
		this.button_end = button_end;
		this.disk_space = disk_space;
		this.standard_modem = standard_modem;
		this.isdn = isdn;
		this.dsl = dsl;
		this.minutes = minutes;
		this.system_actuell = system_actuell;
		this.receiveRegRows = receiveRegRows;
		this.update_ready_with_hint = update_ready_with_hint;
	}

	/**
	 * This method sets the panelsize for this update. 
	 */
	public void setPanelSize(int width, int height, int x, int y) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	/**
	 * The identification values of the client.
	 */
	Hashtable identification = new Hashtable();
	/**
	 * The registrations of the client.
	 */
	Vector registrations = new Vector();

	public void setIdentificationValues(Hashtable identification, Vector registrations) {
		this.identification = identification;
		this.registrations = registrations;
	}

	Hashtable configuration = new Hashtable();

	public void setParamsfromConfiguration(Hashtable configuration) {
		this.configuration = configuration;
	}

	/**
	 * This method sets the properties for the versions of the modules. 
	 */
	public void setVersionInfos(Properties versionInfos) {
		this.versionInfos = versionInfos;
	}

	void throwEvent(String event) {
		// notify the listeners about the update event
		firePropertyChange("updateEvents", "0", event);
	}

	/**
	 * Get the flag if all updates are ready executed.
	 */
	public boolean isUpdateReady() {
		return finished;
	}

	/**
	 * Get the flag if the update is interrupted.
	 * If this flag is true then stop the update.
	 */
	public boolean isUpdateCancelled() {
		return t.isInterrupted();
	}

	/**
	 * This method write the log value into the log-file. 
	 */
	public void logToFileOnlyLogOn(String text) {
		if (loggingOn) {
			logToFile(text);
		}
	}

	/**
	 * This method is responsible for logging and write the log-values into log-file.
	 */
	public void logToFile(String text) {
		try {
			FileOutputStream log_fos = new FileOutputStream(root_dir + "/version_update.log", true);
			log_fos.write((text + "\r\n").getBytes());
			log_fos.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	JDialog dialog;
	boolean show;

	/**
	 * This method shows a question-dialog, if the user want to execute the update. 
	 */
	public boolean showQuestionDialog(String text, String yes, String no) {
		throwEvent("disableButtons");
		show = true;
		// is window == null than create a dialog
		if (window == null) {
			dialog = new JDialog();
		}
		// if window is a frame
		else if (window instanceof Frame) {
			dialog = new JDialog((Frame) window);
		}
		// if window is a dialog
		else if (window instanceof Dialog) {
			dialog = new JDialog((Dialog) window);
		}
		// else window is of unknown class than create a general dialog and do not include it into an other component
		else {
			dialog = new JDialog();
		}

		dialog.getContentPane().setLayout(new ResizableXYLayout(300, 250));
		dialog.getContentPane().setSize(new Dimension(300, 250));
		dialog.setSize(new Dimension(300, 250));
		dialog.requestFocus();
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		JTextArea area = new JTextArea();
		area.setBackground(new Color(240, 240, 240));
		area.setEditable(false);
		area.setText(text);
		area.setSize(new Dimension(280, 190));
		area.setLineWrap(true);
		area.setWrapStyleWord(true);

		JButton yesBtn = new JButton(yes);
		yesBtn.setPreferredSize(new Dimension(135, 30));
		// add mouse-listener
		yesBtn.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				getupdate = true;
				show = false;
				throwEvent("enableButtons");
			}

		});

		JButton noBtn = new JButton(no);
		noBtn.setPreferredSize(new Dimension(135, 30));
		// add mouse-listener
		noBtn.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				getupdate = false;
				show = false;
			}

		});

		dialog.getContentPane().add(area, new ResizableXYConstraints(10, 10, 280, 190));
		dialog.getContentPane().add(yesBtn, new ResizableXYConstraints(10, 210, 135, 30));
		dialog.getContentPane().add(noBtn, new ResizableXYConstraints(155, 210, 135, 30));

		dialog.getContentPane().setBackground(new Color(255, 255, 255));
		// show dialog
		Dimension frame_dim = dialog.getSize();
		Dimension screen_dim = Toolkit.getDefaultToolkit().getScreenSize();
		dialog.setLocation((screen_dim.width) / 2 - frame_dim.width / 2, (screen_dim.height) / 2 - frame_dim.height / 2);

		FocusListener focus = new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				dialog.toFront();
			}
		};

		dialog.addFocusListener(focus);
		try {
			Runnable r = new Runnable() {
				public void run() {
					dialog.show();
				}
			};
			SwingUtilities.invokeLater((r));
		} catch (Exception ex) {
			logToFile("test");
			logToFile(ex.getLocalizedMessage());
			logToFile(ex.getMessage());
			logToFile(ex.toString());
		}

		long endTime = System.currentTimeMillis() + 30000;
		while (show && !t.isInterrupted()) {
			try {
				Thread.sleep(1000);
			} catch (Exception exc) {
				// stopUpdate: keep the interrupt for the checks after the dialog
				t.interrupt();
			}

			if (endTime < System.currentTimeMillis()) {
				// no answer within 30 sec: continue with the update
				getupdate = true;
				break;
			}
		}
		boolean cancelled = Thread.interrupted();
		dialog.removeFocusListener(focus);
		dialog.dispose();
		if (cancelled)
			t.interrupt();
		return getupdate;
	}

	JDialog dialog_;
	boolean show_;

	/**
	 * This method shows an error-message in a message-dialog box.
	 */
	public boolean showErrorDialog(String text, String close) {
		show = true;
		// is window == null than create a dialog
		if (window == null) {
			dialog_ = new JDialog();
		}
		// if window is a frame
		else if (window instanceof Frame) {
			dialog_ = new JDialog((Frame) window);
		}
		// if window is a dialog
		else if (window instanceof Dialog) {
			dialog_ = new JDialog((Dialog) window);
		}
		// else window is of unknown class than create a general dialog and do not include it into an other component
		else {
			dialog_ = new JDialog();
		}

		dialog_.getContentPane().setLayout(new ResizableXYLayout(300, 230));
		dialog_.getContentPane().setSize(new Dimension(300, 230));
		dialog_.setSize(new Dimension(300, 230));
		dialog_.requestFocus();
		dialog_.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		JTextArea area = new JTextArea();
		area.setBackground(new Color(240, 240, 240));
		area.setEditable(false);
		area.setText(text);
		area.setFont(new Font("Arial", Font.BOLD, 13));
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setSize(new Dimension(250, 130));

		JButton closeBtn = new JButton(close);
		closeBtn.setPreferredSize(new Dimension(120, 30));
		// add mouse-listener
		closeBtn.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				getupdate = false;
				show = false;
			}

		});

		dialog_.getContentPane().add(area, new ResizableXYConstraints(25, 10, 250, 130));
		dialog_.getContentPane().add(closeBtn, new ResizableXYConstraints(155, 150, 120, 30));

		dialog_.getContentPane().setBackground(new Color(255, 255, 255));
		// show dialog
		Dimension frame_dim = dialog_.getSize();
		Dimension screen_dim = Toolkit.getDefaultToolkit().getScreenSize();
		dialog_.setLocation((screen_dim.width) / 2 - frame_dim.width / 2, (screen_dim.height) / 2 - frame_dim.height / 2);

		FocusListener focus = new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				dialog_.toFront();
			}
		};

		dialog_.addFocusListener(focus);

		Runnable r = new Runnable() {
			public void run() {
				dialog_.pack();
				dialog_.show();
			}
		};
		SwingUtilities.invokeLater(r);

		while (show && !t.isInterrupted()) {
			try {
				Thread.sleep(1000);
			} catch (Exception exc) {
				// stopUpdate: keep the interrupt for the checks after the dialog
				t.interrupt();
			}
		}
		boolean cancelled = Thread.interrupted();
		dialog_.removeFocusListener(focus);
		dialog_.dispose();
		if (cancelled)
			t.interrupt();
		return getupdate;
	}

	/**
	 * This method concats the size of the update with the 'possible download-time'-message.
	 * The message shows the user the size of the update and the estimated-download-time.
	 * This means standard modem, isdn and dsl download.
	 */
	public String getMessageText(long updateSize) {
		long standard = updateSize / 252000;
		long i_isdn = updateSize / 480000;
		long i_dsl = updateSize / 5460000;

		String s = standard == 0 ? "1" : String.valueOf(standard);
		String i = i_isdn == 0 ? "1" : String.valueOf(i_isdn);
		String d = i_dsl == 0 ? "1" : String.valueOf(i_dsl);
		int length = 0;

		int length_standard = standard_modem.length();
		int length_isdn = isdn.length();
		int length_dsl = dsl.length();

		if (length_standard > length_isdn && length_isdn > length_dsl) {
			length = length_standard;
		} else if (length_standard > length_dsl && length_dsl > length_isdn) {
			length = length_standard;
		} else if (length_isdn > length_dsl && length_dsl > length_standard) {
			length = length_isdn;
		} else if (length_isdn > length_standard && length_standard > length_dsl) {
			length = length_isdn;
		} else if (length_dsl > length_isdn && length_isdn > length_standard) {
			length = length_dsl;
		} else if (length_dsl > length_standard && length_standard > length_isdn) {
			length = length_dsl;
		}

		updateSize = updateSize / 1000000;
		StringBuffer question = new StringBuffer();
		question.append(this.question_one);
		question.append("  " + updateSize + " MB");
		question.append("\r\n");
		question.append(this.question_three);
		question.append("\r\n");
		question.append("   " + convertStringToLength(standard_modem, length) + " : " + s + " " + this.minutes);
		question.append("\r\n");
		question.append("   " + convertStringToLength(isdn, length) + " : " + i + " " + this.minutes);
		question.append("\r\n");
		question.append("   " + convertStringToLength(dsl, length) + " : " + d + " " + this.minutes);
		question.append("\r\n");
		question.append("\r\n");
		question.append(this.question_two);

		return question.toString();
	}

	private String convertStringToLength(String value, int length) {
		int c = length - value.length();
		if (c > 0) {
			for (int i = 0; i < c; i++) {
				value = value + " ";
			}
			return value;
		} else {
			return value;
		}
	}

	/**
	 * This method sets the minimal value of the progessbar.
	 */
	public void setProgressBar_Minimum(int min) {
		progressBar.setMinimum(min);
	}

	/**
	 * This method sets the maximal value of the progessbar.
	 */
	public void setProgressBar_Maximum(int max) {
		progressBar.setMaximum(max);
	}

	/**
	 * This method manage the incremant-value of the download-size to refresh the progressbar by the update-downloads.
	 */
	public void setProgressBar_Value_Increment(int increment_value) {
		int value = progressBar.getValue();
		value += increment_value;
			
		int max = progressBar.getMaximum();
		
		progressBar.setValue(value);
		
		if(max > 20000000) {
			value = value / 1000000;
			max = max / 1000000;
		}
		
		int showValue = (value * 100) / max;
		progressBar.setString((showValue > 100 ? "100" : String.valueOf(showValue)) + "%");
	}

	/**
	 * This method resets the progressbar.
	 * It is used if you want to drop the text and set the value to 0.
	 */
	public void resetProgressBar() {
		progressBar.setString("0%");
		progressBar.setValue(0);
	}

	/**
	 * This method save the old update-stream in a file.
	 * The file is deleted.
	 * A new file without the old update-stream-informations are created.  
	 */
	private void saveOldUpdateStream() {
		try {
			File f = new File(root_dir + "/version_update.log");
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				FileOutputStream tmp_fos = new FileOutputStream(root_dir + "/version_update_1.log", true);
				byte[] b = new byte[20000];
				while (true) {
					int len = fis.read(b);
					if (len == -1) {
						tmp_fos.close();
						fis.close();
						if (!f.delete()) {
							logToFileOnlyLogOn("File version_update.log not deleted");
						}
						break;
					} else {
						tmp_fos.write(b, 0, len);
					}
				}
			}
		} catch (Exception ex) {
			logToFileOnlyLogOn("error   " + ex.toString());
		}
	}

	/**
	 * This method read the filestream of the zip-file, which includes the update for wow.zip and Updater.
	 */
	private void saveNewUpdateFileFromZip(String filename) {
		try {
			ZipFile zip = new ZipFile(filename);
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entry_name = entry.getName();
				if (entry_name.indexOf("wow.zip.new") != -1) {
					InputStream is = zip.getInputStream(entry);
					FileOutputStream os = new FileOutputStream(root_dir + "/wow.zip.new");
					byte[] bytes = new byte[20000];
					while (true) {
						int len = is.read(bytes);
						if (len == -1) {
							is.close();
							os.close();
							new_wow_zip = true;
							break;
						}
						os.write(bytes, 0, len);
					}
				}
			}
			zip.close();

		} catch (Exception ex) {
			logToFileOnlyLogOn("error 31000  : an error occurred in function saveNewUpdateFileFromZip");
		}
	}

	private boolean Update_NotExist(UpdateInfoObject infoObj) {

		File bas = new File(root_dir + "/tmp_basics");
		File mod = new File(root_dir + "/tmp_modules");

		File[] bas_arr = bas.listFiles();
		File[] mod_arr = mod.listFiles();

		if (bas_arr.length == 0 && mod_arr.length == 0) {
			return true;
		}

		for (int i = 0; i < bas_arr.length; i++) {
			if (bas_arr[i].getName().indexOf(infoObj.getModuleName()) != -1) {
				ZipFile zf = null;
				try {
					zf = new ZipFile(bas_arr[i]);
					ZipEntry entry = zf.getEntry("update_install/update_info.txt");
					if (entry == null) {
						return true;
					}

					BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(entry)));
					while (br.ready()) {
						String line = br.readLine();
						if (line != null && !"null".equals(line) && line.indexOf("version") != -1) {
							int version_number = getInt(infoObj.getNewVersionNumber());

							int value = 0;

							StringTokenizer token = new StringTokenizer(line, "()", false);
							while (token.hasMoreTokens()) {
								value = getInt(token.nextToken());
							}

							if (version_number == value) {
								return false;

							} else if (version_number != value) {
								return true;
							}
						}
					}
				} catch (Exception ex) {
					return true;
				} finally {
					if (zf != null) {
						try {
							zf.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}

		for (int i = 0; i < mod_arr.length; i++) {

			if (mod_arr[i].getName().indexOf(infoObj.getModuleName()) != -1) {
				ZipFile zf = null;
				try {
					zf = new ZipFile(mod_arr[i]);
					ZipEntry entry = zf.getEntry("update_install/update_info.txt");
					if (entry == null)
						return true;

					BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(entry)));
					while (br.ready()) {
						String line = br.readLine();
						if (line != null && !"null".equals(line) && line.indexOf("version") != -1) {
							int version_number = getInt(infoObj.getNewVersionNumber());
							int value = 0;
							StringTokenizer token = new StringTokenizer(line, "()", false);
							while (token.hasMoreTokens()) {
								value = getInt(token.nextToken());
							}
							if (version_number == value) {
								return false;
							} else if (version_number != value) {
								return true;
							}
						}
					}

				} catch (Exception ex) {
					return true;
				} finally {
					if (zf != null) {
						try {
							zf.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * This method checks the available diskspace for the update.
	 * First it uses the method java.io.File.getFreeSpace.
	 * If this fails an attempt is made to try an alternative method.
	 */
	public boolean isEnoughFreeDiskSpace(long updateSize) {
		// first try method java.io.File.getFreeSpace
		try {
			File file = new File(this.root_dir);
			Method method = file.getClass().getMethod("getFreeSpace");
			Object obj = method.invoke(file);
			long size = ((Long) obj).longValue();
			if (size >= updateSize)
				return true;
			else {
				logToFile("error check disk space: not enough disk space available required space "
						+ updateSize);
				return false;
			}
		} catch (Exception ex) {
			// an alternative method is try if the above fails
			try {
				File file = new File(this.root_dir + "/a.bat");
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				try {
					// if updateSize under 0 then not stream size under 0
					if (updateSize < 0)
						updateSize = 0;
					raf.setLength(new Long(updateSize + ""));
				} catch (IOException ioe) {
					logToFile("error check disk space: not enough disk space available required space "
							+ updateSize);
					return false;
				} finally {
					raf.close();
					file.delete();
				}
				return true;
			} catch (final Exception e) {
				return false;
			}
		}
	}

	/**
	 * This method writes the configuration values 'kamm_aw', 'saxon' and 'carsoft' into the function.log,
	 * unless the function.log already contains one of the entries 9992, 9993 or 9994.
	 */
	private void writeToFunctionLog() {
		try {
			DecimalFormat df = new DecimalFormat("0000");
			File file = new File(root_dir + "/function.log");

			if (file.exists()) {

				BufferedReader br = new BufferedReader(new FileReader(file));
				try {
					while (br.ready()) {
						String line = br.readLine();
						if (line == null) {
							break;
						}
					
						if (line.startsWith("9992")) {
							return;
						}

						if (line.startsWith("9993")) {
							return;
						}

						if (line.startsWith("9994")) {
							return;
						}
					}
				} finally {
					br.close();
				}

				FileOutputStream os = new FileOutputStream(file.getAbsolutePath(), true);

				Enumeration elements = configuration.keys();
				while (elements.hasMoreElements()) {
					String key = (String) elements.nextElement();
					String logStr = "";
					
					if ("kamm_aw".equals(key)) {
						logStr = toFixedLengthString(System.currentTimeMillis() + "", 13) + ":" + toFixedLengthString("", 8) + ":" + df.format(9992) + ":" + toFixedLengthString("kamm_aw", 30) + ":" + configuration.get(key) + "\r\n";
					}

					else if ("saxon".equals(key)) {
						logStr = toFixedLengthString(System.currentTimeMillis() + "", 13) + ":" + toFixedLengthString("", 8) + ":" + df.format(9993) + ":" + toFixedLengthString("saxon", 30) + ":" + configuration.get(key) + "\r\n";
					}

					else if ("carsoft".equals(key)) {
						logStr = toFixedLengthString(System.currentTimeMillis() + "", 13) + ":" + toFixedLengthString("", 8) + ":" + df.format(9994) + ":" + toFixedLengthString("carsoft", 30) + ":" + configuration.get(key) + "\r\n";
					}

					os.write(logStr.getBytes());
				}
				os.close();
			}
		}

		catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	private String toFixedLengthString(String inStr, int size) {
		if (inStr == null) {
			String tempStr = "";
			for (int i = 0; i < size; i++) {
				tempStr = tempStr + " ";
			}
			return tempStr;
		}

		if (inStr.length() == size)
			return inStr;
		else if (inStr.length() > size)
			return inStr.substring(0, 30);
		else {
			String tempStr = "";
			for (int i = 0; i < size - inStr.length(); i++) {
				tempStr = tempStr + " ";
			}

			return inStr + tempStr;

		}
	}

	/**
	 * @param updateMode
	 *            Set the launched updateMode.
	 */
	public void setUpdateMode(String updateMode) {
		this.update_mode = updateMode;

	}

	/**
	 * This method sets the short free code which is sent with the identification request.
	 * @see StartUpdate#shortFreeCode
	 */
	public void setShortFreeCode(String shortFreeCode) {
		this.shortFreeCode = shortFreeCode;
	}

	public void setAutomaticStart(boolean automaticStart) {
		automatic_start = automaticStart;
	}

	public void setLogging(boolean loggingOn) {
		this.loggingOn = loggingOn;
	}

	public void readySetPermission() {
		ready_set_permission = true;

	}

	/**
	 * Starts the thread which checks if the server is reachable.
	 */
	private void checkServerConnection() {
		logToFileOnlyLogOn("Log:... [CHECK SERVER CONNECTION]");
		Runnable r = new Runnable() {
			@Override
			public void run() {
				pingServer();
			}
		};
		Thread t_ = new Thread(r);
		t_.start();
	}

	/**
	 * This method pings the server until the update is finished. If the server is not reachable the ping ends.
	 */
	public void pingServer() {
		while (!finished) {
			logToFileOnlyLogOn("Log:... [PING SERVER]");
			try {
				isServerRunning = false;
				// create a object from request_checkserverconnection
				Request_CheckServerConnection csv = new Request_CheckServerConnection();
				logToFile(csv.getXMLString());
				Hashtable sendFiles = new Hashtable();
				sendFiles.put("update_server_request.xml", csv.getXMLString().getBytes());
				sendFiles.put("data/", "".getBytes());

				Hashtable receiveFiles = sendInformationsToServer("PING", sendFiles);

				if (receiveFiles == null) {
					throw new Exception(" receiveFiles are null");
				}
				if (receiveFiles.size() == 0) {
					throw new Exception(" length of receiveFiles is 0");
				}

				isServerRunning = true;

				Thread.sleep(30000);

			} catch (Exception ex) {
				logToFile("error 30020 : " + ex.toString());
				return;
			}
		}
	}

	// //////// testing question dialog
	public void testQuestionDialog() {
		int language_id = 17;

		question_one = PDBasicObject.convertXMLtoString(_q_one[language_id - 1]);
		question_two = PDBasicObject.convertXMLtoString(_q_two[language_id - 1]);
		question_three = PDBasicObject.convertXMLtoString(_q_three[language_id - 1]);

		button_yes = "#YES#";
		button_no = "#NO#";
		standard_modem = "#STANDARD_MODEM#";
		isdn = "#ISDN#";
		dsl = "#DSL#";

		t = new Thread() {
			public void run() {
				showQuestionDialog(getMessageText(50000000), "yes", "no");
			}
		};

		t.start();
	}

	public static void main(String[] args) {
		StartUpdate su = new StartUpdate("", "", "", "", "", "", "", new JWindow());
		su.testQuestionDialog();
	}

	// //////// testing question dialog
	private static String[] _q_one = { "Die Gr&#246;&#223;e des Updates betr&#228;gt:",
			"The size of the update is:", "El tama&#241;o de la actualizaci&#243;n es de:",
			"", "Opdateringens st&#248;rrelse er:", "De omvang van de update bedraagt:",
			"La dimensione dell'aggiornamento &#232; di:", 
			"La taille de la mise &#224; jour fait :",
			"", "Oppdateringenes st&#248;rrelse er:", "",
			"A friss&#237;t&#233;s m&#233;rete:",
			"G&#252;ncelle&#351;tirme hacminin boyutu:", 
			"&#932;&#959; &#956;&#941;&#947;&#949;&#952;&#959;&#962; &#964;&#959;&#965; &#960;&#945;&#954;&#941;&#964;&#959;&#965; &#945;&#957;&#945;&#946;&#940;&#952;&#956;&#953;&#963;&#951;&#962; &#949;&#943;&#957;&#945;&#953;&#58;",
			"Wielko&#347;&#263; aktualizacji wynosi:", "Velikost aktualizace &#269;in&#237;&#58;",
			"&#1042;&#1077;&#1083;&#1080;&#1095;&#1080;&#1085;&#1072; &#1087;&#1072;&#1082;&#1077;&#1090;&#1072; &#1086;&#1073;&#1085;&#1086;&#1074;&#1083;&#1077;&#1085;&#1080;&#1103; &#1089;&#1086;&#1089;&#1090;&#1072;&#1074;&#1083;&#1103;&#1077;&#1090;&#58;",
			"", "", "Veli&#269;ina update&#173;a je&#58;", "",
			"La taille de la mise &#224; jour fait :", "The size of the update is:" };

	private static String[] _q_two = { "M&#246;chten Sie mit dem Update fortfahren?",
			"Do you want to continue with the update?", "&#191;Desea continuar con la actualizaci&#243;n?",
			"", "&#216;nsker du at forts&#230;tte med opdateringen?", "Wilt u doorgaan met updaten?",
			"Proseguire con l'aggiornamento?",
			"Souhaitez&#173;vous poursuivre la mise &#224; jour ?", "", "Vil du fortsette med oppdateringen?",
			"", "K&#237;v&#225;nja folytatni a friss&#237;t&#233;st?",
			"G&#252;ncelle&#351;tirmeye devam etmek istiyormusunuz?", 
			"&#920;&#941;&#955;&#949;&#964;&#949; &#957;&#945; &#963;&#965;&#957;&#949;&#967;&#953;&#963;&#964;&#949;&#943; &#951; &#945;&#957;&#945;&#946;&#940;&#952;&#956;&#953;&#963;&#951;&#59;",
			"Czy chcesz kontynuowa&#263; aktualizacj&#281;?", "Chcete pokra&#269;ovat s&#160;aktualizac&#237;?",
			"&#1061;&#1086;&#1090;&#1080;&#1090;&#1077; &#1087;&#1088;&#1086;&#1076;&#1086;&#1083;&#1078;&#1080;&#1090;&#1100; &#1086;&#1073;&#1085;&#1086;&#1074;&#1083;&#1077;&#1085;&#1080;&#1077;?", 
			"", "", "Da li &#382;elite da nastavite sa update&#173;om?", "",
			"Souhaitez&#173;vous poursuivre la mise &#224; jour ?", 
			"Do you want to continue with the update?" };

	private static String[] _q_three = { "gesch&#228;tzte Update &#173; Zeiten:",
			"Estimated update times:", "Tiempos de actualizaci&#243;n estimados:",
			"", "ansl&#229;et opdaterings &#173; tid:", "Geschatte update&#173;tijden:",
			"Tempio stimati per l'aggiornamento:", 
			"d&#233;lais estim&#233;s de mise &#224; jour :",
			"", "Antatt oppdatering &#173; tid:", "",
			"becs&#252;lt friss&#237;t&#233;si id&#245;:",
			"Tahmin edilen g&#252;ncelle&#351;tirme s&#252;releri:",
			"&#917;&#954;&#964;&#953;&#956;&#974;&#956;&#949;&#957;&#959;&#953; &#967;&#961;&#972;&#957;&#959;&#953; &#945;&#957;&#945;&#946;&#940;&#952;&#956;&#953;&#963;&#951;&#962;&#58;",
			"szacunkowy czas aktualizacji:", "Odhadovan&#233; doby aktualizace&#58;",
			"&#1055;&#1088;&#1080;&#1073;&#1083;&#1080;&#1079;&#1080;&#1090;&#1077;&#1083;&#1100;&#1085;&#1086;&#1077; &#1074;&#1088;&#1077;&#1084;&#1103; &#1086;&#1073;&#1085;&#1086;&#1074;&#1083;&#1077;&#1085;&#1080;&#1103;&#58;", 
			"", "", "Procenjena vremena update&#173;a&#58;",
			"", "d&#233;lais estim&#233;s de mise &#224; jour :",
			"Estimated update times:" };
}
