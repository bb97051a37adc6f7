/*
 * Contract for a guide ad provider: initialised with a Context, reports availability, supplies its
 * view, handles taps, releases resources.
 */
package cn.briletia.common;

import android.content.Context;
import android.view.View;

public interface GuideAdInterface {
    void init(Context context);

    boolean isAvailable();

    /**
     * 获取展示广告的view，这里不一定是ImageView，也可能是其他更为复杂的view
     */
    View obtainAdView();

    /**
     * 广告view被用户触发时引发的动作
     */
    void performAdInteractive();

    void release();
}
