package valsaza.basic;

/**
 * Thrown by ValsaZaLoader.load() when a plugin cannot be created or started.
 */
public class ValsaZaException extends Exception	{

	public ValsaZaException(String message, Throwable cause)	{
		super(message, cause);
	}
}
