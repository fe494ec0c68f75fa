// Stand-in for the application server's AppServer.interface_logic.TriggerSourceDataObject: plain,
// it only types a parameter of valsaza.interfaces.TriggerSourceValueInterface.
package AppServer.interface_logic;

public class TriggerSourceDataObject {
}
