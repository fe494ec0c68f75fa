package valsaza.displayplugin;

import java.util.Vector;

import javax.swing.JComponent;

public interface FocusManagerInterface {
	
    // Mit der Methode wird ein Kontrol-Element dem Focus-Handling zugefügt
	public void registerFocus( JComponent element );
	
	// Mit der Methode wird an der ersten Stelle der Liste das Focus gesetzt
	public void doFocus( );
	
	/**
	 * Tab and key registration each take a Vector of tokens and have a matching unregister method.
	 */
	public void registerTabs( Vector tokens );

	public void unregisterTabs( Vector tokens );
	
	public void registerKeys( Vector tokens );
	
	public void unregisterKeys( Vector tokens );

}
