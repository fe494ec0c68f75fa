package dalrivia;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Struktur zum Speichern von Daten, nach denen gesucht werden soll.
 */
public class NameList implements FzgDataConsts, Serializable {

	/**
	 * Insertion order is kept; the backwards searches rely on it so that later entries win.
	 */
	private Vector<NameListItem> data = new Vector<NameListItem>();


	/**
	 * Alle Elemente in der Namenliste entfernen.
	 */
	public void clear() {

		data.clear();
	}


	/**
	 * Anzahl der Elemente in der Liste.
	 * @return Anzahl
	 */
	public int size() {

		return data.size();
	}

	
	/**
	 * Neuen Wert in Liste eintragen.
	 * @param itemIdent ident, der übernommen wird, wenn item ausgewählt wurde
	 * @param id der zu den Daten geh&ouml;rt.
	 * @param parentID ID des Elementes, das diesem Element "untergeordnet" ist
	 * @param matchTo der zu suchende/zu vergleichende Wert
	 * @param matchToNormalized matchTo in normalisierter Form wie z.B. 'ae' statt 'ä'
	 * @param view der anzuzeigende Wert
	 * @param replace der Ersatzwert
	 * @param category Eintragskategorie für Eintrag
	 * @param type Typ des Eintrags
	 * @param matchInView Position, an der der matchTo-Text im View-Text steht 
	 * @param isVisible item soll sichtbar sein oder versteckt, (wird z.B. für Verkn&uuml;pfung verwendet)
	 */
	public void addValue(String itemIdent, 
						 int id, 
						 int parentID, 
						 String matchTo, 
						 String matchToNormalized, 
						 String view, 
						 String replace, 
						 int category, 
						 int type,
						 int matchInView, 
						 boolean isVisible) {

		NameListItem item = new NameListItem(itemIdent, 
											 id, 
											 parentID, 
											 matchTo, 
											 matchToNormalized, 
											 view, 
											 replace, 
											 category, 
											 type, 
											 matchInView,
											 isVisible);
		// Appended at the end, so an item added later is found first by findExactMatchBackwards.
		data.add(item);
	}


	/**
	 * Alle Elemente zurückgeben, die eine bestimmte ID haben.
	 * @param id gesuchte ID.
	 * @return Vector mit den gefundenen Daten, den value-Objekten (leer, wenn nichts gefunden wurde)
	 */
	public Vector<NameListItem> getValuesForID(int id) {

		Vector<NameListItem> result = new Vector<NameListItem>();

		for (NameListItem item : data) {
			if (item.id == id) {
				result.add(item);
			}
		}
		
		return result;
	}
	

	/**
	 * Alle Elemente zurückgeben, die eine bestimmte ParentID haben.
	 * @param id gesuchte ParentID.
	 * @return Vector mit den gefundenen Daten, den value-Objekten (leer, wenn nichts gefunden wurde)
	 */
	public Vector<NameListItem> getValuesForParentID(int id) {

		Vector<NameListItem> result = new Vector<NameListItem>();

		for (NameListItem item : data) {
			if (item.parentID == id) {
				result.add(item);
			}
		}
		
		return result;
	}

	
	/**
	 * Alle Elemente zurückgeben, die einen bestimmten Bezeichner haben.
	 * @param itemIdent gesuchter Text.
	 * @return Vector mit den gefundenen Daten, den value-Objekten (leer, wenn nichts gefunden wurde)
	 */
	public Vector<NameListItem> getValuesForItemIdent(String itemIdent) {

		Vector<NameListItem> result = new Vector<NameListItem>();

		for (NameListItem item : data) {
			if (item.itemIdent.equals(itemIdent)) {
				result.add(item);
			}
		}
		
		return result;
	}
	
	
	/**
	 * Find last item that matches "value".
	 */
	public NameListItem findExactMatchBackwards(String value) {
		
		// Stored matchTo values are lower case, so the query must be lowered too for equals to
		// work.
		value = value.toLowerCase();
		
		// Walks from the end, so the most recently added matching item is returned.
		for (int i=data.size()-1; i>=0; --i) {
			
			NameListItem item = (NameListItem)(data.elementAt(i));
			String matchTo = item.matchTo;
			
			int matchToLen = matchTo.length();
			int valueLen = value.length();
			
			// Same length: only a full, exact match counts.
			if (valueLen == matchToLen) {

				if (value.equals(matchTo)) {
					return item;
				}
			
			// nur bei gleicher Wortgrenze prüfen !!!
			} else if (valueLen > matchToLen) {
				
				// A longer value matches only if matchTo is a prefix ending at a space. For
				// example, "golf gti" matches matchTo "golf", because charAt(4) is ' '. "golfer"
				// does not match. An empty matchTo matches any value that starts with a space.
				if (value.charAt(matchToLen) == ' ') {
					String matchValue = value.substring(0, matchToLen);					
					
					if (matchValue.equals(matchTo)) {
						return item;
					}
				}
			}
		}
		
		// No item matched.
		return null;
	}

	
	/**
	 * Exact match, find all items matching "value"
	 * @param value gesuchter Wert
	 * @return alle passenden Elemente, vom Listenende her gesucht
	 */
	
