/*
 * Returns a string value chosen by an integer type code.
 */
package valsaza.interfaces;

public interface RemoteDiagnosisInterface {
    String getValue(int type);
}
