package com.zenbetra.files;

import com.galaxy.framework.util.FileUtils;
import com.zenbetra.model.User;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a user's copy of a BlackBerry jad with the update link and the user's refCode.
 */
public class BBFilemanager extends Filemanager {

	private String bbDir;

	private String bbFileName;

	private String bbLinkUpdate;

	private String destinationDir;

	private User user;

	@Override
	public void buildFiles() throws IOException, InterruptedException {
		String bbFile = destinationDir + SLASH + bbFileName;
		// The jad is copied first and then edited in the destination, so the file in bbDir is not
		// changed.
		FileUtils.copyFile(bbDir + SLASH + bbFileName, bbFile);
		Map<String, String> lines = new LinkedHashMap<String, String>();
		// The jad takes "key: value" lines, unlike the "key=value" lines of the apk properties.
		lines.put("LINK_UPDATE", "LINK_UPDATE: " + bbLinkUpdate);
		lines.put("refCode", "refCode: " + user.getRefCode());
		replaceLines(new File(bbFile), lines, false);
		setFilePermission(bbFile);
	}

	public void setBbDir(String bbDir) {
		this.bbDir = bbDir;
	}

	public void setBbFileName(String bbFileName) {
		this.bbFileName = bbFileName;
	}

	public void setBbLinkUpdate(String bbLinkUpdate) {
		this.bbLinkUpdate = bbLinkUpdate;
	}

	public void setDestinationDir(String destinationDir) {
		createFolder(destinationDir);
		this.destinationDir = destinationDir;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
