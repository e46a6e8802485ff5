/*
 * Abstract base for the managers that build a per-user copy of a game package. It holds shared
 * names and paths, and helpers that start chown and chmod as external processes, make a
 * destination folder and rewrite keyed lines in a text file. Subclasses implement buildFiles.
 */
package com.zenbetra.files;

import com.galaxy.framework.server.util.AppServer;
import com.galaxy.framework.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Filemanager {
	public static final String SPACE = " ";
	public static final String SLASH = "/";
	public static final String MAINIFES_FOLDER = "META-INF";
	public static final String MAINIFES_FILENAME = "MANIFEST.MF";
	public static final String JAR_EXTENTION = "jar";
	public static final String JAD_EXTENTION = "jad";
	public static final String APK_EXTENTION = "apk";
	public static boolean IS_LINUX = false;
	public static final String GAME_FOLDER= "game";
	public static final String USER_FOLDER= "user";
	/**
	 * Read once from AppServer when the class is first initialised, not on each use.
	 */
	public static final String WEBSITE_LINK = AppServer.getParam("WEBSITE_LINK"); 
	public static final String UPLOAD_FOLDER= "upload";
	public static final String APKTOOL= "/usr/local/bin/apktool";
	public static final String DECOMPILE_COMMAND= "d";
	public static final String BUILD_COMMAND= "b";
	public static final String BUILD_FOLDER= "/dist";
	public static final String DOUBLE_QUOTE= "\"";
	public static final String PROVIDER_PATH="/assets/list.properties";

	
	/**
	 * Runtime.exec only starts chown and returns without waiting, so ownership may not be set yet
	 * when this method returns. The "--" keeps a folder name that begins with "-" from being read
	 * as an option.
	 */
	protected void setPermissionFolder(String folder){
		try {
			// chown -R apache:apache folder
			Runtime.getRuntime().exec(new String[] { "chown", "-R", "apache:apache", "--", folder });
		} catch (IOException e) {
			// Only a failure to start the process lands here; chown's exit status is never
			// checked.
			e.printStackTrace();
		}
	}
	protected void setFilePermission(String filePath){
		try {
			// chmod 755 file
			Runtime.getRuntime().exec(new String[] { "chmod", "755", "--", filePath });
			
			// chown apache:apache file
			Runtime.getRuntime().exec(new String[] { "chown", "apache:apache", "--", filePath });
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the folder and changes its owner; every manager's setDestinationDir calls it. An
	 * IOException is printed.
	 */
	protected void createFolder(String folder) {
		try {
			// If this throws, the chown below is skipped and the error is only printed.
			FileUtils.forceFolderExist(folder);
			setPermissionFolder(folder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces every line that contains a key with that key's line, as the jar managers rewrite a
	 * manifest or jad. With addMissing, the lines of keys that no line contains are appended.
	 */
	protected void replaceLines(File file, Map<String, String> lines, boolean addMissing)
			throws IOException {
		List<String> out = new ArrayList<String>();
		Set<String> found = new HashSet<String>();
		// The whole file is read into memory as UTF-8. Each line is tested against the keys in the
		// map's iteration order with contains, not startsWith, so a key "URL" would also match and
		// replace a line "MIDlet-Jar-URL: x".
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, String> key : lines.entrySet()) {
				if (line.contains(key.getKey())) {
					line = key.getValue();
					found.add(key.getKey());
					// Each line is replaced by at most one key, but one key may replace several
					// lines, which then all get the same value.
					break;
				}
			}
			out.add(line);
		}
		// Missing keys are appended in map iteration order, after every original line.
		for (Map.Entry<String, String> key : lines.entrySet()) {
			if (addMissing && !found.contains(key.getKey())) {
				out.add(key.getValue());
			}
		}
		// The file is truncated and rewritten, and each line ends with the platform line
		// separator.
		Files.write(file.toPath(), out, StandardCharsets.UTF_8);
	}

	public abstract void buildFiles() throws IOException, InterruptedException;

}
