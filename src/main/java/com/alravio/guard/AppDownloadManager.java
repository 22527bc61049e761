/*
 * Downloads one file over HTTP on its own thread into a fixed folder on external storage, shows a
 * status-bar notification while it runs, and reports the outcome to the caller's Handler. The full
 * constructor stores the URL, file name and package name. run checks storage, builds the
 * notification views, calls downloadFile, then on success either launches the package installer or
 * opens the file in a viewer, and on failure deletes the partial file. An empty package name marks
 * the download as an attachment rather than an APK. The Handler gets MSG_DOWNING once a connection
 * opens and exactly one MSG_FINISH or MSG_FAILURE at the end.
 */
package com.alravio.guard;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载APK线程
 */
public class AppDownloadManager extends Thread {
    private String mDownloadUrl;//apk下载路径
    private String mFileName;//  apk名称
    private String mPackageName;//包名
	private String mName;//应用名称;
    private Context mContext;
    private NotificationManager mNotifManager;
    /**
     * Result message for the whole run; every path sets its what field and it is sent once, from
     * the finally block of run.
     */
    private Message msg;
    private Handler mHandler;
    /**
     * This field, the two below and mNotifManager are set by run before downloadFile is called,
     * and downloadFile reads them on the first chunk, so downloadFile expects run to have prepared
     * them.
     */
    private Notification mDownNotification;
    private RemoteViews mContentView;
    private PendingIntent mDownPendingIntent;
    private final String APP_FOLDER = "aizixing";
    private final String DOWNLOAD_FOLDER = "cache";
    private final String APK_FOLDER = "download";

    /**
     * One id for the progress, finished and failed notifications, so each one replaces the one
     * before instead of stacking.
     */
    private final int NoticCode = 999;
    /**
     * Values for Message.what sent to mHandler: in progress, finished, failed.
     */
    public static final int MSG_DOWNING = 0;
    public static final int MSG_FINISH = 1;
    public static final int MSG_FAILURE = 2;
    
    /**
     * Holds only the context; run uses such an instance just to call openFile, which needs nothing
     * else.
     */
    public AppDownloadManager(Context context)
    {
    	mContext = context;
    }

    /**
     * mHandler must be non-null, because run always sends its result to it in the finally block.
     */
    public AppDownloadManager(Context context, Handler handler, String downloadUrl, String fileName,
                              String packageName, String name) {
        super();
        mContext = context;
        mHandler = handler;
        mDownloadUrl = downloadUrl;
        Log.e("dev_a", "downloadUrl=" + mDownloadUrl);
        mFileName = fileName;
        mPackageName = packageName;
		mName = name;
        mNotifManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        msg = new Message();
    }

