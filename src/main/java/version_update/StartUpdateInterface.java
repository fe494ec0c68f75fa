/*
 * Progress bar callbacks that set its minimum, maximum and current value.
 */
package version_update;

public interface StartUpdateInterface{

	public void setProgressBar_Minimum(int minimum);

	public void setProgressBar_Maximum(int maximum);

	public void setProgressBar_Value(int value);
}
