// Stand-in for the maker's mobile database library (wow.mobile.db.files.FileArchive): reads the
// entries of a zip archive.
package wow.mobile.db.files;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileArchive {

	private ZipFile zip;

	/** Opens the archive file for reading. */
	public void archiveOpenIn(String archiveName) throws IOException {
		zip = new ZipFile(archiveName);
	}

	/** The bytes of the named entry; '\' and a leading '/' in the name are allowed. */
	public byte[] recallFileAsByteArray(String fileName) throws IOException {
		String name = fileName.replace('\\', '/');
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			throw new FileNotFoundException(fileName + " not in " + zip.getName());
		}
		try (InputStream in = zip.getInputStream(entry)) {
			return in.readAllBytes();
		}
	}

	public void close() throws IOException {
		if (zip != null) {
			zip.close();
			zip = null;
		}
	}
}
