/*
 * Stands in for a subscription that does not exist yet: an unsubscribe() made before
 * setRealSubscription() is remembered and applied when the real subscription arrives, after which
 * isUnsubscribed() reports the real one's state. Every method synchronizes on the instance.
 */
package cn.briletia.common.rx;

import rx.Subscription;

public class FutureSubscription implements Subscription {

    private Subscription mRealSubscription;
    private boolean mIsUnsubscribed = false;

    @Override
    public synchronized void unsubscribe() {
        mIsUnsubscribed = true;
        if (mRealSubscription != null) {
            mRealSubscription.unsubscribe();
        }
    }

    @Override
    public synchronized boolean isUnsubscribed() {
        return mRealSubscription != null ? mRealSubscription.isUnsubscribed() : mIsUnsubscribed;
    }

    synchronized void setRealSubscription(Subscription realSubscription) {
        if (realSubscription != null) {
            if (mIsUnsubscribed) {
                realSubscription.unsubscribe();
            }
            mRealSubscription = realSubscription;
        }
    }
}
