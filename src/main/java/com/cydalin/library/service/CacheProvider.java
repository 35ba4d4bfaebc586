package com.cydalin.library.service;

import android.content.Context;
import android.support.v4.util.LruCache;

import java.util.Collection;

/**
 * LRU cache of values keyed by resource id. Subclasses decide how a value is loaded and may
 * release it in invalidateItem.
 */
public abstract class CacheProvider<V> {

    private LruCache<Integer, V> cache;

    public CacheProvider(int size) {
        super();
        cache = new LruCache<Integer, V>(size);
    }

    public V findValue(int key) {
        return cache.get(key);
    }

    public void addValue(int key, V value) {
        cache.put(key, value);
    }

    /**
     * On a miss the value is loaded, stored, then read back. LruCache rejects a null value on put,
     * so loadResource must not return null.
     */
    public V get(Context context, int resourceId) {
        V returnItem = findValue(resourceId);

        if (returnItem == null) {
            add(context, resourceId);
            returnItem = cache.get(resourceId);
        }

        return returnItem;
    }

    public void add(Context context, int resourceId) {
        cache.put(resourceId, loadResource(context, resourceId));
    }

    public abstract void loadCache(Context context);

    protected abstract V loadResource(Context context, int resourceId);

    public int getSize() {
        return cache.size();
    }

    /**
     * Values still held by the cache; an entry is dropped before invalidateItem sees it, so what
     * is left here is what other entries still use.
     */
    protected Collection<V> values() {
        return cache.snapshot().values();
    }

    public void invalidate() {
        Collection<V> cachedItems = values();
        cache.evictAll();

        for (V cachedItem : cachedItems) {
            invalidateItem(cachedItem);
        }
    }

    protected void invalidateEntry(int key) {
        invalidateItem(cache.remove(key));
    }

    /**
     * Hook called for an entry after it is dropped; does nothing by default.
     */
    public void invalidateItem(V cachedItem) {

    }
}
