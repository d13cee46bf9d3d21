/*
 * Keyed lookup plus clearing; AdIdProvider implements it for position maps.
 */
package com.braletor.ads.provider;

public interface Provider<T> {
    T query(String key);

    void clear();
}
