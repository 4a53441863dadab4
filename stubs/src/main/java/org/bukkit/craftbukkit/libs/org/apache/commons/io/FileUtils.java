package org.bukkit.craftbukkit.libs.org.apache.commons.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the commons-io copy the server ships; it hands on to commons-io itself. */
public final class FileUtils {

	public static void copyInputStreamToFile(InputStream source, File destination) throws IOException {
		org.apache.commons.io.FileUtils.copyInputStreamToFile(source, destination);
	}
}
