/*
 * Reads an XML reply into a session check and a table of named values. The constructor walks each
 * element child of the root, then each element child of that section. Under SESSION, an ID entry
 * gives the id to compare, and each ERROR entry is passed to the session, the update window and
 * its log. Under the section named listTag, each itemTag entry adds one pair to list. session_ok
 * is set as the last step of the try, so any exception leaves it false; the failure is printed and
 * logged under listTag.
 */
package version_update.communication;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import version_update.SessionObject;
import version_update.StartUpdate;

/**
 * A reply that confirms the session and lists one value per name: the elements itemTag under
 * listTag with their attributes name and valueAttribute (the getUpdate and uploadFile replies).
 */
class Response_SessionList {

	/**
	 * Becomes true only when the reply's SESSION/ID value equals session.getID(); an ERROR entry
	 * alone does not clear it.
	 */
	boolean session_ok = false;
	/**
	 * Maps each item's name attribute to its valueAttribute. A repeated name keeps the value read
	 * last. A missing attribute gives "" from getAttribute rather than null, so put never gets a
	 * null.
	 */
	Hashtable list = new Hashtable();

	Response_SessionList(SessionObject session, String xmlString, StartUpdate update, String listTag, String itemTag, String valueAttribute){
		// A reply without a SESSION/ID entry leaves this value unchanged for the comparison at the
		// end.
		String session_id = "";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try{
			// no external entities or DTDs from the response
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// getBytes() uses the platform default charset.
			Document doc = builder.parse(new ByteArrayInputStream(xmlString.getBytes()));
			NodeList nodes = doc.getDocumentElement().getChildNodes();
			for(int i=0;i<nodes.getLength();i++){
				Node childNode = nodes.item(i);
				// Only element children count as sections; whitespace text between them is
				// skipped, as it is for entries below.
				if(childNode.getNodeType()!= Node.ELEMENT_NODE) continue;
				NodeList nodes_ = childNode.getChildNodes();
				for(int j=0;j<nodes_.getLength();j++){
					Node child = nodes_.item(j);
					if(child.getNodeType()!=Node.ELEMENT_NODE) continue;
					Element element = (Element) child;
					// The SESSION test comes first, so if listTag were "SESSION" its entries would
					// never reach list.
					if("SESSION".equals(childNode.getNodeName())){
						if("ID".equals(element.getNodeName())){
							// A later ID entry replaces an earlier one.
							session_id = element.getAttribute("value");
						}else if("ERROR".equals(element.getNodeName())){
							String error_id = element.getAttribute("id");
							String message = element.getAttribute("message");
							session.addError(error_id,message);
							update.setText("error "+error_id+" : "+message);
							update.logToFile("error "+error_id+" : "+message);
						}
					}else if(listTag.equals(childNode.getNodeName()) && itemTag.equals(element.getNodeName())){
						list.put(element.getAttribute("name"), element.getAttribute(valueAttribute));
					}
				}
			}
			this.session_ok = session_id.equals(session.getID());
		}catch(Exception ex){
			System.out.println("error parse "+listTag+"-document");
			update.logToFile("error parse "+listTag+"-document : "+ex);
		}
	}
}
