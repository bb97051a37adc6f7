/*
 * Holds one update check's settings, fixed by its Builder, and drives the check and the download.
 * checkNewApp sends the params by GET or POST through the HttpManager and lets the UpdateCallback
 * parse the answer. It reports either a newer version, keeping that bean, or none. download hands
 * the kept bean and the same HttpManager to DownloadService, so it depends on an earlier check
 * having found an update.
 */
package com.obvomex.dior.widget.updateapp;

import android.app.Activity;

import com.obvomex.dior.widget.updateapp.listener.ExceptionHandler;
import com.obvomex.dior.widget.updateapp.listener.IUpdateDialogFragmentListener;
import com.obvomex.dior.widget.updateapp.service.DownloadService;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the update URL for a newer version and downloads it through DownloadService.
 */
public class UpdateAppManager {
    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;
    private final Map<String, String> mParams;
    private final boolean mPost;
    private final ExceptionHandler mExceptionHandler;
    /**
     * Set only when a check finds an update; a later check that finds none leaves the earlier bean
     * in place.
     */
    private UpdateAppBean mUpdateApp;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.activity;
        mHttpManager = builder.httpManager;
        mUpdateUrl = builder.updateUrl;
        mParams = builder.params;
        mPost = builder.post;
        mExceptionHandler = builder.exceptionHandler;
    }

    public void checkNewApp(final UpdateCallback callback) {
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                UpdateAppBean bean = null;
                try {
                    // A parser that throws is treated like one that returns null: the exception
                    // goes to the handler if one is set, and the caller then gets noNewApp.
                    bean = callback.parseJson(result);
                } catch (Exception e) {
                    if (mExceptionHandler != null) {
                        mExceptionHandler.onException(e);
                    }
                }
                // isUpdate needs the update field to be exactly "Yes"; a parsed answer with update
                // "No", or with no update field, ends in noNewApp with the fixed message.
                if (bean != null && bean.isUpdate()) {
                    mUpdateApp = bean;
                    callback.hasNewApp(bean, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                // A failed request also ends in noNewApp, but with the HttpManager's error text
                // instead of the fixed message.
                callback.noNewApp(error);
            }
        };
        // The Builder's post flag defaults to false, so a check uses GET unless setPost(true) was
        // called.
        if (mPost) {
            mHttpManager.asyncPost(mUpdateUrl, mParams, answer);
        } else {
            mHttpManager.asyncGet(mUpdateUrl, mParams, answer);
        }
    }

    /** Downloads in the background and installs the apk. */
    public void download() {
        // A null callback makes DownloadService install the file without asking.
        download(null);
    }

    /** The callback is told of the progress; its onFinish answers whether to install. */
    public void download(DownloadService.DownloadCallback callback) {
        // Passes mUpdateApp as the last successful check left it, together with the HttpManager
        // used for that check.
        DownloadService.start(mActivity, mUpdateApp, mHttpManager, callback);
    }

    /**
     * Fields left unset stay null or false; build copies them into the manager's final fields, so
     * changing the Builder afterwards does not affect a built manager.
     */
    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        /**
         * Starts as an empty map, so a check without setParams sends no parameters.
         */
        private Map<String, String> params = new HashMap<>();
        private boolean post;
        private ExceptionHandler exceptionHandler;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
