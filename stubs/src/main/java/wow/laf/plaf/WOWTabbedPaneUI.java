// Stand-in for the maker's look and feel (wow.laf.plaf.WOWTabbedPaneUI): plain, the client
// subclasses it for tabbed mask controls under WOWLookAndFeel.
package wow.laf.plaf;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class WOWTabbedPaneUI extends BasicTabbedPaneUI {
}
