/* Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), which no registry here serves: only the members the app calls. */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content: a drag that starts at the left edge moves the content with it, and
 * one released past the threshold finishes the activity. The gesture can be switched off.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int EDGE_LEFT = 1;
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mEdgeSize;
    private boolean mEnable = true;
    private boolean mDragging;
    private boolean mOverThreshold;
    private float mDownX;
    private Activity mActivity;
    private View mContent;

    /**
     * Unlike the library, this stub draws no shadow along the content's edge and no scrim over the
     * window behind.
     */
    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /** Moves the activity's content into this layout. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContent = decor.getChildAt(0);
        decor.removeView(mContent);
        addView(mContent);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() <= mEdgeSize) {
            mDownX = ev.getX();
            mDragging = true;
            mOverThreshold = false;
            for (SwipeListener l : mListeners) {
                l.onEdgeTouch(EDGE_LEFT);
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        float percent = getWidth() == 0 ? 0 : Math.max(0, ev.getX() - mDownX) / getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mContent != null) {
                    mContent.setTranslationX(percent * getWidth());
                }
                for (SwipeListener l : mListeners) {
                    l.onScrollStateChange(STATE_DRAGGING, percent);
                }
                if (!mOverThreshold && percent >= SCROLL_THRESHOLD) {
                    mOverThreshold = true;
                    for (SwipeListener l : mListeners) {
                        l.onScrollOverThreshold();
                    }
                }
                break;
            // Unlike the library, a release here finishes by distance alone, not by fling speed,
            // and finishes at once without settling off screen, so STATE_SETTLING is never
            // reported.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP && percent >= SCROLL_THRESHOLD;
                if (mContent != null && !finish) {
                    mContent.setTranslationX(0);
                }
                for (SwipeListener l : mListeners) {
                    l.onScrollStateChange(STATE_IDLE, finish ? 1 : 0);
                }
                if (finish && mActivity != null) {
                    mActivity.finish();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
