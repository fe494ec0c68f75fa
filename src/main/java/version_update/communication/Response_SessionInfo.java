/*
 * Turns an XML session reply into a SessionObject and a list of registration rows. The constructor
 * only keeps the text. createSessionObject does the DOM parse: it reads ID, DATE and ERROR under
 * SESSION and hands each REGISTRATION_STA element to processRegistrationSta, which rebuilds
 * registrationStaRows. getRegistrationStaRows therefore returns rows only after
 * createSessionObject has run, and gives an empty array before that. Errors reported inside
 * SESSION go to the StartUpdate's text and log, and a parse failure is caught and printed, keeping
 * whatever had been read up to that point.
 */
package version_update.communication;

import AppServer.basic.PDAppServerListRow;
import AppServer.basic.PDBasicObject;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import version_update.SessionObject;
import version_update.StartUpdate;

/**
 * Parses one session reply. The ID stays "-1" until a SESSION/ID element is read. That sentinel
 * decides what createSessionObject returns.
 */
public class Response_SessionInfo {
	/**
	 * Raw reply text, parsed again on each createSessionObject call.
	 */
	private String xmlString = "";
	/**
	 * An ID element without a value attribute sets this to an empty string, not "-1", because DOM
	 * getAttribute returns "" for a missing attribute, so a SessionObject is still returned.
	 */
	private String id = "-1";
	/**
	 * Holds PDAppServerListRow objects. Each REGISTRATION_STA element replaces it rather than
	 * appending to it, so only the rows of the last such element survive.
	 */
	Vector	registrationStaRows = new Vector();
	
	//<AppServer>
	//   <SESSION>
	//		<ID/>
	//		<DATE/>
	//   </SESSION>
	//	 <REGISTRATION_STA>
	//	  <REGISTRATION_ROW>
	//			<OLDCLIENTNR/>
	//</AppServer>
	
	public Response_SessionInfo(String xmlString){
		this.xmlString = xmlString;
	}
    
	//<'AppServer'>
    //<'SESSION'>
    //  <'ID' value="'session_id'"/>
    //  <'DATE' value="'DATE'"/>
    //  <'ERROR' id="'error-id'" message="'error-message'"/>
    //</'SESSION'>
    //</'AppServer'>
	public SessionObject createSessionObject(StartUpdate update){
		String date = "";
		
		//Parse Document
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External general and parameter entities and external DTD loading are switched off before
		// the builder is made. setFeature throws for an unsupported feature, which lands in the
		// catch below and leads to a null result.
		try{
			// no external entities or DTDs from the response
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Parsing from a StringReader keeps the reply as characters, so no charset conversion
			// happens here.
			Document doc = builder.parse(new InputSource(new StringReader(xmlString)));
			Node node = doc.getDocumentElement();
			NodeList nodes = node.getChildNodes();
			
			// Only element children of the root are examined. Text and comment nodes between them
			// are skipped, as are elements other than SESSION and REGISTRATION_STA.
			for(int i=0;i<nodes.getLength();i++){
				Node childNode = nodes.item(i);
				if(childNode.getNodeType()!= Node.ELEMENT_NODE) continue;
				if(!"SESSION".equals(((Element) childNode).getNodeName())){
					if ("REGISTRATION_STA".equals(((Element) childNode).getNodeName())){
						this.processRegistrationSta(childNode);
					}
					continue;
				}
				
				NodeList nodes_ = childNode.getChildNodes();
				for(int j=0;j<nodes_.getLength();j++){
					Node child = nodes_.item(j);
					if(child.getNodeType()!=Node.ELEMENT_NODE) continue;
					if("ID".equals(((Element) child).getNodeName())){
						// If several ID elements appear, the last one wins.
						this.id = ((Element) child).getAttribute("value");
					}else if("DATE".equals(((Element) child).getNodeName())){
						date = ((Element) child).getAttribute("value");
						
					}else if("ERROR".equals(((Element) child).getNodeName())){
						String error_id = ((Element) child).getAttribute("id");
						String message = ((Element) child).getAttribute("message");
						// An ERROR does not stop parsing, so a reply carrying both an error and a
						// valid ID still produces a SessionObject.
						update.setText("error "+error_id+" : "+message);
						update.logToFile("error "+error_id+" : "+message);
					}
				}
			}
		}catch(Exception ex){
			// A malformed reply ends up here. id keeps whatever was read before the failure, so
			// the null check below decides the outcome.
			System.out.println("error parse session-document");
		}
		// Example: a reply with <ID value="42"/> and <DATE value="x"/> gives
		// SessionObject("42","x"). A reply without an ID element, or one that fails before an ID
		// is read, gives null.
		if("-1".equals(this.id)) return null;
		return new SessionObject(this.id,date);
	}
	
	/**
	 * Copies the rows into a typed array, which is empty if no REGISTRATION_STA element was
	 * parsed.
	 */
	public PDAppServerListRow[] getRegistrationStaRows(){
		return (PDAppServerListRow[])this.registrationStaRows.toArray(new PDAppServerListRow[0]);	
	}
	
	private void processRegistrationSta(Node xmlElement){
		// The reset comes before the type check, so even a non-element argument clears the earlier
		// rows.
		this.registrationStaRows = new Vector();
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE) return;
		
