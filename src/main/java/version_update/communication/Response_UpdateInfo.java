/*
 * Parses an update-info reply and exposes its module list and permission codes only when the
 * reply's session ID matches the given SessionObject. The constructor does all the parsing:
 * UPDATE_INFO goes through processUpdateInfo into modules, PERMISSIONS through processPermission
 * into freecodes, and SESSION sets session_ok and passes any ERROR to both the session and the
 * StartUpdate. The getters check session_ok afterwards, so data from a reply with a wrong or
 * missing session ID is stored but not returned. A parse failure is caught and printed.
 */
package version_update.communication;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import version_update.SessionObject;
import version_update.StartUpdate;
import version_update.UpdateInfoObject;

public class Response_UpdateInfo {
	
	String xmlString = "";
	/**
	 * Set only when a SESSION element's ID equals session.getID(). Both getters depend on it.
	 */
	boolean session_ok = false;
	
	/**
	 * modules and freecodes are declared further down, but Java runs field initializers before the
	 * constructor body, so the process methods called from here find them already created.
	 */
	public Response_UpdateInfo(SessionObject session, String xmlString, StartUpdate update){
		this.xmlString = xmlString;
		String session_id = "";
		String session_date = "";
		
		//Parse Document
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try{
			// no external entities or DTDs from the response
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The string is turned into bytes with the platform default charset before parsing.
			Document doc = builder.parse(new ByteArrayInputStream(xmlString.getBytes()));
			Node node = doc.getDocumentElement();
			NodeList nodes = node.getChildNodes();
			for(int i=0;i<nodes.getLength();i++){
				Node childNode = nodes.item(i);
				if(childNode.getNodeType()!= Node.ELEMENT_NODE) continue;
				if(!"SESSION".equals(((Element) childNode).getNodeName())){
					if ("UPDATE_INFO".equals(((Element) childNode).getNodeName()))
						this.processUpdateInfo(childNode);
					else if ("PERMISSIONS".equals(((Element) childNode).getNodeName()))
						this.processPermission(childNode);
					continue;
				}
				
				NodeList nodes_ = childNode.getChildNodes();
				for(int j=0;j<nodes_.getLength();j++){
					Node child = nodes_.item(j);
					if(child.getNodeType()!=Node.ELEMENT_NODE) continue;
					if("ID".equals(((Element) child).getNodeName())){
						session_id = ((Element) child).getAttribute("value");
					}else if("DATE".equals(((Element) child).getNodeName())){
						session_date = ((Element) child).getAttribute("value");
					}else if("ERROR".equals(((Element) child).getNodeName())){
						String error_id = ((Element) child).getAttribute("id");
						String message = ((Element) child).getAttribute("message");
						session.addError(error_id,message);
						update.setText("error "+error_id+" : "+message);
						update.logToFile("error "+error_id+" : "+message);
					}
				}
				// session_id is a local shared by all SESSION elements, so a later SESSION without
				// an ID is still compared using the earlier ID.
				if (session_id.equals(session.getID())){
					this.session_ok = true;
				}
			}
		}catch(Exception ex){
			System.out.println("error parse updateInfo-document");
		}
	}
	
	
	/**
	 * Maps module name to UpdateInfoObject for updatable modules. A null result means the session
	 * did not match, while an empty table means a matching session with nothing to update.
	 */
	public Hashtable getUpdateInfo(){
		if(this.session_ok)
			return this.modules;
		return null;
	}
	
	public String[] getPermissionCodes(){
		if (!this.session_ok) return new String[0];
		String[] codes = new String[freecodes.size()];
		
		if(codes.length==0)
			return new String[0];
		
		// The keys are id strings, so the sort is lexicographic. Ids "9", "3377" and "12" come out
		// as "12", "3377", "9", and the codes follow that order.
		Object[] number = new Object[freecodes.size()];
		freecodes.keySet().toArray(number);
		Arrays.sort(number);
		for (int i=0;i<number.length;i++){
			codes[i] = (String)freecodes.get(number[i]);
		}
		return codes;
	}
	
