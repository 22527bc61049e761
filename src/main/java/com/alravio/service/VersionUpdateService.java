/*
 * Downloads an APK from a URL supplied at bind time into a folder on external storage, shows
 * progress in a notification, and opens the system installer when the download finishes. onBind
 * stores the URL in a static field, and the client then calls DownloadBinder.start, which builds
 * the notification and runs downLoadTask. The background task posts handler messages that update
 * the notification on the main thread: 1 carries a progress percentage, 2 reports failure and 0
 * reports cancellation. The cancelled flag is shared by the binder, onDestroy and the task.
 */
package com.alravio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.alravio.guard.R;
import com.alravio.guard.view.FileMgrActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUpdateService extends Service {
	
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private int progress;
	private Context mContext = this;
	/**
	 * Every notify and cancel call uses this one id, so each update replaces the single download
	 * notification.
	 */
	private final static int NOTIFY_ID = 0;
	/**
	 * The task resets this to false when it starts, so a cancel() made before the task runs has no
	 * effect.
	 */
	private boolean cancelled;
	private DownloadBinder binder = new DownloadBinder();
	
	private static final String APP_FOLDER = "woshouhu";
	private static final String DOWNLOAD_FOLDER = "cache";
	private static final String APK_FOLDER = "download";
	private static String downloadApkUrl = "";
	private static String TAG = "DownloadService";
	private static String fileName =  "woshouhu.apk";
	private static String apkName = "沃守护家长端";

	@Override
	public void onCreate() {
		super.onCreate();
		this.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The URL is static and read later by the task; a missing extra makes new URL throw
		// MalformedURLException, which the task reports as a failure.
		downloadApkUrl = intent.getStringExtra("downloadUrl");
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a running download at its next buffer read.
		cancelled = true;
	}
	
	private void setUpNotification() {
		CharSequence tickerText = "开始下载";
		mNotification = new Notification(android.R.drawable.stat_sys_download, tickerText, System.currentTimeMillis());
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(this.mContext.getPackageName(), R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.fileName, "正在下载" + fileName);
		mNotification.contentView = contentView;
		Intent intent = new Intent(this, FileMgrActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this.mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}

	/**
	 * This Handler is created on the thread that builds the service, so notification updates run
	 * there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int rate = msg.arg1;
				// Below 100% the custom view is updated in place; at 100% it is replaced by a
				// standard completed notification that auto-cancels.
				if (rate < 100) {
					Log.e(TAG, "rate=" + rate);
					RemoteViews contentView = mNotification.contentView;
					contentView.setImageViewResource(R.id.imageView, R.drawable.down);
					contentView.setTextViewText(R.id.rate, "下载进度" + rate + "%");
					contentView.setProgressBar(R.id.progress, 100, rate, false);
				} else {
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = null;
					Intent intent = new Intent(mContext, FileMgrActivity.class);
					intent.putExtra("completed", "yes");
					PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.setLatestEventInfo(mContext, "下载完毕", fileName + "已下载完毕", contentIntent);
					stopSelf();
					// The path is rebuilt the same way the task built it, so it points at the file
					// just written.
					File folder = getApkFolder();
					File saveFilePath = new File(folder, fileName);
					installApp(mContext, saveFilePath);
				}
				// Reposting is needed because changes to mNotification show only after notify.
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				break;
			case 0:
				mNotificationManager.cancel(NOTIFY_ID);
				break;
			case 2:
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotification.contentView = null;
				// Tapping the failure notification reuses the intent set up in setUpNotification.
				mNotification.setLatestEventInfo(mContext, "下载失败", fileName + "下载失败", mNotification.contentIntent);
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				break;
			}
		}
	};
	
	Runnable runnable = new Runnable() {
		public void run() {
		}
	};

	public class DownloadBinder extends Binder {

		/**
		 * setUpNotification must run before the task starts, because the handler reads
		 * mNotification for messages 1 and 2.
		 */
		public void start() {
			progress = 0;
			setUpNotification();
			new downLoadTask().execute();
		}

		public int getProgress() {
			return progress;
		}

		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}

	}

	private void startDownload() throws IOException {
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 异步线程 下载新版本APK文件
	 */
	class downLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// 当前的下载量
			int downLoadFileSize = 0;
			// 上次通知的进度
			int rateTemp = 0;
			// 重置取消标志
			cancelled = false;
			// 缓冲区
			byte[] buffer = new byte[1024];

			String sdcardState = Environment.getExternalStorageState();
			// When storage is not mounted the task sends no message, so the notification stays in
			// its starting state.
			if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
				File folder = getApkFolder();
				if (!folder.exists()) {
					folder.mkdirs();
				}
				File saveFilePath = new File(folder, fileName);
				try {
					URL url = new URL(downloadApkUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(10 * 1000);
					InputStream is = conn.getInputStream();
					int maxLength = conn.getContentLength();
					Log.e(TAG, "maxLength=" + maxLength);
					RandomAccessFile fos = new RandomAccessFile(saveFilePath, "rw");
					// downLoadFileSize is 0 here, so writing always starts at the beginning of the
					// file.
					fos.seek(downLoadFileSize);
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						if (cancelled) {
							break;
						}
						fos.write(buffer, 0, len);
						downLoadFileSize += len;
						// For example, 500,000 of 2,000,000 bytes gives 500000*100/2000000 = 25;
						// the long multiplication avoids int overflow once more than about 21 MB
						// have been read.
						int rate = maxLength > 0 ? (int) (downLoadFileSize * 100L / maxLength) : 0;
						// A message is sent only when the percentage rises, so there are at most
						// about 100 messages rather than one per 1 KB read.
						if (rate > rateTemp) {
							rateTemp = rate;
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.arg1 = rate;
							handler.sendMessage(msg);
							progress = rate;
						}
					}
					// Truncating removes leftover bytes from an earlier, longer file.
					fos.setLength(downLoadFileSize);
					fos.close();
					is.close();
					// 服务器未给出长度时，读完即算下载完毕
					if (!cancelled && rateTemp < 100) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.arg1 = 100;
						handler.sendMessage(msg);
						progress = 100;
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
				// Message 0 removes the notification. The partly written file stays on disk, and
				// if a failure message was just sent, that message is cleared too.
				if (cancelled) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
			return null;
		}
	}
	
	/**
	 * 新版本APK的下载目录
	 */
	public static File getApkFolder() {
		// The result is the external storage root followed by woshouhu/cache/download.
		return new File(Environment.getExternalStorageDirectory() + File.separator + APP_FOLDER + File.separator + DOWNLOAD_FOLDER + File.separator + APK_FOLDER);
	}

	/**
	 * 安装APK
	 * 
	 * @param context
	 * @param apkFile
	 */
	public static void installApp(Context context, File apkFile) {
		if (!apkFile.exists()) {
			return;
		}
		Intent intent = new Intent();
		// NEW_TASK is required because the context may be the service rather than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}
