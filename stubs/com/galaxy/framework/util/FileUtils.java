/*
 * Stand-in for the com.galaxy.framework library, which no registry serves: only the members that
 * this project calls. A missing source, or a file system that refuses, throws IOException.
 */
package com.galaxy.framework.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

	public static void copyFile(String from, String to) throws IOException {
		Files.copy(new File(from).toPath(), new File(to).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/** Copies the whole tree under from into to, which is created; a null filter takes every file. */
	public static void copyDir(File from, File to, FileFilter filter) throws IOException {
		File[] files = from.listFiles(filter);
		if (files == null) {
			throw new IOException("Not a folder: " + from);
		}
		forceFolderExist(to.getPath());
		for (File file : files) {
			File target = new File(to, file.getName());
			if (file.isDirectory()) {
				copyDir(file, target, filter);
			} else {
				copyFile(file.getPath(), target.getPath());
			}
		}
	}

	/** Creates the folder with its parents. */
	public static void forceFolderExist(String folder) throws IOException {
		Files.createDirectories(new File(folder).toPath());
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/** Deletes the tree; a missing one is left as it is. */
	public static void deleteDir(String folder) throws IOException {
		File dir = new File(folder);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDir(file.getPath());
			}
		}
		Files.deleteIfExists(dir.toPath());
	}
}
