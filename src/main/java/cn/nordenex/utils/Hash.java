/*
 * Turns bytes into their MD5 digest written as lower-case hex.
 */
package cn.nordenex.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** The MD5 digest of data as 32 lower-case hex digits. */
	public static String MD5(byte[] data) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a standard JVM algorithm, so a missing provider is treated as a broken
			// runtime.
			throw new IllegalStateException(e);
		}
		char[] hex = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// The mask drops sign extension: the byte 0xA7 is -89, shifting it gives -6, and &
			// 0x0f leaves 10, which is "a"; the low nibble gives "7".
			hex[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			hex[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(hex);
	}
}
