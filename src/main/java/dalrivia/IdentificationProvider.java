/*
 * Contract for identification lookups: both methods take the session, a Hashtable and a display
 * plugin container, and one turns a suggestion and MIME type into strings.
 */
package dalrivia;

import AppServer.basic.Session;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.util.Hashtable;

public interface IdentificationProvider
{
public String[] getIdentificationString(Suggestion suggestion,String mime_type,Session session,final Hashtable par,final XMLDisplayPluginContainer plugins);
public int getIdentificationProvider(Session session,final Hashtable par,final XMLDisplayPluginContainer plugins);
}
