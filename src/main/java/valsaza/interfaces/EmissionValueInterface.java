/*
 * Push-style receiver for emission measurements. Each of the first setters pairs a long with one
 * double reading: RPM, temperatures, pressures, gas components, lambda, flow or opacity. A second
 * group reports an acceleration run's status, countdown and results. Shared constants give a
 * sentinel for missing readings and one integer code space for acceleration states and error
 * reasons.
 */
package valsaza.interfaces;

public interface EmissionValueInterface extends ValueInterface {

    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number. A missing reading
     * must therefore be compared against this exact constant; a test such as v < 0 does not catch
     * it.
     */
    public static final double INVALID_VALUE = Double.MIN_VALUE;

    /**
     * Status codes 0 to 6 and the error reasons 7 to 13 run on in one sequence, so no value stands
     * for both a state and an error reason.
     */
    public static final int ACC_STATUS_UNDEFINED = 0;
    public static final int ACC_STATUS_LEERLAUF = 1;
    public static final int ACC_STATUS_STARTEN = 2;
    public static final int ACC_STATUS_ERKENNEN = 3;
    public static final int ACC_STATUS_ERFASSEN = 4;
    public static final int ACC_STATUS_BERECHNEN = 5;
    public static final int ACC_STATUS_FERTIG = 6;

    public static final int ACC_ERR_ACC_NOT_ENOUGH = 7;
    public static final int ACC_ERR_ACC_NOT_MONOTON = 8;    //Beschleunigungskurve nicht monoton
    public static final int ACC_ERR_KEEP_TIME_SHORT = 9;    //Gleichlaufphase zu kurz
    public static final int ACC_ERR_ACC_TIME_LONG = 10;        //Beschleunigungs-/Verzögerungsphase zu lang
    public static final int ACC_ERR_NO_SOND = 11;            //keine Sonderbehandlung
    public static final int ACC_ERR_MAX_DRIFT = 12;            //Drift zu hoch
    public static final int ACC_ERR_UNKNOWN = 13;                //unbekannter Fehler

    /**
     * Sits at 20, outside both ranges above.
     */
    public static final int ACC_ERROR = 20;

    void setRPM(long l, double v);

    void setEngineTemperature(long l, double v);

    void setAirPressure(long l, double v);

    void setPressureAfterPump(long l, double v);

    void setRelativePressureBeforePump(long l, double v);

    void setCO(long l, double v);

    void setCO2(long l, double v);

    void setGasFlow(long l, double v);

    void setHC(long l, double v);

    void setLambda(long l, double v);

    void setNO(long l, double v);

    void setO2(long l, double v);

    void setPEF(long l, double v);

    void setOpacityMeter(long l, double v);

    void setOpacityPercent(long l, double v);

    void setSmokeChamberTemperature(long l, double v);

    //Beschleunigung
    void setAccelerationStatus(long l, int status);

    void setAccelerationStatusWithText(long l, int value, String value1);

    void setAccelerationCountDownValue(long l, long countDown);

    void setAccelerationResultAccTime(long l, double accTime);

    void setAccelerationResultMaxRPM(long l, double maxRPM);

    /**
     * Reports status, acceleration time, maximum RPM, three further doubles and an error code in
     * one call, beside the single-value result setters above.
     */
    void setAccelerationResult(long l, int status, double accTime, double maxRPM, double kl, double ed, double e, int errorCode);
}
