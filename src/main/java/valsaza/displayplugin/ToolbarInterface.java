package valsaza.displayplugin;

/**
 * Components, which are part of the {@link Toolbar} should implement this interface.
 */
public interface ToolbarInterface {
    /**
     * Implementations receive each item to be placed on or removed from the toolbar.
     */
    public void registerToolbarComponent(ToolbaritemObject item);
    public void unregisterToolbarComponent(ToolbaritemObject item);
}
