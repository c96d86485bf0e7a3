/*
 * Static string helpers: parsing API dates, relative-time labels, email and int checks, manifest
 * meta-data lookup and starting ImagePreviewActivity. Both friendly_time methods parse through
 * toDate, which takes Unix seconds or yyyy-MM-dd HH:mm:ss, then compare calendar days via
 * daysBetween. A null or unparseable input yields "Unknown".
 */
package cn.lorvaria.fighters98assist.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.lorvaria.fighters98assist.ImagePreviewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	private final static Pattern emailer = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	private final static String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 字符串转日期: 接口的unix时间戳(秒)或 yyyy-MM-dd HH:mm:ss
	 */
	private static Date toDate(String sdate) {
		if (sdate == null) {
			return null;
		}
		try {
			// An all-digit string is read as Unix seconds and multiplied by 1000 for Date's
			// milliseconds. For example, "60" becomes 60000 ms, one minute after the epoch.
			if (sdate.matches("\\d+")) {
				return new Date(Long.parseLong(sdate) * 1000);
			}
			// Any other text must match DATE_TIME in the default time zone. A ParseException
			// yields null.
			return new SimpleDateFormat(DATE_TIME).parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Counts whole calendar days from time's date to today, both cut to local midnight. Rounding
	 * absorbs a daylight-saving shift: a 23-hour gap gives 0.96, which rounds to 1. Future dates
	 * give negative counts.
	 */
	private static int daysBetween(Date time) {
		Calendar day = Calendar.getInstance();
		day.setTime(time);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
	}

	/**
	 * 以友好的方式显示时间: 刚刚, x分钟前, x小时前, 昨天, 前天, x天前, 日期
	 */
	public static String friendly_time(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return "Unknown";
		}
		long ms = System.currentTimeMillis() - time.getTime();
		int days = daysBetween(time);
		if (days == 0) {
			// On the same calendar day, a time less than a minute ago, or a later time today whose
			// ms is negative, gives "刚刚". Under an hour counts minutes; otherwise it counts whole
			// hours, so 150 minutes gives "2小时前".
			if (ms < 60000) {
				return "刚刚";
			}
			if (ms < 3600000) {
				return Math.max(ms / 60000, 1) + "分钟前";
			}
			return ms / 3600000 + "小时前";
		}
		if (days == 1) {
			return "昨天";
		}
		if (days == 2) {
			return "前天";
		}
		// Days 3 to 10 show a count. Anything older, or a negative count from a future date, falls
		// through to the plain date.
		if (days > 2 && days <= 10) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	/**
	 * 以友好的方式显示发布时间: 今天/昨天/前天加时分, 其余显示日期
	 */
	public static String friendly_time2(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return "Unknown";
		}
		String hm = new SimpleDateFormat("HH:mm").format(time);
		// Only days 0, 1 and 2 get a label plus HH:mm; for example, 09:30 yesterday gives "昨天
		// 09:30". Older and future dates show the full date and time.
		switch (daysBetween(time)) {
		case 0:
			return "今天 " + hm;
		case 1:
			return "昨天 " + hm;
		case 2:
			return "前天 " + hm;
		default:
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
		}
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringDate() {
		return new SimpleDateFormat(DATE_TIME).format(new Date());
	}

	public static boolean isEmail(String email) {
		if (email == null || email.trim().length() == 0) {
			return false;
		}
		return emailer.matcher(email).matches();
	}

	/**
	 * Any failure, including a null str whose trim throws, returns defValue. For example, " 42 "
	 * gives 42 and "4x" gives defValue.
	 */
	public static int toInt(String str, int defValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * 读取AndroidManifest中的meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String metaValue = null;
		if (context != null && metaKey != null) {
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				// metaData is null when the manifest declares no meta-data. A missing key or a
				// non-string value also gives null.
				if (null != ai && null != ai.metaData) {
					metaValue = ai.metaData.getString(metaKey);
				}
			} catch (PackageManager.NameNotFoundException e) {
				LogUtil.error(e);
			}
		}
		return metaValue;
	}

	/**
	 * 图片预览: 从第index张开始翻看urls
	 */
	public static void showImagePreview(Context context, int index, String[] urls) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		// index is zero-based: with three urls and index 1, the preview starts on the second
		// image.
		intent.putExtra("urls", urls);
		intent.putExtra("index", index);
		// NEW_TASK lets a non-activity context, such as the application, start the preview.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
