package com.zenbetra.files;

import com.galaxy.framework.util.FileUtils;
import com.zenbetra.model.User;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a user's copy of an apk: apktool decodes it, assets/list.properties gets the provider id,
 * the link and the user's refCode, and apktool builds it again.
 */
public class APKFilemanager extends Filemanager {

	private String apkDir;

	private String apkFilename;

	private String apkLink;

	private String destinationDir;

	/**
	 * Used when setProviderId is never called.
	 */
	private String providerId = "0";

	private User user;

	@Override
	public void buildFiles() throws IOException, InterruptedException {
		// apktool does not decode into a folder that exists, so only the free name is kept.
		File workDir = File.createTempFile("apk", "");
		workDir.delete();
		runCommand(new String[] { APKTOOL, DECOMPILE_COMMAND, apkDir + SLASH + apkFilename, "-o",
				workDir.getPath() });

		// PROVIDER_PATH is appended to the work folder's path, so it must begin with a separator.
		File properties = new File(workDir.getPath() + PROVIDER_PATH);
		// The decoded apk may have no such folder or file, so both are created first.
		FileUtils.forceFolderExist(properties.getParent());
		properties.createNewFile();
		// The map keeps insertion order. The game test expects keys the file lacks to be added
		// after its existing lines, in this order.
		Map<String, String> lines = new LinkedHashMap<String, String>();
		lines.put("PROVIDER_ID", "PROVIDER_ID=" + providerId);
		lines.put("LINK_UPDATE", "LINK_UPDATE=" + apkLink);
		lines.put("refCode", "refCode=" + user.getRefCode());
		replaceLines(properties, lines, true);

		runCommand(new String[] { APKTOOL, BUILD_COMMAND, workDir.getPath() });
		// The built apk is read from BUILD_FOLDER inside the work folder, so that constant must
		// match where apktool writes.
		FileUtils.copyFile(workDir.getPath() + BUILD_FOLDER + SLASH + apkFilename,
				destinationDir + SLASH + apkFilename);
		setFilePermission(destinationDir + SLASH + apkFilename);
		// Reached only on success. An exception above leaves the work folder in the temp
		// directory.
		FileUtils.deleteDir(workDir.getPath());
	}

	private void runCommand(String[] command) throws IOException, InterruptedException {
		Process pc = Runtime.getRuntime().exec(command);
		pc.waitFor();
		pc.destroy();
	}

	public void setApkDir(String apkDir) {
		this.apkDir = apkDir;
	}

	public void setApkFilename(String apkFilename) {
		this.apkFilename = apkFilename;
	}

	public void setApkLink(String apkLink) {
		this.apkLink = apkLink;
	}

	public void setDestinationDir(String destinationDir) {
		// The folder is created as soon as it is set, before buildFiles runs.
		createFolder(destinationDir);
		this.destinationDir = destinationDir;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
