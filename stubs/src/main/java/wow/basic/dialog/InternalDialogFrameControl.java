// Stand-in for the maker's dialog library (wow.basic.dialog.InternalDialogFrameControl): what an
// external object registers under a reference for showDialog(String). The tree only stores it.
package wow.basic.dialog;

public interface InternalDialogFrameControl {
}
