// Stand-in for the application server's AppServer.interface_logic.InternalObjectSerializationInterface:
// a serializer that BasicObject.serializeObject/deSerializeObject can be given.
package AppServer.interface_logic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public interface InternalObjectSerializationInterface {

	void serializeToStream(Object o, ByteArrayOutputStream os) throws Exception;

	Object deSerializeFromStream(ByteArrayInputStream is) throws Exception;
}
