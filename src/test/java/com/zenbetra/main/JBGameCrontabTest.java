package com.zenbetra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galaxy.framework.server.util.AppServer;
import com.zenbetra.JobTest;

import java.io.File;

import org.junit.Test;

public class JBGameCrontabTest extends JobTest {

	@Test
	public void stampsTheDataFileOfAnSmsGameThatHasNoJad() throws Exception {
		// the fixed folder that JARJBFilemanager copies before each build
		write(new File("/home/webhome/site.example/java_cront/game/ndtvtc/data.txt"), "0");
		int game = pendingGame("isSms", "R3", "carol", "sms.jar");
		zip(new File(gameFolder(), "sms.jar"), "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n",
				"ndt/unlock/j2me/data.txt", "0 none");

		JBGameCrontab.main(null);

		// data.txt is expected to hold the game id, a space and the refCode in place of "0 none".
		assertEquals(game + " R3", entry(userFile("carol", "game/sms.jar"), "ndt/unlock/j2me/data.txt"));
		assertEquals("1", isBuild(game));
	}

	@Test
	public void skipsAUserWhoseNameLeavesTheUploadFolder() throws Exception {
		// The fixed data file exists here too, so only the username can stop the build.
		write(new File("/home/webhome/site.example/java_cront/game/ndtvtc/data.txt"), "0");
		new File(AppServer.getParam("DestinationFolder"), "upload/user").mkdirs();
		int game = pendingGame("isSms", "R4", "../evil", "sms.jar");
		zip(new File(gameFolder(), "sms.jar"), "ndt/unlock/j2me/data.txt", "0 none");

		JBGameCrontab.main(null);

		assertFalse(new File(AppServer.getParam("DestinationFolder"), "upload/evil").exists());
		assertEquals("0", isBuild(game));
	}
}
