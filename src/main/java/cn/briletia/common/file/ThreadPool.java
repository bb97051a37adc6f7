/*
 * Builds a LoadResThread and hands it to ExecutorFactory's heavy pool as a Runnable, so its run()
 * executes on a pool thread; the Thread itself is never started, and the returned object serves
 * only as a handle.
 */
package cn.briletia.common.file;

import android.content.Context;

import cn.briletia.common.executor.ExecutorFactory;

public class ThreadPool {

    public static LoadResThread execute(Context context, String url, FileBuffer buffer,
                                        LoadResThread.OnResLoadedListener listener) {
        LoadResThread thread = new LoadResThread(context, url, buffer, listener);
        ExecutorFactory.getHeavyPool().execute(thread);
        return thread;
    }
}
