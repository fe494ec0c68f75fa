/*
 * Receives one state change for a MenuPunkt, with an int state and id.
 */
package navigationmenu;

public interface ItemListener {
	public void StateChange(MenuPunkt mp, int state, int id);

}
