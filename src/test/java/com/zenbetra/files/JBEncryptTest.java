package com.zenbetra.files;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JBEncryptTest {

	@Test
	public void encodesAndDecodesBase64WithTwoOneOrNoPadding() {
		// Lengths 0 to 3 cover two, one and no padding characters, and each pair must round-trip.
		String[][] pairs = { { "", "" }, { "a", "YQ==" }, { "ab", "YWI=" }, { "abc", "YWJj" },
				{ "KBK 1 ", "S0JLIDEg" }, { "smr=[@g@", "c21yPVtAZ0A=" } };
		for (String[] pair : pairs) {
			assertEquals(pair[1], JBEncrypt.encode(pair[0]));
			assertEquals(pair[0], JBEncrypt.decode(pair[1]));
		}
	}
}
