/*
 * Launches and watches an external Windows program on command. startDriver stores seven
 * process-creation parameters. sendRequest acknowledges "start" at once and then, on a new thread,
 * waits two seconds and creates the process. After a process has been created, a later launch
 * first tries to switch to a window with a fixed title and creates nothing if that succeeds.
 * "stop" is only acknowledged. The static process_info is read by checkIfProgramStops, which waits
 * on its handle and sends "close_dialog", and by startBringWindowToFront. The stop flag, set by
 * stopDriver and cleared by startDriver, blocks sendRequest and ends the wait loop.
 */
package valsaza.communicationinterfaceplugin;

import WinAPI.Window;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.plugins.ValsaZaXMLCommunicationInterfacePlugin;

import pdwin32tools.ProcessInformation;
import pdwin32tools.ProcessStartupInfo;
import pdwin32tools.Win32;

public class CIProgramDriver extends CommunicationInterfaceDriver {

	private boolean stop = false;
	
	private String applicationName;
	private String commandLine;
	private boolean inheritHandles;
	private int creationFlags;
	private String[] environment;
	private String currentDirectory;
	private ProcessStartupInfo startupInfo;
	/**
	 * Static, so a process created through one instance is seen by all; non-null after the first
	 * successful creation.
	 */
	private static ProcessInformation process_info;
	
		

	public CIProgramDriver(ValsaZaXMLCommunicationInterfacePlugin communicationInterfacePlugin)
	{
		super(communicationInterfacePlugin);
	}

	public void startDriver(String[] params)
	{
		stop = false;

		System.out.println("Log:... "+getDriverName()+": starting");

		if(params.length != 7)
		{
			System.out.println("Log:... number of parameters for driver initialization not correct");
			System.out.println("Log:... unable to start");
			System.out.println("Log:... params: "+ params.length);
			return;
		}
		
		// applicationName
		applicationName = params[0];
		// The literal text "null" stands for a null application name.
		if("null".equals(applicationName)) applicationName = null;
		
		// commandLine
		commandLine = params[1];
		
		// inheritHandles
		inheritHandles = params[2].equals("true") ? true : false ;
				
		// creationFlags
		creationFlags = getInt(params[3]);
		
		// environment
		environment = getStringArray(params[4],"\u00a7");
		if(environment != null && environment.length < 1) environment = null;
		
		// currentDirectory
		currentDirectory = params[5];	
		
		// startupInfo
		Object obj = deSerializeObject(params[6]);
		startupInfo = obj != null ? (ProcessStartupInfo) obj : null;

		System.out.println("Log:... "+getDriverName()+": startet");

	}
	
	public String getDriverName()
	{
		return "CIProgramDriver";
	}
	
	public void sendRequest(Node node)
	{
		try
		{	
			if(stop) return;
	
			StringBuffer buffer = new StringBuffer();
			NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++)
			{
				Node child = list.item(i);
				buffer.append(child.getNodeValue());
			}
			
			String command = buffer.toString();
			// Matching is exact and case-sensitive; any other text is ignored without a callback.
			if("start".equals(command))
			{	
				// Success is reported before the process exists; launch failures arrive later
				// through callRequestError from startApplication.
				callRequestSuccess("start");
				
				Runnable r = new Runnable()
				{
					public void run()
					{
						startApplication();
					}
				};
					
				Thread t = new Thread(r);
				t.start();
			}
			else if("stop".equals(command))
			{					
				callRequestSuccess("stop");
			}
		}
		catch(Exception ex)
		{
			callRequestError(ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	private void checkIfProgramStops()
	{
		boolean stop_thread = false;
		
		while(true)
		{

			try
			{
				if(stop) return;
				
				// Each wait lasts at most 1000 ms. Results 128 and 0 end the loop, 258 sleeps a
				// further second and waits again, and any other value retries at once.
				int res = Win32.waitForSingleObject(process_info.processHandle, 1000);
	  		
				switch(res)
				{
					case 128 : {
						stop_thread = true;
						System.out.println("Log:... WAIT_ABANDONED");
						}; 
						break;
	
					case 0 : {
						stop_thread = true;
					};
						break;
	
					case 258 : {
						stop_thread = false;
						try
						{
							Thread.sleep(1000);
						}
						catch(Exception ex) {ex.printStackTrace();}
					};
						break;
	
					default: break;
				}
				  		
				if(stop_thread == true) break;
			}
	  		catch(Exception ex)
			{
				// A failed wait is reported and the loop retries, so errors repeat until stop is
				// set.
				callRequestError(ex.getMessage());
				ex.printStackTrace();
			}	
		}
		
		// Reached only when the wait ends with 128 or 0; a set stop flag returns earlier without
		// this message.
		receiveRequest("close_dialog");
	}
	
	public void resetDriver(String[] params)
	{
		// Replaces the parameters and clears stop; the stored process_info is kept.
		startDriver(params);
	}

	public void stopDriver()
	{
		System.out.println("Log:... "+getDriverName()+": stoping");		
		// The launched program keeps running; this only blocks further commands and ends the wait
		// loop at its next pass.
		stop = true;
		System.out.println("Log:... "+getDriverName()+": stopped");
	}
	
	private boolean startApplication()
	{
		try
		{
			Thread.sleep(2000);
			
			// A startup info built here is kept in the field and reused by later launches.
			if(startupInfo == null)
			{
				startupInfo = new ProcessStartupInfo();
				startupInfo.showWindow = 10;
				startupInfo.flags = 1;
			}

			boolean win = false;
			// After one process has been created, a later launch first tries to switch to a window
			// by a fixed title; if that reports true, no new process is created.
			if(process_info != null)
			{
				try
				{
					win = Window.changeWindow("E-Catalogue Sample Company - TEST VERSION - Microsoft Internet Explorer");
				}
				catch(Exception e){e.printStackTrace();}
			}
			if(win) return true;

			// The result replaces process_info for every instance, including the loops that read
			// it.
			process_info = Win32.createProcess(applicationName, commandLine, inheritHandles, creationFlags, 
					environment, currentDirectory, startupInfo);
		
			if(process_info != null)
			{
				return true;
			}
			else
			{
				System.out.println("Log:... processInfo == null!!!!!");
				return false;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			callRequestError(ex.getMessage());
		}
		
		return false;
	}
	
	private void startBringWindowToFront(String title)
	{
		final String winTitle = title;
		Runnable r = new Runnable()
		{
			public void run()
			{
				// Switches to the window about once a second until process_info becomes null;
				// errors from the switch and the sleep are ignored.
				while(process_info != null)
				{
					try
					{
						WinAPI.Window.changeWindow(winTitle);
					}
					catch(Exception e){}
					
					try
					{							
						Thread.sleep(1000);
					}
					catch(Exception ex) {}
				}
			}
		};
			
		Thread t = new Thread(r);
		t.start();
	}
}
