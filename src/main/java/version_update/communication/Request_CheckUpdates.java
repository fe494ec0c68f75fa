/*
 * Builds the checkUpdates XML request, which reports each entry under root_dir with its size and
 * CRC32, grouped by module. getXMLString walks the top-level entries and gives each "_module"
 * entry that has a version its own MODULE element. It puts the rest in a basic_system section, or
 * in an updater section when the file is listed in updater.info or matches the old zip name, while
 * getFilesInFolder recurses into folders. The updater section is a field the recursion appends to,
 * so one instance must not build two requests at once. StartUpdate drives the progress bar, and
 * its cancel flag stops the walks and CRC reads.
 */
package version_update.communication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.CRC32;

import version_update.SessionObject;
import version_update.StartUpdate;


public class Request_CheckUpdates {
	StartUpdate update;
	String root_dir = "";
	SessionObject session = null;
	/**
	 * One CRC32 instance is reset and reused for every file, so CRCs must be computed one at a
	 * time.
	 */
	CRC32 crc32 = new CRC32();
	private boolean quickUpdate=false;

	public Request_CheckUpdates(SessionObject session, String root_dir,
			StartUpdate update, boolean quickUpdate) {
		this.session = session;
		this.root_dir = root_dir;
		this.update = update;
		this.quickUpdate=quickUpdate;
	}

	public void setSessionInfo(SessionObject session) {
		this.session = session;
	}

	/**
	 * Filled by readUpdaterInfo inside getXMLString; while it is still null, getFilesInFolder
	 * skips the updater check.
	 */
	private Properties updater_files = null;
	private StringBuffer updater_buffer = new StringBuffer();

