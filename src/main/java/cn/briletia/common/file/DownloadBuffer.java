/*
 * Keeps one file buffer rooted at the configured download folder and loads a URL's file either on
 * the caller's thread or through a thread pool.
 */
package cn.briletia.common.file;

import android.content.Context;

import cn.briletia.common.util.GlobalProperties;

public class DownloadBuffer extends FileBuffer {

    private static DownloadBuffer mIns = null;

    public static DownloadBuffer getIns(Context cxt) {
        // The first call fixes the folder and context; later calls return that same instance and
        // ignore cxt.
        if (mIns == null) {
            String folder = GlobalProperties.getDownloadPath(cxt);
            mIns = new DownloadBuffer(cxt, folder);
        }
        return mIns;
    }

    protected DownloadBuffer(Context context, String BufferFolder) {
        super(context, FileUtil.getFolder(context, BufferFolder, true));
    }

    /**
     * 在当前线程中同步加载url对应的文件，并回调listener。
     */
    public void readFileSync(String url, LoadResThread.OnResLoadedListener listener) {
        LoadResThread loadThread = new LoadResThread(mContext, url, this, listener);
        // Calling run() directly, not start(), is what keeps the load on the caller's thread.
        loadThread.run();
    }

    public LoadResThread readFileAsync(String url, LoadResThread.OnResLoadedListener listener) {
        return ThreadPool.execute(mContext, url, this, listener);
    }
}
