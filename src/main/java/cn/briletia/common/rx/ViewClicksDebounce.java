/*
 * Turns raw click calls into throttled ones. onClick pushes each view and its parameters into a
 * PublishSubject, and throttleFirst passes the first click of each interval to the listener while
 * dropping the rest.
 */
package cn.briletia.common.rx;

import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * 基于时间控制的按钮防抖
 */
public final class ViewClicksDebounce {
    private static final long DEFAULT_INTERVAL = 500L;

    public ViewClicksDebounce(long debounceInterval, final DebounceClickListener clickListener) {
        // With a null listener the constructor stops here. The field's initial subject then has no
        // subscriber, so onClick calls are discarded.
        if (clickListener == null) {
            return;
        }

        // Negative intervals fall back to 500 ms. With 500 ms, clicks at 0, 200 and 600 ms deliver
        // the ones at 0 and 600.
        final long interval = debounceInterval < 0L ? DEFAULT_INTERVAL : debounceInterval;
        mOnClickSubject = PublishSubject.create();
        mOnClickSubject.throttleFirst(interval, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Wrapper>() {
                    @Override
                    public void call(Wrapper wrapper) {
                        // onClick(v) with no params passes an empty array, so extras is null only
                        // when a null array is passed explicitly.
                        if (wrapper.extras != null) {
                            clickListener.onDebounceClick(wrapper.view, wrapper.extras);
                        } else {
                            clickListener.onDebounceClick(wrapper.view);
                        }
                    }
                });
    }

    public ViewClicksDebounce(DebounceClickListener clickListener) {
        this(DEFAULT_INTERVAL, clickListener);
    }

    private PublishSubject<Wrapper> mOnClickSubject = PublishSubject.create();

    public void onClick(View v, Object... params) {
        mOnClickSubject.onNext(new Wrapper(v, params));
    }

    public interface DebounceClickListener {
        void onDebounceClick(View v, Object... params);
    }

    private class Wrapper {
        public Wrapper(View view, Object... extras) {
            this.view = view;
            this.extras = extras;
        }

        final View view;
        final Object[] extras;
    }
}
