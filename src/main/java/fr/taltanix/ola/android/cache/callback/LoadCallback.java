package fr.taltanix.ola.android.cache.callback;

/**
 * Classe abstraite utilisée dans le cache au niveau de la récupération des données du cache. Elle oblige
 * à redéfinir ce qui se passe lorsqu'on récupère des données; la gestion des erreurs est facultative.
 *
 */
public abstract class LoadCallback<T> {
    public abstract void onSuccess(T data);
    /**
     * Errors are ignored unless this is overridden.
     */
    public void onError(Exception exception) { }
}
