package version_update.communication;

import java.util.Hashtable;

import version_update.SessionObject;
import version_update.StartUpdate;

/**
 * Parses the uploadFile reply: which of the uploaded files the server received, so that the client
 * may delete them.
 */
public class Response_FileReceiveConfirmation extends Response_SessionList {

	//<UPDATE_SERVER_RESPONSE>
	//   <SESSION><ID value=".."/><DATE value=".."/><ERROR id=".." message=".."/></SESSION>
	//   <FILES><FILE name="application.log" delete="true|false"/></FILES>
	//</UPDATE_SERVER_RESPONSE>
	public Response_FileReceiveConfirmation(SessionObject session, String xmlString, StartUpdate update){
		super(session, xmlString, update, "FILES", "FILE", "delete");
	}

	/**
	 * File name -> "true" when the file may be deleted. Empty, never null, when the session was
	 * not confirmed.
	 */
	public Hashtable getFilesForDelete(){
		if(this.session_ok)
			return this.list;
		return new Hashtable();
	}
}
