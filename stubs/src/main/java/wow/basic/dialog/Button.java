// Stand-in for the maker's dialog library (wow.basic.dialog.Button): a dialog button an external
// object hands to a dialog call. It goes to the server Java-serialized inside the mask's value.
package wow.basic.dialog;

import java.io.Serializable;

public class Button implements Serializable {

	private static final long serialVersionUID = 1L;
}
