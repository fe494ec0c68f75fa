// Stand-in for the application server's AppServer.basic.PDBasicObject: every static helper the
// client calls on it (getInt, getDouble, getBool, getStringArray, convertToXMLString,
// convertXMLtoString, convertLongToDateString) is the same static of valsaza.basic.BasicObject.
package AppServer.basic;

public class PDBasicObject extends valsaza.basic.BasicObject {
}
