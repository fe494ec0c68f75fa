package valsaza.displayplugin;

/**
 * Pairs a key code from getKey with the keyEvent callback. Subclasses supply both.
 */
public abstract class DirectKeyAccessObject
{
  public abstract boolean keyEvent();

  /**
   * gets the key code.
   *
   * @return the key code
   */
  public abstract int getKey();
}
