// Stand-in for an outside look and feel (rac.laf.RACLookAndFeel): plain, the client only compares
// the current look and feel's class with it.
package rac.laf;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class RACLookAndFeel extends MetalLookAndFeel {
}
