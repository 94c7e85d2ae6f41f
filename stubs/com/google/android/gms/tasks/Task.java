/* Stand-in for Google Play services' Task: the result of an asynchronous call. Stand-in tasks are
   made already complete (see Tasks), so listeners run at once. */
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {

	private final TResult result;
	private final Exception exception;

	Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	private boolean isSuccessful() {
		return exception == null;
	}

	/** The result; a failure of type exceptionType is thrown as it is, any other failure wrapped. */
	public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
		if (exception != null) {
			if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
			throw new RuntimeException(exception);
		}
		return result;
	}

	/**
	 * Runs listeners at once; Google's posts to the main thread.
	 */
	public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
		if (isSuccessful()) listener.onSuccess(result);
		return this;
	}

	public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}
}
