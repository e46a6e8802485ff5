package com.zenbetra.wapcontent.generator1;

import static org.junit.Assert.assertEquals;

import com.zenbetra.JobTest;

import org.junit.Test;

public class AppTest {

	@Test
	public void printsHelloWorld() {
		// Expected with the platform line separator, so the test holds on Windows and Unix alike.
		assertEquals("Hello World!" + System.lineSeparator(), JobTest.stdout(() -> App.main(null)));
	}
}
