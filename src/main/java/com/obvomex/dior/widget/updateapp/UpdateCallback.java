package com.obvomex.dior.widget.updateapp;

/**
 * The answer of an update check: the JSON is parsed, then a newer version or none is reported.
 */
public abstract class UpdateCallback {

    /** Null when the JSON can't be read. */
    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    protected void noNewApp(String error) {
    }
}
