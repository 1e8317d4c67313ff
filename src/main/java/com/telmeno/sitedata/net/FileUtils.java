/*
 * Static file helpers: reading a whole text file, creating a directory together with its parents,
 * and an existence check.
 */
package com.telmeno.sitedata.net;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;

public final class FileUtils implements FilenameFilter {
	
	/**
	 * Reads 1024 chars at a time with FileReader's default charset and closes the reader even if a
	 * read throws; an empty file gives an empty string.
	 */
	public static String readFile(String filename) throws IOException {
		StringBuffer sb = new StringBuffer();
		String str;
		BufferedReader br = new BufferedReader(new FileReader(filename));
		try {
			char[] cbuf = new char[1024];
			int l = 0;
			while ((l = br.read(cbuf)) != -1) {
				sb.append(String.valueOf(cbuf, 0, l));
			}
			str = sb.toString();
		} finally {
			br.close();
		}
		return str;
	}

	/**
	 * mkdirs also creates missing parent folders; its false result on failure is ignored.
	 */
	public static final void ensureDirectory(String path) {
		if (!new File(path).exists())
			new File(path).mkdirs();
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(null);
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}
}
