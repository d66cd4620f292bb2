// Stand-in for Play services' OnSuccessListener: told a Task's value when it succeeds.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
