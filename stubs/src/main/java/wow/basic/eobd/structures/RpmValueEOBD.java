// Stand-in for the maker's EOBD library (wow.basic.eobd.structures.RpmValueEOBD): plain, it only
// types a parameter of valsaza.interfaces.EmissionOBDValueInterface.
package wow.basic.eobd.structures;

public class RpmValueEOBD {
}
