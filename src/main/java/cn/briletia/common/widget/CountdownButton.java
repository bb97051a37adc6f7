/*
 * Keeps a button disabled for a fixed time after startCountDown, saving the start time in the
 * default shared preferences so a new instance resumes the countdown. handleData compares elapsed
 * wall-clock time with the duration. While time remains, it reports that time to the listener and
 * reschedules itself about once a second. At the end, it re-enables the button.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.Log;

public class CountdownButton extends AppCompatButton {

    /**
     * All instances share this one key, so they all read and write the same start time.
     */
    public static final String KEY_STARTTING_MILLISECOND = "CountDownButton";

    private Runnable runnable;
    private long startTime = 0;
    private long mDurationMillisecond = 8 * 1000; // 8s
    private OnCountDownListener mOnCountDownListener;
    private SharedPreferences mSp;


    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setDurationMillisecond(long mDurationMillisecond) {
        this.mDurationMillisecond = mDurationMillisecond;
    }

    public CountdownButton(Context context) {
        this(context, null);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mSp = PreferenceManager.getDefaultSharedPreferences(context);
        // With no saved value the start is 0, the elapsed time exceeds any duration, and the
        // button starts enabled. This runs in the constructor, before setDurationMillisecond can
        // be called, so the default 8 seconds applies here.
        startTime = mSp.getLong(KEY_STARTTING_MILLISECOND, 0);
        handleData(startTime);
    }

    private void polling(final long startTime) {
        Log.e("button", startTime + "");
        runnable = new Runnable() {
            @Override
            public void run() {
                handleData(startTime);
            }
        };
        postDelayed(runnable, 950);
    }

    private void handleData(long startTime) {
        // Remaining time is recomputed from the clock on each tick, so posting delays don't add
        // up: with 8000 ms and 3000 ms elapsed, the listener gets 5000.
        long time = (System.currentTimeMillis() - startTime);
        if (System.currentTimeMillis() - startTime > mDurationMillisecond) {
            setEnabled(true);
            if (mOnCountDownListener != null)
                mOnCountDownListener.onCountDownEnds();
        } else {
            setEnabled(false);
            if (mOnCountDownListener != null)
                mOnCountDownListener.onCountingDown(mDurationMillisecond - time);
            polling(startTime);
        }
        invalidate();
    }

    public void startCountDown() {
        startTime = System.currentTimeMillis();
        mSp.edit().putLong(KEY_STARTTING_MILLISECOND, startTime).apply();
        polling(startTime);
    }

    /**
     * Removes the pending tick, which ends the rescheduling chain since each tick posts the next.
     */
    public void onDestory() {
        removeCallbacks(runnable);
    }

    public void setOnCountDownListener(OnCountDownListener mOnCountDownListener) {
        this.mOnCountDownListener = mOnCountDownListener;
    }

    public interface OnCountDownListener {
        void onCountDownEnds();

        void onCountingDown(long millisecondsRemaining);
    }

}
