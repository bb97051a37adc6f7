/*
 * Wraps the system DownloadManager so that each instance handles one URL. enqueue looks up the
 * download id last stored for that URL in a preferences file. If that download already succeeded
 * and its file still exists, enqueue reuses it instead of starting again, unless the request
 * forces a new download. Completion arrives through a broadcast receiver and progress through a
 * content observer on the downloads provider. Both call queryDownloadStatus, which reads this id's
 * row and hands success or failure to handlers that notify the listener once, detach both
 * listeners and set a final status. A DownloadListener must be registered before enqueue for a
 * reused earlier success to be reported.
 */
package cn.briletia.common.net;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.pref.PrefManager;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.StringUtils;

import java.io.File;

/**
 * 下载 (仅支持单个文件，如果要下载多个文件，请new不同的Download实例处理)
 * <p/>
 * 分成以下几个状态:
 * <ul>
 * <li>Status.New      : 刚初始化</li>
 * <li>Status.Started  : 已经开始下载(即调用了enqueue方法)</li>
 * <li>Status.Canceled : 已经取消(即调用了cancel方法)</li>
 * <li>Status.Fail     : 已经失败</li>
 * <li>Status.Success  : 成功，表示已经成功下载到本地</li>
 * </ul>
 * <p/>
 * see {@link DownloadManager}
 */
public class Download {

    public static final String TAG = "Download";

    /**
     * Name of the preferences file in which each URL is a key holding its latest download id, so a
     * new instance for the same URL can find an earlier download.
     */
    private static final String DOWNLOAD_PREFS_FILE = "download_prefs";

    /**
     * Only New allows enqueue, only New or Started allows cancel, and the success and fail
     * handlers each switch to their final state just once.
     */
    private Status mStatus = Status.New;

    private Context mContext;

    private DownloadManager mDownloadManager;

    private BroadcastReceiver mBroadcastReceiver;

    private ContentObserver mContentObserver;

    /**
     * Either the id returned by DownloadManager.enqueue or the one read back from preferences; -1
     * means none yet.
     */
    private long mDownloadId = -1;

    private DownloadListener mDownloadListener;

    private DownloadProgressListener mDownloadProgressListener;

    public Download(Context context) {
        // The application context is the one later used to register and unregister the receiver
        // and the observer.
        mContext = context.getApplicationContext();
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 下载
     * 如果想在通知栏显示，请调用{@link #enqueue(String, boolean)}
     *
     * @param url 下载地址
     */
    public void enqueue(String url) {
        enqueue(url, false);
    }

    /**
     * 下载
     *
     * @param url                  下载地址
     * @param showNotificationBar  是否在通知栏显示
     */
    public void enqueue(String url, boolean showNotificationBar) {
        Request request = new Request(Uri.parse(url));
        // VISIBLE_NOTIFY_COMPLETED keeps the system notification during the download and after it
        // completes; otherwise the notification is hidden.
        request.setNotificationVisibility(
                showNotificationBar ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : DownloadManager.Request.VISIBILITY_HIDDEN);
        enqueue(request);
    }

    /**
     * 下载
     *
     * @param request 下载参数(可通过此参数设置下载路径)
     */
    public void enqueue(Request request) {
        // Single-shot guard: a second enqueue on the same instance throws, even after a success or
        // a cancel.
        if (mStatus != Status.New) {
            throw new IllegalStateException(this + "已经执行过，不能重复调用enqueue方法，如果要开始另外的下载任务，请new一个Download实例处理");
        }
        // The URL is registered with DOWNLOAD_PREFS_FILE before the id lookup and the id store
        // below, both of which are keyed on the URL.
        PrefManager.registerKey(request.url, DOWNLOAD_PREFS_FILE);
        mDownloadId = PrefHelper.getLong(request.getUrl(), -1);
        // The checks run in order. Forcing skips the lookup, and a missing id (default -1)
        // enqueues at once. Otherwise queryDownloadStatus(true) checks the stored download, for
        // example id 42. If its row is successful and its file exists, status becomes Success and
        // nothing new is enqueued. If the row is gone, failed or unfinished, a fresh download is
        // started.
        if (request.isForceDownloadIfExisted() || mDownloadId < 0 || !queryDownloadStatus(true)) {
            mDownloadId = mDownloadManager.enqueue(request);
            mStatus = Status.Started;
            // Overwrites the stored id so the next instance for this URL checks the newest
            // download.
            PrefHelper.put(request.getUrl(), mDownloadId);
        }
    }

    /**
     * 停止下载，资源会被释放
     */
    public void cancel() {
        // Success, Fail and Canceled are left as they are. Both listeners are detached before the
        // system download is removed.
        if (mStatus == Status.New || mStatus == Status.Started) {
            mStatus = Status.Canceled;
            unregisterListener(mDownloadListener);
            unregisterListener(mDownloadProgressListener);
            mDownloadManager.remove(mDownloadId);
        }
    }

    /**
     * 注册下载事件监听器
     *
     * @param downloadListener 下载事件监听器
     * @return Download
     */
    public Download registerListener(DownloadListener downloadListener) {
        unregisterListener(mDownloadListener); // a receiver registered before is let go first
        mDownloadListener = downloadListener;
        // The completion broadcast is delivered for other apps' and other instances' downloads as
        // well, so it is filtered by id.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0, which never equals a stored id.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (downloadId == mDownloadId) {
                    queryDownloadStatus(false);
                }
            }
        };
        mContext.registerReceiver(mBroadcastReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return this;
    }

