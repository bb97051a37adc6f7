/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout 1.1.x), which no registry here serves: only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
