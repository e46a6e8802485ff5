package com.zenbetra.files;

import static org.junit.Assert.assertEquals;

import com.zenbetra.JobTest;

import java.io.File;

import org.junit.Test;

public class ZipFile1Test extends JobTest {

	@Test
	public void printsTheAppListTheEntriesAndTheAppListThroughAJarUrl() throws Exception {
		zip(new File("C:/Users/Sample User/Desktop/bm1/app/kkt/1.zip"), "1/Applist.txt",
				"a.jar\ta.jad\nb.jar\tb.jad\n", "1/a.jar", "");

		// The output is the list, then each entry name, then the list read again with "1." before
		// each line.
		String printed = stdout(() -> ZipFile1.main(null));

		String n = System.lineSeparator();
		assertEquals("a.jar\ta.jad" + n + "b.jar\tb.jad" + n + "1/Applist.txt" + n + "1/a.jar" + n
				+ "1.a.jar\ta.jad" + n + "1.b.jar\tb.jad" + n, printed);
	}

	@Test
	public void main2PutsTheAppListInTheZipAndKeepsItsOtherEntries() throws Exception {
		File zip = zip(new File("C:/Users/Sample User/Desktop/bm1/app/kkt/1.zip"), "1/Applist.txt", "old",
				"1/a.jar", "a");
		write(new File("C:/Users/Sample User/Desktop/bm1/app/kkt/Applist.txt"), "new");

		// The Applist.txt beside the zip must replace 1/Applist.txt inside it while 1/a.jar
		// survives.
		ZipFile1.main2(null);

		assertEquals("new", entry(zip, "1/Applist.txt"));
		assertEquals("a", entry(zip, "1/a.jar"));
	}
}
