/*
 * Checks a remote update server for newer module versions through three zipped HTTP exchanges
 * driven by startQuickCheck: a newSession request built from the registration list, a quickCheck
 * request listing installed module versions, and a closeSession request sent from its finally
 * block. Each request is an XML string placed in a zip entry named update_server_request.xml
 * beside an empty data/ entry, and sendInformationsToServer unzips the reply into a map from entry
 * name to text. The session field, filled by createSessionObject from the first reply, is shared
 * state read by createVersionXML, createCloseSessionXML and the error path of
 * parseVersionResponse, so the session must exist before those run.
 */
package version_update;

import AppServer.basic.PDAppServerList;
import AppServer.basic.PDAppServerListRow;
import AppServer.basic.PDBasicObject;
import AppServer.basic.Session;
import AppServer.display_logic.PDMaskControlEquivalent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pdwin32tools.InternetConnectionState;
import pdwin32tools.WinInet;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

/**
 * This class manages a QuickCheck via HTTP.
 * The check is to test whether new updates are available.
 * 
 * To do so, we just send the version numbers of the
 * different valsaza-modules to the update server.
 *<br/><br/>
 * The (XML) string that is send via HTTP is generated
 * by this class too.
 *
 */
public class QuickCheckOnlineUpdate {

	/**
	 * Generated objects
	 */
	private SessionObject session = null;
	
	/**
	 * Internally used variables
	 */
	private String proxyServer = null;
	/**
	 * Proxy settings and the server URL are copied in by startQuickCheck before any request and
	 * handed to ConnectionManager on every send.
	 */
	private String proxyPort = null;
	
	private String proxyUser = null;
	private String proxyPassword = null;
	
	/**
	 * Stays empty until startQuickCheck stores the service URL, so sendInformationsToServer must
	 * not be called before it.
	 */
	private String serverURL =  "";
	
	/**
	 * Its keys are the module names whose UPDATE_AVAILABLE flags parseVersionResponse honours; the
	 * values are never read here.
	 */
	private Properties allowedModulesForOnlineUpdate;
	
	/**
	 * Keeps the given Properties reference rather than a copy, so later changes by the caller
	 * affect which modules count.
	 */
	public QuickCheckOnlineUpdate(Properties _allowedModulesForOnlineUpdate){
		allowedModulesForOnlineUpdate = _allowedModulesForOnlineUpdate;
	}
	
