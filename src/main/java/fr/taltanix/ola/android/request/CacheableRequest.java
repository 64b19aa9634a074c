/*
 * Bundles a request's call with the cache settings kept beside it: the reflected result Type, a
 * cache key, a duration and a cacheable flag, all fixed at construction. Subclasses supply call(),
 * which returns the RestResponse.
 */
package fr.taltanix.ola.android.request;

import fr.taltanix.ola.android.dto.generic.RestResponse;

import java.lang.reflect.Type;

public abstract class CacheableRequest<T> {

    private Type type;
    private String cacheKey;
    private int cacheDuration;
    private boolean cacheable;

    public CacheableRequest(Type t, int cacheDuration, boolean cacheable, String cacheKey){
        this.type = t;
        this.cacheDuration = cacheDuration;
        this.cacheable = cacheable;
        this.cacheKey = cacheKey;
    }

    /**
     * Takes an explicit key but always marks the request non-cacheable.
     */
    public CacheableRequest(Type t, int cacheDuration, String cacheKey){
        this(t, cacheDuration, false, cacheKey);
    }

    public CacheableRequest(Type t, int cacheDuration, boolean cacheable){
        // t must not be null. The default key comes from t.toString().
        this(t, cacheDuration, cacheable, t.toString());
    }

    public abstract RestResponse<T> call();

    public Type getType() {
        return type;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getCacheDuration() {
        return cacheDuration;
    }

    public boolean isCacheable() {
        return cacheable;
    }
}
