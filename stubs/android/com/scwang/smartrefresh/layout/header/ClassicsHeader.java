/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout 1.1.x), which no registry here serves: only the members the app calls. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** The header: a line of text that shows the refresh state. */
public class ClassicsHeader extends TextView implements RefreshHeader {
    private SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("下拉可以刷新");
    }

    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    public ClassicsHeader setPrimaryColorId(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public ClassicsHeader setAccentColorId(int colorRes) {
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public ClassicsHeader setTextSizeTitle(float sp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    /**
     * This stub ignores the size. The library's ClassicsHeader applies it to its last-update time
     * line.
     */
    public ClassicsHeader setTextSizeTime(float sp) {
        return this;
    }
}
