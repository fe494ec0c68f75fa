// Stand-in for the maker's EOBD library (wow.basic.eobd.enums.EOBDProtocol): plain, it only types
// a parameter of valsaza.interfaces.EmissionOBDValueInterface.
package wow.basic.eobd.enums;

public enum EOBDProtocol {
}
