/* Stand-in for Google Play services Tasks (com.google.android.gms.tasks.Task). */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Work that completes once, with a result. Listeners run on the main thread: at once when the
 * task is already complete and they are added there, else posted to the main looper.
 */
public class Task<TResult> {

	private final List<OnCompleteListener<TResult>> listeners = new ArrayList<OnCompleteListener<TResult>>();
	private boolean complete = false;
	private TResult result = null;

	/** Completes the task successfully; called by the stand-in that made it. */
	public void setResult(TResult value) {
		List<OnCompleteListener<TResult>> waiting;
		synchronized (this) {
			result = value;
			complete = true;
			waiting = new ArrayList<OnCompleteListener<TResult>>(listeners);
			listeners.clear();
		}
		for (OnCompleteListener<TResult> listener : waiting) {
			callOnMainThread(listener);
		}
	}

	/** Every task of the stand-ins succeeds once complete. */
	public synchronized boolean isSuccessful() {
		return complete;
	}

	public synchronized TResult getResult() {
		return result;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		synchronized (this) {
			if (!complete) {
				listeners.add(listener);
				return this;
			}
		}
		callOnMainThread(listener);
		return this;
	}

	private void callOnMainThread(final OnCompleteListener<TResult> listener) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			listener.onComplete(this);
		}
		else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(Task.this);
				}
			});
		}
	}
}