	public String getXMLString(Properties versions) {
		System.out.println("Log:... start time:\t" + System.currentTimeMillis());
		// A null root_dir fails this equals test and is caught by the next check; either way, and
		// also with no session, the result is an empty string.
		if ("".equals(root_dir))
			return "";
		if (root_dir == null)
			return "";
		if (session == null)
			return "";

		String updater_zip = getOldZipFileNameFromChecker();

		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>");
		buffer.append("<UPDATE_SERVER_REQUEST type=\"checkUpdates\">");
		buffer.append(session.getSessionXMLString());
		buffer.append("<DUMP>");
		buffer.append("<INSTALLED_PROGRAM>");
		buffer.append("<NAME value=\"");
		buffer.append(System.getProperty("installed_program_name"));
		buffer.append("\" />");
		buffer.append("<VERSION value=\"");
		buffer.append(System.getProperty("installed_program_version"));
		buffer.append("\" />");
		buffer.append("</INSTALLED_PROGRAM>");

		// Cleared here because the field keeps the content of any earlier call.
		updater_buffer.setLength(0);
		updater_buffer.append("<MODULE name=\"updater\" version=\"");
		updater_buffer.append(versions.getProperty("updater"));
		updater_buffer.append("\" >");

		StringBuffer basic_buffer = new StringBuffer(70000);
		basic_buffer.append("<MODULE name=\"basic_system\" version=\"");
		basic_buffer.append(versions.getProperty("basic_system"));
		basic_buffer.append("\" >");

		try {
			File f_root_dir = new File(root_dir);
			File[] root_files = f_root_dir.listFiles();
			Vector first_path = new Vector();
			updater_files = readUpdaterInfo();
			// If updater.info already names the old zip file, the containsKey branch below routes
			// it, so the suffix test is turned off by emptying the name.
			if (updater_files.containsKey(updater_zip))
				updater_zip = "";
			update.resetProgressBar();
			update.setProgressBar_Minimum(0);
			update.setProgressBar_Maximum(root_files.length);
			
			// Records the modules already written, so that the loop after the walk adds only
			// versions that have no entry on disk.
			Vector<String> moduleNamesExist = new Vector<String>();
			moduleNamesExist.add("updater");
			moduleNamesExist.add("basic_system");
			
			for (int i = 0; (i < root_files.length)
					&& !update.isUpdateCancelled(); i++) {
				update.setProgressBar_Value_Increment(1);
				File file = root_files[i];
				String file_name = file.getName();
				if (file_name.endsWith("_module")) {
					// A "_module" entry with no version in versions is written nowhere: neither as
					// a module nor under basic_system.
					if (!"".equals(versions.getProperty(file_name,""))) {
						moduleNamesExist.add(file_name);						

						buffer.append("<MODULE name=\"");
						buffer.append(StartUpdate.convertToXMLString(file_name));
						buffer.append("\" version=\"");
						buffer.append(versions.getProperty(file_name));
						buffer.append("\" >");

						if (file.isDirectory()) {
							buffer.append("<FILE name=\"");
							buffer.append(StartUpdate
									.convertToXMLString(file.getName().replace(
											'\\', '/')));
							buffer.append("\" size=\"");
							buffer.append(file.length());
							buffer.append("\" crc=\"");
							buffer.append(getFileCRC(file,quickUpdate));
							buffer.append("\" />");

							// An empty parent path makes the names inside a module folder relative
							// to that folder, without the module's own name.
							buffer.append(getFilesInFolder(file, "", true));
						}
						else {
							buffer.append("<FILE name=\"");
							buffer.append(StartUpdate
									.convertToXMLString(file.getName().replace(
											'\\', '/')));
							buffer.append("\" size=\"");
							buffer.append(file.length());
							buffer.append("\" crc=\"");
							buffer.append(getFileCRC(file,quickUpdate));
							buffer.append("\" />");
						}

						buffer.append("</MODULE>");
					}
				}
				else {
					if (file.isDirectory()) {
						basic_buffer.append("<FILE name=\"");
						basic_buffer.append(StartUpdate.convertToXMLString(file
								.getName().replace('\\', '/')));
						basic_buffer.append("\" size=\"");
						basic_buffer.append(file.length());
						basic_buffer.append("\" crc=\"");
						basic_buffer.append(getFileCRC(file,quickUpdate));
						basic_buffer.append("\" />");
						// The backslash is turned into '/' when names are written, so a folder
						// "lib" holding "x.jar" is reported as "lib/x.jar".
						basic_buffer.append(getFilesInFolder(file,file.getName()+"\\", false));
					}
					else if (updater_files.containsKey(file_name)) {
						updater_buffer.append("<FILE name=\"");
						updater_buffer.append(StartUpdate
								.convertToXMLString(file.getName().replace(
										'\\', '/')));
						updater_buffer.append("\" size=\"");
						updater_buffer.append(file.length());
						updater_buffer.append("\" crc=\"");
						updater_buffer.append(getFileCRC(file,quickUpdate));
						updater_buffer.append("\" />");
					}
					else if (file_name.endsWith(updater_zip)
							&& !"".equals(updater_zip)) {
						updater_buffer.append("<FILE name=\"");
						updater_buffer.append(StartUpdate
								.convertToXMLString(file.getName().replace(
										'\\', '/')));
						updater_buffer.append("\" size=\"");
						updater_buffer.append(file.length());
						updater_buffer.append("\" crc=\"");
						updater_buffer.append(getFileCRC(file,quickUpdate));
						updater_buffer.append("\" />");
					}
					else {
						basic_buffer.append("<FILE name=\"");
						basic_buffer.append(StartUpdate
								.convertToXMLString(file.getName().replace(
										'\\', '/')));
						basic_buffer.append("\" size=\"");
						basic_buffer.append(file.length());
						basic_buffer.append("\" crc=\"");
						basic_buffer.append(getFileCRC(file,quickUpdate));
						basic_buffer.append("\" />");
					}
				}
			}
			// A version key not seen on disk gets an empty MODULE element that carries only its
			// version.
			for (String key:versions.keySet().toArray(new String[0])){
				if (!moduleNamesExist.contains(key)){
					buffer.append("<MODULE name=\"");
					buffer.append(StartUpdate.convertToXMLString(key));
					buffer.append("\" version=\"");
					buffer.append(versions.getProperty(key));
					buffer.append("\" >");
					buffer.append("</MODULE>");
				}
			}
			// basic_system and then updater are appended last, because files found anywhere in the
			// walk, including during recursion, land in them.
			basic_buffer.append("</MODULE>");
			buffer.append(basic_buffer.toString());
			updater_buffer.append("</MODULE>");
			buffer.append(updater_buffer.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		buffer.append("</DUMP>");
		buffer.append("</UPDATE_SERVER_REQUEST>");
		System.out.println("Log:... end time:\t" + System.currentTimeMillis());
		return buffer.toString();
	}

	private String getFilesInFolder(File folder, String parent_path, boolean isModuleFolder) {

		StringBuffer buffer = new StringBuffer();

		File[] files = folder.listFiles();

		// listFiles returns null for anything that is not a readable directory, which then
		// contributes nothing.
		if (files == null)
			return "";

		for (int i = 0; (i < files.length) && !update.isUpdateCancelled(); i++) {
			File file = files[i];
			if (file.isDirectory()) {
				buffer.append("<FILE name=\"");
				buffer.append(StartUpdate.convertToXMLString(parent_path
						.replace('\\', '/')));
				buffer.append(StartUpdate.convertToXMLString(file.getName()
						.replace('\\', '/')));
				buffer.append("\" size=\"");
				buffer.append(file.length());
				buffer.append("\" crc=\"");
				buffer.append(getFileCRC(file,quickUpdate));
				buffer.append("\" />");

				// Child paths carry a trailing backslash, which becomes '/' on output and in the
				// updater.info lookup, so keys there use '/' separators.
				String tmp_path = parent_path + file.getName() + "\\";

				buffer.append(getFilesInFolder(file, tmp_path, isModuleFolder));
			} else {
				// Inside module folders isModuleFolder is true, so updater.info never pulls those
				// files out of their module.
				if (updater_files != null	&& updater_files.containsKey(parent_path.replace('\\', '/')+ file.getName()) && (isModuleFolder==false)) {
					updater_buffer.append("<FILE name=\"");
					updater_buffer.append(StartUpdate.convertToXMLString(parent_path.replace('\\', '/')));
					updater_buffer.append(StartUpdate.convertToXMLString(file.getName().replace('\\', '/')));
					updater_buffer.append("\" size=\"");
					updater_buffer.append(file.length());
					updater_buffer.append("\" crc=\"");
					updater_buffer.append(getFileCRC(file,quickUpdate));
					updater_buffer.append("\" />");
				} else {
					buffer.append("<FILE name=\"");
					buffer.append(StartUpdate.convertToXMLString(parent_path
							.replace('\\', '/')));
					buffer.append(StartUpdate.convertToXMLString(file.getName()
							.replace('\\', '/')));
					buffer.append("\" size=\"");
					buffer.append(file.length());
					buffer.append("\" crc=\"");
					buffer.append(getFileCRC(file,quickUpdate));
					buffer.append("\" />");
				}
			}
		}

		return buffer.toString();
	}


	public long getFileCRC(File file,boolean updateWithoutCrc) {
		// With quickUpdate set, every file reports -1 and is never read.
		if (updateWithoutCrc)return -1l;
		
		crc32.reset();
		try{
		RandomAccessFile raf= new RandomAccessFile(file,"r");
		byte[] data=new byte[10000];
		int pos=0;
		// A cancel ends the read early, and the CRC of the bytes read so far is returned.
		for(;!update.isUpdateCancelled();)	{
			pos=raf.read(data);
			if (pos==-1){
				break;
			}
			crc32.update(data,0,pos);
		}
		raf.close();
		return crc32.getValue();
		}catch (Exception ex){
			return -1l;
		}
	}

	private String getOldZipFileNameFromChecker() {
		BufferedReader reader = null;
		try {
			// Reads checker.config next to this class as "key=value" lines and returns the value
			// after the first "oldFile" key.
			reader = new BufferedReader(new InputStreamReader(
					this.getClass().getResourceAsStream("checker.config")));
			
			while (reader.ready()) {
				StringTokenizer token = new StringTokenizer(reader.readLine(),
						"=");
				if (token.hasMoreElements()) {
					String tok=token.nextToken();
					if ("oldFile".equals(tok)) {
						return token.nextToken();
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached when the resource is missing or unreadable, or has no oldFile line.
		return "wow.zip";
	}

	private Properties readUpdaterInfo() {
		Properties p = new Properties();
		try {
			// A missing or unreadable updater.info yields an empty Properties, so no file is
			// routed to the updater section by name.
			FileInputStream fis = new FileInputStream(root_dir
					+ "/updater.info");
			p.load(fis);
			fis.close();
		} catch (Exception e) {
		}
		return p;
	}
}
