// Stand-in for Google Play services' tasks: a task that is already complete.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract void addOnCompleteListener(OnCompleteListener<TResult> listener);
    public abstract boolean isSuccessful();
    public abstract Exception getException();
    public abstract TResult getResult();

    public static <T> Task<T> forResult(final T result) {
        return new Task<T>() {
            @Override
            public void addOnCompleteListener(OnCompleteListener<T> listener) {
                listener.onComplete(this);
            }

            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public Exception getException() {
                return null;
            }

            @Override
            public T getResult() {
                return result;
            }
        };
    }
}
