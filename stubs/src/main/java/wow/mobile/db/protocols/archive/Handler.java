// Stand-in for the maker's mobile database library (wow.mobile.db.protocols.archive.Handler): the
// handler of archive:/// URLs, found through java.protocol.handler.pkgs=wow.mobile.db.protocols.
// The client builds them like file URLs, e.g. %image_base%/buttons/x.png with image_base
// archive:///data/images.zip: the path is the archive file followed by the entry in it. The
// archive is the shortest leading part of the path that is an existing file.
package wow.mobile.db.protocols.archive;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import wow.mobile.db.files.FileArchive;

public class Handler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		return new URLConnection(url) {

			private byte[] data;

			@Override
			public void connect() throws IOException {
				if (!connected) {
					data = read(getURL().getPath());
					connected = true;
				}
			}

			@Override
			public InputStream getInputStream() throws IOException {
				connect();
				return new ByteArrayInputStream(data);
			}
		};
	}

	private static byte[] read(String path) throws IOException {
		// "/C:/dir/a.zip/x.png" names a Windows drive
		if (path.length() > 2 && path.charAt(0) == '/' && path.charAt(2) == ':') {
			path = path.substring(1);
		}
		for (int i = path.indexOf('/', 1); i != -1; i = path.indexOf('/', i + 1)) {
			if (new File(path.substring(0, i)).isFile()) {
				FileArchive archive = new FileArchive();
				archive.archiveOpenIn(path.substring(0, i));
				try {
					return archive.recallFileAsByteArray(path.substring(i + 1));
				} finally {
					archive.close();
				}
			}
		}
		throw new FileNotFoundException("no archive in " + path);
	}
}
