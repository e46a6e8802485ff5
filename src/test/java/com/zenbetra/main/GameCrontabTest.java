package com.zenbetra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galaxy.framework.server.util.AppServer;
import com.zenbetra.JobTest;

import java.io.File;

import org.junit.Test;

public class GameCrontabTest extends JobTest {

	@Test
	public void buildsTheJarJadAndApkOfAnOnlineGame() throws Exception {
		int game = pendingGame("isOnline", "R2", "bob", "space.jar", "space.jad", "space.apk");
		File folder = gameFolder();
		// SOCKET_PORT and no PROVIDER_ID: both come out
		zip(new File(folder, "space.jar"), "META-INF/MANIFEST.MF",
				"Manifest-Version: 1.0\nSOCKET_PORT: 5000\nLINK_UPDATE: old\n");
		write(new File(folder, "space.jad"), "MIDlet-Jar-URL: space.jar\n");
		// aapt packs a real apk so apktool can decode it. PROVIDER_ID=9 must become 0 and the
		// other lines must keep their place.
		apk(new File(folder, "space.apk"), "PROVIDER_ID=9\nname=space\n");

		GameCrontab.main(null);

		String link = "http://localhost/upload/user/bob/game/space";
		// SOCKET_PORT 5000 is expected to become 6600. The missing PROVIDER_ID and refCode are
		// appended after LINK_UPDATE.
		assertEquals("Manifest-Version: 1.0\nSOCKET_PORT: 6600\nLINK_UPDATE: " + link
				+ ".jar\nPROVIDER_ID: 0\nrefCode: R2\n",
				entry(userFile("bob", "game/space.jar"), "META-INF/MANIFEST.MF"));
		assertEquals("MIDlet-Jar-URL: " + link + ".jar\n", read(userFile("bob", "game/space.jad")));
		assertEquals("PROVIDER_ID=0\nname=space\nLINK_UPDATE=" + link + ".apk\nrefCode=R2\n",
				entry(userFile("bob", "game/space.apk"), "assets/list.properties"));
		assertEquals("1", isBuild(game));
	}

	@Test
	public void skipsAUserWhoseNameLeavesTheUploadFolder() throws Exception {
		new File(AppServer.getParam("DestinationFolder"), "upload/user").mkdirs();
		// The name "../evil" would lead to upload/evil, so that folder must not appear and the row
		// stays pending.
		int game = pendingGame("isOnline", "R4", "../evil", "space.jar");
		zip(new File(gameFolder(), "space.jar"), "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n");

		GameCrontab.main(null);

		assertFalse(new File(AppServer.getParam("DestinationFolder"), "upload/evil").exists());
		assertEquals("0", isBuild(game));
	}
}
