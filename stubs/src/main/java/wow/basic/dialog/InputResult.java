// Stand-in for the maker's dialog library (wow.basic.dialog.InputResult): the answer to a dialog
// call. The server sends it Java-serialized (<DIALOG param="...">), so name and fields must stay.
package wow.basic.dialog;

import java.io.Serializable;

public class InputResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public int status;
	/** The button the user pressed; -1 while none is known. */
	public int button;
	public Object value;

	public InputResult(int status, int button, Object value) {
		this.status = status;
		this.button = button;
		this.value = value;
	}
}
