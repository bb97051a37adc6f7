/*
 * Carries data from a presenter to a view. An obtain method builds a message bound to a target,
 * the caller fills what, obj, objs, str or the bundle, and handleMessageToTarget calls the
 * target's handleMessage with the message.
 */
package com.obvomex.dior.base.art.mvp;

import android.os.Bundle;

/**
 * 在 Presenter 和 View 之间传递数据的消息, 由 {@link #handleMessageToTarget()} 交给目标 View 处理
 */
public class Message {
    public int what;
    public Object obj;
    public Object[] objs;
    public String str;
    private IView target;
    private Bundle data;

    public static Message obtain(IView target) {
        // Each call creates a new instance; nothing is pooled or reused.
        Message message = new Message();
        message.target = target;
        return message;
    }

    public static Message obtain(IView target, Object obj) {
        Message message = obtain(target);
        message.obj = obj;
        return message;
    }

    public static Message obtain(IView target, Object[] objs) {
        Message message = obtain(target);
        message.objs = objs;
        return message;
    }

    public IView getTarget() {
        return target;
    }

    public void setTarget(IView target) {
        this.target = target;
    }

    public Bundle getData() {
        // The bundle is created on first request, so getData never returns null, even after
        // setData(null).
        if (data == null) {
            data = new Bundle();
        }
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    /** Hands the message to its target; without a target nothing happens. */
    public void handleMessageToTarget() {
        if (target != null) {
            target.handleMessage(this);
        }
    }
}
