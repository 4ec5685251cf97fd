/*
 * Turns any Throwable that RxJava passes to onError into an ApiException through ExceptionEngine,
 * then hands it to the subclass's own onError overload.
 */
package com.ixneren.webgame.observer;

import com.ixneren.webgame.exception.ApiException;
import com.ixneren.webgame.exception.ExceptionEngine;

import rx.Subscriber;

public abstract class MyObserver<T> extends Subscriber<T> {

	// http请求出错后的回调
	@Override
	public void onError(Throwable e) {
		final ApiException apiException = ExceptionEngine.handleException(e);

		if (apiException != null) {
			onError(apiException);
		} else {
			// When the engine returns null, the raw throwable is wrapped with the fixed code 123,
			// so subclasses always receive a non-null ApiException.
			onError(new ApiException(e, 123));
		}
	}

	// 回调到用户界面mainUI上的抽象错误方法
	protected abstract void onError(ApiException apiException);
}
