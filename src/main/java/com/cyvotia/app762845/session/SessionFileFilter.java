package com.cyvotia.app762845.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files Session writes, whose names start with "session_".
 */
public class SessionFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		// Directories are passed over even when their names start with "session_".
		return file.isFile() && file.getName().startsWith("session_");
	}
}
