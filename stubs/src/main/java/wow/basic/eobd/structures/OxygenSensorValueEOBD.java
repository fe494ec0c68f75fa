// Stand-in for the maker's EOBD library (wow.basic.eobd.structures.OxygenSensorValueEOBD): plain, it only
// types a parameter of valsaza.interfaces.EmissionOBDValueInterface.
package wow.basic.eobd.structures;

public class OxygenSensorValueEOBD {
}
