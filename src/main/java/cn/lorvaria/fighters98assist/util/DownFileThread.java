/*
 * Downloads a file from a URL on whatever thread runs it and reports to a Handler. It writes to a
 * .tmp file in external storage, or in the app's files directory when external storage is not
 * mounted. When the download ends, it renames the .tmp file to the final name. Progress
 * percentages go out in Message.what, followed by DOWNLOAD_COMPLETE or DOWNLOAD_FAIL, and
 * getApkFilePath exposes the final path.
 */
package cn.lorvaria.fighters98assist.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.lorvaria.fighters98assist.MainApplication;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownFileThread implements Runnable {
	public static final String TAG = "DownFileThread";

	/**
	 * Result codes are sent as the what of empty messages, the same field that progress messages
	 * use for the percentage.
	 */
	public static final int DOWNLOAD_FAIL = -1;
	public static final int DOWNLOAD_COMPLETE = -2;

	private Handler mHandler;
	private int progress;
	private String urlStr;
	private File file;
	private String savePath;
	private String tmpFilePath;
	private int length;
	private int count;
	private boolean interupted = false;
	private boolean isFinished;
	private String apkFilePath = "";

	public DownFileThread(Handler mHandler, String urlStr) {
		super();
		this.mHandler = mHandler;
		this.urlStr = urlStr;
		this.isFinished = false;
	}

	public boolean isFinished() {
		return isFinished;
	}


	public String getApkFilePath() {
		return apkFilePath;
	}

	/**
	 * Sets the flag checked at the end of each loop pass, so the download stops after the current
	 * chunk is written. No result message is sent in that case, and the .tmp file is left in
	 * place.
	 */
	public void interuptThread() {
		interupted = true;
	}

	@SuppressLint("NewApi")
	public void run() {
		try {
			String apkName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
			// Takes the text before the first dot, e.g. game.v2.apk gives game.tmp.
			String tmpApk =  apkName.split("\\.")[0] + ".tmp";
			String storageState = Environment.getExternalStorageState();
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fighters98assist/advertise/";
				file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
			} else {
				file = new File(MainApplication.gApp.getFilesDir(), apkName);
				String cmd = "chmod 777 " + file;
				try {
					Runtime.getRuntime().exec(cmd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				savePath = "/data/data/cn.lorvaria.fighters98assist/files/";
			}

			apkFilePath = savePath + apkName;
			tmpFilePath = savePath + tmpApk;

			// 保存文件
			File apkFile = new File(apkFilePath);

			// 如果下载文件已经存在
			if (apkFile.exists()) {
				// An existing non-empty .apk makes the method return without downloading and
				// without sending any message.
				if (apkFile.length() != 0 && apkFile.getAbsolutePath().endsWith(".apk")) {
					return;
				}
			}

			File tmpFile = new File(tmpFilePath);
			FileOutputStream fos = new FileOutputStream(tmpFile);

			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.connect();

			// 获取文件大小
			length = conn.getContentLength();
			// 创建输入流
			InputStream is = conn.getInputStream();

			count = 0;
			// 缓存
			byte buf[] = new byte[1024];
			int i = 0;
			do {
				int numread = is.read(buf);
				count += numread;
				// 计算进度条位置
				progress = (int) (((float) count / length) * 100);

				// 更新进度
				if (i >= 768 || progress == 100) {
					i = 0;
					Message msg = Message.obtain();
					msg.what = progress;
					mHandler.sendMessage(msg);
				}
				i++;

				// read returns -1 at end of stream. The .tmp file is then renamed to the final
				// path, and only a successful rename reports completion.
				if (numread <= 0) {
					// 下载完了,且重命名文件成功
					if (tmpFile.renameTo(apkFile)) {
						// 统计下载次数
						MobclickAgent.onEvent(MainApplication.gApp, "fighters98assist005");
						interupted = true;
						mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
					} else {
						mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
					}
					break;
				}
				fos.write(buf, 0, numread);
			} while (!interupted);
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			e.printStackTrace();
		} catch (IOException e) {
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			e.printStackTrace();
		}
	}
}
