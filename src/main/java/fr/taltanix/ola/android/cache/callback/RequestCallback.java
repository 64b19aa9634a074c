package fr.taltanix.ola.android.cache.callback;

import org.springframework.core.NestedRuntimeException;

import fr.taltanix.ola.android.dto.generic.SimpleResponse;

/**
 * Classe abstraite utilisée dans le cache au niveau de l'exécution des requêtes HTTP. Elle oblige à redéfinir
 * la réaction qu'on veut lors de la réussite d'une requête. Pour les autres cas, on peut préférer ne
 * redéfinir aucun comportement (événement ignoré).
 *
 */
public abstract class RequestCallback<T> {
    /**
     * Defaults do nothing. MemCacheManager can pass null here.
     */
    public void onFailure(SimpleResponse error){

    }
    public void onError(NestedRuntimeException apiError){

    }
    /**
     * May be called twice in one fetch.
     */
    public abstract void onSuccess(T data);
}