	public Vector<NameListItem> findExactMatchesBackwards(String value) {
		
		// Items are added in reverse insertion order.
		Vector<NameListItem> result = new Vector<NameListItem>();
		
		value = value.toLowerCase();
		
		for (int i=data.size()-1; i>=0; --i) {
			
			NameListItem item = (NameListItem)(data.elementAt(i));
			String matchTo = item.matchTo;
			int matchToLen = matchTo.length();
			int valueLen = value.length();
			
			// Same word-boundary rule as findExactMatchBackwards, but every match is collected.
			if (valueLen == matchToLen) {

				if (value.equals(matchTo)) {
					result.add(item);
				}
			
			// prüfen, ob matchTo dem Wortanfang in value entspricht
			} else if (valueLen > matchToLen) {
				
				if (value.charAt(matchToLen) == ' ') {
					String matchValue = value.substring(0, matchToLen);					
					
					if (matchValue.equals(matchTo)) {
						result.add(item);
					}
				}
			}
		}
				
		return result;
	}

	
	/**
	 * Überprüft, ob im <CODE>searchIn</CODE>-String ein Treffer für <CODE>matchTo</CODE> vorhanden ist. 
	 * Ermittelte Position zeigt immer auf einen Wortanfang.
	 * @param searchIn Zeichenkette, in dem sich mehrere Wörter befinden
	 * @param matchTo gesuchter Text
	 * @return Position, an der <CODE>matchTo</CODE> in Zeichenkette <CODE>searchIn</CODE> vorkommt oder -1 bei keinem Treffer
	 */
	private int findWordStart(String searchIn, String matchTo) {
		
		// Returns a hit only where the character before it is a separator or the hit is at
		// position 0. For example, "bmw-golf" with "golf" gives 4. "agolf" with "golf" gives -1.
		int nextPos;
		int len = searchIn.length();
		int searchStart = 0;
	
		while (searchStart < len) {
			
			nextPos = searchIn.indexOf(matchTo, searchStart);
			
			// 0 is always a word start and -1 means no further occurrence, so both are returned
			// directly. This also keeps charAt(nextPos-1) from reading index -1.
			if (nextPos <= 0) {
				return nextPos;
			}

			char prevChar = searchIn.charAt(nextPos-1);
			
			if (prevChar == ' ' || 
				prevChar == '-' ||
				prevChar == '"' ||
				prevChar == '\\' ||
				prevChar == '/' ||
				prevChar == '(') {
			
				return nextPos;
			}
			
			// Resume one past the rejected hit, so overlapping occurrences are still checked.
			searchStart = nextPos + 1;
		}
		
		return -1;
	}

	
	/**
	 * Start/Anfang des "matchTo" parts sollte Wortanfang sein !!!
	 * @param part Anfang des zu suchenden Wertes, etc.
	 * @param showEmpty auch bei leerem <CODE>part</CODE> suchen
	 * @param searchMode 0 = Anfang, 1 = enthalten, 2 = Wortanfang
	 * @return Liste mit gefundenen Suggestion-Objekten
	 */
	public Vector<Suggestion> getMatches(String part, 
										 boolean showEmpty, 
										 int searchMode) {
		
		Vector<Suggestion> result = new Vector<Suggestion>();
		
		// An empty part returns nothing unless showEmpty is set. With showEmpty, an empty part
		// matches every item in modes 0 to 2.
		if (!showEmpty) {
			if (part.length() == 0) {
				return result;
			}
		}
		
		// Lowered to compare against the lower-case matchTo and matchToNormalized.
		part = part.toLowerCase();
		
		for (Iterator<NameListItem> i=data.iterator(); i.hasNext(); ) {
			
			NameListItem item = i.next();
			
			String match = item.matchTo;
			String matchNormalized = item.matchToNormalized;
			
			boolean found = false;
			int matchPos = -1;
			int matchNormalizedPos = -1;

			switch(searchMode) {
			
				case 0:		// Anfang
					found = (match.startsWith(part) || 
							 matchNormalized.startsWith(part));

					// In prefix mode the hit always starts at 0, whichever of the two fields
					// matched.
					matchPos = 0;					
					break;
					
				case 1:		// enthalten
					matchPos = match.indexOf(part);
					matchNormalizedPos = matchNormalized.indexOf(part);
					
					if (matchPos >= 0 || matchNormalizedPos >= 0) {
						found = true;
					}
					
					break;
					
				case 2:		// Wortanfang
					matchPos = findWordStart(match, part);
					matchNormalizedPos = findWordStart(matchNormalized, part);
					
					if (matchPos >= 0 || matchNormalizedPos >= 0) {
						found = true;
					}
					
					break;		
	
				// An unknown searchMode yields no suggestions.
				default:
					found = false;
			}
			
			if (found) {
				
				Suggestion sg = new Suggestion(item.itemIdent, 
											   item.category, 
											   item.type, 
											   item.view, 
											   item.replace, 
											   item.matchTo,
											   item.isVisible);
				
				// The highlight is relative to view. For example, matchInView 4 and matchPos 2
				// with part "ab" give highlightFrom 6 and highLightCount 2.
				sg.highlightFrom = item.matchInView + (matchPos >= 0 ? matchPos : matchNormalizedPos);
				sg.highLightCount = part.length();
				
				result.add(sg);
			}
		}
		
		return result;
	}
	
	
	/**
	 * Find and use only items where 'prefixItemIdent' matches the start of 'itemIdent'
	 * @param part Anfang des zu suchenden Wertes
	 * @param showEmpty auch bei leerem <CODE>part</CODE> suchen
	 * @param prefix wird dem Ersatzwert vorangestellt
	 * @param searchMode 0 = Anfang, 1 = enthalten, 2 = Wortanfang
	 * @param prefixItemIdent geforderter Anfang von 'itemIdent', leer für alle
	 * @return Liste mit gefundenen Suggestion-Objekten
	 */

