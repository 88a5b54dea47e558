// Stand-in for com.thinkive.base.util.PropHelper (thinkive base library): finds a configuration file by name, first
// on the class path beside the given class or at the class path's root, then in the working directory.
package com.thinkive.base.util;

import java.io.File;
import java.net.URL;

public class PropHelper {

	/** The file, or null when none of that name is found. */
	public static File guessPropFile(Class<?> cls, String fileName) {
		URL url = cls.getResource(fileName);
		if (url == null) {
			url = cls.getResource("/" + fileName);
		}
		if (url != null && "file".equals(url.getProtocol())) {
			try {
				return new File(url.toURI());
			} catch (Exception e) {
				return new File(url.getPath());
			}
		}
		File file = new File(System.getProperty("user.dir"), fileName);
		return file.isFile() ? file : null;
	}
}
