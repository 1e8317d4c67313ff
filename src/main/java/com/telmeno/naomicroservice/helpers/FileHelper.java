package com.telmeno.naomicroservice.helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;

/**
 * Files of the micro service on external storage (UTF-8 text).
 */
public class FileHelper {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static boolean exist(String path) {
		return path != null && new File(path).exists();
	}

	/** The folder of a file path, with its trailing separator: "/a/b/c.json" gives "/a/b/". */
	public static String getFolderPath(String filePath) {
		return filePath.substring(0, filePath.lastIndexOf('/') + 1);
	}

	public static boolean mkdir(String path) {
		return new File(path).mkdirs();
	}

	public static void writeStringAsFile(String content, String path) throws IOException {
		new File(getFolderPath(path)).mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(content.getBytes(UTF8));
		} finally {
			out.close();
		}
	}

	public static String readFileAsString(String path) throws IOException {
		return FileUtils.readFileToString(new File(path), UTF8);
	}
}
