/*
 * An Android Service that downloads an update file and hands it to the system installer. start()
 * parks a Task (bean, HttpManager, optional callback) in a static field under the class lock and
 * then starts the service. onStartCommand takes the Task out and downloads the bean's apk_file_url
 * into a cache folder through the Task's HttpManager, passing progress on to the callback. Unless
 * onFinish returns false, it then installs the file through a FileProvider URI. Each start stops
 * itself by its own startId once its download ends.
 */
package com.obvomex.dior.widget.updateapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.obvomex.dior.widget.updateapp.HttpManager;
import com.obvomex.dior.widget.updateapp.UpdateAppBean;

import java.io.File;

/**
 * 下载新版本：start() 交给服务一个下载任务，服务取得文件后交给系统安装器(或回调说不安装)。
 */
public class DownloadService extends Service {
    /**
     * Holds at most one waiting Task; a second start() before the service reads the field replaces
     * the first Task.
     */
    private static Task sPending;

    public interface DownloadCallback {
        void onStart();

        /** progress is a fraction from 0 to 1 of totalSize bytes. */
        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        /** Returns whether to install the file. */
        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }

    private static class Task {
        final UpdateAppBean updateApp;
        final HttpManager httpManager;
        final DownloadCallback callback;

        Task(UpdateAppBean updateApp, HttpManager httpManager, DownloadCallback callback) {
            this.updateApp = updateApp;
            this.httpManager = httpManager;
            this.callback = callback;
        }
    }

    public static void start(Context context, UpdateAppBean updateApp, HttpManager httpManager, DownloadCallback callback) {
        synchronized (DownloadService.class) {
            // This write and the take in onStartCommand use the same class lock, so the Task is
            // published to whichever thread runs the service.
            sPending = new Task(updateApp, httpManager, callback);
        }
        context.startService(new Intent(context, DownloadService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Task task;
        synchronized (DownloadService.class) {
            // Reading and clearing under the lock means each Task runs in only one onStartCommand.
            task = sPending;
            sPending = null;
        }
        // A command that finds no Task, such as a second start whose Task was already taken, stops
        // itself at once.
        if (task == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String url = task.updateApp.getApkFileUrl();
        // Uses the external cache when one is available (getExternalCacheDir returns null
        // otherwise) and the internal cache as the fallback.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The text after the last slash is the file name; for example, .../dl/app-1.2.0.apk is
        // saved as app-1.2.0.apk.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        task.httpManager.download(url, dir.getAbsolutePath(), fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                if (task.callback != null) {
                    task.callback.onStart();
                }
            }

            @Override
            public void onProgress(float progress, long total) {
                if (task.callback != null) {
                    // setMax is given the same total before each progress report, and that total
                    // is -1 when the server sent no length.
                    task.callback.setMax(total);
                    task.callback.onProgress(progress, total);
                }
            }

            @Override
            public void onError(String error) {
                if (task.callback != null) {
                    task.callback.onError(error);
                }
                // stopSelf(startId) stops the service only if this is its latest start, so a newer
                // download keeps it running.
                stopSelf(startId);
            }

            @Override
            public void onResponse(File file) {
                // With no callback the file is installed; otherwise the answer from onFinish
                // decides.
                if (task.callback == null || task.callback.onFinish(file)) {
                    install(file);
                }
                stopSelf(startId);
            }
        });
        // Not sticky: the system will not restart the service with a null intent after the process
        // dies, and the Task would be gone by then anyway.
        return START_NOT_STICKY;
    }

    /** Hands the apk to the system's package installer. */
    private void install(File file) {
        // The authority is the package name plus ".fileProvider", which has to match a
        // FileProvider declared for the app; the read grant lets the installer open the file, and
        // NEW_TASK is required to start an activity from a Service.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
