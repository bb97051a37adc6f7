package com.obvomex.dior.base.pagestate;

import android.view.View;

public abstract class BasePageListener {
    /** A click on the error page's retry view, handed that view. */
    protected abstract void onReallyRetry(View v);
}
