package com.zenbetra.thread;

import static org.junit.Assert.assertEquals;

import com.zenbetra.JobTest;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;

public class BuildsFilesThreadTest extends JobTest {

	/** The value once it is "1", or the last one read after 60 seconds. */
	private static String waitForBuilt(Callable<String> isBuild) throws Exception {
		String value = isBuild.call();
		// Polls every 100 ms, at most 600 times, so each service gets about 60 seconds to mark its
		// row.
		for (int i = 0; i < 600 && !"1".equals(value); i++) {
			Thread.sleep(100);
			value = isBuild.call();
		}
		return value;
	}

	@Test
	public void eachServiceRunsItsJobAtOnce() throws Exception {
		// With an empty app list, the app service only has to mark dave's row.
		write(new File("Applist.txt"), "");
		final int user = sql("INSERT INTO c_user (refCode, username, isBuild) VALUES ('R4', 'dave', 0)");
		final int online = pendingGame("isOnline", "R5", "erin", "tiny.jar");
		zip(new File(gameFolder(), "tiny.jar"), "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n");
		write(new File(gameFolder(), "tiny.jad"), "MIDlet-Jar-URL: tiny.jar\n");
		// an apk row of an SMS game: nothing to build, and the row is marked
		final int sms = pendingGame("isSms", "R6", "fred", "tiny.apk");

		// main is expected to return while its job runs, which is why the row is polled.
		AppBuildsFilesThread.main(null);
		assertEquals("1", waitForBuilt(() -> query("SELECT isBuild FROM c_user WHERE id = ?", user)));
		GameBuildsFilesThread.main(null);
		assertEquals("1", waitForBuilt(() -> isBuild(online)));
		JBGameBuildsFilesThread.main(null);
		assertEquals("1", waitForBuilt(() -> isBuild(sms)));
	}
}
