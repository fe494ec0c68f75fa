/*
 * Holds one action's description in public, mutable fields: action and mask names with a mask
 * instance, a message, an object and function with a parameter Vector, a caption and a silent
 * flag. The first constructor leaves silent at false; the second also sets it.
 */
package valsaza.displayplugin;

import java.util.Vector;

public class ActionObject {
    public String actionName;
    public String maskName;
    public String maskInstance;
    public String message;
    public String object;
    public String function;
    public Vector params;
    public String caption;
    /**
     * Stays false unless the nine-argument constructor is given true.
     */
    public boolean silent = false;

    public ActionObject(String actionName, String maskName, String maskInstance, String message, String object,
                        String function, Vector params, String caption) {
        this.actionName = actionName;
        this.maskName = maskName;
        this.maskInstance = maskInstance;
        this.message = message;
        this.object = object;
        this.function = function;
        // Keeps the caller's Vector reference itself, so later changes to that Vector show through
        // this field.
        this.params = params;
        this.caption = caption;
    }

    public ActionObject(String actionName, String maskName, String maskInstance, String message, String object,
                        String function, Vector params, String caption, boolean silent) {
        this.actionName = actionName;
        this.maskName = maskName;
        this.maskInstance = maskInstance;
        this.message = message;
        this.object = object;
        this.function = function;
        this.params = params;
        this.caption = caption;
        this.silent = silent;
    }
}
