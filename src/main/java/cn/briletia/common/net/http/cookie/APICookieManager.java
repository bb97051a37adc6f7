/*
 * Keeps a process-wide cookie string and the session id parsed from its sid= entry, loading the
 * cookie from BasicCookieJar for the API host on first read. updateCookieCache and clearCookie
 * change both caches under the class lock, and clearCookie also removes the host's cookie from the
 * jar. refreshCookie lets one thread at a time run NetConfig's initialization API, while other
 * threads wait on a one-shot latch that is swapped for a fresh one after each run.
 * refreshCookieAsync runs the same refresh in a SingleStepJob and clears the cache when it fails.
 */
package cn.briletia.common.net.http.cookie;

import android.util.Log;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.net.NetConfig;
import cn.briletia.common.net.http.BasicCookieJar;
import cn.briletia.common.rx.SingleStepJob;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rx.functions.Action1;

/**
 * 管理SESSION
 */
public class APICookieManager {

    private static final String TAG = "APICookieManager";

    private static String sSessionId;

    private static String sCookie;

    /**
     * 获取SESSION. 没有SESSION时返回空字符串, 不会返回null.
     */
    public static String getSessionId() {
        // This is a double-checked lazy load: only a null id triggers the jar lookup. clearCookie
        // leaves the id as the empty string, so after a clear the jar is not read again until
        // updateCookieCache finds a sid.
        if (sSessionId == null) {
            synchronized (APICookieManager.class) {
                if (sSessionId == null) {
                    if (sCookie == null) {
                        sCookie = BasicCookieJar.getCookie(NetConfig.get().getApiHost());
                    }
                    sSessionId = parseSessionId();
                }
            }
        }
        return null == sSessionId ? "" : sSessionId;
    }

    public static synchronized void updateCookieCache(String cookie) {
        sCookie = cookie;
        String sessionId = parseSessionId();
        // A cookie without a sid still replaces the cached cookie, but the previous id is kept.
        if (sessionId != null) {
            sSessionId = sessionId;
        }
    }

    public static synchronized void clearCookie() {
        sCookie = null;
        sSessionId = "";
        BasicCookieJar.removeCookie(NetConfig.get().getApiHost());
    }

    private static String parseSessionId() {
        String cookie = sCookie;
        String result = null;
        if (cookie != null) {
            // The id is the text between the first sid= and the next semicolon. For a=1; sid=abc;
            // x=2 the match starts at 5 and the semicolon is at 12, so the id is substring(9, 12),
            // which is abc. An empty value such as sid=; gives null, and so does a value with no
            // later semicolon.
            int startIndex = cookie.indexOf("sid=");
            if (startIndex >= 0) {
                int endIndex = cookie.indexOf(";", startIndex);
                if (endIndex >= 0 && endIndex - startIndex > 4) {
                    result = cookie.substring(startIndex + 4, endIndex);
                }
            }
        }
        return result;
    }

    private final static int MAX_RETRY_COUNT = 3; // 刷新Cookie的最大尝试次数.
    private final static long REFRESH_COOKIE_TIMEOUT = 40; // 等待Cookie刷新的最大超时时间, seconds
    private final static Lock REFRESH_COOKIE_LOCK = new ReentrantLock(); // 刷新Cookie的流程加锁
    private static boolean sRefreshCookieResult = false; // 刷新Cookie的最后一次执行结果.
    // 等待其他线程刷新Cookie结果的CountDownLatch
    private volatile static CountDownLatch sRefreshCookieLATCH = new CountDownLatch(1);

    /**
     * 刷新Cookie
     *
     * @param forceExecuteInitAPI 当某个线程当前正在刷新，此参数决定其他线程是在等待刷新执行完后重试还是直接返回.
     * @return 成功与否
     */
    public static boolean refreshCookie(boolean forceExecuteInitAPI) {
        // 最多尝试MAX_RETRY_COUNT次.
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            if (REFRESH_COOKIE_LOCK.tryLock()) { // 当前没有线程在刷新Cookie
                sRefreshCookieResult = false;
                try {
                    sRefreshCookieResult = NetConfig.get().executeInitializationAPI();
                } finally {
                    // The lock is released before the latch fires, so it is already free when
                    // waiters wake. The new latch makes the next refresh's waiters block instead
                    // of passing through the spent one.
                    REFRESH_COOKIE_LOCK.unlock();
                    // 唤醒等待中的线程, 并重置Latch供下一次刷新使用.
                    sRefreshCookieLATCH.countDown();
                    sRefreshCookieLATCH = new CountDownLatch(1);
                }
                return sRefreshCookieResult;
            } else { // 当前已有线程正在刷新
                try {
                    // 等待其他线程刷新完成, 最多等待REFRESH_COOKIE_TIMEOUT秒.
                    sRefreshCookieLATCH.await(REFRESH_COOKIE_TIMEOUT, TimeUnit.SECONDS);
                    // With forceExecuteInitAPI false, a waiter reuses another thread's success.
                    // Otherwise, and also after a failure, timeout or interrupt, it loops again
                    // and may run the API itself.
                    if (!forceExecuteInitAPI && sRefreshCookieResult) {
                        return true;
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }
        // This is reached only when tryLock failed on all three passes, so it returns whatever
        // result the last refresh stored.
        return sRefreshCookieResult;
    }

    public static boolean refreshCookie() {
        return refreshCookie(true);
    }

    public static void refreshCookieAsync(final boolean forceExecuteInitAPI,
                                          final Action1<Throwable> finishCallback) {
        SingleStepJob<Object> updateSessionJob = new SingleStepJob<Object>() {
            @Override
            protected Object doJob() throws Throwable {
                boolean result = refreshCookie(forceExecuteInitAPI);
                if (!result) {
                    throw new CustomException("refreshCookie Fail");
                }
                return null;
            }
        }.whenCompleted(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Log.i(TAG, "update session success.");
                if (finishCallback != null) {
                    // The callback receives null on success and the thrown error on failure.
                    finishCallback.call(null);
                }
            }
        }).whenError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.i(TAG, "update session failed. clear cached session: ");
                clearCookie();
                if (finishCallback != null) {
                    finishCallback.call(throwable);
                }
            }
        });
        updateSessionJob.execute();
    }
}