    @Override
    public void run() {
        try {
            // If external storage is not mounted, nothing is downloaded and the run ends as a
            // failure without a notification.
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                File folder = getDownloadFolder();
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File saveFilePath = new File(folder, mFileName);
                mDownNotification = new Notification(
                        android.R.drawable.stat_sys_download, "下载",
                        System.currentTimeMillis());
                mDownNotification.flags = Notification.FLAG_ONGOING_EVENT;
                mDownNotification.flags |= Notification.FLAG_AUTO_CANCEL;

                mContentView = new RemoteViews(mContext.getPackageName(),
                        R.layout.custom_notification);
                mContentView.setImageViewResource(R.id.downLoadIcon,
                        android.R.drawable.stat_sys_download);
                mDownPendingIntent = PendingIntent.getActivity(mContext, 0,
                        new Intent(), 0);
                // Blocks on this thread until the whole response has been read or an exception
                // ends it.
                boolean downSuc = downloadFile(mDownloadUrl, saveFilePath);

                if (downSuc) {
                    msg.what = MSG_FINISH;

                    Notification notification = new Notification(
                            android.R.drawable.stat_sys_download_done, "完成",
                            System.currentTimeMillis());
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    PendingIntent contentIntent;
                    // A non-empty package name means an APK, so tapping the notification opens the
                    // installer on the saved file; an attachment gets an empty intent. A null
                    // package name also takes the APK branch, since "".equals(null) is false.
                    if (!"".equals(mPackageName)) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(saveFilePath), "application/vnd.android.package-archive");
                        contentIntent = PendingIntent.getActivity(mContext, 0,
                                intent, 0);
                    } else {
                        contentIntent = PendingIntent.getActivity(mContext,
                                0, new Intent(), 0);
                    }

                    notification.setLatestEventInfo(mContext, mFileName + "下载完成", null,
                            contentIntent);

                    mNotifManager.notify(NoticCode, notification);
      
                    // Besides the notification, the APK installer or a viewer for the attachment
                    // is started right away.
                    if (!"".equals(mPackageName)) {
                        Log.e("dev_b", "后台Apk下载成功。。。");
                        installApp(mContext, saveFilePath);

                    } else {
                        Log.e("dev_b", "后台附件下载成功。。。");
                    	final File tempFile = saveFilePath;
                    	try{
                            // A fresh context-only instance opens the file; if starting the viewer
                            // throws, the toast is posted through mHandler so it is shown on the
                            // handler's thread, which has a Looper.
                            AppDownloadManager appdown = new AppDownloadManager(mContext);
                             appdown.openFile(tempFile);
                                    }catch(Exception e){
                                     mHandler.post(new Runnable() {
                                         public void run() {
                                             Toast.makeText(mContext, "附件打开失败！", Toast.LENGTH_SHORT).show();
                                         }
                                     });
                                   }
                    }

                } else {
                    msg.what = MSG_FAILURE;

                    Notification notification = new Notification(
                            android.R.drawable.stat_sys_download_done, mFileName + "下载失败",
                            System.currentTimeMillis());


                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    PendingIntent contentIntent;

                    contentIntent = PendingIntent.getActivity(mContext,
                            0, new Intent(), 0);
                    notification.setLatestEventInfo(mContext, "下载失败", null,
                            contentIntent);
                    mNotifManager.notify(NoticCode, notification);
                    // Both helpers delete the partially written file so a later attempt does not
                    // find a broken copy.
                    if (!"".equals(mPackageName)) {
                        handleDownloadFail(mPackageName, mFileName);
                    } else {
                        handleDownloadAttachmentFail(mFileName);
                    }

                }
            } else {
                msg.what = MSG_FAILURE;
                if (!"".equals(mPackageName)) {
                    handleDownloadFail(mPackageName, mFileName);
                } else {
                    handleDownloadAttachmentFail(mFileName);
                }
            }
            
        } catch (Exception e) {
            msg.what = MSG_FAILURE;
            if (!"".equals(mPackageName)) {
                handleDownloadFail(mPackageName, mFileName);
            } else {
                handleDownloadAttachmentFail(mFileName);
            }
            
        } finally {
            // Sent on every path, so the caller is always told how the run ended.
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * 下载文件（apk和附件）的保存目录
     */
    private File getDownloadFolder() {
        // The folder is aizixing/cache/download under the external storage root, the same for APKs
        // and attachments.
        return new File(Environment.getExternalStorageDirectory() + File.separator + APP_FOLDER + File.separator + DOWNLOAD_FOLDER + File.separator + APK_FOLDER);
    }

    void handleDownloadFail(String packageName, String fileName) {
        Log.e("dev_b", "下载文件失败，删除原有的破损文件。。。");

        // Only the file name is used to rebuild the path; delete returns false when the file was
        // never created, for example when storage was not mounted.
        final File tempFile = new File(getDownloadFolder(), fileName);
        if (tempFile.delete()) {
            Log.e("dev_b", "破损文件删除成功。。。");
        } else {
            Log.e("dev_b", "破损文件删除失败。。。");
        }
    }

    void handleDownloadAttachmentFail(String fileName) {
        Log.e("dev_b", "附件下载失败，删除原有的破损附件文件。。。");

        final File tempFile = new File(getDownloadFolder(), fileName);
        if (tempFile.delete()) {
            Log.e("dev_b", "破损附件删除成功。。。");
        } else {
            Log.e("dev_b", "破损附件删除失败。。。");
        }
    }

    /**
     * 跳转到文件打开页面
     * @param tempFile
     */
    public void openFile(File tempFile) {

        // 在intent中添加一个flag来通知Activity栈添加一个新的task
        Intent intent = new Intent();
        // Needed because mContext need not be an Activity, and starting an activity from another
        // kind of context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 系统api的一个action
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // 获得文件类型的type类型
        String type = getMIMEType(tempFile);
        // 设置intent的data和Type属性
        intent.setDataAndType(Uri.fromFile(tempFile), type);
        // 跳转
        mContext.startActivity(intent);

    }

    private String getMIMEType(File tempFile) {
        String type = "*";
        String fileNa = tempFile.getName();
        // 以点为分割
        int dotIndex = fileNa.lastIndexOf(".");
        // 获取文件扩展名
        String fileEx = fileNa.substring(dotIndex + 1, fileNa.length())
                .toLowerCase();
        // 根据类型来给类赋值
        if (fileEx.equals("jpg") || fileEx.equals("gif") || fileEx.equals("png")
                || fileEx.equals("jpeg") || fileEx.equals("bmp")) {
            type = "image";
        } else if (fileEx.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else if (fileEx.equals("doc") || fileEx.equals("docx")) {
            type = "application/msword";
        } else if (fileEx.equals("pdf")) {
            type = "application/pdf";
        } else if (fileEx.equals("ppt") || fileEx.equals("pptx")) {
            type = "application/vnd.ms-powerpoint";
        }
        // 完整的类型无需追加子类型通配符
        if (fileEx.equals("apk") || fileEx.equals("doc")
                || fileEx.equals("docx") || fileEx.equals("pdf")
                || fileEx.equals("ppt") || fileEx.equals("pptx")) {
        } else {
            // Only the partial "image" and "*" values reach this line, so they become wildcard
            // types.
            type += "/*";
        }
        return type;
    }


    /**
     * 下载文件
     *
     * @param downloadUrl  下载地址
     * @param saveFilePath 保存路径
     */
    public boolean downloadFile(String downloadUrl, File saveFilePath) {
    	boolean result=false;
    	// Counts bytes written; it starts at 0, so the file is always written from its beginning.
    	int downLoadFileSize = 0;
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            if (conn != null) {
                Message downingMsg = new Message();
                downingMsg.what = MSG_DOWNING;
                // Sent before the first read, so the caller learns the transfer has begun.
                mHandler.sendMessage(downingMsg);
                // Only a read timeout of 10 seconds is set; a stalled read throws and the method
                // returns false.
                conn.setReadTimeout(10 * 1000);
                final InputStream is = conn.getInputStream();
                @SuppressWarnings("unused")
				int fileSize = is.available();
                // Mode "rw" creates the file if needed but keeps any bytes already in it.
                final RandomAccessFile fos = new RandomAccessFile(saveFilePath, "rw");
                fos.seek(downLoadFileSize);
                final byte[] buffer = new byte[1024];
                boolean sign = false;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    downLoadFileSize = downLoadFileSize + len;
                    // The flag makes the progress notification post only on the first 1024-byte
                    // chunk, not on every chunk.
                    if (!sign) {
                        synchronized (this) {
                            mContentView.setImageViewResource(R.id.downLoadIcon,
                                    android.R.drawable.stat_sys_download_done);
                            mContentView.setTextViewText(R.id.downLoadState, "正在下载" + mFileName);
                            mDownNotification.contentView = mContentView;
                            mDownNotification.contentIntent = mDownPendingIntent;
                            mNotifManager.notify(NoticCode, mDownNotification);
                            sign = true;
                        }
                    }
                }
				mNotifManager.cancel(R.id.downLoadIcon);

                // Cuts off bytes left over from an older, longer file: an old 5000-byte file
                // overwritten by a 3000-byte download would otherwise keep 2000 stale bytes at its
                // end.
                fos.setLength(downLoadFileSize);
                fos.close();
                is.close();
                
                result=true;
            }
        } catch (Exception e) {
        	// Any failure, from a bad URL to a broken stream, comes back to run as false.
        	result=false;
			mNotifManager.cancel(R.id.downLoadIcon);
        }
        return result;
        
    }

    /**
     * 安装应用程序
     */
    public void installApp(Context context, File file) {
        // A missing file is ignored without an error and nothing is started.
        if (file.exists()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }

    }


}
