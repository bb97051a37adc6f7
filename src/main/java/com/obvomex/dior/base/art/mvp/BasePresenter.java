package com.obvomex.dior.base.art.mvp;

/**
 * A presenter whose lifecycle hooks do nothing, plus shared status codes for request outcomes.
 */
public class BasePresenter implements IPresenter {
    public static final int REQUEST_SUCCESS_FLAG = 1;
    public static final int REQUEST_FAIL_FLAG = -1;

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }
}
