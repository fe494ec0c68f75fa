/*
 * Pairs an integer type with a NameListItem in two public fields.
 */
package dalrivia;

public class SearchResultExtras {

	public int type;
	public NameListItem item;

	public SearchResultExtras(int type, NameListItem item) {
		this.type = type;
		this.item = item;
	}
}
