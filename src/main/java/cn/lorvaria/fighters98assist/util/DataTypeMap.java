/*
 * Holds the base URLs for the app's web services. Most of them carry a query prefix made of a
 * signature, built by nested MD5 hashing through Md5Tool, and a time parameter. These prefixes end
 * in & so callers can append further parameters.
 */
package cn.lorvaria.fighters98assist.util;

public class DataTypeMap {

	public static class NetHeadURL {
		public static final String NEW_PASS = "http://pass.site.example";
		/**
		 * 帖子图片头
		 */
		public static final String HEAR_PIC = "http://db.site.example/";
		/**
		 * Reads the time in seconds on every call, so each URL carries the current time and a
		 * signature derived from it.
		 */
		public static final String NEW_HEAD_URL() {
			long time = System.currentTimeMillis()/1000;
			return "http://ka.site.example/index.php?gamedogkey="
					+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + time) + "&time="
					+ time + "&";
		}
		/**
		 * Same per-call scheme with a different key, and the outer hash also covers
		 * Md5Tool.getprisignid().
		 */
		public static final String Linghao() {
			long time = System.currentTimeMillis()/1000;
			return "http://ka.site.example/index.php?m=apizhushou&a=linghao&sign="
					+ Md5Tool.md5(Md5Tool.md5(Md5Tool.linghao() + time)+Md5Tool.getprisignid()) + "&time="
					+ time + "&";
		}

		/**
		 * Static fields are built once when the class initializes, so these URLs keep the
		 * Md5Tool.time value read at that moment instead of the current time.
		 */
		public static final String HEAD_URL = "http://marketapi.site.example/index.php?gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time) + "&time=" + Md5Tool.time + "&";

		public static final String NEW_COLLETC_URL = "http://zhushouapi.site.example/index.php?gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time) + "&time=" + Md5Tool.time + "&";
		/**
		 * 评论系统
		 */
		public static final String NEW_COMMENT = "http://pinglun.site.example/index.php?gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time) + "&time=" + Md5Tool.time + "&";
		/**
		 * 统计
		 */
		public static final String NEW_TONGJI = "http://statistics.site.example/api/index/?gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time) + "&time=" + Md5Tool.time + "&";
		/**
		 * 论坛
		 */
		public static final String NEW_BBS = "http://bbs.site.example/member.php?gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time) + "&time=" + Md5Tool.time + "&";
		/***
		 * 论坛接口
		 */
		public static final String BBS_TIEZI = "http://bbs.devsite.example/api/zhushouapi.php?";

	}
}
