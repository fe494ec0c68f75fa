package dalrivia;

import java.util.List;

/**
 * getValues runs on background threads and is also polled with "$$init$$".
 */
public interface SearchFieldCallback {
	
	/**
	 * liefert eine Liste von Suggestion Objekten
	 * @return List<Suggestion>
	 */
	public List<Suggestion> getValues(String pattern);
	
	/**
	 * wird aufgerufen wenn ein Eintrag aus der eingeblendeten
	 * Suggestion Liste ausgewählt wurde.
	 */
	public void setValue(Suggestion suggestion, String additional_search);
}