		// Entry i of this array names slot i of each row's data array. The if-chain below writes
		// to the same indices, so the two must be changed together.
		String[] registrationFieldNames = {"OLDCLIENTNR","NEWCLIENTNR","REGCODE","FREECODE",
	    		"COMPANY","NAME","CITY","ZIP","ADDRESS",
	    		"TEL","FAX","EMAIL","PERIOD","REGDATE","LASTDATE",
	    		"CADDRESS","WADDRESS","EXPDATE","WUERTH_COMPANY_ID","PD_LANGUAGES_ID","REG_ID"};

		NodeList nodes = xmlElement.getChildNodes();
		for(int i=0;i<nodes.getLength();i++){
			Node childNode = nodes.item(i);
			if (childNode.getNodeType() != Node.ELEMENT_NODE) continue;
			// Children of REGISTRATION_STA other than REGISTRATION_ROW are skipped.
			if (!"REGISTRATION_ROW".equals(((Element) childNode).getNodeName())) continue;
			//<'REGISTRATION_ROW'checksum="'0000'" order_id="'0'"<'OLDCLIENTNR'..
			String order_id = ((Element) childNode).getAttribute("order_id");
			String checksum = ((Element) childNode).getAttribute("checksum");
				
			// Every slot starts as an empty string, so a field missing from the row is "" rather
			// than null.
			String[] data  = fillArraywithSpaces(new String[registrationFieldNames.length]);
			
			NodeList registrationNodes = childNode.getChildNodes();
			for (int k=0;k<registrationNodes.getLength();k++) {
				Node registrationChildNode = registrationNodes.item(k);
				if (registrationChildNode.getNodeType() != Node.ELEMENT_NODE) continue;
				Element registrationChildNode_Element = (Element)registrationChildNode;

				// Each known field element copies its value attribute into its fixed slot. Unknown
				// element names are ignored, and a repeated name overwrites the earlier value.
				if("OLDCLIENTNR".equals(registrationChildNode_Element.getNodeName())){
					data[0] = registrationChildNode_Element.getAttribute("value");
				}else if("NEWCLIENTNR".equals(registrationChildNode_Element.getNodeName())){
					data[1] = registrationChildNode_Element.getAttribute("value");
				}else if("REGCODE".equals(registrationChildNode_Element.getNodeName())){
					data[2] = registrationChildNode_Element.getAttribute("value");
				}else if("FREECODE".equals(registrationChildNode_Element.getNodeName())){
					data[3] = registrationChildNode_Element.getAttribute("value");
				}else if("COMPANY".equals(registrationChildNode_Element.getNodeName())){
					data[4] = registrationChildNode_Element.getAttribute("value");
				}else if("NAME".equals(registrationChildNode_Element.getNodeName())){
					data[5] = registrationChildNode_Element.getAttribute("value");
				}else if("CITY".equals(registrationChildNode_Element.getNodeName())){
				    data[6] = registrationChildNode_Element.getAttribute("value");
				}else if("ZIP".equals(registrationChildNode_Element.getNodeName())){
				    data[7] = registrationChildNode_Element.getAttribute("value");
				}else if("ADDRESS".equals(registrationChildNode_Element.getNodeName())){
				    data[8] = registrationChildNode_Element.getAttribute("value");
				}else if("TEL".equals(registrationChildNode_Element.getNodeName())){
				    data[9] = registrationChildNode_Element.getAttribute("value");
				}else if("FAX".equals(registrationChildNode_Element.getNodeName())){
				    data[10] = registrationChildNode_Element.getAttribute("value");
				}else if("EMAIL".equals(registrationChildNode_Element.getNodeName())){
				    data[11] = registrationChildNode_Element.getAttribute("value");
				}else if("PERIOD".equals(registrationChildNode_Element.getNodeName())){
				    data[12] = registrationChildNode_Element.getAttribute("value");
				}else if("REGDATE".equals(registrationChildNode_Element.getNodeName())){
				    data[13] = registrationChildNode_Element.getAttribute("value");
				}else if("LASTDATE".equals(registrationChildNode_Element.getNodeName())){
				    data[14] = registrationChildNode_Element.getAttribute("value");
				}else if("CADDRESS".equals(registrationChildNode_Element.getNodeName())){
				    data[15] = registrationChildNode_Element.getAttribute("value");
				}else if("WADDRESS".equals(registrationChildNode_Element.getNodeName())){
				    data[16] = registrationChildNode_Element.getAttribute("value");
				}else if("EXPDATE".equals(registrationChildNode_Element.getNodeName())){
				    data[17] = registrationChildNode_Element.getAttribute("value");
				}else if("WUERTH_COMPANY_ID".equals(registrationChildNode_Element.getNodeName())){
				    data[18] = registrationChildNode_Element.getAttribute("value");
				}else if("PD_LANGUAGES_ID".equals(registrationChildNode_Element.getNodeName())){
				    data[19] = registrationChildNode_Element.getAttribute("value");
				}else if("REG_ID".equals(registrationChildNode_Element.getNodeName())){
				    data[20] = registrationChildNode_Element.getAttribute("value");
				}
			}
			// Each row gets its order_id converted by PDBasicObject.getInt, the 21 values, the
			// matching names and the checksum attribute as read.
			this.registrationStaRows.add( new PDAppServerListRow(PDBasicObject.getInt(order_id),data,registrationFieldNames,checksum));
		}
	}
	
	/**
	 * Fills the given array in place with empty strings and returns that same array.
	 */
	private String[] fillArraywithSpaces(String[] data){
		for (int i=0;i<data.length;i++)	data[i]="";
		return data;
	}
}
