/*
 * Receives EOBD data pushed in by a producer. It takes single identity values (firmware version,
 * protocol, VIN, system information), arrays of error codes, monitor status and supported
 * features, and time-stamped arrays of RPM, temperature and oxygen-sensor readings.
 */
package valsaza.interfaces;

import wow.basic.eobd.enums.EOBDProtocol;
import wow.basic.eobd.structures.ErrorCodeValueEOBD;
import wow.basic.eobd.structures.MonitorStatusValueEOBD;
import wow.basic.eobd.structures.ObdSupportValueEOBD;
import wow.basic.eobd.structures.OxygenSensorValueEOBD;
import wow.basic.eobd.structures.RpmValueEOBD;
import wow.basic.eobd.structures.SystemInformationEOBD;
import wow.basic.eobd.structures.TempValueEOBD;

public interface EmissionOBDValueInterface extends ValueInterface {

    void setEOBDFirmwareVersion(String eObdFWV);

    void setProtocol(EOBDProtocol protocol);

    void setVehicleIdentificationNumber(String vin);

    void setSystemInformation(SystemInformationEOBD si);

    void setErrorCodes(ErrorCodeValueEOBD[] sErrorCodes, ErrorCodeValueEOBD[] pErrorCodes);

    void setMonitorStatus(MonitorStatusValueEOBD mi, MonitorStatusValueEOBD[] ms);

    void setSupportedDesign(ObdSupportValueEOBD[] ss);

    /**
     * Each series setter takes one time offset for the whole array of readings, not one offset per
     * value.
     */
    void setRPM(long timeOffset, RpmValueEOBD[] rpmValues);

    void setTemp(long timeOffset, TempValueEOBD[] tempValues);

    void setOxygenSensorValue(long timeOffset, int datenflag, OxygenSensorValueEOBD[] oValues);
}
