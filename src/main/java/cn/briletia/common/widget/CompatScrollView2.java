/*
 * Wraps a scroll view with its own tap detection: dispatchTouchEvent watches the first pointer of
 * each gesture before the view handles it, fixes a scroll direction once movement passes touch
 * slop, and records the farthest distance reached. When that pointer lifts having stayed within
 * slop, the stored listener runs. Once the direction is vertical, onInterceptTouchEvent claims the
 * gesture for scrolling.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * ScrollView & Click, use this.
 * Uses its own tap detection instead of GestureDetector's onclick.
 */
public class CompatScrollView2 extends BaseScrollView {

    /**
     * mMaxDist is the farthest straight-line distance the tracked pointer has moved from the down
     * point in the current gesture, and mTouchSlot is the system touch slop in pixels.
     */
    private float mDownX, mDownY, mTouchSlot, mMaxDist;
    private Direction mScrollDirection;
    private View.OnClickListener mOuterListener;
    private int mActivePointerId;
    private boolean mHandleClick;

    private enum Direction {
        Horizontal, Vertical
    }

    public CompatScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CompatScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompatScrollView2(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlot = config.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        int pointIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // first touch only
                mActivePointerId = ev.getPointerId(0);
                mDownX = ev.getX(0);
                mDownY = ev.getY(0);
                // Resetting here makes each gesture choose its direction and click state afresh.
                mScrollDirection = null;
                mHandleClick = mOuterListener != null;
                mMaxDist = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                pointIndex = ev.findPointerIndex(mActivePointerId);
                if (pointIndex >= 0) {
                    // Once a direction is fixed and no click is pending, the distance maths is
                    // skipped.
                    if (mHandleClick || mScrollDirection == null) {
                        float deltaX, deltaY, dist, moveX, moveY;
                        moveX = ev.getX(pointIndex);
                        moveY = ev.getY(pointIndex);
                        deltaX = Math.abs(moveX - mDownX);
                        deltaY = Math.abs(moveY - mDownY);
                        dist = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        // Direction is decided once per gesture: with a slop of 8 and a move of 6
                        // across and 9 down, the distance is about 10.8, so Vertical is chosen
                        // since 9 > 6.
                        if (mScrollDirection == null && dist > mTouchSlot) {
                            mScrollDirection = deltaY > deltaX ? Direction.Vertical : Direction.Horizontal;
                        }
                        if (mHandleClick) {
                            // A move of 3 across and 4 down gives a distance of 5, under a slop of
                            // 8, so a later lift still counts as a tap.
                            mMaxDist = Math.max(mMaxDist, dist);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                pointIndex = ev.findPointerIndex(mActivePointerId);
                // A click fires only when the tracked pointer itself lifts, once a gesture, and the
                // touch never strayed beyond touch slop. Without a listener mMaxDist stays 0, and
                // onClick then does nothing.
                if (pointIndex >= 0 && pointIndex == ev.getActionIndex() && mMaxDist < mTouchSlot) {
                    onClick();
                }
                break;
        }

        // Events always pass on to the scroll view, so scrolling and children still receive them.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Intercepting as soon as the move is vertical takes the rest of the gesture away from child
     * views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollDirection == Direction.Vertical || super.onInterceptTouchEvent(ev);
    }

    private void onClick() {
        if (mOuterListener != null) {
            mOuterListener.onClick(this);
        }
    }

    /**
     * The listener is kept here rather than handed to the base view, so only the tap logic above
     * fires it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOuterListener = l;
    }
}
