/*
 * Turns MD5 digests of a string, a file or a byte array into 32-character uppercase hex. MD5 and
 * getMessageDigest return "" for null or empty input and null on failure. MD5File returns null on
 * any error, even when the file exists.
 */
package com.dorrinex.bi;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
	private MD5Util() {}

	public final static String MD5(String s) {
		if(TextUtils.isEmpty(s))
			return "";

		char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		try {
			// Uses the platform default charset, which is UTF-8 on Android.
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The shift runs before the mask. The byte is sign-extended to an int, and & 0xf
				// keeps only four bits. For example, byte 0xAB (-85) gives 'A' and then 'B'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String MD5File(File file) {
		int nReadLens = 0;
		byte[] buf = new byte[1024];
		try {
			InputStream in = new FileInputStream(file);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			while ((nReadLens = in.read(buf)) > 0) {
				digest.update(buf, 0, nReadLens);
			}
			in.close();
			return toHexString(digest.digest());
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Same hex output as MD5, but it hashes the given bytes directly with no charset step.
	 */
	public final static String getMessageDigest(byte[] buffer) {
		if(buffer == null || buffer.length == 0)
			return "";

		char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		try {
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdTemp.update(buffer);
			// 获得密文
			byte[] md = mdTemp.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}

	private static String toHexString(byte[] bytes) {
		char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'A', 'B', 'C', 'D', 'E', 'F' };
		StringBuilder result = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF before the shift removes sign extension. A byte of 0xAB therefore
			// maps to the index 0xA, then 0xB.
			result.append(HEX_DIGITS[(bytes[i] & 0xFF) >>> 4]).append(HEX_DIGITS[bytes[i] & 0x0F]);
		}
		return result.toString();
	}
}