	/**
	 * Starts the QuickCheck with the needed informations.
	 */
	public boolean startQuickCheck(
	        Session sess, 
	        String service_url,
			String proxy_server, 
			String proxy_port, 
			String proxy_user, 
			String proxy_password){
	    
	    WOWGroupLogger.logDebug(
	            LogLevel.Trace, 
	            ModuleEnum.BasicSystem,
	            getClass(),
	            "startQuickCheck",
	            "start at: " + PDBasicObject.convertLongToDateString(System.currentTimeMillis(), "HH:mm:ss"));
		
		// retrieve the new data from the server on which the
		// updates are available.
		
		try {
			// The connection settings go into fields because sendInformationsToServer receives
			// only the files to send.
			proxyPassword = proxy_password;
			proxyPort = proxy_port;
			proxyServer = proxy_server;
			proxyUser = proxy_user;
			
			serverURL = service_url;
			// Clearing the session first means a reply without a usable session leaves it null,
			// which both the check below and the logout guard in finally rely on.
			session = null;
			
			// calc newSession
			Hashtable myRequest = null;
			myRequest = new Hashtable();
			myRequest.put("update_server_request.xml", createIdentificationXML(sess));
			// Every request also carries an empty zip entry named data/.
			myRequest.put("data/", "");
			
			Hashtable myResponse = sendInformationsToServer("", myRequest);
			// A null result means no connection could be opened, and an empty map means the
			// exchange threw; either ends the check with false.
			if (myResponse != null && myResponse.size() != 0) {
				String responseXML = (String) myResponse.get("update_server_response.xml");
				// If the reply has no update_server_response.xml entry, responseXML is null,
				// parsing fails inside createSessionObject and a session with an empty ID is still
				// created.
				createSessionObject(responseXML);
			} else {
			    return false;
			}
			
			// The session stays null when the server answered with session ID -1.
			if (session == null) {
			    WOWGroupLogger.logError(
			            ModuleEnum.BasicSystem, 
	                    getClass(), 
	                    "startQuickCheck",
	                    "session is null");
			    return false;
			}
			
			// Set when the SESSION element of the reply carried an ERROR with a non-empty id.
			if (session.isErrorOccurred()) {
			    WOWGroupLogger.logError(
			            ModuleEnum.BasicSystem, 
	                    getClass(), 
	                    "startQuickCheck",
	                    "session.isErrorOccurred=true");
			    return false;
			}
			
			// send all version-numbers
			myRequest = new Hashtable();
			// With no valsaza.root_dir property createVersionXML returns an empty string, and that
			// empty request is still sent.
			myRequest.put("update_server_request.xml", createVersionXML(System.getProperty("valsaza.root_dir")));
			myRequest.put("data/", "");
			
			myResponse = sendInformationsToServer("", myRequest);
			if (myResponse != null) {
				
				if (myResponse.size()==0) {
					return false;
				}
				
				String responseXML = (String) myResponse.get("update_server_response.xml");
				myRequest = null;

				boolean updateAvailable = parseVersionResponse(responseXML);
				
				// parseVersionResponse adds any SESSION error to the session, so checking it here
				// turns such a reply into false.
				if (this.session.isErrorOccurred()) {
       			    WOWGroupLogger.logError(
				            ModuleEnum.BasicSystem, 
                            getClass(), 
                            "startQuickCheck",
                            "session.isErrorOccurred=true");
				    return false;
				}else {
					return updateAvailable;
				}
			} else {
				return false;
			}
		}catch(Exception ex){
			// The exception is only printed; control runs through finally and reaches the closing
			// trace and the final false.
			ex.printStackTrace();
		}finally {
			try {
				// Runs after every return inside the try, so the session is closed on all paths
				// once it exists without error; the null check also keeps createCloseSessionXML
				// from dereferencing a missing session.
				if (session != null && !session.isErrorOccurred()) {
					// log out
					Hashtable logout_myRequest = new Hashtable();
					logout_myRequest.put("update_server_request.xml", createCloseSessionXML());
					logout_myRequest.put("data/", "");
					
					// The logout reply is ignored; only an exception here is logged.
					sendInformationsToServer("", logout_myRequest);
				}
			} catch (Exception ce) {
				WOWGroupLogger.logError(
			            ModuleEnum.BasicSystem, 
	                    getClass(), 
	                    "startQuickCheck",
	                    "failed to log out from server! " + 
	                    "See stack trace below for more information.");
				WOWGroupLogger.logStackTrace(
			            "trace for quickCheck", 
	                    ce);
				ce.printStackTrace();
			}
		}
		
		// Reached only after an exception was caught, because every other path returns inside the
		// try.
		WOWGroupLogger.logDebug(
	            LogLevel.Trace, 
	            ModuleEnum.BasicSystem,
	            getClass(),
	            "startQuickCheck",
	            "end at: " + PDBasicObject.convertLongToDateString(System.currentTimeMillis(), "HH:mm:ss"));
		
		return false;
	}
	
