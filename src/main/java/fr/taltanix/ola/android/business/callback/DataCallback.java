package fr.taltanix.ola.android.business.callback;

/**
 * Receives the data a manager loaded. It is not called when the loading fails.
 */
public interface DataCallback<T> {

    void onSuccess(T data);
}
