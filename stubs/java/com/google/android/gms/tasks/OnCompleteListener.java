/* Stand-in for Google Play services Tasks (com.google.android.gms.tasks.OnCompleteListener). */
package com.google.android.gms.tasks;

/**
 * Told on the main thread when a Task completes.
 */
public interface OnCompleteListener<TResult> {
	void onComplete(Task<TResult> task);
}
