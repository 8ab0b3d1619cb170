/*
 * Encrypts text with a fixed AES setup and turns bytes into hex. A caller runs encrypt and then
 * encode on its result to get the text form. Nothing is cached, so each call builds its own
 * Cipher.
 */
package com.velvalin.teacherplatform.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密：AES/ECB/PKCS5Padding，密钥为 KEY 的 UTF-8 字节（16 字节，AES-128）；
 * 密文以小写十六进制文本传给服务器，可直接放进查询串。
 */
public class CryptoUtils {

	// 与服务器约定的密钥
	public static final String KEY = "velvalinTeacher1";
	public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private CryptoUtils() {
	}

	/**
	 * PKCS5 padding always adds at least one byte and rounds up to whole 16-byte blocks. A 5-byte
	 * password gives 16 bytes (32 hex chars), and a 16-byte one gives 32 bytes. Null text throws.
	 */
	public static byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	/**
	 * 字节转小写十六进制，空数组得到 ""
	 */
	public static String encode(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask drops sign extension. For byte -85 (0xAB), (-85 >> 4) & 0x0f is 10, giving
			// 'a', and -85 & 0x0f is 11, giving 'b', so the pair is "ab".
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}
}
