/*
 * Receives menu changes as a MenuPunkt with an int state and id, plus a separate endApp call.
 */
package navigationmenu;

public interface Callback {
    public void menuChanged(MenuPunkt menuPunkt, int state, int id);
    public void endApp();
}
