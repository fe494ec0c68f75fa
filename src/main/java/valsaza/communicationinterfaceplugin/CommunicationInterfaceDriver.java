package valsaza.communicationinterfaceplugin;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Node;

import valsaza.basic.BasicObject;
import valsaza.basic.ValsaZaXMLRedirector;
import valsaza.plugins.ValsaZaXMLCommunicationInterfacePlugin;

public abstract class CommunicationInterfaceDriver extends BasicObject {
	
	protected ValsaZaXMLCommunicationInterfacePlugin communicationInterfacePlugin;
	
	protected String instanceName;
	protected String callbackFunction;
	protected String requestSuccessCallbackFunction;
	protected String requestErrorCallbackFunction;
	protected boolean packed;
	protected Properties request;
	
	boolean isSilent = false;
	
	public Hashtable callRequestParams = new Hashtable();
	
	public CommunicationInterfaceDriver (ValsaZaXMLCommunicationInterfacePlugin communicationInterfacePlugin) {
		this.communicationInterfacePlugin = communicationInterfacePlugin;
	}
	
	public abstract String getDriverName();
	
	public void receiveSilentRequest (String text) {
		
		isSilent = true;
		receiveRequest(text);
		isSilent = false;
	}
	public void receiveRequest (String text) {
		
		int requestNr = ValsaZaXMLRedirector.getRequestNr();
		
		StringBuffer xmlString = new StringBuffer();
		xmlString.append("<APPLICATION sessionid=\"");
		xmlString.append(communicationInterfacePlugin.sessionId);
		xmlString.append("\" requestnr=\"");
		xmlString.append(requestNr);
		xmlString.append("\">");
		xmlString.append("<FUNCTION name=\"");
		xmlString.append(callbackFunction);
		xmlString.append("\" />");
		xmlString.append("<PARAMS>");
		xmlString.append("<PARAM name=\"");
		xmlString.append(instanceName);
		xmlString.append("\">");
		if (packed == true) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ZipOutputStream zos = new ZipOutputStream(baos);
				ZipEntry ze = new ZipEntry("request");
				zos.putNextEntry(ze);
				request = new Properties();
				request.setProperty("request", text);
				request.store(zos, "");
				zos.close();
				xmlString.append(serializeObject(baos.toByteArray()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			xmlString.append(convertToXMLString(text));
		}
		xmlString.append("</PARAM>");
		xmlString.append(getCallRequestParamsAsString());
		xmlString.append("</PARAMS>");
		xmlString.append("</APPLICATION>");
		
		if (!isSilent) {
			
			communicationInterfacePlugin.getRootPane().showWaitDialog("", requestNr, true);
		}
		communicationInterfacePlugin.writeToRedirector(xmlString.toString(), communicationInterfacePlugin.getServerPluginName());
	}
	
	public void callRequestSuccess (String text) {
		
		if (requestSuccessCallbackFunction == null) {
			return;
		}
		String[] temp = getStringArray(requestSuccessCallbackFunction, ".");
		
		int requestNr = ValsaZaXMLRedirector.getRequestNr();
		
		StringBuffer xmlString = new StringBuffer(1000);
		xmlString.append("<APPLICATION sessionid=\"");
		xmlString.append(communicationInterfacePlugin.sessionId);
		xmlString.append("\" requestnr=\"");
		xmlString.append(requestNr);
		xmlString.append("\">");
		if (temp.length == 2) {
			xmlString.append("<MASK name=\"");
			xmlString.append(temp[0]);
			xmlString.append("\" instance=\"");
			xmlString.append(temp[0]);
			xmlString.append("\">");
		
			xmlString.append("<FUNCTION name=\"");
			xmlString.append(temp[1]);
			xmlString.append("\" />");
		} else if (temp.length == 1) {
			xmlString.append("<FUNCTION name=\"");
			xmlString.append(temp[0]);
			xmlString.append("\" />");
		}
		xmlString.append("<PARAMS>");
		xmlString.append("<PARAM name=\"success_message\">");
		xmlString.append(convertToXMLString(text));
		xmlString.append("</PARAM>");
		xmlString.append(getCallRequestParamsAsString());
		xmlString.append("</PARAMS>");
		if (temp.length == 2) {
			xmlString.append("</MASK>");
		}
		xmlString.append("</APPLICATION>");
		
		communicationInterfacePlugin.writeToRedirector(xmlString.toString(), communicationInterfacePlugin.getServerPluginName());
		requestSuccessCallbackFunction = null;
	}
	public void callRequestError (String text) {
		
		if (requestErrorCallbackFunction == null) {
			return;
		}
		String[] temp = getStringArray(requestErrorCallbackFunction, ".");
		int requestNr = ValsaZaXMLRedirector.getRequestNr();
		
		StringBuffer xmlString = new StringBuffer(1000);
		xmlString.append("<APPLICATION sessionid=\"");
		xmlString.append(communicationInterfacePlugin.sessionId);
		xmlString.append("\" requestnr=\"");
		xmlString.append(requestNr);
		xmlString.append("\">");
		if (temp.length == 2) {
			xmlString.append("<MASK name=\"");
			xmlString.append(temp[0]);
			xmlString.append("\" instance=\"");
			xmlString.append(temp[0]);
			xmlString.append("\">");
			
			xmlString.append("<FUNCTION name=\"");
			xmlString.append(temp[1]);
			xmlString.append("\" />");
		} else if (temp.length == 1) {
			xmlString.append("<FUNCTION name=\"");
			xmlString.append(temp[0]);
			xmlString.append("\" />");
		}
		xmlString.append("<PARAMS>");
		xmlString.append("<PARAM name=\"error_message\">");
		xmlString.append(convertToXMLString(text));
		xmlString.append("</PARAM>");
		xmlString.append(getCallRequestParamsAsString());
		xmlString.append("</PARAMS>");
		if (temp.length == 2) {
			xmlString.append("</MASK>");
		}
		xmlString.append("</APPLICATION>");
		communicationInterfacePlugin.writeToRedirector(xmlString.toString(), communicationInterfacePlugin.getServerPluginName());
		requestErrorCallbackFunction = null;
	}
	
	public void setInstanceName (String instanceName) {
		
		this.instanceName = instanceName;
	}
	public String getInstanceName () {
		
		return instanceName;
	}
	public void setCallbackFunc (String callbackFunction) {
		
		this.callbackFunction = callbackFunction;
	}
	public void setRequestSuccessCallbackFunction (String requestSuccessCallbackFunction) {
		
		this.requestSuccessCallbackFunction = requestSuccessCallbackFunction;
	}
	public void setRequestErrorCallbackFunction (String requestErrorCallbackFunction) {
		
		this.requestErrorCallbackFunction = requestErrorCallbackFunction;
	}
	public String getRequestSuccessCallbackFunction () {
		
		return requestSuccessCallbackFunction;
	}
	public String getRequestErrorCallbackFunction () {
		
		return requestErrorCallbackFunction;
	}
	
	public abstract void sendRequest(Node node);
	public abstract void startDriver(String[] params);
	public abstract void stopDriver();
	public abstract void resetDriver(String[] params);
	
	public void setParameter (Hashtable paramsHash) {
		
	}
	
	public void setPacked (boolean packed) {

		this.packed = packed;
	}
	private String getCallRequestParamsAsString () {
		
		StringBuffer buffer = new StringBuffer();
		Enumeration keys = callRequestParams.keys();
		while(keys.hasMoreElements()){
			String key = (String) keys.nextElement();
			String value = (String) callRequestParams.get(key);
			buffer.append("<PARAM name=\"");
			buffer.append(key);
			buffer.append("\">");
			buffer.append(convertToXMLString(value));
			buffer.append("</PARAM>");
		}
		callRequestParams.clear();
		return buffer.toString();
	}
	
}
