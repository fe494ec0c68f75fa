/*
 * Holds one parse: the normalized input line, recognized and unrecognized parts in order, and
 * collected completion suggestions.
 */
package dalrivia;

import java.util.Vector;

public class LineParserResult  {

	public String pattern;

	public Vector<ResultPart> items;

	public int suggestPosition;
	public Vector<Suggestion> suggestions;

	public LineParserResult( String pattern ) {
		this.pattern = pattern;
		this.items = new Vector<>();
		this.suggestPosition = 0;
		this.suggestions = new Vector<>();
	}
}
