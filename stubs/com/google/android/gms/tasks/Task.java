// Stand-in for Google Play services' Task (not served by the registry): a finished result or failure.
package com.google.android.gms.tasks;

public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract Exception getException();

    public abstract T getResult();
}
