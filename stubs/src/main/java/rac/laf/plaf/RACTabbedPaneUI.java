// Stand-in for an outside look and feel (rac.laf.plaf.RACTabbedPaneUI): plain, the client
// subclasses it for tabbed mask controls under every look and feel but WOWLookAndFeel.
package rac.laf.plaf;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class RACTabbedPaneUI extends BasicTabbedPaneUI {
}
