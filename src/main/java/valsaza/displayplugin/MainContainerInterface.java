package valsaza.displayplugin;

import java.awt.Window;

/**
 * Everything the display plugin needs from its main container
 */

public interface MainContainerInterface extends ToolbarInterface, MenuInterface, FocusManagerInterface,
		RequestInterface, DisplayPluginInterface {

	/**
	 * The AWT window that hosts this container's components.
	 */
	public abstract Window getParentFrame();

}
