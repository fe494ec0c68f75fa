// Stand-in for the maker's dialog library (wow.basic.dialog.Input): the input part (or progress
// bar) an external object hands to a dialog call. It goes to the server Java-serialized inside
// the mask's value.
package wow.basic.dialog;

import java.io.Serializable;

public class Input implements Serializable {

	private static final long serialVersionUID = 1L;
}
