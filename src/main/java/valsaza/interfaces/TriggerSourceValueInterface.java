/*
 * Receives RPM readings and trigger-source updates, each with a TriggerSourceDataObject.
 */
package valsaza.interfaces;

import AppServer.interface_logic.TriggerSourceDataObject;

public interface TriggerSourceValueInterface extends ValueInterface {
	
	void setRPM(long i, double d, TriggerSourceDataObject tsdo);
	void setTriggerSource(long i, TriggerSourceDataObject tsdo);
	
}