	/**
	 * This method creates the identification-XML from the
	 * registration data.
	 */
	private String createIdentificationXML(Session sess) {
		
		String retVal = "";
		
		try {
					
			// Reads the registration rows through the list datasource named WOW_RegistrationList
			// for the given session.
			PDAppServerList WOW_RegistrationList = 
				PDMaskControlEquivalent.getListDatasource(
						sess, 
			    		"WOW_RegistrationList");

			// Clearing the filter first keeps any earlier filter on the shared list from limiting
			// the rows read.
			WOW_RegistrationList.clearFilter();
			PDAppServerListRow[] rows = WOW_RegistrationList.getBlockDataByIndex(0, -1);
			
			StringBuffer buffer = new StringBuffer();						        
			
            // request
			buffer.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>");
            buffer.append("<UPDATE_SERVER_REQUEST type=\"newSession\">");
           	
            // IDENTIFICATION
            buffer.append("<IDENTIFICATION>");        
           	
           	// All identification fields come from the first row only and are escaped with
           	// convertToXMLString; with no rows, rows[0] throws, the catch below runs and an empty
           	// string is returned.
           	buffer.append("<OLDCLIENTNR value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("OLDCLIENTNR")) + 
        			"\"/>");
           	buffer.append("<NEWCLIENTNR value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("NEWCLIENTNR")) + 
        			"\"/>");
           	buffer.append("<COMPANY value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("COMPANY")) + 
        			"\"/>");
        	buffer.append("<NAME value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("NAME")) + 
        			"\"/>");
        	buffer.append("<CITY value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("CITY")) + 
        			"\"/>");
        	buffer.append("<ZIP value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("ZIP")) + 
        			"\"/>");
        	buffer.append("<ADDRESS value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("ADDRESS")) + 
        			"\"/>");
        	buffer.append("<TEL value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("TEL")) + 
        			"\"/>");
        	buffer.append("<FAX value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("FAX")) + 
        			"\"/>");
        	buffer.append("<EMAIL value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("EMAIL")) + 
        			"\"/>");
        	buffer.append("<PERIOD value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("PERIOD")) + 
        			"\"/>");
        	buffer.append("<REGDATE value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("REGDATE")) + 
        			"\"/>");
        	buffer.append("<LASTDATE value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("LASTDATE")) + 
        			"\"/>");
        	buffer.append("<EXPDATE value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("EXPDATE")) + 
        			"\"/>");
        	buffer.append("<CADDRESS value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("CADDRESS")) + 
        			"\"/>");
        	buffer.append("<PD_LANGUAGES_ID value=\"" + 
        			PDBasicObject.convertToXMLString(rows[0].getData("PD_LANGUAGES_ID")) + 
        			"\"/>");
        	
        	// One REGISTRATION element is written per row, including the first row used above.
        	buffer.append("<REGISTRATIONS>");
        	for (int i = 0; i < rows.length; i++) {
				buffer.append("<REGISTRATION reg_code=\"" + rows[i].getData("REGCODE") + "\" free_code=\"" + rows[i].getData("FREECODE") + "\"/>");
        	}
        	buffer.append("</REGISTRATIONS>");
        	
       		buffer.append("</IDENTIFICATION>");
            buffer.append("</UPDATE_SERVER_REQUEST>");
           	
           	retVal = buffer.toString();

		} catch (Exception ex) {
			// On any failure the result is empty, and startQuickCheck still sends it as the
			// request.
			retVal = "";
			ex.printStackTrace();
		}

		return retVal;
	}
	
