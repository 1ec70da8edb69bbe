// Stand-in for Google Play services' Task: the result of an operation, with its listeners.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** Throws a RuntimeException holding the failure when the task failed. */
    public abstract TResult getResult();

    /** Throws the failure itself when it is an X, otherwise as getResult() does. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    /** The listener runs on the main thread, later, even when the task is already complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
