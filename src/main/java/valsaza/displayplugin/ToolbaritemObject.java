package valsaza.displayplugin;

import javax.swing.JComponent;

/**
 * Contains all values of one toolbaritem.
 */
public class ToolbaritemObject extends DirectKeyAccessObject{
    public String name;
    public String action;
    public int key;
    public int position;
    public int container;
    public JComponent jComponent;
    /**
     * Creates an instance of {@link ToolbaritemObject}
     *
     * @param name the logic name (key) of the toolbaritem
     * @param action the action of the toolbaritem if it is a button
     * @param container the container index of the toolbaritem
     * @param position the position inside the container
     * @param jComponent the {@link JComponent} of the toolbaritem
     * @param key the key which trigger the action
     */
    public ToolbaritemObject(String name, String action, int container, int position, JComponent jComponent, int key){
        // Toolbar accepts container 0-9 and position 0-19. Note that container comes before
        // position in the parameter list.
        this.name=name;
        this.action=action;
        this.position=position;
        this.container=container;
        this.jComponent=jComponent;
        this.key=key;
    }

    /**
     * Always returns false, whatever the key.
     */
    public boolean keyEvent(){
        return false;
    }
    public int getKey(){
        return key;
    }
}