	/**
	 * This method will create the XML-String for 
	 * the transfering all version-numbers to the
	 * server.
	 */
	public String createVersionXML(String root_dir) {
		StringBuffer buffer;
		
		// An empty or null root directory, or a missing session, yields an empty string instead of
		// a request.
		if ("".equals(root_dir)) {
			return "";
		}
		
		if (root_dir == null) {
			return "";
		}
		
		// The session is required because its XML fragment identifies the request to the server.
		if (this.session == null) {
			return "";
		}
		
		Properties versions = new Properties();
		
		// load versions (backupfile)
		try {
			// The backup file is loaded first; a missing or unreadable file is silently skipped.
			try (FileInputStream in = new FileInputStream(root_dir + "/versions_backup.dat")) { versions.load(in); }
		} catch (Exception ex) {
		};

		// load versions (normal versionsfile)
		try {
			// Loaded second, so its values replace backup values for the same keys, while keys
			// present only in the backup survive.
			try (FileInputStream in = new FileInputStream(root_dir + "/versions.dat")) { versions.load(in); }
		} catch (Exception ex) {
		};

		buffer = new StringBuffer(100000);

        // request
		buffer.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>");
        buffer.append("<UPDATE_SERVER_REQUEST type=\"quickCheck\">");
        
        // SESSION
        buffer.append(this.session.getSessionXMLString());
        
        // include the modules
        buffer.append("<DUMP>");
        
        buffer.append("<INSTALLED_PROGRAM>");
        buffer.append("<NAME value=\"");
        // A missing system property is appended as the text null, since StringBuffer.append writes
        // null that way; the value is not escaped.
        buffer.append(System.getProperty("installed_program_name"));
        buffer.append("\" />");
        buffer.append("<VERSION value=\"");
        buffer.append(System.getProperty("installed_program_version"));
        buffer.append("\" />");
        buffer.append("</INSTALLED_PROGRAM>");
        
		// The updater and basic_system entries are built now but appended only after the scanned
		// modules.
		StringBuffer updater_buffer = new StringBuffer(70000);
		
		updater_buffer.append("<MODULE name=\"updater\" version=\"");
		// A module missing from both version files gets version="null".
		updater_buffer.append(versions.getProperty("updater"));
		updater_buffer.append("\" >");
		updater_buffer.append("</MODULE>");

		StringBuffer basic_buffer = new StringBuffer(70000);

		basic_buffer.append("<MODULE name=\"basic_system\" version=\"");
		basic_buffer.append(versions.getProperty("basic_system"));
		basic_buffer.append("\" >");
		basic_buffer.append("</MODULE>");

		String file_name = "";
		File file = null;

		try {
			File f_root_dir = new File(root_dir);
			// listFiles returns null when the path is not a readable directory; the resulting
			// exception is caught, the basic_system and updater entries are then skipped, but DUMP
			// and the request are still closed.
			File root_files[] = f_root_dir.listFiles();

			for (int i = 0; i < root_files.length; i++) {
			    
				file = root_files[i];
				file_name = file.getName();
				
				// check if file name ends with "_module"
				if (file_name.endsWith("_module")) {
					
					buffer.append("<MODULE name=\"");						
					buffer.append(PDBasicObject.convertToXMLString(file_name));
					buffer.append("\" version=\"");
					buffer.append(versions.getProperty(file_name));
					buffer.append("\" >");
					buffer.append("</MODULE>");		
				}
			}

			// Final order inside DUMP: the installed program, the scanned modules, basic_system,
			// then updater.
			buffer.append(basic_buffer.toString());
			buffer.append(updater_buffer.toString());
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		buffer.append("</DUMP>");

		buffer.append("</UPDATE_SERVER_REQUEST>");
			
		return buffer.toString();
	}
	
	/**
	 * This method will create the XML-String for 
	 * closing the session completly.
	 */
	public String createCloseSessionXML() {
		// Dereferences the session without a check, so it may only be called once a session
		// exists; startQuickCheck calls it only from its guarded finally block.
		StringBuffer buffer;
		
		buffer = new StringBuffer();

        // request
		buffer.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>");
        buffer.append("<UPDATE_SERVER_REQUEST type=\"closeSession\">"); 
        
        // SESSION
        buffer.append(this.session.getSessionXMLString());
        
        buffer.append("</UPDATE_SERVER_REQUEST>");
			
		return buffer.toString();
	}
	
	/**
	 * This method sends the given files zipped
	 * to the server and returns the files
	 * contained in the zipped response.
	 */
	public Hashtable<String, String> sendInformationsToServer(String logPrefix, Hashtable sendFiles) {
		
		// Returns null when no connection can be opened, an empty map when anything throws, and
		// otherwise every entry name of the zipped reply mapped to its text.
		Hashtable<String, String> receiveFiles;
		ByteArrayOutputStream bs;
		
		OutputStream output;
		Enumeration keys;
		InputStream input;
		ZipOutputStream zos;
		
		byte[] b;
		URLConnection con;
		ZipInputStream zis;
		ZipEntry entry;

		ConnectionManager conMa = null;
		
		output = null;
		input = null;
		con = null;
		try {
			
			// try to get an internet connection
			InternetConnectionState internet_connection_state = 
					WinInet.internetConnectedState(0);
			
			// When the state is unknown, and again when it reports no connection, an autodial is
			// attempted and the state read once more; the request proceeds either way.
			if (internet_connection_state == null) {
				
				// try an autodial
				WinInet.internetAutodial(0, 0);
	
				// now check again..
				internet_connection_state = WinInet.internetConnectedState(0);
			}
			
			// if we have no connection
			if (!internet_connection_state.isConnected) {
				
				// try an autodial
				WinInet.internetAutodial(0, 0);
	
				// now check again..
				internet_connection_state = WinInet.internetConnectedState(0);
			}
			
			// create connection
			conMa = new ConnectionManager(this.proxyServer, this.proxyPort, this.proxyUser, this.proxyPassword);
			// The connection manager is given a single-element URL list holding the configured
			// server URL.
			conMa.setURL(new String[] {this.serverURL});
			
			con = conMa.getConnection(2000);
			
			// A null connection returns null, which callers treat differently from the empty map
			// of the failure path.
			if (con == null) {
			    return null;
			} 

			// zipping....
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			zos = new ZipOutputStream(baos);
			zos.setMethod(ZipOutputStream.DEFLATED);
			// Entries are written in Hashtable enumeration order, not insertion order, so the
			// request and data/ entries may reach the server in either order.
			keys = sendFiles.keys();
			while(keys.hasMoreElements()) {
				String filename = (String) keys.nextElement();
				String value = (String) sendFiles.get(filename);
				// Values must be Strings; they are encoded with the platform default charset, and
				// a non-String value throws and yields an empty map.
				byte buffer[] = value.getBytes();

				ZipEntry zEntry = new ZipEntry(filename);
				zos.putNextEntry(new ZipEntry(zEntry));
				zos.write(buffer);
				zos.closeEntry();
			}
			zos.flush();
			zos.close();

			// transfer to server
			output = con.getOutputStream();
			// The whole zip is built in memory, written in one go, and the output closed before
			// the reply is read.
			output.write(baos.toByteArray());
			output.close();
			output = null;

			// receive from server
			receiveFiles = new Hashtable<>();

			input = con.getInputStream();

			zis = new ZipInputStream(input);
			while(true) {
				entry = null;
				try {
					// A ZipException makes the loop ask for the next entry again, while any other
					// IOException ends reading and keeps the entries collected so far.
					entry = zis.getNextEntry();
				} catch (ZipException ex) {
					continue;
				} catch (IOException ex) {
					break;
				}

				if (entry == null) {
					break;
				}

				// Each entry is copied in 20000-byte chunks until read returns -1 at the end of
				// the entry, then decoded with the platform default charset.
				b = new byte[20000];
				bs = new ByteArrayOutputStream();
				while(true) {
					int len = zis.read(b);
					if (len == -1) {
						break;
					}
					bs.write(b, 0, len);
				}
				// A later entry with the same name replaces an earlier one.
				receiveFiles.put(entry.getName(), new String(bs.toByteArray()));
				bs.close();
			}

			baos.close();
			zis.close();
			input.close();
			input = null;
		
			// return
			return receiveFiles;
		} catch (Exception ex) {
			
			ex.printStackTrace();
			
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

			// The empty map signals failure to callers that check its size.
			return new Hashtable<>();
		}
	}
	
	/**
	 * Creates a session object, with the data that was sent by the 
	 * server (and is assumed to be in aXML-format).
	 * 
	 * @param xml String XML-data
	 */
	public void createSessionObject(String xml){
		
		// These defaults survive a failed parse, so a session with empty ID and date is still
		// created in that case.
		String sessionID = "";
		String sessionDate = "";
		
		String sessionErrorID = null;
		String sessionErrorMessage = null;
		
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are switched off and entity references left
			// unexpanded, so the reply cannot pull in outside content.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(new ByteArrayInputStream(xml.getBytes()));
			
			Element el = document.getDocumentElement();
			String tmp = el.getNodeName();
			
			NodeList dom_l = el.getChildNodes();
			Node l_ = null;
			for(int i = 0; i < dom_l.getLength(); i++){
				l_ = dom_l.item(i);

				if (l_.getNodeType() == Node.ELEMENT_NODE){
					String tmp_=((Element) l_).getNodeName();
					
					// Only SESSION children of the root element are read; with several, the values
					// of the last one win.
					if(!(("SESSION").equals(((Element) l_).getNodeName()))){
						continue;
					}
							 
					NodeList son = l_.getChildNodes();
					for(int j=0; j<son.getLength(); j++){
						Node sson = son.item(j);
								
						if (sson.getNodeType() == Node.ELEMENT_NODE){
							tmp_=((Element) sson).getNodeName();
										
							// ID and DATE are read from their value attribute, ERROR from its id
							// and message attributes.
							if(("ID").equals(((Element) sson).getNodeName())){
								sessionID = ((Element) sson).getAttribute("value");
								
							}else if(("DATE").equals(((Element) sson).getNodeName())){
								sessionDate = ((Element) sson).getAttribute("value");
								
							}else if(("ERROR").equals(((Element) sson).getNodeName())){
								sessionErrorID = ((Element) sson).getAttribute("id");
								sessionErrorMessage = ((Element) sson).getAttribute("message");
								
							}
						}
					}
				}
			}
			
		}catch(Exception ex){
			WOWGroupLogger.logError(
		            ModuleEnum.BasicSystem, 
                    getClass(), 
                    "createSessionObject",
                    "parsing error: " + ex.getMessage());
		}
		
		// We run in a session error, so just return and don't create a session 
		// object
		if("-1".equals(sessionID)){
			// Session ID -1 leaves the field unchanged, which startQuickCheck has set to null, so
			// it then logs that the session is null.
			return;
		}
		
		// For example, a SESSION with ID value 42 and DATE value D yields a SessionObject holding
		// 42 and D.
		session = new SessionObject(sessionID, sessionDate);

		// getAttribute returns an empty string for an absent attribute, so an ERROR element
		// without an id records no error.
		if (sessionErrorID != null && !"".equals(sessionErrorID)) {
			this.session.addError(sessionErrorID, sessionErrorMessage);
		}
	}
	
