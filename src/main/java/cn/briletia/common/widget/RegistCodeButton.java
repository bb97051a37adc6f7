/*
 * Turns a button into a resend countdown. startCount schedules a runnable on a Handler that
 * re-posts itself each second, updating the label and keeping the button disabled until the
 * remaining time reaches zero. At zero it re-enables the button and reports to a
 * CountDownListener. stopCount cancels the chain at any point and restores the enabled state, and
 * the send count passed to the listener is whatever setFrequency last stored.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import cn.briletia.common.R;

public class RegistCodeButton extends AppCompatButton {
    private CountDownListener mCountDownListener;
    private static final int SECONDS = 1000;  // 1 second
    private int totalTime = 0;
    private int remainTime;
    /**
     * Created with the no-argument constructor, so the ticks run on the looper of the thread that
     * builds the button.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the current remainTime before decrementing it: with totalTime 60 the
            // label runs from 60s down to 1s over sixty ticks, and the sixty-first tick, about 61
            // seconds after startCount, re-enables the button.
            if (remainTime == 0) {
                RegistCodeButton.this.setTextColor(getResources().getColor(R.color.bwg_f19722));
                RegistCodeButton.this.setText("重新发送");
                RegistCodeButton.this.setEnabled(true);   //验证码可点击，变为橙色
                if (mCountDownListener != null) {
                    mCountDownListener.countDownFinished(frequency);   //发送次数
                }
            } else {
                RegistCodeButton.this.setTextColor(getResources().getColor(R.color.bwg_D8D8D8));
                RegistCodeButton.this.setText("重新发送" + remainTime + "s");
                // With totalTime 60 this fires on the tick showing 40s, about 21 seconds in; it
                // needs totalTime above 20, because at exactly 20 remainTime is zero and that tick
                // takes the branch above.
                if (mCountDownListener != null && (totalTime - remainTime == 20)) {
                    mCountDownListener.countDownTwentyFinished(frequency);
                }
                remainTime--;
                RegistCodeButton.this.setEnabled(false);  //验证码正在倒计时不可点击，变为灰色
                mHandler.postDelayed(this, SECONDS);
            }
        }
    };
    private int frequency = 1;  //重新获取验证码发送次数,默认1次

    public RegistCodeButton(Context context) {
        super(context);
    }

    public RegistCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegistCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFrequency(int frequency) {  //发送验证码次数
        this.frequency = frequency;
    }

    //开启定时器
    public void startCount() {
        // A total of zero, including one set through setTime(0), falls back to sixty seconds;
        // otherwise the last total set is reused on every start.
        if (totalTime == 0) { //一分钟倒计时
            totalTime = 60;
        }
        remainTime = totalTime;
        // The button stays enabled until the first tick disables it, one second after this call.
        // A count already running is replaced, so one tick chain runs.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, SECONDS);
    }

    //关闭定时器
    public void stopCount() {
        // Drops every pending tick posted to this button's own Handler, so no later tick can
        // disable the button again.
        mHandler.removeCallbacksAndMessages(null);
        this.setText("重新发送");
        this.setEnabled(true);
        this.setTextColor(getResources().getColor(R.color.bwg_f19722));
    }

    public void setTime(int second) {  //倒计时总时间
        totalTime = second;
    }

    public interface CountDownListener {
        void countDownFinished(int frequency);

        void countDownTwentyFinished(int frequency);
    }

    public void setCountDownListener(CountDownListener mCuntDownListener) {
        this.mCountDownListener = mCuntDownListener;
    }

}
