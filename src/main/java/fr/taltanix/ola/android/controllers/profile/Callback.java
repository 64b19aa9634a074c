package fr.taltanix.ola.android.controllers.profile;

/**
 * Answer of ProfileController.getProfile. Exactly one of the two methods is called, on the main
 * thread.
 */
public interface Callback<T> {

    void onSuccess(T result);

    /**
     * The request failed, or the server answered with an error code.
     */
    void onError();
}
