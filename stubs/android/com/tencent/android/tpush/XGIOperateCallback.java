/* Stand-in for the Xinge push SDK (com.tencent.android.tpush), a push service that is not rebuilt here: only the calls the app makes. */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
