/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout 1.1.x), which no registry here serves: only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
