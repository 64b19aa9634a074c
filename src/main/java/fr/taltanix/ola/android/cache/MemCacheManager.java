package fr.taltanix.ola.android.cache;

import android.util.Log;

import org.springframework.core.NestedRuntimeException;

import fr.taltanix.ola.android.api.error.ApiErrorCode;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.request.UrlRequest;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.response.ResponseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Gestionnaire de cache  en memoire
 */
public class MemCacheManager {

    // Variables membres
    private static MemCacheManager instance = null;
    /**
     * Static and shared by every caller; getInstance() adds no state of its own.
     */
    private static Map<String, Object> cache = new HashMap<String, Object>();

    /**
     * Retourne l'instance du gestionnaire de cache en memoire
     */
    public static MemCacheManager getInstance() {
        if (MemCacheManager.instance == null) {
            instance = new MemCacheManager();
        }
        return MemCacheManager.instance;
    }

    /**
     * Supprime une donnee dans le cache
     * @param key : cle de la donnee a supprimer
     */
    public static void remove(String key) {
        cache.remove(key);
    }

    /**
     * Stocke une donnee en cache memoire
     * @param key   : cle de la donnee a stocker
     * @param value : donnee a stocker
     */
    public static void put(String key, Object value) {
        cache.put(key, value);
    }

    /**
     * Retourne une donnee stockee
     * @param key     : cle de la donnee
     * @return        : donnee stockee associee a la cle
     */
    public static Object get(String key) {
        // An absent key and a key mapped to null both give null.
        if (cache.containsKey(key)) {
            return cache.get(key);
        } else {
            return null;
        }
    }

    /**
     * Applique le listener sur la donnee cherchee
     */
    public static <T> void fetch(RequestCallback<T> callback, UrlRequest<T>template) {
        fetch(callback, template, false);
    }

    /**
     * Applique le listener sur la donnee cherchee
     */
    public static <T> void fetch(RequestCallback<T> callback, UrlRequest<T> template, boolean forceRefresh) {
        String key = template.getUrl();
        Object cached = get(key);
        if(cached != null){
            // The cast is unchecked. A value of another type under the same URL fails only where
            // the callback uses it.
            callback.onSuccess((T)cached);
        }
        if (cached == null || forceRefresh) {
            Log.d("AVA", "MemCacheManager found data in cache");
            try {
                Log.d("AVA", "MemCacheManager template: " + template.toString());
                Log.d("AVA", "MemCacheManager template key: " + template.getUrl().toString());
                RestResponse<T> response = template.call();
                if (response != null) {
                    Log.d("AVA", "MemCacheManager template: " + response.toString());
                    Log.d("AVA", "CacheManager response: " + response.getHeader().getCode() + " is equals " + ApiErrorCode.OK);
                    if (ResponseUtils.isOk(response)) {
                        // Only OK responses are stored; failures leave any older entry in place.
                        put(key, response.getBody());
                        callback.onSuccess(response.getBody());
                    } else {
                        callback.onFailure(response);
                    }
                } else {
                    // Callers' onFailure must accept null.
                    callback.onFailure((SimpleResponse) null);
                }
            }
            catch (NestedRuntimeException apiError){
                // Gestion des erreurs de l'API
                callback.onError(apiError);
            }
        }else {
            Log.d("AVA", "MemCacheManager no data found in cache");
        }
    }

    /**
     * Retourne le profil de l'utilisateur s'il est en cache ou null s'il n'y en a pas
     *
     * @return Profil de l'utilisateur ou null
     */
    public static ProfileSimpleDto getCachedProfile() {
        ProfileSimpleDto result;
        // Whatever is stored under "CACHE_PROFILE" must be a ProfileSimpleDto, or the cast throws.
        Object value = get("CACHE_PROFILE");
        if (value != null) {
            Log.i("AVA", "<< Found profile in cache");
            result = (ProfileSimpleDto) value;
        } else {
            Log.w("AVA", "<< No profile found in cache");
            result = null;
        }
        return result;
    }
}
