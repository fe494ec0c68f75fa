package dalrivia;

import java.io.Serializable;

/**
 *	Datenstruktur, die im Namemanager für jede Zeile verwendet wird.
 */
public class NameListItem implements Comparable, Serializable {

	/**
	 * Fields are public and written directly, but matchTo and matchToNormalized are lowered only
	 * in the constructor.
	 */
	public String itemIdent;							// ident, der übernommen wird, wenn item ausgewählt wurde
	public int id;										// ID, unter der der Wert in der Datenbank steht, wer zu ihm gehört
	public int parentID;								// ID des Elements, unter der dieses Element gespeichert werden soll
	public String matchTo;								// Wert, der vergleichen wird
	public String matchToNormalized;					// matchTo, nur normalisiert, z.B. 'ae' statt 'ä', dadurch besser vergleichbar
	public String view;									// Darstellungstext für den Wert, inkl. der replaceMarker
	public String replace;								// Ersatzwert, inkl. der replaceMarker
	public int category;								// Eintragskategorie für Eintrag
	public int type;									// Typ des Eintrags
	public int matchInView;								// ab Position "matchInView" in "view", beginnt der Text der mit matchTo + ... übereinstimmt
	public boolean isVisible;							// item soll sichtbar sein


	/**
	 * Constructor.
	 * @param itemIdent ident, der übernommen wird, wenn item ausgewählt wurde
	 * @param id der zu den Daten geh&ouml;rt.
	 * @param parentID ID des Elementes, das diesem Element "untergeordnet" ist
	 * @param matchTo der zu suchende/zu vergleichende Wert
	 * @param matchToNormalized matchTo in normalisierter Form wie z.B. 'ae' statt 'ä'
	 * @param view der anzuzeigende Wert
	 * @param replace der Ersatzwert
	 * @param category Eintragskategorie für Eintrag
	 * @param type Typ des Eintrags
	 * @param matchInView ab Position "matchInView" in "view", beginnt der Text der mit matchTo + ... übereinstimmt
	 * @param isVisible item soll sichtbar sein oder versteckt, (wird z.B. für Verkn&uuml;pfung verwendet)
	 */
	public NameListItem(String itemIdent,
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
		
		this.itemIdent = itemIdent;
		this.id = id;
		this.parentID = parentID;
		// Both match fields are stored in lower case, which all NameList searches assume. A null
		// here throws NullPointerException.
		this.matchTo = matchTo.toLowerCase();
		this.matchToNormalized = matchToNormalized.toLowerCase();
		this.view = view;
		this.replace = replace;
		this.category = category;
		this.type = type;
		this.matchInView = matchInView;
		this.isVisible = isVisible;
	}

	
	/**
	 * Compare item to 'o' in order to sort Vector
	 */
	public int compareTo(Object o) {
		
		// Orders by view, ignoring case. For example, "audi" sorts before "BMW".
		if (o instanceof NameListItem) {
			
			NameListItem nli = (NameListItem)o;
			
			return view.compareToIgnoreCase(nli.view);
		}
				
		// Any other object, including null, counts as smaller than this item.
		return 1;
	}

	
	/**
	 * Vergleicht nur die matchTo-Felder der beiden NameListItem-Objekte.
	 * @param item das Item, zu dem der Vergleich erfolgen soll
	 * @return true, wenn matchTo-Inhalte gleich sind, sonst false
	 */
	public boolean isEqualMatchTo(NameListItem item) {
		// Both sides were lowered in the constructor, so this is effectively case-insensitive.
		return matchTo.equals(item.matchTo);
	}

	
	/**
	 * Testausgabe
	 */
	public String toString() {
		
		// Fields in constructor order, separated by '|'.
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(itemIdent);
		buffer.append("|");
		buffer.append(id);
		buffer.append("|");
		buffer.append(parentID);
		buffer.append("|");
		buffer.append(matchTo);
		buffer.append("|");
		buffer.append(matchToNormalized);
		buffer.append("|");
		buffer.append(view);
		buffer.append("|");
		buffer.append(replace);
		buffer.append("|");
		buffer.append(category);
		buffer.append("|");
		buffer.append(type);
		buffer.append("|");
		buffer.append(matchInView);			
		buffer.append("|");
		buffer.append(isVisible);

		return buffer.toString();		
	}

}
