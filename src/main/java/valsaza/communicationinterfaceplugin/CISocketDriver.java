package valsaza.communicationinterfaceplugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valsaza.plugins.ValsaZaXMLCommunicationInterfacePlugin;

public class CISocketDriver extends CommunicationInterfaceDriver {
	
	private volatile boolean terminate = false;
	private volatile boolean terminated = true;
	
	private static String output_host = "127.0.0.1";
	private static int input_port = 510;
	private static int output_port = 610;
	private static boolean packed = false;
	
	private ServerSocket server_socket = null;
	private Socket input_socket = null;
	private Socket output_socket = null;
	
	public CISocketDriver (ValsaZaXMLCommunicationInterfacePlugin communicationInterfacePlugin) {
		
		super(communicationInterfacePlugin);
	}
	
	public String getDriverName () {
		
		return "SocketDriver";
	}
	
	public void sendRequest (Node node) {
		
		try {
			StringBuffer outString = new StringBuffer();
			NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				outString.append(list.item(i).getNodeValue());
			}
			
			if (output_socket == null) {
				output_socket = new Socket(output_host, output_port);
			}
			
			byte tmp[] = outString.toString().getBytes("UTF-8");

			OutputStream out = output_socket.getOutputStream();
			out.write(tmp);
			out.close();
			try {
				output_socket.close();
			} catch (Exception e) {
				System.out.println("Log:... [ERROR] CISocketDriver.sendRequest: unable to close socket!");
				System.out.println("Log:... " + e.getMessage());
			}
			output_socket = null;
			callRequestSuccess("success");
		} catch (UnknownHostException uhex) {
			System.out.println("Log:... [ERROR] CISocketDriver.sendRequest: 01");
			uhex.printStackTrace();
			callRequestError("01");
		} catch (IOException ioex) {
			System.out.println("Log:... [ERROR] CISocketDriver.sendRequest: 02");
			ioex.printStackTrace();
			callRequestError("02");
		} catch (SecurityException secex) {
			System.out.println("Log:... [ERROR] CISocketDriver.sendRequest: 03");
			secex.printStackTrace();
			callRequestError("03");
		} catch (Exception ex) {
			System.out.println("Log:... [ERROR] CISocketDriver.sendRequest: 04");
			ex.printStackTrace();
			callRequestError("04");
		} finally {
			if (output_socket != null) {
				try {
					output_socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				output_socket = null;
				
			}
		}
	}
	
	public void startDriver (String[] params) {
		
		terminate = false;
		terminated = false;
		System.out.println("Log:... " + getDriverName() + ": starting");
		if (params.length != 4) {
			System.out.println("..number of parameters for driver initialization not correct");
			System.out.println("..unable to start");
			System.out.println("Log:... params: " + params.length);
			terminated = true;
			return;
		}
		output_host = params[0];
		input_port = getInt(params[1]);
		output_port = getInt(params[2]);
		packed = getBool(params[3]);
		setPacked(packed);
		
		// accepts incoming connections and passes their content on as silent requests
		Thread t = new Thread() {
			public void run(){
				if (server_socket == null) {
					try {
						System.out.println("Log:... " + "input_port: " + input_port);
						System.out.println("Log:... " + "output_port: " + output_port);
						System.out.println("Log:... " + "output_host: " + output_host);
						System.out.println("Log:... " + "packed: " + packed);
						server_socket = new ServerSocket(input_port); 
					} catch (Exception ex) {
						System.out.println("Log:... [ERROR] CISocketDriver.startDriver: error creating new ServerSocket");
						ex.printStackTrace();
						terminate = true;
					}
				}				
				while(!terminate){
					try {
						if (input_socket != null) input_socket.close();
						input_socket = server_socket.accept();
						receiveSilentRequest(getClientInput());
						Thread.sleep(1000);
					} catch(SocketException se){
						System.out.println("Log:... " +
								"CISocketDriver.startDriver: server_socket closed");
					} catch(Exception e) {
						System.out.println("Log:... [ERROR] " +
							"CISocketDriver.startDriver: error receiving request");
						e.printStackTrace();
					}
				}
				if (input_socket != null) {
					try {
						input_socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						input_socket = null;
					}
				}
				if (output_socket != null) {
					try {
						output_socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						output_socket = null;
					}
				}
				terminated = true;
			}
		};
		
		t.start();
		
		System.out.println("Log:... " + getDriverName() + ": startet");
	}

	public void stopDriver () {
		
		System.out.println("Log:... " + getDriverName() + ": stoping");
		try {
			terminate = true;
			if (server_socket != null) {
				try {
					server_socket.close();
					server_socket = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			while(!terminated){
				Thread.sleep(200);
			}
		}
		catch(Exception e){}
		System.out.println("Log:... " + getDriverName() + ": stopped");
	}
	
	private String getClientInput(){
		StringBuffer sb_input = new StringBuffer(100000);
		byte[] buff = new byte[4096];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int pos = 0;
		try {
			InputStream in = input_socket.getInputStream();
			while (true) {
				pos = in.read(buff);
				if (pos == -1) break;
				bytes.write(buff, 0, pos);
			}
			sb_input.append(new String(bytes.toByteArray(), "UTF-8"));
		} catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		return sb_input.toString();
	}
	
	public void resetDriver (String[] params) {
		
		System.out.println("Log:... " + getDriverName() + ": reseted");
		if (params == null) {
			System.out.println("Log:... CISocketDriver: params == null");
			return;
		}
		if (params.length != 4) {
			System.out.println("Log:... CISocketDriver: params != 4");
			return;
		}
		output_host = params[0];
		input_port = getInt(params[1]);
		output_port = getInt(params[2]);
		packed = getBool(params[3]);
		setPacked(packed);

		stopDriver();
		startDriver (params);
	}
}
