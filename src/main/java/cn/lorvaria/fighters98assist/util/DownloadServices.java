/*
 * Downloads the app named by an AdverData extra and shows its progress in a notification. Each
 * start request with a url starts one download, using its start id as the notification id.
 * DownFileThread runs the transfer on its own thread and reports through a main-looper Handler,
 * where a message's what is a completion code, a failure code or a progress value. On completion
 * the notification is removed and the APK is passed to UpdateManager.installApk. Completion and
 * failure each end with stopSelf for that start id.
 */
package cn.lorvaria.fighters98assist.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.data.AdverData;

/**
 * 推广应用下载服务, 通知栏显示下载进度
 */
public class DownloadServices extends Service {

	private static final String CHANNEL_ID = "download";
	private NotificationManager notificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, a missing extra or a null url starts nothing.
		AdverData addata = intent == null ? null : (AdverData) intent.getSerializableExtra("addata");
		if (addata != null && addata.getUrl() != null) {
			download(addata, startId);
		}
		// If the process is killed, the system does not recreate the service to resume downloads.
		return START_NOT_STICKY;
	}

	private void download(final AdverData addata, final int notifyId) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist from API 26 on, and notifications there must name one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW));
		}
		final RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_progress);
		views.setTextViewText(R.id.tvTitle, addata.getName());
		views.setProgressBar(R.id.pbNotification, 100, 0, false);
		// Ongoing keeps the progress notification from being swiped away while the download runs.
		final Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this)).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContent(views).setOngoing(true);
		notificationManager.notify(notifyId, builder.build());

		// A one-element array, so the handler, built before the thread exists, can read the
		// thread's APK path once it is assigned.
		final DownFileThread[] thread = new DownFileThread[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DownFileThread.DOWNLOAD_COMPLETE) {
					notificationManager.cancel(notifyId);
					UpdateManager.installApk(DownloadServices.this, thread[0].getApkFilePath());
					// stopSelf with this start id stops the service only if no later start request
					// has arrived, so parallel downloads keep it running.
					stopSelf(notifyId);
				} else if (msg.what == DownFileThread.DOWNLOAD_FAIL) {
					views.setTextViewText(R.id.tvTip, "下载失败");
					// Ongoing is cleared so the user can dismiss the failed notification, which
					// keeps its last progress.
					notificationManager.notify(notifyId, builder.setOngoing(false).build());
					ToastUtils.show(DownloadServices.this, addata.getName() + " 下载失败");
					stopSelf(notifyId);
				} else {
					// Any other what is taken as a percentage out of 100. For example, 37 draws
					// the bar at 37 and the text "37%".
					views.setProgressBar(R.id.pbNotification, 100, msg.what, false);
					views.setTextViewText(R.id.tvTip, msg.what + "%");
					notificationManager.notify(notifyId, builder.build());
				}
			}
		};
		thread[0] = new DownFileThread(handler, addata.getUrl());
		new Thread(thread[0]).start();
	}
}
