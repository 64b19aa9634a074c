package fr.taltanix.ola.android.cache;

import com.google.gson.Gson;

import org.springframework.core.NestedRuntimeException;

import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache.db.CacheDao;
import fr.taltanix.ola.android.request.CacheableRequest;
import fr.taltanix.ola.android.date.DateUtils2;
import fr.taltanix.ola.android.dto.cache.SimpleCacheData;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.response.ResponseUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Gestionnaire de cache sqlite
 *
 */
public class CacheManager {
    /**
     * Set by the subclass before any method here is used.
     */
    CacheDao cacheDao;

    /**
     * Retourne une donnee cachee en base
     * @param type : type de la donnee
     * @return null si la donnee n'existe pas, sinon l'objet en DTO
     */
    public SimpleCacheData getCache(String type){
        // Must run before query, since the DAO works on the last opened database.
        cacheDao.openReadable();

        SimpleCacheData result = cacheDao.query(type);

        if(result == null){
            return null;
        }
        return result;
    }

    /**
     * Stocke un objet en cache en base
     * @param data     : donnee brute a stocker
     * @param timeout : date d'expiration de la donnee
     * @param forOneSession : booleen disant si les donnees sont expirees apres une deconnexion ou non
     * @param type : type de la donnee
     */
    public void putCache(Object data, Date timeout, boolean forOneSession,String type){
        if(data == null){
            return;
        }
        Class<?> clazz = data.getClass();
        // One row per type is kept by querying first and updating rather than inserting a second
        // row.
        cacheDao.openWritable();

        SimpleCacheData simpleCache = cacheDao.query(type);

        Gson gson = new Gson();

        if(simpleCache == null){
            simpleCache = new SimpleCacheData();
            simpleCache.setType(type);
            simpleCache.setExpiry(timeout);
            simpleCache.setExpiryOnLogout(forOneSession);
            simpleCache.setData(gson.toJson(data));
            cacheDao.insert(simpleCache);
            return;
        }
        // The DAO update rewrites only data and expiry, not the logout flag.
        simpleCache.setExpiry(timeout);
        simpleCache.setExpiryOnLogout(forOneSession);
        simpleCache.setData(gson.toJson(data));
        cacheDao.update(simpleCache);
    }

    public <T> void fetch(RequestCallback<T> callback, CacheableRequest<T> template) {
        fetch(callback, template, false);
    }

    /**
     * Transmet au callback les donnees en cache, puis, si elles sont absentes ou expirees, effectue
     * l'appel http et met le cache a jour
     * @param callback : callback a appeler
     * @param template : appel http a effectuer
     * @param forceRefresh : ignore le cache et effectue l'appel http
     * @param <T>      : Type de reponse
     */
    public <T> void fetch(RequestCallback<T> callback, CacheableRequest<T> template, boolean forceRefresh) {
        SimpleCacheData cache = null;
        // With forceRefresh the cache is never read, so cache stays null and the call always runs.
        if(!forceRefresh){
            cache = this.getCache(template.getCacheKey());
            if(cache != null){
                Gson gson = new Gson();
                T dataCache = gson.fromJson(cache.getData(), template.getType());
                callback.onSuccess(dataCache);
            }
        }

        // Expiry is compared at second precision, because the stored date drops milliseconds.
        if(cache == null || Calendar.getInstance().getTime().after(cache.getExpiry())){
            try {
                RestResponse<T> response = template.call();
                if(ResponseUtils.isOk(response)){
                    T data = response.getBody();
                    // isCacheable() is stored as the expire-on-logout flag.
                    putCache(data, DateUtils2.minutesFromNow(template.getCacheDuration()), template.isCacheable(), template.getCacheKey());
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(response);
                }
            }
            catch (NestedRuntimeException apiError){
                // Gestion des erreurs de l'API
                callback.onError(apiError);
            }
            catch (RuntimeException ex){
                callback.onError(new NestedRuntimeException(ex.getMessage(), ex) {});
            }
        }
    }


    public void removeCache(String key) {
        cacheDao.openWritable();
        cacheDao.deleteByType(key);
    }
}