	Hashtable modules = new Hashtable();
	
	private void processUpdateInfo(Node xmlElement){
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
		
		NodeList nodes = xmlElement.getChildNodes();
		for(int i=0;i<nodes.getLength();i++){
					// <MODULE name="fibu">
					//	<VERSION old="0.28" new="0.28"/>
					//	<SIZE value=""/>
					//	<UPDATE_AVAILABLE value="true|false"/>
					// </MODULE>
			Node childNode = nodes.item(i);
			String name="",version_old="",version_new="";
			boolean data = false;
			String size = "";
			// Each dependency is a two-element array holding the name and version attributes.
			Vector dependencies = new Vector();
			if (childNode.getNodeType() != Node.ELEMENT_NODE) continue;
			if ("MODULE".equals(((Element) childNode).getNodeName())){
				name = ((Element) childNode).getAttribute("name");
				
				NodeList moduleNodes = childNode.getChildNodes();
				for (int j=0;j<moduleNodes.getLength();j++) {
					Node moduleChildNode = moduleNodes.item(j);
					if (moduleChildNode.getNodeType() != Node.ELEMENT_NODE) continue;
					if ("VERSION".equals(((Element) moduleChildNode).getNodeName())){
						version_old = ((Element) moduleChildNode).getAttribute("old");
						version_new = ((Element) moduleChildNode).getAttribute("new");
					}else if ("UPDATE_AVAILABLE".equals(((Element) moduleChildNode).getNodeName())){
						data = this.getBool(((Element) moduleChildNode).getAttribute("value"));
					}else if ("SIZE".equals(((Element) moduleChildNode).getNodeName())){
						size = ((Element) moduleChildNode).getAttribute("value");
					}else if ("DEPENDENCIES".equals(((Element) moduleChildNode).getNodeName())){
						NodeList dependentNodes = moduleChildNode.getChildNodes();
						for (int k=0;k<dependentNodes.getLength();k++){
							Node dependentChildNode = dependentNodes.item(k);
							if (dependentChildNode.getNodeType()==Node.ELEMENT_NODE){
								if ("DEPENDENT_MODULE".equals(((Element) dependentChildNode).getNodeName())){
									String dname="";
									String dversion="";
									dname = ((Element) dependentChildNode).getAttribute("name");
									dversion = ((Element) dependentChildNode).getAttribute("version");
									dependencies.add(new String[] {dname,dversion});
								}
							}
						}
					}
				}
			}
			// An object is built for every element child, but only those with UPDATE_AVAILABLE
			// true are stored, keyed by name. Non-MODULE elements keep data false and are never
			// stored, and a later module with the same name replaces an earlier one.
			UpdateInfoObject infoObject = new UpdateInfoObject(name,version_old,version_new,data,size,dependencies);
			if (data)
				modules.put(name,infoObject);
		}
	}
	
	
	/**
	 * Maps each PERMISSION id to its freeCode. A repeated id keeps the last freeCode.
	 */
	Hashtable freecodes = new Hashtable();
	//<PERMISSION freeCode="00001" id="3377" />
	private void processPermission(Node xmlElement){
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
		
		NodeList nodes = xmlElement.getChildNodes();
		for (int i=0; i<nodes.getLength();i++){
			Node childNode = nodes.item(i);
			if (childNode.getNodeType() != Node.ELEMENT_NODE) continue;
			if ("PERMISSION".equals(((Element) childNode).getNodeName())){
				String id = ((Element) childNode).getAttribute("id");
				String freecode = ((Element) childNode).getAttribute("freeCode");
				freecodes.put(id, freecode);
			}
		}
	}
	
	/**
	 * Example: "TRUE" or "1" gives true, while "yes" or "" gives false.
	 */
	private boolean getBool(String bool){
		String tmp = bool.toLowerCase();
		if ("true".equals(tmp) || "1".equals(tmp)) return true;
		return false;
	}
}
