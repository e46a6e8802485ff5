package com.zenbetra.main;

import static org.junit.Assert.assertEquals;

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

		assertEquals(game + " R3", entry(userFile("carol", "game/sms.jar"), "ndt/unlock/j2me/data.txt"));
		assertEquals("1", isBuild(game));
	}
}
