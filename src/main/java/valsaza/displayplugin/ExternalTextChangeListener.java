/*
 * Callback pair: textChanged receives a reference string, and getText supplies the current text.
 */
package valsaza.displayplugin;

public interface ExternalTextChangeListener {

    public void textChanged(String ref);

    public String getText();
}
