/*
 * Converts text to and from Base64 using a hand-written alphabet mapping, and main runs sample
 * conversions on query-string style text. The string encoder packs each group of three characters
 * into four 6-bit symbols and pads a short final group with '='. The decoder reverses this four
 * symbols at a time and trims the output to the length the padding implies. The int overloads map
 * a single 6-bit value to its alphabet character and back, and both string methods depend on them.
 */
package com.zenbetra.files;

import java.io.UnsupportedEncodingException;

public class JBEncrypt {
	
	public static void main(String[] args) {

		String code = "c21yPVsjY3AkMTM0NDU2NDc1NzUyMyZjb250ZW5zPVU5NlI5Nk8yMjRSMzJPMTkyUjY0UDMyRTE0NE8xNlIxMjhPMTZUNjRPMTZUNjRPMTZSMTkyTzE2VDMyTzE2VDY0TzE2UjE2UDE2UjE5Mk8xNlIxNlAxNlIxOTJPMTZIMTZIMTkyUjY0UDMyRTE0NE8xNlIxOTJPMTZKMzJFMTQ0RSZzZXJ2ZXJOdW1iZXI9ODc4NSZwcmljZT0xNTAwMCZ0eXBlVXNlcj0wJmhhdmVSZXBlYXQ9ZmFsc2UmaGF2ZUNvbW1hZD10cnVlJnRpbWVUcmFpbD0wJmNvdW50VHJhaWw9MCZ0aW1lVHJhaWxSZXBlYXQ9MCZjb3VudFRyYWlsUmVwZWF0PTAmc2hvd1ByaWNlPXRydWUmbm90aWNlMT0mbm90aWNlMj0m";		
	    code = decode(code);
        System.out.println(code);
        
        
		code = "c21yPVtAZ0AxMzQzNzI5NDE5MDE4JmNvbnRlbnM9VTE2RTIyNFAxNlIzMk8yMjRFMTI4UDk2RTE2UDIyNEUyMjRQOTZFMTQ0TzIyNEUxNlAyMjRSNjRPMTkyUjY0TzE2UjEyOE8xOTJSNjRQMzJFMTQ0TzE5MlI2NFAzMkUxNDRPMTZSMTI4TzE2VDY0TzE2UjEyOE8xNlIxNlAxNkgxNlIyMjRPMTZUNjRQMzJFMTQ0TzE2UjIyNFAzMlIxNlAzMkUxNDRPMTZUMzJFJnNlcnZlck51bWJlcj03NzkwJnByaWNlPTE1MDAwJnR5cGVVc2VyPTAmaGF2ZVJlcGVhdD1mYWxzZSZoYXZlQ29tbWFkPXRydWUmdGltZVRyYWlsPTAmY291bnRUcmFpbD0wJnRpbWVUcmFpbFJlcGVhdD0wJmNvdW50VHJhaWxSZXBlYXQ9MCZzaG93UHJpY2U9ZmFsc2Umbm90aWNlMT1CYW4gaGF5IGdpdSBnaW4gc3VjIGtob2Uga2hpIGNob2kgZ2FtZS4gQ2hvaSB0aWVwIChDb250aW51ZSk/ICZub3RpY2UyPSZsaW5rPWh0dHA6Ly9nb28uZ2wvODZpSncm";
		
		code = decode(code);
		System.out.println(code);
		
		String encode = "smr=[@g@1343729419018&contens=U16E224P16R32O224E128P96E16P224E224P96E144O224E16P224R64O192R64O16R128O192R64P32E144O192R64P32E144O16R128O16T64O16R128O16R16P16H16R224O16T64P32E144O16R224P32R16P32E144O16T32E&serverNumber=8712&price=15000&typeUser=0&haveRepeat=false&haveCommad=true&timeTrail=0&countTrail=0&timeTrailRepeat=0&countTrailRepeat=0&showPrice=false&notice1=Ban hay giu gin suc khoe khi choi game. Choi tiep (Continue)? &notice2=&link=http://games.example&";		
		encode = encode(encode);
		System.out.println(encode);
		
		String c = "U96R96O224R32O192R64P32E144O16R128O16T64O16T64O16R192O16T32O16T64O16R16P16R192O16R16P16R192O16H16H192R64P32E144O16R192O16J32E144E";
		// Encrypter is a separate class; both calls are given the same token-style string, so
		// their printed results can be compared side by side.
		System.out.println(Encrypter.getCmdCodeFromEncryptedString(c));
		System.out.println(Encrypter.decryptCmdCode(c));
		
		System.out.println(encode("BJ 1344564757522 1521"));
		
		encode = encode("KBK 1 ");
		System.out.println(encode);
		// Round trip: decoding the freshly encoded text should print the original input again.
		System.out.println(decode(encode));
	}

