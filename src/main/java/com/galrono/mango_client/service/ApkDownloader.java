/*
 * Enqueues APK downloads with the system DownloadManager and opens the package installer when one
 * of them finishes. download records each enqueued id in downloadIds. The completion receiver
 * registered in the constructor reacts only to ids in that list; it looks up the finished file
 * through installDownloaded and hands it to installApk. The file name is always the last path
 * segment of the URL, which is also how findLocalFile locates an earlier download.
 */
package com.galrono.mango_client.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.library.storage.dir.DirType;
import com.library.storage.dir.DirectoryManager;
import com.galrono.mango_client.R;
import com.galrono.mango_client.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * APK下载管理
 */
@TargetApi(11)
public class ApkDownloader {

    private Context context;
    private DownloadManager downloadManager;
    private static ApkDownloader instance;
    /**
     * Entries are added in download and never removed here, so an id that already finished still
     * matches in the receiver and in download's duplicate check.
     */
    private List<Long> downloadIds = new ArrayList<>();

    private ApkDownloader(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 下载完成后安装
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completion broadcasts for downloads not started through this instance fail this
                // check and are ignored.
                if (downloadIds.contains(id)) {
                    installDownloaded(id);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static ApkDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloader(context);
        }
        return instance;
    }

    /**
     * Returns the new DownloadManager id, -1 for an empty URL, or the passed downloadId unchanged
     * when it is already tracked. Passing the previous return value back in is what lets a repeat
     * call show the in-progress toast instead of enqueuing again.
     */
    public long download(String url, long downloadId) {

        long id = downloadId;

        if (TextUtils.isEmpty(url)) {
            id = -1;
        } else if (downloadIds.contains(downloadId)) {
            Toast.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            String title = context.getResources().getString(R.string.app_name);
            request.setTitle(title);
            request.setDescription(title + "正在下载...");
            request.setAllowedOverRoaming(true);
            setDestination(request, url);
            id = downloadManager.enqueue(request);
            downloadIds.add(id);
        }

        return id;
    }

    public void installDownloaded(Long downloadId) {
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // Only the first row is used; when the query finds no row, nothing is installed.
            if (c.moveToFirst()) {
                String filepath = c.getString(c.getColumnIndex("local_filename"));
                installApk(new File(filepath));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void installApk(File f) {

        try {
            LogUtils.logDebug("kk", "installApkByFile:" + f.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public File findLocalFile(String url) {
        File downloadedPackageFile = null;

        if (!TextUtils.isEmpty(url)) {
            File dir = getDownloadDir();
            if (dir != null) {
                File candidate = new File(dir.getPath() + "/" + url.substring(url.lastIndexOf("/") + 1));
                if (candidate.exists()) {
                    return candidate;
                }
            }

            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir != null) {
                File candidate = new File(dir.getPath() + "/" + url.substring(url.lastIndexOf("/") + 1));

                if (candidate != null && candidate.exists()) {
                    downloadedPackageFile = candidate;
                }
            }
        }


        return downloadedPackageFile;
    }

    private void setDestination(DownloadManager.Request r, String url) {

        File dir = getDownloadDir();

        // A directory whose path contains the package name is handled through
        // setDestinationInExternalFilesDir instead of a raw file URI. Any other directory receives
        // the file directly.
        if (dir != null && !dir.getAbsolutePath().contains(context.getPackageName())) {

            r.setDestinationUri(Uri.fromFile(new File(dir.getPath() + "/" + url.substring(url.lastIndexOf("/") + 1))));
        } else {

            r.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf("/") + 1));
        }

    }

    private File getDownloadDir() {
        DirectoryManager dm = DirectoryManager.getInstance();
        File dir = null;
        // When dm is null, dir stays null, and both callers fall back to the external files
        // Downloads directory.
        if (dm != null) {
            dir = dm.getDir(DirType.DOWNLOAD);
        }

        return dir;
    }

}