	public Vector<Suggestion> getMatches(String part, 
			 							 boolean showEmpty, 
			 							 String prefix,
										 int searchMode,
										 String prefixItemIdent) {
		
		Vector<Suggestion> result = new Vector<Suggestion>();
		
		if (!showEmpty) {
			if (part.length() == 0) {
				return result;
			}
		}
		
		// Lowered to compare against the lower-case stored fields.
		part = part.toLowerCase();
		
		for (Iterator<NameListItem> i=data.iterator(); i.hasNext(); ) {
			
			NameListItem item = i.next();
			
			String match = item.matchTo;
			
			String matchNormalized = item.matchToNormalized;
			
			boolean found = false;
			int matchPos = -1;
			int matchNormalizedPos = -1;

			switch(searchMode) {
			
				case 0:		// Anfang
					found = (match.startsWith(part) || 
							 matchNormalized.startsWith(part));

					// In prefix mode the hit always starts at 0, whichever of the two fields
					// matched.
					matchPos = 0;					
					break;
					
				case 1:		// enthalten
					matchPos = match.indexOf(part);
					matchNormalizedPos = matchNormalized.indexOf(part);
					
					if (matchPos >= 0 || matchNormalizedPos >= 0) {
						found = true;
					}
					
					break;
					
				case 2:		// Wortanfang
					matchPos = findWordStart(match, part);
					matchNormalizedPos = findWordStart(matchNormalized, part);
					
					if (matchPos >= 0 || matchNormalizedPos >= 0) {
						found = true;
					}
					
					break;					

				// An unknown searchMode yields no suggestions.
				default:
					found = false;
			}
			
			// Items whose matchTo equals part exactly are skipped. Only items whose itemIdent
			// starts with prefixItemIdent are kept, and "" keeps all.
			if (found && 
				
				!(match.equals(part)) && 
				
				(item.itemIdent.startsWith(prefixItemIdent) ||
				 "".equals(prefixItemIdent))) {
				
				// prefix is prepended only to the replacement text, not to view or matchTo.
				Suggestion sg = new Suggestion(item.itemIdent, 
											   item.category, 
											   item.type, 
											   item.view, 
											   prefix + item.replace, 
											   item.matchTo,
											   item.isVisible);
				
				sg.highlightFrom = item.matchInView + (matchPos >= 0 ? matchPos : matchNormalizedPos);
				sg.highLightCount = part.length();
				
				result.add(sg);
			}
		}
		
		return result;
	}	

	
	/**
	 * Sort the list of values by "view" field.
	 */
	public void sortByView() {
		
		// Order comes from NameListItem.compareTo, which compares view ignoring case.
		// Collections.sort is stable, so equal views keep their insertion order.
		Collections.sort(data);
	}
	

	/**
	 * Testen, ob ein bestimmter Wert bereits in der Liste ist.
	 * @param matchTo zu suchender Wert
	 * @return true, wenn Wert bereits vorhanden
	 */
	public boolean containsMatchTo(String matchTo) {

		// Lowered because stored matchTo values are lower case.
		matchTo = matchTo.toLowerCase();
		
		for (NameListItem item : data) {
			if (item.matchTo.equals(matchTo)) {
				return true;
			}
		}
		
		return false;
	}
}
