// Stand-in for the deployment's customization class (custom_valsaza.code.Custom_ValsaZa, shipped in a
// customization.zip). Plain: it customizes nothing, so the frame shows as valsaza.screen_size asks.
package custom_valsaza.code;

import valsaza.CustomizeInterface;
import valsaza.ValsaZa;

public class Custom_ValsaZa implements CustomizeInterface {

  public void customize(ValsaZa valsaza) {
  }
}