    /**
     * 取消注册下载事件监听器
     *
     * @param downloadListener 下载事件监听器
     * @return Download
     */
    public Download unregisterListener(DownloadListener downloadListener) {
        // The argument is not consulted: whichever listener is held is cleared, and the receiver
        // is unregistered only if present. A repeated call therefore does nothing more.
        mDownloadListener = null;
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            // Nulling the field keeps a later call from unregistering the same receiver twice,
            // which Android rejects with IllegalArgumentException.
            mBroadcastReceiver = null;
        }
        return this;
    }

    /**
     * 注册下载进度监听器
     *
     * @param downloadProgressListener 下载进度监听器
     * @return Download
     */
    public Download registerListener(DownloadProgressListener downloadProgressListener) {
        mDownloadProgressListener = downloadProgressListener;
        // With a null Handler, onChange runs on the thread that delivers the notification rather
        // than a looper thread. As a result, progress callbacks may arrive off the main thread.
        mContentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // Any change under the downloads URI triggers a query of this instance's id, so
                // progress can be reported even when this row did not change.
                queryDownloadStatus(false);
            }
        };
        // The true flag also delivers changes to individual download rows beneath this URI.
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),
                true, mContentObserver);
        return this;
    }

    /**
     * 取消注册下载进度监听器
     *
     * @param downloadProgressListener 下载进度监听器
     * @return Download
     */
    public Download unregisterListener(DownloadProgressListener downloadProgressListener) {
        // As with the other overload, the argument is ignored and the held progress listener is
        // cleared.
        mDownloadProgressListener = null;
        if (mContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentObserver);
        }
        return this;
    }

    /**
     * 下载状态查询
     *
     * @param onlyQuerySuccess 当前查询是否只为判断是否下载成功
     * @return 如果下载成功，返回true
     */
    private boolean queryDownloadStatus(boolean onlyQuerySuccess) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);

        // A null or empty cursor, for example after the id was removed, skips all handling and
        // leaves the status unchanged.
        Cursor c = mDownloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
            int fileSizeIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytesDLIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

            String title = c.getString(titleIdx);
            // The total size column holds -1 until the size is known, so a progress callback can
            // report a total of -1.
            int fileSize = c.getInt(fileSizeIdx);
            int bytesDL = c.getInt(bytesDLIdx);
            int reason = c.getInt(reasonIdx);

            StringBuilder sb = new StringBuilder();
            sb.append(title).append("\n");
            sb.append("Downloaded ").append(bytesDL).append(" / ").append(fileSize);

            Dog.v(TAG, sb.toString());
            // Progress is reported only for observer or receiver queries, never for the success
            // check made inside enqueue.
            if (!onlyQuerySuccess && mDownloadProgressListener != null) {
                mDownloadProgressListener.onDownloading(bytesDL, fileSize);
            }

            Dog.d(TAG, sb.toString());
            // For the enqueue check, running, paused and failed rows change nothing. The method
            // then returns false, and enqueue starts a new download.
            if (onlyQuerySuccess) {
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    queryDownloadSuccess(c);
                }
            } else {
                // Paused, pending and running rows are only logged. Unknown status values fall
                // through without any action.
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        Dog.v(TAG, "STATUS_PAUSED");
                        break;
                    case DownloadManager.STATUS_PENDING:
                        Dog.v(TAG, "STATUS_PENDING");
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        Dog.v(TAG, "STATUS_RUNNING");
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        queryDownloadSuccess(c);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        queryDownloadFail(c, reason);
                        break;
                }
            }
        }

        // The cursor is closed only after the handlers have read their columns from it.
        if (c != null) {
            c.close();
        }

        // The return value reflects the state after the handlers have run, so it is true only once
        // queryDownloadSuccess has accepted the file.
        return Status.Success == mStatus;
    }

    /**
     * synchronized because the completion receiver and the progress observer can both reach this
     * method for the same success. Together with the status check, this means only the first call
     * notifies.
     */
    private synchronized void queryDownloadSuccess(Cursor c) {
        if (mStatus != Status.Success) {
            Dog.v(TAG, "下载完成");
            FileInfo fileInfo = readFileInfo(c);
            // Success is accepted only when the local filename is non-empty and names an existing
            // regular file. If the file was deleted, the status stays unchanged and a later
            // enqueue downloads again.
            if (StringUtils.isNotEmpty(fileInfo.localFileUrl)) {
                File downloadFile = new File(fileInfo.localFileUrl);
                if (downloadFile.isFile()) {
                    if (mDownloadListener != null) {
                        mDownloadListener.onSuccess(fileInfo.localFileUrl, fileInfo.localFileUri,
                                fileInfo.fileUrl);
                        // The listener is notified before it is detached, so the callback still
                        // sees a registered receiver.
                        unregisterListener(mDownloadListener);
                    }
                    unregisterListener(mDownloadProgressListener);
                    mStatus = Status.Success;
                    Dog.i(TAG, "downloadId: " + mDownloadId);
                }
            }
        }
    }

    private void queryDownloadFail(Cursor c, int reason) {
        if (mStatus != Status.Fail) {
            Dog.v(TAG, "STATUS_FAILED, reason: " + reason);
            FileInfo fileInfo = readFileInfo(c);
            if (mDownloadListener != null) {
                mDownloadListener.onFail(reason, fileInfo.localFileUri, fileInfo.fileUrl);
                unregisterListener(mDownloadListener);
            }
            unregisterListener(mDownloadProgressListener);
            // The failed row is removed from DownloadManager while its id stays in preferences.
            // The next enqueue for this URL then finds no row and starts a new download.
            mDownloadManager.remove(mDownloadId);
            mStatus = Status.Fail;
        }
    }

    /**
     * Maps the local filename to localFileUrl, the local URI to localFileUri and the remote URI to
     * fileUrl.
     */
    private FileInfo readFileInfo(Cursor cursor) {
        int localFileNameIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
        int LocalUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
        int uriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
        String localFileName = cursor.getString(localFileNameIdx);
        String localUri = cursor.getString(LocalUriIdx);
        String uri = cursor.getString(uriIdx);
        Dog.v(TAG, localFileName + "   " + localUri + "   " + uri);
        return new FileInfo(localFileName, localUri, uri);
    }


    /**
     * Download对象执行状态
     */
    enum Status {
        New,
        Started,
        Canceled,
        Fail,
        Success
    }

    /**
     * 下载事件监听器
     */
    public interface DownloadListener {

        /**
         * 下载成功
         *
         * @param localFileUrl 本地下载文件url
         * @param localFileUri 本地下载文件uri
         * @param fileUrl      下载地址
         */
        void onSuccess(String localFileUrl, String localFileUri, String fileUrl);

        /**
         * 下载失败
         *
         * @param failReason 失败原因
         * @param localFileUri 本地下载文件uri
         * @param fileUrl      下载地址
         */
        void onFail(int failReason, String localFileUri, String fileUrl);

    }

    /**
     * 下载进度监听器
     */
    public interface DownloadProgressListener {

        /**
         * 下载进度
         *
         * @param downloadedBytes 已下载字节数
         * @param totalBytes      文件大小
         */
        void onDownloading(int downloadedBytes, int totalBytes);

    }

    private static class FileInfo {

        final String localFileUrl;

        final String localFileUri;

        final String fileUrl;

        FileInfo(String localFileUrl, String localFileUri, String fileUrl) {
            this.localFileUrl = localFileUrl;
            this.localFileUri = localFileUri;
            this.fileUrl = fileUrl;
        }

    }

    /**
     * 下载参数
     * {@link DownloadManager.Request}
     */
    public static class Request extends DownloadManager.Request {

        /**
         * Preferences key for this download. Both constructors derive it from Uri.toString, so the
         * same parsed URI gives the same key either way.
         */
        final String url;
        /**
         * Defaults to false, so an earlier successful download of the same URL is reused.
         */
        private boolean forceDownloadIfExisted;

        public Request(Uri uri) {
            super(uri);
            this.url = uri.toString();
        }

        public Request(String url) {
            this(Uri.parse(url));
        }

        public String getUrl() {
            return url;
        }

        boolean isForceDownloadIfExisted() {
            return forceDownloadIfExisted;
        }

        /**
         * 如果已经下载了，是否还要强制下载
         *
         * @param forceDownloadIfExisted 如果已经下载了，是否还要强制下载
         */
        public void setForceDownloadIfExisted(boolean forceDownloadIfExisted) {
            this.forceDownloadIfExisted = forceDownloadIfExisted;
        }
    }
}
