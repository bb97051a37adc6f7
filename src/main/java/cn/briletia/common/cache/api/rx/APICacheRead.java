/*
 * Wraps a single APICache lookup in an asynchronous job. The constructors store the request and an
 * optional out-date and choose the schedulers. doJob performs the lookup with those values, and
 * read attaches a callback and starts the job.
 */
package cn.briletia.common.cache.api.rx;

import cn.briletia.common.cache.api.APICache;
import cn.briletia.common.net.api.APIRequest;
import cn.briletia.common.rx.SingleStepJob;
import cn.briletia.common.rx.inner.schedulers.AndroidSchedulers;

import java.util.Date;

import rx.functions.Action1;

public class APICacheRead<T> extends SingleStepJob<T> {
	
	private APIRequest mApiRequest;
	/**
	 * Stays null when the one-argument constructor is used, and is passed on to APICache.get
	 * unchanged.
	 */
	private Date mOutDate;

	public APICacheRead(APIRequest apiRequest) {
		mApiRequest = apiRequest;
		executeOn(AndroidSchedulers.middle());
		callbackOn(AndroidSchedulers.mainThread());
	}

	public APICacheRead(APIRequest apiRequest, Date outDate) {
		mApiRequest = apiRequest;
		mOutDate = outDate;
		executeOn(AndroidSchedulers.middle());
		callbackOn(AndroidSchedulers.mainThread());
	}
	
	@Override
	protected T doJob() throws Throwable {
		return APICache.getIns().get(mApiRequest, mOutDate);
	}
	
	public void read(Action1<T> action){
		// The action is registered before execute() so it is already in place when the job starts.
		whenCompleted(action);
		execute();
	}

}
