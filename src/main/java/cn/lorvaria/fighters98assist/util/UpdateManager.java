/*
 * Checks a url for a newer app version and, if one exists, offers and downloads it. checkAppUpdate
 * fetches and parses an Update on a background thread, then compares its versionCode with the
 * installed one on the main thread. A newer version is kept in mUpdate and shown in a notice
 * dialog, whose confirm button opens a progress dialog and starts a DownFileThread. That thread
 * reports through a main-looper Handler until it completes, which starts installApk, or fails. The
 * instance is a lazily created singleton, so mUpdate and the dialog fields are shared between
 * checks.
 */
package cn.lorvaria.fighters98assist.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.data.Update;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用程序更新工具包
 */
public class UpdateManager {

	private static UpdateManager updateManager;
	/**
	 * Set only when a newer version is found. showNoticeDialog and showDownloadDialog read it, so
	 * they run only after that assignment.
	 */
	private Update mUpdate;
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	/**
	 * Kept as a field so the cancel button can interrupt the running download and completion can
	 * read the APK path.
	 */
	private DownFileThread downFile;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查App更新
	 * 
	 * @param isShowMsg 是否显示"已是最新版本"等提示
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg, final String url) {
		// Read on the calling thread before the network thread starts. It is 0 if package info
		// cannot be read, so any positive remote versionCode then counts as newer.
		final int curVersionCode = getCurrentVersionCode(context);
		final Handler handler = new MessageHandler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				Update update = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Bounds the check at 5 s to connect and 20 s for reads. Any exception,
					// including a parse failure, leaves update null.
					conn.setConnectTimeout(5 * 1000);
					conn.setReadTimeout(20 * 1000);
					update = Update.parse(conn.getInputStream());
					conn.disconnect();
				} catch (Exception e) {
					LogUtil.error(e);
				}
				final Update result = update;
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						// Only a strictly higher versionCode counts. For example, remote 12
						// against installed 12 means up to date.
						if (result != null && result.getVersionCode() > curVersionCode) {
							mUpdate = result;
							showNoticeDialog(context);
						} else if (isShowMsg) {
							// When isShowMsg is false, nothing is shown if there is no update or
							// the fetch failed.
							ToastUtils.show(context, result == null ? "无法获取版本更新信息" : "您当前已经是最新版本");
						}
					}
				};
				handler.sendMessage(msg);
			}
		}.start();
	}

	private int getCurrentVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 显示版本更新通知对话框
	 */
	private void showNoticeDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("软件版本更新 " + mUpdate.getVersionName())
				.setMessage(mUpdate.getUpdateLog())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(context);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/**
	 * 显示下载对话框并开始下载
	 */
	private void showDownloadDialog(final Context context) {
		View v = View.inflate(context, R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		downloadDialog = new AlertDialog.Builder(context).setTitle("正在下载新版本").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Asks the download thread to stop; the dialog button then closes the
						// dialog.
						downFile.interuptThread();
					}
				}).show();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Completion and failure both close the dialog. Any other what is a percentage for
				// the bar and its label.
				if (msg.what == DownFileThread.DOWNLOAD_COMPLETE) {
					downloadDialog.dismiss();
					installApk(context, downFile.getApkFilePath());
				} else if (msg.what == DownFileThread.DOWNLOAD_FAIL) {
					downloadDialog.dismiss();
					ToastUtils.show(context, "下载失败");
				} else {
					mProgress.setProgress(msg.what);
					mProgressText.setText(msg.what + "%");
				}
			}
		};
		// Assigned after the dialog is shown; the handler and the cancel button read this field
		// when they fire.
		downFile = new DownFileThread(handler, mUpdate.getDownloadUrl());
		new Thread(downFile).start();
	}

	/**
	 * 安装apk
	 */
	public static void installApk(Context context, String apkFilePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Passes the file to the package installer as a file uri with the APK MIME type. NEW_TASK
		// allows a service or application context, as DownloadServices passes.
		i.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
