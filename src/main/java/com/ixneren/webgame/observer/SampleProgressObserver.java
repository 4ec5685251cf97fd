/*
 * Subscriber that tells an attached view when its stream completes: the constructor stores the
 * view, and onCompleted calls its complete method and then drops it.
 */
package com.ixneren.webgame.observer;

import com.ixneren.webgame.BaseContract;
import com.ixneren.webgame.exception.ApiException;

public abstract class SampleProgressObserver<T> extends MyObserver<T>  {
	private BaseContract.BaseView mView;

	public SampleProgressObserver(BaseContract.BaseView view) {
		this.mView = view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCompleted() {
		if (mView != null) {
			mView.complete();
		}
		// Clearing the field makes a repeated onCompleted skip the view, and the observer stops
		// holding it.
		this.mView = null;
	}

	@Override
	protected void onError(ApiException apiException) {

	}

}
