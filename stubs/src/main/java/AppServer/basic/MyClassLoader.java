// Stand-in for the application server's AppServer.basic.MyClassLoader: loads the classes of
// external display objects from the URLs the server names.
package AppServer.basic;

import java.net.URL;
import java.net.URLClassLoader;

public class MyClassLoader extends URLClassLoader {

	public MyClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}
}
