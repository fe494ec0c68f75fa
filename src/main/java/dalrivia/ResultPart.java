package dalrivia;

/**
 * Segment der Suchergebnis.
 */
public class ResultPart implements FzgDataConsts { 

	/**
	 * Plain value holder. All fields are public and set once in the constructor, with no checks.
	 */
	public String text;				// gefundener Text (repl.-Value)
	public int id;					// ID des gefundenen Eintrags
	public int category;			// Kategorie des Eintrags
	public int type;				// Typ des Eintrags
	public String matchedTo;		// (replace-)Text, zu dem Text "text" matcht
	/**
	 * Set when the entry may have several results. ResultPart itself does not check it.
	 */
	public boolean multipleResult;	// Item hat möglicherweise mehrere Ergebnisse



	/**
	 * Constructor.
	 * @param text Ersatztext im Part
	 * @param id ID des gefundenen Eintrags
	 * @param category Kategorie des Eintrags
	 * @param type Typ des Eintrags
	 * @param matchedTo (replace-)Text, zu dem Text "text" matcht
	 * @param multipleResult Item hat möglicherweise mehrere Ergebnisse
	 */
	public ResultPart(String text, 
					  int id, 					  
					  int category, 
					  int type,
					  String matchedTo,
					  boolean multipleResult) {

		this.text = text;
		this.id = id;
		this.category = category;
		this.type = type;
		this.matchedTo = matchedTo;
		this.multipleResult = multipleResult;
	}
	
}
