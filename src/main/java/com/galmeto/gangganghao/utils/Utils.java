/*
 * Hashes strings to lowercase hex with MD5 or SHA-256 through one shared digest helper, and
 * formats today's date as yyyyMMdd.
 */
package com.galmeto.gangganghao.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	/**
	 * md5 加密，小写十六进制
	 */
	public static String md5(String str) {
		return digest("MD5", str);
	}

	/**
	 * sha-256，小写十六进制；本地只存登录密码的摘要
	 */
	public static String sha256(String str) {
		return digest("SHA-256", str);
	}

	private static String digest(String algorithm, String str) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns the signed byte into 0 to 255 and %02x pads it to two
				// digits, so 10 gives "0a" and -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked failures, such as an unknown algorithm name, are rethrown unchecked, so
			// callers need not declare them.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 今天的日期 yyyyMMdd
	 */
	public static String getDays() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
