// Stand-in for the maker's look and feel (wow.laf.WOWLookAndFeel): plain, the client only compares
// the current look and feel's class with it.
package wow.laf;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class WOWLookAndFeel extends MetalLookAndFeel {
}
