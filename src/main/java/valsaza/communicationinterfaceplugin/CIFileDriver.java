/*
 * Exchanges requests with an external program through files. sendRequest writes the joined text of
 * a DOM node's children to a configured output file and then launches a configured executable.
 * startDriver runs a background thread that checks an input file once a second; when the file
 * exists, the thread reads it whole, deletes it and passes its text to receiveRequest. Six or
 * seven parameters set the paths, the executable and an optional packed flag. The volatile
 * terminate and terminated flags link the polling thread to stopDriver, which sets the first and
 * waits for the thread to set the second.
 */
package valsaza.communicationinterfaceplugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.plugins.ValsaZaXMLCommunicationInterfacePlugin;

import pdwin32tools.ProcessStartupInfo;
import pdwin32tools.Win32;

public class CIFileDriver extends CommunicationInterfaceDriver {

	/**
	 * Joined with inputFileName by "/" to form the path the polling thread watches.
	 */
	protected String inputWorkDir = null;
	protected String inputFileName = null;
	/**
	 * Joined with outputFileName by "/" to form the path that each sendRequest overwrites.
	 */
	protected String outputWorkDir = null;
	protected String outputFileName = null;
	protected String startApplicationExe = null;
	/**
	 * Only the parent directory of this path is used, as the directory argument of the process
	 * creation call.
	 */
	protected String startApplicationParams = null;

	/**
	 * Read once per loop pass, so the thread can take about a second, plus any read in progress,
	 * to notice a stop.
	 */
	private volatile boolean terminate = false;
	/**
	 * Also set when startDriver rejects its parameters, so a later stopDriver returns at once
	 * instead of waiting for a thread that never started.
	 */
	private volatile boolean terminated = false;

	public CIFileDriver(ValsaZaXMLCommunicationInterfacePlugin communicationInterfacePlugin) {
		super(communicationInterfacePlugin);
	}

	public String getDriverName() {
		return "FileDriver";
	}
	
	public void sendRequest(Node node){
		try
		{
			StringBuffer outString = new StringBuffer();

			// The request text is the values of the direct children joined in order; for example,
			// text children "ab" and "cd" give "abcd".
			NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node child = list.item(i);
				String tmp = child.getNodeValue();
				outString.append(tmp);
			}

			FileOutputStream os = new FileOutputStream(outputWorkDir+"/"+outputFileName);
			// Encoded with the platform default charset, replacing the file's earlier contents.
			os.write(outString.toString().getBytes());
			os.close();
		}
		catch(Exception ex)
		{
			// A failed write is only printed; the launch below is still attempted.
			ex.printStackTrace();
		}
		try
		{
			String tmp_root_dir = System.getProperty("valsaza.root_dir");
			// The launch is skipped when the root-dir property contains "diagnostic"; if the
			// property is unset, the call on null throws, is printed below, and no process starts.
			if(tmp_root_dir.indexOf("diagnostic") == -1)
			{
	            String execute = startApplicationExe;
	            // Forward slashes in the configured path become the platform separator before the
	            // process is created.
	            execute = execute.replace('/', File.separatorChar);
	            System.out.println("createProcess : " + execute);
	            File file = new File(startApplicationParams);
	            ProcessStartupInfo psi = new ProcessStartupInfo();
	            int flags = 32;
	            Win32.createProcess(null, execute, true, flags, null, file.getParent(), psi);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void startDriver(String[] params){
		
		System.out.println("starting driver: " + getDriverName());

		// A wrong count leaves the earlier field values in place and starts no thread.
		if(params.length != 6 && params.length != 7){
			System.out.println("..number of parameters for driver initialization not correct");
			System.out.println("..unable to start");
			terminated = true;
			return;
		}

		inputWorkDir  = params[0];
		inputFileName = params[1];
		outputWorkDir = params[2];
		outputFileName =params[3];
		startApplicationExe    = params[4];
		startApplicationParams = params[5];

		if(params.length == 7)
			setPacked(getBool(params[6]));

		// a previous stopDriver() leaves both flags set
		terminate = false;
		terminated = false;
		
		Thread t = new Thread(){
			public void run(){
				
				while(!terminate){
				
					try{

						File file = new File(inputWorkDir+"/"+inputFileName);

						// A missing file is not an error; the loop just waits for the next pass.
						if(file.exists()){
							ByteArrayOutputStream fileString = new ByteArrayOutputStream();
							FileInputStream is = new FileInputStream(file);

							// Reads in 1000-byte chunks until end of stream, so a file of any size
							// is gathered whole before it is decoded with the default charset.
							byte[] b = new byte[1000];
							int count;
							while((count = is.read(b)) != -1){	
								fileString.write(b,0,count);
							}

							is.close();
							// The file is deleted before receiveRequest runs, so the next request
							// can be written under the same name without being read twice.
							file.delete();

							receiveRequest(fileString.toString());
						}

						// The sleep also follows a processed file, so at most one file is picked
						// up per second.
						Thread.sleep(1000);

					}catch(Exception ex){
						// Any failure, including an interrupt during the sleep, is printed and the
						// loop goes on until terminate is set.
						ex.printStackTrace();
					}
				}

				terminated = true;
				System.out.println("filedriver stopped " + terminated);
			}
		};
		t.start();
	}

	public void stopDriver() {
		System.out.println("stopping file driver");

		try
		{
			terminate = true;
			// Waits in 200 ms steps until the polling thread has exited; an interrupt ends the
			// wait early, without an error.
			while(!terminated)
				Thread.sleep(200);
		}
		catch(Exception e){}
	}

	/**
	 * Invalid or null parameters leave the running thread untouched. Valid ones are stored, the
	 * current thread is stopped, and a new one is started; startDriver assigns the same fields
	 * again.
	 */
	public void resetDriver(String[] params) {
		
		System.out.println("Log:... "+getDriverName()+": reseted");

		if(params == null){
			System.out.println("Log:... CIFileDriver: params == null");
			return;
		}

		if(params.length != 6 && params.length != 7){
			System.out.println("Log:... CIFileDriver: params != 6");
			return;
		}

		inputWorkDir			= params[0];
		inputFileName			= params[1];
		outputWorkDir			= params[2];
		outputFileName			= params[3];	
		startApplicationExe		= params[4];
		startApplicationParams	= params[5];

		if(params.length == 7)
			packed = getBool(params[6]);
		
		stopDriver();
		startDriver(params);
	}
}
