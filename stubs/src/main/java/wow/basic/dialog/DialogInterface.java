// Stand-in for the maker's dialog library (wow.basic.dialog.DialogInterface): the type under which
// display objects offer their dialog calls. The tree calls nothing through it.
package wow.basic.dialog;

public interface DialogInterface {
}
