package version_update.communication;

import java.util.Hashtable;

import version_update.SessionObject;
import version_update.StartUpdate;

/**
 * Parses the getUpdate reply, the first entry of its zip: the module whose package follows as the
 * next entry.
 */
public class Response_ReceiveUpdate extends Response_SessionList {

	//<UPDATE_SERVER_RESPONSE>
	//   <SESSION><ID value=".."/><DATE value=".."/><ERROR id=".." message=".."/></SESSION>
	//   <UPDATE><MODULE name="test_module" file="test_module.zip"/></UPDATE>
	//</UPDATE_SERVER_RESPONSE>
	public Response_ReceiveUpdate(SessionObject session, String xmlString, StartUpdate update){
		super(session, xmlString, update, "UPDATE", "MODULE", "file");
	}

	/**
	 * Module name -> file name of its package, or null when the session was not confirmed.
	 */
	public Hashtable getModuleFileNames(){
		if(this.session_ok)
			return this.list;
		return null;
	}
}