    /**
     * This method parses the xml for the version-response
     */
	public boolean parseVersionResponse(String xml) {
		
		String sessionErrorID = null;
		String sessionErrorMessage = null;
		
		boolean updateAvailable = false;
		
		try{
		
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(new ByteArrayInputStream(xml.getBytes()));
			
			Element el = document.getDocumentElement();
			String tmp = el.getNodeName();
			
			NodeList dom_l = el.getChildNodes();
			Node l_ = null;
			for(int i = 0; i < dom_l.getLength(); i++){
				l_ = dom_l.item(i);
				if (l_.getNodeType() == Node.ELEMENT_NODE){
					String tmp_ = ((Element)l_).getNodeName();
					
					// Only ERROR children of SESSION are kept here; ID and DATE were already
					// handled by createSessionObject.
					if("SESSION".equals(((Element) l_).getNodeName())) {
							 
						NodeList son = l_.getChildNodes();
						for(int j=0; j<son.getLength(); j++){
							Node sson = son.item(j);
									
							if (sson.getNodeType() == Node.ELEMENT_NODE){
												
								tmp_ = ((Element) sson).getNodeName();
										
								if(("ERROR").equals(((Element) sson).getNodeName())){
									sessionErrorID = ((Element) sson).getAttribute("id");
									sessionErrorMessage = ((Element) sson).getAttribute("message");
								}
							}
						}
					} else if ("UPDATE_INFO".equals(((Element) l_).getNodeName())) {
						
						NodeList son = l_.getChildNodes();
						for(int j=0; j<son.getLength(); j++){
							Node sson = son.item(j);
									
							if (sson.getNodeType() == Node.ELEMENT_NODE){
												
								tmp_ = ((Element) sson).getNodeName();
										
								if("MODULE".equals(tmp_)) {
									
									String moduleName = ((Element)sson).getAttribute("name");
									
									//check if module exists in properties
									if(allowedModulesForOnlineUpdate.containsKey(moduleName)) {
										
										NodeList ssonList = sson.getChildNodes();
										
										for (int l = 0; l < ssonList.getLength(); l++) {
										    
											Node sssonNode = ssonList.item(l);
											
											// 	if there is an available update for a module we simply
											// 	return true as we need to know if any module 
											//	needs an update
										    if (sssonNode.getNodeType() == Node.ELEMENT_NODE) {
										        
										        String ssonNodeName = ((Element)sssonNode).getNodeName();
										        
										        // As soon as getBool yields true for an allowed
										        // module the method returns, so any elements after
										        // it, including a SESSION placed after UPDATE_INFO,
										        // are not read.
										        if ("UPDATE_AVAILABLE".equals(ssonNodeName)) {
										            updateAvailable = PDBasicObject.getBool(
										                    ((Element)sssonNode).getAttribute("value"));
										            
										            if (updateAvailable) {
										                return updateAvailable;
										            }
										        }
										    }
										}
									}
								}
							}
						}
					}
				}
			}
			
		} catch(Exception ex) {
			WOWGroupLogger.logError(
		            ModuleEnum.BasicSystem, 
                    getClass(), 
                    "parseVersionResponse",
                    "parsing error: " + ex.getMessage());
		}
		
		// A session error occurred, so record it and report no update
		
		if (sessionErrorID != null && !"".equals(sessionErrorID)) {
		    // Needs a non-null session; startQuickCheck only calls this after confirming one
		    // exists.
		    this.session.addError(sessionErrorID, sessionErrorMessage);
		    updateAvailable = false;
		}
		
		// Reaching this point means no allowed module returned true early, so the result is false.
		return updateAvailable;		
	}
}
