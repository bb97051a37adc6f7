/*
 * A loading dialog that cannot be cancelled and gets its content layout in onCreate. A message
 * given to setLoadingMessage before then is stored and applied when the view is created. show and
 * dismiss run only when the showing state actually needs to change.
 */
package cn.briletia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.briletia.common.R;

public class LoadingDialog extends Dialog {

    private String mLoadingMessage;
    private TextView mMessageView;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseDialog);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading_layout);
        mMessageView = findViewById(R.id.dialog_load_message);
        // apply a message set before the view existed
        if (mLoadingMessage != null) {
            mMessageView.setText(mLoadingMessage);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches unhandled by the dialog itself.
        return false;
    }

    public void setLoadingMessage(String message) {
        // Null or empty messages are ignored, and the previous text stays.
        if (!TextUtils.isEmpty(message)) {
            this.mLoadingMessage = message;
            if (mMessageView != null) {
                mMessageView.setText(mLoadingMessage);
            }
        }
    }

    public void showLoading() {
        if (this != null && !isShowing()) {
            show();
        }
    }

    public void dissMissLoading() {
        if (this != null && isShowing()) {
            dismiss();
        }
    }
}
