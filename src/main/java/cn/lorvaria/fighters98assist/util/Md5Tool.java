/*
 * Builds request-signing values from a fixed key and MD5 hex digests; time is taken once, in
 * seconds, when the class loads, not on each request.
 */
package cn.lorvaria.fighters98assist.util;

import java.security.MessageDigest;

/**
 * 接口签名工具
 */
public class Md5Tool {

	/** 接口签名用的key */
	public static final String keyvalue = "fighters98assist";
	/** 签名时间(秒) */
	public static final long time = System.currentTimeMillis() / 1000;

	/**
	 * Returns 32 lowercase hex characters, two per digest byte; any exception is logged and gives
	 * an empty string.
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtil.error(e);
			return "";
		}
	}

	/** 领号接口的key */
	public static String linghao() {
		return keyvalue + "linghao";
	}

	/** 领号接口的签名id */
	public static String getprisignid() {
		return md5(keyvalue);
	}
}
