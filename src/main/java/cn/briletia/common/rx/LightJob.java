/*
 * Abstract job whose constructor passes AndroidSchedulers.light() to executeOn, leaving subclasses
 * to implement doJob(), which may throw any Throwable.
 */
package cn.briletia.common.rx;

import cn.briletia.common.rx.inner.schedulers.AndroidSchedulers;

/**
 * <p>
 * 轻量级Job，使用{@link AndroidSchedulers#light()}执行。
 * 轻量级Job适合执行可预料时间的任务。
 * <p>
 * 慎用!!!
 */
public abstract class LightJob<T> extends SingleStepJob<T> {

    public LightJob() {
        super();
        executeOn(AndroidSchedulers.light());
    }

    @Override
    protected abstract T doJob() throws Throwable;

}
