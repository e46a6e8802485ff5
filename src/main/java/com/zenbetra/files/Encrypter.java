package com.zenbetra.files;

/**
 * The cmd code is hidden from readers on purpose, and this project carries no decoder for it:
 * both methods refuse, so JBEncrypt.main stops at the line that calls them.
 */
public class Encrypter {

	/**
	 * Always throws for any argument, null included.
	 */
	public static String getCmdCodeFromEncryptedString(String encrypted) {
		throw new UnsupportedOperationException("The cmd code is not decoded here");
	}

	public static String decryptCmdCode(String encrypted) {
		throw new UnsupportedOperationException("The cmd code is not decoded here");
	}
}
