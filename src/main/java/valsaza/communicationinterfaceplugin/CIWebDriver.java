package valsaza.communicationinterfaceplugin;

import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.plugins.ValsaZaXMLCommunicationInterfacePlugin;

public class CIWebDriver extends CommunicationInterfaceDriver {
	
	private String browser_path = null;
	private String url = null;
	private String port = null;
	
	public CIWebDriver (ValsaZaXMLCommunicationInterfacePlugin communicationInterfacePlugin) {
		
		super(communicationInterfacePlugin);
	}
	
	public String getDriverName () {
		
		return "CIWebDriver";
	}
	
	public void startDriver (String[] params) {
		
		System.out.println("Log:... starting driver: " + getDriverName());
		if (params.length != 3) {
			System.out.println("..number of parameters for driver initialization not correct");
			System.out.println("..unable to start");
			System.out.println("Log:... params: " + params.length);
			return;
		}
		System.out.println("Log:... " + getDriverName() + " startet");
	}
	
	public void stopDriver () {
		
	}
	
	public void sendRequest (Node node) {
		
		try {
			StringBuffer outString = new StringBuffer();
			NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				list.item(i);
				outString.append(list.item(i).getNodeValue());
			}
			final String command_string = outString.toString();
			
			try {
				Runnable r = new Runnable() {
					public void run(){
						try {
							Thread.sleep(1000);
							Runtime.getRuntime().exec(command_string);
						} catch (IOException ex) {
							ex.printStackTrace();
							callRequestError("03");
						} catch (InterruptedException iex) {
							iex.printStackTrace();
							callRequestError("04");
						}
					}
				};
				Thread t = new Thread(r);
				t.start();
			} catch (Exception ex) {
				ex.printStackTrace();
				callRequestError("02");
			}
			callRequestSuccess("");
		} catch (Exception ex) {
			ex.printStackTrace();
			callRequestError("01");
		}
	}
	
	public void resetDriver (String[] params) {
		
	}
}