	/**
	 * Null or empty input returns "". The length must be a multiple of four, or charAt(i + 3)
	 * throws StringIndexOutOfBoundsException on the last group.
	 */
	public static String decode(String value) {
		if (value == null || value.length() <= 0)
			return "";
		int end = value.length();
		int loss = 0;
		// count trailing padding characters
		for (int i = end - 1; value.charAt(i) == '='; i--) {
			loss++;
		}
		// The capacity is the exact output length. For "TWE=": end=4 and loss=1, so (4*6>>3)-1 = 2
		// characters.
		StringBuffer buff = new StringBuffer((end * 6 >> 3) - loss);
		for (int i = 0, j = 0; i < end; i += 4, j += 3) {
			// Four 6-bit values form one 24-bit chunk. A '=' decodes to 63, but those bits land
			// only in bytes past the capacity limit, which are never appended.
			int chunk = (decode(value.charAt(i)) << 18) + (decode(value.charAt(i + 1)) << 12)
					+ (decode(value.charAt(i + 2)) << 6) + decode(value.charAt(i + 3));
			// Stopping at capacity drops the bytes that exist only because of padding. Without it,
			// "TWE=" would gain a third, bogus character.
			for (int k = 0; k < 3 && (j + k) < buff.capacity(); k++) {
				buff.append((char) ((chunk >> 8 * (2 - k)) & 255));
			}
		}
		try {
			// The buffer is turned into bytes with the platform default charset and read back as
			// ISO-8859-1. On failure, control falls through to the empty return below.
			return new String(buff.toString().getBytes(), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {

		}
		return "";
	}

	/**
	 * Any character outside A-Z, a-z, 0-9 and '+' yields 63, so '/' and '=' both map to 63.
	 */
	public static int decode(int i) {
		if (i >= 'A' && i <= 'Z') {
			return i - 'A';
		}
		if (i >= 'a' && i <= 'z') {
			return 26 + i - 'a';
		}
		if (i >= '0' && i <= '9') {
			return 52 + i - '0';
		}
		if (i == '+') {
			return 62;
		}
		return 63;
	}

	public static int encode(int i) {
		// Masking lets callers pass shifted values that carry stray high bits. 'M'<<4 = 1232, and
		// 1232 & 63 = 16, which gives 'Q'.
		i &= 63;
		if (i < 26) {
			return i + 'A';
		}
		if (i < 52) {
			return i + 'a' - 26;
		}
		if (i < 62) {
			return i + '0' - 52;
		}
		if (i == 62) {
			return '+';
		}
		return '/';
	}

	/**
	 * The loop consumes up to three characters per pass by advancing i inside the body. "M"
	 * becomes "TQ==", "Ma" becomes "TWE=", and "Man" becomes "TWFu".
	 */
	public static String encode(String value) {
		try {
			// The platform-encoded bytes are reread as ISO-8859-1, so every char holds a single
			// byte value below 256.
			value = new String(value.getBytes(), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {

		}
		if (value == null || value.length() <= 0)
			return "";
		int end = value.length();
		// The capacity is four symbols per started group of three, which is enough for the padded
		// output.
		StringBuffer buff = new StringBuffer((end / 3 + 1) << 2);
		for (int i = 0; i < end; i++) {
			int chunk = value.charAt(i) >> 2;
			buff.append((char) encode(chunk));
			chunk = value.charAt(i) << 4;
			if (++i < end) {
				chunk |= value.charAt(i) >> 4;
			}
			buff.append((char) encode(chunk));
			if (i < end) {
				chunk = value.charAt(i) << 2;
				if (++i < end) {
					chunk |= value.charAt(i) >> 6;
				}
				buff.append((char) encode(chunk));
			} else {
				// Only one character remained. Advancing i past end makes the next check also emit
				// '=', which finishes a group with two pads.
				i++;
				buff.append('=');
			}
			if (i < end) {
				chunk = value.charAt(i);
				buff.append((char) encode(chunk));
			} else {
				buff.append('=');
			}
		}
		return buff.toString();
	}
}
