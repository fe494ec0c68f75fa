// Stand-in for the application server's AppServer.basic.GridTextFieldObject: the data of an edit
// cell of a GRID. It travels Java-serialized, so name and field must stay.
package AppServer.basic;

import java.io.Serializable;

public class GridTextFieldObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public String text;

	/** The text (the demo server's echo shows it). */
	public String toString() {
		return text;
	}
}
