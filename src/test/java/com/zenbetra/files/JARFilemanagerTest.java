package com.zenbetra.files;

import static org.junit.Assert.assertEquals;

import com.zenbetra.JobTest;

import java.io.File;

import org.junit.Test;

public class JARFilemanagerTest extends JobTest {

	@Test
	public void theOfflineGameGetsTheStampedNdtFolder() throws Exception {
		// The test writes game.jar and ndt here and reads demo_user/gameoffline back, so main is
		// expected to use this fixed folder.
		String folder = "E:/Setup/Tool_laptrinh/ce2.23/ce2.23/";
		zip(new File(folder + "game.jar"), "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n");
		write(new File(folder + "ndt/unlock/j2me/data.txt"), "nobody");

		JARFilemanager.main(null);

		assertEquals("demo_user", entry(new File(folder + "demo_user/gameoffline/game.jar"),
				"ndt/unlock/j2me/data.txt"));
	}
}
