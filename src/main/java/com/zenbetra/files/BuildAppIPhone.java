package com.zenbetra.files;

import com.galaxy.framework.server.util.AppServer;
import com.galaxy.framework.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Builds a user's copy of an iOS app from AppFolder: the ipa with the user's refCode and the
 * install plist that points at it. An IOException is printed.
 */
public class BuildAppIPhone {

	/**
	 * Copies AppFolder/appName.ipa entry by entry; in Payload/appName.app/refCodeFileName
	 * oldRefCode becomes newRefCode.
	 */
	public void buildIPA(String appName, String refCodeFileName, String username,
			String oldRefCode, String newRefCode) {
		String ipaFile = appName + ".ipa";
		String refCodeEntry = "Payload/" + appName + ".app/" + refCodeFileName;
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(
				AppServer.getParam("AppFolder") + Filemanager.SLASH + ipaFile));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
						userFolder(username) + Filemanager.SLASH + ipaFile))) {
			// Each entry is read whole into memory before it is written, so a large entry costs
			// its size in heap.
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				byte[] data = readAll(in);
				// Only this exact path is edited, and every occurrence of oldRefCode in its UTF-8
				// text is replaced. All other entries are copied byte for byte.
				if (entry.getName().equals(refCodeEntry)) {
					data = new String(data, StandardCharsets.UTF_8).replace(oldRefCode, newRefCode)
							.getBytes(StandardCharsets.UTF_8);
				}
				// A fresh entry is needed because the source entry's sizes and CRC would not match
				// edited data. It keeps only the name.
				out.putNextEntry(new ZipEntry(entry.getName()));
				out.write(data);
				out.closeEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Copies AppFolder/plistFile to the user's folder with srcIpaUrl replaced by userIpaUrl. */
	public void buildPlistInstall(String plistFile, String username, String srcIpaUrl,
			String userIpaUrl) {
		try {
			String plist = new String(Files.readAllBytes(Paths.get(AppServer.getParam("AppFolder"),
					plistFile)), StandardCharsets.UTF_8);
			Files.write(Paths.get(userFolder(username), plistFile),
					plist.replace(srcIpaUrl, userIpaUrl).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String userFolder(String username) throws IOException {
		// The username is appended unchanged, for example DestinationFolder/upload/user/alice.
		String folder = AppServer.getParam("DestinationFolder") + Filemanager.SLASH
				+ Filemanager.UPLOAD_FOLDER + Filemanager.SLASH + Filemanager.USER_FOLDER
				+ Filemanager.SLASH + username;
		FileUtils.forceFolderExist(folder);
		return folder;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// The buffer is never empty, so a read returns at least one byte or -1 at the end of the
		// entry.
		for (int len; (len = in.read(buffer)) > 0;) {
			data.write(buffer, 0, len);
		}
		return data.toByteArray();
	}
}
