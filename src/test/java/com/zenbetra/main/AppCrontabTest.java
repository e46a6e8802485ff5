package com.zenbetra.main;

import static org.junit.Assert.assertEquals;

import com.galaxy.framework.server.util.AppServer;
import com.zenbetra.JobTest;

import java.io.File;

import org.junit.Test;

public class AppCrontabTest extends JobTest {

	@Test
	public void buildsEveryListedAppForEachNewUserAndSkipsABadFolderName() throws Exception {
		String app = AppServer.getParam("AppFolder");
		zip(new File(app, "demo.jar"), "META-INF/MANIFEST.MF",
				"Manifest-Version: 1.0\nMIDlet-Name: Demo\nPROVIDER_ID: 9\nLINK_UPDATE: old\nrefCode: old\n");
		write(new File(app, "demo.jad"), "MIDlet-Name: Demo\nMIDlet-Jar-URL: demo.jar\nLINK_UPDATE: old\n");
		zip(new File(app, "demo.ipa"), "Payload/demo.app/refCodeFile.txt", "code=REFCODE",
				"Payload/demo.app/Info.plist", "<plist/>");
		write(new File(app, "demo.plist"), "<string>http://localhost/ios/demo.ipa</string>");
		// The fields are tab-separated: jar, jad, an empty field, ipa, plist. The file is read
		// from the working directory.
		write(new File("Applist.txt"), "demo.jar\tdemo.jad\t\tdemo.ipa\tdemo.plist\n");
		int alice = sql("INSERT INTO c_user (refCode, username, isBuild) VALUES ('R1', 'alice', 0)");
		// The name ".." would lead out of upload/user, so this user must be skipped and left at
		// isBuild 0.
		int dots = sql("INSERT INTO c_user (refCode, username, isBuild) VALUES ('R9', '..', 0)");

		AppCrontab.main(null);

		String link = "http://localhost/upload/user/alice/demo.jar";
		assertEquals("Manifest-Version: 1.0\nMIDlet-Name: Demo\nPROVIDER_ID: 0\nLINK_UPDATE: " + link
				+ "\nrefCode: R1\n", entry(userFile("alice", "demo.jar"), "META-INF/MANIFEST.MF"));
		// MIDlet-Jar-URL is rewritten to the user's jar link as well as LINK_UPDATE.
		assertEquals("MIDlet-Name: Demo\nMIDlet-Jar-URL: " + link + "\nLINK_UPDATE: " + link + "\n",
				read(userFile("alice", "demo.jad")));
		assertEquals("code=R1", entry(userFile("alice", "demo.ipa"), "Payload/demo.app/refCodeFile.txt"));
		assertEquals("<plist/>", entry(userFile("alice", "demo.ipa"), "Payload/demo.app/Info.plist"));
		assertEquals("<string>http://localhost/upload/user/alice/demo.ipa</string>",
				read(userFile("alice", "demo.plist")));
		assertEquals("1", query("SELECT isBuild FROM c_user WHERE id = ?", alice));
		assertEquals("0", query("SELECT isBuild FROM c_user WHERE id = ?", dots));
	}
}
