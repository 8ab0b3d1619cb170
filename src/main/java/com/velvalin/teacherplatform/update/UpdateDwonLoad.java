/*
 * Downloads an updated APK through the system DownloadManager and offers to install it when
 * finished. startDownload posts its work to a Handler that also shows the toasts. A downloading
 * flag makes repeat requests only show a "downloading" toast. Enqueuing saves the file under the
 * public Download directory and registers a DownLoadCompleteReceiver. That receiver checks the
 * download's status, clears the flag and unregisters itself on failure or success. On success it
 * shows a confirm dialog whose install button opens the saved file. With no DownloadManager it
 * opens a market page instead, or toasts that no market is installed.
 */
package com.velvalin.teacherplatform.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.ConfirmDialog;
import com.velvalin.teacherplatform.util.MarketUtils;

import java.io.File;

public class UpdateDwonLoad {


    /**
     * Message codes for the toasts shown through handler.
     */
    private static final int MSG_DOWNLOADING = 1;
    private static final int MSG_NO_MARKET = 3;
    private Activity activity;
    private String downloadUrl;
    private String fileNameSuffixUnused = "";
    private String apkFileName = "msypt_dailyup_release.apk";
    private String apkSuffix = ".apk";
    private DownLoadCompleteReceiver receiver;
    private String appTitle = "天天象上";
    /**
     * Uses the looper of the thread that builds this object, so the constructor must run on a
     * thread with a Looper, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DOWNLOADING:
                    UiUtils.showCustomToastLogged(activity, "正在下载" + appTitle + ",请稍后");
                    break;
                case MSG_NO_MARKET:
                    UiUtils.showCustomToastLogged(activity, "您没有安装任何相关应用市场，安装后才能使用");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * True from enqueue until the receiver sees success or failure, or until enqueuing throws;
     * this blocks duplicate downloads.
     */
    private boolean downloading = false;
    private boolean downloadStarted = false;

    public UpdateDwonLoad(Activity a, String downloadUrl, int version) {
        activity = a;
        this.downloadUrl = downloadUrl;
        // For version 12 the file is named msypt_dailyup_release12.apk.
        apkFileName = "msypt_dailyup_release" + version + apkSuffix;
        if ("1".equals("2")) {
            appTitle = "天天象上";
            apkFileName = "msypt_dailyup_release" + version + apkSuffix;
        }
    }

    public void startDownload(final String url) {
        // Posted to the handler, so the flag checks and toasts all run on that handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (downloading) {
                    handler.sendEmptyMessage(MSG_DOWNLOADING);
                    return;
                }
                // Set before enqueuing; the catch clears it again if any step throws.
                downloading = true;
                try {
                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
                    if (downloadManager != null) {
                        Uri i = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(i);
                        // Wi-Fi and mobile data are allowed, but roaming is not.
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                                | DownloadManager.Request.NETWORK_MOBILE);
                        request.setAllowedOverRoaming(false);
                        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                        // The MIME type comes from the file extension of the URL.
                        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                        request.setMimeType(mimeString);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                        request.setVisibleInDownloadsUi(true);
                        // Saved as Download/apkFileName in external public storage. The receiver
                        // and installApk rebuild this path from AppConstants.EXTERNAL_STORAGE_DIR,
                        // so both must point to the same place.
                        request.setDestinationInExternalPublicDir("Download", apkFileName);
                        request.setTitle(appTitle);
                        // The returned id is what the receiver later queries to find this
                        // download's row.
                        long id = downloadManager.enqueue(request);
                        receiver = new DownLoadCompleteReceiver(downloadManager, id, AppConstants.EXTERNAL_STORAGE_DIR + "/Download/" + apkFileName);
                        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                        // Registered on the activity; the receiver unregisters itself from the
                        // same activity once the download ends.
                        activity.registerReceiver(receiver, filter);
                        downloadStarted = true;
                    } else {
                        // Without a DownloadManager, the app falls back to the market page for the
                        // given package.
                        Intent intent = MarketUtils.getMarketIntent(activity.getApplicationContext(), "com.velvalin.scanissue");
                        if (!MarketUtils.isIntentUnavailable(activity.getApplicationContext(), intent)) {
                            UiUtils.startActivityWithSlide(activity, intent);
                        } else {
                            handler.sendEmptyMessage(MSG_NO_MARKET);
                        }
                    }
                } catch (Exception e) {
                    // Clearing the flag lets the user try again after an error.
                    downloading = false;
                    UiUtils.showCustomToastLogged(activity, "下载失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Tied to one download id. As an inner class it can reset downloading and read activity and
     * apkFileName.
     */
    public class DownLoadCompleteReceiver extends BroadcastReceiver {

        private long downloadId;
        private DownloadManager downloadManager;
        private String localPath;

        public DownLoadCompleteReceiver(DownloadManager downloadManager, long id, String localPath) {
            super();
            this.downloadId = id;
            this.downloadManager = downloadManager;
            this.localPath = localPath;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            queryStatus(context);
        }

        private void queryStatus(final Context context) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId, 0L);
            Cursor cursor = downloadManager.query(query);
            // If the row no longer exists, nothing is done, but the cursor is still closed below.
            if (cursor.moveToFirst()) {
                switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    case DownloadManager.STATUS_FAILED:
                        // A failed download is removed, the flag is cleared and the receiver is
                        // unregistered, so a new attempt can start.
                        downloadManager.remove(downloadId, 0L);
                        downloading = false;
                        activity.unregisterReceiver(this);
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        // Paused, pending and running leave the receiver registered for later
                        // broadcasts.
                        break;
                    case DownloadManager.STATUS_PENDING:
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        downloading = false;
                        // Unregistering first means only one dialog appears for each download.
                        activity.unregisterReceiver(this);
                        final ConfirmDialog dialog = new ConfirmDialog(context);
                        dialog.setTitle(appTitle + "应用已经下载完成,是否安装?");
                        dialog.setButton("安装", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialog.dismiss();
                                installApk();
                            }
                        });
                        dialog.setButton2("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                UiUtils.dismissDialogSafely(dialog);
                            }
                        });
                        UiUtils.showDialogSafely(dialog);
                        break;
                    default:
                        break;
                }
            }
            cursor.close();
        }

        private void installApk() {
            File file = new File(AppConstants.EXTERNAL_STORAGE_DIR + "/Download/" + apkFileName);
            Intent intent = new Intent();
            // NEW_TASK lets the installer start as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            // file Uri of the saved APK, typed as a package archive so the package installer opens
            // it.
            intent.setDataAndType(Uri.fromFile(file), type);
            UiUtils.startActivityWithSlide(activity, intent);
        }
    }
}
